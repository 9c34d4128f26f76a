/*
 * Shows one level of the course category tree and, alternating with ElsCategoryPreActivity, walks
 * down it. The current depth lives in the static ElsCategoryConstants.layer, and each level's list
 * is stored in ElsCategoryConstants.elsCategoryArray keyed by depth. A branch tap raises the depth
 * and hands over to the other screen, while a leaf tap resets the depth to 1 and opens
 * ElsCategoryResultActivity. Each screen finishes itself after launching the next.
 */
package com.galmetra.android.defaults.els.view.category;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.category.ElsCategoryAdapter;
import com.galmetra.android.defaults.els.model.domain.ElsCategory;
import com.galmetra.android.defaults.els.util.category.ElsCategoryConstants;
import com.galmetra.android.defaults.els.util.category.ElsCategoryData;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ElsCategoryLastActivity extends BaseActivity {

	/**
	 * Context and runtime class name passed to the analytics calls in onResume and onPause.
	 */
	private Context mContext = this;
    private String mPageName = getClass().getName();

	@Override
	public void init() {
		setContentView(R.layout.els_category);
		initComponents();
	}
	
	@Override
	public void onBackPressed(){
		// Resets the shared depth to the root, so the next category screen starts from the
		// top-level list.
		ElsCategoryConstants.layer = 1;
		finish();
		super.onBackPressed();
	}
	
	private void initComponents() {
		initTitle();
		initRetunrBtn();
		initListView();
	}
	
	private void initTitle(){
		TextView titleTextView = (TextView)findViewById(R.id.els_category_title);
		// At depth 1 the layout's own title is kept; deeper levels show the tapped parent's name
		// from the category_name extra.
		if(ElsCategoryConstants.layer > 1){
			String categoryName = getIntent().getStringExtra("category_name");
			titleTextView.setText(categoryName);
		}
	}

	private void initListView() {
		ListView categoryListView = (ListView)findViewById(R.id.els_category_list);
		List<ElsCategory>  list;
		// At the root the tree is synced here, directly rather than in a background task, and the
		// root's children are shown; deeper, the list the previous screen stored for this depth is
		// used.
		if(ElsCategoryConstants.layer == 1){
			ElsCategoryData categoryData = new ElsCategoryData();
			categoryData.syncElsCategory();
			list = ElsCategoryConstants.rootCategory.getChildCategories();
		}else{
			list = ElsCategoryConstants.elsCategoryArray.get(ElsCategoryConstants.layer);
		}
		ElsCategoryAdapter categoryAdapter = new ElsCategoryAdapter(list,this);
		categoryListView.setAdapter(categoryAdapter);
		ElsCategoryConstants.elsCategoryArray.append(ElsCategoryConstants.layer, list);

		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ElsCategory newCategory = (ElsCategory)parent.getItemAtPosition(position);
				// A non-empty child list marks a branch: the depth goes from n to n+1, e.g. 2 to
				// 3, and the children are stored at the new depth for ElsCategoryPreActivity to
				// read.
				if(newCategory.getChildCategories()!=null&&newCategory.getChildCategories().size()!=0){
					ElsCategoryConstants.layer = ElsCategoryConstants.layer + 1;
					ElsCategoryConstants.elsCategoryArray.append(ElsCategoryConstants.layer, newCategory.getChildCategories());
					Intent intent = new Intent(ElsCategoryLastActivity.this,ElsCategoryPreActivity.class);
					intent.putExtra("category_name", newCategory.getCategoryName());
					startActivity(intent);
					finish();
				}else{
					ElsCategoryConstants.layer = 1;
					Intent intent = new Intent(ElsCategoryLastActivity.this,ElsCategoryResultActivity.class);
					intent.putExtra("categoryId", newCategory.getCategoryId());
					String categoryName = newCategory.getCategoryName();
					// For the all-courses entry, the result title uses this screen's current title
					// instead of the entry's own name.
					if("全部课程".equals(newCategory.getCategoryName())){
						TextView titleTextView = (TextView)findViewById(R.id.els_category_title);
						categoryName = titleTextView.getText().toString().trim();
					}
					intent.putExtra("categoryName", categoryName);
					startActivity(intent);
					finish();
				}
			}
			
		});
	}
	
	private void initRetunrBtn() {
		TbcDrawableTextView el_return_btn = (TbcDrawableTextView) findViewById(R.id.return_btn);
		el_return_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the root the button just closes; deeper, it lowers the depth by one, e.g. 3
				// to 2, and reopens ElsCategoryPreActivity, which reads the list stored for that
				// depth.
				if(ElsCategoryConstants.layer == 1){
					finish();
				}else{
					ElsCategoryConstants.layer = ElsCategoryConstants.layer -1;
					Intent intent = new Intent(ElsCategoryLastActivity.this,ElsCategoryPreActivity.class);
					startActivity(intent);
					finish();
				}
			}

		});
	}

    @Override
	public void onResume() {
	    super.onResume();
	    //友盟统计
	    MobclickAgent.onPageStart(mPageName);//统计页面
	    MobclickAgent.onResume(mContext);//统计时长
	}

	public void onPause() {
	    super.onPause();
	    //友盟统计
	    MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(mContext);
	}

}
