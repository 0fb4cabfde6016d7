/*
 * Base for beans filled from JSON, with no-op parse hooks that subclasses override. fromJson
 * builds a bean through its no-argument constructor, so each subclass needs one. fromJsonArray
 * applies fromJson to every element under a key.
 */
package com.fentenix.base;

import java.io.Serializable;
import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可由 JSON 解析的数据节点的基类
 */
public abstract class JsonBean implements Serializable {

	public void parseJson(JSONObject json) {}

	public void parseHeader(JSONObject json) {}

	/**
	 * Null for a null json or when clazz cannot be instantiated.
	 */
	public static <T extends JsonBean> T fromJson(Class<T> clazz, JSONObject json) {
		if (json == null) {
			return null;
		}
		try {
			T bean = clazz.newInstance();
			bean.parseJson(json);
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A real T[], or null when parent or the array under key is missing.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends JsonBean> T[] fromJsonArray(Class<T> clazz, String key, JSONObject parent) {
		JSONArray array = parent == null ? null : parent.optJSONArray(key);
		if (array == null) {
			return null;
		}
		T[] beans = (T[]) Array.newInstance(clazz, array.length());
		for (int i = 0; i < array.length(); i++) {
			// An element that is not a JSON object gives a null slot, so the array keeps the
			// source length.
			beans[i] = fromJson(clazz, array.optJSONObject(i));
		}
		return beans;
	}
}
