/*
 * Holds the outcome of an initialization check: a flag saying whether access is enabled, and a
 * reason string, each with a getter and setter.
 */
package com.galmetra.android.defaults.init.model;

public class InitResultInfo {
    protected boolean enableAccess;
    protected String reason;

    public boolean isEnableAccess() {
        return enableAccess;
    }

    public void setEnableAccess(boolean enableAccess) {
        this.enableAccess = enableAccess;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
