/*
 * Binds a list of contacts to rows that show an avatar, a name, an alphabetical header letter and
 * an add button, and the add button opens the bonus-point screen for that contact. getView reuses
 * rows through a ViewHolder kept in the view tag and loads avatars with the shared options built
 * in the constructor. The header letter comes from getFirstLetter, which getSectionForPosition and
 * getPositionForSection both use. A header shows only on the first row that has its letter, so
 * rows group under one header only when the list is already sorted by that letter.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.tam.view.TamScenePresentationBonusPointActivity;
import com.galmetra.android.mc.character.StringUtils;

import java.util.List;
import java.util.Locale;

/**
* 类名称：TamLiveShowListAdapter    
* 类描述：现场展示微奖点评英雄栏
*
 */
public class TamLiveShowListAdapter extends BaseAdapter {

    /*列表数据**/
    private List<EimContacts> list;
    
    /**
     * Supplied by the caller and used for every avatar in getView.
     */
    private ImageLoader imageLoader;
    
    /**
     * Shows the default user photo while loading, for an empty URL and on failure, and caches the
     * images in memory and on disk.
     */
    private DisplayImageOptions options;
    
    private Activity activity;

    /**
     * Passed unchanged as the "activityId" extra when the add button is pressed.
     */
    private String activityId;

    private String groupId;

    public TamLiveShowListAdapter(Activity activity, ImageLoader imageLoader, String activityId, String groupId) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.activityId = activityId;
        this.groupId = groupId;
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.user_photo_default_img).showImageForEmptyUri(R.drawable.user_photo_default_img)
        .showImageOnFail(R.drawable.user_photo_default_img).cacheInMemory().cacheOnDisc()
        .displayer(new SimpleBitmapDisplayer())
        .build();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows, so the list view shows nothing until
        // setListData has been called.
        return list != null ? list.size() : 0;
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
        ViewHolder holder = null;
        // A new row inflates the layout once and stores its looked-up views in the tag, and a
        // recycled row gets them back from the tag.
        if(convertView == null) {
            holder = new ViewHolder();
            
            convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(
                    R.layout.tam_live_show_listview_item, parent, false);
            
            holder.itemPhoto = (RoundImageView) convertView.findViewById(
                    R.id.tam_live_show_listview_item_photo);
            holder.itemName = (TextView) convertView.findViewById(
                    R.id.tam_live_show_listview_item_name);
            holder.addBtn = (TextView) convertView.findViewById(
                    R.id.tam_live_show_listview_item_add_btn);
            holder.categoryLetter = (TextView) convertView.findViewById(
                    R.id.tam_live_show_listview_item_category);
            convertView.setTag(holder);    
        } else {
            holder = (ViewHolder) convertView.getTag();    
        }
        final EimContacts eimContacts = list.get(position);
        holder.itemName.setText(eimContacts.getUserName());
        imageLoader.displayImage(eimContacts.getFaceUrl(), holder.itemPhoto, options);
     // 根据position获取分类的首字母的Char ascii值
        String sortLetter = getFirstLetter(position);
        // The section is the character code of the header letter, for example 'B' gives 66 and '#'
        // gives 35.
        int section = getSectionForPosition(position);
        
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // With letters A, A, B, position 1 maps back to position 0 and hides its header, while
            // position 2 finds itself first and shows "B". Each row scans from the start of the
            // list, so the cost grows with the position.
            holder.categoryLetter.setVisibility(View.VISIBLE);
            holder.categoryLetter.setText(sortLetter);
            
        } else {
            holder.categoryLetter.setVisibility(View.GONE);
        }
        
        // The listener is set again on every bind, so a recycled row opens the screen for the
        // contact now bound to it, captured through the final eimContacts.
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, TamScenePresentationBonusPointActivity.class);
                intent.putExtra("activityId", activityId);
                intent.putExtra("userId", eimContacts.getUserId());
                intent.putExtra("userName", eimContacts.getUserName());
                intent.putExtra("activity_group_id", groupId);
                activity.startActivity(intent);
            }
        });
        
        return convertView;
    }

    /**
     * 设置列表数据
     *
     * @param listData
     */
    public void setListData(List<EimContacts> listData) {
        // Keeps the caller's list reference, and the change appears once the list view is
        // refreshed.
        this.list = listData;
    }

    /**
     * 获得分类字母
     * @param position
     * @return
     */
    private String getFirstLetter(int position) {
        EimContacts eimContacts = list.get(position);
        String pinyin = eimContacts.getPinyin();
        String sortLetter;
        // Pinyin "zhang" gives "Z". A blank pinyin, or one whose first character does not
        // uppercase to A–Z (such as a digit), gives "#".
        if (StringUtils.isNotBlank(pinyin) && String.valueOf(pinyin.charAt(0)).toUpperCase(
                Locale.getDefault()).matches("[A-Z]")) {
            sortLetter = String.valueOf(pinyin.charAt(0)).toUpperCase(Locale.getDefault());
        } else {
            sortLetter = "#";
        }
        return sortLetter;
    }

    /**
     * 获取首字母的值
     *
     * @param position
     * @return
     */
    private int getSectionForPosition(int position) {
        // Only the first character matters because the letter is always a single character.
        return getFirstLetter(position).charAt(0);
    }

    /**
     * 获取首字母第一次出现的位置
     *
     * @param section
     * @return
     */
    public int getPositionForSection(int section) {
        // Returns the first matching index, or -1 if no row has that letter. From getView it
        // always finds a match, at the latest at the current position.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getFirstLetter(i);
            char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
            if(firstChar == section) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Holds the looked-up child views of one row, so findViewById runs only when a row is first
     * inflated.
     */
    private static class ViewHolder {
        RoundImageView itemPhoto;
        TextView itemName;
        TextView addBtn;
        TextView categoryLetter;
    }

}
