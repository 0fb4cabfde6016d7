/*
 * Shared singleton whose retry count is the constant 2 for every caller.
 */
package com.fentenix.pay.config;

/**
 * 空响应时的重试次数
 */
public class RetryPolicy {
	private static final RetryPolicy instance = new RetryPolicy();

	public static RetryPolicy getInstance() {
		return instance;
	}

	public int getRetryCount() {
		return 2;
	}
}
