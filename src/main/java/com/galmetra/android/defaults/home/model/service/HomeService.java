package com.galmetra.android.defaults.home.model.service;

import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.home.model.domain.MobileApp;

import java.util.List;
import java.util.Map;

/**
 * Home-screen data access: cloud settings, visible light apps, reminder counts and single sign-on
 * URLs.
 */
public interface HomeService {
    
    /**
     * 加载云设置
     */
    CloudSetting loadCloudSetting();
    
    /**
     * @description 获取可见的轻应用。
     * @return 可见的轻应用。
     */
    List<MobileApp> listMobileApp(String appType);
    
    /**
     * @description 单点登录相关处理。
     * @param url url地址。
     * @return 重写后的url地址。
     */
    String singleSignUrl(String url);
    
    
    /**
     * @description 根据appCode加载相应Reminder。
     * @param appCodes 待加载reminder列表。
     * @return 相应Reminder。
     */
    Map<String,Long> loadReminderByAppCode(List<String> appCodes);
    
    
    
    /**
     *  保存轻应用的时间戳
     */
    void saveLastAccessTimeStamp(String appCode);
	
}
