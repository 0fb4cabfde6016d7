/*
 * Parses a limit string into a LimitRule by splitting at the first colon into type and value.
 * Unknown types keep their name but get no limit.
 */
package com.fentenix.common.limit;

import java.util.ArrayList;
import java.util.List;

/**
 * Limit 字段："ENUM:10,30,50" 或 "IRANGE:1-1000"
 */
public final class LimitRuleParser {

	/**
	 * Never null: empty or unparsable input gives a rule that is not valid.
	 */
	public static LimitRule parse(String limit) {
		int colon = limit == null ? -1 : limit.indexOf(':');
		if (colon < 0) {
			return new LimitRule("");
		}
		LimitRule rule = new LimitRule(limit.substring(0, colon));
		String value = limit.substring(colon + 1);
		try {
			if ("ENUM".equals(rule.getType())) {
				List<Integer> values = new ArrayList<Integer>();
				for (String item : value.split(",")) {
					values.add(Integer.valueOf(item.trim()));
				}
				// Set only after every item parses, so one bad item, as in "ENUM:10,x", leaves the
				// rule without a list.
				rule.enumLimit = new LimitRule.EnumLimit(values);
			} else if ("IRANGE".equals(rule.getType())) {
				// With a missing end, as in "IRANGE:5", range[1] does not exist; the exception is
				// caught and the rule gets no range.
				String[] range = value.split("-");
				rule.rangeLimit = new LimitRule.RangeLimit(Integer.parseInt(range[0].trim()),
						Integer.parseInt(range[1].trim()));
			}
		} catch (RuntimeException e) {
			// leaves the rule without a limit, so it is not valid
		}
		return rule;
	}
}
