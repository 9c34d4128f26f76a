/*
 * Adds to ListView a header that grows as the user drags down from the top of the list, and a
 * footer that asks for more data when tapped. onTouchEvent measures each move from the last raw Y
 * and feeds a damped part of it into setHeaderHeight. On release it either locks the header at
 * readyHeight and calls onRefresh, or collapses the header. The refreshing and loading flags block
 * repeat callbacks until the owner calls stopRefresh or stopLoadMore.
 */
package com.galmetra.android.defaults.mc.comp.listview.pdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 支持下拉刷新、加载更多的ListView：下拉头部超过一定高度松开即刷新，点击底部加载更多
 */
public class PullDownListView extends ListView {

	/**
	 * 刷新、加载更多的回调
	 */
	public interface PullDownListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullDownListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private View footerContent;
	private TextView footerHint;
	/** 松开即刷新的头部高度 */
	private int readyHeight;
	private float lastY = -1;
	private boolean refreshEnable = true;
	private boolean loadEnable = true;
	private boolean refreshing = false;
	private boolean loading = false;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 120 px at density 2.0; a header taller than this on release starts
		// a refresh.
		readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pulldown_listview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.pulldown_listview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullDownListViewListener(PullDownListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// While a refresh is showing, the header stays until stopRefresh collapses it.
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		loading = false;
		footerHint.setText(R.string.pull_down_listview_footer_hint_normal);
	}

	private void startLoadMore() {
		if (loadEnable && !loading && listener != null) {
			loading = true;
			footerHint.setText(R.string.pull_down_listview_header_hint_loading);
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Clamped at 0 so that dragging back up past the top never gives a negative height.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		if (refreshing) {
			headerHint.setText(R.string.pull_down_listview_header_hint_loading);
		} else {
			headerHint.setText(lp.height > readyHeight ? R.string.pull_down_listview_header_hint_ready
					: R.string.pull_down_listview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An event can arrive without a preceding DOWN after a reset; seeding lastY here keeps the
		// first delta from jumping.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 在顶部下拉或头部已拉出时，改变头部高度
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				// Dividing by 1.8 damps the pull: a 90 px finger move adds 50 px of header.
				setHeaderHeight(getHeaderHeight() + (int) (dy / 1.8f));
				// Keeps the list pinned at its top while the header grows; returning true consumes
				// the move, so the list does not also scroll.
				setSelection(0);
				return true;
			}
			break;
		default:
			// Up, cancel and any other action end the gesture and clear the baseline.
			lastY = -1;
			if (refreshEnable && !refreshing && getHeaderHeight() > readyHeight && listener != null) {
				refreshing = true;
				// Snapping to readyHeight leaves the header visible as a loading row until
				// stopRefresh is called.
				setHeaderHeight(readyHeight);
				listener.onRefresh();
			} else if (!refreshing && getHeaderHeight() > 0) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
