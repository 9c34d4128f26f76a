/*
 * Builds one page of the app square as a full-size vertical LinearLayout that inflates the page
 * layout and fills its grid with the given apps, three per row. The four-argument constructor
 * stores the page's apps, its position and the total page count, then runs init. The context-only
 * constructor sets none of these and builds no content.
 */
package com.galmetra.android.defaults.apps.ctrl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

public class AppSquarePager extends LinearLayout {	
	View pagerView;
	List<MobileApp> setApps;//app集合
	private static final int GRID_VIEW_LINE_COUNT = 3;//gridview列数
	private int position = 0;//当前第几个pager
	private int pagerCount = 0;//totalPage
	private Activity activity;

	public AppSquarePager(Activity activity, List<MobileApp> setApps,
			int position, int count) {
		super(activity);
		this.activity = activity;
		this.setApps = setApps;
		this.position = position;
		this.pagerCount = count;
		init();
	}

	public AppSquarePager(Context context) {
		super(context);
	}

	/**
	 * 初始化squarepager
	 */
	private void init() {
		setAttribute();
		// The template must be inflated before the grid is set up, because initGridView looks the
		// grid up inside pagerView.
		initTemplate();
		initGridView();
	}

	/**
	 * 设置pager属性
	 */
	private void setAttribute() {
		LayoutParams LP_MM = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(LP_MM);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 布局初始化
	 */
	private void initTemplate() {
		pagerView = activity.getLayoutInflater().inflate(
				R.layout.app_square_pager, null);
		addView(pagerView);
	}

	/**
	 * 初始化GridView
	 */
	private void initGridView() {
		GridView appView = (GridView) pagerView
				.findViewById(R.id.app_square_pager_grid_view);
		PagerGridViewAdapter adapter = new PagerGridViewAdapter(activity,
				setApps);
		appView.setNumColumns(GRID_VIEW_LINE_COUNT);
		appView.setVerticalSpacing(ResourcesUtils.getDimen(R.dimen.mc_dp_30));
		appView.setAdapter(adapter);
	}

	/**
	 * 初始化下方小圆点
	 */
	private void initPoints() {
		RadioGroup appView = (RadioGroup) pagerView
				.findViewById(R.id.app_square_pager_points_layout);
		// Adds one dot per page and draws the dot at this page's position as current; for example,
		// pagerCount 3 and position 1 give background, current, background.
		for (int i = 0; i < pagerCount; i++) {
			RadioButton point = createPoint();
			if (i == position) {
				point.setButtonDrawable(R.drawable.slide_screen_current);
			} else {
				point.setButtonDrawable(R.drawable.slide_screen_bg);
			}
			appView.addView(point);
		}
		// 如果只有一页，则不显示下方小圆点
		if (pagerCount <= 1) {
			appView.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建小圆点
	 */
	private RadioButton createPoint() {
		RadioButton point = new RadioButton(activity);
		// Each dot is 30 by 30 in raw pixels, since layout params take pixel values.
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(30, 30);
		point.setLayoutParams(lp);
		return point;
	}

}
