/*
 * Handles the exit broadcast. For action exit it first releases app resources through
 * ReleaseCenter, then closes the app through ActivityLifecycleManager; any other action is
 * ignored.
 */
package com.galmetra.android.defaults.sso.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.mc.base.ActivityLifecycleManager;

public class ExitAppBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("exit".equals(action)) {
            ReleaseCenter.releaseBeforeExit(context);
            ActivityLifecycleManager.exitApp();
        }
    }
}
