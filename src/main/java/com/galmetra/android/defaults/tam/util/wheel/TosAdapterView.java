/*
 * Base class for the wheel pickers; it holds an Adapter, the selected position and an optional
 * selection listener. A new adapter and a data-set change both trigger requestLayout, so
 * subclasses rebuild their rows in onLayout and call fireSelected once a selection settles.
 */
package com.galmetra.android.defaults.tam.util.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 选择器的基类：持有 Adapter、当前选中位置与选中监听
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	/** 选中项变化的监听 */
	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	protected T mAdapter;
	protected int mSelectedPosition;
	private OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * Only onChanged is overridden, so an adapter change leads to a new layout pass and nothing
	 * else.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unregisters the observer from the old adapter first so that adapter stops causing layouts,
	 * then resets the selection to the first item. A null adapter makes the count 0.
	 */
	public void setAdapter(T adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mSelectedPosition = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		requestLayout();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	protected int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** 通知监听当前的选中项 */
	protected void fireSelected(View view) {
		if (mOnItemSelectedListener == null) {
			return;
		}
		// A missing or empty adapter reports onNothingSelected. Otherwise the id comes from the
		// adapter's getItemId at the selected position.
		if (getCount() > 0) {
			mOnItemSelectedListener.onItemSelected(this, view, mSelectedPosition, mAdapter.getItemId(mSelectedPosition));
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}
}
