/*
 * Pulls the "Cards" array out of a reply's "Data" object into payment method records, which are
 * read back through getCards.
 */
package com.fentenix.response;

import com.fentenix.base.BaseResponse;
import com.fentenix.base.JsonBean;
import com.fentenix.model.PayMethodInfo;

import org.json.JSONObject;

/** 
* @ClassName: CardsResponse 
* @Description: 银行卡列表
*  
*/
public class CardsResponse extends BaseResponse {

	private final String cardsKey = "Cards";
	private PayMethodInfo[] cards;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		if (jsonObject == null) return;
		JSONObject data = jsonObject.optJSONObject("Data");
		// When "Data" is absent or not an object, cards keeps its previous value, which is null on
		// a fresh instance.
		if (null == data) return;
		cards = JsonBean.fromJsonArray(PayMethodInfo.class, cardsKey, data);
	}
	
	public PayMethodInfo[] getCards() {
		return cards;
	}
}
