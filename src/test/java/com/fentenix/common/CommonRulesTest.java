/*
 * Checks shared rules under Robolectric: grouping card digits in an EditText, the MD5 helper's
 * charset-dependent digest, the mapping from payment result strings to numeric SDK codes, and how
 * PayMethodInfo reads its Limit and Len strings. It also checks how PaymentChannels filters a
 * group by minimum amount. Each test builds its own inputs, but the channel test writes into the
 * PaymentChannels singleton, so the groups it sets outlive it.
 */
package com.fentenix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fentenix.base.JsonBean;
import com.fentenix.model.PayMethodInfo;
import com.fentenix.payment.data.PaymentChannels;
import com.fentenix.payment.status.PayStatusMapper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void cardNumberIsGroupedInFours() {
        // The formatter needs a real EditText, and Robolectric's application supplies the Context
        // for it.
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The formatter object is not kept. Its constructor alone must hook the field, because
        // every later setText comes back regrouped.
        new CardNumberFormatter(field);
        field.setText("123456");
        // Six digits become "1234 56": a space after the first full group of four, and nothing
        // trailing after the partial group "56".
        assertEquals("1234 56", field.getText().toString());

        // a long paste, into this field and into the real-name form's card field alike
        String digits = "1234567890123456789012345678901234567890123456789012345678901234";
        field.setText(digits);
        // The 64 digits must come back as 80 characters, 16 more, one per complete group of four
        // with the last group included. The check also shows the whole paste is kept.
        assertEquals(digits.length() + 16, field.getText().length());
        EditText card = new EditText(RuntimeEnvironment.getApplication());
        // The formatter class in the device package must treat the same long paste identically.
        new com.fentenix.openid.channel.device.CardNumberFormatter(card);
        card.setText(digits);
        assertEquals(digits.length() + 16, card.getText().length());
    }

    @Test
    public void md5HashesTheStringsBytesInTheGivenEncoding() {
        // The digest is taken over the string's UTF-8 bytes. Naming another charset would feed
        // different bytes and give a different hash.
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", Md5Util.md5("中文", "UTF-8"));
    }

    @Test
    public void payResultsMapToSdkCodes() {
        // Each known status string has its own code. PLAT_FAIL and null share one, so a null
        // result is handled like a failure and does not throw.
        assertEquals(90500, PayStatusMapper.toErrorCode("PAY_OK"));
        assertEquals(90501, PayStatusMapper.toErrorCode("PAY_ING"));
        assertEquals(90503, PayStatusMapper.toErrorCode("WAIT"));
        assertEquals(90504, PayStatusMapper.toErrorCode("PAY_CANCEL"));
        assertEquals(90502, PayStatusMapper.toErrorCode("PLAT_FAIL"));
        assertEquals(90502, PayStatusMapper.toErrorCode(null));
    }

    /**
     * Parses the JSON literal through JsonBean.fromJson. A malformed literal throws and fails the
     * test.
     */
    private static PayMethodInfo card(String json) throws Exception {
        return JsonBean.fromJson(PayMethodInfo.class, new JSONObject(json));
    }

    @Test
    public void cardLimitsDecideAmountsAndTheChannelFilter() throws Exception {
        // ENUM lists the allowed amounts, so the bounds are the list's smallest and largest, 10
        // and 100. Len holds two ranges split by "|": the range end 16 comes from "10-16" and the
        // second start 6 from "6-8".
        PayMethodInfo listed = card("{\"Code\":\"c1\",\"Limit\":\"ENUM:10,30,100\",\"Len\":\"10-16|6-8\"}");
        // IRANGE is inclusive at the top: 500 passes, 501 fails, and the lower bound is 5.
        PayMethodInfo ranged = card("{\"Code\":\"c2\",\"Limit\":\"IRANGE:5-500\"}");
        // A non-numeric ENUM entry does not throw: no amount is allowed and the upper bound reads
        // -1.
        PayMethodInfo broken = card("{\"Code\":\"c3\",\"Limit\":\"ENUM:ten\"}");
        assertTrue(listed.isValueAllowed(30));
        assertFalse(listed.isValueAllowed(20));
        assertEquals(10, listed.getLowerBound());
        assertEquals(100, listed.getUpperBound());
        assertEquals(16, listed.getRangeEnd());
        assertEquals(6, listed.getSecondRangeStart());
        assertTrue(ranged.isValueAllowed(500));
        assertFalse(ranged.isValueAllowed(501));
        assertEquals(5, ranged.getLowerBound());
        assertFalse(broken.isValueAllowed(10));
        assertEquals(-1, broken.getUpperBound());

        // The singleton's groups are replaced outright, so nothing from earlier tests remains in
        // them.
        PaymentChannels channels = PaymentChannels.getInstance();
        channels.setFirstGroup(new PayMethodInfo[] {listed, card("{\"Limit\":\"ENUM:10\"}")});
        channels.setSecondGroup(new PayMethodInfo[0]);
        // An empty array counts as no second group.
        assertFalse(channels.hasSecondGroup());
        // Filtering at 30 keeps the first card and trims its amounts from 10,30,100 to 30,100. The
        // Code-less card, whose only amount is 10, drops out.
        List filtered = channels.filterByMinValue(30);
        assertEquals(1, filtered.size());
        assertEquals(Arrays.asList(30, 100), ((PayMethodInfo) filtered.get(0)).getAvailableItems());
    }
}
