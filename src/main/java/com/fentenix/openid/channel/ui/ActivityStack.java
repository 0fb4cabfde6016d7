/*
 * Keeps one process-wide list of activities so they can all be finished together. After finishing
 * them it sets the floating control's visibility from the session setting.
 */
package com.fentenix.openid.channel.ui;

import android.app.Activity;

import com.fentenix.openid.channel.OpenIdManager;
import com.fentenix.openid.channel.SessionManager;

import java.util.ArrayList;

public class ActivityStack {
    private ArrayList<Activity> activities = new ArrayList<>();
    private ArrayList<Activity> pendingActivities = new ArrayList<>();
    /**
     * Created on the first getInstance call, without locking.
     */
    private static ActivityStack instance;
    
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        
        return instance;
    }
    
    public void push(Activity activity) {
        this.activities.add(activity);
    }
    
    public void finishAll() {
        // finishAll leaves the list as it is; entries leave only through remove.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        OpenIdManager.getInstance().setFloatingVisible(
                SessionManager.getInstance().isFloatingVisible());
    }
    
    public void remove(Activity activity) {
        if (activity == null) {
            return;
        }
        for (Activity ac : this.activities) {
            // Matches by class name, not by identity, so the first entry of the same class is
            // removed. The break is needed because removing inside a for-each throws
            // ConcurrentModificationException on the next step.
            if (ac.getClass().getName().equals(activity.getClass().getName())) {
                this.activities.remove(ac);
                break;
            }
        }
    }
}
