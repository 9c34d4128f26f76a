/*
 * Wraps remote calls for app-level data: the latest version of this app and the red-dot counts
 * shown on home modules. Services are looked up once in the constructor, and a failed lookup is
 * only logged. Both methods catch errors, so callers get a null version or a count of 0 instead of
 * an exception.
 */
package com.galmetra.android.defaults.sys.ctrl;

import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.sys.model.domain.AppProto;
import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.android.defaults.sys.model.service.AppService;
import com.galmetra.android.defaults.util.AppConfigureConstants;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.AppUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class AppOnlineCtrl {

    AppService service;

    ReminderOnlineCtrl notifyCtrl;
    AppDao appDao;

    public AppOnlineCtrl() {
        try {
            service = ServiceManager.getService(AppService.class);
        } catch (Exception e) {
            LoggerUtils.error(e);
        }
        notifyCtrl = new ReminderOnlineCtrl();
        appDao = new AppDao();
    }

    /**
     * Sends the app id, platform Android and the installed version name; returns null when the
     * call throws.
     */
    public AppVersion getAppVersion() {
        AppVersion appVersion = null;
        String currentVersion = AppUtils.getVersionName(ApplicationCache.context);
        try {
            appVersion = service.getLatestAppVersion(AppConfigureConstants.appId, "Android", currentVersion);
        } catch (Exception e) {
            LoggerUtils.error("获取应用版本信息出错：", e);
        }
        return appVersion;
    }

    // 获取小红点提醒数量
    private Integer getAppReminder(AppProto app) {
        // Maps the module's app code to its reminder call and also stores the count in the
        // matching ReminderOnlineCtrl static field. A blank or unknown code returns 0 and stores
        // nothing. Exam and questionnaire codes match ignoring case, the message center code only
        // exactly.
        Integer notify = 0;
        // 获取首页模块小红点提醒
        String appCode = app.getAppCode();
        if (!StringUtils.isBlank(appCode)) {
            if (AppCode.ems_my_exam.toString().equalsIgnoreCase(appCode)) {// 考试
                notify = notifyCtrl.getExamReminder();
                ReminderOnlineCtrl.EMS_REMINDER = notify;
            } else if (AppCode.qsm_user.toString().equalsIgnoreCase(appCode)) {// 问卷
                notify = notifyCtrl.getQsmReminder();
                ReminderOnlineCtrl.QSM_REMINDER = notify;
            } else if (AppCode.im_information_center.toString().equals(appCode)) { // 消息中心
                notify = notifyCtrl.countUnreadMessages().intValue();
                ReminderOnlineCtrl.NC_REMINDER = notify;
            }
        }

        return notify;
    }
}
