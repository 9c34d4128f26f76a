/*
 * Drives a PullDownListView: the list's data is loaded on worker threads through the abstract
 * hooks, and the results are handed back through a Handler using three message codes. When the
 * list is empty, a single placeholder row is shown instead, which is the loading view while
 * loadingFlag is set and the empty view otherwise. loading(), onRefresh() and onLoadMore() start
 * threads that run refresh() or loadMore(). Those call loadListDatas, or updatePageData and
 * loadPageDatas when pageEnable is set. The Handler then stops the list's indicators, calls
 * notifyDataSetChanged and updates the pull-to-load state from the page. itemList, page and
 * loadingFlag are shared between the worker threads and the Handler's thread.
 */
package com.galmetra.android.defaults.mc.comp.listview.pdlv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * listview 支持下拉刷新和加载更多通用Adapter
 * 这种形式不方便代码的升级，需要重构一下。
 */
public abstract class PullDownListViewAdapter<T> extends
		BaseAdapter implements PullDownListView.PullDownListViewListener{
	
	/**
	 * An empty or null list still reports one row, so that the loading or empty placeholder has a
	 * slot; 0 items gives a count of 1.
	 */
	@Override
	public int getCount() {
		if(itemList == null || itemList.size() == 0)
			return 1;
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView that is one of the placeholder views is passed on as null, so
		// getItemView never reuses a placeholder layout for a data row.
		if(itemList != null && itemList.size() != 0)
			return getItemView(position, getLoadingView().equals(convertView) 
					|| getEmptyView().equals(convertView) ? null : convertView, parent);
		else{
			if(loadingFlag){
				return getLoadingView();
			}
			else 
				return getEmptyView();
		}
	}
	
	
	public PullDownListView.PullDownListViewListener  getPullDownListViewListener(){
		return this;
	}
	
	public boolean isPageEnable() {
		return pageEnable;
	}
	
	public void setPageEnable(boolean pageEnable) {
		this.pageEnable = pageEnable;
	}
	
	/**
	 * 在加载开始哟用
	 */
	public void loading(){
		 // The flag is set and the list cleared before the notify, so the next draw shows the
		 // loading view; loadingBefore runs on the calling thread.
		 loadingFlag = true;
		 itemList.clear();
		 notifyDataSetChanged();
		 loadingBefore();
		 new Thread(new Runnable() {
			@Override
			public void run() {
				refresh();
				/*
				 * 已经在刷新里已经调用监听后者也有可能被刷新了
				 */
				mHandler.sendEmptyMessage(loadingAfterFlag);
			}
		}).start();
	}

	public interface OnRefreshAfterListener{
		public void onRefreshAfter();
	}
	
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	protected abstract List<T> loadListDatas();
	
	protected abstract void loadingBefore();
	
	protected abstract void loadingAfter();
	/**
	 * 加载分页数据
	 * @param nextPage
	 * @return 获取下一頁的数据,如果返回null表示没有下一页了
	 */
	protected abstract Page<T> loadPageDatas(Page<T> nextPage);
	
	View emptyView;
	View loadingView;
	LayoutInflater inflater;
	protected PullDownListView listView;
	public List<T> itemList;
	/**
	 * Page cursor for paged mode; it is replaced by each loadPageDatas result and may become null.
	 */
	private Page<T> page;
	boolean pageEnable = false;//默认不启用
	boolean loadingFlag = false;//是否更新统计，默认为false
	/**
	 * Cached on first use with the list's height at that moment.
	 */
	AbsListView.LayoutParams centerLp;
	boolean emptyViewEnable = true;
	OnRefreshAfterListener onRefreshAfterListener;
	
	public PullDownListViewAdapter(PullDownListView listView){
		this.listView = listView;
		init();
	}
	
	private void init(){
		inflater = (LayoutInflater) listView.getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Creating these up front lets getCount and the first page request work before any load.
		page = new Page<T>();
		itemList = new ArrayList<T>();
	}
	
	private View getEmptyView(){
		// The default layout is inflated only if setEmptyView gave no view; visibility is
		// reapplied on every call from emptyViewEnable.
		emptyView = emptyView == null ? inflater.inflate(R.layout.pull_down_listview_empty_view,
				null) : emptyView;
		if(emptyViewEnable){
			emptyView.setLayoutParams(getCenterLp());
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		return emptyView;
	}
	
	private View getLoadingView(){
		loadingView = loadingView == null ? inflater.inflate(R.layout.
				pull_down_listview_loading_view, null) : loadingView;
		loadingView.setLayoutParams(getCenterLp());
		return loadingView;
	}
	
	private void updatePageData(boolean refreshOrloadMore){
		try{
			if(page == null)
				page = new Page<T>();
			// true restarts at page 1 with no rows; false asks for the next page. If pageNo is 3,
			// the request is for 4, and if loadPageDatas throws, pageNo goes back to 3, so a retry
			// asks for 4 again.
			if(refreshOrloadMore){
				page.setPageNo(1);
				page.setRows(null);
			}else{
				page.setPageNo(page.getPageNo()+1);
			}
			page = loadPageDatas(page);
			final boolean clearList = refreshOrloadMore;
			final List<T> rows = page != null ? page.getRows() : null;
			// The list is changed on the Handler's thread, and this runnable is queued before the
			// loadMoreFlag and finish messages, so rows are in place before notifyDataSetChanged.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(clearList)
						itemList.clear();
					if(rows != null){
						itemList.addAll(rows);
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			if(!refreshOrloadMore && page != null)
				page.setPageNo(page.getPageNo()-1);
		}finally{
			// A null page leaves the pull-to-load state unchanged, and the next call starts from a
			// new Page.
			if(page != null)
				mHandler.sendEmptyMessage(loadMoreFlag);
		}
	}
	
	private void refresh(){
		if(pageEnable)
			updatePageData(true);
		else
			itemList = loadListDatas();
		mHandler.sendEmptyMessage(loadDataFinishFLag);
	}
	
	private void loadMore(){
		if(pageEnable)
			updatePageData(false);
		// Sent even with paging off, so the list's load-more indicator is always stopped.
		mHandler.sendEmptyMessage(loadDataFinishFLag);
	}
	
	private static final int loadDataFinishFLag = 888;
	private static final int loadingAfterFlag = 889;
	private static final int loadMoreFlag = 890;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == loadDataFinishFLag) {
				// The flag is cleared before the notify, so an empty result shows the empty view,
				// not the loading view.
				loadingFlag = false;
				notifyDataSetChanged();
				listView.stopRefresh();
				listView.stopLoadMore();
				if (onRefreshAfterListener != null)
					onRefreshAfterListener.onRefreshAfter();
			} else if (msg.what == loadingAfterFlag) {
				loadingAfter();
			} else if (msg.what == loadMoreFlag) {
				// An empty list turns pull-to-load off; otherwise the page's next-page flag
				// decides. This message is only sent while page is non-null.
				if (itemList == null || itemList.size() == 0) // 因为是数据加载完成后设置为false,所以不用显示加载无数据的提示了
					listView.setPullLoadEnable(false);
				else
					listView.setPullLoadEnable(page.isHasNext());
			}
		}
	};
	
	private static final int duration = 500;
	/**
	 * Unlike loading(), this keeps the current rows and does not set loadingFlag; the delay is 500
	 * ms on the worker thread.
	 */
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sleep(duration);
				refresh();
			}
		}).start();
	}
	
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sleep(duration);
				loadMore();
			}
		}).start();
	}
	
	private void sleep(long time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public AbsListView.LayoutParams getCenterLp() {	
		if(centerLp == null)
			centerLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					listView.getHeight());
		return centerLp;
	}
	
	public void setEmptyViewEnable(boolean emptyViewEnable) {
		this.emptyViewEnable = emptyViewEnable;
	}
	
	public void setItemList(List<T> itemList){
		// A null argument is ignored, so itemList keeps its current list.
		if(itemList != null)
			this.itemList = itemList;
	}
	
	/**
	 * 设置加载状态
	 * @param loadingFlag  如果网络请求也在长加载的时候设置为true
	 */
	public void setUpdateFlag(boolean loadingFlag) {
		this.loadingFlag = loadingFlag;
	}
	
	public void setOnRefreshAfterListener(
			OnRefreshAfterListener onRefreshAfterListener) {
		this.onRefreshAfterListener = onRefreshAfterListener;
	}
	
	public void setEmptyView(View emptyView){
		this.emptyView = emptyView;
	}
	
	public void setLoadingView(View loadingView){
		this.loadingView = loadingView;
	}
}
