/*
 * Plain enum of network kinds; its constants carry no data or behaviour.
 */
package com.fentenix.common;

/**
 * 网络类型
 */
public enum NetworkType {
	NONE, WIFI, MOBILE_2G, MOBILE_3G, OTHERS
}
