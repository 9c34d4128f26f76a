/*
 * Turns an sso broadcast into a launch of MainActivity, copying corpCode, loginName, sign and
 * timestamp into a new intent that also carries action sso.
 */
package com.galmetra.android.defaults.sso.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.MainActivity;

public class SsoLoginBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("sso".equals(action)) {
            Intent in = new Intent();
            in.setAction("sso");
            in.putExtra("corpCode", intent.getStringExtra("corpCode"));
            in.putExtra("loginName", intent.getStringExtra("loginName"));
            in.putExtra("sign", intent.getStringExtra("sign"));
            // A missing timestamp extra becomes 0.
            in.putExtra("timestamp", intent.getLongExtra("timestamp", 0l));
            in.setClass(context, MainActivity.class);
            // NEW_TASK is required because a receiver's context is not an activity.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        }
    }
}
