/*
 * Launches whatever activity the manifest declares as launcher, requires it to be an AppActivity,
 * and checks what reaches the game script and the Umeng event store. Script calls are captured in
 * Cocos2dxJavascriptJavaBridge.received, which is cleared after launch so each test sees only its
 * own strings.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.framework.UMModuleRegister;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.sdkclass.DataAnchor;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is resolved from the manifest, and the assertion gives a readable failure
        // if none is declared.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", launcher);
        Class<?> type = Class.forName(launcher.activityInfo.name);
        // asSubclass throws a ClassCastException if the launcher activity is not an AppActivity.
        activity = (AppActivity) Robolectric.buildActivity(type.asSubclass(AppActivity.class), main).setup().get();
        Cocos2dxJavascriptJavaBridge.received.clear();
    }

    @Test
    public void launcherStartsAppActivityAndSetsInstance() {
        assertSame(activity, AppActivity.instance);
    }

    @Test
    public void dataAnchorEventsReachTheScript() {
        DataAnchor anchor = DataAnchor.getInstance();
        anchor.NoviceGuide("g1");
        anchor.RoleLevel("7");
        anchor.Towerlevel("3");
        anchor.checkpointLevel("12");
        anchor.DragonCheckLevel("red", 3);
        // DataAnchor's script calls run only when the main looper is idled, so the looper is idled
        // before received is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The script names differ from the Java method names in three cases: Towerlevel becomes
        // TowerLevel, checkpointLevel becomes checkPointLevel and DragonCheckLevel becomes
        // DragonPointLevel. The int 3 also arrives quoted.
        assertEquals(Arrays.asList(
                "cc.SDKCall.NoviceGuide('g1')",
                "cc.SDKCall.RoleLevel('7')",
                "cc.SDKCall.TowerLevel('3')",
                "cc.SDKCall.checkPointLevel('12')",
                "cc.SDKCall.DragonPointLevel('red','3')"), Cocos2dxJavascriptJavaBridge.received);
        assertEquals(Build.MODEL, anchor.userModel().optString("Model"));
        // userModel holds exactly one key, Model.
        assertEquals(1, anchor.userModel().length());
    }

    @Test
    public void umengCallsAreRecordedByUmeng() throws Exception {
        assertTrue(UMConfigure.getInitStatus());
        UmengSDK.Buy("sword", 1, 6f);
        UmengSDK.UpStartLv("1-1");
        UmengSDK.Pay(6f, 60f, 1);
        // The activity is paused before the database is polled. It is resumed at the end so it is
        // left running.
        activity.onPause();
        // Umeng keeps the context it was first set up with, for the whole run
        File umengStore = UMModuleRegister.getAppContext().getDatabasePath("ua.db");
        List<String> events = new ArrayList<String>();
        long end = System.currentTimeMillis() + 20000;
        // Rereads the whole __et table every 50 ms, for up to 20 seconds, until it holds three
        // events. The list is cleared before each read so rows are not counted twice.
        while (events.size() < 3) {
            assertTrue("recorded: " + events, System.currentTimeMillis() < end);
            Thread.sleep(50);
            events.clear();
            if (umengStore.exists()) {
                SQLiteDatabase store = SQLiteDatabase.openDatabase(umengStore.getPath(), null, 0);
                Cursor rows = store.rawQuery("select __e from __et order by id", null);
                while (rows.moveToNext()) {
                    events.add(rows.getString(0));
                }
                rows.close();
                store.close();
            }
        }
        // Buy, UpStartLv and Pay are stored in call order as buy, level and pay.
        assertEquals(Arrays.asList("buy", "level", "pay"), events);
        activity.onResume();
    }
}
