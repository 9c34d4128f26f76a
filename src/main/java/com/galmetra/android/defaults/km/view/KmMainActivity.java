/*
 * Hosts three tabs (online, local and me) in a TabHost, each backed by an activity intent, and
 * switches tabs when the RadioGroup selection changes. init sets the layout, hooks the radio
 * listener, then adds the tabs. A back key press finishes this activity directly.
 */
package com.galmetra.android.defaults.km.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseTabActivity;

/**
 * 知识地图主页面
 * 
 */
public class KmMainActivity extends BaseTabActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mainTab;
    private TabHost tabHost;
    /**
     * These tags link addTab with setCurrentTabByTag, so both must use the same strings.
     */
    private static final String TAB_TAG_ONLINE = "tab_tag_online";
    private static final String TAB_TAG_LOCAL = "tab_tag_local";
    private static final String TAB_TAG_ME = "tab_tag_me";

    @Override
    public void init() {
        setContentView(R.layout.km_main);

        initActivity();
        setupIntent();
    }

    public void initActivity() {
        mainTab = (RadioGroup) findViewById(R.id.main_tab);
        mainTab.setOnCheckedChangeListener(this);
    }

    private void setupIntent() {
        // intent里面有一个flag，FLAG_ACTIVITY_CLEAR_TOP，这个flag的作用是，如果让启动的Activity已经存在了，它之上的其它Activity就会被清除
        Intent onlineKmIntent = new Intent(this, KmOnlineMainActivity.class);
        Intent localKmIntent = new Intent(this, KmLocalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent meIntent = new Intent(this, KmMeMainActivity.class);
        this.tabHost = getTabHost();
        // The addTab order sets the tab indexes: online 0, local 1, me 2. The first tab added is
        // the one shown at start.
        tabHost.addTab(buildTabSpec(TAB_TAG_ONLINE, R.string.km_main_onlinekm, onlineKmIntent));
        tabHost.addTab(buildTabSpec(TAB_TAG_LOCAL, R.string.km_main_localkm, localKmIntent));
        tabHost.addTab(buildTabSpec(TAB_TAG_ME, R.string.km_main_me, meIntent));
    }

    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, final Intent content) {
        // The label comes from a string resource with no icon, and the content is the activity
        // started inside the tab.
        return this.tabHost.newTabSpec(tag).setIndicator(getString(resLabel), null).setContent(content);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id not matched leaves the current tab unchanged. The me case matches R.id.km_main_me
        // as written.
        switch (checkedId) {
        case R.id.km_main_tab_online:
            this.tabHost.setCurrentTabByTag(TAB_TAG_ONLINE);
            break;
        case R.id.km_main_tab_local:
            this.tabHost.setCurrentTabByTag(TAB_TAG_LOCAL);
            break;
        case R.id.km_main_me:
            this.tabHost.setCurrentTabByTag(TAB_TAG_ME);
            break;
        }
    }
    
    /**
     * 系统返回按钮
     */
    private void backAction() {
        finish();
    }
    
    /**
     * 系统返回按钮事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag;
        // Only the ACTION_DOWN of back is consumed here and closes the page. The matching
        // ACTION_UP and all other keys go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backAction();
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }
}
