/*
 * Hosts the online knowledge screen: a three-page ViewPager (hottest, latest, top of week) driven
 * by clickable tab labels, with a sliding stripe cursor under the tabs. Tab clicks only set the
 * pager's current item; the pager's PageChangeListener then animates the cursor and recolors the
 * tabs, so both inputs share one path. The cursor geometry (offset, bmpW) must be computed before
 * the listener is built, because the listener fixes its step sizes at construction. Other controls
 * open the category screen or the search screen (tagged ONLINE), or close the activity, and
 * onResume/onPause report page visits to MobclickAgent.
 */
package com.galmetra.android.defaults.km.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.ctrl.KmOnlineViewpagerAdapter;
import com.galmetra.android.defaults.km.model.enums.KmActivityTag;
import com.galmetra.android.defaults.km.model.enums.KmFragmentTag;
import com.galmetra.android.defaults.km.util.TabSliderCursor;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class KmOnlineMainActivity extends BaseFragmentActivity{
	private ViewPager viewPager;
	private TabSliderCursor cursor;
	private int offset = 0;// 动画图片偏移量
	/**
	 * The page the cursor currently sits under. animationAnPageSelected reads it to choose the
	 * animation's start point and then sets it to the new page.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	
	/**
	 * Index in this list equals the pager page index, which changTabTextStyle relies on when it
	 * picks the selected tab.
	 */
	private ArrayList<TextView> tabTextViews;
	 
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.km_online_main);
		initComponents();
	}
	
	private void initComponents() {
		initMenuBtn();
		initCategoryBtn();
		initTabView();
		initSearchEt();
	}
	
	private void initSearchEt(){
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.km_online_search_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeToSearchActivity();
			}
		});
	}

	private void initMenuBtn(){
		initFinishBtn(R.id.menu_btn);
	}
	
	private void initCategoryBtn(){
		TbcTextView btn = (TbcTextView)findViewById(R.id.km_online_categorybtn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(KmCategoryActivity.class);
			}
		});
	}
	
	private void initTabView() {
		// Order matters here. initImageView sets offset and bmpW, and initViewPager then creates
		// the PageChangeListener, whose one and two fields are computed from them at construction.
		// With the calls swapped, both fields would be zero.
		initTab();
		initImageView();
		initViewPager();
	}

	private void initTab() {
		tabTextViews = new ArrayList<TextView>();
		TextView tabHottest =  (TextView)findViewById(R.id.km_online_tab_hottest);
		TextView tabLatest = (TextView)findViewById(R.id.km_online_tab_latest);
		TextView tabTopWeek =  (TextView)findViewById(R.id.km_online_tab_topweek);
		
		tabTextViews.add(tabHottest);
		tabTextViews.add(tabLatest);
		tabTextViews.add(tabTopWeek);
		
		// Indices 0 to 2 match the order in which initViewPager adds the fragments.
		tabHottest.setOnClickListener(new ClickListener(0));
		tabLatest.setOnClickListener(new ClickListener(1));
		tabTopWeek.setOnClickListener(new ClickListener(2));
	}

	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.km_online_viewPager);
		Fragment hottestFg = KmOnlineMainPagerFragment.newInstance(KmFragmentTag.HOTTEST.name());
		Fragment latestFg = KmOnlineMainPagerFragment.newInstance(KmFragmentTag.LATEST.name());
		Fragment topWeekFg = KmOnlineMainPagerFragment.newInstance(KmFragmentTag.TOPWEEK.name());
		ArrayList<Fragment> fragmentsList= new ArrayList<Fragment>();
		fragmentsList.add(hottestFg);
		fragmentsList.add(latestFg);
		fragmentsList.add(topWeekFg);
		viewPager.setAdapter(new KmOnlineViewpagerAdapter(getSupportFragmentManager(),fragmentsList));
		viewPager.setCurrentItem(0);
		// A limit of 2 keeps both other pages alive from any position, so with three pages no
		// page's fragment is torn down while swiping.
		viewPager.setOffscreenPageLimit(2); 
		viewPager.setOnPageChangeListener(new PageChangeListener());	
	}
	
	 private void initImageView() {
		cursor = ((TabSliderCursor) findViewById(R.id.km_tab_cursor));
		initCursorAnimation();
	}
	 
	 
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * This is the distance between adjacent tab slots: the stripe plus its margin on both
		 * sides, about one third of the screen width after integer division. For example, a 1080
		 * px screen and a 60 px stripe give offset 150, one 360 and two 720.
		 */
		int one = offset * 2 + bmpW;// 动画图片偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			animationAnPageSelected(position, one, two);
			changTabTextStyle(position);
		}
	}
	
	public  void initCursorAnimation(){
		bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.km_sliding_stripe).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the stripe in the first third of the screen; integer division drops any odd
		// remainder. The value is negative if the stripe is wider than a third of the screen.
		offset =  (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	 
	public  void changTabTextStyle(int position){
		for (int i = 0; i < tabTextViews.size(); i++) {
			// Every tab is reset to gray first, so only the selected tab ends up black.
			tabTextViews.get(i).setTextColor(ResourcesUtils.getColor(R.color.gray_font));
		}
		tabTextViews.get(position).setTextColor(ResourcesUtils.getColor(R.color.black));
	}
	


	/**
	 * The animation ends at x translation 0, one or two for pages 0, 1 and 2, and its start is
	 * chosen from currIndex. setFillAfter keeps the cursor at the end point, because a
	 * TranslateAnimation alone does not move the view permanently. Each move takes 200 ms.
	 */
	public  void animationAnPageSelected(int position,float one,float two){
		Animation animation = null;
		switch (position) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			break;
		default:
			break;
		}
		currIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursor.startAnimation(animation);
		changTabTextStyle(position);
	}
	
	public class ClickListener implements View.OnClickListener {
		private int index = 0;

		public ClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Only moves the pager. The cursor and tab colors then change through
			// PageChangeListener.onPageSelected.
			viewPager.setCurrentItem(index);
		}
	}
	
	private void changeToSearchActivity(){
		Intent intent = new Intent();
		// Tells KmSearchActivity which screen started it, and KmSearchActivity forwards this tag
		// to the result screen.
		intent.putExtra("kmActivityTag", KmActivityTag.ONLINE.name());
		intent.setClass(this,KmSearchActivity.class);
		startActivity(intent);
	}

	/**
	 * Field initializers run when the object is built, so both fields are set before onResume no
	 * matter where they are declared. mContext is simply this activity.
	 */
	private String mPageName = getClass().getName();
	private Context mContext = this;
	@Override
	public void onResume() {
		super.onResume();
		//应用统计（友盟分析）
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		//应用统计（友盟分析）
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
