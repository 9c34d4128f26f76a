/*
 * A paging list adapter for TbcListView; subclasses supply loadData for one page, getItemView for
 * rows and updateMainView for other screen updates. A LOADING state change reloads from page 1,
 * while scroll-idle at the last row or a footer click fetches the next page. updateData runs
 * loadData on a new thread and sends the Page to a Handler, which replaces or appends itemList,
 * calls updateMainView, sets the footer and resets the loading flag and list state. While itemList
 * is empty, the adapter reports one placeholder row and returns an empty view for it.
 */
package com.galmetra.android.defaults.mc.comp.listview;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * listviewadapter基类
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {
	/**
	 * Values of Message.what: appendData adds the page's rows to itemList, while reloadData clears
	 * itemList first.
	 */
	public static final int appendData = 0;
	public static final int reloadData = 1;
	
	protected List<T> itemList;
	
	/**
	 * Paging cursor holding page number, size and hasNext; getPage advances it on the worker
	 * thread, and each loaded Page replaces it in updateItemData.
	 */
	private Page<T> page;
	
	public TbcListView listView;
	Handler loadDataHandler = null;
	/**
	 * Set by updateData and cleared in the handler's finally block.
	 */
	private boolean loading = false;
	
	public BaseListViewAdapter(TbcListView listView){
		this.listView = listView;
		this.itemList = new ArrayList<T>();
		initListener();
		initHandler();
	}

	/**
	 * 初始化列表监听事件
	 */
	private void initListener(){
		this.listView.setOnStateChangeListener(new TbcListView.OnStateChangeListener(){
			@Override
			public void stateChanged(TbcListView listView,
					TbcListView.State newState) {
				// A list entering LOADING triggers a full reload from page 1.
				if(newState == TbcListView.State.LOADING){
					updateData(true);
				}
			}
		});
		
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){   
		            // Acts only when scrolling stops with the last row visible.
		            if(view.getLastVisiblePosition()==view.getCount()-1){
						// With no page yet or no next page, the footer is reset without loading;
						// otherwise it shows the loading text and the next page is requested.
						if(page == null || !page.isHasNext()){
							BaseListViewAdapter.this.listView.updateFooter(ResourcesUtils.getString(R.string.listview_load_more), true);
						} else if(page.isHasNext()){
							BaseListViewAdapter.this.listView.updateFooter(ResourcesUtils.getString(R.string.listview_loading), false);
							updateData(false);
						}
		            }   
		         }   
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		this.listView.footerView.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {  
                //显示正在读取内容  
            	BaseListViewAdapter.this.listView.updateFooter(ResourcesUtils.getString(R.string.listview_loading), false);
                // updateData drops this request if a load is already running.
                updateData(false);
            }  
        });  
	}
	
	/**
	 * 初始化
	 */
	private void initHandler(){
		// A Handler built without a Looper binds to the creating thread's looper, so the adapter
		// must be constructed on the main thread for these view updates to run there.
		this.loadDataHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					updateItemData(msg);
					updateMainView(msg);
				} catch (Exception e) {
					LoggerUtils.error(this.getClass().getName(), e);
				} finally {
					// The finally block runs even when updateItemData or updateMainView throws, so
					// loading is always reset and the list leaves LOADING.
					if(page != null) {
						if(page.isHasNext()){
							BaseListViewAdapter.this.listView.updateFooter(ResourcesUtils.getString(R.string.listview_load_more), false);
						} else {
							BaseListViewAdapter.this.listView.updateFooter(ResourcesUtils.getString(R.string.listview_load_more), true);
						}
					}
					loading = false;
					BaseListViewAdapter.this.listView.updateState(TbcListView.State.DONE);
				}
			}
		};
	}

	/**
	 * 在后台线程加载数据，firstPage为true时从第一页重新加载
	 */
	public void updateData(boolean firstPage){
		// A next-page request is dropped while another load runs; a reload is never dropped.
		if(loading && !firstPage){
			return;
		}
		loading = true;
		if(firstPage){
			if(listView.getFooterViewsCount() > 0){
				listView.removeFooterView(listView.footerView);
			}
			listView.updateState(TbcListView.State.LOADING);
		}
		final boolean fpg = firstPage;
		new Thread(new Runnable(){
			@Override
			public void run() {
				// getPage updates the shared cursor here, on the worker thread, before loadData
				// runs off the main thread.
				Page<T> page = loadData(getPage(fpg));
				Message m = Message.obtain();
				m.obj = page;
				// For example, a reload sends what = reloadData (1), so the handler clears
				// itemList before adding rows.
				m.what = fpg?reloadData:appendData;
				BaseListViewAdapter.this.loadDataHandler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * 用加载到的数据更新项目
	 * 
	 * @param msg
	 */
	protected void updateItemData(Message msg) {
		// If loadData returned null, page becomes null, and the next getPage builds a fresh Page.
		page = (Page<T>) msg.obj;
		//重新加载时清空已有数据
		if(msg.what==reloadData){
			itemList.clear();
		}
		if (page != null && page.getRows() != null) {
			itemList.addAll(page.getRows());
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 列表为空时显示空视图，否则显示项目视图
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// This serves the single placeholder row from getCount, sized to fill the list: the
		// default empty view while LOADING, the list's own empty view otherwise.
		if(itemList.size() == 0){
			if(listView.getFooterViewsCount() > 0){
				listView.removeFooterView(listView.footerView);
			}
			listView.setDivider(null);
			listView.setFooterDividersEnabled(false);
			View emptyView = listView.getDefalutEmptyView();
			View originalEmptyView = listView.getEmptyView();
			if(listView.currentState == TbcListView.State.LOADING){
				emptyView.setClickable(false);
				emptyView.setLayoutParams(new AbsListView.LayoutParams(listView.getWidth(), listView.getHeight()));
				return emptyView;
			} else {
				originalEmptyView.setClickable(false);
				originalEmptyView.setLayoutParams(new AbsListView.LayoutParams(listView.getWidth(), listView.getHeight()));
				return originalEmptyView;
			}
		}
		// A placeholder returned earlier may come back as the recycled view; it is dropped so
		// getItemView never reuses it as a row.
		if(view == listView.getEmptyView() || view == listView.getDefalutEmptyView()){
			view = null;
		}
		listView.setFooterDividersEnabled(true);
		view = this.getItemView(position, view, parent);
		return view;
	}
	
	/**
	 * 列表为空时返回false，否则按默认处理
	 */
	@Override
	public boolean isEnabled(int position) {
		// The placeholder row cannot be clicked.
		if(this.itemList.size() == 0){
			return false;
		}
		return super.isEnabled(position);
	}

	/**
	 * 加载指定页的数据
	 */
	public abstract Page<T> loadData(Page<T> page);
	
	/**
	 * 更新关联的页面
	 */
	protected abstract void updateMainView(Message msg);
	
	/**
	 * 获取项目视图
	 * @param position
	 * @param view
	 * @param parent
	 */
	protected abstract View getItemView(int position, View view, ViewGroup parent);
	
	/**
	 * getPage
	 * @return
	 */
	private Page<T> getPage(boolean firstClick){
		// On first use, a Page is created with the list's page size.
		if(page == null){
			page = new Page<T>();
			page.setPageSize(listView.getPageSize());
		}
		// For example, after page 2 has loaded, getPage(false) asks for page 3, while
		// getPage(true) always asks for page 1.
		if(firstClick){
			page.setPageNo(1);
		}else{
			page.setPageNo(page.getPageNo() + 1);
		}
		return page;
	}
	
	@Override
	public int getCount() {
		if(itemList.size() == 0){
			/*
			 * 增加一个View，占位置以ListView更新数据
			 */
			return 1;
		}
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		if(itemList.size() == 0){
			return null;
		}
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		if(itemList.size() == 0){
			/*
			 * 保持与getCount返回值一致
			 */
			return 1;
		}
		return position;
	}

	/**
	 * Replaces the cursor; the next non-reload load requests the page after this one's number.
	 */
	public void setPage(Page<T> page) {
		this.page = page;
	}

}
