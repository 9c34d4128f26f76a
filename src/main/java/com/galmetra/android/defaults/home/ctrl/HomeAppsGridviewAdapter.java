/*
 * Binds the app tiles of one home-screen grid page. Each cell shows an app's name, an icon at a
 * fixed size and a badge with its reminder count, and a tap opens the app through HomeUtil. Cells
 * are reused through a ViewHolder stored in the view's tag. The shared viewHolder field carries
 * the current cell's holder from getView into the binding methods.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;
import java.util.Map;

public class HomeAppsGridviewAdapter extends BaseAdapter {
	Activity activity;
	private List<MobileApp> apps;
	private Map<String,Long> reminders;
	int appIconSize = 0 ;
	/**
	 * Set by getView before each bind; setItemComponent reads this field, so the order in getView
	 * matters.
	 */
	ViewHolder viewHolder;

	public HomeAppsGridviewAdapter(Activity activity,List<MobileApp> apps,Map<String,Long> reminders ){
		this.activity = activity;
		this.apps = apps;
		appIconSize = ResourcesUtils.getDimen(R.dimen.mc_dp_40);
		this.reminders = reminders;
	}

	@Override
	public int getCount() {
		// apps must not be null; the grid asks for this count before it calls getView.
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed; each cell opens its app through its own click listener.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A new cell is inflated only when there is no recycled view; a recycled one brings its
		// holder back from the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) ApplicationCache.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent drops the root's XML layout params, so setColumnSize
			// supplies its own.
			convertView = mInflater.inflate(
					R.layout.app_square_pager_grid_view_item, null);
			setColumnSize(convertView);
			initViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		setItemComponent(apps.get(position), convertView);

		return convertView;
	}
	
	
	private void setColumnSize(View convertView){
		// A quarter of the screen width fits HomeAppsPager's four columns; on a 1080 px screen
		// each cell is 270 px wide.
		int viewWidth = ApplicationContext.getScreenWidth() / 4;
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(viewWidth, AbsListView.LayoutParams.WRAP_CONTENT); 
		convertView.setLayoutParams(param);
	}
	
	private void initViewHolder(View convertView){
		viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_pager_grid_view_item_icon);
		viewHolder.name = (TextView) convertView.findViewById(R.id.app_pager_grid_view_item_name);
		viewHolder.notify = (TextView) convertView.findViewById(R.id.app_pager_grid_view_item_notify);
	}
	
	private void setItemComponent(final MobileApp app,View convertView){
		//名称
		viewHolder.name.setText(app.getAppName());
		
		//图标
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(appIconSize, appIconSize); 
		viewHolder.icon.setLayoutParams(lp);
		HomeUtil.setAppIcon(app, viewHolder.icon);
		
		//点击事件
		convertView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				HomeUtil.openApp(activity,app);
			}
		});
		
		//数字提醒
		setNotify(app,viewHolder);
	}
	
	//设置应用提醒数字
	private void setNotify(MobileApp app,ViewHolder viewHolder ){
		// With no reminder map the badge is not touched at all.
		if(reminders == null){
			return ;
		}
		String appCode = app.getAppCode();
		Long remindCnt = reminders.get(appCode);
		// INVISIBLE, not GONE, so the cell layout keeps its place when there is no count.
		if(remindCnt == null || remindCnt == 0){
			viewHolder.notify.setVisibility(View.INVISIBLE);
			return ;
		}
		
		// Counts above 99 show "99+" on the wider background, so 150 shows "99+" and 7 shows "7".
		if(remindCnt > 99){
			viewHolder.notify.setVisibility(View.VISIBLE);
			viewHolder.notify.setBackgroundResource(R.drawable.home_app_notification_long_bg);
			viewHolder.notify.setText("99+");
		}else{
			viewHolder.notify.setVisibility(View.VISIBLE);	
			viewHolder.notify.setBackgroundResource(R.drawable.home_app_notification_bg);
			viewHolder.notify.setText(remindCnt+"");
		}
	}
	
	private class ViewHolder {
		TextView notify;
		TextView name;
		ImageView icon;
	}

}
