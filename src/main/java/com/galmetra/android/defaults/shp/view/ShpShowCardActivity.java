/*
 * Shows one contact's electronic business card. An async task loads the user named by the intent's
 * user_id extra, then fills the views and sets up the follow button, while the call, email, copy
 * and add-to-contacts buttons are wired at once during init. The loaded ShpUser is kept in the
 * user field and the follow state in concerned, and the click handlers share both. Remote
 * ShpService calls come first; when they throw, the code falls back to the local recent-user or
 * follow-user tables, chosen by which screen opened this one. Call and email taps also record the
 * contact as a recent user.
 */
package com.galmetra.android.defaults.shp.view;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.shp.model.dao.ShpFollowUserDao;
import com.galmetra.android.defaults.shp.model.dao.ShpRecentUserDao;
import com.galmetra.android.defaults.shp.model.domain.ShpFollowUser;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.enums.UserSex;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.shp.util.ShpConstrants;
import com.galmetra.android.defaults.shp.util.ShpFollowUserUtil;
import com.galmetra.android.defaults.shp.util.ShpRecentUserUtil;
import com.galmetra.android.defaults.shp.util.ShpUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看电子名片界面
 *
 */
public class ShpShowCardActivity extends BaseActivity {
	
	/**
	 * Kept as a field so the analytics calls in onResume and onPause receive this activity.
	 */
	private Context mContext = this; // 上下文
	/**
	 * The full class name is the analytics page key; onPageStart and onPageEnd must get the same
	 * string so the two calls pair up.
	 */
	private String mPageName = getClass().getName(); // 页面名
	/**
	 * Stays null until LoadUserInfoAsyncTask finishes, so handlers that read it check for null,
	 * because most buttons are live before loading ends.
	 */
	ShpUser user ; // 当前查看的联系人
	/**
	 * Set by initFollowBtn and flipped by the follow button's click handler; it decides whether
	 * the next tap unfollows or follows.
	 */
	boolean concerned = false; // 标示，判断是否有关注当前联系人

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
	
	@Override
	public void init() {
		super.init();
		// The layout must be set before initComponents, since every findViewById there looks up
		// views in it.
		setContentView(R.layout.shp_show_card);
		initComponents();
	}

	
	/**
	 * 初始化页面
	 */
	private void initComponents() {
		// 初始化返回按钮
		initFinishBtn(R.id.return_btn);
		// Starts the load asynchronously, so the button setup below runs before any user data
		// arrives; the follow button is left to onPostExecute because it needs the loaded user.
		initLoadData();
		initFunctionBtn();
		initItemBtn();
	}

	/**
	 * 加载数据
	 */
	private void initLoadData() {
		new LoadUserInfoAsyncTask(this).execute();
	}

	/**
	 * 初始化联系方式中的功能按钮
	 */
	private void initItemBtn(){
		// 初始化联系方式栏的电话按钮
		ImageView callBtn = (ImageView) findViewById(R.id.shp_show_card_call_img_btn);
		// 初始化联系方式栏的邮箱按钮
		ImageView emailBtn = (ImageView) findViewById(R.id.shp_show_card_email_img_btn);
		// 初始化联系方式栏的QQ复制按钮
		ImageView copyQQBtn = (ImageView) findViewById(R.id.shp_show_card_copy_qq_img_btn);
		// 初始化联系方式栏的微信复制按钮
		ImageView copyWeixinBtn = (ImageView) findViewById(R.id.shp_show_card_copy_weixin_img_btn);
		// 电话按钮设置点击事件，打电话
		callBtn.setOnClickListener(new View.OnClickListener() {
			
			// Records the contact as recent before checking the number, so the tap is saved even
			// when the blank check then stops the call.
			@Override
			public void onClick(View v) {
				// 保存最近联系人信息
				saveRecentUser();
				// 获取电话号码
				TextView mobileTextView = (TextView)findViewById(R.id.shp_my_card_mobile);
				// The number is read from the displayed text rather than from user, so a tap
				// before loading finishes sees an empty view and stops at the blank check below.
				String mobileString = mobileTextView.getText().toString().trim();
				// 判断电话号码是否为空
				if(StringUtils.isBlank(mobileString)){
					ActivityUtils.showShortMessage("手机号码为空");
					return;
				}
				// 点击按钮就调用callPhone方法
				callPhone(mobileString);
			}
		});
		// 邮箱按钮设置点击事件，发邮件
		emailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 保存最近联系人信息
				saveRecentUser();
				// 获取邮箱地址
				TextView emailTextView = (TextView)findViewById(R.id.shp_my_card_email);
				// As with the mobile number, the address comes from the view, and checkEmail alone
				// decides whether an email app is offered.
				String emailAdress = emailTextView.getText().toString().trim();
				// 判断邮箱地址格式是否正确
				if (!ShpUtil.checkEmail(emailAdress)) {
					ActivityUtils.showShortMessage("邮箱地址格式不正确");
					return;
				}
				// 点击按钮就调用sendEmail方法
				sendEmail(emailAdress);
			}
		});	
		// QQ复制按钮设置点击事件，复制
		copyQQBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获取QQ号码
				TextView qqTextView = (TextView)findViewById(R.id.shp_my_card_qq);
				// Trimmed, so a value made only of spaces counts as blank.
				String qqNumber = qqTextView.getText().toString().trim();
				// 判断QQ号码是否为空
				if(StringUtils.isBlank(qqNumber)){
					ActivityUtils.showShortMessage("QQ号码为空 ");
					return ;
				}
				// 点击按钮就调用copyText方法
				copyText(qqNumber);
				ActivityUtils.showShortMessage("QQ号码已复制到粘贴板 ");
			}
		});	
		// 微信复制按钮设置点击事件，复制
		copyWeixinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获取微信号码
				TextView weixinTextView = (TextView)findViewById(R.id.shp_my_card_weixin);
				String weixinNumber = weixinTextView.getText().toString().trim();
				// 判断微信号是否为空
				if(StringUtils.isBlank(weixinNumber)){
					ActivityUtils.showShortMessage("微信号码为空 ");
					return ;
				}
				// 点击按钮调用copyText方法
				copyText(weixinNumber);
				ActivityUtils.showShortMessage("微信号码已复制到粘贴板 ");
			}
		});		
	}
	
	/**
	 * 保存最近联系人信息
	 * 从当前的user中取出值并存进数据库
	 */
	private void saveRecentUser() {
		// Saves nothing when no user has loaded yet or the loaded user has no id.
		if(user != null && user.getUserId() != null){
		    ShpRecentUserDao dao = new ShpRecentUserDao();
			dao.saveRecentUser(ShpRecentUserUtil.ShpUserToShpRecentUser(user));
		}
	}
	
	/**
	 * 初始化底部按钮区
	 * 为公共功能按钮设置功能
	 */
	private void initFunctionBtn() {
		// 添加到通讯录
		initAddContactBtn();
	}

	/**
	 * 初始化关注/取消关注按钮
	 * 对此人有无关注，是不同显示的
	 */
	private void initFollowBtn() {
		
		// 判断当前人是否有关注，先查网络，失败则查本地
		try {
			ShpService service = ServiceManager.getService(ShpService.class);
			// concerned takes the server's answer only when this call returns without throwing.
			concerned = service.hasConcerned(user.getUserId());
		} catch (Exception e) {
			LoggerUtils.error("获取是否关注失败，接口为：hasConcerned", e);
			// Fallback: a row in the local follow table counts as followed; with no row, concerned
			// keeps its current value, which is false on first load.
			ShpFollowUserDao dao = new ShpFollowUserDao();
			ShpFollowUser followUser = dao.getFollowUser(user.getUserId());
			if (followUser != null) {
				concerned = true;
			}
		}
		// 获取按钮
		final TbcButton followBtn = (TbcButton) findViewById(R.id.shp_show_card_follow_btn);
		// 设置提示的字符
		if (concerned) {// 若已关注，则设置按钮为：取消关注
			followBtn.setText(ResourcesUtils.getString(R.string.shp_show_card_cancel_follow));
		} else {
			// 若未关注，则设置按钮为：关注
			followBtn.setText(ResourcesUtils.getString(R.string.shp_show_card_follow));		
		}
		// 为按钮设置点击事件
		followBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Disables the button while the synchronous service call runs. It is enabled again
				// at the end whether the call worked or not, since every exception below is
				// caught.
				v.setClickable(false);				
				
				ShpService service = null;
				try {
					// If the lookup throws, service stays null; the follow or unfollow call below
					// then throws too, and its catch reports the operation as failed.
					service = ServiceManager.getService(ShpService.class);
				} catch (Exception e2) {
					LoggerUtils.error(e2);
				}
				
				if (concerned) {// 已关注
					// 判断取消关注成功与否
					boolean operation = true;
					try {
						// Success means only that the call returned without throwing; no return
						// value is checked.
						service.removeFromConcernedUsers(user.getUserId());
					} catch (Exception e) {
						operation = false;
						LoggerUtils.error(e);
					}
					if (operation) {// 取消关注成功
						followBtn.setText(ResourcesUtils.getString(R.string.shp_show_card_follow));
						ActivityUtils.showShortMessage("取消关注成功");
						concerned = false;
					} else {// 取消关注失败
						// On failure the label and flag are set back to the followed state,
						// keeping the button text and concerned in step.
						followBtn.setText(ResourcesUtils.getString(R.string.shp_show_card_cancel_follow));
						ActivityUtils.showShortMessage("取消关注失败");
						concerned = true;
					}
				} else {// 尚未关注
					// 以下判断，判断关注成功与否
					boolean operation = true;
					try {
						service.addConcernedUser(user.getUserId());
					} catch (Exception e) {
						operation = false;
						LoggerUtils.error(e);					}
					if (operation) {// 关注成功
						// After a follow, the label offers cancel-follow and concerned becomes
						// true, so the next tap unfollows.
						followBtn.setText("取消关注");
						ActivityUtils.showShortMessage("关注成功");
						concerned = true;
					} else {// 关注失败
						// On failure the label is left as it was and concerned stays false.
						ActivityUtils.showShortMessage("关注失败");
						concerned = false;
					}
				}
				
				v.setClickable(true);
				
			}
		});	
		
		
	}
	
	
	
	/**
	 * 添加到通讯录
	 * 初始化“添加到通讯录”按钮,点击判断，若有手机号就保存，没有则不让保存
	 * 为添加到通讯录设置点击事件，点击就将联系人通过insertContact添加到手机通讯录
	 */
	private void initAddContactBtn() {
		// 找到“添加到通讯录”按钮
		TbcButton addContactBtn = (TbcButton)findViewById(R.id.shp_show_card_add_contact);
		// 设置点击事件，点击保存到通讯录，若号码空则不保存
		addContactBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断联系人或手机号码是否为空
				if(user == null || StringUtils.isBlank(user.getMobile())){
					// 手机号码为空
					ActivityUtils.showShortMessage("手机号码为空");
					// Stops when no user has loaded yet or the user has no mobile number; a name
					// alone is never saved.
					return;
				}
				// 若保存到通讯录成功，吐司“联系人已存入通讯录”
				if(insertContact(user.getUserName(),user.getMobile())){
					// insertContact judges success by the phone row alone, so this message means
					// that insert returned a URI.
					ActivityUtils.showShortMessage("联系人已存入通讯录");
				// 若保存到通讯录失败，吐司“联系人存入通讯录失败”
				}else{
					ActivityUtils.showShortMessage("联系人存入通讯录失败");
				}
			}
		});	
	}
	
	
	/**
	 * 打电话
	 * 启动一个拨号应用的intent
	 * @param phoneNumber
	 */
	private void callPhone(String phoneNumber) {
		Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + phoneNumber));  
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // call-phone permission.
        startActivity(phoneIntent);
	}
	
	/**
	 * 发邮件
	 * 隐式intent，然后打开发邮件
	 * @param emailAdress
	 */
	private void sendEmail(String emailAdress) {
		// 设置邮件地址
		Uri uri = Uri.parse("mailto:" + emailAdress);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		// createChooser shows the app picker on every tap instead of using a remembered default.
		startActivity(Intent.createChooser(it, "请选择邮件类应用"));
	}
	
	/**
	 * 复制内容到剪切板
	 * 先获取剪贴板管理器，然后设置文本
	 * @param text
	 */
	@SuppressWarnings("deprecation")
	private void copyText(String text) {
		// 得到剪贴板管理器
		ClipboardManager clipboard  = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		// 设置文本
		clipboard.setText(text);		
	}

	/**
	 * 初始化个人信息
	 * 设定个人信息的数据，将传过来的user的值取出进行显示
	 * @param user
	 */
	private void initUserInfo(ShpUser user) {
		// 通过user对象设置头像
		RoundImageView photoImageView = (RoundImageView)findViewById(R.id.shp_show_card_photo);
		ImageCache.loadImg(user.getFaceUrl(), photoImageView, R.drawable.user_photo_default_img);
		// 通过user对象设置姓名
		TextView cardNameTextView = (TextView)findViewById(R.id.shp_show_card_name);
		cardNameTextView.setText(user.getUserName());
		// 通过user对象设置性别
		ImageView sexImageView = (ImageView)findViewById(R.id.shp_show_card_sex);
		
		// 根据性别设定性别图标
		if(UserSex.MAN.name().equalsIgnoreCase(user.getSex())){
			// Reached when getSex() matches MAN's name ignoring case, such as man or Man; null or
			// any text matching neither name ends in the last branch.
			sexImageView.setImageResource(R.drawable.shp_my_card_sex_male);
		}else if(UserSex.WOMAN.name().equalsIgnoreCase(user.getSex())){
			sexImageView.setImageResource(R.drawable.shp_my_card_sex_female);
		}else{
			sexImageView.setImageResource(R.drawable.shp_my_card_sex_other);	
		}
		// 通过user对象设置部门
		TextView departmentTextView = (TextView)findViewById(R.id.shp_show_card_department);
		departmentTextView.setText(user.getOrganizeName());
		// 通过user对象设置职位
		TextView positionTextView = (TextView)findViewById(R.id.shp_show_card_position);
		positionTextView.setText(user.getPositionName());
		// 通过user对象设置手机号码
		TextView mobileTextView = (TextView)findViewById(R.id.shp_my_card_mobile);
		// These views feed the contact buttons, which read the number, email, QQ and WeChat back
		// from the views rather than from user.
		mobileTextView.setText(user.getMobile());
		// 通过user对象设置邮箱
		TextView emailTextView = (TextView)findViewById(R.id.shp_my_card_email);
		emailTextView.setText(user.getEmail());
		// 通过user对象设置QQ号码
		TextView qqTextView = (TextView)findViewById(R.id.shp_my_card_qq);
		qqTextView.setText(user.getQq());
		// 通过user对象设置微信号码
		TextView weixinTextView = (TextView)findViewById(R.id.shp_my_card_weixin);
		weixinTextView.setText(user.getWechat());
		// 通过user对象设置备注信息
		TextView remarksTextView = (TextView)findViewById(R.id.shp_my_card_remarks);
		remarksTextView.setText(user.getRemark());
	}
	
	/**
	 * 添加到手机通讯录
	 * @param name				姓名
	 * @param phone				电话
	 * @return 是否添加成功
	 */	
	private boolean insertContact(String name, String phone) {
        // Inserting an empty ContentValues into RawContacts creates a bare raw contact; its id
        // links the name and phone rows below.
        ContentValues values = new ContentValues();
        //首先在标准联系人的raw_contacts表中插入数据，会返回一个标识
        Uri rawContactUri=getContentResolver().insert(RawContacts.CONTENT_URI, values);
        // parseId reads the trailing number of the returned URI; for example, a URI ending in
        // raw_contacts/42 gives 42.
        long rawContactId = ContentUris.parseId(rawContactUri);//取上一个表中的标识值parse出来
 
        // The same ContentValues is reused for each row, so clearing keeps earlier columns out of
        // the next insert.
        values.clear();//最好清一下values的内容，不要和上面的raw_contacts表混淆
        //往data表插name的数据，mimetype是内容类型，明确告诉data表现在插入的是“name”的数据
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);
        // The whole name goes into GIVEN_NAME, and the result of this insert is not checked.
        values.put(StructuredName.GIVEN_NAME,name);
        //往data表添加数据,返回的uri没用
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
 
        //用同样的方式往data表插电话
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, phone);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        Uri uri = getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        // The result reflects only the phone row: true when its insert returned a URI, false when
        // it returned null.
        return uri == null ? false : true;
    }
	
	/**
	 * 异步任务,读取联系人，有就进行下一步初始化，没有就提示获取失败
	 */
	class LoadUserInfoAsyncTask extends ProgressAsyncTask<Void, Void, ShpUser> {

		public LoadUserInfoAsyncTask(Activity activity) {
			super(activity);
		}
		
		
		@Override
		protected ShpUser doInBackground(Void... params) {
			// 获取从上一个页面跳转来的intent，并分别取出其userId与从哪个界面跳转来
			Intent intent = getIntent();
			// The id comes from the user_id extra and the source screen from
			// ShpConstrants.INTENT_FROM; getStringExtra gives null for either if the caller did
			// not set it.
			String userId = intent.getStringExtra("user_id");
			String activityString = intent.getStringExtra(ShpConstrants.INTENT_FROM);
			
			// 获取user
			ShpUser user = new ShpUser();
			
			// The local user shadows the outer field, which is assigned only later, in
			// onPostExecute.
			try {
				// 从中台获取user
				ShpService service = ServiceManager.getService(ShpService.class);
				// On success the server copy is also stored locally, in the recent or follow table
				// according to the source screen, so it can serve as the fallback on a later
				// failure.
				user = service.getUserWithStatistics(userId);
				// 若是从最近联系人界面跳转过来的，就把对象存进数据库
				if (ShpConstrants.SHPRECENTCONTACTSACTIVITY.equalsIgnoreCase(activityString)) {
				    ShpRecentUserDao dao = new ShpRecentUserDao();
					dao.saveRecentUser(ShpRecentUserUtil.ShpUserToShpRecentUser(user));
				}
				// 若是从关注界面跳转过来的，就把对象存进数据库
				if (ShpConstrants.SHPFOLLOWCONTACTSACTIVITY.equalsIgnoreCase(activityString)) {
					ShpFollowUserDao dao = new ShpFollowUserDao();
					dao.saveFollowUser(ShpFollowUserUtil.ShpUserToShpFollowUser(user));
				}
			} catch (Exception e) {
				// 若是从recent界面跳转过来的，就从数据库获取对象
				if (ShpConstrants.SHPRECENTCONTACTSACTIVITY.equalsIgnoreCase(activityString)) {
					// When the source screen matches neither constant, neither branch runs and the
					// blank ShpUser created above is returned unchanged.
					ShpRecentUserDao dao = new ShpRecentUserDao();
					user = ShpRecentUserUtil.ShpRecentUserToShpUser(dao.getRecentUser(userId));
				}
				// 若是从关注界面跳转过来的，就从数据库获取对象
				if (ShpConstrants.SHPFOLLOWCONTACTSACTIVITY.equalsIgnoreCase(activityString)) {
					ShpFollowUserDao dao = new ShpFollowUserDao();
					user = ShpFollowUserUtil.ShpFollowUserToShpUser(dao.getFollowUser(userId));
				}
				// Logged after the fallback, so a failed server call still returns whatever the
				// local tables gave.
				LoggerUtils.error("获取指定的用户信息失败，接口为：getUserWithStatistics", e);
			}
			return user;
		}

		/**
		 * 判断读取联系人异步任务是否有获取到联系人
		 */
		@Override
		protected void onPostExecute(ShpUser result) {
			super.onPostExecute(result);
			// The field is set even when result is null, so later button taps see null and show
			// their own messages.
			user = result;

			// On null the card stays empty and the follow button is never set up.
			if(result == null){
				ActivityUtils.showShortMessage("获取联系人信息失败");
				return;
			}
			// 执行初始化页面
			initUserInfo(result);		
			// 初始化关注按钮
			initFollowBtn();
		}
		
	}
	
}
