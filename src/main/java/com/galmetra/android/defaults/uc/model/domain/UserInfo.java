/*
 * Holds a user's profile and login details: identity, login name, password, corporation codes,
 * organization and position, contact fields, sex, auto-login flag, last login time and server.
 * Fields such as userId, nickName and organizeName have no setter, so they cannot be changed
 * through this class. Login fields such as password, corpCode and loginServer can be set.
 */
package com.galmetra.android.defaults.uc.model.domain;

import java.util.Date;

/**
 * 用户信息（服务端 getUserInfo 返回；本地表 user_info）
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String loginName;
    /** 本地保存时为 DES 加密后的密码 */
    private String password;
    /**
     * Kept apart from showCorpCode. The two can hold different values, so each must be set on its
     * own.
     */
    private String corpCode;
    /** 登录时输入的企业代码 */
    private String showCorpCode;
    private String organizeCode;
    private String organizeName;
    private String positionName;
    private String nickName;
    private String faceUrl;
    private String mobile;
    private String email;
    private String qq;
    private String wechat;
    private String remark;
    /** MAN / WOMAN */
    private String sex;
    /**
     * A primitive, so it reads false until setAutoLogin is called.
     */
    private boolean autoLogin;
    private Date lastLoginTime;
    /** 登录的服务器地址 */
    private String loginServer;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
    }

    public String getShowCorpCode() {
        return showCorpCode;
    }

    public void setShowCorpCode(String showCorpCode) {
        this.showCorpCode = showCorpCode;
    }

    /**
     * organizeCode has only a setter, while organizeName has only a getter. Setting the code does
     * not change the name.
     */
    public void setOrganizeCode(String organizeCode) {
        this.organizeCode = organizeCode;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getWechat() {
        return wechat;
    }

    public String getRemark() {
        return remark;
    }

    public String getSex() {
        return sex;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginServer(String loginServer) {
        this.loginServer = loginServer;
    }
}
