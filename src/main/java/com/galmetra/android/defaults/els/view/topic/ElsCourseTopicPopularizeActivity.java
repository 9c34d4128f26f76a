/*
 * Narrows the topic page to one promoted topic. The link becomes the parent route plus "/" and the
 * topic id extra, and the title bar is switched on and filled from the topic name extra.
 */
package com.galmetra.android.defaults.els.view.topic;

import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.util.ElsCourseTopicPopularizeConstants;

/**
 * 首页推广的单个课程专题：extra "elscoursetopicid"为专题id，"elscoursetopicname"为标题。
 */
public class ElsCourseTopicPopularizeActivity extends ElsCourseTopicActivity {

	/**
	 * 专题路由后接专题id
	 */
	@Override
	protected String getModelLink() {
		// For example, route R with the id extra "t1" gives "R/t1"; the app code is inherited
		// unchanged.
		return super.getModelLink() + "/" + getIntent().getStringExtra(ElsCourseTopicPopularizeConstants.ELSCOURSETOPICID);
	}

	@Override
	protected void initTitle() {
		isShowTitleLayout = true;
		((TextView) findViewById(R.id.af_main_web_title)).setText(getIntent().getStringExtra(ElsCourseTopicPopularizeConstants.ELSCOURSETOPICNAME));
	}
}
