/*
 * Shows in-progress SCO downloads held by ElsDownloadCenter and lets a tap cancel a running
 * download or start a cancelled, waiting or failed one. While the fragment is shown, a Handler
 * loop redraws the list every 2000 ms for as long as ElsDownloadCenter reports an active download.
 * onResume starts the loop and onPause stops it, and the static flags downloadingActivityIsShow
 * and autoRefresh, shared by every instance, gate it. The same select-all and delete bar as the
 * downloaded list works through ElsDownloadingAdapter.
 */
package com.galmetra.android.defaults.els.fragment.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadingAdapter;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.mc.activity.BaseFragment;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

public class ElsDownloadingFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * The flags are static, so they are shared by every instance of this fragment.
	 */
	private static boolean downloadingActivityIsShow = false;
	private static boolean autoRefresh = false;
	private ListView downloadingScoList = null;
	private View deleteLayout;
	TbcTextView selectAll;//全选/取消全选
	private ElsDownloadingAdapter downloadingAdapter;
	/**
	 * The message code that drives the refresh loop.
	 */
	public final static int UI_PROGRESS_UPDATE = 11;
	
	public static ElsDownloadingFragment newInstance() {
		ElsDownloadingFragment downloadingFragment = new ElsDownloadingFragment();
		return downloadingFragment;
	}
	
	/**
	 * 删除/取消删除显示和隐藏
	 * @param show
	 */
	public void showHideDeleteLayout(boolean show){
		//删除布局
		if(deleteLayout != null){
			if(show){
				this.deleteLayout.setVisibility(View.VISIBLE);
			}else{
				selectAll.setText(ResourcesUtils.getString(R.string.els_download_select_all));				
				downloadingAdapter.setSelectAll(false);
				this.deleteLayout.setVisibility(View.GONE);
			}
			downloadingAdapter.setShowCheck(show);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.els_downloading, container, false);
		initComponent(view);
		return view;
	}
	/**
	 * Initialize Activity
	 * 
	 */
	private void initComponent(View view) {
		//初始化删除布局
		initDelete(view);
		//初始化课件下载信息列表
		initList(view);
	}
	/**
	 * 初始化删除布局
	 * 
	 */
	private void initDelete(View view) {
		this.deleteLayout = view.findViewById(R.id.els_download_include_delete_btn);
		this.selectAll = (TbcTextView) view.findViewById(R.id.els_download_select_all);
		TbcTextView deleteBtn = (TbcTextView) view.findViewById(R.id.els_download_edit_btn);
		selectAll.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}
	/**
	 * 初始化下载中sco资源信息列表
	 * 
	 */
	private void initList(View view) {
		downloadingScoList = (ListView) view.findViewById(R.id.els_downloading_sco_list);
		downloadingAdapter = new ElsDownloadingAdapter(getActivity());
		downloadingScoList.setAdapter(downloadingAdapter);
		downloadingScoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are acted on only if ElsDownloadCenter's list still has this position,
				// because the list can shrink between redraw and tap.
				if (ElsDownloadCenter.downloadingScoList.size() > position) {
					ElsScoDownload download = (ElsScoDownload) parent.getItemAtPosition(position);
					if (download.getDownloadState() == DownloadState.DOWNLOADING) {
						// A running download is cancelled; any other state not named here is left
						// alone.
						ElsDownloadCenter.cancelDownloadSco(download);
					}else if(download.getDownloadState() == DownloadState.CANCEL ||
							 download.getDownloadState() == DownloadState.WAITING ||
							 download.getDownloadState() == DownloadState.ERROR){
						ElsDownloadCenter.launchDownloadSco(download);
						// Restarting a download also restarts the refresh loop, which stops by
						// itself once nothing is downloading.
						startRefreshUi();
					}

				}
				// The list is redrawn after every tap, even when nothing changed.
				downloadingAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		downloadingActivityIsShow = true;
		startRefreshUi();
		MobclickAgent.onPageStart("ElsDownloadActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		downloadingActivityIsShow = false;
		this.stopRefreshUi();
		MobclickAgent.onPageEnd("ElsDownloadActivity");
	}
	
	public void startRefreshUi() {
		if (downloadingActivityIsShow) {
			// The loop starts only if no update is already queued, so repeated calls never run two
			// loops side by side.
			if (!handlerUpdateUi.hasMessages(UI_PROGRESS_UPDATE)) {
				autoRefresh = true;
				handlerUpdateUi.sendEmptyMessage(UI_PROGRESS_UPDATE);
			}
		}
	}

	public void stopRefreshUi(){
		autoRefresh = false;
		// Removing queued messages ends the loop, and the cleared flag stops a message already
		// being handled from rescheduling.
		handlerUpdateUi.removeMessages(UI_PROGRESS_UPDATE);
	}
	
	public Handler handlerUpdateUi = new Handler(){
		private final int UPDATE_VIEW_INTERVAL = 2000;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_PROGRESS_UPDATE:
				// A message arriving before the views exist or after a stop is ignored, and it
				// does not reschedule.
				if (downloadingAdapter != null 
					&& downloadingScoList != null && autoRefresh) {
					downloadingAdapter.notifyDataSetChanged();
					if(ElsDownloadCenter.haseDownloading()){
						// The next redraw is queued only while a download is active, so with
						// nothing downloading the list is redrawn once and the loop ends.
						sendEmptyMessageDelayed(UI_PROGRESS_UPDATE, UPDATE_VIEW_INTERVAL);
					}
				}
				break;
			}
		}
	};
	/**
	 * 全选操作
	 * 
	 */
	private void selectAllClick(View v) {
		TbcTextView selectAll = (TbcTextView)v;
		// Select-all toggles the adapter's current state, and the label then names the opposite
		// action.
		Boolean isSelect = !downloadingAdapter.getSelectAll();
		downloadingAdapter.setSelectAll(isSelect);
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
		downloadingAdapter.delete();
		// When no rows remain, the delete bar is hidden; edit mode on the adapter is left as it
		// is.
		if(downloadingAdapter.getRealityCount() <= 0){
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
