/*
 * Sends a scanned on-wall request to the server and reports the result. handleOnWallScanResult
 * starts a background task that posts a form-style body to the scanned redirect URL. The body
 * carries the session id, the user's corp code, the activity id and the user id. The task then
 * closes the calling activity and shows a success or failure message.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.domain.OpenResult;
import com.galmetra.android.defaults.eim.util.HttpUtils;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.util.ResourcesUtils;

public class TamActivityOnWallCtrl {

  /**
   * 扫一扫上到墙上
   */
  public void handleOnWallScanResult(Activity activity, String redirectUrl,
      String onwallSessionId, String activityId) {
    PostOnwallInfoProgressAsyncTask onwallInfoProgressAsyncTask =
        new PostOnwallInfoProgressAsyncTask(activity);
    // Parameter order matters: doInBackground reads the redirect URL, the session id and the
    // activity id by position.
    onwallInfoProgressAsyncTask.execute(redirectUrl, onwallSessionId, activityId);
  }

  private class PostOnwallInfoProgressAsyncTask
      extends ProgressAsyncTask<String, Void, OpenResult> {

    Activity activity;

    public PostOnwallInfoProgressAsyncTask(Activity activity) {
      super(activity);
      this.activity = activity;
    }

    @Override
    protected OpenResult doInBackground(String... params) {
      OpenResult openResult;
      String redirectUrl = params[0];
      String onwallSessionId = params[1];
      String activityId = params[2];
      try {
        // The body is key=value pairs joined by &, in the order sessionId, corpCode, resourceId,
        // userId, with the values appended as given.
        StringBuilder str = new StringBuilder();
        str.
            append("sessionId=").append(onwallSessionId).
            append("&").
            append("corpCode=").append(ApplicationContext.getUser().getCorpCode()).
            append("&").
            append("resourceId=").append(activityId).
            append("&").
            append("userId=").append(ApplicationContext.getUser().getUserId());
        openResult = HttpUtils.sendPost(redirectUrl, str.toString());
      } catch (Exception e) {

        e.printStackTrace();
        // Any exception becomes an OpenResult carrying the exception message, so onPostExecute
        // always receives a result object.
        openResult = new OpenResult();
        openResult.setError(true);
        openResult.setErrorMsg(e.getMessage());
      }
      return openResult;
    }

    @Override
    protected void onPostExecute(OpenResult result) {
      super.onPostExecute(result);
      // The calling activity is finished before the message is shown. Only a non-null error
      // message counts as failure; the error flag itself is not read.
      activity.finish();
      if (result.getErrorMsg() != null) {
        ActivityUtils.showLongMessage(ResourcesUtils.getString(R.string.tam_on_wall_failed));
      } else {
        ActivityUtils.showLongMessage(ResourcesUtils.getString(R.string.tam_on_wall_success));
      }
    }
  }

  private class OnwallInfo {
    String status;
    String msg;

    public String getStatus() {
      return status;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public String getMsg() {
      return msg;
    }

    public void setMsg(String msg) {
      this.msg = msg;
    }
  }

}
