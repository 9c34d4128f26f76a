/*
 * Supplies the rows of a wheel picker, either minute values or reason labels, chosen by type "int"
 * or "String". The constructor fills the chosen array and countLength once. getView then draws
 * each row as a centred TextView and enlarges the wheel's selected row in red.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.tam.util.wheel.TosGallery;
import com.galmetra.android.defaults.tam.util.wheel.Utils;
import com.galmetra.android.defaults.tam.util.wheel.WheelView;

public class TamWheelViewAdapter extends BaseAdapter {

	private Context context;

	private WheelView mWheel1;

	//自定义可选择的分钟数
	private int[] chooseTime = new int[60];
	
	private String [] chooseReason = {"回答问题优秀","积极提问","小组表现优秀","课堂游戏获胜","作业优秀","课堂演示优秀"};
	
	/**
	 * Row count reported to the wheel; it stays 0 for any type other than "int" or "String".
	 */
	private int countLength;

	private String type;

	//分钟数值递增的步长
	private int num;
	
	/**
	 * Row height, converted once through Utils.pixelToDp in the constructor.
	 */
	private int mHeight = 40;
	
	private Object parameter = null;

	public TamWheelViewAdapter(Context context,WheelView mWheel1,String type) {
		this.context = context;
		this.mWheel1 = mWheel1;
		this.type = type;
		addExtensionTime(type);
		mHeight = (int) Utils.pixelToDp(context, mHeight); 
	}
	
	public TamWheelViewAdapter(Context context,WheelView mWheel1,Object parameter,String type) {
		this.context = context;
		this.mWheel1 = mWheel1;
		this.type = type;
		// parameter must be set before addExtensionTime, which reads it to replace the default
		// array.
		this.parameter = parameter;
		addExtensionTime(type);
		mHeight = (int) Utils.pixelToDp(context, mHeight); 
	}

	/**
	 * For "int", each entry is offset by its index plus one, e.g. a passed {0, 5, 10} becomes {1,
	 * 7, 13}. For "String", a passed array is used directly and is not copied.
	 */
	private void addExtensionTime(String type) {
		if ("int".equals(type)) {
			if (parameter != null) {
				chooseTime = ((int[]) parameter).clone();
			}
			for(int i = 0;i < chooseTime.length;i++) {
				// Adds 1, 2, 3, … to each entry, so the zero-filled default becomes 1 to 60. A
				// passed array is copied first, so the caller's values stay as they were.
				chooseTime[i] = chooseTime[i] + ++num;
			}
			setChooseTime(chooseTime);
			countLength = (getChooseTime() != null) ? getChooseTime().length : 0;
		} else if("String".equals(type)) {
			if (parameter != null) {
				chooseReason = (String[]) parameter;
			}
			setChooseReason(chooseReason);
			countLength = (getChooseReason() != null) ? getChooseReason().length : 0;
		}
	}

	@Override
	public int getCount() {	
		
		return countLength;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txtView = null;

		if (convertView == null) {

			convertView = new TextView(context);
			convertView.setLayoutParams(new TosGallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, mHeight));
			txtView = (TextView) convertView;

			txtView.setTextSize(16);
			txtView.setTextColor(Color.BLACK);
			txtView.setGravity(Gravity.CENTER);
		}

		// Recycled views skip the setup above; the style is reset below for every row.
		if (txtView == null) {
			txtView = (TextView) convertView;
		}
		
		// Checked on every draw, so the highlight follows the wheel's current selection whenever
		// rows are redrawn.
		if (mWheel1.getSelectedItemPosition() == position) {
			txtView.setTextColor(Color.RED);
			txtView.setTextSize(20);
		} else {
			txtView.setTextColor(Color.BLACK);
			txtView.setTextSize(16);
		}
		
		// Minute rows get the 分钟 suffix, e.g. 5 shows as "5分钟"; any other type shows the reason
		// text.
		if ("int".equals(type)) {
			String text = String.valueOf(chooseTime[position]);
			txtView.setText(text + "分钟");
		} else {
			String text = String.valueOf(chooseReason[position]);
			txtView.setText(text);
		}

		return convertView;
	}

	public int[] getChooseTime() {
		return chooseTime;
	}

	/**
	 * Replaces the array without updating countLength.
	 */
	public void setChooseTime(int[] chooseTime) {
		this.chooseTime = chooseTime;
	}

	public String[] getChooseReason() {
		return chooseReason;
	}

	public void setChooseReason(String[] chooseReason) {
		this.chooseReason = chooseReason;
	}
}
