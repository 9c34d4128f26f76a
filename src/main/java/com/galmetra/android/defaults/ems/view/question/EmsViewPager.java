/*
 * Pages through exam questions and tracks a question index of its own, currentPager, besides
 * ViewPager's current item. Previous/next moves are bounded by that index and by pagerCount.
 * Saving and pass checks look up a question view in the EmsQuestionAdapter's item map, keyed by
 * the position as a string.
 */
package com.galmetra.android.defaults.ems.view.question;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.galmetra.android.defaults.ems.ctrl.EmsQuestionAdapter;

import java.util.Map;

/*
 * <p>Title: EmsViewPager.java</p>
 */
public class EmsViewPager extends ViewPager {
	/**
	 * Stays 0 until setPagerCount is called, and while it is 0 showNextPager never moves.
	 */
	private int pagerCount = 0;
	// 当前显示的题
	private int currentPager = 0;
	
	public EmsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Reporting that a HorizontalScrollView can scroll lets horizontal drags that start over
		// it go to the child instead of turning the page.
		if(v instanceof HorizontalScrollView){
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	public int getCurrentPager() {
		return currentPager;
	}

	public void setCurrentPager(int currentPager) {
		this.currentPager = currentPager;
	}
	
	/**
	 * 显示上一题
	 */
	public void showPrePager() {
		int pos = currentPager;
		if(pos > 0) {
			this.setCurrentItem(pos-1);
		}
	}
	/**
	 * 显示下一题
	 */
	public void showNextPager() {
		// With pagerCount 10, moving forward stops at index 9.
		if(currentPager < pagerCount - 1) {
			setCurrentItem(currentPager + 1);
		}
	}
	
	public void saveLastAnswer(int position){
		
		// Saves the view at the old currentPager before moving currentPager to position; in the
		// other order the new page's answer would be saved instead. The adapter must hold a view
		// for currentPager, or the lookup gives null.
		EmsQuestionAdapter adapter = (EmsQuestionAdapter)getAdapter();
		Map<String,EmsQuestionView> itemViews = adapter.getItemViews();
		EmsQuestionView questionView = itemViews.get(String.valueOf(currentPager));
		questionView.saveUserAnswer();
		
		setCurrentPager(position);
	}
	
	public void saveUserAnswer(int position){
		
		EmsQuestionAdapter adapter = (EmsQuestionAdapter)getAdapter();
		Map<String,EmsQuestionView> itemViews = adapter.getItemViews();
		EmsQuestionView questionView = itemViews.get(String.valueOf(position));
		questionView.saveUserAnswer();
		
	}
	
	/**
	 * 判断该位置的题是否回答正确
	 * @param position 题的position
	 */	
	public boolean isPassed(int position){
		boolean result = false;
		
		EmsQuestionAdapter adapter = (EmsQuestionAdapter)getAdapter();
		Map<String,EmsQuestionView> itemViews = adapter.getItemViews();
		EmsQuestionView questionView = itemViews.get(String.valueOf(position));
		
		// Gives false when no view is cached for the position; otherwise it also moves
		// currentPager to that position.
		if(questionView != null){
			setCurrentPager(position);
			result = questionView.isPassed(questionView.question);
		}
		return result;
	}
	
	public int getPagerCount() {
		return pagerCount;
	}
	public void setPagerCount(int pagerCount) {
		this.pagerCount = pagerCount;
	}
}
