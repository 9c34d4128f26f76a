/*
 * Describes the client for a login request: app id, corporation code, user, device id and info, OS
 * version and flag, terminal, client version and channel. There are only setters, so callers fill
 * each field one at a time, and this class never reads them back.
 */
package com.galmetra.android.defaults.uc.model.domain;

/**
 * 客户端信息（登录时随 loginV2 上送）
 */
public class AppClientInfo {
    private String appId;
    private String corpCode;
    private String userId;
    private String deviceId;
    private String osVersion;
    private String deviceInfo;
    private String osFlag;
    private String terminal;
    private String clientVersion;
    private String channel;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setOsFlag(String osFlag) {
        this.osFlag = osFlag;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
