/*
 * Inflates one view per tag string from a layout resource and places the views left to right,
 * wrapping to a new row when the next tag would pass the right padding. arrange holds the row
 * logic and runs twice: from onMeasure to compute the height, and from onLayout to position the
 * children. Both passes must therefore see the same measured child sizes. Styling read once in the
 * constructor is applied to each tag as setTags creates it.
 */
package com.galmetra.hsx.taggroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签云：按行排列标签，一行放不下时换行 (tcvSingleLine 时只显示一行)
 */
public class TagCloudView extends ViewGroup {

	/** 标签背景，0为标签布局自带 */
	private int tagBackground;
	/** 标签文字颜色，未设置时用标签布局自带 */
	private Integer textColor;
	/** 标签文字大小 (px)，0为标签布局自带 */
	private float textSize;
	/** 标签上下、左右间距 (px) */
	private int itemBorderVertical;
	private int itemBorderHorizontal;
	private boolean singleLine;
	/** 标签布局，其中id为tag的TextView显示文字 */
	private int tagResId;

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default gaps are 4dp vertically and 6dp horizontally, converted to pixels, e.g. 8 and 12
		// px at density 2.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudView);
		tagBackground = a.getResourceId(R.styleable.TagCloudView_tcvBackground, 0);
		// textColor stays null unless the attribute is present, so an explicit color value of 0 is
		// still applied.
		if (a.hasValue(R.styleable.TagCloudView_tcvTextColor)) {
			textColor = a.getColor(R.styleable.TagCloudView_tcvTextColor, 0);
		}
		textSize = a.getDimension(R.styleable.TagCloudView_tcvTextSize, 0);
		itemBorderVertical = a.getDimensionPixelSize(R.styleable.TagCloudView_tcvItemBorderVertical, (int) (4 * density));
		itemBorderHorizontal = a.getDimensionPixelSize(R.styleable.TagCloudView_tcvItemBorderHorizontal, (int) (6 * density));
		singleLine = a.getBoolean(R.styleable.TagCloudView_tcvSingleLine, false);
		tagResId = a.getResourceId(R.styleable.TagCloudView_tcvTagResId, R.layout.item_tag);
		a.recycle();
	}

	/** 设置要显示的标签 */
	public void setTags(List<String> tags) {
		// Old tags are removed first, so each call replaces the whole set; null just clears it.
		removeAllViews();
		if (tags == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (String tag : tags) {
			// Inflating against this view without attaching gives each tag layout params from this
			// ViewGroup; the layout must contain a TextView with the id tag.
			View view = inflater.inflate(tagResId, this, false);
			TextView tv = (TextView) view.findViewById(R.id.tag);
			tv.setText(tag);
			if (tagBackground != 0) {
				view.setBackgroundResource(tagBackground);
			}
			if (textColor != null) {
				tv.setTextColor(textColor);
			}
			if (textSize > 0) {
				// getDimension already returned pixels, hence the pixel unit here.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width gets a large bound, halved so that x + w in arrange cannot overflow
		// an int; all tags then fit in one row.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = Integer.MAX_VALUE / 2;
		}
		// Children may be as wide as the whole view and choose their own height.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = arrange(width, false);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are positioned against the final width, which may differ from the measured one.
		arrange(r - l, true);
	}

	/**
	 * 按行排列子View
	 * @param width 控件宽度
	 * @param layout 是否同时摆放子View
	 * @return 所需高度
	 */
	private int arrange(int width, boolean layout) {
		// x and y are the next tag's top-left corner, and rowHeight is the tallest tag so far in
		// the current row.
		int right = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		boolean full = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A wrap happens only when the row already holds a tag, so a tag wider than the row
			// still gets a row to itself. Example: width 300, no padding, 120 px tags with 6 px
			// gaps; the first two sit at x 0 and 126, and the third would end at 372, so it moves
			// down by rowHeight plus the vertical gap.
			if (x > getPaddingLeft() && x + w > right) {
				// 换行；单行模式下后面的标签不再显示
				full = singleLine;
				x = getPaddingLeft();
				y += rowHeight + itemBorderVertical;
				rowHeight = 0;
			}
			if (full) {
				if (layout) {
					// Hidden tags get an empty frame at the origin, so they occupy no space.
					child.layout(0, 0, 0, 0);
				}
				continue;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + itemBorderHorizontal;
			rowHeight = Math.max(rowHeight, h);
		}
		// In single-line mode y has already moved one gap past the first row, so the gap is taken
		// back. With no padding, rows 40 px tall and an 8 px gap, y is 48 after the wrap and 40 is
		// returned.
		return (full ? y - itemBorderVertical : y + rowHeight) + getPaddingBottom();
	}
}
