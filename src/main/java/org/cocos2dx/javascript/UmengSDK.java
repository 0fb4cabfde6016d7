/*
 * Host activity base that starts the UMGameAgent game analytics when the activity is created and
 * reports pause and resume with the activity lifecycle. Its static wrappers forward game economy
 * and level-progress events to UMGameAgent unchanged and log each call under the UmengSDK tag.
 * They can be called without an instance, so they rely on an activity of this class having run
 * onCreate first.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

//cocos2d
public class UmengSDK extends Cocos2dxActivity {
    /**
     * There are two overloads: this one records a coin bonus, and the other records an item bonus
     * with amount and price; trigger is passed through unchanged.
     */
    public static void Bonus(float coin,int trigger)
    {
        UMGameAgent.bonus(coin,trigger);
        Log.e("UmengSDK","Bonus: ");
    }
    public UmengSDK()
    {
        super();
    }

    public static void Bonus(String item,int amount,float price,int trigger)
    {
        UMGameAgent.bonus(item,amount,price,trigger);
        Log.e("UmengSDK","Bonus2: ");
    }

    public static void Buy(String item, int number, float price)
    {
        UMGameAgent.buy(item,number,price);
        Log.e("UmengSDK","Buy Name:"+ item);
    }

    /**
     * Pay records money spent together with the coin it bought, and PayItem records money spent on
     * an item; source is passed through as given.
     */
    public static void Pay(float money, float coin, int source)
    {
        UMGameAgent.pay(money,coin,source);
        Log.e("UmengSDK","Pay: ");
    }

    public static void PayItem(float money, String item, int number, float price, int source)
    {
        UMGameAgent.pay(money,item,number,price,source);
        Log.e("UmengSDK","PayItem Money: "+ money);
    }

    /**
     * The level is passed through as given, and nothing here checks its range.
     */
    public static void PlayerLevel(int lv)
    {
        UMGameAgent.setPlayerLevel(lv);
        Log.e("UmengSDK","lv: "+ lv);
    }

    public static void UpFailLevel(String level)
    {
        UMGameAgent.failLevel(level);
        Log.e("UmengSDK","UpFailLevel: "+ level);
    }

    public static void UpFinishLevel(String level)
    {
        UMGameAgent.finishLevel(level);
        Log.e("UmengSDK","UpFinishLevel: "+ level);
    }

    public static void UpStartLv(String level)
    {
        UMGameAgent.startLevel(level);
        Log.e("UmengSDK","UpStartLv:"+ level);
    }

    /**
     * Each argument is logged on its own line before the use is forwarded.
     */
    public static void Use(String item,int number,float price)
    {
        Log.e("UmengSDK","Use:item "+ item);
        Log.e("UmengSDK","Use:number "+ number);
        Log.e("UmengSDK","Use:price"+ price);
        UMGameAgent.use(item,number,price);
    }

    public static void onProfileSignIn(String userId)
    {
        UMGameAgent.onProfileSignIn(userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Analytics starts only after the Cocos2d-x setup in super.onCreate has run.
        UMGameAgent.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported after the superclass calls, so each span in the foreground
        // is recorded against this activity.
        UMGameAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(this);
    }

}
