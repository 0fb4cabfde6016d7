/*
 * Tests the reward video bridge to the game script. Each test launches the launcher activity,
 * initialises the ad manager for app 5001 and user u1, and clears the captured script strings.
 * Events reach the script as OnRewardVideoAdLoadEvent calls that run when the main looper is
 * idled, so received idles it before returning the list. A load stores one ad and a show uses it
 * up, so a second show reports onVideoError.
 */
package org.cocos2dx.javascript.TTAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoActivityTest {
    /**
     * Load request for slot 901 with a reward of 5 gold. The reward name and amount reappear in
     * the TTSDK log once the reward is verified.
     */
    private static final String LOAD = "{\"SlotID\":\"901\",\"IsHORIZONTAL\":false,\"RewardName\":\"gold\",\"RewardNum\":5}";

    @Before
    public void launchAndInit() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Robolectric.buildActivity(Class.forName(name).asSubclass(AppActivity.class), main).setup();
        RewardVideoActivity.InitRewardVideoAd("{\"AppID\":\"5001\",\"AppName\":\"game\",\"UID\":\"u1\"}");
        Cocos2dxJavascriptJavaBridge.received.clear();
    }

    private static List<String> events(String... events) {
        List<String> scripts = new ArrayList<String>();
        for (String event : events) {
            // Each expected event is wrapped in the same script call, with 'null' as its second
            // argument.
            scripts.add("cc.TTAdManager.OnRewardVideoAdLoadEvent('" + event + "','null')");
        }
        return scripts;
    }

    private static List<String> received() {
        shadowOf(Looper.getMainLooper()).idle();
        return Cocos2dxJavascriptJavaBridge.received;
    }

    @Test
    public void initSetsUpTheAdManagerAndIgnoresBadJson() {
        // Truncated JSON is ignored: UID keeps u1 from setup and no event is sent.
        RewardVideoActivity.InitRewardVideoAd("{\"AppID\":");
        assertEquals("u1", TTAdManagerHolder.UID);
        assertNotNull(TTAdManagerHolder.get());
        assertEquals(events(), received());
    }

    @Test
    public void loadedAdShowsAsWatchedThenShowHasNoAd() {
        RewardVideoActivity.ClickLoadRewardVideoAd(LOAD);
        assertEquals(events("onAdLoadedSucceed"), received());
        RewardVideoActivity.ClickShowRewardVideoAd("");
        assertEquals(events("onAdLoadedSucceed", "onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose"), received());
        // The verify log carries the amount and the name given in LOAD.
        assertTrue(ShadowLog.getLogsForTag("TTSDK").toString().contains("verify:true amount:5 name:gold"));
        RewardVideoActivity.ClickShowRewardVideoAd("");
        // No ad is left for the second show, so the sixth string is onVideoError.
        assertEquals("cc.TTAdManager.OnRewardVideoAdLoadEvent('onVideoError','null')", received().get(5));
    }

    @Test
    public void showAskedTwiceFromTheGameThreadShowsOnceThenHasNoAd() throws Exception {
        RewardVideoActivity.ClickLoadRewardVideoAd(LOAD);
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                RewardVideoActivity.ClickShowRewardVideoAd("");
                RewardVideoActivity.ClickShowRewardVideoAd("");
            }
        });
        game.start();
        game.join();
        // Two shows requested from another thread produce a single show sequence. The second
        // request's onVideoError is recorded before the first show's events.
        assertEquals(events("onAdLoadedSucceed", "onVideoError", "onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose"), received());
    }

    @Test
    public void rewardFoundNotValidIsNotSent() {
        RewardVideoActivity.ClickLoadRewardVideoAd(LOAD);
        // With unverified set on TTRewardVideoAd, onRewardVerify is left out while the rest of the
        // show sequence is still sent.
        TTRewardVideoAd.unverified = true;
        RewardVideoActivity.ClickShowRewardVideoAd("");
        assertEquals(events("onAdLoadedSucceed", "onAdShow", "onVideoComplete", "onAdClose"), received());
    }

    @Test
    public void failedLoadSendsTheError() {
        // With a load error set, the only event the script receives is onVideoError.
        TTAdNative.loadError = "no ad to fill";
        RewardVideoActivity.ClickLoadRewardVideoAd(LOAD);
        assertEquals(events("onVideoError"), received());
    }
}
