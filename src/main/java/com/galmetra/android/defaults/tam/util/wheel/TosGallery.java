/*
 * Lays out rows vertically with the selected row centered, and rebuilds every child from the
 * adapter on each layout pass. A touch drag builds up a pixel offset that shifts the rows. Once
 * the offset passes half a row, the selection moves and onLayout redraws around the new selection.
 * On release the offset goes back to zero and the listener is told the selection.
 */
package com.galmetra.android.defaults.tam.util.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * 竖直滚动的行列表：选中行居中，上下拖动切换选中行，可循环滚动
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	/** 行的布局参数 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private boolean mScrollCycle;
	private int mRowHeight;
	/** 相对选中行的拖动偏移（像素） */
	private float mOffset;
	private float mLastY;
	private View mSelectedView;

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	protected int getRowHeight() {
		return mRowHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	private View addRow(int position, int width) {
		// A new view is requested on every pass because convertView is null, so no row is reused
		// between passes.
		View row = mAdapter.getView(position, null, this);
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(row, -1, lp, true);
		// Rows fill the given width exactly. A positive layout height is used as it is; otherwise
		// the row measures its own height.
		row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return row;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		removeAllViewsInLayout();
		int n = getCount();
		if (n == 0) {
			return;
		}
		int width = r - l, height = b - t;
		// Clamps the selection after the adapter shrinks; with 3 items, a selection of 5 becomes
		// 2.
		if (mSelectedPosition >= n) {
			mSelectedPosition = n - 1;
		}
		mSelectedView = addRow(mSelectedPosition, width);
		// The selected row's height sets the height of every row. A minimum of 1 keeps the
		// division in the loop below from failing.
		mRowHeight = Math.max(1, mSelectedView.getMeasuredHeight());
		int top0 = (height - mRowHeight) / 2 - (int) mOffset;
		mSelectedView.layout(0, top0, width, top0 + mRowHeight);
		// Fills half the view plus one row on each side; a 300-pixel view with 50-pixel rows gets
		// 4 rows above and 4 below.
		for (int i = 1; i <= height / mRowHeight / 2 + 1; i++) {
			for (int s = -1; s <= 1; s += 2) {
				int pos = mSelectedPosition + s * i;
				if (mScrollCycle) {
					// Wraps positions that fall outside the list; with 10 items, -1 becomes 9 and
					// 10 becomes 0.
					pos = ((pos % n) + n) % n;
				} else if (pos < 0 || pos >= n) {
					continue;
				}
				int top = top0 + s * i * mRowHeight;
				addRow(pos, width).layout(0, top, width, top + mRowHeight);
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int n = getCount();
		// Before the first layout mRowHeight is 0, so touches are consumed but ignored.
		if (n == 0 || mRowHeight == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up lowers the finger's y, so the offset grows and the rows move toward the
			// next position.
			mOffset += mLastY - event.getY();
			mLastY = event.getY();
			// With 50-pixel rows, an offset of 30 passes 25, so the selection moves forward and
			// the offset becomes -20. Without cycling, the selection stops at the last item.
			while (mOffset > mRowHeight / 2f && (mScrollCycle || mSelectedPosition < n - 1)) {
				mSelectedPosition = (mSelectedPosition + 1) % n;
				mOffset -= mRowHeight;
			}
			while (mOffset < -mRowHeight / 2f && (mScrollCycle || mSelectedPosition > 0)) {
				mSelectedPosition = (mSelectedPosition - 1 + n) % n;
				mOffset += mRowHeight;
			}
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后回到整行位置并通知选中
			mOffset = 0;
			requestLayout();
			fireSelected(mSelectedView);
			break;
		}
		return true;
	}
}
