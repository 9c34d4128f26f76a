/*
 * Feeds a grid of images picked for a photo-wall post and adds a trailing "add image" cell while
 * fewer than nine images are chosen. The constructor builds the display options with a loading
 * placeholder and takes the global ImageLoader instance. getView loads each local path through the
 * ImageLoader and draws the add icon in the extra cell at the end.
 */
package com.galmetra.android.defaults.tam.ctrl;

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
* 类名称：TamPhotoWallReleaseAdapter    
* 类描述：发布时上传的图片
*
 */
public class TamPhotoWallReleaseAdapter extends BaseAdapter{

    /*列表数据**/
     private List<String> list;
     /*布局介绍者**/
     private LayoutInflater inflater;
     //图片显示选项
     DisplayImageOptions options;
     /**
      * The application-wide ImageLoader singleton, fetched once in the constructor.
      */
     ImageLoader imageLoader ;
    /**
    * 类的构造函数.
    *
    * @param context 上下文
     * @param list 本地图片路径列表
    */
     public TamPhotoWallReleaseAdapter(Context context, List<String> list) {
          super();
          inflater = LayoutInflater.from(context);
          this.list = list;
          options = new DisplayImageOptions.Builder()
          .showStubImage(R.drawable.qa_wb_loading_pic).showImageForEmptyUri(R.drawable.qa_wb_loading_pic)
          .showImageOnFail(R.drawable.qa_wb_loading_pic).cacheInMemory().cacheOnDisc()
          .displayer(new SimpleBitmapDisplayer())
          .build();
           imageLoader = ImageLoader.getInstance();
     }

      @Override
      public int getCount() {
        // Fewer than nine paths add one cell for the add button, so 3 paths give 4 cells. Nine or
        // more give exactly one cell per path, with no add cell.
        return list != null?(list.size() < 9 && list.size() >= 0 ? list.size() + 1 : list.size()) : 0;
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
      public View getView(int position, View convertView, ViewGroup parent) {
          // Recycled cells keep their inflated layout, and only the image is replaced below.
          if (convertView == null) {
              convertView = inflater.inflate(
                      R.layout.comm_item_grid_image, parent, false);
          }
          ImageView imageView = (ImageView)convertView.findViewById(R.id.comm_item_grid_image_imageview);
          // The cell at index list.size() is the extra add cell, which exists only when fewer than
          // nine images are chosen.
          if(position == list.size()){
                //footer设置为add image
                imageView.setImageResource(R.drawable.tam_add_image);
          }else{
               String fileName = "file://" + list.get(position);
               imageLoader.displayImage(fileName, imageView, options);
          }

          return convertView;
       }
}
