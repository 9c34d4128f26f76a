/*
 * Binds one page's apps to grid cells, each showing the app's name and icon and opening the app
 * when the icon is tapped. getView inflates a cell layout only when no recycled view is given, and
 * keeps the cell's looked-up child views in a ViewHolder stored as the view's tag.
 * setItemComponent then fills the cell through the shared viewHolder field.
 */
package com.galmetra.android.defaults.apps.ctrl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

public class PagerGridViewAdapter extends BaseAdapter {
	private Activity activity;
	private List<MobileApp> appProtos;// 该page的app data
	int appIconSize = 0;// icon size
	/**
	 * Holds the holder of the cell being bound; getView sets it on every call before
	 * setItemComponent reads it, so those two steps must stay in that order.
	 */
	ViewHolder viewHolder;

	public PagerGridViewAdapter(Activity activity, List<MobileApp> appProtos) {
		this.appProtos = appProtos;
		this.appIconSize = ResourcesUtils.getDimen(R.dimen.mc_dp_40);
		this.activity = activity;
	}

	public int getCount() {
		return appProtos.size();
	}

	public Object getItem(int position) {
		return appProtos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.app_square_pager_grid_view_item, null);
			initViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// A recycled cell already carries the holder made when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setItemComponent(appProtos.get(position));

		return convertView;
	}

	/**
	 * 初始化viewholder
	 * 
	 * @param convertView
	 */
	private void initViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) convertView
				.findViewById(R.id.app_pager_grid_view_item_icon);
		viewHolder.name = (TextView) convertView
				.findViewById(R.id.app_pager_grid_view_item_name);
		viewHolder.notify = (TextView) convertView
				.findViewById(R.id.app_pager_grid_view_item_notify);
	}

	/**
	 * 设置item组件
	 * 
	 * @param app
	 */
	private void setItemComponent(final MobileApp app) {
		viewHolder.name.setText(app.getAppName());
		HomeUtil.setAppIcon(app, viewHolder.icon);
        //增加icon点击跳转功能
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtil.openApp(activity,app);
            }
        });
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView notify;
	}

}
