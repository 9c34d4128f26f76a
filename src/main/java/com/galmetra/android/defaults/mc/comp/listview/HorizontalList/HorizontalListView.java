/*
 * Lays all adapter items side by side in one row and scrolls them by a single offset. fillChildren
 * builds one child per item, onMeasure gives each child its natural width, and onLayout clamps the
 * offset and places the children left to right. A GestureDetector sees every touch and turns drags
 * into offset changes and taps into item clicks.
 */
package com.galmetra.android.defaults.mc.comp.listview.HorizontalList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滑动的列表：子项依次横排，左右拖动，点击子项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** 已向左滑过的距离 */
	private int offsetX = 0;
	private GestureDetector gesture;

	/**
	 * Any data change or invalidation rebuilds every child and resets scrolling to the start.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// GestureDetector reports dx as the previous x minus the current x, so dragging
				// left grows offsetX; onLayout clamps it afterwards.
				offsetX += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index equals the adapter position, because fillChildren adds
						// exactly one child per item in order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaching the observer from the previous adapter stops that adapter's changes from
		// rebuilding this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillChildren();
	}

	private void fillChildren() {
		removeAllViewsInLayout();
		offsetX = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// The width spec is unspecified, so each child takes the width it wants, while the
			// height follows the parent's spec.
			child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// For example, widths 100, 120 and 80 total 300 in a view 200 wide, so offsetX is kept in
		// 0..100 and 150 becomes 100. If the items fit, total minus width is negative and offsetX
		// becomes 0.
		offsetX = Math.max(0, Math.min(offsetX, total - (right - left)));
		int x = -offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | lets both the gesture detector and normal dispatch see every
		// event.
		return gesture.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
