/*
 * Static helpers that renew, check, extend and end the server session stored in
 * SdkContext.attributes under "session_". Re-login always decrypts the stored password of
 * ApplicationContext's current user and calls loginV2 again. Work runs on an AsyncTask or a plain
 * Thread and answers through OnLoadCompleted; Thread-based callbacks run on that worker thread, or
 * on the caller's thread when the method answers at once, so UI work inside them must be posted.
 * getValidSession chains isSessionValid and getSessionFromServer.
 */
package com.galmetra.android.defaults.uc.ctrl;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;

import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.service.IMServiceCtrl;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.SdkContext;

/**
 * 
 * @functional session相关操作
 */
public class SessionCtrl {
    /**
     * 
     * @functional session失效时重新登录获取session
     */
    public static void setSessionId(){
    	// Ends the old session first (its logout runs on its own thread and is not awaited), then
    	// drops the IM connection and service so they can restart with the new session.
    	killSession();
        //终止IM网络连接
        SocketManager.instance().logout(true);
        IMServiceCtrl.stopIMService(ApplicationCache.context);

        // With no current user nothing further happens and IM stays stopped.
        final UserInfo info = ApplicationContext.getUser();
        if(info!=null){
            final String desPassword = DesEncrypt.decrypt(info.getPassword(), "tbc");
            // Saves the global timeout and raises it to 30 s; it is restored only in
            // onPostExecute, so calls made elsewhere while this task runs also see 30 s.
            final int connectionTimeout = SdkContext.connectionTimeout;
            SdkContext.connectionTimeout = 30000;
            new AsyncTask<Void, Object, Pair<String, String>>(){
                @Override
                protected Pair<String, String> doInBackground(Void... params) {
                    String errorMessage = "";
                    String sessionId = null;
                    try {
                        final UserService service = ServiceManager.getService(UserService.class);
                        sessionId = service.loginV2(info.getLoginName(), desPassword, info.getCorpCode(), "CloudStudy",
                                AppUtil.getAppClientInfo());
                    } catch (SdkException e) {
                        // An SdkException yields the re-login message; any other exception is only
                        // logged, leaving the message empty while sessionId is null.
                        errorMessage = "登录信息已失效，请重新登录";
                    } catch (Exception e) {
                        LoggerUtils.error("执行登录接口login出错：", e);
                    }
                    return new Pair<String, String>(sessionId, errorMessage);
                }

                @Override
                protected void onPostExecute(final Pair<String, String> result) {
                    super.onPostExecute(result);
                    String sessionId = result.first;
                    // A new session is stored, IM logs in and restarts, and the login-success
                    // action is broadcast.
                    if(sessionId!=null){
                        SdkContext.attributes.put("session_", sessionId);

                        // 设置IM 帐号密码,启动IM网络连接
                        EimUtil.eimLogin();
                        IMServiceCtrl.startIMService(ApplicationCache.context);

                        // 发送登录成功广播
                        IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.login.SUCCESS");
                    }else{
                        // Otherwise shows the message, opens the login screen as a new task
                        // because the application context is not an activity, and releases state
                        // as after being kicked.
                        ActivityUtils.showShortMessage(result.second);
                        ApplicationContext.loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationCache.context.startActivity(ApplicationContext.loginIntent);
                        ReleaseCenter.releaseAfterKicked(ApplicationCache.context);
                    }
                    SdkContext.connectionTimeout = connectionTimeout;
                }
            }.execute();
        }
    }

    /**
     * 
     * @functional 获取session 返回字符串，失败返回null
     */
    public static void getSessionFromServer(final OnLoadCompleted onLoadCompleted){
        // Answers with the new session id or null; with no current user, null is returned at once
        // on the caller's thread. Only a non-empty id is stored.
        final UserInfo info = ApplicationContext.getUser();
        if(info!=null){
            final String desPassword = DesEncrypt.decrypt(info.getPassword(), "tbc");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String result = null;
                    try {
                        final UserService userService = ServiceManager.getService(UserService.class);
                        result = userService.loginV2(info.getLoginName(), desPassword, info.getCorpCode(), "CloudStudy",
                                AppUtil.getAppClientInfo());
                        if(StringUtils.isNotEmpty(result)){
                            SdkContext.attributes.put("session_",result);
                        }
                    } catch (Exception e) {
                        LoggerUtils.error("获取session失败，接口为:loginV2", e);
                    }
                    // Called exactly once on the worker thread, after success or failure.
                    onLoadCompleted.loadBack(result);
                }
            }).start();
        }else{
            onLoadCompleted.loadBack(null);
        }
    }


    /**
     * 
     * @functional 延长session时间
     */
    public static void extendSessionLife(final OnLoadCompleted onLoadCompleted){
        // getServerTime is called only to keep the session alive; its value is discarded and the
        // callback always receives null.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Long result = null;
                try {
                    UserService userService = ServiceManager.getService(UserService.class);
                    userService.getServerTime();
                } catch (Exception e) {
                    LoggerUtils.error("续session接口出错，接口为:getServerTime", e);
                }
                onLoadCompleted.loadBack(result);
            }
        }).start();
    }

    /**
     * 
     * @functional 判断session是否可用
     */
    public static void isSessionValid(final OnLoadCompleted onLoadCompleted){
        // Answers TRUE or FALSE from the server, or null when no session is stored (at once, on
        // the caller's thread) or when the check throws.
        final String sessionId = (String)SdkContext.attributes.get("session_");
        if(!StringUtils.isEmpty(sessionId)){
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Boolean result = null;
                    try {
                        UserService service = ServiceManager.getService(UserService.class);
                        result = service.sessionIdValid(sessionId);
                    } catch (Exception e) {
                        LoggerUtils.error("判断session是否过期的接口出错，接口为:sessionIdValid", e);
                    }
                    onLoadCompleted.loadBack(result);
                }
            }).start();
        }else{
            onLoadCompleted.loadBack(null);
        }
    }

    /**
     * Returns the stored session if the server confirms it, otherwise logs in again; anything but
     * Boolean.TRUE, including null, triggers re-login. The callback gets a session id or null.
     */
    public static void getValidSession(final OnLoadCompleted onLoadCompleted){
        isSessionValid(new OnLoadCompleted() {

            @Override
            public void loadBack(Object result) {
                Boolean isValid = (Boolean)result;
                if(Boolean.TRUE.equals(isValid)){
                    String sessionId = (String)SdkContext.attributes.get("session_");
                    onLoadCompleted.loadBack(sessionId);
                }else{
                    getSessionFromServer(new OnLoadCompleted() {
                        @Override
                        public void loadBack(Object result) {
                            String sessionId = (String)result;
                            onLoadCompleted.loadBack(sessionId);
                        }
                    });
                }
            }
        });
    }

    /**
     * 
     * @functional 注销session
     */
    public static void killSession(){
    	// Fire-and-forget logout: the id is read now and sent from a new thread, failures are only
    	// logged, and the id is left in the map. Nothing happens if the map is missing or the id
    	// is blank.
    	if(SdkContext.attributes!=null){
    		final String sessionId = (String)SdkContext.attributes.get("session_");
    		if(StringUtils.isNotBlank(sessionId)){
    			new Thread(new Runnable() {

	                @Override
	                public void run() {
	                    try {
	                        final UserService service = ServiceManager.getService(UserService.class);
	                        service.logoutV2(sessionId);
	                    } catch (Exception e) {
	                        LoggerUtils.error("注销SessionId出错，接口为:logoutV2", e);
	                    }
	                }
	            }).start();
    		}
    	}
    }
    
    /**
     * 
     * @functional 注销session
     */
    public static void killSession(final OnLoadCompleted onLoadCompleted){
    	// Reports the outcome: true after logout or when there is nothing to end, false only if
    	// the lookup or logoutV2 throws. No-session cases answer at once on the caller's thread.
    	if(SdkContext.attributes!=null){
    		final String sessionId = (String)SdkContext.attributes.get("session_");
    		if(StringUtils.isNotBlank(sessionId)){
    			new Thread(new Runnable() {

    				@Override
    				public void run() {
    					try {
    						final UserService service = ServiceManager.getService(UserService.class);
    						service.logoutV2(sessionId);
    						onLoadCompleted.loadBack(true);
    					} catch (Exception e) {
    						LoggerUtils.error("注销SessionId出错，接口为:logoutV2", e);
    						onLoadCompleted.loadBack(false);
    					}
    				}
    			}).start();
    		}else{
    			onLoadCompleted.loadBack(true);
    		}
    	}else{
    		onLoadCompleted.loadBack(true);
    	}
    }

    /**
     * Shared callback for these helpers; result is a session id String, a Boolean, or null
     * depending on the method.
     */
    public interface OnLoadCompleted {
        void loadBack(Object result);
    }

}
