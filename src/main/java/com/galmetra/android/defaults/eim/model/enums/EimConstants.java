/*
 * Shared chat-module constants: intent extra keys, preference keys, loading and message-sending
 * states, request codes and limits. Interface fields are implicitly public static final.
 */
package com.galmetra.android.defaults.eim.model.enums;

public interface EimConstants {
	String DES_ENCRYPT_KEY = "<DES_ENCRYPT_KEY>";//des加密常用key
	String APPLICATION_PACKAGE_NAME = "com.galmetra.chat";
	String signedUrl = "signedUrl";
	
	String SP_LOGOUT = "logout";
	
	String EXTRA_LOGIN_USER = "login_user";
	String EXTRA_USER_NAME = "user_name";
	String EXTRA_USER_ID = "user_id";
	String EXTRA_MSG = "msg";
	String EXTRA_MSG_ID = "msg_id";
	String EXTRA_OWNER_ID = "owner_id";
	String EXTRA_FROM_GROUP = "group_group";
	String EXTRA_JOINED_MEMBERS = "joined_members";
	String EXTRA_IF_SELF = "f_self";
	String EXTRA_SELECTED_MEMBER = "selected_member";
	String EXTRA_SELECTED_MEMBERS = "selected_members";
	String EXTRA_RECENT_INFO = "recent_info";
	
	String EXTRA_SELECT_GROUP_MEMBER="select_group_member";
	String EXTRA_RESPONSE = "response";
	String EXTRA_RESPONSE1 = "response1";
	String PREVIOUS_TYPE_NAME = "previous_type_name";

	/**群组类型*/
	String GROUP_TYPE = "GROUP_TYPE";

	String OUT_STATE_GROUP_LIST = "groupList";
	
	String COMMON_LOAD_CONTACTS="load_contacts";
	String COMMON_HELPER="helper";
	/**
	 * 1000L*60*60*24 = 86,400,000 ms, one day. The L suffix makes the product a long.
	 */
	long LOAD_CONTACTS_INTERVAL=1000L*60*60*24;//24小时更新一次联系人
	String helperId="000001";
	String BIG_TEXT="big_text";
	String IS_SHOW_EIM_GUIDANCE_IMAGE = "is_show_eim_guidance_image";
	
	int maxselectedCount = 50;

	/**
	 * Two loading states for the group list, 1 while loading and 2 when done.
	 */
	int LOADING_GROUP = 1;
	int LOADING_GROUP_FINISH = 2;
	
	/**
	 * Boxed Integer states: loading 1, success 0, failed -1. Compare them with equals rather than
	 * ==.
	 */
	Integer MSG_STATE_LOADING = 1;  //发送消息loading状态
	Integer MSG_STATE_SUCCESS = 0;  //发送消息成功
	Integer MSG_STATE_FAILED = -1;  //发送消息失败
	
	/**
	 * Request codes 6 through 13 are all distinct, so a result can be matched to the request that
	 * started it.
	 */
	int REQUEST_CODE_ADD_GROUP = 6;
	int REQUEST_CODE_JOIN_MEMBER = 7;
	int REQUEST_CODE_USER_CHANGE_GROUP = 8;
	int REQUEST_CODE_UPDATE_CHAT_INFO = 9;
	int REQUEST_CODE_SELECT_GROUP_MEMBER = 10;
	int REQUEST_CODE_OPEN_SYSTEM_ALBUM = 11;
	int REQUEST_CODE_OPEN_CAMERA = 12;
	int SCANNIN_GREQUEST_CODE=13;
}
