/*
 * Runs a chat screen for a one-to-one chat, a group chat or a chat tied to an activity, chosen by
 * the "previous_type_name" extra. init reads the intent extras, registers for chat broadcasts
 * through IMServiceHelper and builds the screen; onAction then routes each broadcast to a handler
 * that updates the message list or the chat info. Text, graph and picture messages all pass
 * through createMsg, appear in the list at once, are registered with IMUnAckMsgManager and are
 * sent through SocketManager. For activity chats that are not finished, a popup under the title
 * shows the newest unfinished micro-activity. That list is built from a server query started on
 * the first window focus, plus graph messages that arrive or are sent here. Leaving through
 * onBackAction writes the recent-chat entry and broadcasts so the other screens refresh.
 */
package com.galmetra.android.defaults.eim.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.common.util.ImageAlbumUtil;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.eim.ctrl.EimChatFunctionAdapter;
import com.galmetra.android.defaults.eim.ctrl.MessageAdapter;
import com.galmetra.android.defaults.eim.ctrl.PullDownLoadMoreAdapter;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGraph;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.MessageRequest;
import com.galmetra.android.defaults.eim.model.domain.MessageResponse;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.EimChatFunctionType;
import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.service.IMUnAckMsgManager;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.Bimp;
import com.galmetra.android.defaults.eim.util.ChatUtil;
import com.galmetra.android.defaults.eim.util.Comparator.GraphComparator;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.eim.util.FileUtils;
import com.galmetra.android.defaults.eim.util.ImageTool;
import com.galmetra.android.defaults.eim.util.view.EimGraphUtil;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.pdlv.PullDownListView;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.tam.model.domain.ActMatRel;
import com.galmetra.android.defaults.tam.model.domain.MaterialInfo;
import com.galmetra.android.defaults.tam.model.enums.ActivityState;
import com.galmetra.android.defaults.tam.model.enums.MicroActivityState;
import com.galmetra.android.defaults.tam.model.enums.UserAttendState;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamConstrants;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamActionManageActivity;
import com.galmetra.android.defaults.tam.view.TamDesignActivity;
import com.galmetra.android.defaults.tam.view.TamLaunchPublicNoticeActivity;
import com.galmetra.android.defaults.tam.view.TamLaunchSignActivity;
import com.galmetra.android.defaults.tam.view.TamLaunchVoteActivity;
import com.galmetra.android.defaults.tam.view.TamMyActionActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.soa.json.type.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EimChatActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner {
	/**
	 * Static, so the group id read in initDatas stays reachable after the activity is gone, and a
	 * later instance overwrites it.
	 */
	public static String actionGroupId = "";
	/**
	 * Set in initDatas from the manager ids extra and the current user. It chooses the manage or
	 * the member layout, the extra function items and which guidance image is shown.
	 */
	public static boolean isManager = false;
	/**
	 * This class only ever sets it to true, when a SIGN_IN graph arrives or is sent. While it is
	 * false, filterUnfinishedActivitiesList drops every sign-in entry from the popup list.
	 */
	public static boolean hasValidSign = true;
	private PullDownListView msgLv = null;
	private EditText msgEditText;
	private MessageAdapter msgAdapter = null;
	private boolean isVoice = false;
	private Button functionBtn;
	private Button sendBtn;
	private InputMethodManager imm;
	private TextView titleTv;
	private TextView manageBtn;
	private Button rightBtn;
	private GridView functionGridView;
	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	EimDao eimDao;
	/**
	 * The conversation on screen. It starts empty and is replaced by the "recent_info" extra, by a
	 * result from the detail screen, by group notices and by restored state. Its entity id is the
	 * target and session id of every outgoing message.
	 */
	private EimRecentChatInfo eimMainChatInfo = new EimRecentChatInfo();
	/**
	 * The newest message sent or received in this session. handleRecentInfo copies its content and
	 * time into the recent-chat entry, and a null value can stop that entry from being created.
	 */
	private EimMessage lastMsg = null;
	private boolean fromGroupActivity = false;
	/**
	 * Set just before the camera starts. It is also kept in the saved state, so the picture can
	 * still be found if the activity is recreated while the camera is open.
	 */
	String shootPicturePath;
	String activityId;
	String activityName;
	String activityState;
	private List<String> functionList;
	private boolean isAction = false;
	private Boolean mircoEimChat;
	/**
	 * The micro-activities loaded from the server. A graph whose id matches an entry's actMatId or
	 * materialId is not added to unfinishedActivities again, because getUnfinishedActivitiesList
	 * has already dealt with that list.
	 */
	private List<ActMatRel> actionReviewList;
	/**
	 * Created only when isNeedShowMsgPromptWindow is true during initDatas. The methods that add
	 * to it check the same condition first.
	 */
	private List<EimGraph> unfinishedActivities;
	/**
	 * Set only when the server load succeeds. After a failure, the next window focus starts the
	 * load again.
	 */
	private boolean isActivitiesLoaded = false;
	private PopupWindow msgPromptWindow;
	private View popView;
	/**
	 * Records that the popup was asked for while the guidance image covered the screen. The
	 * guidance click handler then shows the popup.
	 */
	private boolean isShowWindow = false;
	private String managerIds;
	private RelativeLayout titleView;
	private ImageView guidanceImage;
	
	/**
	 * mContext and mPageName are handed to the analytics agent in onResume and onPause.
	 */
	private Context mContext = this;
	private String mPageName = getClass().getName();

	/**
	 * setContentView has to come before initDatas, because initDatas looks up the title layout
	 * that anchors the popup. initComponents comes last, because it reads functionList, isManager
	 * and eimMainChatInfo, which initDatas sets.
	 */
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.eim_chat);
		initDatas();
		initComponents();
	}

	/**
	 * Reads every intent extra into fields, subscribes to chat broadcasts, and prepares the popup
	 * state when this is an unfinished activity chat.
	 */
	private void initDatas() {
		Intent intent = getIntent();
		mircoEimChat = intent.getBooleanExtra("mircoSet",
				false);
		activityId = intent.getStringExtra("activityId");
		activityName = intent.getStringExtra("activityName");
		activityState = intent.getStringExtra("activityState");
		actionGroupId = intent.getStringExtra("activity_group_id");
		managerIds = intent.getStringExtra("activity_charge_preson_id");
		isManager = TamUtil.isManager(managerIds,ApplicationContext
				.getUser().getUserId());
		eimDao = new EimDao();
		// The default empty EimRecentChatInfo is replaced only when the extra is present. Without
		// it, the chat info keeps no entity id or name.
		EimRecentChatInfo recentInfoStr = ((EimRecentChatInfo) getIntent()
				.getSerializableExtra("recent_info"));
		if (recentInfoStr != null) {
			eimMainChatInfo = (EimRecentChatInfo) recentInfoStr;
		}
		fromGroupActivity = getIntent().getBooleanExtra("group_group", false);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		addIMActions();
		// The popup and its anchor are prepared only for activity chats that are not finished.
		// Elsewhere, msgPromptWindow and unfinishedActivities stay null.
		if (isNeedShowMsgPromptWindow()) {
			titleView = (RelativeLayout) findViewById(R.id.eim_chat_title_layout);
			initMsgPromptWindow();
			unfinishedActivities = new ArrayList<EimGraph>();
		}
		// Every chat offers album and photo. Manager activity chats add more items in
		// initActionTypeComponents, which runs before initFunctionGridview creates the adapter
		// from this list.
		functionList = new ArrayList<String>();
		functionList.add(EimChatFunctionType.album.name());
		functionList.add(EimChatFunctionType.photo.name());
	}

	/**
	 * Each action string here has a branch in onAction, so adding an action needs a matching
	 * branch there. disconnect in onDestroy ends the subscription.
	 */
	private void addIMActions() {
		List<String> actions = new ArrayList<String>();
		actions.add("com.galmetra.chat.action.update.unread.message");
		actions.add("com.galmetra.chat.action.update.msg.send.back");
		actions.add("com.galmetra.chat.action.msg.unack_timeout");
		actions.add("com.galmetra.chat.action.leave.group.back");
		actions.add("com.galmetra.chat.action.join.group.notify");
		actions.add("com.galmetra.chat.action.leave.group.notify");
		actions.add("com.galmetra.chat.action.removed.from.group.notify");
		actions.add("com.galmetra.chat.action.update.group.name.notify");
		actions.add("action_add_score_notify");
		actions.add("com.galmetra.chat.action.update.net.state");
		imServiceHelper.connect(this, actions, Integer.MAX_VALUE, this);
	}

	private void initComponents() {
		initBaseComponents();
		String previousType = getIntent().getStringExtra("previous_type_name");
		// Six source screens lead to the plain chat setup and TamMainActivity leads to the
		// activity setup. The function grid is built whenever the extra exists, even if it matches
		// neither case.
		if (previousType != null) {
			if (previousType.equals(PreviousType.EimMainActivity.toString())
					|| previousType
							.equals(PreviousType.EimSelectContactsActivity.toString())
					|| previousType
							.equals(PreviousType.EimSelectGroupActivity.toString())
					|| previousType
							.equals(PreviousType.EimContactsInfoActivity.toString())
					|| previousType
							.equals(PreviousType.TamActionReviewActivity.toString())
					|| previousType
							.equals(PreviousType.TamActivityDetailActivity.toString())) {
				initChatTypeComponents();
			} else if (previousType.equals(PreviousType.TamMainActivity
					.toString())) {
				isAction = true;
				initActionTypeComponents();
			}
			initFunctionGridview();
		}
		initGuidanceImage();

	}
	/**
	 * A per-user preference records which guidance images have been seen. "2" means neither; "0"
	 * means the manager image was seen; "1" means the member image was seen; two comma-joined
	 * values mean both. Example: a manager with "2" sees the manager image, and a click stores
	 * "0". As a member later, they see the member image, and a click stores "0,1", so nothing
	 * shows again. With no stored value nothing is shown. Only activity chats show guidance.
	 */
	private void initGuidanceImage() {
		guidanceImage = (ImageView) findViewById(R.id.eim_guidance_image);
		if(!StringUtils.isBlank(activityId)){
			final String isShowGuidanceString = SharedPreferenceUtils.getMemory(
					ApplicationContext.getUserId(), "2", String.class);
			if(isShowGuidanceString!=null){
				if(isShowGuidanceString.equals("2")){
					guidanceImage.setVisibility(View.VISIBLE);
					if(EimChatActivity.isManager){
						guidanceImage.setImageBitmap(ImageTool.getBitmap(EimChatActivity.this,
								R.drawable.eim_guidance_manage_image));
					}else{
						guidanceImage.setImageBitmap(ImageTool.getBitmap(EimChatActivity.this,
								R.drawable.eim_guidance_common_image));
					}
				}else{
					String guidanceAry[]=isShowGuidanceString.split(",");
					// both guidance images have already been shown
					if(guidanceAry!=null&&guidanceAry.length>=2){
						return;
					}
					// With one value stored, only the image not yet seen is shown, and only when
					// the user's current role matches it. Otherwise the image stays hidden.
					if(guidanceAry[0].equals("0")){
						if(!EimChatActivity.isManager){
							guidanceImage.setVisibility(View.VISIBLE);
							guidanceImage.setImageBitmap(ImageTool.getBitmap(EimChatActivity.this,
									R.drawable.eim_guidance_common_image));
						}
					}else if(guidanceAry[0].equals("1")){
						if(EimChatActivity.isManager){
							guidanceImage.setVisibility(View.VISIBLE);
							guidanceImage.setImageBitmap(ImageTool.getBitmap(EimChatActivity.this,
								R.drawable.eim_guidance_manage_image));
						}
					}
				}
			}
			// The handler uses the value read when the screen was built, not a fresh read. It
			// computes the next state from that value and the current role.
			guidanceImage.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					guidanceImage.setVisibility(View.GONE);
					String showGuidanceString=null;
					// The first dismissal stores the role whose image was just shown. A later
					// dismissal appends the other role's value.
					if(isShowGuidanceString.equals("2")){
						if(isManager){
							showGuidanceString="0";
						}else{
							showGuidanceString="1";
						}
					}else{
						String guidanceAry[]=isShowGuidanceString.split(",");
						if(guidanceAry!=null&&guidanceAry.length>=2){
							return;
						}
						if(guidanceAry[0].equals("0")){
							showGuidanceString=isShowGuidanceString+",1";
						}else if(guidanceAry[0].equals("1")){
							showGuidanceString=isShowGuidanceString+",0";
						}
					}
					// After the guidance is closed, the popup that isShowGuidanceImage put off is
					// shown.
					SharedPreferenceUtils.setMemory(ApplicationContext.getUserId(), showGuidanceString);
					if(isShowWindow){
						showMsgPromptWindow();
					}
				}
				
			});
		}
	}
	
	/**
	 * Decides whether the popup can appear now. If the guidance image is on screen, the request is
	 * only recorded, and the guidance click handler shows the popup later.
	 */
	private void isShowGuidanceImage(){
		if(guidanceImage.isShown()){
			isShowWindow = true;
		}else{
			showMsgPromptWindow();
		}
	}

	/**
	 * Views shared by every chat type are bound here. functionGridView must be found before
	 * setFunction attaches its item listener.
	 */
	private void initBaseComponents() {
		TextView returnBtn = (TextView) findViewById(R.id.return_btn);

		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackAction();
			}
		});
		titleTv = (TextView) findViewById(R.id.eim_chat_title_tv);
		rightBtn = (Button) findViewById(R.id.eim_chat_right_btn);
		manageBtn = (TextView) findViewById(R.id.eim_chat_right_text_btn);
		functionGridView = (GridView) findViewById(R.id.eim_chat_bottom_function_gridview);

		initVoiceBtn();
		initFunctionBtn();
		initEditText();
		initSendBtn();
		setFunction();
	}

	/**
	 * 初始化单聊或群聊界面
	 */
	private void initChatTypeComponents() {
		titleTv.setText(eimMainChatInfo.getName());
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToChatDetail();
			}
		});
		loadChatMsgList();
	}

	/**
	 * 初始化活动消息界面
	 */
	private void initActionTypeComponents() {
		titleTv.setText(activityName);
		if (isManager) {
			rightBtn.setVisibility(View.GONE);
			manageBtn.setVisibility(View.VISIBLE);
			manageBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					jumpToActionsManager();
				}
			});
			initPlanBtn();
			// Sign, vote and notice can only be started while the activity is not finished.
			if(!ActivityState.FINISHED.name().equals(activityState)){
				functionList.add(EimChatFunctionType.sign.name());
				functionList.add(EimChatFunctionType.vote.name());
				functionList.add(EimChatFunctionType.notice.name());
			}
			CloudSetting cloudSetting =  ApplicationContext.cloudSetting;
			// The wall item needs a cloud setting whose projection flag is non-null and true; a
			// null setting or a null flag hides it.
			if(cloudSetting != null && cloudSetting.getEnabledProjection() != null && cloudSetting.getEnabledProjection()){
			functionList.add(EimChatFunctionType.wall.name());
			}
		} else {
			manageBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					jumpToMyActions();
				}
			});
			initReviewBtn();
		}
		loadChatMsgList();
	}

	/**
	 * 初始化功能面板
	 */
	private void initFunctionGridview() {
		EimChatFunctionAdapter functionAdapter = new EimChatFunctionAdapter(
				functionList);
		functionGridView.setAdapter(functionAdapter);
	}

	/**
	 * 跳转到我的活动
	 */
	private void jumpToMyActions() {
		Intent intent = new Intent();
		intent.putExtra("activityId", activityId);
		intent.putExtra("activity_charge_preson_id", managerIds);
		intent.putExtra("activity_group_id", actionGroupId);
		intent.putExtra("activityName", activityName);
		intent.setClass(this, TamMyActionActivity.class);
		intent.putExtra("mircoSet", mircoEimChat);
		startActivity(intent);
	}

	/**
	 * 跳转到活动管理
	 */
	private void jumpToActionsManager() {
		Intent intent = new Intent();
		intent.putExtra("activityId", activityId);
		intent.putExtra("activityName", activityName);
		intent.putExtra("activity_charge_preson_id", managerIds);
		intent.putExtra("activity_group_id", actionGroupId);
		intent.putExtra("isManager", isManager);
		intent.setClass(this, TamActionManageActivity.class);
		intent.putExtra("mircoSet", mircoEimChat);
		startActivity(intent);
	}

	/**
	 * 跳转到聊天设置
	 */
	private void jumpToChatDetail() {
		Intent intent = new Intent(this, EimChatDetailActivity.class);
		intent.putExtra("recent_info", eimMainChatInfo);
		intent.putExtra("activity_charge_preson_id", managerIds);
		startActivityForResult(intent, EimConstants.REQUEST_CODE_UPDATE_CHAT_INFO);
	}

	/**
	 * 跳转到活动设计
	 */
	private void jumpToActionDesign() {
		Intent intent = new Intent(this, TamDesignActivity.class);
		intent.putExtra("activityId", activityId);
		startActivityForResult(intent, TamConstrants.PUBLISH_MICRO_ACT_CODE);
	}

	/**
	 * 跳转到活动点评
	 */
	private void jumpToActionReview() {
		EimUtil.openActionReviewActivity(this, activityId, actionGroupId,
				activityName, mircoEimChat);
	}

	/**
	 * 跳转到发起签到界面
	 */
	private void jumpToLaunchSign() {
		Intent intent = new Intent();
		intent.putExtra("activityId", activityId);
		intent.setClass(this, TamLaunchSignActivity.class);
		startActivityForResult(intent, TamConstrants.LAUNCH_SIGN_IN_CODE);
	}

	/**
	 * 跳转到发起投票界面
	 */
	private void jumpToLaunchVote() {
		Intent intent = new Intent();
		intent.putExtra("activityId", activityId);
		intent.setClass(this, TamLaunchVoteActivity.class);
		startActivityForResult(intent, TamConstrants.LAUNCH_VOTE_CODE);
	}
	
	/**
	 * 跳转到发起公告界面
	 */
	private void jumpToLaunchNotice() {
		Intent intent = new Intent();
		intent.putExtra("activityId", activityId);
		intent.setClass(this, TamLaunchPublicNoticeActivity.class);
		startActivityForResult(intent, TamConstrants.LAUNCH_PUBLIC_NOTICE_CODE);
	}
	
	/**
	 * 跳转到扫描上墙界面
	 */
	private void jumpToScanWall() {
		Intent intent = new Intent();
		intent.setClass(this, QrcodeMainActivity.class);
		intent.putExtra("activityId", activityId);
		startActivityForResult(intent, TamConstrants.SCAN_WALL_CODE);
	}

	/**
	 * 消息列表初始化
	 */
	private void loadChatMsgList() {
		// The adapter receives the activity ids, so the messages can tie graph clicks to this
		// activity.
		msgLv = (PullDownListView) findViewById(R.id.chatMsgLv);
		msgAdapter = new MessageAdapter(this, msgLv, activityId, activityName,
				managerIds, actionGroupId);
		msgAdapter.setEimMainChatInfo(eimMainChatInfo);
		msgAdapter
				.setOnLoadMoreAfterListener(new PullDownLoadMoreAdapter.OnLoadMoreAfterListener() {
					// currentItemCount is 0 only before the first load, which scrolls to the
					// newest message. Later loads add older messages above. Selecting newCount -
					// oldCount keeps the earlier top row on screen. Example: 20 shown, 20 more
					// loaded, so the count is 40 and setSelection(20) lands on the old first row.
					@Override
					public void run() {
						// 首次加载后滚动到底部
						if(msgAdapter.currentItemCount == 0){
							scrollToBottomListItem();
							msgAdapter.currentItemCount = msgAdapter.getCount();
						}else{
							//加载完数据后 选到选上次看到的最新的消息行
							msgLv.setSelection(msgAdapter.getCount() - msgAdapter.currentItemCount);
							msgAdapter.currentItemCount =  msgAdapter.getCount();
						}
					}
				});
		// Only pulling down, which loads older messages, is enabled. Pull-up loading is off.
		msgLv.setPullRefreshEnable(true);
		msgLv.setPullLoadEnable(false);
		msgLv.setPullDownListViewListener(msgAdapter
				.getPullDownListViewListener());
		msgLv.setAdapter(msgAdapter);
		// Starts the first page load, which then fires the listener set above.
		msgAdapter.updatePageData(true);
	}

	/**
	 * 初始化布置活动按钮
	 */
	private void initPlanBtn() {
		Button planBtn = (Button) findViewById(R.id.eim_chat_bottom_manager_plan_btn);
		planBtn.setVisibility(View.VISIBLE);
		planBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToActionDesign();
			}
		});
	}

	/**
	 * 初始化活动点评按钮
	 */
	private void initReviewBtn() {
		Button reviewBtn = (Button) findViewById(R.id.eim_chat_bottom_action_review_btn);
		reviewBtn.setVisibility(View.VISIBLE);
		reviewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToActionReview();
			}
		});
	}

	/**
	 * 初始化发语音按钮
	 */
	private void initVoiceBtn() {
		final Button recordingBtn = (Button) findViewById(R.id.eim_recording_btn);
		final Button voiceOrTextBtn = (Button) findViewById(R.id.voiceOrTextBtn);

		voiceOrTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap swaps between the record button and the text field and changes the
				// toggle's background to match.
				isVoice = !isVoice; // 状态改变
				if (isVoice) { // 语音
					voiceOrTextBtn.setBackgroundResource(R.drawable.eim_kb_btn_bg);
					recordingBtn.setVisibility(View.VISIBLE);
					msgEditText.setVisibility(View.GONE);
				} else {
					voiceOrTextBtn.setBackgroundResource(R.drawable.eim_voice_btn_bg);
					recordingBtn.setVisibility(View.GONE);
					msgEditText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 功能按钮点击事件
	 */
	private void initFunctionBtn() {
		functionBtn = (Button) findViewById(R.id.eim_chat_bottom_function_btn);
		functionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The keyboard is hidden first, so it does not cover the grid being shown.
				if (imm != null) {
					imm.hideSoftInputFromWindow(functionBtn.getWindowToken(), 0);
				}
				if (functionGridView.getVisibility() == View.GONE) {
					functionGridView.setVisibility(View.VISIBLE);
				} else {
					functionGridView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initEditText() {
		msgEditText = (EditText) findViewById(R.id.eim_chat_msg_et);
		msgEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
				// Any edit scrolls to the newest message, so the conversation stays visible while
				// typing.
				scrollToBottomListItem();
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Whitespace-only text counts as blank, so the function button returns in place of
				// send.
				if (StringUtils.isBlank(editable.toString())) {
					sendBtn.setVisibility(View.GONE);
					functionBtn.setVisibility(View.VISIBLE);
				} else {
					sendBtn.setVisibility(View.VISIBLE);
					functionBtn.setVisibility(View.GONE);
				}
			}
		});
		msgEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still take the touch for focus and the cursor.
				// The tap also closes the function grid.
				functionGridView.setVisibility(View.GONE);
				return false;
			}
		});
	}

	private void initSendBtn() {
		sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = msgEditText.getText().toString();
				// Blank or whitespace-only input is not sent.
				if (!StringUtils.isBlank(msg)) {
					sendTextMessage(msg);
				}
			}
		});
	}

	/**
	 * Order matters: the message goes into the list as loading and is registered as unacknowledged
	 * before it is sent. A timeout broadcast can then mark it failed, and the send-back broadcast
	 * can mark it sent. Clearing the field triggers afterTextChanged, which brings the function
	 * button back. Any exception is printed, and the steps after it are skipped.
	 */
	private void sendTextMessage(String msgContent) {
		try {
			if (msgContent != null) {
				EimMessage msg = createMsg(msgContent, MsgType.text.toString());
				addMsgListItem(msg);
				IMUnAckMsgManager.instance().add(msg);
				MessageRequest msgReq = new MessageRequest(msg);
				SocketManager.instance().sendMessage(
						5, msgReq);
				msgEditText.setText("");
				lastMsg = msg;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addMsgListItem(EimMessage msg) {
		// 添加到页面消息列表
		msgAdapter.addMessage(msg);
		scrollToBottomListItem();
	}

	/**
	 * Only temporary groups are checked. Sending stays disabled while the group is missing from
	 * the local store, which onAction checks after a removed-from-group notice. Every other chat
	 * type is always enabled.
	 */
	private void updateSendState() {
		if (ChatType.tmp_group.toString().equals(
				eimMainChatInfo.getEntityType())) {
			EimDao dao = new EimDao();
			EimGroup eimGroup = dao
					.getGroupById(eimMainChatInfo.getEntityId());
			if (eimGroup == null) {
				sendBtn.setEnabled(false);
				functionBtn.setEnabled(false);
			} else {
				sendBtn.setEnabled(true);
				functionBtn.setEnabled(true);
			}
		} else {
			sendBtn.setEnabled(true);
			functionBtn.setEnabled(true);
		}
	}

	/**
	 * Every outgoing message starts in the loading state, with the current time, the current user
	 * as sender, and the chat's entity id as target and session.
	 */
	private EimMessage createMsg(String msgContent, String msgType) {
		EimMessage msg = new EimMessage();
		msg.setMsgType(msgType);
		msg.setFromUserId(ApplicationContext.getUser().getUserId());
		msg.setToUserId(eimMainChatInfo.getEntityId());
		msg.setToUserType(eimMainChatInfo.getEntityType());
		msg.setMsgContent(msgContent);
		msg.setLoadState(EimConstants.MSG_STATE_LOADING);
		msg.setSendTime(new Date());
		msg.setSessionId(eimMainChatInfo.getEntityId());
		return msg;
	}

	/**
	 * Finds the first list message whose client id matches the server reply. It copies in the
	 * server id and send time, marks it sent, redraws and saves it. If no message matches, nothing
	 * changes.
	 */
	private void updateSendBack(Intent intent) {
		String responseStr = intent.getStringExtra("response");
		MessageResponse backMsgRep = JsonUtil.toObject(
				responseStr, MessageResponse.class);
		List<EimMessage> msgList = msgAdapter.itemList;
		for (EimMessage msg : msgList) {
			if (msg.getClientId().equals(backMsgRep.getClientId())) {
				msg.setSendTime(backMsgRep.getSendTime());
				msg.setServerId(backMsgRep.getServerId());
				msg.setLoadState(EimConstants.MSG_STATE_SUCCESS);
				msgAdapter.notifyDataSetChanged();
				eimDao.saveOrUpdateMessage(msg);
				break;
			}
		}
	}

	/**
	 * The graph travels as its JSON form in the message content, with the same list,
	 * unacknowledged and socket steps as a text message.
	 */
	private void sendGraphMsg(EimGraph eimGraph) {
		String msgContent = JsonUtil.toJson(eimGraph);
		EimMessage msg = createMsg(msgContent, MsgType.graph.toString());
		addMsgListItem(msg);
		IMUnAckMsgManager.instance().add(msg);
		MessageRequest msgReq = new MessageRequest(msg);
		SocketManager.instance().sendMessage(5,
				msgReq);
		lastMsg = msg;
	}

	/**
	 * Each grid item is an enum name string, matched against the known function types. Any tap
	 * closes the grid, even for an unknown item.
	 */
	private void setFunction() {
		functionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String functionType = (String) parent.getItemAtPosition(position);
				if (EimChatFunctionType.album.name().equals(functionType)) {
					openSystemAlbum();
				} else if (EimChatFunctionType.photo.name().equals(functionType)) {
					openCamera();
				} else if (EimChatFunctionType.sign.name().equals(functionType)) {
					jumpToLaunchSign();
				} else if (EimChatFunctionType.vote.name().equals(functionType)) {
					jumpToLaunchVote();
				} else if (EimChatFunctionType.notice.name().equals(functionType)) {
					jumpToLaunchNotice();
				} else if (EimChatFunctionType.wall.name().equals(functionType)) {
					jumpToScanWall();
				}
				functionGridView.setVisibility(View.GONE);
			}
		});
	}

	private void openSystemAlbum() {
		Intent picture = new Intent(Intent.ACTION_PICK,
				(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		startActivityForResult(picture, EimConstants.REQUEST_CODE_OPEN_SYSTEM_ALBUM);

	}

	/**
	 * The camera writes its output to this timestamped path. onActivityResult uses the same path
	 * when it returns with REQUEST_CODE_OPEN_CAMERA.
	 */
	private void openCamera() {
		Intent camera = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds plus ".jpg" under the image storage
		// folder. The same path is read again when the camera result comes back.
		shootPicturePath = AppFilePath.getImageStoragePath()
				+ String.valueOf(System.currentTimeMillis()) + ".jpg";
		File file = new File(shootPicturePath);
		Uri uri = Uri.fromFile(file);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(camera, EimConstants.REQUEST_CODE_OPEN_CAMERA);
	}

	/**
	 * The broadcast carries the id of the message that was not acknowledged in time, and the
	 * adapter marks that message failed.
	 */
	private void onMsgUnAckTimeout(Intent intent) {
		String msgId = intent.getStringExtra("msg_id");
		msgAdapter.updateItemState(msgId, EimConstants.MSG_STATE_FAILED);
	}

	private void scrollToBottomListItem() {
		// Asks for a row past the last adapter item, so the list shows its newest messages.
		msgLv.setSelection(msgAdapter.getCount() + 1);
	}

	/**
	 * 保存最近会话信息
	 */
	private void handleRecentInfo() {
		// Decides whether the recent-chat list gets an entry. If none is stored, a one-to-one chat
		// with no message this session is skipped. So is a chat opened from the group list that
		// has no message, is not pinned and has no last content. Otherwise, or when an entry
		// already exists, the last content and time come from lastMsg, the unread count is reset
		// to 0, and activity chats are tagged "tam". The early return also skips both refresh
		// broadcasts.
		EimRecentChatInfo oldInfo = eimDao.getRecentInfoById(eimMainChatInfo
				.getEntityId());
		if (oldInfo == null) {
			if ((ChatType.user.toString().equals(
					eimMainChatInfo.getEntityType()) && lastMsg == null)
					|| (fromGroupActivity && lastMsg == null
							&& !eimMainChatInfo.getIsTop() && StringUtils
								.isBlank(eimMainChatInfo.getLastContent()))) {
				return;
			} else {
				if (lastMsg != null) {
					String msgContent = ChatUtil.formatLastContent(lastMsg);
					eimMainChatInfo.setLastContent(msgContent);
					eimMainChatInfo.setLastTime(lastMsg.getSendTime());
				}
				eimMainChatInfo.setUnReadCount(0);
				if (isAction) {
					eimMainChatInfo.setEntitySource("tam");
				}
				eimDao.saveOrUpdateRecentInfo(eimMainChatInfo);
			}
		} else {
			if (lastMsg != null) {
				String msgContent = ChatUtil.formatLastContent(lastMsg);
				eimMainChatInfo.setLastContent(msgContent);
				eimMainChatInfo.setLastTime(lastMsg.getSendTime());
			}
			eimMainChatInfo.setUnReadCount(0);
			if (isAction) {
				eimMainChatInfo.setEntitySource("tam");
			}
			eimDao.saveOrUpdateRecentInfo(eimMainChatInfo);
		}
		IMMessageManager.instance().sendBroadcast(
				"com.galmetra.chat.action.update_recent");
		IMMessageManager.instance().sendBroadcast("action_unread_msg_count_changed");
	}

	/**
	 * 更新未读消息
	 */
	private void updateUnreadMessage() {
		// The unread messages for this chat are fetched from the message manager. If there are
		// none, nothing changes.
		List<EimMessage> unreadMsgList = IMMessageManager.instance()
				.getUnreadMsgList(eimMainChatInfo.getEntityId());
		if (unreadMsgList == null || unreadMsgList.size() == 0) {
			return;
		}
		// The last unread message becomes lastMsg. In group chats its content is prefixed with the
		// sender's name when that contact is known locally.
		EimMessage lMsg = unreadMsgList.get(unreadMsgList.size() - 1);
		lastMsg = new EimMessage(lMsg);
		String msgContent = ChatUtil.formatLastContent(lMsg);
		if (ChatType.user.toString().equals(lMsg.getToUserType())) {
			lastMsg.setMsgContent(msgContent);
		} else {
			EimContacts contacts = eimDao.getContactByUserId(lMsg
					.getFromUserId());
			if (contacts != null) {
				lastMsg.setMsgContent(ResourcesUtils.getString(
						R.string.last_content, contacts.getUserName(),
						msgContent));
			} else {
				lastMsg.setMsgContent(msgContent);
			}
			// Runs only in non-user chats. Each incoming graph message is parsed and given the
			// message's send time, so sorting places it correctly. Graphs already present in the
			// server list are skipped, and the popup is then refreshed.
			if(isNeedShowMsgPromptWindow()){
				for(int i=0;i<unreadMsgList.size();i++){
					if(MsgType.graph.name().equals(unreadMsgList.get(i).getMsgType())){
						EimGraph eimGraph = JsonUtil.toObject(unreadMsgList.get(i).getMsgContent(),EimGraph.class);
						if(eimGraph!=null){
							eimGraph.setPublishTime(unreadMsgList.get(i).getSendTime());
							if("SIGN_IN".equals(eimGraph.getFlag())){
								hasValidSign = true;
							}
							boolean isExit = false;
							if(!ListUtil.isEmptyList(actionReviewList)){
								for(int j=0;j<actionReviewList.size();j++){
									String graphId = eimGraph.getRes1();
									ActMatRel action = actionReviewList.get(j);
									if(StringUtils.isNotBlank(graphId) && action != null && (graphId.equals(action.getActMatId()) || graphId.equals(action.getMaterialId()))){
										isExit = true;
										break;
									}
								}
							}
							if(!isExit){
								unfinishedActivities.add(eimGraph);
							}
						}
					}
				}
				isShowGuidanceImage();
			}
		}
		// All unread messages are added to the list, whatever the chat type.
		msgAdapter.addUnreadMsgList(unreadMsgList);
		scrollToBottomListItem();
	}

	/**
	 * Only a non-null "recent_info" result replaces the current chat info and title.
	 */
	private void refreshRecentInfo(Intent data) {
		EimRecentChatInfo recentInfoStr = ((EimRecentChatInfo) data.getSerializableExtra("recent_info"));
		if (recentInfoStr != null) {
			eimMainChatInfo = (EimRecentChatInfo) recentInfoStr;
			initTitle();
		}
	}

	/**
	 * The adapter gets the new chat info and a fresh Page and reloads from the start. This
	 * one-shot listener scrolls to the bottom once and then removes itself, replacing the listener
	 * set in loadChatMsgList.
	 */
	private void updateMsgList() {
		msgAdapter.setEimMainChatInfo(eimMainChatInfo);
		msgAdapter.setPage(new Page<EimMessage>());
		msgAdapter.updatePageData(true);
		// When the adapter reports no messages right after the reload call, lastMsg is cleared, so
		// handleRecentInfo does not keep content from before the change.
		if (msgAdapter.getCount() == 0) {
			lastMsg = null;
		}
		msgAdapter.setOnLoadMoreAfterListener(new PullDownLoadMoreAdapter.OnLoadMoreAfterListener() {
			@Override
			public void run() {
				scrollToBottomListItem();
				msgAdapter
						.setOnLoadMoreAfterListener(null);
			}
		});
	}

	/**
	 * "response1" carries the notice message and "response" the updated chat info. Both are
	 * applied only when the notice's group id is this chat's entity id; notices for other groups
	 * are ignored.
	 */
	private void handleNotifyMsg(Intent intent) {
		String msgStr = intent.getStringExtra("response1");
		EimMessage msg = JsonUtil.toObject(msgStr,
				EimMessage.class);
		if (eimMainChatInfo.getEntityId().equals(msg.getFromGroupId())) {
			addMsgListItem(msg);
			String groupStr = intent.getStringExtra("response");
			eimMainChatInfo = JsonUtil.toObject(
					groupStr, EimRecentChatInfo.class);
		}
	}

	/**
	 * Each subscribed broadcast is sent to its handler. Removal from a group also refreshes the
	 * title and rechecks whether sending is allowed.
	 */
	@Override
	public void onAction(String action, Intent intent,
			BroadcastReceiver broadcastReceiver) {
		System.out.println("===EimChatActivity.onAction==" + action);
		if (action.equals("com.galmetra.chat.action.update.unread.message")) {
			updateUnreadMessage();
		} else if (action.equals("com.galmetra.chat.action.update.msg.send.back")) {
			updateSendBack(intent);
		} else if (action.equals("com.galmetra.chat.action.msg.unack_timeout")) {
			onMsgUnAckTimeout(intent);
		} else if (action.equals("com.galmetra.chat.action.leave.group.back")) {
			String responseStr = intent.getStringExtra("response");
			EimRequestResponse responseMsg = (EimRequestResponse) JsonUtil
					.toObject(responseStr, EimRequestResponse.class);
			// The screen closes only when the leave-group reply is not an error.
			if (!responseMsg.isError()) {
				this.finish();
			}
		} else if (action.equals("com.galmetra.chat.action.join.group.notify")
				|| action.equals("com.galmetra.chat.action.leave.group.notify")
				|| action.equals("com.galmetra.chat.action.update.group.name.notify")
				|| action.equals("action_add_score_notify")) {
			handleNotifyMsg(intent);
		} else if (action.equals("com.galmetra.chat.action.removed.from.group.notify")) {
			handleNotifyMsg(intent);
			initTitle();
			updateSendState();
		} else if (action.equals("com.galmetra.chat.action.update.net.state")) {
			// A network-state broadcast shows a short message only when the device is
			// disconnected.
			if (!NetUtils.isNetworkConnected()) {
				ActivityUtils.showShortMessage(R.string.link_failed);
			}
		}
	}

	private void initTitle() {
		titleTv.setText(eimMainChatInfo.getName());
	}

	@Override
	public void onIMServiceConnected() {

	}

	/**
	 * The message is shown at once with its local path and empty content. In the background, the
	 * picture is compressed and saved under the name between the last "/" and the last "." (for
	 * example "/a/b/photo.jpg" gives "photo"), then uploaded. On success, the returned "signedUrl"
	 * becomes the content, and the message is sent, refreshed in the list and saved. On an
	 * IOException or a null map nothing is sent.
	 */
	private void sendPicMessage(final String picPath) {
		final EimMessage msg = createMsg("", MsgType.pic.toString());
		msg.setPicLocalPath(picPath);
		addMsgListItem(msg);
		IMUnAckMsgManager.instance().add(msg);
		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				Map<String, String> map = null;
				try {
					Bitmap uploadPic = Bimp.compressBitmap(picPath, 1000);
					String fileName = picPath.substring(
							picPath.lastIndexOf("/") + 1,
							picPath.lastIndexOf("."));
					String uploadPicPath = FileUtils.saveBitmap(uploadPic,
							fileName);
					map = ChatUtil.uploadImage(uploadPicPath, false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
				if(result != null){
					msg.setMsgContent(result.get("signedUrl"));
					MessageRequest msgReq = new MessageRequest(msg);
					SocketManager.instance().sendMessage(
							5, msgReq);
					lastMsg = msg;
					msgAdapter.updatePicMsgContent(msg);
					eimDao.saveOrUpdateMessage(msg);
				}
			}
		}.execute();
	}

	/**
	 * Each handled request code turns the returned data into a picture message, a graph message or
	 * refreshed chat info.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and the superclass is only called in that case. The wall
		// scan's SCAN_WALL_CODE has no case and falls through to default.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case EimConstants.REQUEST_CODE_UPDATE_CHAT_INFO:
				refreshRecentInfo(data);
				updateMsgList();
				break;
			case EimConstants.REQUEST_CODE_OPEN_SYSTEM_ALBUM:
				// A picked image whose file path cannot be resolved is ignored.
				String path = ImageAlbumUtil.getImagePath(this, data.getData());
				if (path != null) {
					sendPicMessage(path);
				}
				break;
			case EimConstants.REQUEST_CODE_OPEN_CAMERA:
				sendPicMessage(shootPicturePath);
				break;
			// A published micro-activity becomes a graph. Its link is built from the type,
			// activity, material and actMatId, and the actMatId is stored as the graph's id.
			case TamConstrants.PUBLISH_MICRO_ACT_CODE: {
				MaterialInfo materialInfo = (MaterialInfo) data
						.getSerializableExtra("materialInfo");
				String actMatId = data.getStringExtra("actMatId");
				String actionType = materialInfo.getSourceType();
				String actionTitle = materialInfo.getMaterialTitle();
				String materialId = materialInfo.getMaterialId();
				String coverPath = materialInfo.getCoverImageUrl();
				String descrption = materialInfo.getSummary();
				String url = TamUtil.getMircoActivityLink(actionType,
						activityId, materialId, actMatId);
				createGraph(actionTitle, coverPath, descrption, url, actionType, actMatId);
				break;
			}
			// A sign-in graph has no link or cover. Its description uses the returned effect time,
			// or 1 when that extra is missing.
			case TamConstrants.LAUNCH_SIGN_IN_CODE: {
				String signTitle = TamUtil.getMicroActionsName().get(
						"SIGN_IN");
				String signId = data.getStringExtra("materialId");
				String signDescription = ResourcesUtils.getString(
						R.string.tam_sign_effect_time,
						data.getIntExtra("signEffectTime", 1));
				String signUrl = "";
				createGraph(signTitle, "", signDescription, signUrl, "SIGN_IN", signId);
				break;
			}
			// The vote type from the result is mapped to a display name for the description.
			case TamConstrants.LAUNCH_VOTE_CODE: {
				String voteTitle = TamUtil.getMicroActionsName().get(
						"QUICK_VOTE");
				String voteId = data.getStringExtra("materialId");
				String voteActMatId = data.getStringExtra("actMatId");
				String voteDescription = TamUtil.getQuickVoteTypeName().get(data.getStringExtra("voteType"));
				String voteUrl = TamUtil.getMircoActivityLink(
						"QUICK_VOTE",
						activityId, voteId, voteActMatId);
				createGraph(voteTitle, "", voteDescription, voteUrl, "QUICK_VOTE", voteActMatId);
				break;
			}
			case TamConstrants.LAUNCH_PUBLIC_NOTICE_CODE: {
				String noticeTitle = TamUtil.getMicroActionsName().get(
						"PUBLIC_NOTICE");
				String noticeId = data.getStringExtra("materialId");
				String noticeActMatId = data.getStringExtra("actMatId");
				String noticeDescription = data.getStringExtra("material_content");
				String noticeUrl = TamUtil.getMircoActivityLink(
						"PUBLIC_NOTICE",
						activityId, noticeId, noticeActMatId);
				createGraph(noticeTitle, "", noticeDescription, noticeUrl, "PUBLIC_NOTICE", noticeId);
				break;
			}
			
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The cover is set only for types other than sign-in, vote and notice. After sending, an
	 * unfinished activity chat adds the graph to the popup list with the current time, unless the
	 * server list already has its id, just as incoming graphs are handled.
	 */
	private void createGraph(String actionTitle, String coverPath,
			String descrption, String url, String actionType, String actMatId) {
		EimGraph actionGraph = new EimGraph();
		actionGraph.setTitle(actionTitle);
		if(!actionType.equals("SIGN_IN")&&!actionType.equals("QUICK_VOTE")
				&& !actionType.equals("PUBLIC_NOTICE")){
			actionGraph.setCover(coverPath);
		}
		actionGraph.setDesc(descrption);
		actionGraph.setUrl(url);
		actionGraph.setFlag(actionType);
		actionGraph.setRes1(actMatId);
		sendGraphMsg(actionGraph);
		if(isNeedShowMsgPromptWindow()){
			actionGraph.setPublishTime(new Date());
			if("SIGN_IN".equals(actionGraph.getFlag())){
				hasValidSign = true;
			}
			boolean isExit = false;
			if(!ListUtil.isEmptyList(actionReviewList)){
				for(int j=0;j<actionReviewList.size();j++){
					ActMatRel action = actionReviewList.get(j);
					if(StringUtils.isNotBlank(actMatId) && action != null && (actMatId.equals(action.getActMatId()) || actMatId.equals(action.getMaterialId()))){
						isExit = true;
						break;
					}
				}
			}
			if(!isExit){
				unfinishedActivities.add(actionGraph);
			}
		}
	}

	/**
	 * The popup spans the width under the title. It is set not focusable and ignores outside
	 * touches, so the chat keeps input while it is open.
	 */
	private void initMsgPromptWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		popView = inflater.inflate(R.layout.eim_new_action_pop_window, null);
		msgPromptWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置popwindow在点击外面是否消失
		msgPromptWindow.setOutsideTouchable(false);
		msgPromptWindow.setFocusable(false);
	}

	/**
	 * Shows or hides the popup from the newest unfinished action. A notice shows its description,
	 * because its title is only the generic type name. The count shows the list size below 100,
	 * for example "3", and "···" from 100 up. With no unfinished action, the popup is dismissed.
	 */
	private void showMsgPromptWindow() {
		final EimGraph lastAction = getLastestUnfinishedAction();
		if (msgPromptWindow != null) {
			if (lastAction != null) {
				msgPromptWindow.showAsDropDown(titleView);
				RelativeLayout windowLayout = (RelativeLayout) popView
						.findViewById(R.id.eim_new_action_window_layout);
				// 设置图标
				ImageView iconView = (ImageView) popView
						.findViewById(R.id.eim_new_action_window_icon);
				TamUtil.setActionIconByType(lastAction.getFlag(), iconView);
				// 设置活动名称
				TextView actionTitle = (TextView) popView
						.findViewById(R.id.eim_new_action_window_title);
				if ("PUBLIC_NOTICE".equals(lastAction
						.getFlag())) {
					actionTitle.setText(lastAction.getDesc());
				} else {
					actionTitle.setText(lastAction.getTitle());
				}
				windowLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EimGraphUtil.handleGraphClick(lastAction, activityId,
								activityName, EimChatActivity.this);
					}
				});
				TextView countView = (TextView) popView
						.findViewById(R.id.eim_new_action_window_count);
				countView
						.setText(unfinishedActivities.size() < 100 ? unfinishedActivities
								.size() + ""
								: "···");
			} else {
				msgPromptWindow.dismiss();
			}
		}
	}

	/**
	 * The first focus gain starts the server load. Later focus gains, such as returning from
	 * another screen, re-run the filtering and the popup, so items finished elsewhere drop out.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isNeedShowMsgPromptWindow()) {
			if (!isActivitiesLoaded) {
				new LoadPublishedActivitiesProgressAsyncTask()
						.execute(activityId);
			} else {
				isShowGuidanceImage();
			}
		}
	}

	/**
	 * Only chats tied to an activity id, whose state is not FINISHED, use the popup and the
	 * unfinished list.
	 */
	private boolean isNeedShowMsgPromptWindow() {
		return StringUtils.isNotBlank(activityId)
				&& !ActivityState.FINISHED.name().equals(activityState);
	}
	private class LoadPublishedActivitiesProgressAsyncTask extends
			AsyncTask<String, Void, List<ActMatRel>> {
		public LoadPublishedActivitiesProgressAsyncTask() {

		}

		/**
		 * The fields are written from the background thread. On an exception the empty list is
		 * returned, so no server items are added, but the popup is still evaluated with what has
		 * been collected.
		 */
		@Override
		protected List<ActMatRel> doInBackground(String... args) {
			List<ActMatRel> list = new ArrayList<ActMatRel>();
			try {
				TamService service = ServiceManager.getService(TamService.class);
				list = service.loadPublishedMicroActivities(args[0]);
				actionReviewList = list;
				isActivitiesLoaded = true;
			} catch (Exception e) {
				LoggerUtils
						.error("获取所有发布过的微活动失败，接口为：loadPublishedMicroActivities",
								e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ActMatRel> actMatRels) {
			getUnfinishedActivitiesList(actMatRels);
			isShowGuidanceImage();
			super.onPostExecute(actMatRels);
		}
	}

	/**
	 * Keeps entries that the user has not completed and that are not stopped. Sign-in, vote,
	 * notice or untitled entries take the type's display name as title and the material title as
	 * description; others use the material title with an empty description. Example: a QUICK_VOTE
	 * titled "Lunch?" becomes the vote type name with "Lunch?" as description.
	 */
	private void getUnfinishedActivitiesList(List<ActMatRel> actMatRels) {
		for (int i = 0; i < actMatRels.size(); i++) {
			ActMatRel actMatRel = actMatRels.get(i);
			if (UserAttendState.UNCOMPLETED.name().equals(
					actMatRel.getAttendStatusStr())
					&& !MicroActivityState.STOP.name().equals(
							actMatRel.getStatus())) {
				String graphTitle;
				String graphDesc;
				String url = TamUtil.getMircoActivityLink(
						actMatRel.getSourceType(), activityId,
						actMatRel.getMaterialId(), actMatRel.getActMatId());
				if ("SIGN_IN".equals(actMatRel.getSourceType())
						|| "QUICK_VOTE".equals(actMatRel
								.getSourceType())
						|| "PUBLIC_NOTICE".equals(actMatRel
								.getSourceType())
						|| StringUtils.isBlank(actMatRel.getMaterialTitle())) {
					graphTitle = TamUtil.getMicroActionsName().get(
							actMatRel.getSourceType());
					graphDesc = actMatRel.getMaterialTitle();
				} else {
					graphTitle = actMatRel.getMaterialTitle();
					graphDesc = "";
				}
				EimGraph eimGraph = new EimGraph(graphTitle, graphDesc,
						actMatRel.getSourceType(), actMatRel.getActMatId(),url,actMatRel.getPublishTime());
				unfinishedActivities.add(eimGraph);
			}
		}
	}
	/**
	 * Removes the entry whose id equals the static actMatId on TamWebViewActivity, and every
	 * sign-in while hasValidSign is false. Decrementing i after a removal makes the element that
	 * moved into slot i get checked next.
	 */
	private void filterUnfinishedActivitiesList() {
		for (int i = 0; i < unfinishedActivities.size(); i++) {
			EimGraph eimGraph = unfinishedActivities.get(i);
			if(StringUtils.isNotBlank(TamWebViewActivity.actMatId) && TamWebViewActivity.actMatId.equals(eimGraph.getRes1())){
				unfinishedActivities.remove(i);
				i--;
			} else if(!hasValidSign && "SIGN_IN".equals(eimGraph.getFlag())) {
				unfinishedActivities.remove(i);
				i--;
			}
		}
	}
	/**
	 * When the newest action is a sign-in, other sign-in entries are removed. The last slot, which
	 * holds that newest action, is never removed.
	 */
	private void filterSignActivitiesList(EimGraph lastAction) {
		if ("SIGN_IN".equals(lastAction.getFlag())) {
			for (int i = 0; i < unfinishedActivities.size(); i++) {
				EimGraph eimGraph = unfinishedActivities.get(i);
				if (i != unfinishedActivities.size() - 1
						&& "SIGN_IN".equals(eimGraph
								.getFlag())) {
					unfinishedActivities.remove(i);
				}
			}
		}
	}
	/**
	 * Filters the list, sorts it with GraphComparator and treats the last element as the newest.
	 * Returns null when nothing is left, which makes showMsgPromptWindow dismiss the popup.
	 */
	private EimGraph getLastestUnfinishedAction() {
		EimGraph lastAction = null;
		filterUnfinishedActivitiesList();
		if (unfinishedActivities.size() != 0) {
			Collections.sort(unfinishedActivities, new GraphComparator());
			lastAction = unfinishedActivities.get(unfinishedActivities
					.size() - 1);
			filterSignActivitiesList(lastAction);
		}
		return lastAction;
	}
	/**
	 * The return button and the back key both come here. The popup is closed and the recent-chat
	 * entry is written before the screen finishes.
	 */
	private void onBackAction() {
		if ((msgPromptWindow != null) && msgPromptWindow.isShowing()) {
			msgPromptWindow.dismiss();
		}
		handleRecentInfo();
		finish();
	}

	/**
	 * Saves the chat info, the source flag, the pending camera path and every local group as JSON.
	 * onRestoreInstanceState writes the groups back to the local store.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("recent_info", eimMainChatInfo);
		outState.putBoolean("group_group", fromGroupActivity);
		outState.putString("shoot_picture_path", shootPicturePath);
		EimDao dao = new EimDao();
		List<EimGroup> allGroupList = dao.getAllGroups();
		outState.putString("groupList", JsonUtil.toJson(allGroupList));
		super.onSaveInstanceState(outState);
	}

	/**
	 * Uses eimDao, which initDatas creates, to store the restored groups again.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		eimMainChatInfo = (EimRecentChatInfo) savedInstanceState
				.getSerializable("recent_info");
		fromGroupActivity = savedInstanceState.getBoolean("group_group", false);
		shootPicturePath = savedInstanceState.getString("shoot_picture_path");
		String groupListStr = savedInstanceState.getString("groupList");
		Type type = new TypeToken<List<EimGroup>>() {
		}.getType();
		List<EimGroup> groupList = (List<EimGroup>) JsonUtil.toObject(
				groupListStr, type);
		eimDao.saveOrReplaceGroup(groupList);
		System.out.println("取数据:" + JsonUtil.toJson(eimMainChatInfo));
	}

	/**
	 * Leaving the screen hides the keyboard and the function grid, so neither is left open on
	 * return.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (imm != null) {
			imm.hideSoftInputFromWindow(functionBtn.getWindowToken(), 0);
		}
		if (functionGridView.isShown()) {
			functionGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends the broadcast subscription that addIMActions opened, before the superclass tears down.
	 */
	@Override
	protected void onDestroy() {
		imServiceHelper.disconnect(this);
		super.onDestroy();
	}

	/**
	 * Back closes the open function grid first. Otherwise it goes through onBackAction, so the
	 * recent-chat entry is saved. The key event is consumed in both cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((functionGridView != null && functionGridView.isShown())) {
				functionGridView.setVisibility(View.GONE);
			} else {
				onBackAction();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Starts the page timing for the analytics agent; onPause ends it.
	 */
	@Override
	public void onResume() {
		super.onResume(); 
		MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
