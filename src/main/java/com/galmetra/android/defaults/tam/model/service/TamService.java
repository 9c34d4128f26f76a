/*
 * Declares service operations over activities, micro activities, materials, sign-ins, user scores
 * and photo walls: paged and list queries plus save, publish, mark, praise and delete calls. Each
 * paged query takes a Page and returns a Page of the same element type. Many methods take several
 * String ids in a row, so argument order is checked only by the caller, not by the compiler.
 */
package com.galmetra.android.defaults.tam.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.tam.model.domain.ActMatRel;
import com.galmetra.android.defaults.tam.model.domain.ActStage;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.domain.MaterialInfo;
import com.galmetra.android.defaults.tam.model.domain.PhotoWall;
import com.galmetra.android.defaults.tam.model.domain.PhotoWallComment;
import com.galmetra.android.defaults.tam.model.domain.TamPlusReason;
import com.galmetra.android.defaults.tam.model.domain.TestResultInfo;
import com.galmetra.android.defaults.tam.model.domain.UserScoreInfo;
import com.galmetra.android.defaults.tam.model.domain.UserScoreItem;
import com.galmetra.android.defaults.tam.model.domain.UserSignInfo;

import java.util.List;
import java.util.Map;

public interface TamService {
	
	
	public Page<MaterialInfo> loadMyCollectedMaterials(Page<MaterialInfo> page,String materialType);
	
    public List<ActStage> loadActMatRelByActivityId(String activityId);
    
    public Page<ActivityInfo> loadMyActivities(Page<ActivityInfo> activities);
    
	/**
	 * Returns a UserSignInfo, so a caller can read the saved state from the result instead of
	 * relying on the argument.
	 */
	public UserSignInfo saveSignResultV2(UserSignInfo signInfo);

	public Page<UserScoreInfo> listUserScoreInfoByActivityId(Page<UserScoreInfo> page, String activityId);
	public List<TamPlusReason> listAllPlusReason();
	/**
	 * plusRuleType is a double while the score pluScore is a String, so the score must be passed
	 * as text; userIds is a String-to-String map and the result is a list of Strings.
	 */
	public List<String> addUserScoreItem(String sessionId, String activityId, double plusRuleType, String pluScore,
			Map<String, String> userIds);
	
	/**
	 * Returns a String-to-String map rather than a single value; the caller supplies basePath
	 * alongside the micro activity id.
	 */
	public Map<String, String> createPublicNotice(String microActivityId, String basePath);
	public void markPublishedMicroActivityImportantType(String MicroActivityId,String importantType);
	
	/**
	 * collectState is a boxed Boolean, so null can be passed as well as true or false.
	 */
	public void markMaterialCollected(String MaterialId, Boolean collectState);
	
	public Page<UserScoreItem> userScorePage(Page<UserScoreItem> page, String activityId , String userId);
	
	/**
	 * Takes three String ids after the page, material, activity and user in that order; swapping
	 * any two still compiles.
	 */
	public Page<TestResultInfo> userExamRankPage(Page<TestResultInfo> page,String materialId, String activityId, String userId);
	public String savePhotoWall(PhotoWall photo);
	
	public void publishMicroActivity(String actMatRelId);
	
	/**
	 * Both deletes return a boxed Integer, which, unlike a primitive int, can be null.
	 */
	public Integer deletePhotoWallCommentById(String commentId);
	public Integer deletePhotoWallById(String wallId);

	/**
	 * Returns only a String, while saveSignResultV2 returns the whole UserSignInfo.
	 */
	public String publishSignInfoV2(LaunchSignInfo signInfo);

	/**
	 * Three String arguments in the order session, sign info, user; a swapped pair still compiles.
	 */
	public UserSignInfo findUserSign(String sessionId, String signInfoId, String userId);

	public Page<PhotoWall> listAllPhotoWall(Page<PhotoWall> page,String activityId);

	public ActivityInfo getActivityInfoById(String activityId);
	
	public List<String> listAttendUserIdByActivtityId(String activityId);

	public LaunchSignInfo getCurrentValidSignInfo(String activityId);

	public ActivityInfo findActivityInfoForSendMessage(String activityId);

	public List<ActMatRel> loadPublishedMicroActivities(String activityId);

	public void praisePhotoWall(String photoId, boolean isAddPraise);

	public List<String> loadAllAttendUserIdByActivityId(String activityId);

	/**
	 * Activity id comes first and login user id second; both are Strings, so reversing them
	 * compiles silently.
	 */
	public UserScoreInfo loadUserScoreInfoByIds(String activityId, String loginUserId);

	/**
	 * Unlike loadPublishedMicroActivities, this also takes an orgId with the activity id.
	 */
	public List<ActMatRel> listPublishedActMatRel(String activityId, String orgId);
	
	public List<ActMatRel> loadAllMicroActivities(String activityId);

	public String savePhotoWallComment(PhotoWallComment msgData);
}
