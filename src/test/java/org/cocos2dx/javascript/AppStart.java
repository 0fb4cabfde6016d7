/*
 * Starts the payment and account servers and launches the manifest's launcher activity, as a
 * device would. It then idles the main looper and prints the running activity class, every further
 * activity it started, each toast shown and how many strings the game's script received. Both
 * servers are stopped at the end.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Toast;

import example.api.AccountServer;
import example.paygate.PayGateServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program's start (README): Robolectric launches the manifest's launcher activity, as the
 * device would, and prints what the app shows. The stand-ins of the payment server and the account
 * server run on this machine meanwhile. Not a test: run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PayGateServer.start();
        AccountServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        System.out.println("[start] launching " + launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        // Idling runs what the launch posted to the main looper, so started activities and toasts
        // are in place before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("[start] running: " + activity.getClass().getName());
        // getNextStartedActivity removes each intent as it returns it, so the loop drains the
        // queue and ends on null.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            System.out.println("[start] then started: " + next.getComponent().getClassName());
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // The toast text is read by reflection from the text field of the toast's shadow.
            System.out.println("[toast] " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        System.out.println("[start] the game's script received " + Cocos2dxJavascriptJavaBridge.received.size() + " string(s)");
        PayGateServer.stop();
        AccountServer.stop();
    }
}
