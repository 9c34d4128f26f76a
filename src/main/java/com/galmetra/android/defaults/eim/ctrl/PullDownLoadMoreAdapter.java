/*
 * Backs a pull-down list with rows fetched page by page, leaving row views and the fetch itself to
 * subclasses. A pull-down refresh starts a worker thread that waits 500 ms, fetches the next page
 * through loadPageDatas and hands the rows to the handler thread. The handler then redraws the
 * list, ends the refresh animation, decides whether further pulls are allowed, advances the page
 * number and calls the optional after-load listener.
 */
package com.galmetra.android.defaults.eim.ctrl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galmetra.android.defaults.eim.util.HandlerWhat;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.pdlv.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载更多
 * 
 * @param <T> 加载对象
 */
public abstract class PullDownLoadMoreAdapter<T> extends BaseAdapter implements PullDownListView.PullDownListViewListener {
	
	/**
	 * listView
	 */
	protected PullDownListView listView = null;
	
	/**
	 * 加载对象列表
	 */
	public List<T> itemList = new ArrayList<T>();
	
	/**
	 * 分页对象
	 */
	private Page<T> page = new Page<T>();
	
	private OnLoadMoreAfterListener onLoadMoreAfterListener = null;

	public PullDownLoadMoreAdapter(PullDownListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return this.itemList == null ? 0 : this.itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	/**
	 * 获取item视图
	 */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);
	
	/**
	 * 加载分页数据
	 */
	protected abstract Page<T> loadPageDatas(Page<T> page);
	
	/**
	 * 拉下刷新
	 */
	public void updatePageData ( boolean reload) {
		try {
			// The returned page replaces the stored one and is the input of the next fetch; if a
			// subclass returns null, later calls pass null in and the page number is no longer
			// advanced.
			page = loadPageDatas(page);
			if (page != null) {
				final List<T> rows = page.getRows();
				final boolean clear = reload;
				Runnable apply = new Runnable() {
					@Override
					public void run() {
						if (clear) {
							itemList.clear();
						}
						if (rows != null) {
							// New rows go in front of the old ones: with [c, d] shown and rows [a,
							// b] fetched, the list becomes [a, b, c, d]; with reload true the old
							// rows are dropped first.
							itemList.addAll(0, rows);
						}
					}
				};
				// On the adapter's thread the list changes at once (callers read getCount right
				// after); from the loader thread the change is posted there.
				if (Looper.myLooper() == mHandler.getLooper()) {
					apply.run();
				} else {
					mHandler.post(apply);
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    // Sent even when loading throws, so the refresh indicator is stopped; because apply
		    // was posted to the same handler first, the list is already updated when this message
		    // is handled.
		    mHandler.sendEmptyMessage(HandlerWhat.PULL_DOWN_REFRESH_FINISH);
		}
	}

	private void sleep(long t) {
		try {
			Thread.sleep(t);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sleep(500L);
				updatePageData(false);
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so list
	 * and view updates run on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HandlerWhat.PULL_DOWN_REFRESH_FINISH) {
				notifyDataSetChanged();
				listView.stopRefresh();
				listView.stopLoadMore();
				// An empty list disables pulling; otherwise pulling stays enabled only while the
				// page reports more data.
				if (itemList == null || itemList.size() == 0) {
					listView.setPullRefreshEnable(false);
				} else if (page != null) {
					listView.setPullRefreshEnable(page.isHasNext());
				}
				if (page != null) {
					page.setPageNo(page.getPageNo() + 1);
				}
				if (null != onLoadMoreAfterListener) {
					onLoadMoreAfterListener.run();
				}
			}
		};
	};

	/**
	 * 获取page
	 */
	public Page<T> getPage() {
		return page;
	}

	/**
	 * 设置page
	 */
	public void setPage(Page<T> page) {
		this.page = page;
	}
	
	public PullDownListView.PullDownListViewListener getPullDownListViewListener(){
		return this;
	}
	
	 public interface OnLoadMoreAfterListener {
		void run();
	}

	public OnLoadMoreAfterListener getOnLoadMoreAfterListener() {
		return onLoadMoreAfterListener;
	}

	public void setOnLoadMoreAfterListener(OnLoadMoreAfterListener onLoadMoreAfterListener) {
		this.onLoadMoreAfterListener = onLoadMoreAfterListener;
	}
	
	
}
