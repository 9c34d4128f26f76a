/*
 * Key names for values kept in SharedPreferences; currentUserInfo holds the logged-in user as JSON
 * for ApplicationContext.
 */
package com.galmetra.android.defaults.util;

public interface AppSharedPreferencesKey {

    static final String backstageSyncStudyRecordTime = "backstage_sync_study_record_time";

    static final String isNormalTime = "is_normal_time";

    static final String topicEditState = "topic_edit_state";

    String currentUserInfo = "current_user_info";

    static final String backNewsLastUpTime="back_news_Last_Up_Time";
    
}
