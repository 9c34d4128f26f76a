/*
 * Drives activity sign-in from an Activity. goToSign looks up the user's sign record for an
 * activity on a background task. When a record comes back, it opens the sign result screen with a
 * UserSignResult built from that record. When none comes back, including when the lookup fails, it
 * opens the QR code scanner instead. goToSignMonitor opens the sign management screen for an
 * activity directly.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.tam.model.domain.UserSignInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.UserSignResult;
import com.galmetra.android.defaults.tam.view.TamActivitySignActivity;
import com.galmetra.android.defaults.tam.view.TamSignManageActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

//活动签到
public class TamActivitySignCtrl {

  private Activity activity;

  /**
   * Copied into the UserSignResult that the sign result screen receives.
   */
  private String   activityName;

  public TamActivitySignCtrl(Activity activity, String activityName) {
    this.activity = activity;
    this.activityName = activityName;
  }

  private TamActivitySignCtrl() {
  }

  /**
   * Arguments are packed in the order doInBackground reads them: activityId, signId, userId.
   */
  public void goToSign(String activityId, String signId, String userId) {
    String[] param = new String[3];
    param[0] = activityId;
    param[1] = signId;
    param[2] = userId;
    GetUserSignProgressAsyncTask getUserSignTask =
        new GetUserSignProgressAsyncTask(activity);
    getUserSignTask.execute(param);
  }

  public void goToSignMonitor(String activityId) {
    Intent intent = new Intent();
    intent.setClass(activity, TamSignManageActivity.class);
    intent.putExtra("activityId", activityId);
    activity.startActivity(intent);
  }

  private class GetUserSignProgressAsyncTask
      extends ProgressAsyncTask<String, Void, UserSignInfo> {

    public GetUserSignProgressAsyncTask(Activity activity) {
      super(activity);
    }

    @Override
    protected UserSignInfo doInBackground(String... params) {
      // A service error is logged and leaves usInfo null, which onPostExecute handles like a
      // missing record by opening the QR scanner.
      UserSignInfo usInfo = null;
      try {
        TamService service = ServiceManager.getService(TamService.class);
        usInfo = service.findUserSign(params[0], params[1], params[2]);
      } catch (Exception e) {
        LoggerUtils.error(e);
      }
      // The record is stamped with the requested activityId so that onPostExecute can copy it into
      // the result.
      if (usInfo != null) {
        usInfo.setActivityId(params[0]);
      }
      return usInfo;
    }

    @Override
    protected void onPostExecute(UserSignInfo usInfo) {
      super.onPostExecute(usInfo);
      if (usInfo != null) {
        UserSignResult result = new UserSignResult();
        result.setActivityId(usInfo.getActivityId());
        result.setActivityName(activityName);
        result.setSignRanking(usInfo.getUserSignRank());
        result.setSignScore(usInfo.getScore());
        // The picture flag on the result screen is on only when the record has a non-blank picture
        // file id.
        if (StringUtils.isNotBlank(usInfo.getPicStorefileid())) {
          result.setEnablePic(true);
        } else {
          result.setEnablePic(false);
        }
        Intent intent = new Intent();
        intent.setClass(activity, TamActivitySignActivity.class);
        // The whole result travels to TamActivitySignActivity under the UserSignResult extra key.
        intent.putExtra("UserSignResult", result);
        activity.startActivity(intent);
      } else {
        // 打开二维码
        Intent intent = new Intent();
        intent.setClass(activity, QrcodeMainActivity.class);
        activity.startActivity(intent);
      }
    }

  }
}
