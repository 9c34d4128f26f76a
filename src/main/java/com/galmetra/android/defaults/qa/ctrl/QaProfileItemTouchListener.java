/*
 * Touch handler that makes a profile entry row behave like a button. Touch-down swaps itemLayout
 * to the pressed background. Touch-up restores a transparent color and, if the finger lifted
 * inside the view, opens QaProfileDetailActivity with a detail type chosen from the touched view's
 * id.
 */
package com.galmetra.android.defaults.qa.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qa.util.QaConstrants;
import com.galmetra.android.defaults.qa.util.QaProfileItemType;
import com.galmetra.android.defaults.qa.view.QaProfileDetailActivity;
import com.galmetra.android.mc.util.ResourcesUtils;

/**
 * 问答 - 个人头像详情Item的Touch事件
 * 
 * <p>
 * 
 * <li>使用类型：问答首页，列表项的类型
 * 
 * </p>
 */
public class QaProfileItemTouchListener implements View.OnTouchListener {

	Activity activity;

	/**
	 * This is the layout whose background changes; it can differ from the view passed to onTouch,
	 * whose id and size are what get used.
	 */
	LinearLayout itemLayout;

	/**
	 * 构造方法
	 * 
	 * 
	 * @param activity activity
	 * @param profileItemLayout 触发的LinearLayout
	 */
	public QaProfileItemTouchListener(Activity activity, LinearLayout profileItemLayout) {
		this.activity = activity;
		this.itemLayout = profileItemLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			itemLayout.setBackgroundResource(R.drawable.qa_profile_fun_module_item_pressed_bg);
			break;

		case MotionEvent.ACTION_UP:

			itemLayout.setBackgroundColor(ResourcesUtils.getColor(R.color.trans));
			// Releasing outside the view's bounds cancels the open and only clears the pressed
			// background.
			if (!isCancleClick(v, event)) {
				startProfileDetailView(v);
			}

			break;

		default:
			break;
		}
		// Returning true for every event keeps the rest of the gesture, including ACTION_UP,
		// coming to this listener.
		return true;
	}

	private void startProfileDetailView(View v) {
		Intent intent = new Intent(activity, QaProfileDetailActivity.class);
		int id = v.getId();
		// Any other id starts the activity with no extra.
		if (id == R.id.qa_profile_item_question_ll) {// 点击我的提问
			intent.putExtra(QaConstrants.QA_PROFILE_DETAIL_TYPE, QaProfileItemType.QUESTION);
		} else if (id == R.id.qa_profile_item_answer_ll) {// 我回答的
			intent.putExtra(QaConstrants.QA_PROFILE_DETAIL_TYPE, QaProfileItemType.ANSWER);
		} else if (id == R.id.qa_profile_item_favorite_ll) {// 我收藏的问题
			intent.putExtra(QaConstrants.QA_PROFILE_DETAIL_TYPE, QaProfileItemType.FAVORITE);
		} else if (id == R.id.qa_profile_item_topic_ll) {// 我关注的话题
			intent.putExtra(QaConstrants.QA_PROFILE_DETAIL_TYPE, QaProfileItemType.TOPIC);
		}
		activity.startActivity(intent);
	}

	private boolean isCancleClick(View v, MotionEvent event) {
		// The coordinates are relative to the view, so on a 200-pixel-wide view a release at x =
		// 250 or x = -5 cancels, while x = 200 still opens.
		return (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight());
	}
}
