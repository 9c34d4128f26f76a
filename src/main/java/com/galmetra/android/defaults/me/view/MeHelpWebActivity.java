/*
 * Reuses the shared web page activity. It points the activity at the address passed in the URL
 * extra and reports the app_setting code. initTitle turns the title bar on and sets the help
 * title.
 */
package com.galmetra.android.defaults.me.view;

import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.af.view.AfMainWebActivity;
import com.galmetra.android.defaults.home.util.AppCode;

/**
 * 帮助文档：在WebView中打开云设置的帮助地址（extra "URL"）。
 */
public class MeHelpWebActivity extends AfMainWebActivity {

    @Override
    protected String getAppCode() {
        return AppCode.app_setting.name();
    }

    @Override
    protected String getModelLink() {
        return getIntent().getStringExtra("URL");
    }

    @Override
    protected void initTitle() {
        isShowTitleLayout = true;
        ((TextView) findViewById(R.id.af_main_web_title)).setText(R.string.me_help_title);
    }
}
