/*
 * Shows a user's microblog profile: picture, nickname and four counts (following, fans, posts,
 * topics), each of which opens a list screen when tapped. On resume, if the shared flag
 * WbMainActivity.isLoadWbUserInfo is set, it works out the target user id, fetches that user's
 * statistics on an AsyncTask, and then fills the views on the UI thread. After that it clears the
 * flag and hides the loading view. The background call writes the fields statistics and
 * isBlackList, and display and the row click listeners read them.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenStatistics;
import com.galmetra.android.defaults.wb.model.service.WbBlogUserService;
import com.galmetra.android.defaults.wb.util.WbProfileUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.image.LoadingView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.umeng.analytics.MobclickAgent;

public class WbProfileActivity extends BaseActivity {

	private Context mContext = this;
	/**
	 * Used as the Umeng page key, so onPageStart in onResume and onPageEnd in onPause always name
	 * the same page.
	 */
	private String mPageName = this.getClass().getName();
	
	// 布局文件中的组件
	LoadingView loadingView;
	
	/**
	 * Becomes true only when the service reports the blacklist error code, and false again after a
	 * successful load; while true, taps on the four count rows do nothing.
	 */
	boolean isBlackList = false;

	/**
	 * Stays null until a load succeeds, and a failed load does not reset it, so the display steps
	 * keep whatever was last loaded.
	 */
	OpenStatistics statistics = null;

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
		
		// The flag is cleared after every finished load, whether it failed or not, so later
		// resumes show the existing data without a new request until other code sets the flag
		// again.
		if (WbMainActivity.isLoadWbUserInfo) {
			loadDataAndDisplay();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	public void init() {
		super.init();
		// The layout must be set before initMenuBtn and any later findViewById call, or the
		// lookups find no views.
		setContentView(R.layout.wb_profile);

		initMenuBtn();
	}

	private void loadDataAndDisplay() {
		Intent intent = this.getIntent();
		String targetUserId = intent.getStringExtra(WbStringExtra.WB_USER_ID.name());
		// A missing or blank extra means the signed-in user's own profile; for example, an extra
		// of "" loads ApplicationContext.getUser().getUserId().
		if (StringUtils.isBlank(targetUserId)) {
			targetUserId = ApplicationContext.getUser().getUserId();
		}
		loadQaUserInfo(targetUserId);
	}

	private void loadQaUserInfo(final String targetUserId) {
		loadingView = (LoadingView) findViewById(R.id.eim_chat_detail_loadingView);
		loadingView.show();

		new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... arg0) {
				// The network call runs off the UI thread; onPostExecute then runs on the UI
				// thread, where views may be touched.
				return getUserInfoOnline(targetUserId);
			}

			@Override
			protected void onPostExecute(String result) {
				// The result is null on success, or otherwise the message to toast.
				if (result != null) {
					ActivityUtils.showShortMessage(result);
				}
				// Display runs even after a failure, so the row listeners are always bound and the
				// rows still react to taps.
				display();
				WbMainActivity.isLoadWbUserInfo = false;
				loadingView.dismiss();
			}
		}.execute();
	}

	/**
	 * Returns null on success. A blacklist SdkException returns a fixed message and sets
	 * isBlackList; any other SdkException is only logged and returns null, so no toast appears.
	 * Any other exception returns the generic load-failed string.
	 */
	private String getUserInfoOnline(String targetUserId) {
		String errMsg = null;
		try {
			WbBlogUserService service = ServiceManager.getService(WbBlogUserService.class);
			statistics = service.getUserDetailById(targetUserId);
			isBlackList = false;
		} catch (SdkException e) {
			LoggerUtils.error("根据用户Id获得指定用户的微博统计信息出错，接口为：getUserDetailById", e);
			if (e.serverDetailCausesIncludeErrorCode("open.wb.user.in.blacklist")) {
				errMsg = "当前用户已被加入黑名单";
				isBlackList = true;
			}
		} catch (Exception e) {
			errMsg = ResourcesUtils.getString(R.string.load_data_failed);
			LoggerUtils.error("根据用户Id获得指定用户的微博统计信息出错，接口为：getUserDetailById", e);
		}
		return errMsg;
	}

	/**
	 * Fills the picture and name first, then the following, fans, post and topic rows; each step
	 * only reads statistics and isBlackList.
	 */
	private void display() {
		initCurrentUserInfo();
		initFellowInfo();
		initFansInfo();
		initBlogInfo();
		initTopicInfo();
	}

	private void initMenuBtn() {
		initFinishBtn(R.id.menu_btn);
	}

	private void initTopicInfo() {
		final TextView topicCount = (TextView) findViewById(R.id.wb_profile_topic_count);
		final LinearLayout topicBgLl = (LinearLayout) findViewById(R.id.wb_profile_topic_bg_ll);
		
		if (statistics != null) {
			topicCount.setText(ResourcesUtils.getString(R.string.wb_profile_topic_count, statistics.getConceredTopicCount()));
		}
		
		topicBgLl.setOnTouchListener(WbProfileUtil.getTouchListener(topicBgLl));
		topicBgLl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isBlackList is read at tap time rather than bind time, so a later load changes
				// what a tap does without rebinding the listener.
				if (!isBlackList) {
					startUserList(WbProfileTopicDetailActivity.class);
				}
			}
		});
	}

	private void initBlogInfo() {
		final TextView blogCount = (TextView) findViewById(R.id.wb_profile_blog_count);
		final LinearLayout blogBgLl = (LinearLayout) findViewById(R.id.wb_profile_blog_bg_ll);
		
		if (statistics != null) {
			blogCount.setText(ResourcesUtils.getString(R.string.wb_profile_blog_count, statistics.getBlogCount()));
		}
		
		blogBgLl.setOnTouchListener(WbProfileUtil.getTouchListener(blogBgLl));
		blogBgLl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isBlackList) {
					startUserList(WbProfileBlogDetailActivity.class);
				}
			}
		});
	}

	private void initFansInfo() {
		final TextView fansCount = (TextView) findViewById(R.id.wb_profile_fans_count);
		final LinearLayout fansBgLl = (LinearLayout) findViewById(R.id.wb_profile_fans_bg_ll);
		
		if (statistics != null) {
			// The fans row shows getAttentionedCount, while the following row further down shows
			// getAttentionCount.
			fansCount.setText(ResourcesUtils.getString(R.string.wb_profile_fans_count, statistics.getAttentionedCount()));
		}
		
		fansBgLl.setOnTouchListener(WbProfileUtil.getTouchListener(fansBgLl));
		fansBgLl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isBlackList) {
					startUserList(WbProfileFansDetailActivity.class);
				}
			}
		});
	}

	private void initFellowInfo() {
		final TextView fellowCount = (TextView) findViewById(R.id.wb_profile_fellow_count);
		final LinearLayout fellowBgLl = (LinearLayout) findViewById(R.id.wb_profile_fellow_bg_ll);
		
		if (statistics != null) {
			fellowCount.setText(ResourcesUtils.getString(R.string.wb_profile_fellow_count, statistics.getAttentionCount()));
		}
		
		fellowBgLl.setOnTouchListener(WbProfileUtil.getTouchListener(fellowBgLl));
		fellowBgLl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isBlackList) {
					startUserList(WbProfileFellowDetailActivity.class);
				}
			}
		});
	}

	/** 打开这个用户的一个列表（微博、关注、粉丝、话题），带上本页的用户 id */
	private void startUserList(Class<?> list) {
		// This forwards the raw intent extra, not the resolved id, so a profile opened without an
		// id passes null on, and the list screen then falls back to the signed-in user itself.
		startActivity(new Intent(this, list).putExtra(WbStringExtra.WB_USER_ID.name(), getIntent().getStringExtra(WbStringExtra.WB_USER_ID.name())));
	}

	/**
	 * Picture and nickname come from the loaded target user; with no statistics yet, they keep
	 * their layout defaults.
	 */
	private void initCurrentUserInfo() {
		ImageView userImageView = (ImageView) findViewById(R.id.wb_profile_user_image);
		TextView nickName = (TextView) findViewById(R.id.wb_profile_nick_name);
		if (statistics == null) {
			return;
		}

		String userPicUrl = statistics.getFaceUrl();
		// With a blank URL the image view keeps its layout picture, but the nickname is still set.
		if (StringUtils.isNotBlank(userPicUrl)) {
			ImageLoader.getInstance().displayImage(userPicUrl, userImageView);
		}
		nickName.setText(statistics.getNickName());
	}

}
