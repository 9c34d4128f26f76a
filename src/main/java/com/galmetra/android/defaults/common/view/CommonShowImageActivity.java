package com.galmetra.android.defaults.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.ctrl.CommonShowImageAdapter;
import com.galmetra.android.defaults.common.fragment.CommonShowBigImageFragment;
import com.galmetra.android.defaults.common.util.CommonConstrants;
import com.galmetra.android.defaults.home.util.HomeConstant;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.mdl.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 大图模式activity
 */
public class CommonShowImageActivity extends BaseFragmentActivity implements
		CommonShowBigImageFragment.DeleteImageListener {
	/** 上下文 */
	private Context mContext = this;
	
	/** 页面 */
	private String mPageName = getClass().getName();	
	
	/** viewpager */
	private ViewPager viewPager;
	/** FragmentPagerAdapter */
	private CommonShowImageAdapter adapter;
	/** String的集合 */
	private ArrayList<String> imgUrlList;
	/** isDeleteImage */
	private boolean isDeleteImage;
	/**
	 * Anchor view for showAtLocation when the delete popup is shown.
	 */
	FrameLayout frameLayout;
	// 图片删除弹出窗
	private PopupWindow popupWindow;

	@Override
	public void init() {

		setContentView(R.layout.common_show_image);

		// 初始化viewpager
		initViewPager();

		// popupWindow is created here, before any page tap can reach showDeleteImagePopwindow,
		// which reads it directly.
		initDeleteImageWindow();

		frameLayout = (FrameLayout) findViewById(R.id.tam_fr);

	}

	/**
	 * 
	 * 功能描述：实例化viewpager
	 *
	 */
	private void initViewPager() {

		Intent intent = getIntent();

		// Both flags default to false and the start position defaults to 0.
		boolean saveImg = intent.getBooleanExtra(CommonConstrants.SAVE_IMG,
				false);// 获取intent中存入的数据
		isDeleteImage = intent.getBooleanExtra(CommonConstrants.DELETE_IMAGE,false);
		int position = intent.getIntExtra(CommonConstrants.POSITION, 0);

		imgUrlList = intent.getStringArrayListExtra(CommonConstrants.URL);

		viewPager = (ViewPager) findViewById(R.id.comm_bigpic_viewpager);

		// A new adapter is built on every call, including after a delete, so the pager reloads
		// from the current imgUrlList.
		adapter = new CommonShowImageAdapter(getSupportFragmentManager(),
				imgUrlList, saveImg, isDeleteImage);

		viewPager.setAdapter(adapter); // 装载适配器

		final TextView indicatorTextView = (TextView) findViewById(R.id.comm_bigpic_indicator); // 页码指示器
		final int adapterCount = viewPager.getAdapter().getCount(); // 页数

		CharSequence text = null;

		// 判断有无数据
		if (imgUrlList == null || imgUrlList.size() == 0) {
			// An empty list shows 0 of the count; otherwise the text starts at page 1 until
			// setCurrentItem below fires onPageSelected.
			text = getString(R.string.viewpager_indicator, 0, adapterCount); // 无数据

		} else {

			text = getString(R.string.viewpager_indicator, 1, adapterCount); // 相应位置

		}

		indicatorTextView.setText(text); // 设置位置
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { // 监听事件

					@Override
					public void onPageSelected(int position) {

						// Pages are zero-based, so one is added; page index 3 shows "4 / total".
						CharSequence text = getString(
								R.string.viewpager_indicator, position + 1,
								adapterCount); // 滑动后的位置
						indicatorTextView.setText(text);

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		// This call comes after the listener is set, so a start position other than 0 fires
		// onPageSelected and updates the indicator; ViewPager clamps a position past the last
		// page.
		viewPager.setCurrentItem(position); // 定位到对应的图片并加载
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);  //统计页面
    	MobclickAgent.onResume(mContext);  //统计时长  
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);

	}
	@Override
	public void isShowWindow() {

		showDeleteImagePopwindow(frameLayout);

	}

	/**
	 * 
	 * 功能描述：显示或隐藏删除图片的弹出窗口
	 *
	 * @param view
	 */
	private void showDeleteImagePopwindow(View view) {
		// Each call flips the popup's state, so successive taps show and then hide it.
		if (!popupWindow.isShowing()) {
			// 获取内容区域的顶部位置
			View v = getWindow().findViewById(android.R.id.content);
			// The top of android.R.id.content lies below the window's decor, so the popup opens
			// just under it.
			int contentTop = v.getTop();
			// 显示窗口
			popupWindow.showAtLocation(frameLayout, Gravity.TOP, 0, contentTop);
		} else {

			dismissPopWindow(); // 隐藏
		}

	}

	/**
	 * 功能描述：弹出窗消失的监听
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			dismissPopWindow();

		}
	}

	/**
	 * 功能描述：窗口消失
	 *
	 */

	private void dismissPopWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only in delete mode does back return the edited list through skipPage; after that the
		// default back handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isDeleteImage) {

			dismissPopWindow();
			skipPage();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 功能描述：窗口创建
	 *
	 */
	private void initDeleteImageWindow() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.delete_image_title, null);
		// 创建一个PopupWindow
		popupWindow = createPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, R.style.TopAnimation);

		TextView returnBtn = (TextView) view.findViewById(R.id.return_btn);
		Button button = (Button) view.findViewById(R.id.tam_image_bt);

		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				skipPage();

			}

		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The path of the page currently shown.
				String photoPath = imgUrlList.get(viewPager.getCurrentItem());// 获取图片的路径

				if (!StringUtils.isEmpty(photoPath)) {

					// Removes the entries equal to the current path from the shared list.
					for (int i = 0; i < imgUrlList.size(); i++) {

						if (imgUrlList.get(i).equals(photoPath)) {// 移除集合中指定的路径的图片

							imgUrlList.remove(i);

						}
					}

					// An empty list returns at once; otherwise initViewPager re-reads the intent's
					// position extra, so the pager goes back to the launch index.
					if (imgUrlList.size() <= 0) {// 判断是否还有图片留在集合里

						skipPage();
					} else {

						initViewPager(); // 初始化
					}

				}

			}
		});

	}

	public PopupWindow createPopWindow(View view, int width, int height,
			int animationStyle) {
		// 这里需要设置宽高
		PopupWindow mPopupWindow = new PopupWindow(view, width, height);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// The popup is touchable but not focusable, so key presses such as back still reach this
		// activity's onKeyDown.
		mPopupWindow.setOutsideTouchable(false); // 外部不可触摸
		mPopupWindow.setAnimationStyle(animationStyle); // 设置动画
		mPopupWindow.update();
		mPopupWindow.setTouchable(true); // 设置能触屏

		mPopupWindow.setFocusable(false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The dismiss listener routes through dismissPopWindow.
		mPopupWindow.setOnDismissListener(new poponDismissListener()); // 设置消失监听

		return mPopupWindow;

	}

	/**
	 * 
	 * 功能描述：跳转页面
	 *
	 */
	private void skipPage() {

		ArrayList<String> newPathList = new ArrayList<String>();

		for (int i = 0; i < imgUrlList.size(); i++) {

			String url = imgUrlList.get(i);
			url = url.substring(CommonConstrants.FILE.length(), url.length());
			newPathList.add(url);
		}

		Intent intent = new Intent();
		intent.putStringArrayListExtra("grid_img_path_list", newPathList);
		// The caller tells this result apart from others by the HomeConstant.SKIP_PRIVIEW_IMAGE
		// result code.
		setResult(HomeConstant.SKIP_PRIVIEW_IMAGE, intent);
		finish();
	}


}
