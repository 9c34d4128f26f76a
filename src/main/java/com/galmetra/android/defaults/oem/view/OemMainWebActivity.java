/*
 * Shared web page activity opened for the oem_user app code; all page handling is inherited.
 */
package com.galmetra.android.defaults.oem.view;

import com.galmetra.android.defaults.af.view.AfMainWebActivity;
import com.galmetra.android.defaults.home.util.AppCode;

/**
 * OEM模块（H5模块），页面同审批流程H5页面
 */
public class OemMainWebActivity extends AfMainWebActivity {

    @Override
    protected String getAppCode() {
        return AppCode.oem_user.name();
    }
}
