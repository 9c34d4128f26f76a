/*
 * Opens a configurable web app: the LIGHT_APPID, LIGHT_URL and LIGHT_APPNAME extras supply the app
 * code, the page address and the title text, and the title bar is switched on.
 */
package com.galmetra.android.defaults.light.view;

import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.af.view.AfMainWebActivity;

/**
 * 轻应用：在WebView中打开LIGHT_URL，标题为LIGHT_APPNAME。
 */
public class LightAppMainActivity extends AfMainWebActivity {

    @Override
    protected String getAppCode() {
        return getIntent().getStringExtra("LIGHT_APPID");
    }

    @Override
    protected String getModelLink() {
        return getIntent().getStringExtra("LIGHT_URL");
    }

    @Override
    protected void initTitle() {
        isShowTitleLayout = true;
        ((TextView) findViewById(R.id.af_main_web_title)).setText(getIntent().getStringExtra("LIGHT_APPNAME"));
    }
}
