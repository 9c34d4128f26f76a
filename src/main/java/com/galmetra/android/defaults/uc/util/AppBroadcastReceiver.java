/*
 * Handles the app-wide "close_all_activity" broadcast by logging the user out and returning to the
 * login screen. It does nothing if the login screen, native or web, is already in front. The
 * optional "broadcast_tips" extra chooses the toast: when absent or empty, the session-expired
 * text is shown; the value "broadcast_no_tips" shows nothing; any other value is shown as the
 * toast text.
 */
package com.galmetra.android.defaults.uc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.LoginWebActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.ApplicationCache;

public class AppBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    String tips = intent.getStringExtra("broadcast_tips");
    // The action is compared without regard to case, and a null action is ignored.
    if (action != null && action.equalsIgnoreCase("close_all_activity")) {
      if (!ActivityUtils.getCurrentActivityName(ApplicationCache.context).equals(LoginActivity.class.getName())
          && !ActivityUtils.getCurrentActivityName(ApplicationCache.context).equals(LoginWebActivity.class.getName())) {
        // Logout state is released before the login screen opens, so the new screen starts without
        // the old session.
        ReleaseCenter.releaseAfterLogout(context);
        // NEW_TASK is needed because the activity is started from the cached application context,
        // not from an Activity.
        ApplicationContext.loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationCache.context.startActivity(ApplicationContext.loginIntent);
        if (StringUtils.isEmpty(tips)) {
          ActivityUtils.showLongMessage(R.string.SESSION_EXPIRED_INTENT_KEY);
        } else if (!"broadcast_no_tips".equals(tips)) {
          ActivityUtils.showLongMessage(tips);
        }
      }
    }
  }
}
