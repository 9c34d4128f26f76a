/*
 * Binds a list of categories to rows that show each category's trimmed name, an icon and, when the
 * category has children, a child-count label. The adapter reads only the list given to its
 * constructor. A null list is replaced by an empty one, so the count is then zero.
 */
package com.galmetra.android.defaults.els.ctrl.category;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.ElsCategory;

import java.util.ArrayList;
import java.util.List;

public class ElsCategoryAdapter extends BaseAdapter {
    List<ElsCategory> list;
    
    Activity activity;

    public ElsCategoryAdapter(List<ElsCategory> list,Activity activity) {
        this.list = list;
        this.activity = activity;
        if (this.list == null){
            this.list = new ArrayList<ElsCategory>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list view offers no view to reuse; every field of a
        // recycled row is rewritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.els_category_list_item, null);
        }

        TextView categoryNameTv = (TextView) convertView.findViewById(R.id.els_category_name);
        TextView childCountTv = (TextView) convertView.findViewById(R.id.els_category_child_count);
        ImageView iconImg = (ImageView) convertView.findViewById(R.id.els_category_icon);
        
        ElsCategory elsCategory = this.list.get(position);
        Resources res = this.activity.getResources();
        String childCoutStr = null;
        // The count label is shown only for a non-empty child list; for a null or empty list it is
        // hidden and its text set to null.
        if (elsCategory.getChildCategories() != null && elsCategory.getChildCategories().size() > 0){
            childCoutStr = res.getString(R.string.els_category_child_count, (elsCategory.getChildCategories().size()-1));
            childCountTv.setVisibility(View.VISIBLE);
        }else{
            childCountTv.setVisibility(View.GONE);
        }
        iconImg.setVisibility(View.VISIBLE);
        categoryNameTv.setText(elsCategory.getCategoryName().trim());
        childCountTv.setText(childCoutStr);

        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

}
