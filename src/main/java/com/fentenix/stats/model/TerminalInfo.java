/*
 * Wraps the values as a JSONArray in argument order; toJson returns that same array.
 */
package com.fentenix.stats.model;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * 统计终端信息，按构造顺序上报
 */
public class TerminalInfo {
	private final JSONArray values;

	public TerminalInfo(String... values) {
		this.values = new JSONArray(Arrays.asList(values));
	}

	public JSONArray toJson() {
		return values;
	}
}
