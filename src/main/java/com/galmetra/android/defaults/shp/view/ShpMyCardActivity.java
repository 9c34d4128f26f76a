/*
 * Shows the signed-in user's own card: init sets the layout, wires the back button and starts
 * LoadUserInfoAsyncTask. That task asks ShpService for the user with statistics and stores the
 * result through ShpMyCardDao; if anything in that try block throws, it falls back to the card
 * stored locally. On the UI thread, initUserInfo fills the views, or shows a short failure message
 * when no user came back. It then calls modifyUserInfo, which makes five contact rows open
 * ShpModifyMyCardActivity with the user as JSON plus a "type" naming the tapped field, closing
 * this page.
 */
package com.galmetra.android.defaults.shp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.shp.model.dao.ShpMyCardDao;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.enums.ShpModifyInfoType;
import com.galmetra.android.defaults.shp.model.enums.UserSex;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.shp.util.ShpMyCardUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的名片Activity
 */
public class ShpMyCardActivity extends BaseActivity {

	/**
	 * Set to the activity itself in the field initializer; used only as the context for the Umeng
	 * calls.
	 */
	private Context mContext = this;
	
	/**
	 * Taken from the runtime class, so a subclass reports its own name; onResume and onPause use
	 * it to open and close the same page.
	 */
	private String mPageName = getClass().getName(); //Umeng统计的页面名称。

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
	/**
	 * Called through BaseActivity; the layout must be set before initComponents looks up views by
	 * id.
	 */
	@Override
	public void init() {
		super.init();

		setContentView(R.layout.shp_my_card);
        initComponents();
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		initBackBtn();
        initLoadData();
	}
	
	/**
	 * 加载我的名片信息
	 */
	private void initLoadData() {
		new LoadUserInfoAsyncTask(this).execute();
	}

	/**
	 * 初始化组件数据
	 * @param user
	 */
	private void initUserInfo(ShpUser user) {
		// The task hands back null when neither the service nor the local store yields a user, and
		// then no view is touched.
		if (user == null) {
			ActivityUtils.showShortMessage("获取个人信息失败");
		} else {
			RoundImageView photoImageView = (RoundImageView)findViewById(R.id.shp_my_card_photo );
			ImageCache.loadImg(user.getFaceUrl(), photoImageView, R.drawable.user_photo_default_img);
			
			TextView cardNameTextView = (TextView)findViewById(R.id.shp_my_card_name );
			cardNameTextView.setText( user.getUserName() );
			
			ImageView sexImageView = (ImageView)findViewById(R.id.shp_my_card_sex );
			// Matching is case-insensitive on the enum constant name, so "man" selects the male
			// icon. A null or unknown sex fails both tests and gets the "other" icon.
			if(UserSex.MAN.name().equalsIgnoreCase( user.getSex() )){
				sexImageView.setImageResource( R.drawable.shp_my_card_sex_male );
			}else if(UserSex.WOMAN.name().equalsIgnoreCase( user.getSex() )){
				sexImageView.setImageResource( R.drawable.shp_my_card_sex_female );
			}else{
				sexImageView.setImageResource( R.drawable.shp_my_card_sex_other );
			}

			
			TextView departmentTextView = (TextView)findViewById(R.id.shp_my_card_department );
			departmentTextView.setText( user.getOrganizeName() );
			
			TextView positionTextView = (TextView)findViewById(R.id.shp_my_card_position );
			positionTextView.setText( user.getPositionName() );
			
			// The three statistics fields are cleared together when the statistics object is
			// absent.
			TextView integrateTextView = (TextView)findViewById(R.id.shp_my_card_integrate );
			TextView scoreTextView = (TextView)findViewById(R.id.shp_my_card_score );
			TextView periodTextView = (TextView)findViewById(R.id.shp_my_card_course_period );
			if( user.getUserStatistics()!=null){
				// The value is turned into text through doubleValue, so a credit of 12 is shown as
				// "12.0"; the same holds for score and learning time.
				integrateTextView.setText( user.getUserStatistics().getCredit().doubleValue()+"" );
				scoreTextView.setText( user.getUserStatistics().getStudyScore().doubleValue()+"" );
				periodTextView.setText( user.getUserStatistics().getLearnTime().doubleValue()+"" );
			}else{
				integrateTextView.setText( "" );
				scoreTextView.setText( "" );
				periodTextView.setText( "" );
			}
			
			TextView mobileTextView = (TextView)findViewById(R.id.shp_my_card_mobile );
			TextView emailextView = (TextView)findViewById(R.id.shp_my_card_email );
			TextView qqTextView = (TextView)findViewById(R.id.shp_my_card_qq );
			TextView weixinTextView = (TextView)findViewById(R.id.shp_my_card_weixin );
			TextView remarksTextView = (TextView)findViewById(R.id.shp_my_card_remarks );
			
			// Blank values set the view to "" rather than keeping the layout's text; toString runs
			// only on values that passed the blank check.
			if(StringUtils.isBlank( user.getMobile() )) {
				mobileTextView.setText( "" );
			} else {
				// Also copies a non-blank mobile number into the shared ApplicationContext.user,
				// so other screens see it. A blank number leaves the shared value as it was.
				ApplicationContext.user.setMobile(user.getMobile().toString());
				mobileTextView.setText( user.getMobile().toString() );
			}
			if(StringUtils.isBlank( user.getEmail() )) {
				emailextView.setText( "" );
			} else {
				emailextView.setText( user.getEmail().toString() );
			}
			if(StringUtils.isBlank( user.getQq() )) {
				qqTextView.setText( "" );
			} else {
				qqTextView.setText( user.getQq().toString() );
			}
			if(StringUtils.isBlank( user.getWechat() )) {
				weixinTextView.setText( "" );
			} else {
				weixinTextView.setText( user.getWechat().toString() );
			}
			if(StringUtils.isBlank( user.getRemark() )) {
				remarksTextView.setText( "" );	
			} else {
				remarksTextView.setText( user.getRemark().toString() );
			}
			
			// 跳转到编辑页面
			modifyUserInfo(user);
		}
	}

	/**
	 *  找到跳转到编辑页面的链接，并设置监听跳转
	 */
	private void modifyUserInfo( ShpUser user ) {
		RelativeLayout mobileLayout = (RelativeLayout) findViewById(R.id.shp_my_card_mobile_rl);		
		RelativeLayout emailLayout = (RelativeLayout) findViewById(R.id.shp_my_card_email_rl);
		RelativeLayout qqLayout = (RelativeLayout) findViewById(R.id.shp_my_card_qq_rl);
		RelativeLayout weixinLayout = (RelativeLayout) findViewById(R.id.shp_my_card_weixin_rl);
		RelativeLayout remarksLayout = (RelativeLayout) findViewById(R.id.shp_my_card_remarks_rl);
		
		String userJsonString = JsonUtil.toJson( user );
		// One Intent is shared by all five listeners; each click overwrites "type" before
		// starting, and finish() then closes this page, so only one click ever takes effect.
		final Intent intent =new Intent(this, ShpModifyMyCardActivity.class);
		intent.putExtra("user_json", userJsonString );
		mobileLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("type", ShpModifyInfoType.MOBILE.name());
				ShpMyCardActivity.this.startActivity(intent);
				// Removes the card page from the back stack once the edit page opens.
				finish();				
			}
		});
		emailLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("type", ShpModifyInfoType.EMAIL.name());
				ShpMyCardActivity.this.startActivity(intent);
				finish();
			}
		});
		qqLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("type", ShpModifyInfoType.QQ.name());
				ShpMyCardActivity.this.startActivity(intent);
				finish();
			}
		});
		weixinLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("type", ShpModifyInfoType.WEIXIN.name());
				ShpMyCardActivity.this.startActivity(intent);
				finish();
			}
		});
		remarksLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("type", ShpModifyInfoType.REMARKS.name());
				ShpMyCardActivity.this.startActivity(intent);
				finish();
			}
		});
	}

	
	/**
	 * 初始化返回按钮
	 * 
	 */
	private void initBackBtn() {
		TextView returnTextView = (TextView) findViewById(R.id.return_btn);	
		returnTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enterShpIndexActivity();
			}
		});	
	}
	
	/**
	 * 重载返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the key-down of Back; the event is still passed to the base class
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			enterShpIndexActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 关闭当前页面
	 * 
	 */
	protected void enterShpIndexActivity() {
		// Only closes this activity; it starts nothing.
		finish();
	}

	/**
	 * 加载我的名片显示信息
	 */
	class LoadUserInfoAsyncTask extends ProgressAsyncTask<Void, Void, ShpUser> {

		public LoadUserInfoAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected ShpUser doInBackground(Void... params) {
			// Works off the UI thread. The DAO is created outside the try so the catch block can
			// read the local copy from it.
			ShpUser user = null;
			ShpMyCardDao dao=new ShpMyCardDao();
			try {
				ShpService service = ServiceManager.getService(ShpService.class);
				// The lookup uses the signed-in id from ApplicationContext. A failed save also
				// lands in the catch, replacing a freshly fetched user with the stored card.
				user = service.getUserWithStatistics( ApplicationContext.getUserId());
				dao.saveMyCard( ShpMyCardUtil.ShpUserToShpMyCard( user ) );
			} catch (Exception e) {
				LoggerUtils.error("获取我的名片信息失败，接口为：getUserWithStatistics" , e);
				// 失败，从本地获取我的名片信息
				user=ShpMyCardUtil.ShpMyCardToShpUser( dao.getMyCard() );
			}
			return user;
		}

		/**
		 * 初始化用户信息
		 */
		@Override
		protected void onPostExecute(ShpUser result) {
			// Views are filled before the base class's post-execute handling runs.
			initUserInfo(result);
			super.onPostExecute(result);
		}
	}
}
