/*
 * Hosts four tabs (blog, square, topic and profile), each showing its own activity, and drives
 * them from a RadioGroup rather than the TabHost indicators. Checking a radio button calls
 * onCheckedChanged, which selects the matching tab by its tag. init picks the starting tab from
 * the checkedId extra, and the back key closes the whole container.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseTabActivity;
import com.galmetra.android.mc.comp.button.TbcRadioButton;

public class WbMainActivity extends BaseTabActivity implements RadioGroup.OnCheckedChangeListener {
	private static final String TAB_TAG_BLOG = "tab_tag_blog";
	private static final String TAB_TAG_SQUARE = "tab_tag_square";
	private static final String TAB_TAG_TOPIC = "tab_tag_topic";
	private static final String TAB_TAG_PROFILE = "tab_tag_profile";
	
	private RadioGroup mainTab;
	private TabHost mTabHost;
	/**
	 * Set true whenever the profile tab is chosen and never cleared in this class; it is public
	 * and static, so any class can read it without an instance.
	 */
	public static boolean isLoadWbUserInfo = false; 

	@Override
	public void init() {
		setContentView(R.layout.wb_main);
		initActivity();
        setupIntent();
        // The listener and tabs must already exist here, because checking the button fires
        // onCheckedChanged, which calls setCurrentTabByTag on mTabHost. For example, a checkedId
        // of R.id.wb_main_profile sets isLoadWbUserInfo and opens the profile tab; without the
        // extra the blog tab is chosen.
        int checkedId = getIntent().getIntExtra("checkedId",R.id.wb_main_blog);
        TbcRadioButton rButton = (TbcRadioButton)findViewById(checkedId);
        rButton.setChecked(true);
	}
	
    private void setupIntent() {
        Intent wbBlogIntent = new Intent(this, WbBlogActivity.class);
        Intent wbSquareIntent = new Intent(this, WbSquareActivity.class);
        Intent wbTopicIntent = new Intent(this, WbTopicActivity.class);
        Intent wbProfileIntent = new Intent(this, WbProfileActivity.class);
        
        mTabHost = getTabHost();
        TabHost localTabHost = this.mTabHost;
        localTabHost.addTab(buildTabSpec(TAB_TAG_BLOG,R.string.wb_blog, wbBlogIntent));
        localTabHost.addTab(buildTabSpec(TAB_TAG_SQUARE,R.string.wb_square, wbSquareIntent));
        localTabHost.addTab(buildTabSpec(TAB_TAG_TOPIC,R.string.wb_topic, wbTopicIntent));
        localTabHost.addTab(buildTabSpec(TAB_TAG_PROFILE,R.string.wb_profile, wbProfileIntent));
        
    }

    /**
     * Tags given here must match the ones onCheckedChanged looks up; the indicator gets a text
     * label and a null icon.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, Intent content) {
        return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), null).setContent(content);
    }

	public void initActivity() {
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (checkedId == R.id.wb_main_blog) {
			mTabHost.setCurrentTabByTag(TAB_TAG_BLOG);
		} 
		else if (checkedId == R.id.wb_main_square) {
			mTabHost.setCurrentTabByTag(TAB_TAG_SQUARE);
		} 
		else if (checkedId == R.id.wb_main_topic) {
			mTabHost.setCurrentTabByTag(TAB_TAG_TOPIC);
		} 
		else if (checkedId == R.id.wb_main_profile) {
			isLoadWbUserInfo = true;
			mTabHost.setCurrentTabByTag(TAB_TAG_PROFILE);
		}

	}

	private void backAction() {
		finish();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only the back press-down is caught here, before the event reaches super, and it finishes
		// the container; the release and every other key go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backAction();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

}
