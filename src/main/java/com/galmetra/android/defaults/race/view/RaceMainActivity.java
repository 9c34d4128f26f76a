/*
 * Reuses the AfMainWebActivity web page and changes only the app code it reports, so the shared
 * page serves the race module.
 */
package com.galmetra.android.defaults.race.view;

import com.galmetra.android.defaults.af.view.AfMainWebActivity;
import com.galmetra.android.defaults.home.util.AppCode;

/**
 * 竞赛（H5模块首页），页面同审批流程H5页面
 */
public class RaceMainActivity extends AfMainWebActivity {

    @Override
    protected String getAppCode() {
        // name() returns the enum constant's exact identifier, ems_race_manage.
        return AppCode.ems_race_manage.name();
    }
}
