/*
 * Holds the phone number, password and verification code for a phone-based entry; type starts as
 * Ph and has no setter, so every instance reports that same type.
 */
package com.fentenix.payment.data;

public class PhoneEntry {
	private String phone;
	private String password;
	private String type = "Ph";
	private String verifyCode;
	private String extra;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public String getExtra() {
		return extra;
	}
}
