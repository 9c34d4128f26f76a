/*
 * Lists downloaded courses read from ElsScoDownloadDao and opens ElsDownloadedDetailActivity with
 * the tapped course's id. An edit mode, toggled from outside through showHideDeleteLayout, shows a
 * select-all and delete bar that acts through ElsDownloadedAdapter. The inflated view is kept in a
 * field so that onResume can rebuild the list. initActivity runs after onCreateView and again in
 * onResume, so it reloads data and builds a new adapter each time.
 */
package com.galmetra.android.defaults.els.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadedAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsScoDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.view.download.ElsDownloadedDetailActivity;
import com.galmetra.android.defaults.mc.activity.BaseFragment;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ElsDownloadedFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout deleteLayout;
	TbcTextView selectAll;//全选/取消全选
	View view;
	/**
	 * One list instance is reused: initData clears and refills it, and each new adapter is given
	 * this same list.
	 */
	private List<ElsScoDownload> downloadCourses = new ArrayList<ElsScoDownload>();
	private ElsDownloadedAdapter downloadedAdapter;
	
	public static ElsDownloadedFragment newInstance() {
		ElsDownloadedFragment downloadedFragment = new ElsDownloadedFragment();
		return downloadedFragment;
	}
	
	/**
	 * 删除/取消删除 显示或隐藏
	 * @param show
	 */
	public void showHideDeleteLayout(boolean show) {
		// A null deleteLayout means initActivity has not run yet; once it has, the adapter also
		// exists, so the calls below are safe to make.
		if (deleteLayout != null) {		//点击的是编辑按钮，显示删除布局	
			if(show){
				deleteLayout.setVisibility(View.VISIBLE);
			}else{					//点击的是取消按钮，隐藏删除布局
				// Leaving edit mode resets the select-all label and clears the selection, so the
				// next edit starts with nothing selected.
				selectAll.setText(ResourcesUtils.getString(R.string.els_download_select_all));
				downloadedAdapter.setSelectAll(false);				
				deleteLayout.setVisibility(View.GONE);
			}
			// The adapter is told to show or hide its check boxes in both cases.
			downloadedAdapter.setShowCheck(show);
		}
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.els_downloaded, container, false);
		initComponent(view);
		return view;
	}
	/**
	 * Initialize Activity
	 * 
	 */
	private void initComponent(View view) {
		initActivity(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so downloads finished or deleted elsewhere appear;
		// on the first resume this repeats the work just done in onCreateView.
		initActivity(view);
		MobclickAgent.onPageStart("ElsDownloadActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ElsDownloadActivity");
	}
	
	/**
	 * init
	 */
	public void initActivity(View view) {			
		// Order matters: the data must be loaded before initList builds an adapter over it.
		initDelete(view);
		initData();
		initList(view);
	}
	/**
	 * 初始化删除布局
	 * 
	 */
	private void initDelete(View view) {
		this.deleteLayout = (LinearLayout) view.findViewById(R.id.els_download_include_delete_btn);
		selectAll = (TbcTextView) view.findViewById(R.id.els_download_select_all);
		TbcTextView deleteBtn = (TbcTextView) view.findViewById(R.id.els_download_edit_btn);
		selectAll.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}
	/**
	 * 初始化课程数据
	 * 
	 */
	private void initData() {
		downloadCourses.clear();//清空之前的数据
		// Clearing first keeps a reload from duplicating entries.
		downloadCourses.addAll(new ElsScoDownloadDao().getDownloadedCourseList());
	}
	/**
	 * Initialize course list component
	 * 
	 * @param view
	 */
	private void initList(View view) {
		final ListView downloadedCourseList = (ListView) view.findViewById(R.id.els_downloaded_course_list);			
		// A new adapter replaces the old one, so any edit-mode check state on the previous adapter
		// is not carried over.
		downloadedAdapter = new ElsDownloadedAdapter(getActivity(), downloadCourses);
		downloadedCourseList.setAdapter(downloadedAdapter);
		downloadedCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Taps are ignored while the list is empty.
				if (downloadCourses.size() > 0) {
					ElsScoDownload scoDownload = (ElsScoDownload) arg0.getItemAtPosition(arg2);
					Intent intent = new Intent(getActivity() , ElsDownloadedDetailActivity.class);
					intent.putExtra("course_id" , scoDownload.getCourseId());
					getActivity().startActivity(intent);	
				}
			}
		});
	}

	/**
	 * 全选操作
	 * 
	 */
	private void selectAllClick(View v) {
		TbcTextView selectAll = (TbcTextView)v;
		// Select-all toggles the adapter's current state, and the label then names the opposite
		// action.
		Boolean isSelect = !downloadedAdapter.getSelectAll();
		downloadedAdapter.setSelectAll(isSelect);
		if(isSelect){
			selectAll.setText(ResourcesUtils.getString(R.string.els_download_cancel_select_all));			
		}
		else {
			selectAll.setText(ResourcesUtils.getString(R.string.els_download_select_all));				
		}
	}
	/**
	 * 删除
	 * 
	 */
	private void deleteBtnClick() {
		downloadedAdapter.delete();
		// When no rows remain, the delete bar is hidden; edit mode on the adapter is left as it
		// is.
		if(downloadedAdapter.getRealityCount() <= 0){
			this.deleteLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.els_download_select_all){
			selectAllClick(v);
		}else if(id == R.id.els_download_edit_btn){
			deleteBtnClick();
		}
	}

}
