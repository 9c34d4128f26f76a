/*
 * A text span that draws a topic in a set color with no underline. When enabled, a click opens the
 * topic detail screen and passes the topic text as an intent extra.
 */
package com.galmetra.android.defaults.qa.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.qa.view.QaTopicDetailActivity;

public class QaTopicClickableSpan extends ClickableSpan {
	private int color;

	private boolean clickable = false;

	private Activity activity;

	private String topic;

	public QaTopicClickableSpan(Activity activity, int color,
			boolean clickable, String topic) {
		this.activity = activity;
		this.color = color;
		this.topic = topic;
		this.clickable = clickable;
	}

	@Override
	public void onClick(View widget) {
		// A click does nothing unless the span is clickable and sits in a TextView. The topic
		// string is sent under the QA_OPENQUESTIONTOPIC key.
		if (clickable && (widget instanceof TextView)) {
			Intent intent = new Intent(activity, QaTopicDetailActivity.class);
			intent.putExtra(QaConstrants.QA_OPENQUESTIONTOPIC, topic);
			activity.startActivity(intent);
		}
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		// The color set here is applied each time the text is drawn, so a change made through
		// setColor shows only on the next redraw.
		tp.setColor(color);
		tp.setUnderlineText(false);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
