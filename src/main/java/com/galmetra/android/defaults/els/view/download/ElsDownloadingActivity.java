/*
 * Lists SCO downloads through an adapter and keeps the list current while the screen is visible,
 * using a Handler message that reposts itself. The list, adapter, delete layout and the visibility
 * and refresh flags are all static, so the handler and other code can start or stop refreshing and
 * toggle checkboxes without an instance. onResume marks the screen shown and starts refreshing,
 * and onPause clears the mark and stops. Entering checkbox mode through showCheck also stops
 * refreshing, and leaving it restarts refreshing. Tapping a row cancels a running download or
 * launches a stopped one.
 */
package com.galmetra.android.defaults.els.view.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadingAdapter;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak") 
public class ElsDownloadingActivity extends BaseActivity implements  View.OnClickListener {

	private static ListView downloadingScoList = null;
	private static ElsDownloadingAdapter downloadingAdapter;
	private static View deleteLayout;
	/**
	 * True only between onResume and onPause. startRefreshUi does nothing while it is false.
	 */
	private static boolean downloadingActivityIsShow = false;
	/**
	 * Checked on every tick, so stopRefreshUi halts the loop even if a message is already being
	 * delivered.
	 */
	private static boolean autoRefresh = false;
	private Context mContext = this;
	private String mPageName = getClass().getName();
	public static final int UI_PROGRESS_UPDATE = 11;
	public static final Handler handlerUpdateUi = new Handler() {
		// Milliseconds between refresh ticks.
		private final int UPDATE_VIEW_INTERVAL = 2000;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_PROGRESS_UPDATE:
				// Each tick redraws and schedules the next one only while
				// ElsDownloadCenter.haseDownloading is true. For example, with one download
				// running, ticks fire at 0, 2000, 4000 ms and so on until it finishes; then the
				// chain ends until startRefreshUi runs again.
				if(downloadingAdapter != null && downloadingScoList != null && autoRefresh){
					downloadingAdapter.notifyDataSetChanged();
					if(ElsDownloadCenter.haseDownloading()){
						this.sendEmptyMessageDelayed(UI_PROGRESS_UPDATE,UPDATE_VIEW_INTERVAL);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void init() {
		setContentView(R.layout.els_downloading);
		initDelete();
		initList();
	}
	
	/**
	 * 初始化删除布局
	 */
	private void initDelete(){
		deleteLayout = findViewById(R.id.els_download_include_delete_btn);
		
		TbcTextView selectAll = (TbcTextView)findViewById(R.id.els_download_select_all);
		TbcTextView deleteBtn = (TbcTextView)findViewById(R.id.els_download_edit_btn);
		
		selectAll.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}
	
	private void initList(){
		downloadingScoList = (ListView)findViewById(R.id.els_downloading_sco_list);
		
		downloadingAdapter = new ElsDownloadingAdapter(this);
		downloadingScoList.setAdapter(downloadingAdapter);
		downloadingScoList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is checked against ElsDownloadCenter.downloadingScoList, not
				// against the adapter's count.
				if(ElsDownloadCenter.downloadingScoList.size() > position){
					ElsScoDownload download = (ElsScoDownload)parent.getItemAtPosition(position);
					// DOWNLOADING is cancelled. CANCEL, WAITING and ERROR are launched, and the
					// refresh loop is restarted, since it may have ended when nothing was
					// downloading. Any other state is left as is.
					if(download.getDownloadState() == DownloadState.DOWNLOADING){
						ElsDownloadCenter.cancelDownloadSco(download);
					}else if(download.getDownloadState() == DownloadState.CANCEL ||
							download.getDownloadState() == DownloadState.WAITING ||
							download.getDownloadState() == DownloadState.ERROR){
						ElsDownloadCenter.launchDownloadSco(download);
						
						startRefreshUi();
					}
				}
				// Redraws after every tap, including taps whose position failed the size check.
				downloadingAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		downloadingActivityIsShow = true;
		startRefreshUi();
		
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		downloadingActivityIsShow = false;
		stopRefreshUi();
		
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
	/**
	 * activity显示时，开始定时刷新视图
	 */
	
	public static void startRefreshUi() {
		// The hasMessages check keeps a second chain of messages from running alongside the first,
		// which would double the refresh rate.
		if(downloadingActivityIsShow && !handlerUpdateUi.hasMessages(UI_PROGRESS_UPDATE)){
			autoRefresh = true;
			handlerUpdateUi.sendEmptyMessage(UI_PROGRESS_UPDATE);
		}
	}
	
	/**
	 * 停止刷新视图
	 */
	
	public static void stopRefreshUi() {
		autoRefresh = false;
		// Drops the pending delayed tick, so no further redraw is scheduled.
		handlerUpdateUi.removeMessages(UI_PROGRESS_UPDATE);
	}
	private void selectAllClick(View view){
		TbcTextView selectAll = (TbcTextView)view;
		
		Boolean isSelect = !downloadingAdapter.getSelectAll();
		downloadingAdapter.setSelectAll(isSelect);
		
		if(isSelect){
			selectAll.setText(ResourcesUtils.getString(R.string.els_download_cancel_select_all));
		}else{
			selectAll.setText(ResourcesUtils.getString(R.string.els_download_select_all));
		}
	}
	private void deleteBtnClick(){
		downloadingAdapter.delete();
		// The delete layout is hidden once getRealityCount reports zero or fewer remaining items.
		if(downloadingAdapter.getRealityCount()<=0){
			deleteLayout.setVisibility(View.GONE);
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
	
	public static View getIngDeleteLayout(){
		return deleteLayout;
	}
	
	/**
	 * Showing checkboxes pauses refreshing. Hiding them resumes it, subject to startRefreshUi's
	 * visibility and pending-message checks. Needs initList to have run, because
	 * downloadingAdapter is null before that.
	 */
	public static void showCheck(boolean isShow){
		downloadingAdapter.setShowCheck(isShow);
		if(isShow){
			stopRefreshUi();
		}else{
			startRefreshUi();
		}
	}
}
