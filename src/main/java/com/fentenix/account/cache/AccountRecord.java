/*
 * Plain holder for an account name, password, token and integer type; only the name and password
 * have getters, so token and type can be set but not read back through this class.
 */
package com.fentenix.account.cache;

public class AccountRecord {
	private String accountName;
	private String password;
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
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
