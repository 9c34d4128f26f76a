/*
 * Shows two tabs that switch tmc_main_container between TmcMainOptionalFragment and
 * TmcMainLearningFragment, with a half-screen-wide cursor sliding under the chosen tab. init sets
 * the layout and title. initComponents picks the starting tab from the entrance extra, initData
 * binds the views and shows that tab, and initScopeTab wires both tab clicks. The click handlers
 * compute each slide from the cursor's laid-out position, which the starting tab fixes.
 */
package com.galmetra.android.defaults.tmc.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.defaults.tmc.fragment.TmcMainLearningFragment;
import com.galmetra.android.defaults.tmc.fragment.TmcMainOptionalFragment;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

public class TmcMainActivity extends BaseFragmentActivity {

	ImageView cursorImv;

	TextView optionalScope;

	TextView learningScope;

	/**
	 * Gray markers: the one on the side of the unselected tab is visible, the other is invisible.
	 */
	ImageView leftCursorImv;

	ImageView rightCursorImv;

	/**
	 * Records the starting tab only. It is set once in initComponents and never changed by clicks,
	 * so the handlers use it to know where the cursor was laid out, not which tab is shown now.
	 */
	boolean showOptionalFragment = true;

	private Context mContext = this;

	private String mPageName = getClass().getName();

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	};
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.tmc_main);
		HomeClassTitleUtil.useIdShowTitle(AppCode.els_course_center.toString(), this, R.id.activity_title);
		initComponents();
	}

	private void initComponents() {
		
		initFinishBtn(R.id.return_btn);
		
		initSearchBtn();

		// Only the exact value course_centre opens on the learning tab; a missing, empty or any
		// other value opens the optional tab.
		String entranceType = getIntent().getStringExtra(TmcConstants.ENTRANCE_TYPE);
		if (StringUtils.isNotEmpty(entranceType) && entranceType.equals("course_centre")) {
			showOptionalFragment = false;
			initData();
		} else {
			showOptionalFragment = true;
			initData();
		}
		initScopeTab();
	}

	private void initData() {
		optionalScope = (TextView) findViewById(R.id.tmc_main_optional_scope);
		learningScope = (TextView) findViewById(R.id.tmc_main_learning_scope);
		cursorImv = (ImageView) findViewById(R.id.tmc_main_scope_cursor);
		leftCursorImv = (ImageView) findViewById(R.id.tmc_main_scope_left_gray_cursor);
		rightCursorImv = (ImageView) findViewById(R.id.tmc_main_scope_right_gray_cursor);

		FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) cursorImv
				.getLayoutParams();
		// Half the screen width, so the cursor spans one of the two tabs.
		imageLayoutParams.width = DensityUtils.getScreenWidth(this) / 2;

		if (showOptionalFragment) {
			optionalScope.setTextColor(getResources().getColor(
					R.color.app_theme_color));
			learningScope.setTextColor(getResources().getColor(
					R.color.gray));
			// Left gravity lays the cursor under the optional tab; the right gravity below lays it
			// under the learning tab.
			imageLayoutParams.gravity = Gravity.LEFT;

			leftCursorImv.setVisibility(View.INVISIBLE);
			rightCursorImv.setVisibility(View.VISIBLE);
			initTmcMainOptionalFragment();
		} else {
			optionalScope.setTextColor(getResources().getColor(
					R.color.gray));
			learningScope.setTextColor(getResources().getColor(
					R.color.app_theme_color));
			imageLayoutParams.gravity = Gravity.RIGHT;

			leftCursorImv.setVisibility(View.VISIBLE);
			rightCursorImv.setVisibility(View.INVISIBLE);
			initTmcMainLearningFragment();
		}
		cursorImv.setLayoutParams(imageLayoutParams);
	}

	private void initSearchBtn() {
		ImageView searchBtn = (ImageView) findViewById(R.id.tmc_main_search_btn);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TmcMainActivity.this,
						TmcCourseSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initScopeTab() {
		optionalScope.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				optionalScope.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				learningScope.setTextColor(getResources().getColor(
						R.color.gray));
				Animation animation;
				// The cursor is laid out on the left at x 0, so the deltas are plain positions,
				// sliding from half the screen back to 0.
				if (showOptionalFragment) {
					animation = new TranslateAnimation(DensityUtils
							.getScreenWidth(TmcMainActivity.this) / 2, 0, 0, 0);
				} else {
					// The cursor is laid out on the right. A TranslateAnimation does not move the
					// layout position, so getX stays at the laid-out left edge and is subtracted
					// to turn target positions into deltas. On a 1080-pixel screen with the frame
					// spanning it, getX is 540, so the deltas run from 0 to -540, drawing the
					// cursor from x 540 to x 0.
					animation = new TranslateAnimation(DensityUtils
							.getScreenWidth(TmcMainActivity.this) / 2
							- cursorImv.getX(), 0 - cursorImv.getX(), 0, 0);
				}
				// Keeps the cursor drawn at its end position after the 300 ms slide; without it
				// the cursor would jump back to its layout position.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursorImv.startAnimation(animation);

				leftCursorImv.setVisibility(View.INVISIBLE);
				rightCursorImv.setVisibility(View.VISIBLE);

				// A new fragment instance replaces the container content on every click, even when
				// that tab is already shown.
				initTmcMainOptionalFragment();
			}
		});

		learningScope.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				optionalScope.setTextColor(getResources().getColor(
						R.color.gray));
				learningScope.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				Animation animation;
				if (showOptionalFragment) {
					animation = new TranslateAnimation(0,
							DensityUtils.getScreenWidth(TmcMainActivity.this)
									/ 2, 0, 0);
				} else {
					// Same conversion as the optional handler: on a 1080-pixel screen with getX
					// 540, the deltas run from -540 to 0, drawing the cursor from x 0 to x 540.
					animation = new TranslateAnimation(0 - cursorImv.getX(),
							DensityUtils.getScreenWidth(TmcMainActivity.this)
									/ 2 - cursorImv.getX(), 0, 0);
				}
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursorImv.startAnimation(animation);

				leftCursorImv.setVisibility(View.VISIBLE);
				rightCursorImv.setVisibility(View.INVISIBLE);

				initTmcMainLearningFragment();
			}
		});
	}

	private void initTmcMainOptionalFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		TmcMainOptionalFragment tmcMainOptionalFragment = TmcMainOptionalFragment
				.newInstance();
		transaction.replace(R.id.tmc_main_container, tmcMainOptionalFragment);
		transaction.commit();
	}

	private void initTmcMainLearningFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		TmcMainLearningFragment tmcMainLearningFragment = TmcMainLearningFragment
				.newInstance();
		transaction.replace(R.id.tmc_main_container, tmcMainLearningFragment);
		transaction.commit();
	}

}
