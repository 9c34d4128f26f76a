/*
 * Shows a blog user's profile, looked up by the nickname passed in the launching intent. init
 * first loads the user's statistics through WbBlogUserService. If there are no statistics, it
 * shows a not-exists message and finishes. Otherwise it fills in the avatar and nickname, a follow
 * button, and four count tiles for followed users, fans, blogs and topics. Each tile opens a
 * detail activity for the user's id and then closes this one. The follow state is kept in the
 * concerned field, which each button click reads to choose follow or cancelFollow and then updates
 * from the outcome.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenStatistics;
import com.galmetra.android.defaults.wb.model.service.WbBlogUserService;
import com.galmetra.android.defaults.wb.util.WbProfileUtil;
import com.galmetra.android.mc.comp.button.TbcToggleButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.umeng.analytics.MobclickAgent;

public class WbUserDetailActivity extends BaseActivity {

	/**
	 * Built at the end of initData and shared by all four tiles. It gives each tile half the
	 * screen width and the full parent height.
	 */
	LinearLayout.LayoutParams funModultItemLP;
	/**
	 * Taken from the intent extra, used as the lookup key for getUserDetailByName, and shown
	 * unchanged as the displayed name.
	 */
	String nickName;
	
	/**
	 * 	系统状态：获取关注状态
	 */
	Boolean concerned;
	/**
	 * 系统状态：获取微博统计信息
	 */
	OpenStatistics statistics;
	private Context mContext = this;
	private String mPageName  = getClass().getName();
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(mPageName); //统计页面
	    MobclickAgent.onResume(mContext);          //统计时长
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(mContext);
	}
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.wb_user_detail);
		initData();
		// statistics is still null whenever the lookup threw. Every component below dereferences
		// it, so they are built only after a successful load.
		if(statistics == null){
			ActivityUtils.showShortMessage("该用户不存在");
			finish();
		}else{
			initComponents();
		}
	}
	
	private void initComponents(){
		initFinishBtn(R.id.return_btn);
		initUserInfo();
		initFellowBtn();
        initFellowInfo();
        initFansInfo();
        initBlogInfo();
        initTopicInfo();
    }

    private void initTopicInfo() {
        TextView topicCount = (TextView) findViewById(R.id.wb_profile_topic_count);
        LinearLayout topicBgLl = (LinearLayout) findViewById(R.id.wb_profile_topic_bg_ll);
        // The count is passed as a format argument to the string resource.
        topicCount.setText(ResourcesUtils.getString(R.string.wb_profile_topic_count, statistics.getConceredTopicCount()));
        topicBgLl.setLayoutParams(funModultItemLP);
        // Each tile gets its touch listener from WbProfileUtil, built for that tile's own layout.
        topicBgLl.setOnTouchListener(WbProfileUtil.getTouchListener(topicBgLl));
        topicBgLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentTopicInfo = new Intent(WbUserDetailActivity.this, 
						WbProfileTopicDetailActivity.class);
				intentTopicInfo.putExtra(WbStringExtra.WB_USER_ID.name(), statistics.getUserId());
				startActivity(intentTopicInfo);
				// Finishing right after startActivity removes this screen from the back stack, so
				// Back from the detail screen does not return here.
				WbUserDetailActivity.this.finish();
			}
		});
    }

	private void initBlogInfo() {
		TextView blogCount = (TextView) findViewById(R.id.wb_profile_blog_count);
		LinearLayout blogBgLl = (LinearLayout) findViewById(R.id.wb_profile_blog_bg_ll);
		blogCount.setText(ResourcesUtils.getString(R.string.wb_profile_blog_count, statistics.getBlogCount()));
		blogBgLl.setLayoutParams(funModultItemLP);
		blogBgLl.setOnTouchListener(WbProfileUtil.getTouchListener(blogBgLl));
		blogBgLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentBlogInfo = new Intent(WbUserDetailActivity.this, 
						WbProfileBlogDetailActivity.class);
				intentBlogInfo.putExtra(WbStringExtra.WB_USER_ID.name(), statistics.getUserId());
				startActivity(intentBlogInfo);
				WbUserDetailActivity.this.finish();
			}
		});
	}

	private void initFansInfo() {
		TextView fansCount = (TextView) findViewById(R.id.wb_profile_fans_count);
			
		LinearLayout fansBgLl = (LinearLayout) findViewById(R.id.wb_profile_fans_bg_ll);
			// The fans tile shows getAttentionedCount, while the fellow tile below shows
			// getAttentionCount.
			fansCount.setText(ResourcesUtils.getString(R.string.wb_profile_fans_count, statistics.getAttentionedCount()));
			fansBgLl.setLayoutParams(funModultItemLP);
			fansBgLl.setOnTouchListener(WbProfileUtil.getTouchListener(fansBgLl));
			fansBgLl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentFansInfo = new Intent(WbUserDetailActivity.this, 
							WbProfileFansDetailActivity.class);
					intentFansInfo.putExtra(WbStringExtra.WB_USER_ID.name(), statistics.getUserId());
					startActivity(intentFansInfo);
					WbUserDetailActivity.this.finish();
				}
			});
	}

	private void initFellowInfo() {
		TextView fellowCount = (TextView) findViewById(R.id.wb_profile_fellow_count);
		
		LinearLayout fellowBgLl = (LinearLayout) findViewById(R.id.wb_profile_fellow_bg_ll);
		// The fellow count comes from getAttentionCount, unlike the fans count above.
		fellowCount.setText(ResourcesUtils.getString(R.string.wb_profile_fellow_count, statistics.getAttentionCount()));
		fellowBgLl.setLayoutParams(funModultItemLP);
		fellowBgLl.setOnTouchListener(WbProfileUtil.getTouchListener(fellowBgLl));
		fellowBgLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentFellowInfo = new Intent(WbUserDetailActivity.this, 
						WbProfileFellowDetailActivity.class);
				intentFellowInfo.putExtra(WbStringExtra.WB_USER_ID.name(), statistics.getUserId());
				startActivity(intentFellowInfo);
				WbUserDetailActivity.this.finish();
			}
		});
	}

	private void initFellowBtn() {
		final TbcToggleButton fellowBtn = (TbcToggleButton) findViewById(R.id.wb_profile_fellow_btn);
	        // The button is hidden on the signed-in user's own profile. The equals call runs on
	        // the profile's id, so a null current-user id leaves the button visible.
	        if(statistics.getUserId().equals(ApplicationContext.getUserId())){
	        	fellowBtn.setVisibility(View.GONE);
        	}else{
        		fellowBtn.setVisibility(View.VISIBLE);
        	}
	        	// Seeded from the loaded statistics. If it is null, the label stays as the layout
	        	// text and clicks only toggle clickability.
	        	concerned = statistics.getUserConcerned();
	        	if(concerned != null){
	        		if(concerned){
	        			fellowBtn.setText("取消关注");
	                }else{
	                	fellowBtn.setText("加关注");
	                }
	        	}
	            fellowBtn.setOnClickListener(new View.OnClickListener() {

	        		@Override
	                public void onClick(View v) {
						WbBlogUserService service = null;
	        			try {
							service = ServiceManager.getService(WbBlogUserService.class);
						} catch (Exception e1) {
							LoggerUtils.error(e1);
						}
	        			// Clicks are disabled after the service lookup and re-enabled once the
	        			// follow call has finished.
	        			v.setClickable(false);
	                	if(concerned != null){
	                		if(concerned){
	                			
	                			boolean operation = true;
	                			try {
	                				service.cancelFollow(statistics.getUserId());
	        					} catch (Exception e) {
	        						operation = false;
	        						LoggerUtils.error(e);
	        					}
	            				// On success both the label and concerned flip. On failure they
	            				// are reset to the unchanged state. For example, if concerned is
	            				// true and cancelFollow throws, the label stays the unfollow text
	            				// and concerned stays true.
	            				if(operation){
	                				fellowBtn.setText("加关注");
	                				concerned = false;
	                            	ActivityUtils.showShortMessage("取消关注成功"); 
	        					}else{
	        						fellowBtn.setText("取消关注");
	        						concerned = true;
	        						ActivityUtils.showShortMessage("取消关注失败"); 
	        					}
	        					
	                        }else{
	                        	
	        					boolean operation = true;
	        					try {
	        						service.follow(statistics.getUserId());
	        					} catch (Exception e) {
	        						operation = false;
	        						LoggerUtils.error(e);
	        					}
	        					
	            				if(operation){
	        						fellowBtn.setText("取消关注"); 
	        						concerned = true;
	                            	ActivityUtils.showShortMessage("关注成功"); 
	        					}else{
	        						fellowBtn.setText("加关注");
	        						concerned = false;
	                            	ActivityUtils.showShortMessage("关注失败");
	        					}
	                        }
	                	}
	                	v.setClickable(true);
	        		}
	            });
    }

    private void initUserInfo(){
    	ImageView userIcon = (ImageView) findViewById(R.id.wb_profile_user_image);
        TextView nickNameTv = (TextView) findViewById(R.id.wb_profile_nick_name);
        Resources resources = getResources();
        // These pixel sizes are passed to ImageCache.loadImg as the width and height requested for
        // the avatar.
        int ivHeight = resources.getDimensionPixelSize(R.dimen.app_img_view_height);
        int ivWidth = resources.getDimensionPixelSize(R.dimen.app_img_view_width);
        nickNameTv.setText(nickName);
        ImageCache.loadImg(statistics.getFaceUrl(), userIcon,
        		ivWidth, ivHeight);
	}
	
	private void initData(){
		Intent intent = getIntent();
		nickName = intent.getStringExtra(WbStringExtra.WB_USER_NICKNAME.name());
		try {
			WbBlogUserService service = ServiceManager.getService(WbBlogUserService.class);
			statistics = service.getUserDetailByName(nickName);
		} catch (SdkException e) {
			LoggerUtils.error("根据用户昵称获得指定用户的微博统计信息出错，接口为：getUserDetailByName", e);
			// The server error code separates a missing user from other failures. Each case gets
			// its own message, and both finish the activity.
			if(e.serverDetailCausesIncludeErrorCode("open.user.not.exists")){
				ActivityUtils.showShortMessage("该用户不存在");
				finish();
			}else{
				ActivityUtils.showShortMessage("获取用户信息失败");
				finish();
			}
		} catch (Exception e) {
			LoggerUtils.error("根据用户昵称获得指定用户的微博统计信息出错，接口为：getUserDetailByName", e);
		}
        // This runs even after a failed lookup. For example, a 1080-pixel-wide screen gives each
        // tile a width of 540.
        funModultItemLP = new LinearLayout.LayoutParams(ApplicationContext.getScreenWidth() / 2,
                ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
