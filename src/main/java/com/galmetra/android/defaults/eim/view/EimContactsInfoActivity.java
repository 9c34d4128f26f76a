/*
 * Shows one contact's profile card. The user id and name arrive in the launching Intent,
 * LoadContactInfoProgressAsyncTask fetches the full profile off the UI thread, and initInfoView
 * then fills the labels and wires the call, copy, mail, save-to-contacts and chat actions. Most of
 * those actions are hidden or left unwired when the contact is the signed-in user. When the viewer
 * manages the passed group and the contact does not, the activity also asks the chat socket for
 * the group's details, and the member list decides whether the right-hand button offers shielding
 * or unshielding. Shield changes go out through SocketManager, and their replies come back as
 * broadcasts that onAction routes to handlers that update isShield and the button text.
 */
package com.galmetra.android.defaults.eim.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimGroupMember;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.GroupRequest;
import com.galmetra.android.defaults.eim.model.enums.UserSex;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own OnIMServiceListner, so the group-info, join and remove replies registered in
 * initIMActions arrive in onAction.
 */
public class EimContactsInfoActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner{
	/**
	 * Connected in initIMActions with the three reply actions and disconnected in onDestroy.
	 */
	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	
	/**
	 * Stays null until the background load finishes; every init*View method reads it, so they run
	 * only from onPostExecute.
	 */
	private UserInfo userInfo = null;
	private String userId = null;
	private String userName = null;
	/**
	 * True when the viewed id equals the signed-in user's id; it hides the save, chat and tap
	 * actions on one's own card.
	 */
	private boolean isSelf = false;
	
	/**
	 * Group id from the Intent; when it is blank, getGroupInfo sends no request.
	 */
	String groupId;
	//是否有屏蔽同学权限，以此插入“屏蔽同学”/“取消屏蔽”项
    boolean isShieldable = false;
    //当前对象是否沿在被屏蔽
    boolean isShield = false;
	/**
	 * Manager ids exactly as passed in the Intent; TamUtil.isManager checks both the viewer and
	 * the viewed user against them.
	 */
	String managerIds;
	private boolean isManager;
	private boolean otherIsManager;
	private ProgressBar loadingView;
	private TextView shieldBtn;
	/**
	 * Set only by a successful group-info reply; doShieldOrCancel ignores clicks while it is still
	 * null.
	 */
	private EimGroup groupInfo;	
	
	//友盟统计
	private Context mContext = this;
	/**
	 * Page name reported to the analytics agent in onResume and onPause.
	 */
	private String mPageName = getClass().getName();
	
	/**
	 * The layout must be set before any view lookup, and initData must run before initComponents
	 * because initTitleView reads userName and isShieldable.
	 */
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.eim_contact_info);
		initData();
		initComponents();
	}

	private void initData() {
		initIMActions();
		Intent intent = getIntent();
		userId = intent.getStringExtra("user_id");
		userName = intent.getStringExtra("user_name");
		// equals is called on the signed-in id, so a missing user_id extra just yields false.
		isSelf = ApplicationContext.getUser().getUserId().equals(userId);
		groupId = intent.getStringExtra("activity_group_id");
		managerIds = intent.getStringExtra("activity_charge_preson_id");
		//是否为负责人
    	isManager = TamUtil.isManager(managerIds, ApplicationContext.getUser().getUserId());
    	otherIsManager = TamUtil.isManager(managerIds, userId);
    	//负责人只能屏蔽同学，不能屏蔽负责人
    	isShieldable =isManager && !otherIsManager;
	}

	private void initIMActions() {
		List<String> actions = new ArrayList<String>();
		actions.add("com.galmetra.chat.action.get.group.info.back");
		actions.add("com.galmetra.chat.action.join.group.back");
		actions.add("com.galmetra.chat.action.remove.from.group.back");
		// Subscribes to the replies for the group requests sent from this screen; onAction
		// dispatches each one.
		imServiceHelper.connect(this, actions, -1, this);
	}	

	private void initComponents() {
		initTitleView();
		// The profile loads asynchronously, and the views that depend on userInfo are filled later
		// in onPostExecute.
		new LoadContactInfoProgressAsyncTask(this).execute();
	}

	private void initTitleView(){
		initFinishBtn(R.id.return_btn);
		TextView titleTv = (TextView)findViewById(R.id.eim_contact_info_title_tv);
		titleTv.setText(userName);
		loadingView = (ProgressBar) findViewById(R.id.eim_contact_detail_loadingView);
		shieldBtn = (TextView)findViewById(R.id.eim_contact_info_right_text_btn);
		// Only in this case is the spinner shown and the group requested; otherwise the shield
		// button keeps its layout visibility and gets no click handler.
		if(isShieldable){
			//请求屏蔽相关信息
			loadingView.setVisibility(View.VISIBLE);
			getGroupInfo();
			shieldBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the field at click time, so a click before the group reply arrives
					// does nothing.
					doShieldOrCancel(groupInfo);
				}
			});
		}
		
	}
	
	/**
     * 获取验证群所需信息    
     */
    private void getGroupInfo(){
		// With a blank group id nothing is requested, so the spinner is hidden here because no
		// reply will come to hide it.
		if(!StringUtils.isBlank(groupId)){
		//请求群组信息
			GroupRequest groupRequest = new GroupRequest(groupId);
			// Message type 27 carries only the group id; its reply arrives as the
			// get.group.info.back broadcast.
			SocketManager.instance().sendMessage(27, groupRequest);
		}else{
			loadingView.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver receiver) {
		
		// Each reply action maps to one handler: join replies set the user unshielded (false) and
		// remove replies set them shielded (true).
		if(action.equals("com.galmetra.chat.action.get.group.info.back")){
			System.out.println("===ACTION_GET_GROUP_INFO_BACK===");
			this.handleGetGroupInfoBack(intent);
		} else if(action.equals("com.galmetra.chat.action.join.group.back")){
			System.out.println("===ACTION_JOIN_GROUP_BACK===");
			this.handleShieldBack(intent, false);
		} else if(action.equals("com.galmetra.chat.action.remove.from.group.back")){
			System.out.println("===ACTION_REMOVE_FROM_GROUP_BACK===");
			this.handleShieldBack(intent, true);
		}
		
	}

	@Override
	public void onIMServiceConnected() {
		
	} 
	  /**
     * 处理获取群组信息返回    
     */
    private void handleGetGroupInfoBack(Intent intent){
    	// Hidden first so the spinner disappears on error replies and on exceptions alike.
    	loadingView.setVisibility(View.GONE);
    	try {
    		String responseStr = intent.getStringExtra("response");
    		EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
    		String bodyStr = responseMsg.getBody();
    		// On an error reply the body is the message to show, and updateShieldText is not
    		// called, so the button is left as it was.
    		if(responseMsg.isError()){
    			//获取提示信息
    			ActivityUtils.showShortMessage(bodyStr);
        	}else {
        		//解析群组信息
        		groupInfo = JsonUtil.toObject(bodyStr, EimGroup.class);
        		// A user absent from the member list counts as shielded; for example, members a
        		// and b with userId c gives isShield true, and the button then offers to cancel
        		// the shield.
        		List<EimGroupMember> memberList = groupInfo.getGroupMembers();
        		//判断屏蔽同学或取消屏蔽
        		isShield = !EimUtil.isGroupMember(memberList, userId);
        		//显示屏蔽/取消屏蔽按钮
        		updateShieldText();
        		
        	}
		} catch (Exception e) {
			// Parse or access failures are only printed; the spinner has already been hidden
			// above.
			e.printStackTrace();
		}
    }
    
    /**
     * flag is the new shield state, true for a removal reply and false for a join reply as
     * onAction passes them; the state is set from the action without re-reading the group.
     */
    private void handleShieldBack(Intent intent,boolean flag){
    	loadingView.setVisibility(View.GONE);
    	try {
    		String responseStr = intent.getStringExtra("response");
    		EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
    		String bodyStr = responseMsg.getBody();
    		if(responseMsg.isError()){
    			//获取提示信息
    			ActivityUtils.showShortMessage(bodyStr);
        	}else {
        		//根据操作结果直接修改屏蔽状态
        		isShield = flag;
        		//修改屏蔽按钮信息
        		updateShieldText();
        		
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Makes the button visible again after doShieldOrCancel hid it, and labels it with the action
     * opposite to the current state.
     */
    private void updateShieldText() {
    	shieldBtn.setVisibility(View.VISIBLE);
    	shieldBtn.setText(isShield ? ResourcesUtils.getString(R.string.tam_alumni_shield_cancel) : ResourcesUtils.getString(R.string.tam_alumni_shield));
	}
	/**
     * 申请加入群或者退出群(屏蔽同学或者取消屏蔽)
     * @param group
     */
    private void doShieldOrCancel(EimGroup group){
        //对groupInfo进行一次判空
        if (group != null) {
        	//要屏蔽的用户
        	List<String> shieldUserIds = new ArrayList<String>();
        	shieldUserIds.add(userId);
        	//修改群信息
        	GroupRequest groupRequest = new GroupRequest();
        	// The request names only the viewed user, copies the group id, owner and name from the
        	// last group reply, and stamps the current time.
        	groupRequest.setGroupId(group.getGroupId());
        	groupRequest.setUserIds(shieldUserIds);      	
        	groupRequest.setOwnerId(group.getOwnerId());
        	groupRequest.setGroupName(group.getGroupName());
        	groupRequest.setOperateTime(new Date());
        	// A shielded user is sent type 11 and an unshielded one type 19; the matching reply
        	// broadcast then sets isShield.
        	if(isShield){
        		SocketManager.instance().sendMessage(11, groupRequest);
        	}else {
        		SocketManager.instance().sendMessage(19, groupRequest);
        	}
        	// The button stays hidden and the spinner shown until a reply handler restores them,
        	// which prevents a second click while waiting.
        	loadingView.setVisibility(View.VISIBLE);
        	shieldBtn.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Loads the profile with statistics through the EimService obtained from ServiceManager.
	 */
	private class LoadContactInfoProgressAsyncTask extends  ProgressAsyncTask<Void, Object, UserInfo>{
		public LoadContactInfoProgressAsyncTask(Activity activity) {
			super(activity);
		}
		
		@Override
		protected UserInfo doInBackground(Void... arg0) {
			// Starts as an empty UserInfo so a failed call still hands an object to the views;
			// only a successful service call replaces it.
			UserInfo user = new UserInfo();
			try {
				EimService service = ServiceManager.getService(EimService.class);
				user = service.getUserWithStatistics(userId);			
			} catch (Exception e) {
				LoggerUtils.error("获取指定的用户信息失败，接口为：getUserWithStatistics", e);
			}
			return user;
		}
		
		@Override
		protected void onPostExecute(UserInfo user) {
			// Runs on the UI thread, where it stores the result and fills every view.
			super.onPostExecute(user);
			userInfo = user;
			initInfoView();
		}
	}

	/**
	 * Each step reads the loaded userInfo; the save, mobile, QQ, WeChat, email and chat steps also
	 * check isSelf.
	 */
	private void initInfoView(){
		this.initBaseInfo();
		this.initPortraitView();
		this.initSaveToContactsBtn();
		this.initNameView();
		this.initMobileView();
		this.initQQView();
		this.initWeChatView();
		this.initEmailView();
		this.initRemarkView();
		this.initLaunchChatBtn();
	}
	
	private void initBaseInfo(){
		TextView userName = (TextView)findViewById(R.id.eim_contact_info_user_name);
		userName.setText(userInfo.getUserName());
		TextView organize = (TextView)findViewById(R.id.eim_contact_info_organize);
		organize.setText(userInfo.getOrganizeName());
		TextView position = (TextView)findViewById(R.id.eim_contact_info_position);
		position.setText(userInfo.getPositionName());
		ImageView sexCard = (ImageView)findViewById(R.id.eim_contact_info_sex);
		// Sex is matched case-insensitively against the enum names, and anything else, including
		// null, gets the neutral icon.
		if(UserSex.MAN.name().equalsIgnoreCase(userInfo.getSex())){
			sexCard.setImageResource(R.drawable.shp_my_card_sex_male);
		} else if(UserSex.WOMAN.name().equalsIgnoreCase(userInfo.getSex())){
			sexCard.setImageResource(R.drawable.shp_my_card_sex_female);
		} else {
			sexCard.setImageResource(R.drawable.shp_my_card_sex_other);
		}
	}
	
	/**
	 * 初始化头像视图。
	 */
	private void initPortraitView() {
		ImageView headImg = (ImageView) findViewById(R.id.eim_contact_info_headImg);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The default photo is shown while loading, for an empty URL and on failure; loaded images
		// are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.user_photo_default_img).showImageForEmptyUri(R.drawable.user_photo_default_img)
				.showImageOnFail(R.drawable.user_photo_default_img).cacheInMemory()
				.cacheOnDisc().displayer(new SimpleBitmapDisplayer())
				.build();
		imageLoader.displayImage(userInfo.getFaceUrl(), headImg, options);
	}
	
	private void initSaveToContactsBtn(){
		LinearLayout saveToContactsLayout = (LinearLayout)findViewById(R.id.eim_contact_info_save_to_contacts_layout);
		// The save row is hidden on one's own card, and the early return leaves it without a
		// listener.
		if(isSelf){
			saveToContactsLayout.setVisibility(View.GONE);
			return;
		} else {
			saveToContactsLayout.setVisibility(View.VISIBLE);
		}
		
		Button saveToContacts = (Button)findViewById(R.id.eim_contact_info_save_to_contacts);
		// With no mobile number the button is disabled and greyed out, so the listener below
		// cannot fire.
		if(StringUtils.isBlank(userInfo.getMobile())){
			saveToContacts.setEnabled(false);
			saveToContacts.setTextColor(ResourcesUtils.getColor(R.color.lightgray));
		} else {
			saveToContacts.setEnabled(true);
			saveToContacts.setTextColor(ResourcesUtils.getColor(R.color.app_text_black));
		}
		
		saveToContacts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// insertContact reports success only from the phone-number insert.
				if(insertContact(userInfo.getUserName(), userInfo.getMobile())){
					ActivityUtils.showShortMessage("已加入手机联系人");
				} else {
					ActivityUtils.showShortMessage("加入手机联系人失败");
				}
			}
		});
	}
	
	private void initNameView(){
		TextView name = (TextView)findViewById(R.id.eim_contact_info_name);
		name.setText(userInfo.getUserName());
	}
	
	private void initMobileView(){
		TextView phoneNum = (TextView)findViewById(R.id.eim_contact_info_mobile);
		phoneNum.setText(userInfo.getMobile());
		// On one's own card the number is only displayed; the arrow and tap-to-call are set up
		// only for other users.
		if(isSelf) return;
		
		((ImageView)findViewById(R.id.eim_contact_info_mobile_arrow_img)).setVisibility(View.VISIBLE);
		RelativeLayout phoneNumLayout  = (RelativeLayout)findViewById(R.id.eim_contact_info_mobile_layout);
		phoneNumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCallPhoneConfirmDialog(userInfo.getMobile());
			}
		});
	}
	
	private void initQQView(){
		TextView qq = (TextView)findViewById(R.id.eim_contact_info_qq);
		qq.setText(userInfo.getQq());
		// Same pattern as the mobile row, but a tap copies the QQ value to the clipboard.
		if(isSelf) return;
		
		((ImageView)findViewById(R.id.eim_contact_info_qq_arrow_img)).setVisibility(View.VISIBLE);
		RelativeLayout qqLayout = (RelativeLayout)findViewById(R.id.eim_contact_info_qq_layout);
		qqLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				copyInfoToClipboard(userInfo.getQq());
			}
		});
	}
	
	private void initWeChatView(){
		TextView weixin = (TextView)findViewById(R.id.eim_contact_info_weixin);
		weixin.setText(userInfo.getWechat());
		if(isSelf) return;
		
		((ImageView)findViewById(R.id.eim_contact_info_weixin_arrow_img)).setVisibility(View.VISIBLE);
		RelativeLayout weixinLayout = (RelativeLayout)findViewById(R.id.eim_contact_info_weixin_layout);
		weixinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				copyInfoToClipboard(userInfo.getWechat());
			}
		});
	}
	
	private void initEmailView(){
		TextView email = (TextView)findViewById(R.id.eim_contact_info_email);
		email.setText(userInfo.getEmail());
		if(isSelf) return;
		
		((ImageView)findViewById(R.id.eim_contact_info_email_arrow_img)).setVisibility(View.VISIBLE);
		RelativeLayout emailLayout = (RelativeLayout)findViewById(R.id.eim_contact_info_email_layout);
		emailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEmail(userInfo.getEmail());
			}
		});
	}
	
	private void initRemarkView(){
		TextView remark = (TextView)findViewById(R.id.eim_contact_info_remarks);
		remark.setText(userInfo.getRemark());
	}
	
	private void initLaunchChatBtn(){
		TbcButton launchChat = (TbcButton)findViewById(R.id.eim_contact_info_to_chat_btn);
		if(isSelf) {
			launchChat.setVisibility(View.GONE);
			return;
		}
		
		launchChat.setVisibility(View.VISIBLE);
		launchChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An existing recent-chat entry is reused when found; otherwise a new entry is
				// built from the loaded profile.
				EimRecentChatInfo newRecent = new EimDao().getRecentInfoById(userInfo.getUserId());
				if(newRecent == null){
					newRecent = new EimRecentChatInfo(userInfo);
				}
				EimUtil.openMessageActivity(EimContactsInfoActivity.this, PreviousType.EimContactsInfoActivity.toString(), newRecent);
				// Closes this card so that going back from the chat does not return here.
				finish();
			}
		});
	}
	
	/**
	 * 
	 * 拨打电话前的确认对话框。
	 * 
	 * @param phoneNumber
	 */
	private void showCallPhoneConfirmDialog(final String phoneNumber) {
		// A blank number opens no dialog.
		if (StringUtils.isBlank(phoneNumber)) {
			return;
		}
		// The dialog has an empty title and shows only the confirmation message.
		String title = "";
		String message = ResourcesUtils.getString(R.string.call_phone_confirm);
		DialogUtils.showConfirmDialog(EimContactsInfoActivity.this, new DialogUtils.Operation() {
			@Override
			public void positive() {
				callPhone(phoneNumber);
			}

			@Override
			public void negative() {

			}
		}, title, message);
	}

	private void callPhone(String phoneNumber) {
		if (StringUtils.isBlank(phoneNumber)) {
			return;
		}
		// ACTION_CALL starts the call directly rather than opening the dialer; the confirmation
		// dialog is the only prompt.
		Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
		startActivity(phoneIntent);
	}
	
	/**
	 * 发邮件
	 *
	 * @param emailAdress
	 */
	private void sendEmail(String emailAdress) {
		if(StringUtils.isBlank(emailAdress)) return;
		
		// A mailto URI with ACTION_SENDTO limits the chooser to apps that handle that scheme; a
		// blank address returns before this point.
		Uri uri = Uri.parse("mailto:"+ emailAdress);
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(Intent.createChooser(mailIntent, "请选择邮件类应用"));
	}
	
	/*
	 * 使用ContentProvider加入手机联系人
	 */
	private boolean insertContact(String name,String phone){  
		// An empty raw contact is inserted first to obtain an id, and the name and mobile are then
		// attached to it as two separate Data rows.
		ContentValues values = new ContentValues(); 
		Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);  
		long rawContactId = ContentUris.parseId(rawContactUri);      
		// values is reused, so it is cleared between inserts to keep one row's fields out of the
		// next.
		values.clear(); 
		values.put(Data.RAW_CONTACT_ID, rawContactId);   
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);   
		values.put(StructuredName.GIVEN_NAME, name);  
		getContentResolver().insert(Data.CONTENT_URI, values);            
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);  
		values.put(Phone.NUMBER, phone);  
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);  
		Uri uri=getContentResolver().insert(Data.CONTENT_URI, values);   
		// Only the phone insert decides the result; the result of the name insert is not checked.
		return uri != null;  
	}  
	
	private void copyInfoToClipboard(String str) {
		if(StringUtils.isBlank(str)) return;
		
		// Only non-blank text reaches this point, and setText stores it as plain text before the
		// confirmation toast.
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(str); // 复制
		ActivityUtils.showShortMessage(R.string.success_to_copy);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the broadcast listener registered in initIMActions.
		imServiceHelper.disconnect(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking and session tracking are paired with the matching calls in onPause.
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
