/*
 * Adapts a list of ImageAlbum entries to a grid. Each cell loads its picture from a local path
 * through the shared ImageLoader and overlays a selected or unselected badge. The adapter only
 * reads each entry's selected flag and never changes it, so after the flag changes the grid
 * redraws only when notifyDataSetChanged is called.
 */
package com.galmetra.android.defaults.common.ctrl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.domain.ImageAlbum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 本地相册图片网格的adapter，右上角显示是否选中
 */
public class CommonLocalGalleryAdapter extends BaseAdapter {

	private List<ImageAlbum> list;
	/**
	 * One options object is shared by every cell. It shows the loading drawable while decoding and
	 * on failure, and keeps decoded bitmaps in memory so scrolling back does not decode them
	 * again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.qa_wb_loading_pic).showImageOnFail(R.drawable.qa_wb_loading_pic)
			.cacheInMemory().build();

	public CommonLocalGalleryAdapter(List<ImageAlbum> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView do not check for null, but with a count
		// of zero they are never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Recycled views are reused as they are; both the image and the badge are set again
			// below on every call, so nothing from the previous entry survives reuse.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comm_album_item, parent, false);
		}
		ImageAlbum album = list.get(position);
		ImageView imageView = (ImageView) view.findViewById(R.id.comm_album_item_image);
		ImageLoader.getInstance().displayImage("file://" + album.getImagePath(), imageView, options);
		ImageView selectLogo = (ImageView) view.findViewById(R.id.comm_album_item_select_logo);
		selectLogo.setImageResource(album.isSelected() ? R.drawable.pic_isselected : R.drawable.pic_isselected_not);
		return view;
	}
}
