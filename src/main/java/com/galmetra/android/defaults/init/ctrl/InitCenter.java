/*
 * Runs the app's startup and post-login initialisation and records whether that initialisation
 * lets the user in. initAfterStartApp sets static application, SDK, image-loader, logging and
 * crash-handler state once at launch, then checks the remote app version in the background.
 * initAfterLogin is an instance method: it resets the shared results, stores the caller's Handler,
 * starts messaging and news services, and submits lookups to a cached thread pool. Each lookup
 * stores what it fetched, adds any failure to initResultInfos and posts a message with what 1 to
 * that Handler. Callers then use isInitSuccess to learn whether any recorded result denies access.
 */
package com.galmetra.android.defaults.init.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimCommonInfo;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.eim.service.IMServiceCtrl;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.model.dao.ElsCourseRateDao;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourseRate;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.home.ctrl.HomeAppsCtrl;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.model.service.HomeService;
import com.galmetra.android.defaults.init.model.InitResultInfo;
import com.galmetra.android.defaults.km.ctrl.download.KmDownloadCenter;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.nc.util.NcUtil;
import com.galmetra.android.defaults.pm.util.GetInformation;
import com.galmetra.android.defaults.sys.ctrl.AppOnlineCtrl;
import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.android.defaults.sys.util.AppSystemAnnouncementUtil;
import com.galmetra.android.defaults.tam.model.domain.MaterialInfo;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.uc.model.dao.AppInfoDao;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.LoginWebActivity;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.CrashHandler;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.MdlUtil;
import com.galmetra.android.defaults.util.log.LoggerTools;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.enums.ClientType;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.SimUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.AppUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;
import com.galmetra.paas.sdk.util.SdkInit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class InitCenter {
	
	/**
	 * Failure records added by the background tasks from pool threads; cleared by
	 * resetLocalVariable at the start of each initAfterLogin and scanned by isInitSuccess.
	 */
	public static List<InitResultInfo> initResultInfos = new ArrayList<InitResultInfo>();
	/**
	 * Holds the first no-access entry found by the latest isInitSuccess call; replaced by an empty
	 * record on each login.
	 */
	public static InitResultInfo failedInitInfo = new InitResultInfo();
	/**
	 * Each runnable increments it when it starts and resetLocalVariable zeroes it; nothing here
	 * decrements it, so it counts tasks started since the last login.
	 */
	public static int runningTaskCount = 0; //运行中的任务数，注意是初始化任务，不是全部任务
	/**
	 * A cached pool creates threads as needed, so the submitted login tasks can run concurrently.
	 */
	ThreadPoolExecutor poolExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	/**
	 * Receives one message per finished background task; initAfterLogin sets it before any task is
	 * submitted, and sendHandlerMsg relies on that.
	 */
	private Handler mHandler;
			
	/** 
	* 程序启动，App初始化
	*/
	public static void initAfterStartApp(Context context){	
		// The context must be stored first, because later steps read ApplicationCache.context, for
		// example the version check in initVersion.
		initContext(context);	
		initCommonVariable(context);
		initFilePath();
		initSdk(context);
		initImageLoader(context);
		initLoggerUtils();
		initCrashHandle(context);
		// Runs last and returns at once, because the network fetch happens inside an AsyncTask.
		initVersion();
	}
	
	/**
	 * Fetches the latest published version and records in preferences whether it is newer than the
	 * stored baseline: is_the_last becomes 1 when newer and 0 otherwise, and check_appversion_time
	 * gets the time of the check.
	 */
	private static void initVersion() {
		//在子线程中加载基础信息，不影响主线程。
		final SharedPreferences sharedPreferences = SharedPreferenceUtils.getSharePreference();
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		new AsyncTask<Object, Object, AppVersion>(){

			@Override
			protected AppVersion doInBackground(Object... arg0) {	
				AppOnlineCtrl appOnlineCtrl = new AppOnlineCtrl();
				return appOnlineCtrl.getAppVersion();
			}
			
			@Override
			protected void onPostExecute(AppVersion result) {
				super.onPostExecute(result);						
					
				if(result != null){							
					
					// The check time is written only when a version came back; a null result
					// leaves every preference key untouched.
					editor.putLong("check_appversion_time", new Date().getTime());
					editor.apply();	
										
					// With no stored latest_appversion, the installed version name is the
					// baseline, so the fetched version is compared with the running app.
					String storeLatestAppVersion =  sharedPreferences.getString("latest_appversion", AppUtils.getVersionName(ApplicationCache.context));
					final String latestAppVersion = result.getVersion();
					int lv = AppUtil.getClientVersionInt(latestAppVersion);
					int cv = AppUtil.getClientVersionInt(storeLatestAppVersion);
					// Both strings go through getClientVersionInt: a fetched value whose int is
					// larger gives is_the_last 1, while an equal or smaller one gives 0.
					if(lv > cv){
						editor.putInt("is_the_last", 1);
						editor.apply();							
					}else{
						editor.putInt("is_the_last", 0);
						editor.apply();	
					}
				}
			}
			
		}.execute();							
	}

	/**
	 * Synchronous steps (user save, messaging login, IM and news services, download lists, course
	 * score fix, push setup) run on the caller's thread, while network lookups go to the pool. The
	 * ApplicationContext fields those lookups set are only ready once their handler messages
	 * arrive.
	 */
	public void initAfterLogin(Context context, Handler handler) {
		
		// Clearing earlier results first stops failures from a previous login from making
		// isInitSuccess fail now.
		resetLocalVariable();
		
		mHandler = handler;
		MdlUtil.initMdl();
		
		// ApplicationContext.getUser must already be set; both the user table row and the
		// last-login id come from it.
		saveCurrentUserInfo();
		
		EimUtil.eimLogin();
		
		IMServiceCtrl.startIMService(context);
		
		SocketManager.instance().connectServer();
		
		NcUtil.startNewsService(context);
				
		ElsDownloadCenter.initDownloadingScoList();
		
		KmDownloadCenter.initDownloadingList();
		
		// AppList
		poolExecutor.execute(new GetAppListRunnable());	
		
		// 自建公司管理员ID
		poolExecutor.execute(new GetSuperAdminIdRunnable());
		
		//修正主页课程数据
		MyCourseDao.modifyScore();
		
		// 获取课程学习完成比率
		ElsCourseRate elsCourseRate = new ElsCourseRateDao().getCurrentCorpCourseRate();
		// A cached non-zero rate is used directly and no network task is queued, while a missing
		// rate or 0 triggers the fetch. The handler therefore receives five messages when the
		// fetch runs and four when it is skipped.
		if(elsCourseRate != null && elsCourseRate.getCourseRate() != null && 0f != elsCourseRate.getCourseRate().floatValue()){
			ApplicationContext.studyCompleteRate = elsCourseRate.getCourseRate();
		}else{
			poolExecutor.execute(new GetStudyCompleteRateRunnable());	
		}
				
		// 加载推广栏信息
		poolExecutor.execute(new LoadExtensionInfoRunnable());	
		
		//加载今日任务
		poolExecutor.execute(new LoadTodayTasksRunnable());	
		
		//初始化推送消息
		GetInformation getInformation = new GetInformation();
		getInformation.initPushMessageInfo();
	}

	/**
	 * After a re-login only the messaging login and IM service run again; no background tasks or
	 * result tracking are started.
	 */
	public static void initAfterReLogin(Context context) {
		EimUtil.eimLogin();
		
		IMServiceCtrl.startIMService(context);		
	}
	
	/**
	 * Starts the regular system-announcement display for the given activity.
	 */
	public static void initAfterStartIndexActivity(Activity activity) {
		AppSystemAnnouncementUtil appSystemAnnouncementUtil = new AppSystemAnnouncementUtil(activity);
		appSystemAnnouncementUtil.regularShowSystemAnnouncement();		
	}

	private static void initContext(Context context){
		ApplicationCache.context = context;
	}
	
	/**
	 * SimUtils.hasSim decides the client type: true gives phone and "phone", false gives pad and
	 * "pad".
	 */
	private static void initCommonVariable(Context context) {
		if(SimUtils.hasSim())
		{
			ApplicationContext.clientType = ClientType.ANDROID_PHONE;
			ApplicationContext.clientTypeStr = "phone";
		}
		else
		{
			ApplicationContext.clientType = ClientType.ANDROID_PAD;
			ApplicationContext.clientTypeStr = "pad";
		}

		ApplicationContext.INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A non-empty customLoginPageUrl resource selects the web login screen; an empty one
		// selects the native LoginActivity.
		String loginPageUrl = ResourcesUtils.getString(R.string.customLoginPageUrl);
		if(StringUtils.isNotEmpty(loginPageUrl)){
			ApplicationContext.loginIntent = new Intent(context.getApplicationContext(), LoginWebActivity.class);
		}else{
			ApplicationContext.loginIntent = new Intent(context.getApplicationContext(), LoginActivity.class);
		}
	}
	
	private static void initFilePath() {
		
		ImageCache.imageCachePath = AppFilePath.getImageCachePath();
	}

	
	private static void initSdk(Context context) {
		
		SdkContext.context = context;
		SdkContext.SESSION_EXPIRED_INTENT_ACTION = "close_all_activity";
		SdkContext.log = new LoggerTools();
		
		SdkInit sdkInit = new SdkInit();
		// The session and logging settings below are assigned after initSdk returns, so these
		// values are the ones left in place.
		sdkInit.initSdk();
		
		// 6 * 60 * 1000 ms is 360000 ms, which is six minutes.
		SdkContext.sessionTimeout = 6 * 60 * 1000;
		SdkContext.sessionLoginRequestUri = "/v1/mobile/session/login";
		
		// Test builds show logs in the console; other builds turn console output off and write
		// logs to file.
		if (ApplicationContext.isTest)
			SdkContext.logShowInConsole = true;
		else {
			SdkContext.logShowInConsole = false;
			SdkContext.logWriteToFile = true;
		}
		
		SdkContext.sessionAutoMaintain = false;
		
		// In test builds a non-blank comma-separated config_memory value replaces the open server
		// settings: part 0 is the server name, part 1 the app key, part 2 the secret. The stored
		// value must therefore have at least three parts.
		if (ApplicationContext.isTest){
			String configConstantsStr = SharedPreferenceUtils.getMemory(
					"config_memory", "", String.class);
			if (StringUtils.isNotBlank(configConstantsStr)) {
				String[] configConstants = configConstantsStr.split(",");
				SdkContext.openServerName = configConstants[0];
				SdkContext.openServerAppKey = configConstants[1];
				SdkContext.openServerAppSecret = configConstants[2];
			}
		}
	
	
	}
	
	/**
	 * Caps the disk cache at 50 * 1024 * 1024 = 52428800 bytes and 1000 files, uses two loader
	 * threads, and keeps decoded images in a weakly referenced memory cache.
	 */
	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		builder.discCacheSize(50 * 1024 * 1024);
		builder.discCacheFileCount(1000);
		builder.threadPoolSize(2);
		builder.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
		
	}
	
	private static void initLoggerUtils() {
		LoggerUtils.log= new LoggerTools();		
	}
	
	
	private static void initCrashHandle(Context context) {
		CrashHandler crashHandler = CrashHandler.getInstance();	
		crashHandler.init(context.getApplicationContext());	
	}
	
	/**
	 * Replaces the stored user row and saves this user's id as the last one to log in
	 * successfully.
	 */
	private static void saveCurrentUserInfo() {
		//更新本地用户表
		LoginDao loginDao = new LoginDao();
		loginDao.saveOrReplaceUser(ApplicationContext.getUser());
		
		//使用最后一次成功登录的用户唯一标识
		AppInfoDao.saveLastLoginUserId(ApplicationContext.getUser().getUserId());
	}
	
	/**
	 * Sets todayTaskList to the fetched list, or to null when the call throws, and notifies the
	 * handler either way.
	 */
	private class LoadTodayTasksRunnable implements Runnable{

		@Override
		public void run() {
			runningTaskCount++;
			List<StudyTask> todayTaskList = null;
			try{
				TmcService tmcService = ServiceManager.getService(TmcService.class);
				todayTaskList = tmcService.listMyTodayTasks();
			}catch(Exception e){
				LoggerUtils.error("获取今日任务失败，接口为：listMyTodayTasks", e);
			}
			ApplicationContext.todayTaskList = todayTaskList;
			sendHandlerMsg();
		}
		
	}
	
	/**
	 * On failure the default empty CloudSetting is kept, so cloudSetting is not null once this
	 * task has run.
	 */
	private class LoadExtensionInfoRunnable implements Runnable{

		@Override
		public void run() {
			runningTaskCount++;
			CloudSetting popularizeSetting = new CloudSetting();
			try{
				HomeService homeService = ServiceManager.getService(HomeService.class);
				popularizeSetting = homeService.loadCloudSetting();
			}catch(Exception e){
				LoggerUtils.error("获取推广栏信息失败，接口为：loadPopularizeSetting", e);
			}
			ApplicationContext.cloudSetting = null;
			ApplicationContext.cloudSetting = popularizeSetting;
			sendHandlerMsg();
		}
		
	}
		
	/**
	 * Queued only when no usable rate is cached locally.
	 */
	private class GetStudyCompleteRateRunnable implements Runnable{
		@Override
		public void run() {	
			runningTaskCount++;
			Float courseRate = null;
			try{
				ElsService elsService = ServiceManager.getService(ElsService.class);
				courseRate = elsService.getCourseRate();
			}catch(Exception e){
				LoggerUtils.error("获取当前公司的课程学习完成比率出错，接口为：getCourseRate", e);
				
			}
			
			if(courseRate == null){
				// When the rate cannot be fetched it defaults to 80 for this session only, and
				// that default is not stored locally.
				courseRate = 80f;
			}else{
				// Only a rate from the server is saved, so a later login can use the cached value
				// and skip this task.
				ElsCourseRateDao elsCourseRateDao = new ElsCourseRateDao();
				elsCourseRateDao.saveCurrentCorpCourseRate(courseRate);
			}
			
			ApplicationContext.studyCompleteRate = courseRate;
			
			sendHandlerMsg();
		}
	}
	
	/**
	 * Looks the id up for the current user's corp code; a null or blank result keeps the previous
	 * SUPER_ADMIN_ID.
	 */
	private class GetSuperAdminIdRunnable implements Runnable{

		@Override
		public void run() {
			runningTaskCount++;
			String superAdminId = null;
			try{
				UserService userService = ServiceManager.getService(UserService.class);
				superAdminId = userService.getSuperAdminId(ApplicationContext.getUser().getCorpCode());
			}catch (Exception e){
				LoggerUtils.error("执行接口getSuperAdminId出错：", e);
			}
			
			if(!StringUtils.isBlank(superAdminId)){
				ApplicationContext.SUPER_ADMIN_ID = superAdminId;
			}
			
			sendHandlerMsg();
		}
		
	}
	
	/**
	 * Fetches the ANDROID app list; a non-empty list is adjusted, then saved through HomeAppsCtrl
	 * and cached in the database.
	 */
	private class GetAppListRunnable implements Runnable{

		@Override
		public void run() {
			runningTaskCount++;
			List<MobileApp> mobileApps = new ArrayList<MobileApp>();
			try{
				mobileApps = ServiceManager.getService(HomeService.class).listMobileApp("ANDROID");
			}catch(Exception e){
				LoggerUtils.error("执行接口listMobileApp出错：", e);
			}
			if(!ListUtil.isEmptyList(mobileApps)){
				for (int i = 0;i<mobileApps.size();i++) {
					MobileApp mobileApp = mobileApps.get(i);
					// For MATERIAL apps the nested material id and source type are copied onto the
					// app itself; apps of other types or without material info stay as they are.
					if ("MATERIAL".equals(mobileApp
							.getAppType()) && mobileApp.getMaterialInfo() != null) {
						MaterialInfo materialInfo = mobileApp.getMaterialInfo();
						mobileApp.setMaterialId(materialInfo.getMaterialId());
						mobileApp.setSourceType(materialInfo.getSourceType());
					}
				}
				
				HomeAppsCtrl homeAppsCtrl = new HomeAppsCtrl();
				homeAppsCtrl.saveMobileAppList(mobileApps);	
				
				//缓存到数据库中
				new AppDao().saveMoblieApps(mobileApps);
			}else{
				// If the server list is empty or the call failed, a cached database list still
				// lets the user in; only when both are empty is a no-access result recorded, which
				// makes isInitSuccess return false.
				AppDao appDao = new AppDao();
				List<MobileApp> mobileAppsDB = appDao.getAlltMobileApps();
				if(ListUtil.isEmptyList(mobileAppsDB)){
					InitResultInfo initResultInfo = new InitResultInfo();
					initResultInfo.setEnableAccess(false);
					initResultInfo.setReason(ResourcesUtils.getString(R.string.app_list_is_empty));
					initResultInfos.add(initResultInfo);					
				}
			}
			
			sendHandlerMsg();
		}
		
	}
	
	/**
	 * Loads every contact of the current corp with pinyin; a null list, as left by a failed call,
	 * records a no-access failure instead of saving.
	 */
	private class GetAllContactsRunnable implements Runnable {

		@Override
		public void run() {
			runningTaskCount++;
			List<EimContacts> list = null;
			try {
				EimService eimService = ServiceManager.getService(EimService.class);
				list = eimService.loadAllContactsWithPinyin(ApplicationContext.getUser().getCorpCode());
			} catch (Exception e) {
				LoggerUtils.error("获取所有联系人失败，接口为：loadAllContactsWithPinyin", e);
			}
			
			if (list != null) {
				saveContactsToLocal(list);
			} else {
				InitResultInfo initResultInfo = new InitResultInfo();
				initResultInfo.setEnableAccess(false);
				initResultInfo.setReason("获取所有联系人失败");
				initResultInfos.add(initResultInfo);
			}
						
			sendHandlerMsg();
		}
		
	}
	
	/**
	 * Fills pinyin before saving, then stores load_contacts = "true" with the same create and
	 * operate time to mark the contacts as loaded.
	 */
	private void saveContactsToLocal(final List<EimContacts> list){
		EimDao eimDao = new EimDao();
		EimUtil.fillPinYin(list);
		eimDao.saveContacts(list);
		
		EimCommonInfo commonInfo = new EimCommonInfo();
		commonInfo.setCommonKey("load_contacts");
		commonInfo.setCommonValue(Boolean.TRUE.toString());
		commonInfo.setCreateTime(new Date());
		commonInfo.setOperateTime(commonInfo.getCreateTime());
			
		eimDao.saveOrReplaceCommonInfo(commonInfo);
	}
	
	/**
	 * Every task ends here whether it succeeded or not, so the handler gets one what = 1 message
	 * per finished task.
	 */
	private void sendHandlerMsg(){
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Scans in insertion order and stops at the first entry without access, storing it in
	 * failedInitInfo; an empty list returns true and leaves failedInitInfo unchanged.
	 */
	public static boolean isInitSuccess(){
		boolean success = true;
		
		for(int j = 0; j < initResultInfos.size(); j++){
			InitResultInfo initResultInfo = initResultInfos.get(j);
			if(!initResultInfo.isEnableAccess()){
				success = false;
				failedInitInfo = initResultInfo;
				break;
			}
		}	
		
		return success;
	}

	/**
	 * Clears the results, the last failure and the task counter before a new login's tasks start.
	 */
	private static void resetLocalVariable(){
		if(initResultInfos != null){
			initResultInfos.clear();		
		}
		failedInitInfo = new InitResultInfo();
		runningTaskCount = 0;
	}
}
