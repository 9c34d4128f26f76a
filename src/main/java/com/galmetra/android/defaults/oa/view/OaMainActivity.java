/*
 * Shared web page activity opened for the wp_oa app code; all page handling is inherited.
 */
package com.galmetra.android.defaults.oa.view;

import com.galmetra.android.defaults.af.view.AfMainWebActivity;
import com.galmetra.android.defaults.home.util.AppCode;

/**
 * 办公（H5模块首页），页面同审批流程H5页面
 */
public class OaMainActivity extends AfMainWebActivity {

    @Override
    protected String getAppCode() {
        return AppCode.wp_oa.name();
    }
}
