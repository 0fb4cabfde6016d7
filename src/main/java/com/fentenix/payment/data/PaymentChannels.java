/*
 * Singleton holding four groups of PayMethodInfo; each group is set from an array and read back as
 * a raw List. toList turns a null or empty array into null, which is why every has*Group check
 * tests for null as well as size. filterByMinValue works on the first group only.
 */
package com.fentenix.payment.data;

import com.fentenix.model.PayMethodInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PaymentChannels {
	private List firstGroup;
	private List secondGroup;
	private List thirdGroup;
	private List fourthGroup;
	private static PaymentChannels instance;

	public static synchronized PaymentChannels getInstance() {
		if (instance == null)
			instance = new PaymentChannels();
		return instance;
	}

	/**
	 * Returns null rather than an empty list for null or zero-length input.
	 */
	private List toList(PayMethodInfo[] paymethods) {
		if (paymethods != null && paymethods.length > 0) {
			ArrayList list = new ArrayList();
			Collections.addAll(list, paymethods);
			return list;
		}
		return null;
	}

	/**
	 * Returns the first-group methods that still have at least one item of minValue or more, each
	 * narrowed to those items. With items 10, 50 and 100 and minValue 50, a method keeps 50 and
	 * 100, and a method with only 10 is dropped. The first group must have been set from a
	 * non-empty array, since it is read without a null check. setAvailableItems is called on the
	 * objects held in that group, not on copies.
	 */
	public List filterByMinValue(long minValue) {
		List filtered = new ArrayList();
		for (int i = 0; i < firstGroup.size(); i++) {
			PayMethodInfo pmi = (PayMethodInfo) firstGroup.get(i);
			List list = pmi.resolveItems();
			List itemList = new ArrayList();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Integer paymentItem = (Integer) iterator.next();
				// Each item is compared as an int against a long bound, so the value widens to
				// long and the comparison cannot overflow.
				if (paymentItem.intValue() >= minValue)
					itemList.add(paymentItem);
			}
			if (itemList.size() > 0) {
				pmi.setAvailableItems(itemList);
				filtered.add(pmi);
			}
		}
		return filtered;
	}

	public void setFirstGroup(PayMethodInfo[] payMethodInfos) {
		firstGroup = toList(payMethodInfos);
	}

	public List getFourthGroup() {
		return fourthGroup;
	}

	public void setThirdGroup(PayMethodInfo[] payMethodInfos) {
		thirdGroup = toList(payMethodInfos);
	}

	public List getSecondGroup() {
		return secondGroup;
	}

	public void setSecondGroup(PayMethodInfo[] payMethodInfos) {
		secondGroup = toList(payMethodInfos);
	}

	public List getThirdGroup() {
		return thirdGroup;
	}

	public void setFourthGroup(PayMethodInfo[] payMethodInfos) {
		fourthGroup = toList(payMethodInfos);
	}

	public boolean hasFirstGroup() {
		return firstGroup != null && firstGroup.size() > 0;
	}

	public boolean hasThirdGroup() {
		return thirdGroup != null && thirdGroup.size() > 0;
	}

	public boolean hasSecondGroup() {
		return secondGroup != null && secondGroup.size() > 0;
	}

	public boolean hasFourthGroup() {
		return fourthGroup != null && fourthGroup.size() > 0;
	}
}
