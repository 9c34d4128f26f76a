/*
 * Lays tag strings out in horizontal rows inside a container. A new row starts when the measured
 * width of the next tag no longer fits, and each tag's click is passed back to the search
 * activity. State persists between arrangeL calls. On the tags tab, tagsTabPage and currentNumber
 * let repeated calls page through the list ten tags at a time. After the last page has been shown,
 * the next call goes back to the first page.
 */
package com.galmetra.android.defaults.tmc.util;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.tmc.view.TmcCourseSearchActivity;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

/**
 * 动态转行
 */
public class DynamicArrangeLayout {

	TmcCourseSearchActivity activity;
	final int itemMargins = ResourcesUtils.getDimen(R.dimen.mc_dp_10);
	final int lineMargins = ResourcesUtils.getDimen(R.dimen.mc_dp_10);

	public DynamicArrangeLayout(TmcCourseSearchActivity activity) {
		this.activity = activity;
	}

	/**
	 * Loop index kept as a field; it holds the position where the last arrangeL loop stopped.
	 */
	int initialNum = 0;
	private View view;
	private List<String> tags;
	private ViewGroup containers = null; // 父控件容器
	private int tabShowStartNumber = 0;  //每次展示的起始数字
	private int currentNumber = 0; //当前已经展示的数量
	public int tagsTabPage = 0; //点击查询更多微课，标签查询页面

	/**
	 * Tab type keys compared against the tabType argument; any value other than TAGS_TAB is laid
	 * out like the history tab.
	 */
	public String TAGS_TAB = "tags_tab";
	public String HISTORY_TAB = "history_tab";
	public String type = null; //标签的类型

	/**
	 * 参数说明:
	 * mContainer 父容器
	 */
	public void arrangeL(String tabType, List<String> list, ViewGroup mContainer) {
		mContainer.removeAllViews();  //移除之前的子控件view,然后在进行插入
		if(tabType.equals(TAGS_TAB)) {
			// Once an earlier call has shown tags up to the end of the list, currentNumber equals
			// the size and paging restarts at page 0.
			if (list.size() <= currentNumber) {
				tagsTabPage = 0;
			}
			tabShowStartNumber = tagsTabPage;
			//当为查询更多展开
			tabShowStartNumber = tabShowStartNumber == 0 ? 0 : tabShowStartNumber * 10;  //第0页从0开始,否则从页数*10开始
		}else{
			tabShowStartNumber = 0;
		}
		type = tabType;
		tags = list;   //将标签集合数据保存到全局的集合中
		containers = mContainer;   //将container保存为全局的
		LayoutInflater inflater = LayoutInflater.from(activity);
		// This inflated view is only used to read the item padding and text size for width
		// measuring; it is never added to the container.
		view = inflater.inflate(R.layout.tmc_dynamic_arrange_layout, null);
		// 获取父控件的宽度（剪切内边距）
		int myAllWidth = containers.getMeasuredWidth() - containers.getPaddingRight() - containers.getPaddingLeft();
		int cuWidth = myAllWidth;// 剩余宽度
		Paint p = new Paint();
		TextView tv=(TextView) view; //将加载的布局赋值给新的textView
		int allPadding = tv.getCompoundPaddingLeft() + tv.getCompoundPaddingRight();      //获取该控件的左右padding之和
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, itemMargins, 0);    	//设置间距
		p.setTextSize(tv.getTextSize()); //设置字体大小,为了方便计算宽度
		// The first row uses plain params without a top margin; every later row uses lineParams
		// with a lineMargins top gap.
		LinearLayout row = new LinearLayout(activity);  //声明一个LinearLayout
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.setOrientation(LinearLayout.HORIZONTAL); //设置水平布局
		containers.addView(row);   //将该view加载到容器里面
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(0, lineMargins, 0, 0);
		for (initialNum = tabShowStartNumber; initialNum < tags.size(); initialNum++) {  //从起始数字开始显示
			String item = tags.get(initialNum);
			//是标签tabs
			if(tabType.equals(TAGS_TAB)) {
				if (tags.size() == 0 && tags.size() % 10 == initialNum + 1) {
					currentNumber = initialNum + 1;
				} else if (tags.size() / 10 >= 1 && initialNum == (tagsTabPage + 1) * 10) {
					currentNumber = initialNum;
					tagsTabPage++;     //点击查询多少的事后,标签页增加
					// Leaves arrangeL early, so the tag at this index and the ones after it are
					// not added in this call.
					return; //直接退出
				} else {
					currentNumber = tags.size();
				}
			}
			// Width of a tag is its text width at the item's text size plus the item's left and
			// right compound padding.
			int l = (int) p.measureText(item) + allPadding;//获取当前字体的长度+两边的padding之和
			// Example: with 300 px available, 10 px margins and tags 100 px wide, the first tag
			// leaves 190 and the second leaves 80. The third needs more than 110, so it starts a
			// new row, and the remaining width restarts at 300 and drops to 190.
			if (cuWidth > l + itemMargins || row.getChildCount() == 0) {   //当剩余的宽度大于当前多的宽度,1+默认间距-10；空行不换行（容器尚未测量时宽度为0）
				addItemView(inflater, row, params, item);   //添加对应的item view
			} else {  //换行之前对当前最后一个view间距清零之后在进行换行添加
				// The row being closed loses the right margin on its last tag before the new row
				// is created.
				resetTextViewMarginsRight(row);//清除两边间距
				row = new LinearLayout(activity);
				row.setLayoutParams(lineParams);  //设置新的Linear 属性
				row.setOrientation(LinearLayout.HORIZONTAL);
				addItemView(inflater, row, params, item);
				containers.addView(row);
				cuWidth = myAllWidth;
			}
			// Remaining width on the current row drops by the tag width plus the gap placed after
			// it.
			cuWidth = (int) (cuWidth - l + 0.5f) - itemMargins;

		} // 循环结束
		//最后一个view,移除右边的margin
		resetTextViewMarginsRight(row);
	}

	//重置每行最后一个标签的margin
	private void resetTextViewMarginsRight(ViewGroup row) {
		// An empty row has no last tag to adjust.
		if (row.getChildCount() == 0) {
			return;
		}
		TextView tempTextView = (TextView) row.getChildAt(row.getChildCount() - 1);
		// Replacing the params with fresh WRAP_CONTENT params drops the itemMargins right margin
		// set at add time.
		tempTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	// 添加标签TextView
	private void addItemView(LayoutInflater inflater, ViewGroup row, LinearLayout.LayoutParams params, final String item) {
		// Each tag is inflated from the same layout, whose root must be a TextView with a
		// GradientDrawable background for setLineColorAndWidth.
		TextView itemView = (TextView) inflater.inflate(R.layout.tmc_dynamic_arrange_layout, null);
		itemView.setText(item);
		// type is set by arrangeL before any tag is added, so it is non-null here.
		if(type.equals(HISTORY_TAB)){
			setLineColorAndWidth(itemView, ResourcesUtils.getDimen(R.dimen.mc_dp_1), ResourcesUtils.getColor(R.color.tmc_history_tab_text_color));
		}else {
			setLineColorAndWidth(itemView, ResourcesUtils.getDimen(R.dimen.mc_dp_1), ResourcesUtils.getColor(R.color.tmc_tags_tab_text_color));
		}
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   // The tag's own text is passed to the activity's onClickText.
			   activity.onClickText(item);   //通过接口回调处理点击
			}
		});
		row.addView(itemView, params);
	}

	//不同来源设置不同颜色值
	private void setLineColorAndWidth(TextView mTagTextView, int strokeWidth, int strokeColor) {
		// Same stroke width for both tabs; only the color differs, and the text takes that color
		// too.
		GradientDrawable gradientDrawable = (GradientDrawable) mTagTextView.getBackground();
		gradientDrawable.setStroke(strokeWidth, strokeColor);
		mTagTextView.setTextColor(strokeColor);
	}

	public interface OnClickTabListener {
		public abstract void onClickText(String text);
	}

}
