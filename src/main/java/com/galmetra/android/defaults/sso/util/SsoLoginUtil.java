/*
 * Entry point for SSO login: builds an SsoLoginCtrl around the given activity and starts its login
 * flow, which runs asynchronously.
 */
package com.galmetra.android.defaults.sso.util;

import android.app.Activity;

import com.galmetra.android.defaults.sso.ctrl.SsoLoginCtrl;

public class SsoLoginUtil {
    public static void ssoLogin(Activity act, String corpCode, String loginName, String sign,
            Long timestamp) {
        SsoLoginCtrl loginCtrl = new SsoLoginCtrl(act);
        loginCtrl.loginUser(corpCode, loginName, sign, timestamp);

    }
}
