/*
 * Drives the startup splash screen: it waits for the initialization tasks started by InitCenter,
 * then decides whether to go to the login screen or the home screen. InitCenter tasks and a Timer
 * post messages to one Handler, which counts completions and ticks using this object's fields.
 * Callers run either autoLogin or loadData/loadDataOffline, so that loginResult is set before the
 * tasks report back. Separately, the static loadWelcome fetches startup-page promotion data,
 * stores it as JSON in SharedPreferences and saves its image to local storage; setCacheBitmap
 * later reads that JSON back to show the image.
 */
package com.galmetra.android.defaults.uc.ctrl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.home.model.domain.PopularizeInfo;
import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.util.WelcomeConstants;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载欢迎主页操作
 * WelcomeCtrl
 */
public class WelcomeCtrl {
	
	/**
	 * 判断完毕是否进入主页
	 */
	private int INIT_CENTER_TAG = 1;
	/**
	 * Both tag values double as meanings: 1 marks one finished init task and is also the amount
	 * added to the counter, while 2 marks one timer tick.
	 */
	private int INTO_HOME_TAG = 2;
	
	/**
	 * 当前Activity
	 */
	Activity activity;
	
	/**
	 * 异步任务数量
	 */
	private int asyncTaskCount = 0;
	
	
	/**
	 * 定时器
	 */
	Timer timer;
	
	/**
	 * 等待几次
	 */
	int stayTimeNomber;
	
	/***
	 * 定时任务
	 */
	TimerTask task ;
	
	/**
	 * 登录信息
	 */
	Pair<String, String> loginResult;
	
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that builds the
	 * controller. Completion and tick messages are therefore handled one at a time on that thread,
	 * which is why the counters need no locking.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == INIT_CENTER_TAG){
				// Because msg.what is 1 here, each completion adds exactly one. For example, with
				// runningTaskCount 3, the first two messages take the else branch and the third
				// makes the routing decision.
				asyncTaskCount+=msg.what;
				//请求执行成功，跳转到相应页面
				if(asyncTaskCount == InitCenter.runningTaskCount){
					
					//检查登录信息是否有效
					if (loginResult != null && "LOGIN_STSTUS_OPEN_FAILED".equals(loginResult.first)) {
						// The checks run in order. An "open failed" login status wins first, then
						// a server failure past the login time limit, then InitCenter's own
						// success flag.
						ActivityUtils.showShortMessage(loginResult.second);
						//记住用户登录信息失败；跳转到登录页面
						Utils.startActivity(activity, ApplicationContext.loginIntent, true);
						
					//用户登录失败（服务器注销），且登录信息已过有效期，提示用户重新登录
					}else if(loginResult != null && "LOGIN_STSTUS_FAILED".equals(loginResult.first) && 
							LoginCtrl.isExceedLoginTimeLimit(ApplicationContext.getUser().getLastLoginTime())){
						// If the server reported a failure but the last login is still within the
						// time limit, this branch is skipped and the outcome depends on
						// isInitSuccess alone. The user id is read from ApplicationContext before
						// releaseAfterLogout runs.
						ActivityUtils.showShortMessage("登录信息已失效，请重新登录");
						//删除过期的用户登录信息
						LoginDao.deleteOverdueUserInfo(ApplicationContext.getUser().getUserId());
						//清除用户信息
						ReleaseCenter.releaseAfterLogout(activity);
						Utils.startActivity(activity, ApplicationContext.loginIntent, true);
					
					//初始化完成
					}else if(InitCenter.isInitSuccess()){
						// intoHome only schedules the timer; navigation happens later, on the
						// second tick.
						intoHome();
					}else{
						//开启错误提示，跳转到登录页面
						ActivityUtils.showShortMessage(InitCenter.failedInitInfo.getReason());
						// The reason text comes from InitCenter.failedInitInfo, which this branch
						// assumes is set whenever isInitSuccess returns false.
						Utils.startActivity(activity, ApplicationContext.loginIntent, true);
						ReleaseCenter.releaseAfterLogout(activity);
					}
				//如果没有网络的话，直接到离线主页
				}else{
					// While tasks are still outstanding, a missing network connection sends the
					// user to the home page without waiting for the rest. This check runs on every
					// partial completion.
					if(!NetUtils.isNetworkConnected())
					intoHome();
				}
				
			}else if(msg.what == INTO_HOME_TAG){
				// The timer first fires after 1000 ms and then every 1000 ms, so the count reaches
				// 2 about two seconds after intoHome.
				stayTimeNomber++;
				if(stayTimeNomber == 2){
					TimerCtrl.extendSession();
					Utils.startActivity(activity, IndexActivity.class, true);
					//避免定时任务重复执行
					timer.cancel();
					task.cancel();
					// Resetting to 0 means a later tick sequence would again wait for two ticks.
					stayTimeNomber = 0;
				}
			}
			
			super.handleMessage(msg);
		};
	};

	/**
	 * 
	 * @Title:  WelcomeCtrl 
	 * @Description:    为WelcomeCtrl赋值activity，供页面跳转使用
	 * @param activity
	 */
	public WelcomeCtrl(Activity activity){
		super();
		// One Timer serves the controller's whole life. Once the handler cancels it, a cancelled
		// java.util.Timer rejects any further schedule call.
		this.timer = new Timer();
		this.stayTimeNomber = 0;
		this.activity = activity;
	}

	/**
	 * 
	 * @Title:  loadData 
	 * @Description:  启动应用时加载的导航配置
	 * @param loginResult 登录信息
	 */
	public void loadData(Pair<String, String> loginResult) {
		// This must be stored before init starts, because the handler reads it when the tasks
		// finish.
		this.loginResult = loginResult;
		InitCenter initCenter = new InitCenter();
		initCenter.initAfterLogin(activity.getApplicationContext(), handler);
	}

	/**
	 * 
	 * @Title:  loadDataOffline 
	 * @Description:  离线启动应用时加载的导航配置
	 */
	public void loadDataOffline() {
		// loginResult is left unchanged, and on a fresh controller it is null. Both login-status
		// branches in the handler are then skipped.
		InitCenter initCenter = new InitCenter();
		initCenter.initAfterLogin(activity.getApplicationContext(), handler);
	}

	/**
	 * 
	 * @Title:  intoHome 
	 * @Description: 进入到主页面
	 */
	private void intoHome() {
		task = new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(INTO_HOME_TAG);
			}
		};
		timer.schedule(task, 1000,1000);
	}

	/**
	 * 当存储用户信息成功之后进行自动登录
	 * autoLogin
	 * @param user
	 */
	public void autoLogin(final UserInfo user){
		new AsyncTask<Object, Object, Pair<String, String>>(){

			@Override
			protected Pair<String, String> doInBackground(Object... params) {
				LoginCtrl loginCtrl = new LoginCtrl(activity);
				// The stored password is decrypted in place on the shared UserInfo object before
				// loginServer sends it.
				String password = DesEncrypt.decrypt(user.getPassword(), "tbc");
				user.setPassword(password);
				return loginCtrl.loginServer(user);
			}
			
			@Override
			protected void onPostExecute(Pair<String, String> result) {
				// The password is re-encrypted and the last login time updated only when the
				// status is success. Every result, including failures, is still passed to loadData
				// so the handler can route on it.
				if ("LOGIN_STSTUS_SUCCESS".equals(result.first)) {
					//用户登录成功后，对密码加密，更新最后一次的登录时间
					String desPassword = DesEncrypt.encrypt(user.getPassword(), "tbc");
					user.setPassword(desPassword);
					user.setLastLoginTime(new Date());
				}
				loadData(result);
			}			
		}.execute();
	}
	

	/**
	 * 加载启动页
	 * void
	 */
	public static void loadWelcome() {
		// This method is static and touches no controller state, so it can run without a
		// WelcomeCtrl.
		new AsyncTask<Void, View, List<PopularizeInfo>>() {
			@Override
			protected List<PopularizeInfo> doInBackground(Void... params) {
				List<PopularizeInfo> popularizeInfo = null;
				try {
					UserService userService = ServiceManager.getService(UserService.class);
					// Any exception leaves the result null, which onPostExecute treats differently
					// from an empty list.
					popularizeInfo = userService.listEnabledInfoByType("STARTUP_PAGE");
				} catch (Exception e) {
					LoggerUtils.error("获取推广栏接口加载失败", e);
					e.printStackTrace();
				}
				return popularizeInfo;
			}

			@Override
			protected void onPostExecute(List<PopularizeInfo> popularizeInfos) {
				super.onPostExecute(popularizeInfos);
				// There are three cases. A non-empty list caches each entry, an empty list stores
				// the marker "1", and null (a failed request) leaves whatever was cached before.
				if (ListUtil.isNotEmptyList(popularizeInfos)) {
					for (PopularizeInfo popularizeInfo : popularizeInfos) {
						cacheImageToSd(popularizeInfo);
					}
				}else if (popularizeInfos != null && popularizeInfos.size() == 0) {
					// "1" is the same value setCacheBitmap compares against to mean no startup
					// image.
					SharedPreferenceUtils.setMemory(WelcomeConstants.getLoadingPageImage(), "1");
				}
			}

		}.execute();
	}

	/**
	 * 获取服务器Image图片缓存
	 * @param popularizeInfo
	 */
	private static void cacheImageToSd(final PopularizeInfo popularizeInfo) {
		// The image URL is imagePath + "/" + subFileName2, the same format used when saving the
		// file and when displaying it.
		String url = popularizeInfo.getImagePath()  + "/" +  popularizeInfo.getSubFileName2();
		// No view is passed, so the image is only fetched. Only a completed load stores anything,
		// and with several entries the last one to complete overwrites the shared key and file.
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String s, View view) {

			};

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				System.out.println("---加载页  图片加载完毕--");
				//将推广信息转为json保存
				String popularizeInfoToString = JsonUtil.toJson(popularizeInfo);
				SharedPreferenceUtils.setMemory(WelcomeConstants.getLoadingPageImage(), popularizeInfoToString);
				//将图片存到本地
				saveWelcomeImgToLocal(popularizeInfo.getImagePath() + "/" +  popularizeInfo.getSubFileName2());
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}
	
	/**
	 * 将欢迎页图片缓存到本地
	 * void
	 * @param urlPath  图片路径
	 */
	public static void saveWelcomeImgToLocal(final String urlPath) {
		new Thread(){
			@Override
			public void run() {
				try {
					URL url = new URL(urlPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(6 * 1000);
					// For any non-200 response the exception is caught just below and printed, so
					// no file is written.
					if (conn.getResponseCode() == 200) {
						InputStream inStream = conn.getInputStream();
						// The file name is fixed, so each save replaces the previous welcome
						// image.
						readAsFile(inStream, new File(AppFilePath.getImageStoragePath() + "welcome.jpg"));
					} else {
						throw new RuntimeException("请求url失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Copies the stream to the file in 1024-byte chunks until read returns -1, then closes the
	 * output stream and the input stream.
	 */
	public static void readAsFile(InputStream inStream, File file)
			throws Exception {
		FileOutputStream outStream = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
	}


	/**
	 * 设置布局缓存图片
	 * void
	 * @param iv_welcome_img
	 */
	public void setCacheBitmap(final ImageView iv_welcome_img){
		// The cached startup image is shown only when a user is present in ApplicationContext.
		UserInfo userInfo = ApplicationContext.getUser();
		if (userInfo != null) {

			// The default "1" covers both cases: nothing cached yet, and a server that returned an
			// empty list.
			String popularizeInfoToString = SharedPreferenceUtils.getMemory(WelcomeConstants.getLoadingPageImage(), "1",String.class);
			if(!popularizeInfoToString.equals("1")){
				// This reads back the JSON that cacheImageToSd wrote after a successful load.
				final PopularizeInfo popularizeInfo = JsonUtil.toObject(popularizeInfoToString, PopularizeInfo.class);
				String url = popularizeInfo.getImagePath() + "/" + popularizeInfo.getSubFileName2();
				ImageLoader.getInstance().displayImage(url, iv_welcome_img, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {


					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						// The click handler is attached only after the image has actually been
						// displayed.
						setLoadingPageClickEvent(popularizeInfo, iv_welcome_img);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
			}

		}
	}

	/**
	 * 设置启动页图片的点击事件
	 * setLoadingPageClickEvent
	 * @param popularizeInfo
	 * @param iv_welcome_img
	 */
	private void setLoadingPageClickEvent(final PopularizeInfo popularizeInfo, final ImageView iv_welcome_img) {
		iv_welcome_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}


}
