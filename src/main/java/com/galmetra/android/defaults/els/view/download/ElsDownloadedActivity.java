/*
 * Lists the courses that the local download DAO reports as downloaded. Tapping a course opens its
 * detail screen, and select-all and delete actions are offered through a delete layout.
 * initActivity runs from init and again on every onResume. Each run reloads the data into the same
 * list and builds a new adapter. The delete layout and the adapter are kept in static fields so
 * other code can reach them through getEdDeleteLayout and showCheck, and those calls rely on this
 * activity having set them.
 */
package com.galmetra.android.defaults.els.view.download;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadedAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsScoDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ElsDownloadedActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext = this;
	/**
	 * Page name passed to MobclickAgent page tracking.
	 */
	private String mPageName = getClass().getName();
	/**
	 * Static, written on every initDelete. getEdDeleteLayout returns null until the first one.
	 */
	private static LinearLayout edDeleteLayout;
	private static ElsDownloadedAdapter edAdapter;
	/**
	 * The same list instance is handed to each adapter. initData empties and refills it in place.
	 */
	private List<ElsScoDownload> downloadCourses=new ArrayList<ElsScoDownload>();
	
	@Override
	public void init() {
		setContentView(R.layout.els_downloaded);

		initActivity();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the DAO and rebuilds the adapter whenever the activity returns to the
		// foreground, so the list reflects current local data.
		initActivity();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	/**
	 * 初始化页面
	 */
	public void initActivity() {
		initDelete();
		initData();
		initList();
	}
	
	/**
	 * 初始化删除布局
	 */
	private void initDelete(){
		edDeleteLayout = (LinearLayout)findViewById(R.id.els_download_include_delete_btn);
		
		TbcTextView selectAll = (TbcTextView)findViewById(R.id.els_download_select_all);
		TbcTextView deleteBtn = (TbcTextView)findViewById(R.id.els_download_edit_btn);
		
		selectAll.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}
	
	/**
	 * 获取本地已下载课程数据
	 */
	private void initData(){
		// Clearing first keeps repeated calls from appending duplicate courses.
		downloadCourses.clear();
		ElsScoDownloadDao dao=new ElsScoDownloadDao();
		downloadCourses.addAll(dao.getDownloadedCourseList());
	}
	
	private void initList(){
		ListView downloadedCourseList = (ListView)findViewById(R.id.els_downloaded_course_list);
		
		edAdapter = new ElsDownloadedAdapter(this, downloadCourses);
		
		downloadedCourseList.setAdapter(edAdapter);
		
		downloadedCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Taps on an empty list are ignored. Otherwise the course id of the tapped row is
				// passed to the detail screen as "course_id".
				if(downloadCourses.size()>0){
					ElsScoDownload scoDownload = (ElsScoDownload)arg0.getItemAtPosition(arg2);
					Intent intent = new Intent(ElsDownloadedActivity.this,ElsDownloadedDetailActivity.class);
					intent.putExtra("course_id", scoDownload.getCourseId());
					startActivity(intent);
				}
			}
		});
	}
	
	private void selectAllClick(View view){
		TbcTextView selectAll = (TbcTextView)view;
		
		// Flips the adapter's select-all state, and the label then offers the opposite action. For
		// example, getSelectAll false gives isSelect true, every row is selected, and the label
		// reads cancel-select-all.
		Boolean isSelect = !edAdapter.getSelectAll();
		edAdapter.setSelectAll(isSelect);
		
		if(isSelect){
			selectAll.setText(ResourcesUtils.getString(R.string.els_download_cancel_select_all));
		}else{
			selectAll.setText(ResourcesUtils.getString(R.string.els_download_select_all));
		}
	}
	private void deleteBtnClick(){
		edAdapter.delete();
		// The delete layout is hidden once getRealityCount reports zero or fewer remaining items.
		if(edAdapter.getRealityCount()<=0){
			edDeleteLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.els_download_select_all){
			selectAllClick(v);
		}else if(id == R.id.els_download_edit_btn){
			// In this layout the view with id els_download_edit_btn acts as the delete button.
			deleteBtnClick();
		}
	}
	
	public static LinearLayout getEdDeleteLayout(){
		return edDeleteLayout;
	}
	
	/**
	 * Needs initList to have run, because edAdapter is null before that.
	 */
	public static void showCheck(boolean isShow){
		edAdapter.setShowCheck(isShow);
	}
}
