/*
 * Fetches pending counts from the reminder service for modules such as courses, exams,
 * questionnaires, feeds and messages. Each getter makes one service call, logs any exception and
 * then returns 0, so a missing service or a network error shows as no reminders. The static fields
 * keep the last counts that AppOnlineCtrl loaded, for other screens to read.
 */
package com.galmetra.android.defaults.sys.ctrl;

import com.galmetra.android.defaults.sys.model.service.ReminderService;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class ReminderOnlineCtrl {

    /**
     * Shared across the app and starting at 0; written by AppOnlineCtrl when it loads the matching
     * module's reminder.
     */
    public static int EMS_REMINDER = 0;//考试小红点提醒
    public static int QSM_REMINDER = 0;//问卷小红点提醒
    public static int NC_REMINDER = 0;//消息通知小红点提醒

    /**
     * Null when the constructor's lookup throws; each getter then catches the resulting exception
     * and returns 0.
     */
    ReminderService reminderService;

    public ReminderOnlineCtrl() {
        try {
            reminderService = ServiceManager.getService(ReminderService.class);
        } catch (Exception e) {
            LoggerUtils.error(e);
        }
    }

    public Integer getElsNotify() {
        Integer notify = 0;
        try {
            notify = reminderService.myCourseReminder();
        } catch (Exception e) {
            LoggerUtils.error("执行接口myCourseReminder出错：", e);
        }
        return notify;
    }

    public Integer getExamReminder() {
        Integer notify = 0;
        try {
            notify = reminderService.myExamReminder();
        } catch (Exception e) {
            LoggerUtils.error("执行接口myExamReminder出错：", e);
        }
        return notify;
    }

    public Integer getQsmReminder() {
        Integer notify = 0;
        try {
            notify = reminderService.qsmReminder();
        } catch (Exception e) {
            LoggerUtils.error("执行接口reminder出错：", e);
        }
        return notify;
    }

    public Integer getWbNotify() {
        Integer notify = 0;
        try {
            notify = reminderService.wbReminder();
        } catch (Exception e) {
            LoggerUtils.error("执行接口wbReminder出错：", e);
        }
        return notify;
    }

    public Integer getQaNotify() {
        Integer notify = 0;
        try {
            notify = reminderService.qaReminder();
        } catch (Exception e) {
            LoggerUtils.error("执行接口qaReminder出错：", e);
        }
        return notify;

    }

    public Long countUnreadMessages() {
        // The count is a Long; AppOnlineCtrl narrows it with intValue.
        Long latestNum = 0l;
        try {
            latestNum = reminderService.countUnreadMessages();
        } catch (Exception e) {
            LoggerUtils.error("countUnreadMessages：", e);
        }
        return latestNum;
    }


}
