/*
 * Adapter for contact rows showing photo and name; avatars load through the ImageLoader passed in,
 * with the same default picture while loading, for an empty URL and on failure.
 */
package com.galmetra.android.defaults.shp.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.shp.model.domain.SortModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 最近联系人列表：头像和姓名
 */
public class ShpRecentContactsAdapter extends BaseAdapter {

	private List<SortModel> list;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	/**
	 * Built once per adapter; cacheInMemory keeps decoded avatars in memory so scrolling back does
	 * not fetch them again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_photo_default_img)
			.showImageForEmptyUri(R.drawable.user_photo_default_img)
			.showImageOnFail(R.drawable.user_photo_default_img).cacheInMemory().build();

	/**
	 * ShpContactsActivity passes its own imageLoader here, and the list is kept by reference, not
	 * copied.
	 */
	public ShpRecentContactsAdapter(List<SortModel> list, Context context, ImageLoader imageLoader) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SortModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shp_recent_contacts_item, null);
		}
		SortModel model = list.get(position);
		// Called on every bind, recycled rows included, so a reused view gets the new row's image
		// request instead of keeping the old photo.
		imageLoader.displayImage(model.getImgSrc(),
				(ImageView) convertView.findViewById(R.id.shp_recent_contacts_item_photo), options);
		((TextView) convertView.findViewById(R.id.shp_recent_contacts_item_name)).setText(model.getName());
		return convertView;
	}
}
