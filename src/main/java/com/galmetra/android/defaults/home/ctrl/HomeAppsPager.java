/*
 * Forms one page of the home app pager: a vertical LinearLayout that fills its parent and holds an
 * inflated four-column GridView. The page's apps and the reminder map pass unchanged to
 * HomeAppsGridviewAdapter. Only the full constructor builds this content.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.domain.MobileApp;

import java.util.List;
import java.util.Map;

/**
 * 应用列表的分页的显示内容
 */
@SuppressLint("ViewConstructor")
public class HomeAppsPager extends LinearLayout {

	/**
	 * Matches the screen-width-over-four cell width set in HomeAppsGridviewAdapter.
	 */
	private static final int GRID_VIEW_LINE_COUNT = 4;

	View pagerView;
	private Activity activity;
	// 当前页码
	private int position = 0;
	
	private int pagerCount = 0;
	
	List<MobileApp> setApps;
	Map<String, Long> reminder;
	
	/**
	 * 应用列表的一页
	 * 
	 * @param activity
	 * @param setApps
	 * @param reminder
	 * @param position
	 * @param pagerCount
	 */
	public HomeAppsPager(Activity activity, List<MobileApp> setApps,Map<String,Long> reminder,
			int position,int pagerCount) {
		super(activity);
		this.activity = activity;
		this.setApps = setApps;
		this.reminder = reminder;
		this.position = position;
		this.pagerCount = pagerCount;
		
		// Order matters: the template must be inflated before initGridView looks up the GridView
		// inside it.
		init();
	}
	
	/**
	 * Builds an empty layout: init is not called, so no grid is created.
	 */
	public HomeAppsPager(Context context) {
		super(context);
	}
	
	private void init(){
		setAttribute();
		initTemplate();
		initGridView();
	}
	
	private void setAttribute(){
		LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(LP_MM);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	private void initTemplate(){
		// Inflated with no root and then added, so the template's own root layout params are not
		// used.
		pagerView = activity.getLayoutInflater().inflate(R.layout.home_app_gridview, null);
		addView(pagerView);
	}
	
	private void initGridView(){
		GridView appView = (GridView)pagerView.findViewById(R.id.home_apps_gridview);
		
		//应用网格适配器
		HomeAppsGridviewAdapter adapter = new HomeAppsGridviewAdapter(activity, setApps,reminder);
		appView.setNumColumns(GRID_VIEW_LINE_COUNT);
		appView.setAdapter(adapter);
	}
	
}
