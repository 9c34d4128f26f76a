/*
 * Static helpers for the messaging module: filtering and pinyin filling for contacts and groups,
 * chat time formatting, popup creation, intents that open chat, contact, review and browser
 * screens, device description strings and local helper messages. The instance methods do a staged
 * lookup of specific contacts. getContactsByIds first queries the local DAO through
 * getContactsByIdsFromLocalRunnable. It then asks the server, via loadSpecificContactsFromServer,
 * for any ids still missing, and writes the results back with saveSpecificContactsToLocalRunnable.
 * Every path ends in a "contacts_load_achieve" or "contacts_load_failed" broadcast. The stages
 * share the static isSpecificContactsLoading flag, which each one sets when it starts and clears
 * when it finishes.
 */
package com.galmetra.android.defaults.eim.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimCommonInfo;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimGroupMember;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.Comparator.GroupPinyinComparator;
import com.galmetra.android.defaults.eim.util.Comparator.PinyinComparator;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.eim.view.EimContactsInfoActivity;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.view.TamActionReviewActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.PinYinUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EimUtil {

	/**
	 * Set true when a local lookup, server load or save begins, and set false on each completion
	 * path, including the callbacks in getContactsByIds; it is a plain static field written from
	 * both the main thread and worker threads.
	 */
	public static boolean isSpecificContactsLoading = false;
	public static boolean isAllContactsLoading = false;
	
    /**
     * @Title: eimLogin
     * @Description: 登录EIM
     * @return void 返回类型
     */
    public static void eimLogin() {
        // Only delegates to the SocketManager singleton; nothing here waits for the login to
        // complete.
        SocketManager.instance().login();
    }
    
    /**
     * @Title: isNeedLoadContactsFromNet
     * @Description: 是否需要从网络加载联系人
     * @return boolean 返回类型
     */
    public static boolean isNeedLoadContactsFromNet() {
        boolean isNeedLoadContacts = false;
        EimDao eimDao = new EimDao();
        EimCommonInfo commonInfo = eimDao.getCommonInfo("load_contacts");
        List<EimContacts> contactses = eimDao.getContacts();
        // 超过一天需要重新加载
        if (contactses == null || commonInfo == null || EimUtil.getTimeDifference(commonInfo.getOperateTime()) > 86400000L) {
            isNeedLoadContacts = true;
        }
        return isNeedLoadContacts;
    }

	public static List<EimContacts> filterData(String filterStr, List<EimContacts> contactsList) {
		List<EimContacts> filterDateList = new ArrayList<EimContacts>();

		// An empty or null filter returns contactsList itself, so the sort below reorders the
		// caller's list in place. Otherwise a contact matches when the filter appears, ignoring
		// case, in the user name or in the string PinYinUtil.getFirstSpell returns for that name.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = contactsList;
		} else {
			filterDateList.clear();
			for (EimContacts contacts : contactsList) {
				String name = contacts.getUserName();
				if (name.toUpperCase().contains(filterStr.toUpperCase()) || PinYinUtil.getFirstSpell(name).toUpperCase().contains(filterStr.toUpperCase())) {
					filterDateList.add(contacts);
				}
			}
		}

		// 根据a-z进行排序源数据 
		Collections.sort(filterDateList, new PinyinComparator());
		return filterDateList;
	}

	/**
	 * 根据输入框中的值来过滤群组数据
	 * @param filterStr
	 * @param groupList
	 */
	public static List<EimGroup> groupfilterData(String filterStr, List<EimGroup> groupList) {
		// An empty filter returns groupList itself, sorted in place. The second test looks only at
		// the first character of the stored pinyin, so getPinYin must be non-empty, which
		// fillGroupPinYin ensures by storing at least "#"; a group with pinyin "kaifa" matches
		// filter "k" or "K" through that test.
		List<EimGroup> filterDateList = new ArrayList<EimGroup>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = groupList;
		} else {
			filterDateList.clear();
			for (EimGroup group : groupList) {
				String name = group.getGroupName();
				if (name.toUpperCase().contains(filterStr.toUpperCase()) || group.getPinYin().substring(0, 1).toUpperCase().contains(filterStr.toUpperCase())) {
					filterDateList.add(group);
				}
			}
		}
		// 根据a-z进行排序 
		Collections.sort(filterDateList, new GroupPinyinComparator());
		return filterDateList;
	}

	public static String getUUID() {
		// The 36-character random UUID string loses its four hyphens, leaving 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 创建popupWindow
	 * @param view
	 * @param popW
	 * @param popH
	 * @param animationRes
	 * @return
	 */
	public static PopupWindow createPopWindow(View view, int popW,int popH,int animationRes) {
		// popW and popH go straight to the constructor, so the platform's layout size constants
		// can be passed as well as pixel sizes. The window is given a non-null background and is
		// made outside-touchable, touchable and focusable before it is returned, so once shown it
		// takes key input and closes on outside touches.
		final PopupWindow mPopupWindow = new PopupWindow(view, popW, popH);
		//设置popWindow的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//设置触摸外边popWindow也可以消失
		mPopupWindow.setOutsideTouchable(true);
		//设置进入退出动画
		mPopupWindow.setAnimationStyle(animationRes);
		//刷新状态popWindow
		mPopupWindow.update();

		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		return mPopupWindow;
	}

	/**
	 * 给没有拼音的联系人填充拼音
	 * @param users
	 */
	public static void fillPinYin(List<EimContacts> users) {
		// A null list is ignored. An existing pinyin is kept when it is non-blank and
		// PinYinUtil.isStr accepts it; otherwise it becomes "#". Either way it is stored
		// lowercased, so "Zhang" becomes "zhang". Entries are modified in place.
		if(users != null) {
			for (EimContacts user : users) {
				String pinyin = user.getPinyin();
				if(StringUtils.isBlank(pinyin) || !PinYinUtil.isStr(pinyin) ){
					pinyin = "#";
				}
				user.setPinyin(pinyin.toLowerCase());
			}
		}
	}

	/**  
	 * 给群组填充拼音
	 * @param groups
	 */
	public static void fillGroupPinYin(List<EimGroup> groups) {
		if(groups != null) {
			for (EimGroup group : groups) {
				// Unlike fillPinYin, the group pinyin is always recomputed from the group name,
				// and any previously stored value is ignored.
				String pinyin = PinYinUtil.getPinYin(group.getGroupName());
				if(StringUtils.isBlank(pinyin) || !PinYinUtil.isStr(pinyin) ){
					pinyin = "#";
				}
				group.setPinYin(pinyin.toLowerCase());
			}
		}
	}

	public static String getGroupType(String type){
		// Compares against the string forms of ChatType.group and ChatType.tmp_group; null and
		// every other type fall through to the other-group label.
		if(ChatType.group.toString().equals(type)){
			return ResourcesUtils.getString(R.string.eim_group);
		}else if(ChatType.tmp_group.toString().equals(type)){
			return ResourcesUtils.getString(R.string.eim_tmp_group);
		}
		return ResourcesUtils.getString(R.string.eim_other_group);
	}


	/**
	 * 判断输入的是否为条形码（全部由数字组成）
	 * @param actionCode
	 * @return
	 */
	public static  boolean isBarcode(String actionCode){
		// Only the ASCII digits 0–9 pass. An empty string has no characters to reject and returns
		// true, and a null argument throws at toCharArray.
		String numcode = "0123456789";
		char[] charcode = actionCode.toCharArray();
		for(int i=0;i<charcode.length;i++){
			if(numcode.indexOf(charcode[i])==-1){
				return false;
			}
		}
		return true;
	}

	public static void openUrl(Context context, String url) {
		// If no installed activity handles the VIEW intent for this URI, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	public static String formatSendTime(Date sdate) {
		if(sdate == null) {
			return "";
		}
		// Days are compared as yyyy-MM-dd strings, so only the calendar date matters. Today's
		// messages get a period label chosen by hour (0–11, 12–17, 18–23) plus HH:mm, yesterday's
		// get the yesterday label plus HH:mm, and older ones keep the plain date; a message sent
		// today at 14:05 shows the afternoon label and 14:05.
		Date today = new Date();
		String yesterdayStr = DateUtil.getYesterdayDate("yyyy-MM-dd");
		String todayStr = DateUtil.formatDate(today,"yyyy-MM-dd");
		String sdateStr = DateUtil.formatDate(sdate,"yyyy-MM-dd");
		if(sdateStr.equals(todayStr)) {
			if(sdate.getHours()>=0 && sdate.getHours()<12){
				sdateStr = DateUtil.formatDate(sdate, "早上HH:mm");
			}else if( sdate.getHours()>=12 && sdate.getHours()<18){
				sdateStr = DateUtil.formatDate(sdate, "下午HH:mm");
			}else{
				sdateStr = DateUtil.formatDate(sdate, "晚上HH:mm");
			}
		} else if(sdateStr.equals(yesterdayStr)){
			sdateStr = DateUtil.formatDate(sdate, "昨天HH:mm");
		}
		return sdateStr;
	}

	// 两条消息间隔不足5分钟时不显示时间
	public static boolean needDisplayTime(Date predate, Date curdate) {
		// 300000 ms is five minutes: messages at 10:00:00 and 10:04:59 differ by 299000, so no
		// time is shown, while 10:05:00 gives exactly 300000 and shows it. A negative gap also
		// counts as under five minutes, and a null date always shows the time.
		if(predate != null && curdate != null && (curdate.getTime() - predate.getTime()) < 300000L) {
			return false;
		}
		return true;
	}

	public static List mapTransitionList(Map map) {
		// Only values are kept, in the map's own iteration order; a null map throws.
		List list = new ArrayList();
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {  
			Map.Entry entry = (Map.Entry) iter.next();  
			list.add(entry.getValue());
		}
		return list;
	}

	public static void openMessageActivity(Context context, String previous_type_name, EimRecentChatInfo newRecent) {
		// Unlike the group overloads, this one sets no group_group extra and passes the given
		// recent-chat record as is.
		Intent intent = new Intent(context, EimChatActivity.class);
		intent.putExtra("previous_type_name", previous_type_name);
		intent.putExtra("recent_info", newRecent);
		context.startActivity(intent);
	}

	/**
	 * 群聊
	 * @param context
	 * @param previous_type_name
	 * @param group
	 */
	public static void openMessageActivity(Context context, String previous_type_name, EimGroup group) {
		EimDao eimDao = new EimDao();
		// Reuses the stored recent-chat record for this group id when one exists; only if the
		// lookup returns null is a new record built from the group.
		EimRecentChatInfo recentChatInfo =	eimDao.getRecentInfoById(group.getGroupId());
		if(recentChatInfo==null){
			recentChatInfo = new EimRecentChatInfo(group);
		}
		Intent intent = new Intent(context, EimChatActivity.class);
		intent.putExtra("previous_type_name", previous_type_name);
		// group_group is set true to mark a group chat; the one-to-one overload leaves it unset.
		intent.putExtra("group_group", true);
		intent.putExtra("recent_info", recentChatInfo);
		context.startActivity(intent);
	}

	/**
	 * 进入讨论组聊天设置chargePersonid
	 * 
	 * @param context
	 * @param previous_type_name
	 * @param activityInfo
	 * @param group
	 */
	public static void openMessageActivity(Context context, String previous_type_name, ActivityInfo activityInfo, EimGroup group) {
		EimDao eimDao = new EimDao();
		EimRecentChatInfo recentChatInfo =	eimDao.getRecentInfoById(group.getGroupId());
		if(recentChatInfo==null){
			recentChatInfo = new EimRecentChatInfo(group);
		}
		Intent intent = new Intent(context, EimChatActivity.class);
		intent.putExtra("previous_type_name", previous_type_name);
		// Besides the group chat extras, this overload passes the activity's id, name, charge
		// person id, status and mircoSet, plus the group id as activity_group_id.
		// openActionReviewActivity and openContactsInfoActivity use the same key names.
		intent.putExtra("activityId", activityInfo.getActivityId());
		intent.putExtra("activityName", activityInfo.getActivityName());
		intent.putExtra("activity_charge_preson_id", activityInfo.getChargePersonid());
		intent.putExtra("activityState", activityInfo.getStatus());
		intent.putExtra("group_group", true);
		intent.putExtra("recent_info", recentChatInfo);
		intent.putExtra("activity_group_id", group.getGroupId());
		intent.putExtra("mircoSet", activityInfo.getMircoSet());
		context.startActivity(intent); 
	}

	/**
	 * 跳转到联系人信息
	 * @param context
	 * @param user_id
	 * @param user_name
	 */
	public static void openContactsInfoActivity(Context context, String user_id, String user_name, String chargePersonid, String groupId) {
		Intent intent = new Intent(context, EimContactsInfoActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("user_name", user_name);
		intent.putExtra("activity_charge_preson_id", chargePersonid);
		intent.putExtra("activity_group_id", groupId);
		context.startActivity(intent); 
	}

	public static String getUserIds(List<String> userIds) {
		String joinInfo = "";
		if(userIds != null) {
			EimDao eimDao = new EimDao();
			// Names are joined with "、" in the order the DAO returns contacts, so three found
			// contacts A, B and C give "A、B、C". Ids with no local contact add nothing, and a null
			// id list returns "".
			List<EimContacts> contactsList = eimDao.getContactsByUserIds(userIds);
			for (int i = 0; i < contactsList.size(); i++) {
				EimContacts contacts = contactsList.get(i);
				joinInfo += contacts.getUserName();
				if(i != contactsList.size() - 1) {
					joinInfo += "、";
				}
			}
		}
		return joinInfo;
	}

	/**
	 * 创建人在第一位
	 * @param contactsList
	 * @param ownerId
	 * @return
	 */
	public static List<EimContacts> sortGroumMembers(List<EimContacts> contactsList, String ownerId) {
		List<EimContacts> newMembers = new ArrayList<EimContacts>();
		// Each owner match is inserted at index 0 and every other contact is appended, so [A,
		// B(owner), C] becomes [B, A, C] while the rest keep their order. Each contact's userId
		// must be non-null.
		for(EimContacts contacts : contactsList) {
			if(contacts.getUserId().equals(ownerId)) {
				newMembers.add(0, contacts);
			} else {
				newMembers.add(contacts);
			}
		}
		return newMembers;
	}


	/**
	 * 获取当前时间与之前时间的时间差
	 * @param lastTime
	 * @return
	 */
	public static long getTimeDifference(Date lastTime) {
		Date date = new Date();
		// Positive when lastTime is in the past; a lastTime one hour ago gives about 3600000.
		// lastTime must be non-null.
		long timeDifference = date.getTime() - lastTime.getTime();
		return timeDifference;
	}

	public static String getPhoneInfo() {
		// Builds one comma-separated line of Build fields. The VERSION_CODES.BASE entry is the
		// literal 1, not a value read from Build.
		StringBuilder sb = new StringBuilder();
		sb.append("Product: " + Build.PRODUCT); 		
		sb.append(", CPU_ABI: " + Build.CPU_ABI); 		
		sb.append(", TAGS: " + Build.TAGS);  
		sb.append(", VERSION_CODES.BASE: " + 1);         
		sb.append(", MODEL: " + Build.MODEL);  
		sb.append(", SDK: " + Build.VERSION.SDK);          
		sb.append(", VERSION.RELEASE: " + Build.VERSION.RELEASE);    
		sb.append(", DEVICE: " + Build.DEVICE); 	
		sb.append(", DISPLAY: " + Build.DISPLAY); 	
		sb.append(", BRAND: " + Build.BRAND); 		
		sb.append(", BOARD: " + Build.BOARD);  
		sb.append(", FINGERPRINT: " + Build.FINGERPRINT);      		
		sb.append(", ID: " + Build.ID);  
		sb.append(", MANUFACTURER: " + Build.MANUFACTURER);       		
		sb.append(", USER: " + Build.USER);
		return sb.toString();
	}	

	public static String getDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		// Fields are joined by underscores: brand "X", model "Y" and release "9" give "X_Y_9".
		sb.append(Build.BRAND + "_");
		sb.append(Build.MODEL + "_");
		sb.append(Build.VERSION.RELEASE);
		return sb.toString();
	}

	public static EimMessage createHelperMsg(String msgContent) {
		// The helper message uses the fixed id "000001" as both sender and session, is addressed
		// to the logged-in user with the helper chat type, and is stamped with the success state
		// and the current time. ApplicationContext.getUser() must return a user.
		EimMessage msg = new EimMessage();
		msg.setMsgType(MsgType.text.toString());
		msg.setFromUserId("000001");
		msg.setToUserId(ApplicationContext.getUser().getUserId());
		msg.setToUserType(ChatType.helper.toString());
		msg.setMsgContent(msgContent);
		msg.setLoadState(EimConstants.MSG_STATE_SUCCESS);
		msg.setSendTime(new Date());
		msg.setSessionId("000001");
		return msg;
	}

    /**
     * 判断是否是群成员
     * @param groupMembersInfo
     * @param userId
     * @return 结果以来源参数为准，如果有一个为空，那么最终结果为false ，当且仅当两个参数都不为空时，最终结果才有可能为true
     */
	public static boolean isGroupMember(List<EimGroupMember> groupMembersInfo, String userId) {
		boolean result = false;
		//如果成员列表为空，说明人不在群里，那么肯定是没有权限看
		if( groupMembersInfo==null ) {
			return result;
		}
		//如果参数userId是空，直接返回false
		if( StringUtils.isBlank(userId) ){
			return result;
		}
		// Member ids are copied into a list and scanned in order. An empty members list returns
		// false at the size check, and matching uses userId.equals, so a member with a null id
		// never matches.
		List<String> memberList = new ArrayList<String>();
		for( int i=0;i<groupMembersInfo.size();i++ ){
			memberList.add(groupMembersInfo.get(i).getUserId());
		}
		//如果list的size为0,那么直接返回false
		if( memberList.size()==0 ) {
			return result;
		}
		for( int i=0;i<memberList.size();i++ ){
			if( userId.equals(memberList.get(i)) ){
				result = true;
				break;
			}
		}
		return result;
	}

    /**
     * 进入活动微评
     *
     */
	public static void openActionReviewActivity(Context context, String activityId, String group_id, String activityName,
			Boolean mircoSet) {
		// The extra keys match those the activity overload of openMessageActivity sets for the
		// same values.
		Intent intent = new Intent(context, TamActionReviewActivity.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("mircoSet", mircoSet);
		intent.putExtra("activity_group_id", group_id);
		intent.putExtra("activityName", activityName);
		context.startActivity(intent);
	}

	/**
	 * @Title: saveContactsToLocal
	 * @Description: 保存联系人列表到本地
	 * @param contactsList
	 * @return void 返回类型
	 */
	public static void saveContactsToLocal(List<EimContacts> contactsList) {
		// Pinyin is filled before saving, so stored records carry a lowercased pinyin or "#"; the
		// caller's entries are modified in place.
		EimUtil.fillPinYin(contactsList);
		EimDao eimDao = new EimDao();
		eimDao.saveContacts(contactsList);
	}
	
	/**
     * @Title: getContactsByIdsFromLocalRunnable
     * @Description: 从本地文件中获取指定用户信息
     * @return void 返回类型
     */
    public void getContactsByIdsFromLocalRunnable(final List<String> userIdList) {
    	// The flag is set on the calling thread before the worker starts. The contacts found are
    	// not handed back: only the broadcast tells listeners whether the lookup returned a
    	// non-empty list.
    	isSpecificContactsLoading = true;
        final EimDao eimDao = new EimDao();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EimContacts> specificContacts = eimDao.getContactsByUserIds(userIdList);
                if(ListUtil.isNotEmptyList(specificContacts)) {
                	IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                }else{
                    IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                }
                EimUtil.isSpecificContactsLoading = false;
            }
        }).start();
    }
    
    /**
     * @Title: getContactsByIdsFromLocalRunnable
     * @Description: 从本地文件中获取指定用户信息
     * @return void 返回类型
     */
    public void getContactsByIdsFromLocalRunnable(final List<String> userIdList, final OnGetSpecificCompleted onGetSpecificCompleted) {
    	// The query runs in doInBackground, and onPostExecute runs on the main thread, which is
    	// where the callback is invoked. A DAO exception is printed and then treated like an empty
    	// result, leading to onGetSpecificFailed.
    	isSpecificContactsLoading = true;
        final EimDao eimDao = new EimDao();
        new AsyncTask<Void, Void, List<EimContacts>>() {
            @Override
            protected List<EimContacts> doInBackground(Void... params) {
            	List<EimContacts> specificContacts = null;
				try {
					specificContacts = eimDao.getContactsByUserIds(userIdList);
				} catch (Exception e) {
					e.printStackTrace();
				}
                return specificContacts;
            }
            @Override
            protected void onPostExecute(List<EimContacts> specificContacts) {
            	super.onPostExecute(specificContacts);
            	if(ListUtil.isNotEmptyList(specificContacts)) {
            		// Result layout: index 0 is a copy of the contacts found and index 1 is the
            		// requested ids with no local contact. A request for [u1, u2, u3] where the
            		// DAO finds u1 and u3 gives [[u1's contact, u3's contact], [u2]]; a missing id
            		// requested twice appears twice.
            		List<List<?>> result = new ArrayList<List<?>>();
            		List<EimContacts> specificList = new ArrayList<EimContacts>();
            		specificList.addAll(specificContacts);
                	List<String> newUserIdList = new ArrayList<String>();
                	List<String> existUserIds = getUserIdList(specificContacts);
                	for(int i=0;i<userIdList.size();i++) {
                		String userId = userIdList.get(i);
                		if(!existUserIds.contains(userId)) {
                			newUserIdList.add(userId);
                		}
                	}
                	result.add(0, specificList);
                	result.add(1, newUserIdList);
                	onGetSpecificCompleted.onGetSpecificSuccess(result);
                } else {
                	onGetSpecificCompleted.onGetSpecificFailed();
                }
                EimUtil.isSpecificContactsLoading = false;
            }
        }.execute();
    }
    
    public List<String> getUserIdList(List<EimContacts> eimContactsList) {
    	List<String> userIdList = new ArrayList<String>();
    	// Contacts with a null or empty userId are skipped, so the result can be shorter than the
    	// input.
    	for(int i=0;i<eimContactsList.size();i++) {
    		EimContacts eimContacts = eimContactsList.get(i);
    		String userId = eimContacts.getUserId();
    		if(StringUtils.isNotEmpty(userId)) {
    			userIdList.add(userId);
    		}
    	}
    	return userIdList;
    }
    
    /**
     * Only params[0] is used. The flag is set on the worker thread in doInBackground and cleared
     * in onPostExecute before the callback runs. A service exception is logged and leaves the
     * result null, and both null and empty results call onLoadFailed.
     */
    private class LoadSpecificContactsFromServerAsyncTask extends AsyncTask<List<String>, Void, List<EimContacts>> {

    	private OnLoadCompleted onLoadCompleted;

    	public LoadSpecificContactsFromServerAsyncTask(OnLoadCompleted onLoadCompleted) {
    		this.onLoadCompleted = onLoadCompleted;
    	}

    	@Override
    	protected List<EimContacts> doInBackground(List<String>... params) {
    		isSpecificContactsLoading = true;
    		List<EimContacts> result = null;
    		try {
    			EimService service = ServiceManager.getService(EimService.class);
    			result = service.loadContactsWithPinyinByUserIds(ApplicationContext.getUser().getCorpCode(), params[0]);
    		}catch (Exception e) {
    			LoggerUtils.error("获取特定联系人失败，接口为：loadContactsWithPinyinByUserIds", e);
    		}
    		return result;
    	}

    	@Override
    	protected void onPostExecute(List<EimContacts> result) {
    		super.onPostExecute(result);
    		isSpecificContactsLoading = false;
    		if(ListUtil.isNotEmptyList(result)){
    			onLoadCompleted.onLoadSuccess(result);
    		}else{
    			onLoadCompleted.onLoadFailed();
    		}
    	}
    }
    
    /**
     * Success receives the two-element list built in the local lookup's onPostExecute: found
     * contacts first, then the missing ids.
     */
    public interface OnGetSpecificCompleted {
    	void onGetSpecificSuccess(List<List<?>> result);
        void onGetSpecificFailed();
    }
    
    /**
     * 服务端请求成功或失败后的回调操作
     *
     */
    public interface OnLoadCompleted {
    	void onLoadSuccess(List<EimContacts> eimContactsList);

    	void onLoadFailed();
    }
    
    /**
     * 保存到本地后的回调操作
     *
     */
    public interface OnSaveCompleted {
    	void onFileSaveSuccess();

    	void onFileSaveFailed();
    }

    /**
     * @Title: loadSpecificContactsFromServer 
     * @Description: 请求服务端接口，加载特定联系人信息
     * @param userIdList
     * @param onLoadCompleted 
     * @return void 返回类型
     */
	public void loadSpecificContactsFromServer(List<String> userIdList, final OnLoadCompleted onLoadCompleted){
		// Each call creates a new task because an AsyncTask instance can execute only once; the
		// callback runs on the main thread.
		new LoadSpecificContactsFromServerAsyncTask(onLoadCompleted).execute(userIdList);   
	}

	/**
     * @Title: saveSpecificContactsToLocalRunnable
     * @Description: 特定联系人信息保存到本地线程
     * @param list
     */
	public void saveSpecificContactsToLocalRunnable(final List<EimContacts> list, final OnSaveCompleted onSaveCompleted) {
		// The save runs on a plain thread, so both save callbacks run on that worker thread, not
		// the main thread. Any exception from pinyin filling, saving or onFileSaveSuccess itself
		// is caught, and the failure callback is reported in that case.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					isSpecificContactsLoading = true;
					EimUtil.fillPinYin(list);
					EimDao eimDao = new EimDao();
					eimDao.saveOrUpdateContactsList(list);
					onSaveCompleted.onFileSaveSuccess();
					isSpecificContactsLoading = false;
				} catch (Exception e) {
					e.printStackTrace();
					onSaveCompleted.onFileSaveFailed();
					isSpecificContactsLoading = false;
				}
			}
		}).start();
	}
    
    /** 
     * @Title: getContactsByIds 
     * @Description: 通过用户id集合分别从本地db或者服务端获取联系人信息
     * @param userIdList 特定用户id
     * @return void 返回类型
     * 
     * 　从本地db或者服务端获取联系人信息逻辑：
     * 　１、从本地db文件中获取联系人，如果能够获取，则发送获取成功的Intent广播。
     * 　２、如果从本地数据库获取不成功，则从服务端获取，最后保存到本地数据库中。
     * 　３、如果本地和服务端都不成功，那么发广播。
     */ 
    public void getContactsByIds(final List<String> userIdList) {
    	// Flow: a local lookup runs first. If it finds some contacts, only the missing ids go to
    	// the server. If it finds none, all ids go to the server. Whatever is gathered is saved
    	// locally, and the listeners are told the outcome by broadcast.
    	isSpecificContactsLoading = true;
    	System.out.println("====uc=从本地db文件中获取==");
    	//1、从本地db文件中获取联系人
    	getContactsByIdsFromLocalRunnable(userIdList, new OnGetSpecificCompleted() {
    		
    		@Override
    		public void onGetSpecificSuccess(List<List<?>> result) {
    			System.out.println("====uc=从本地db文件中获取成功==");
    			// These unchecked casts rely on the index 0 and index 1 layout built in the local
    			// lookup's onPostExecute.
    			final List<EimContacts> specificContacts = (List<EimContacts>) result.get(0);
            	List<String> newUserIds = (List<String>) result.get(1);
            	//2、如果还有其他联系人没有存进本地db中
                if(ListUtil.isNotEmptyList(newUserIds)) {
                	System.out.println("====uc=有一些userId没拿到==");
                	loadSpecificContactsFromServer(newUserIds, new OnLoadCompleted() {
                		@Override
                		public void onLoadSuccess(List<EimContacts> newContactsList) {
                			// Local contacts come first, then server contacts, and the merged list
                			// is saved in a single pass.
                			List<EimContacts> totalSpecificContacts = new ArrayList<EimContacts>();
                			for(int i=0;i<specificContacts.size();i++) {
                				totalSpecificContacts.add(specificContacts.get(i));
                			}
                			for(int i=0;i<newContactsList.size();i++) {
                				totalSpecificContacts.add(newContactsList.get(i));
                			}
                			saveSpecificContactsToLocalRunnable(totalSpecificContacts, new OnSaveCompleted() {
                				@Override
                				public void onFileSaveSuccess() {
                					isSpecificContactsLoading = false;
                					IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                				}
                				@Override
                				public void onFileSaveFailed() {
                					isSpecificContactsLoading = false;
                					IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                				}
                			});
                		}
                		
                		@Override
                		public void onLoadFailed() {
                			// When the server cannot supply the missing ids, only the locally
                			// found contacts are saved again, and a successful save still
                			// broadcasts "contacts_load_achieve" even though some requested ids
                			// stay unresolved.
                			saveSpecificContactsToLocalRunnable(specificContacts, new OnSaveCompleted() {
                				
                				@Override
                				public void onFileSaveSuccess() {
                					isSpecificContactsLoading = false;
                					IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                				}
                				
                				@Override
                				public void onFileSaveFailed() {
                					isSpecificContactsLoading = false;
                					IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                				}
                			});
                		}
                	});
                } else {
                	// Every requested id was found locally, so no server call or save is made.
                	System.out.println("====uc=userId全都拿到了==");
                	isSpecificContactsLoading = false;
                	IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                }
    		}
    		
    		@Override
    		public void onGetSpecificFailed() {
    			// Nothing was found locally, so every requested id goes to the server. The
    			// emptiness check inside onLoadSuccess repeats the task's own rule, because the
    			// task calls onLoadSuccess only with a non-empty list.
    			loadSpecificContactsFromServer(userIdList, new OnLoadCompleted() {
    				@Override
    				public void onLoadSuccess(List<EimContacts> eimContactsList) {
    					if(ListUtil.isNotEmptyList(eimContactsList)) {
    						saveSpecificContactsToLocalRunnable(eimContactsList, new OnSaveCompleted() {
    							@Override
    							public void onFileSaveSuccess() {
    								isSpecificContactsLoading = false;
    								IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
    							}
    							@Override
    							public void onFileSaveFailed() {
    								isSpecificContactsLoading = false;
    								IMMessageManager.instance().sendBroadcast("contacts_load_failed");
    							}
    						});
    					} else {
    						isSpecificContactsLoading = false;
    						IMMessageManager.instance().sendBroadcast("contacts_load_failed");
    					}
    				}

    				@Override
    				public void onLoadFailed() {
    					isSpecificContactsLoading = false;
    					IMMessageManager.instance().sendBroadcast("contacts_load_failed");
    				}
    			});
    		}
    	});
    }
}
