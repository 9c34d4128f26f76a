/*
 * Reuses the AfMainWebActivity page unchanged and only swaps the app code it reports, here the
 * cmsinner_user constant's name.
 */
package com.galmetra.android.defaults.cms.view;

import com.galmetra.android.defaults.af.view.AfMainWebActivity;
import com.galmetra.android.defaults.home.util.AppCode;

/**
 * 内部新闻（H5模块），页面同审批流程H5页面
 */
public class CmsMainWebActivity extends AfMainWebActivity {

    @Override
    protected String getAppCode() {
        return AppCode.cmsinner_user.name();
    }
}
