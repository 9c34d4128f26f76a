/*
 * Holds app identity constants. appId is read from resources when the interface initializes.
 */
package com.galmetra.android.defaults.util;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.util.ResourcesUtils;

public interface AppConfigureConstants {

    static String appCode = "CloudStudy";
    static String osFlag = "and";

    static final String appId = ResourcesUtils.getString(R.string.appId);

}
