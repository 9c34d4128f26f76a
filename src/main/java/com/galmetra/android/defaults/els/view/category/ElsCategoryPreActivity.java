/*
 * Shows a category level like ElsCategoryLastActivity and shares its static depth and per-depth
 * lists in ElsCategoryConstants. When started with showProgressBar set, it syncs the category tree
 * in a ProgressAsyncTask and builds the list only afterwards. Branch taps descend into
 * ElsCategoryLastActivity, and leaf taps reset the depth and open ElsCategoryResultActivity. The
 * return button climbs one level back to ElsCategoryLastActivity.
 */
package com.galmetra.android.defaults.els.view.category;

import android.app.Activity;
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
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ElsCategoryPreActivity extends BaseActivity {
	/**
	 * Set from the showProgressBar extra in initComponents and false when the extra is absent, in
	 * which case the list is built at once from stored data.
	 */
	boolean showProgressBar = false;
	   
	private Context mContext = this;
    private String mPageName = getClass().getName();

	@Override
	public void init() {
		setContentView(R.layout.els_category);
		initComponents();
	}
	
	@Override
	public void onBackPressed(){
		ElsCategoryConstants.layer = 1;
		finish();
		super.onBackPressed();
	}
	
	private void initComponents() {
		showProgressBar = getIntent().getBooleanExtra("showProgressBar", false);
		initTitle();
		initRetunrBtn();
		// With the flag set, initListView runs in onPostExecute after the sync; without it the
		// list comes from data already held in ElsCategoryConstants.
		if(showProgressBar){
			GetDataProgressAsyncTask asyncTask = new GetDataProgressAsyncTask(this);
			asyncTask.execute();
		}else{
			initListView();
		}
		
	}
	
	private class GetDataProgressAsyncTask extends ProgressAsyncTask<Void, Void, Void>{

		public GetDataProgressAsyncTask(Activity activity) {
			super(activity);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			ElsCategoryData categoryData = new ElsCategoryData();
			// The sync runs in doInBackground, before onPostExecute builds the list from the
			// refreshed root category.
			categoryData.syncElsCategory();
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			initListView();
		}
	}
	
	private void initTitle(){
		TextView titleTextView = (TextView)findViewById(R.id.els_category_title);
		if(ElsCategoryConstants.layer > 1){
			String categoryName = getIntent().getStringExtra("category_name");
			titleTextView.setText(categoryName);
		}
	}

	private void initListView() {
		ListView categoryListView = (ListView)findViewById(R.id.els_category_list);
		List<ElsCategory> list = null;
		if(ElsCategoryConstants.layer == 1){
			// A null root leaves list null, the same as a null or empty stored list; in either
			// case the view gets no adapter and no click handler, so no rows appear.
			if(ElsCategoryConstants.rootCategory != null){
				list = ElsCategoryConstants.rootCategory.getChildCategories();
			}
		}else{
			list = ElsCategoryConstants.elsCategoryArray.get(ElsCategoryConstants.layer);
		}
		if(list!=null&&list.size()!=0){
			ElsCategoryAdapter categoryAdapter = new ElsCategoryAdapter(list,this);
			categoryListView.setAdapter(categoryAdapter);
			// Stores this level's list under its depth, e.g. the root children at 1, so a later
			// return to this depth can read it back.
			ElsCategoryConstants.elsCategoryArray.append(ElsCategoryConstants.layer, list);

			categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					ElsCategory newCategory = (ElsCategory)parent.getItemAtPosition(position);
					// Branch: depth n becomes n+1 and the children are stored in that slot, where
					// ElsCategoryLastActivity's initListView looks for them.
					if(newCategory.getChildCategories()!=null&&newCategory.getChildCategories().size()!=0){
						
						ElsCategoryConstants.layer = ElsCategoryConstants.layer + 1;
						ElsCategoryConstants.elsCategoryArray.append(ElsCategoryConstants.layer, newCategory.getChildCategories());
						Intent intent = new Intent(ElsCategoryPreActivity.this,ElsCategoryLastActivity.class);
						intent.putExtra("category_name", newCategory.getCategoryName());
						startActivity(intent);
						finish();
					}else{
						ElsCategoryConstants.layer = 1;
						Intent intent = new Intent(ElsCategoryPreActivity.this,ElsCategoryResultActivity.class);
						intent.putExtra("categoryId", newCategory.getCategoryId());
						String categoryName = newCategory.getCategoryName();
						// For the all-courses entry, the result screen is titled with this
						// screen's current title rather than the entry's own name.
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
	}
	
	private void initRetunrBtn() {
		TbcDrawableTextView el_return_btn = (TbcDrawableTextView) findViewById(R.id.return_btn);
		el_return_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both paths clear showProgressBar; going up lowers the depth, e.g. 3 to 2, and
				// ElsCategoryLastActivity then shows the list stored at that depth.
				if(ElsCategoryConstants.layer == 1){
					showProgressBar = false;
					finish();
				}else{
					showProgressBar = false;
					ElsCategoryConstants.layer = ElsCategoryConstants.layer -1;
					Intent intent = new Intent(ElsCategoryPreActivity.this,ElsCategoryLastActivity.class);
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
