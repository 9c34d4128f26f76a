/*
 * Builds and caches the app's directory and file paths under external storage. Every getter starts
 * from getAppBasePath, which is computed once from the external storage root and a folder named
 * after the appId; setters replace any cached value. Most getters create the directory if it is
 * missing, but the database, log, knowledge and attachment getters only return a path. The
 * database path is rebuilt from the current user on every call, while the user-keyed image storage
 * path is cached after its first use.
 */
package com.galmetra.android.defaults.util;

import android.app.Activity;
import android.os.Environment;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.io.File;

public class AppFilePath  {
	private static String dbPath;
	private static String imageCachePath;
	private static String imageStoragePath;
	private static String videoPath;
	private static String logFilePath;
	private static String appBasePath;
	private static String uploadFilePath;
	private static String attachmentPath;
	
	private static String knowledgePath;
	
	public static String getAppBasePath() {
		if (appBasePath == null) {
			// Cached after the first call, so later changes to the appId or storage root are
			// ignored unless setAppBasePath replaces the value.
			appBasePath = Environment.getExternalStorageDirectory() + File.separator + getBasisPath();
		}
		return appBasePath;
	}
	
	private static String getBasisPath() {
		String AppId = ResourcesUtils.getString(R.string.appId);
		String basisPath = null;
		// If the appId resource equals appCode, the folder is just ROADBED; otherwise it is
		// ROADBED, an underscore and the appId, so appId "Demo" gives ROADBED_Demo.
		if(AppId.equals(AppConfigureConstants.appCode)){
			basisPath = AppConstants.ROADBED;
		} else {
			basisPath = AppConstants.ROADBED + "_" + AppId;
		}
		return basisPath;
	}
	
	public static void setAppBasePath(String appBasePath) {
		AppFilePath.appBasePath = appBasePath;
	}

    public static String getDbPath() {
    	// Rebuilt from the current user on every call, so a user must be present; userId 42 gives
    	// <base>/42db/tbc_app.db.
    	dbPath = getAppBasePath() + File.separator + ApplicationContext.getUser().getUserId() + "db" + File.separator + "tbc_app.db";
        return dbPath;
    }

    public static void setDbPath(String dbPath) {
        AppFilePath.dbPath = dbPath;
    }

    public static String getImageCachePath() {
    	if(imageCachePath == null){
    		imageCachePath = getAppBasePath() + File.separator + "cache" + File.separator + "img" + File.separator;
    	}
    	File file = new File(imageCachePath);
    	// mkdirs runs whenever the folder is missing, and its result is ignored.
    	if(!file.exists()){
    		file.mkdirs();
    	}
        return imageCachePath;
    }

    public static void setImageCachePath(String imageCachePath) {
        AppFilePath.imageCachePath = imageCachePath;
    }
    
    public static String getImageStoragePath() {
    	if(imageStoragePath == null){
    		// The user id is captured on the first call and kept afterwards; with no user,
    		// getUserId returns an empty string, so that segment is empty.
    		imageStoragePath = getAppBasePath() + File.separator + ApplicationContext.getUserId() + File.separator + "storage" + File.separator + "img" + File.separator;
    	}
    	File file = new File(imageStoragePath);
    	if(!file.exists()){
    		file.mkdirs();
    	}
        return imageStoragePath;
    }

    public static void setImageStoragePath(String imageStoragePath) {
    	AppFilePath.imageStoragePath = imageStoragePath;
    }

	public static String getVideoPath() {
		if (videoPath == null) {
			videoPath = getAppBasePath() + File.separator + "storage" + File.separator + "video" + File.separator;
		}
    	File file = new File(videoPath);
    	if(!file.exists()){
    		file.mkdirs();
    	}
		return videoPath;
	}
	
	public static void setVideoPath(String videoPath) {
		AppFilePath.videoPath = videoPath;
	}
    
    public static String getLogFilePath() {
    	if(logFilePath == null){
    		// Only the path is built; the log folder is not created here.
    		logFilePath = getAppBasePath() + File.separator + "cache" + File.separator + "log" + File.separator + "defaults.log";
    	}
        return logFilePath;
    }

    public static String getUploadFilePath() {
    	if(uploadFilePath == null){
    		uploadFilePath = getAppBasePath() + File.separator + "upload" + File.separator;
    	}
		File file = new File(uploadFilePath);
    	if(!file.exists()){
    		file.mkdirs();
    	}
        return uploadFilePath;
    }

    public static void setUploadFilePath(String uploadFilePath) {
    	AppFilePath.uploadFilePath = uploadFilePath;
    }
	
	public static void setLogFilePath(String logPath) {
		logFilePath = logPath;
	}
	
	public static String getKnowledgePath() {
		if (knowledgePath == null) {
			knowledgePath = getAppBasePath() + File.separator + "storage" + File.separator + "knowledge" + File.separator;
		}
		return knowledgePath;
	}
	
	public static void setKnowledgePath(String knowledgePath) {
		AppFilePath.knowledgePath = knowledgePath;
	}
	
	public static String getAttachmentPath(){
	    if (attachmentPath == null) {
            attachmentPath = getAppBasePath() + File.separator + "storage" + File.separator + "attachment" + File.separator;
        }
        return attachmentPath;
	}
	
	public static void setAttachmentPath(String attachmentPath) {
		AppFilePath.attachmentPath = attachmentPath;
	}
	
	public static void reset(){
		// Only dbPath is cleared; every other cached path survives a reset.
		dbPath = null;
	}
	
    public static String getWelcomeImagePath(Activity activity) {
    	// Returns a resource-name prefix, not a file path: the package name followed by
    	// ":drawable/guide_".
    	String welcomeImagePath = activity.getPackageName() + ":drawable/guide_";
    	return welcomeImagePath;
    }
}
