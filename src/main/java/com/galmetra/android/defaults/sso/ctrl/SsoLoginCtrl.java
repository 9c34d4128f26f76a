/*
 * Performs a single-sign-on login from a corp code, login name, signature and timestamp, then
 * opens the welcome screen. loginUser shows a progress bar and runs loginServer on a background
 * thread. Its status code feeds getUserInfoAndToWelcome, which loads the user on a second
 * background task. Back on the main thread it shows errorMessage, deletes an expired local record,
 * or saves the user and moves to WelcomeActivity. errorMessage is shared state written in the
 * background and read later on the UI thread, so the login step must finish before the user-info
 * step.
 */
package com.galmetra.android.defaults.sso.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.km.ctrl.download.KmDownloadCenter;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.uc.ctrl.LoginCtrl;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.SdkContext;

import java.util.Date;

public class SsoLoginCtrl {

    /**
     * Host screen used for the progress dialog and for starting WelcomeActivity; it is finished
     * once the welcome screen starts.
     */
    private Activity activity;
    /**
     * Last failure text, set in the background by loginServer or getUserInfo and shown when no
     * user is found; it starts empty and is not reset between calls.
     */
    private String errorMessage = "";

    private LoginDao dao;
    /**
     * Stays null if the ServiceManager lookup throws, because the constructor only logs the error.
     */
    private UserService service;

    public SsoLoginCtrl(Activity activity) {
        this.activity = activity;
        dao = new LoginDao();
        try {
            service = ServiceManager.getService(UserService.class);
        } catch (Exception e) {
            LoggerUtils.error(e);
        }
    }

    /**
     * Must be called on the UI thread, since it builds the dialog and starts an AsyncTask whose
     * onPostExecute chains into getUserInfoAndToWelcome.
     */
    public void loginUser(final String corpCode, final String loginName, final String sign,
            final Long timestamp) {
        //显示提示对话框
        final TbcProgressBar progress = Utils.getProgressBar(activity);
        progress.setMessage(ResourcesUtils.getString(R.string.login_logining));

        //在线登录
        final AsyncTask<Object, Object, Pair<String, String>> task =
                new AsyncTask<Object, Object, Pair<String, String>>() {
                    @Override
                    protected Pair<String, String> doInBackground(Object... params) {
                        Pair<String, String> userLoginType = loginServer(corpCode, loginName, sign,
                                timestamp);
                        return userLoginType;
                    }

                    @Override
                    protected void onPostExecute(final Pair<String, String> result) {
                        // Only the status code is passed on; the message half of the pair is
                        // already held in errorMessage.
                        getUserInfoAndToWelcome(result.first, corpCode, loginName, progress);
                    }
                }.execute();

        // Cancelling stops the login task and closes the dialog; a cancelled AsyncTask skips
        // onPostExecute, so the user-info step never starts.
        progress.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.cancel(true);
                progress.dismiss();
            }
        });
    }

    /**
     * Blocking call to the sso endpoint, run off the UI thread, returning a pair of status code
     * and message; on success the session is stored in SdkContext attributes for later SDK calls.
     */
    public Pair<String, String> loginServer(String corpCode, String loginName, String sign,
            Long timestamp) {
        String loginResult = "LOGIN_STSTUS_SUCCESS";
        int defaultTimeout = SdkContext.connectionTimeout;
        // The SDK timeout is global, so the old value is kept and raised to 30 000 ms for this
        // call only, then restored in the finally block even when sso throws.
        SdkContext.connectionTimeout = 30 * 1000;
        try {
            String session = service.sso(corpCode, loginName, sign, timestamp);
            SdkContext.attributes.put("session_", session);
            ApplicationContext.isOnlineLogin = true;
        } catch (SdkException e) {
            // Maps the exception to a status code and user text; for example a server error with
            // cause open.corp.expired gives LOGIN_STSTUS_OPEN_FAILED and the corp-expired string.
            // A signature-check cause then replaces the text below.
            Pair<String, String> pair = getErrorMessage(e);
            loginResult = pair.first;
            errorMessage = pair.second;
            LoggerUtils.error("执行登录接口ologin出错：", e);
            ApplicationContext.isOnlineLogin = false;

            //设置开发接口签名失败
            if (e.serverDetailCausesIncludeErrorCode("open.corp.datasecret.check.error")) {
                // 此处在后台线程，提示交给onPostExecute显示errorMessage
                errorMessage = "签名验证失败";
            }
        } finally {
            SdkContext.connectionTimeout = defaultTimeout;
        }
        // The message half is the errorMessage field, so on success it holds whatever text the
        // field already had.
        return new Pair(loginResult, errorMessage);
    }

    //获取用户信息
    public void getUserInfoAndToWelcome(final String loginResult, final String corpCode,
            final String loginName,
            final TbcProgressBar progress) {
        // Second background task: loads the user, then on the main thread closes the dialog and
        // decides the outcome.
        new AsyncTask<Object, Object, UserInfo>() {
            @Override
            protected UserInfo doInBackground(Object... params) {
                UserInfo userInfo = getUserInfo(loginResult, corpCode, loginName);
                return userInfo;
            }

            @Override
            protected void onPostExecute(UserInfo userInfo) {
                progress.dismiss();
                if (userInfo == null) {
                    // A null user means neither the server nor the local store produced one, so
                    // the text last stored in errorMessage is shown.
                    ActivityUtils.showShortMessage(errorMessage);
                } else {
                    //保存corpCode
                    if (loginResult.equals("LOGIN_STSTUS_SUCCESS")) {
                        // Only an online success remembers the corp code under the user id; an
                        // offline fallback leaves the stored value as it was.
                        SharedPreferenceUtils.setMemory(userInfo.getUserId(), corpCode);
                    }
                    //检查登录是否过期
                    boolean isOverdue = LoginCtrl
                            .isExceedLoginTimeLimit(userInfo.getLastLoginTime());
                    // getUserInfo has just stamped an online login with the current time, whereas
                    // an offline record keeps its stored time; an expired record is deleted
                    // instead of opening the app.
                    if (isOverdue) {
                        ActivityUtils.showShortMessage("登录信息已失效，请重新登录");
                        LoginDao.deleteOverdueUserInfo(userInfo.getUserId());
                    } else {
                        toWelcome(userInfo, loginResult);
                    }
                }
            }
        }.execute();
    }

    /**
     * Picks the user source by status: the server on LOGIN_STSTUS_SUCCESS, the local store on
     * LOGIN_STSTUS_FAILED, and neither for LOGIN_STSTUS_OPEN_FAILED, which therefore always
     * returns null.
     */
    private UserInfo getUserInfo(String loginResult, String corpCode, String loginName) {
        UserInfo userInfo = null;
        // 登录成功，调用getUserInfo接口
        if (loginResult.equals("LOGIN_STSTUS_SUCCESS")) {
            try {
                userInfo = service.getUserInfo();
                if (userInfo != null) {
                    // The fresh time passes the expiry check and is saved with the user by
                    // toWelcome.
                    userInfo.setLastLoginTime(new Date());
                }
            } catch (Exception e) {
                LoggerUtils.error("执行接口getUserInfo出错：", e);
                // userInfo stays null here, and with a success status the local fallback below
                // does not run, so this message is what the user sees.
                errorMessage = ResourcesUtils.getString(R.string.login_user_info_null);
            }
        }
        // 不在登录时间内或者 没有网络，去取本地数据登录
        if (loginResult.equals("LOGIN_STSTUS_FAILED") && userInfo == null) {
            // Offline fallback looks up a saved user by corp code and login name.
            userInfo = dao.getUser(corpCode, loginName, "");
        }
        //单点默认为不自动登录
        if (userInfo != null) {
            // SSO users are always stored with auto-login off.
            userInfo.setAutoLogin(false);
        }
        return userInfo;
    }

    /**
     * Saves the user, makes it the current one and reloads both download lists before replacing
     * this screen with WelcomeActivity, passing the status code as LOGIN_RESULT.
     */
    private void toWelcome(UserInfo userInfo, String loginResult) {
        dao.saveOrReplaceUser(userInfo);
        ApplicationContext.setUser(userInfo);
        //初始化下载数据
        ElsDownloadCenter.initDownloadingScoList();
        KmDownloadCenter.initDownloadingList();
        // 切换到 WelcomeActivity
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.putExtra("LOGIN_RESULT", loginResult);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * sdk.open.server.error means the server answered: the status is LOGIN_STSTUS_OPEN_FAILED and
     * the text comes from the first matching detail cause in the order below. Any other code gives
     * LOGIN_STSTUS_FAILED, which lets getUserInfo fall back to local data.
     */
    private Pair<String, String> getErrorMessage(SdkException e) {
        String loginResult;
        String errorMessage;
        if ("sdk.open.server.error".equalsIgnoreCase(e.getErrorCode())) {
            loginResult = "LOGIN_STSTUS_OPEN_FAILED";
            if (e.getServerDetailCauses().get(
                    "open.corp.not.exists") != null) {
                errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_CORP_NOT_EXISTS);
            } else if (e.getServerDetailCauses()
                    .get("open.corp.expired") != null) {
                errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_CORP_EXPIRED);
            } else if (e.getServerDetailCauses()
                    .get("uc.userNamePasswordError") != null) {
                errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_NAME_PASSWORD_ERROR);
            } else if (e.getServerDetailCauses()
                    .get("uc.concurrent.moreThan") != null) {
                errorMessage = ResourcesUtils
                        .getString(R.string.LOGIN_ERROR_CONCURRENT_MORE_THAN);
            } else if (e.getServerDetailCauses()
                    .get("uc.timeLimits") != null) {
                errorMessage = ResourcesUtils
                        .getString(R.string.LOGIN_ERROR_TIME_LIMITS);
            } else if (e.getServerDetailCauses()
                    .get("uc.userIsFreeze") != null) {
                errorMessage = ResourcesUtils
                        .getString(R.string.LOGIN_ERROR_USER_IS_FORBIDDEN);
            } else if (e.getServerDetailCauses()
                    .get("uc.userRoleError") != null) {
                errorMessage = ResourcesUtils
                        .getString(R.string.LOGIN_ERROR_USER_ROLE_ERROR);
            } else if (e.getServerDetailCauses()
                    .get("uc.userRoleNotExist") != null) {
                errorMessage = ResourcesUtils
                        .getString(R.string.LOGIN_ERROR_USER_ROLE_NOT_EXIST);
            } else {
                // Server error with no recognised cause.
                errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_SERVER_ERROR);
            }
        } else {
            loginResult = "LOGIN_STSTUS_FAILED";
            // Transport failure gets its own text; every other SDK error uses the generic
            // validation message.
            if ("sdk.http.request.failed".equalsIgnoreCase(e.getErrorCode())) {
                errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_HTTP_REQUEST_FAILED);
            } else {
                errorMessage = ResourcesUtils.getString(R.string.login_validate_unpassed);
            }
        }
        return new Pair(loginResult, errorMessage);
    }

    /**
     * Blocking lookup of a corp's super admin user id; returns null when the service lookup or the
     * call throws.
     */
    public static String getSuperAdminId(String corpCode) {
        String userId = null;
        try {
            UserService service = ServiceManager.getService(UserService.class);
            userId = service.getSuperAdminId(corpCode);
        } catch (Exception e) {
            LoggerUtils.error("执行接口getSuperAdminId出错：", e);
        }
        return userId;
    }


    /**
     * 获取登录时间是否超过一周
     */
    public static boolean isExceedLoginTimeLimit(Date lastLoginTime) {
        Date currentTime = new Date();
        long timeDifference = currentTime.getTime() - lastLoginTime.getTime();
        // 7*24*60*60*1000 is 604 800 000 ms, which still fits in an int. A gap of exactly seven
        // days returns false, and a future lastLoginTime gives a negative gap and false.
        if (timeDifference > 7 * 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

}
