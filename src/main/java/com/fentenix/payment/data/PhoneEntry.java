package com.fentenix.payment.data;

public class PhoneEntry {
	private String label;
	private String value;
	private String prefix = "Ph";
	private String number;
	private String extra;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public String getExtra() {
		return extra;
	}
}
