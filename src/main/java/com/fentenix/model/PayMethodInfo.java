/*
 * Describes one payment method parsed from JSON and answers which amounts it accepts. parseJson
 * turns the raw Limit string into a LimitRule through LimitRuleParser and then derives the
 * selectable items from that rule. resolveItems, isValueAllowed and the bound getters therefore
 * return useful answers only after parseJson has run. Separately, the Len string is split into two
 * numeric ranges that the range getters expose.
 */
package com.fentenix.model;

import android.text.TextUtils;

import com.fentenix.base.JsonBean;
import com.fentenix.common.limit.LimitRule;
import com.fentenix.common.limit.LimitRuleParser;

import java.util.List;

import org.json.JSONObject;

public class PayMethodInfo extends JsonBean {

	public String code;
	public String type;
	public String name;
	public int flag;

	/**
	 * 原始的Limit数据，表示支付方式支持支付的金额限制
	 */
	public String limit;

	/**
	 * Holds the enum limit's value list; it stays null unless the rule is valid and carries enum
	 * values.
	 */
	private List availableItems;

	/**
	 * Len字段原始值：两个区间由分隔符'|'隔开，每个区间形如 起始-结束
	 */
	private String lengthRange;

	/**
	 * Each bound stays 0 unless Len has two '|'-separated parts and the matching part contains a
	 * '-'.
	 */
	private int rangeStart = 0;
	private int rangeEnd = 0;
	private int secondRangeStart = 0;
	private int secondRangeEnd = 0;

	public PayMethodInfo() {}

	private LimitRule limitRule;

	public List getAvailableItems() {
		return availableItems;
	}

	public void setAvailableItems(List availableItems) {
		this.availableItems = availableItems;
	}

	// 判断充值金额是否符合该支付方式对充值金额的要求
	public boolean isValueAllowed(int value) {
		// A missing or invalid rule rejects every value, so nothing is allowed before parseJson
		// runs.
		if (null != limitRule && limitRule.isValid()) {
			return limitRule.isAllowed(value);
		}

		return false;
	}

	/**
	 * Returns the enum limit's own list rather than a copy, or null when the rule is missing or
	 * invalid or has no enum values.
	 */
	public List resolveItems() {
		List processedChargeValueInfo = null;

		if (null == limitRule || !limitRule.isValid()) {
			return processedChargeValueInfo;
		} else if (limitRule == null || limitRule.enumLimit == null || limitRule.enumLimit.getValues() == null) {
			return processedChargeValueInfo;
		} else {
			processedChargeValueInfo = limitRule.enumLimit.getValues();
		}

		return processedChargeValueInfo;
	}

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		this.code = object.optString("Code");
		this.type = object.optString("Type");
		this.name = object.optString("Name");

		this.lengthRange = object.optString("Len");
		this.flag = object.optInt("F");

		this.limit = object.optString("Limit");
		limitRule = LimitRuleParser.parse(this.limit);
		availableItems = resolveItems();

		if (!TextUtils.isEmpty(lengthRange)) {
			// The '|' is escaped because split takes a regex. Example: Len "1-10|20-30" gives
			// range 1..10 and second range 20..30, while a Len with no '|' leaves all four at 0.
			String[] lenArr = lengthRange.split("\\|");
			if (lenArr != null && lenArr.length > 1) {
				String lenOne = lenArr[0];
				String lenTwo = lenArr[1];
				if (!TextUtils.isEmpty(lenOne)) {
					String[] range = lenOne.split("-");
					if (range != null && range.length > 1) {
						// Parts after the second are ignored, so "1-2-3" gives 1..2; a non-numeric
						// bound makes Integer.valueOf throw NumberFormatException out of
						// parseJson.
						rangeStart = Integer.valueOf(range[0]);
						rangeEnd = Integer.valueOf(range[1]);
					}
				}
				if (!TextUtils.isEmpty(lenTwo)) {
					String[] range = lenTwo.split("-");
					if (range != null && range.length > 1) {
						secondRangeStart = Integer.valueOf(range[0]);
						secondRangeEnd = Integer.valueOf(range[1]);
					}
				}
			}
		}
	}

	/**
	 * 计算出上限值
	 * 
	 * @return 只有是ENUM和IRANGE两种类型的时候才返回具体数值，否则返回-1
	 */
	public int getUpperBound() {
		// The type string is compared exactly, so a lower-case type keeps -1 even when a limit
		// object is present.
		int up = -1;

		if (null == limitRule || !limitRule.isValid()) {
			return up;
		} else {
			if (limitRule.getType().equals("ENUM") && limitRule.enumLimit != null) {
				up = limitRule.enumLimit.getMax();
			} else if (limitRule.getType().equals("IRANGE") && limitRule.rangeLimit != null) {
				up = limitRule.rangeLimit.getMax();
			}
			return up;
		}
	}

	/**
	 * 计算出下限值
	 * 
	 * @return 只有是ENUM和IRANGE两种类型的时候才返回具体数值，否则返回-1
	 */
	public int getLowerBound() {
		// Uses the same type checks as getUpperBound but reads getMin.
		int low = -1;

		if (null == limitRule || !limitRule.isValid()) {
			return low;
		} else {
			if (limitRule.getType().equals("ENUM") && limitRule.enumLimit != null) {
				low = limitRule.enumLimit.getMin();
			} else if (limitRule.getType().equals("IRANGE") && limitRule.rangeLimit != null) {
				low = limitRule.rangeLimit.getMin();
			}
			return low;
		}
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public int getSecondRangeEnd() {
		return secondRangeEnd;
	}

	public int getSecondRangeStart() {
		return secondRangeStart;
	}

}
