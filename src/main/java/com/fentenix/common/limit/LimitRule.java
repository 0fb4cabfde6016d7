/*
 * Holds one payment amount limit as parsed by LimitRuleParser. At most one of enumLimit and
 * rangeLimit is set, and a rule with neither is invalid and allows no amount.
 */
package com.fentenix.common.limit;

import java.util.Collections;
import java.util.List;

/**
 * 支付方式的金额限制：ENUM 为可选金额列表，IRANGE 为金额区间
 */
public class LimitRule {
	public EnumLimit enumLimit;
	public RangeLimit rangeLimit;
	private String type;

	LimitRule(String type) {
		this.type = type;
	}

	/**
	 * Valid when the type carries its limit.
	 */
	public boolean isValid() {
		return enumLimit != null || rangeLimit != null;
	}

	public boolean isAllowed(int value) {
		if (enumLimit != null) {
			// A list limit takes precedence when set: for "ENUM:10,30,50", 30 is allowed and 20 is
			// not.
			return enumLimit.values.contains(value);
		}
		// Range bounds are inclusive: "IRANGE:1-1000" allows 1 and 1000 and rejects 0 and 1001.
		return rangeLimit != null && rangeLimit.min <= value && value <= rangeLimit.max;
	}

	public String getType() {
		return type;
	}

	public static class EnumLimit {
		final List<Integer> values;

		EnumLimit(List<Integer> values) {
			this.values = values;
		}

		public List<Integer> getValues() {
			return values;
		}

		public int getMin() {
			return Collections.min(values);
		}

		public int getMax() {
			return Collections.max(values);
		}
	}

	public static class RangeLimit {
		final int min;
		final int max;

		RangeLimit(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public int getMin() {
			return min;
		}

		public int getMax() {
			return max;
		}
	}
}
