/*
 * Lists the courses of one category, chosen by the categoryId extra, in a TbcListView fed by
 * ElsCategoryResultAdapter, with the title taken from the categoryName extra. Tapping a course
 * opens its detail activity. The inherited imageLoader is handed to the adapter, and its memory
 * cache is cleared when the screen is destroyed.
 */
package com.galmetra.android.defaults.els.view.category;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.category.ElsCategoryResultAdapter;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.util.ElsMobileDetailUtil;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.AbsListViewBaseActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class ElsCategoryResultActivity extends AbsListViewBaseActivity{
	
    private Context mContext = this;
    private String mPageName = getClass().getName();

    @Override
    public void init() {
        setContentView(R.layout.els_category_result);
        initComponent();
    }

    private void initComponent(){
    	initFinishBtn(R.id.return_btn);
        initTitle();
    	initList();
    }
    
    private void initTitle(){
    	TextView titleTv = (TextView)findViewById(R.id.els_category_result_title);
    	String categoryName = getIntent().getStringExtra("categoryName");
    	// A blank or missing name keeps the layout's default title.
    	if(StringUtils.isNotBlank(categoryName)){
    		titleTv.setText(categoryName);
    	}
    }

    private void initList(){
    	// Assigns the inherited listView field, which the adapter receives together with the
    	// category id and the image loader.
    	listView = (TbcListView)findViewById(R.id.els_category_result_list);
    	String categoryId = getIntent().getStringExtra("categoryId");
    	ElsCategoryResultAdapter categoryResultAdapter = new ElsCategoryResultAdapter(listView,categoryId,imageLoader);
    	listView.setAdapter(categoryResultAdapter);
    	categoryResultAdapter.updateData(true);
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are ElsCourse items, so the cast relies on the adapter supplying that type.
				ElsCourse course = (ElsCourse)parent.getItemAtPosition(position);
				// The tapped course's id selects the detail page; this screen is not finished, so
				// it stays beneath the detail activity.
				ElsMobileDetailUtil.goToCourseDetailActivity(course.getId(), ElsCategoryResultActivity.this);
			}
    		
    	});
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageLoader.clearMemoryCache();
    }

    @Override
	public void onResume() {
	    super.onResume();
	    // 应用滚动加载样式
	    applyScrollListener();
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
