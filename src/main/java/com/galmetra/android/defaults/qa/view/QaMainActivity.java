/*
 * Hosts the module's three tabs, questions, topics and profile, each backed by its own activity,
 * and switches between them from a radio group. init sets the layout, hooks up the radio group,
 * then adds the tabs by tag. onCheckedChanged maps each radio button id to one tag. Choosing the
 * profile tab sets a static flag that asks that page to reload, and the back key closes the whole
 * activity.
 */
package com.galmetra.android.defaults.qa.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseTabActivity;

/**
 * <p>
 * 问答模块主页。
 * </p>
 * 
 */
public class QaMainActivity extends BaseTabActivity implements
		RadioGroup.OnCheckedChangeListener {

	// 标签页控件
	private TabHost mTabHost;

	// 三个Tab的标签
	private static final String TAB_TAG_QUESTION = "tab_tag_question";
	private static final String TAB_TAG_TOPIC = "tab_tag_topic";
	private static final String TAB_TAG_PROFILE = "tab_tag_profile";
	private RadioGroup mainTab;

	/**
	 * 控制个人信息界面是否需要重新加载
	 */
	public static boolean isLoadProfileInfo = false;

	@Override
	public void init() {
		setContentView(R.layout.qa_main);
		initActivity();
		setupIntent();
	}

	/**
	 * Tab页面结构如下： 问答
	 * 
	 * 话题
	 * 
	 * 我的
	 */
	private void setupIntent() {
		Intent qaQuestionIntent = new Intent(this, QaQuestionActivity.class);
		Intent qaTopicIntent = new Intent(this, QaTopicActivity.class);
		Intent qaProfileIntent = new Intent(this, QaProfileActivity.class);

		mTabHost = this.getTabHost();
		// Tabs are added in this order, so questions is the tab shown first. Each tag here must
		// match the one used in onCheckedChanged.
		mTabHost.addTab(buildTabSpec(TAB_TAG_QUESTION,
				R.string.qa_main_question, qaQuestionIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_TOPIC, R.string.qa_main_topic,
				qaTopicIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_PROFILE, R.string.qa_main_profile,
				qaProfileIntent));
	}

	/**
	 * 构建标签
	 * 
	 * @param tag
	 * @param resLabel
	 * @param content
	 * @return
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
			final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), null)
				.setContent(content);
	}

	/**
	 * 控件初始化
	 */
	public void initActivity() {
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id that matches none of the three buttons leaves the current tab unchanged.
		if (checkedId == R.id.qa_main_question) {
			mTabHost.setCurrentTabByTag(TAB_TAG_QUESTION);
		} else if (checkedId == R.id.qa_main_topic) {
			mTabHost.setCurrentTabByTag(TAB_TAG_TOPIC);
		} else if (checkedId == R.id.qa_main_profile) {
			// 切换到个人页时重新加载个人信息
			isLoadProfileInfo = true;
			mTabHost.setCurrentTabByTag(TAB_TAG_PROFILE);
		}
	}

	/**
	 * 返回
	 */
	private void backAction() {
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is consumed, and returning true skips the default back
		// handling. The key-up and all other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backAction();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
