package com.fentenix.openid.stats.data;

/**
 * 用户信息; the SDK reports none yet.
 */
public class UserBaseInfo {
}
