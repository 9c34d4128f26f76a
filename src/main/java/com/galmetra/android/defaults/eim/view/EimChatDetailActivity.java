/*
 * Shows the details of one chat, either a one-to-one chat or a group, and lets the user act on it.
 * The user can view the member grid, rename a temporary group, set pinning and notifications,
 * clear the history, and leave a temporary group. init first reads the chat info passed in the
 * intent and snapshots its original values, then registers for IM broadcast actions through
 * IMServiceHelper, and only then builds the views. Group members load in two steps: a socket
 * request whose reply reaches onAction, and then a contacts load that fills the grid. Toggles and
 * server replies change the shared eimMainChatInfo, and onBackAction returns it to the caller only
 * when its value differs from the snapshot.
 */
package com.galmetra.android.defaults.eim.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.MessageDialog;
import com.galmetra.android.defaults.eim.ctrl.EimMemberAdapter;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimGroupMember;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.GroupRequest;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.eim.service.IMHeartBeatManager;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.eim.util.GroupMemberComparator;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.soa.json.type.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 群聊信息详情页面
 * <p>Title: EimChatDetailActivity.java</p>
 */
public class EimChatDetailActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner  {
	
	private EimMemberAdapter adapter = null;
	private EimDao eimDao;
	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	private  ProgressBar loadingView = null;
	private LinearLayout attributesView = null;
	private TextView groupNameView = null;
	private TextView titleTv = null;
	private PopupWindow alertGroupNameWindow = null;
	private MessageDialog clearChatRecordWindow = null;
	private EditText groupNameEt = null;
	private CheckBox topSettingCheckBox = null;
	private CheckBox notifySettingCheckBox = null;
	/**
	 * The default instance is replaced in initDatas by the chat info from the intent, and
	 * joinMembers or refreshRecentInfo may replace it again later.
	 */
	private EimRecentChatInfo eimMainChatInfo = new EimRecentChatInfo();
	private MessageDialog leaveGroupDialog = null;
	/**
	 * Set when the group info reply is parsed. The contacts_load_achieve branch of onAction reads
	 * it for the owner id and group name.
	 */
	private EimGroup group;
	/**
	 * Member user ids in the comparator's sort order. They are kept so the contacts_load_achieve
	 * branch can load the same contacts from local storage.
	 */
	private List<String> memberIdList;
	/**
	 * The four old* fields hold the chat info as it was on entry. onBackAction joins them into one
	 * string to detect any change.
	 */
	private String oldGroupName;
	private String oldEntityType;
	private String oldIsTop;
	private String oldIsNotify;
	/**
	 * Comes from the "activity_charge_preson_id" intent extra and is passed straight to the member
	 * adapter.
	 */
	private String managerIds;
	/**
	 * Context and page name used only by the MobclickAgent page and session calls in onResume and
	 * onPause.
	 */
	private Context mContext=this;
	private String mPageName=this.getClass().getName();
	
	/* (non-Javadoc)
	 * @see com.galmetra.android.defaults.mc.activity.BaseActivity#init()
	 */
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.eim_chat_detail);
		// initDatas must run before initComponents, because the component setup reads
		// eimMainChatInfo, managerIds and oldEntityType.
		initDatas();
		initComponents();
	}

	/**
	 * 
	 * @Title: initDatas
	 * @Description: 初始化数据
	 * @return: void
	 */
	private void initDatas(){
		eimDao = new EimDao();
		// The next lines dereference this object, so the starting intent must carry the
		// "recent_info" extra.
		eimMainChatInfo = (EimRecentChatInfo)this.getIntent().getSerializableExtra("recent_info");
		// A null value becomes an empty string, which keeps the concatenation in onBackAction free
		// of the text "null".
		this.oldGroupName = eimMainChatInfo.getName() == null ? "":eimMainChatInfo.getName();
		this.oldEntityType = eimMainChatInfo.getEntityType() == null ? "":eimMainChatInfo.getEntityType();
		// Boolean values become "true" or "false" here and so take part in the change check as
		// text.
		this.oldIsTop = eimMainChatInfo.getIsTop() == null ? "":eimMainChatInfo.getIsTop().toString();
		this.oldIsNotify = eimMainChatInfo.getIsNotify() == null ? "":eimMainChatInfo.getIsNotify().toString();
		managerIds = this.getIntent().getStringExtra("activity_charge_preson_id");
		initIMActions();
	}

	/**
	 * 
	 * @Title: initIMActions
	 * @Description: 添加广播监听
	 * @return: void
	 */
	private void initIMActions(){
		List<String> actions = new ArrayList<String>();
		actions.add("com.galmetra.chat.action.get.group.info.back");
		actions.add("com.galmetra.chat.action.join.group.back");
		actions.add("com.galmetra.chat.action.create.group.back");
		actions.add("com.galmetra.chat.action.remove.from.group.back");
		actions.add("com.galmetra.chat.action.update.group.name.back");
		actions.add("com.galmetra.chat.action.leave.group.back");
		actions.add("contacts_load_achieve");
		actions.add("contacts_load_failed");
		// From here on, broadcasts with these actions are delivered to onAction. onDestroy
		// disconnects the helper again.
		imServiceHelper.connect(this, actions, -1, this);
	}
	
	/**
	 * 
	 * @Title: initComponents
	 * @Description: 初始化组件
	 * @return: void
	 */
	private void initComponents() {
		// 加载初始化群聊详情的头部视图组件
		initTitle();
		// 加载初始化群聊详情的群成员列表视图组件
		initGroupMembersView();
		// 加载初始化群聊详情的属性设置的视图组件
		initAttributesView();
	}
	
	/**
	 * 
	 * @Title: initTitle
	 * @Description: 加载初始化群聊详情的头部视图组件
	 * @return: void
	 */
	private void initTitle(){
		// 初始化显示群聊详情的标题条
		this .titleTv = (TextView) findViewById(R.id.eim_chat_detail_title);
		titleTv.setText(ResourcesUtils.getString(R.string.chat_info));
		// 初始化返回键
		TbcDrawableTextView backBtn = (TbcDrawableTextView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});
		this.loadingView=(ProgressBar)findViewById(R.id.eim_chat_detail_loadingView);
	}
	
	
	/**
	 * 
	 * @Title: initGroupMembersView
	 * @Description: 加载初始化群聊详情的群成员列表视图组件
	 * @return: void
	 */
	private void initGroupMembersView(){
		// 初始化显示群聊成员的视图
		GridView memberView = (GridView) findViewById(R.id.eim_chat_detail_memberView);
		// The adapter starts with no data. updateGroupMember or the contacts load fills it later.
		this.adapter = new EimMemberAdapter(this, null,managerIds);
		adapter.setEntityType(eimMainChatInfo.getEntityType());
		adapter.setRecentChatInfo(eimMainChatInfo);
		memberView.setAdapter(adapter);
		// Any touch on the grid hides the adapter's remove buttons. Returning true consumes the
		// event, so the GridView does not process the touch itself.
		memberView.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				adapter.setReduceBtnVisibility(false);
				return true;
			}
		});
		// 获取群的组成员
		updateGroupMember();
	}
	
	
	/**
	 * 
	 * @Title: updateGroupMember
	 * @Description: 获取群的组成员
	 * @return: void
	 */
	private void updateGroupMember(){
		// A one-to-one chat needs no server call: its only member is a contact built from the chat
		// info, added right away.
		if(ChatType.user.toString().equals(eimMainChatInfo.getEntityType())){
			EimContacts contacts = new EimContacts(eimMainChatInfo);
			List<EimContacts> members = new ArrayList<EimContacts>();
			members.add(contacts);
			adapter.updateDatas(members);
		}else{
			// 向服务器发送请求成员的请求
			GroupRequest groupRequest = new GroupRequest(eimMainChatInfo);
			// Without a network connection only a toast is shown, so the grid and the attribute
			// section stay as they are.
			if(IMHeartBeatManager.instance().isNetState()){
				loadingView.setVisibility(View.VISIBLE);
				// Request code 27 asks for group info. The reply arrives as
				// "com.galmetra.chat.action.get.group.info.back". The spinner stays visible until that
				// reply or a contacts load result hides it.
				SocketManager.instance().sendMessage(27, groupRequest);
			}else{
				ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.connect_net_tip));
			}
		}
	}
	
	/**
	 * 
	 * @Title: initGroupNameLayout
	 * @Description: 初始化群聊名称布局
	 * @return: void
	 */
	private void initGroupNameLayout(){
		LinearLayout groupLayout = (LinearLayout)findViewById(R.id.eim_chat_detail_group_layout);
		// A one-to-one chat has no group name, so the whole name row is hidden.
		if(ChatType.user.toString().equals(eimMainChatInfo.getEntityType())){
			groupLayout.setVisibility(View.GONE);
		}else{
			groupLayout.setVisibility(View.VISIBLE);
			groupNameView = (TextView)findViewById(R.id.eim_chat_detail_group_name);
			ImageView groupNameArrow = (ImageView)findViewById(R.id.eim_chat_detail_groupName_arrow);
			// 判断是临时群或非临时群,对群名称设置不同的值或隐藏布局
			if(ChatType.tmp_group.toString().equals(eimMainChatInfo.getEntityType())){
				// Only a temporary group can be renamed. Other group types show the name with an
				// invisible arrow and get no click handler.
				initModifyGroupNameWindow();
				groupNameArrow.setVisibility(View.VISIBLE);
				RelativeLayout groupNameLayout = (RelativeLayout)findViewById(R.id.eim_chat_detail_groupName_layout);
				groupNameLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!alertGroupNameWindow.isShowing()) {
							// The "unnamed" placeholder is not copied into the edit field, so the
							// user starts from an empty field instead of editing the placeholder.
							if(!groupNameView.getText().toString().equals(ResourcesUtils.getString(R.string.group_unnaming))){
								groupNameEt.setText(groupNameView.getText().toString());
							}
							alertGroupNameWindow.showAtLocation(attributesView,Gravity.CENTER,0,0);
						}
					}
				});
			}else{
				groupNameArrow.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 
	 * @Title: initAttributesView
	 * @Description: 加载初始化群聊详情的属性设置的视图组件
	 * @return: void
	 */
	private void initAttributesView(){
		// 初始化群聊的属性视图
		attributesView = (LinearLayout) findViewById(R.id.eim_chat_detail_attribute_view);
		// initGroupMembersView has already run, so a one-to-one chat has handed its single contact
		// to the adapter. A group chat is still waiting for its members, and its attributes stay
		// hidden until updateViewAfterGetMembersBack shows them.
		if(adapter.getCount() == 0){
			attributesView.setVisibility(View.INVISIBLE);
		}
		// 初始化群聊名称布局
		initGroupNameLayout();
		// 初始化群聊置顶设置
		initTopSettingCheckBox();
		// 初始化群聊消息设置
		initNotifySettingCheckBox();
		// 初始化清空聊天记录
		initClearRecordLayout();
		// 初始化退出群聊
		initQuitGroupBtn();
	}
	
	/**
	 * 
	 * @Title: initTopSettingCheckBox
	 * @Description: 初始化群聊置顶设置
	 * @return: void
	 */
	private void initTopSettingCheckBox(){
		topSettingCheckBox = (CheckBox)findViewById(R.id.eim_chat_detail_top_checkbox);
		// A missing value counts as unchecked.
		topSettingCheckBox.setChecked(eimMainChatInfo.getIsTop() == null ? false : eimMainChatInfo.getIsTop());
		topSettingCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The change is kept only in eimMainChatInfo, with the same timestamp for top time
				// and last time. onBackAction passes it back to the caller.
				Date curTime = new Date();
				eimMainChatInfo.setIsTop(topSettingCheckBox.isChecked());
				eimMainChatInfo.setTopTime(curTime);
				eimMainChatInfo.setLastTime(curTime);
			}
		});
	}
	
	/**
	 * 
	 * @Title: initNotifySettingCheckBox
	 * @Description: 初始化群聊消息设置
	 * @return: void
	 */
	private void initNotifySettingCheckBox(){
		notifySettingCheckBox = (CheckBox)findViewById(R.id.eim_chat_detail_notify_checkbox);
		notifySettingCheckBox.setChecked(eimMainChatInfo.getIsNotify() == null ? false : eimMainChatInfo.getIsNotify());
		notifySettingCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// As with pinning, the value is held in memory and only reaches the caller through
				// onBackAction.
				eimMainChatInfo.setIsNotify(notifySettingCheckBox.isChecked());
			}
		});
	}
	
	/**
	 * 
	 * @Title: initClearRecordLayout
	 * @Description: 初始化清空聊天记录
	 * @return: void
	 */
	private void initClearRecordLayout(){
		RelativeLayout clearChatRecord = (RelativeLayout)findViewById(R.id.eim_chat_detail_clearRecord_layout);
		initClearChatRecordWindow();
		clearChatRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The isShowing check keeps repeated taps from opening the dialog twice.
				if(!clearChatRecordWindow.isShowing()){
					clearChatRecordWindow.show(attributesView, Gravity.CENTER, 0, 0);
				}
			}
		});
	}
	
	/**
	 * 
	 * @Title: initQuitGroupBtn
	 * @Description: 初始化退出群聊
	 * @return: void
	 */
	private void initQuitGroupBtn(){
		Button quitGroupBtn = (Button)findViewById(R.id.eim_chat_detail_quitGroup_btn);
		// 判断是临时群或非临时群,显示或隐藏退出按钮
		if(ChatType.group.toString().equals(oldEntityType)){
			quitGroupBtn.setVisibility(View.INVISIBLE);
		}else if(ChatType.tmp_group.toString().equals(oldEntityType)){
			initQuitGroupDialog();
			quitGroupBtn.setVisibility(View.VISIBLE);
			quitGroupBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					leaveGroupDialog.show(attributesView, Gravity.CENTER, 0, 0);
				}
			});
		}
	}
	
	/**
	 * 
	 * @Title: initModifyGroupNameWindow
	 * @Description: 初始化修改群名称窗口
	 * @return: void
	 */
	private void initModifyGroupNameWindow() {
		// The popup and its listeners are built once per activity. Later taps only fill the edit
		// field and show the same window.
		View alertView = ApplicationContext.INFLATER.inflate(R.layout.eim_modify_group_name_window, null);
		// 创建修改群名称窗口
		alertGroupNameWindow= EimUtil.createPopWindow(alertView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, R.style.DialogAnimation);
		// 修改群名称的文本框
		groupNameEt = (EditText) alertView.findViewById(R.id.groupNameEdit);

		// 修改群名称的确定按钮
		TextView okBtn = (TextView) alertView.findViewById(R.id.eim_modify_group_name_ok_btn);

		// 修改群名称的取消按钮
		TextView cancelBtn = (TextView) alertView.findViewById(R.id.eim_modify_group_name_cancel_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String groupName = groupNameEt.getText().toString();
				// A blank name or an unchanged name sends no request. The window is still
				// dismissed below in every case.
				if (!StringUtils.isBlank(groupName)) {
					if (!groupName.equals(eimMainChatInfo.getName())) {
						// 向服务器发送修改群的请求
						loadingView.setVisibility(View.VISIBLE);
						GroupRequest groupRequest = new GroupRequest();
						groupRequest.setGroupId(eimMainChatInfo.getEntityId());
						groupRequest.setGroupName(groupName);
						// Request code 23 renames the group. The reply arrives as
						// "com.galmetra.chat.action.update.group.name.back", and
						// handleUpdateGroupNameBack reads the new name back from groupNameEt.
						SocketManager.instance().sendMessage(23, groupRequest);
					}
					
				}
				alertGroupNameWindow.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertGroupNameWindow.dismiss();
			}
		});
	}

	/**
	 * 
	 * @Title: initClearChatRecordWindow
	 * @Description: 初始化清空聊天记录窗口
	 * @return: void
	 */
	private void initClearChatRecordWindow(){
		clearChatRecordWindow = new MessageDialog();
		clearChatRecordWindow.setTitle(ResourcesUtils.getString(R.string.clear_chat_record));
		// 清空聊天记录窗口确定按钮事件
		clearChatRecordWindow.setOkBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message deletion and the chat info update run on a background thread. The
				// spinner and the dialog are handled on the UI thread in onPostExecute.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						eimDao.deleteMsg(eimMainChatInfo.getEntityId());
						eimMainChatInfo.setLastContent("");
						eimMainChatInfo.setLastTime(new Date());
						// 更新eimMainChatInfo表
						eimDao.saveOrUpdateRecentInfo(eimMainChatInfo);
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						super.onPostExecute(aVoid);
						loadingView.setVisibility(View.GONE);
						clearChatRecordWindow.dismiss();
					}
				}.execute();
				// Setting the spinner after execute() still comes before onPostExecute, because
				// that callback cannot run until this click handler returns.
				loadingView.setVisibility(View.VISIBLE);
			}
		});
		// 清空聊天记录窗口取消按钮事件
		clearChatRecordWindow.setCancelBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearChatRecordWindow.dismiss();
			}
		});
	}
	
	/**
	 * 
	 * @Title: handleGetGroupInfoBack
	 * @Description: 处理获取群信息广播的回调
	 * @param intent
	 * @return: void
	 */
	private void handleGetGroupInfoBack(Intent intent){
		// The spinner is hidden first so that error and exception paths leave it hidden. The
		// success path shows it again because a contacts load follows.
		loadingView.setVisibility(View.GONE);
		try {
			// 1.获取服务器响应
			String responseStr = intent.getStringExtra("response");
			// Any exception from parsing or from the steps below is caught and printed. The page
			// then stays in its current state.
			EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
			String bodyStr = responseMsg.getBody();
			if (responseMsg.isError()) {
				ActivityUtils.showShortMessage(bodyStr);
			} else {
				// 2.返回成功结果
				loadingView.setVisibility(View.VISIBLE);
				group = JsonUtil.toObject(bodyStr, EimGroup.class);
				List<EimGroupMember> memberInfoList = group.getGroupMembers();
				// The members are sorted before their ids are taken, so memberIdList follows the
				// comparator's order.
				Collections.sort(memberInfoList,new GroupMemberComparator());
				memberIdList = getUserIds(memberInfoList);
				// The result is expected through the contacts_load_achieve or contacts_load_failed
				// actions, which onAction handles.
				new EimUtil().getContactsByIds(memberIdList);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Title: getUserIds
	 * @Description: 解析群成员id
	 * @param memberList
	 * @return
	 * @return: List<String>
	 */
	private List<String> getUserIds(List<EimGroupMember> memberList){
		List<String> userIdList = new ArrayList<String>();
		// Null or empty input gives an empty list rather than null.
		if(memberList == null || memberList.size() == 0)return userIdList;
		for(int i=0;i<memberList.size();i++){
			userIdList.add(memberList.get(i).getUserId());
		}
		return userIdList;
	}
	
	/**
	 * 
	 * @Title: updateViewAfterGetMembersBack
	 * @Description: 更新群标题，群名称
	 * @param contactsList
	 * @param group
	 * @return: void
	 */
	private void updateViewAfterGetMembersBack(List<EimContacts> contactsList,EimGroup group){
		// The title count comes from the loaded contacts. For example, five contacts format
		// chat_info_user_count with 5.
		titleTv.setText(ResourcesUtils.getString(R.string.chat_info_user_count, contactsList.size()));
		attributesView.setVisibility(View.VISIBLE);
		// A blank group name shows the placeholder, which the rename popup then declines to
		// prefill.
		if(StringUtils.isBlank(group.getGroupName())){
			groupNameView.setText(ResourcesUtils.getString(R.string.group_unnaming));
		}else{
			groupNameView.setText(group.getGroupName());
		}
		// The owner id is set before the data so that the adapter has it when the new list is
		// applied.
		adapter.setOwnerId(group.getOwnerId());
		adapter.updateDatas(contactsList);
	}
	
	/**
	 * 
	 * @Title: handleRemoveFromGroupBack
	 * @Description: 处理从群中删除移除成员回调
	 * @param intent
	 * @return: void
	 */
	private void handleRemoveFromGroupBack(Intent intent){
		// 1.获取服务器响应
		String responseStr = intent.getStringExtra("response");
		EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
		if (responseMsg.isError()) {
			// 2.返回错误结果
			ActivityUtils.showShortMessage(responseMsg.getBody());
		} else {
			// The returned removal message becomes the chat's latest content and time, so the
			// caller sees it as the newest entry.
			EimMessage removeMsg = adapter.saveRemoveMsg();
			eimMainChatInfo.setLastContent(removeMsg.getMsgContent());
			eimMainChatInfo.setLastTime(removeMsg.getSendTime());
			// 3.从adapter中移除删除成员的item
			adapter.removeItem();
		}
	}
	
	/**
	 * 
	 * @Title: handleUpdateGroupNameBack
	 * @Description: 处理修改群名称回调
	 * @param intent
	 * @return: void
	 */
	private void handleUpdateGroupNameBack(Intent intent){
		// The rename request showed the spinner, so every reply path hides it here.
		loadingView.setVisibility(View.GONE);
		// 1.获取服务器响应
		String responseStr = intent.getStringExtra("response");
		EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
		if (responseMsg.isError()) {
			// 2.返回错误结果
			ActivityUtils.showShortMessage(responseMsg.getBody());
		} else {
			// The new name is read from groupNameEt rather than from the response body.
			String groupName = groupNameEt.getText().toString();
			// 更新群名称
			groupNameView.setText(groupName);
			// 保存修改群名称的提醒消息
			EimMessage msg = saveAlertGroupNameMsg(groupName);
			eimMainChatInfo.setName(groupName);
			eimMainChatInfo.setLastTime(msg.getSendTime());
			eimMainChatInfo.setLastContent(msg.getMsgContent());
			// 更新群名称
			eimDao.upDateGroupName(eimMainChatInfo.getName(), eimMainChatInfo.getEntityId());
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.update.group.name");
		}
	}
	
	/**
	 * 
	 * @Title: saveAlertGroupNameMsg
	 * @Description: 更改群名称的强提醒消息
	 * @param groupName
	 * @return
	 * @return: EimMessage
	 */
	private EimMessage saveAlertGroupNameMsg(String groupName){
		// The reminder is a notify-type message sent from the current user. It is saved locally
		// and also returned, so the caller can use its content and time.
		EimMessage alertMsg = new EimMessage(eimMainChatInfo);
		alertMsg.setFromUserId(ApplicationContext.getUser().getUserId());
		alertMsg.setMsgContent(ResourcesUtils.getString(R.string.alert_group_name,groupName));
		alertMsg.setMsgType(MsgType.notify.toString());
		alertMsg.setSendTime(new Date());
		eimDao.saveMessage(alertMsg);
		return alertMsg;
	}
	
	/**
	 * 
	 * @Title: joinMembers
	 * @Description: 拉人成功刷新群成员
	 * @param data
	 * @return: void
	 */
	private void joinMembers(Intent data){
		// A TypeToken keeps the generic element type, so the JSON is read as a list of
		// EimContacts.
		Type type = new TypeToken<List<EimContacts>>() { }.getType();
		List<EimContacts> members = (List<EimContacts>) JsonUtil.toObject(data.getStringExtra("selected_members"), type);
		this.adapter.addMembers(members);
		// The returned chat info replaces the current one, but the old* snapshot is unchanged, so
		// onBackAction can detect the difference.
		this.eimMainChatInfo = (EimRecentChatInfo)data.getSerializableExtra("recent_info");
		// Entries counted by getAuthorityCount are subtracted from the title count. For example, 7
		// items with 2 authority entries show 5.
		titleTv.setText(ResourcesUtils.getString(R.string.chat_info_user_count, adapter.getCount() - adapter.getAuthorityCount()));
	}
	
	/**
	 * 
	 * @Title: refreshRecentInfo
	 * @Description: 更新会话实体，刷新会话界面
	 * @param data
	 * @return: void
	 */
	private void refreshRecentInfo(Intent data){
		// If the extra is missing, nothing changes and the page stays open.
		EimRecentChatInfo recentInfoStr = (EimRecentChatInfo)data.getSerializableExtra("recent_info");
		if(recentInfoStr != null){
			this.eimMainChatInfo = recentInfoStr;
			onBackAction();
		}
	}
	
	/**
	 * 
	 * @Title: initQuitGroupDialog
	 * @Description: 初始化退出群聊提示确认框
	 * @return: void
	 */
	private void initQuitGroupDialog() {
		this.leaveGroupDialog = new MessageDialog();
		leaveGroupDialog.setTitle(ResourcesUtils.getString(R.string.delete_group_tip));
		// 退出群聊确认框确定按钮事件
		leaveGroupDialog.setOkBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 向服务器发送离开群聊的请求
				GroupRequest groupRequest = new GroupRequest(eimMainChatInfo);
				groupRequest.setOwnerId(adapter.getOwnerId());
				groupRequest.setGroupName(eimMainChatInfo.getName());
				// Request code 15 asks to leave the group. The dialog stays open until
				// handleLeaveGroupBack reports success.
				SocketManager.instance().sendMessage(15, groupRequest);
				loadingView.setVisibility(View.VISIBLE);
				
			}
		});
		// 退出群聊确认框取消按钮事件
		leaveGroupDialog.setCancelBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leaveGroupDialog.dismiss();
			}
		});
	}
	
	/**
	 * 
	 * @Title: handleLeaveGroupBack
	 * @Description: 处理离开群聊回调
	 * @param intent
	 * @return: void
	 */
	private void handleLeaveGroupBack(Intent intent){
		loadingView.setVisibility(View.GONE);
		// 1.获取服务器响应
		String responseStr = intent.getStringExtra("response");
		EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
		if (responseMsg.isError()) {
			// 2.返回错误结果
			ActivityUtils.showShortMessage(responseMsg.getBody());
		} else {
			// On success the local chat record and group are deleted, other screens are notified,
			// and the page closes. This path calls finish directly, so onBackAction sets no
			// result.
			leaveGroupDialog.dismiss();
			// 删除该群的会话记录和群信息
			eimDao.deleteRecentInfo(this.eimMainChatInfo.getEntityId());
			eimDao.removeGroup(this.eimMainChatInfo.getEntityId());
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.update_recent");
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.update.group.list");
			this.finish();
		}
	}
	

	@Override
	public void onAction(String action, Intent intent,BroadcastReceiver broadcastReceiver) {
		// Each handled action goes to its own handler. Registered actions without a branch here
		// are ignored.
		if(action.equals("com.galmetra.chat.action.get.group.info.back")){
			// 获取群信息回调
			handleGetGroupInfoBack(intent);
		}else if(action.equals("com.galmetra.chat.action.remove.from.group.back")){
			// 移除成员回调
			handleRemoveFromGroupBack(intent);
		}else if(action.equals("com.galmetra.chat.action.update.group.name.back")){
			// 更改群名称回调
			handleUpdateGroupNameBack(intent);
		}else if(action.equals("com.galmetra.chat.action.leave.group.back")){
			// 离开群聊回调
			handleLeaveGroupBack(intent);
		}else if(action.equals("contacts_load_achieve")){
			loadingView.setVisibility(View.GONE);
			// 加载列表成功
			new EimUtil().getContactsByIdsFromLocalRunnable(memberIdList, new EimUtil.OnGetSpecificCompleted() {
				
				@Override
				public void onGetSpecificSuccess(List<List<?>> result) {
					List<EimContacts> contactsList = (List<EimContacts>) result.get(0);
					contactsList = EimUtil.sortGroumMembers(contactsList, group.getOwnerId());
					updateViewAfterGetMembersBack(contactsList, group);
				}
				
				@Override
				public void onGetSpecificFailed() {
					
				}
			});
		}else if(action.equals("contacts_load_failed")){
			// 加载列表失败
			loadingView.setVisibility(View.GONE);
		}
	}

	/* (non-Javadoc)
	 * @see com.galmetra.android.defaults.eim.service.IMServiceHelper.OnIMServiceListner#onIMServiceConnected()
	 */
	@Override
	public void onIMServiceConnected() {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CODE_JOIN_MEMBER returns the members that were added.
		// REQUEST_CODE_USER_CHANGE_GROUP returns a replacement chat info and closes this page.
		if(requestCode == EimConstants.REQUEST_CODE_JOIN_MEMBER && resultCode == Activity.RESULT_OK && data != null){
			// 拉人操作
			joinMembers(data);
		}else if(requestCode == EimConstants.REQUEST_CODE_USER_CHANGE_GROUP && resultCode == Activity.RESULT_OK && data != null){
			// 更新会话实体，刷新会话界面
			refreshRecentInfo(data);
		}
	}
	
	/**
	 * 
	 * @Title: onBackAction
	 * @Description: 处理返回键
	 * @return: void
	 */
	private void onBackAction(){
		// Example: an entry state of "tmp_group", "Team", "true" and "false" gives
		// "tmp_groupTeamtruefalse". If getStrValue differs from that string, the updated chat info
		// is returned with RESULT_OK; if it matches, the page closes with no result.
		String oldStrValue = this.oldEntityType + this.oldGroupName + this.oldIsTop + this.oldIsNotify;
		if(!oldStrValue.equals(eimMainChatInfo.getStrValue())){
			Intent i = new Intent(this, EimChatActivity.class);
			i.putExtra("recent_info", eimMainChatInfo);
			setResult(Activity.RESULT_OK, i);
		}
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onBackAction so that changes reach the caller. Returning true
		// stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackAction();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper disconnects here, so no broadcasts reach onAction once the activity is
		// destroyed.
		imServiceHelper.disconnect(this);
	}
	
	@Override
    public void onResume(){
        super.onResume();
        // The page start and session resume here are paired with the page end and pause in
        // onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
