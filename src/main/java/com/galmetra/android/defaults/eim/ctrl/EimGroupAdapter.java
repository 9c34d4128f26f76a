/*
 * Lists the chat groups of one type for an Android list view. The constructor reads the groups of
 * that type from EimDao, drops those whose source type is "tam" when the type is tmp_group, fills
 * their pinyin fields and sorts them with GroupPinyinComparator. getView reuses row views through
 * a ViewHolder and picks every row's icon from the adapter's group type. updateListView lets a
 * caller swap in another list.
 */
package com.galmetra.android.defaults.eim.ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.util.Comparator.GroupPinyinComparator;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.util.ApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * eim 群组列表
 * @Title:EimGroupAdapter
 */
public class EimGroupAdapter extends BaseAdapter{
    /**
     * Chat type name fixed at construction; it decides both the source-type filter and which icon
     * every row shows.
     */
    String groupType;
    
    List<EimGroup> currentGroupTypeList;
    
    public EimGroupAdapter(String groupType) {
        this.groupType = groupType;
        EimDao dao = new EimDao();
        currentGroupTypeList = dao.getGroupsByType(groupType);
        // Filtering runs before the pinyin fill and the sort, so dropped groups are never
        // processed. The sort comes after the fill so the comparator sees the filled values.
        filterListBySourceType(groupType);
        
        EimUtil.fillGroupPinYin(currentGroupTypeList);
        Collections.sort(currentGroupTypeList, new GroupPinyinComparator());
    }
    
    /**
     * Only the tmp_group type is filtered. For example, groups with source types "tam", "x" and
     * null lose just the "tam" one; null stays because the literal is the receiver of equals. Any
     * other type leaves the list untouched.
     */
    private void filterListBySourceType(String groupType) {
        List<EimGroup> chatTypeGroup = new ArrayList<EimGroup>();
        
        if(groupType.equals(ChatType.tmp_group.name())) {
            for(int i = 0; i < currentGroupTypeList.size(); i++) {
                if(!"tam".equals(currentGroupTypeList.get(i).getSourceType())) {
                    chatTypeGroup.add(currentGroupTypeList.get(i));
                }
            }
            currentGroupTypeList = chatTypeGroup;
        }
    }
    
    @Override
    public int getCount() {
        return (currentGroupTypeList == null) ? 0 : currentGroupTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return currentGroupTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View itemView = convertView;
        ViewHolder viewHolder;
        if (itemView == null) {
            // Inflated without a parent. The ViewHolder is stored as the tag so recycled views
            // skip the findViewById lookups.
            itemView = ApplicationContext.INFLATER.inflate(
                    R.layout.eim_group_list_item, null);
            viewHolder = new ViewHolder();
            initItemView(viewHolder, itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }
        
        setItemView(viewHolder, position);
        return itemView;
    }
    
    private void initItemView(ViewHolder viewHolder, View itemView) {
        viewHolder.groupIcon = (ImageView) itemView.findViewById(R.id.eim_group_list_item_icon);
        viewHolder.groupName = (TextView) itemView.findViewById(R.id.eim_group_list_item_name);
    }
    
    private void setItemView(ViewHolder viewHolder, int position){
        // Only the group type gets the group icon; every other type, tmp_group included, gets the
        // temporary-group icon.
        if(groupType.equals(ChatType.group.name())){
            viewHolder.groupIcon.setImageResource(R.drawable.eim_group_bg);
        }else {
            viewHolder.groupIcon.setImageResource(R.drawable.eim_tmp_group_bg);
        }
        viewHolder.groupName.setText(currentGroupTypeList.get(position).getGroupName());
    }
    
    /**
     * Returns the adapter's own list reference, so changes made to it show up in the rows after
     * the next notifyDataSetChanged.
     */
    public List<EimGroup> getList(){
	return currentGroupTypeList;
    }
    
    /**
     * Replaces the list without filtering or sorting it, so the caller's order is the display
     * order.
     */
    public void updateListView(List<EimGroup> list){
	currentGroupTypeList = list;
	this.notifyDataSetChanged();
    }
    
    private class ViewHolder{
        ImageView groupIcon;
        TextView  groupName;
    }
}
