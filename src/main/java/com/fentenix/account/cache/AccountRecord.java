package com.fentenix.account.cache;

public class AccountRecord {
	private String accountName;
	private String accountId;
	private String token;
	private int type;
	
	public String getAccountName() {
		return accountName;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
