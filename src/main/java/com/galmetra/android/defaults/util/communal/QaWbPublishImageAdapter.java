/*
 * Adapter for the image grid in the publish dialog. Each cell shows a local image file loaded
 * through Universal Image Loader. While there are between 1 and 8 images, one extra cell at the
 * end shows a plus icon. The list is stored, not copied, so changes to it appear on the next
 * refresh.
 */
package com.galmetra.android.defaults.util.communal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;

import java.util.List;

/**
 * 发布Qa、Wb对话框中image控件 adapter
 */
public class QaWbPublishImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list;
    DisplayImageOptions options;
    ImageLoader imageLoader;

    public QaWbPublishImageAdapter(Context context, List<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        // The stub, empty-URI and failure states all show the same loading drawable; images are
        // cached in memory and on disk.
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.qa_wb_loading_pic).showImageForEmptyUri(R.drawable.qa_wb_loading_pic)
                .showImageOnFail(R.drawable.qa_wb_loading_pic).cacheInMemory()
                .cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // The count is size + 1 for 1 to 8 images, so 3 paths give 4 cells. An empty or null list
        // gives 0, and 9 or more images give exactly size, with no plus cell.
        return list != null ? (list.size() <9 && list.size() > 0 ? list.size() + 1 : list.size()) : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.comm_item_grid_image, viewGroup, false);
        }

        ImageView itemImageView = (ImageView) view.findViewById(R.id.comm_item_grid_image_imageview);

        // The position one past the last image is the plus cell.
        if (position == list.size()) {
            itemImageView.setImageResource(R.drawable.new_question_plus);
        } else {
            final String uri = "file://" + list.get(position);
            imageLoader.displayImage(uri, itemImageView, options);
        }
        return view;
    }
}
