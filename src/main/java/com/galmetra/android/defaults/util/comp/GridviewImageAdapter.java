/*
 * Adapter that shows a list of image URLs in a grid. Each URL is loaded into a recycled item view
 * through the shared Universal Image Loader instance, with memory and disk caching. One
 * placeholder drawable covers loading, empty and failed images.
 */
package com.galmetra.android.defaults.util.comp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 九宫格显示网络图片的adapter
 */
public class GridviewImageAdapter extends BaseAdapter {

	private List<String> urls;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.qa_wb_loading_pic).showImageForEmptyUri(R.drawable.qa_wb_loading_pic)
			.showImageOnFail(R.drawable.qa_wb_loading_pic).cacheInMemory().cacheOnDisc().build();

	public GridviewImageAdapter(List<String> urls) {
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which also stops getItem and getView from being called.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// attachToRoot is false because the AdapterView adds the returned view itself.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comm_item_grid_image, parent, false);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.comm_item_grid_image_imageview);
		// Runs on every bind, so a recycled view is always pointed at the URL of its new position.
		ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
		return view;
	}
}
