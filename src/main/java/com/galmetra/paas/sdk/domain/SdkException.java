/*
 * An unchecked exception carrying a code, a short message and a map of server cause entries; the
 * full message is "code: simpleMessage", and any underlying failure is kept as the cause.
 */
package com.galmetra.paas.sdk.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK 调用异常（非受检）。errorCode："sdk.open.server.error"（服务端业务错误，详情见 serverDetailCauses）
 * 或 "sdk.http.request.failed"（请求失败）。serverDetailCauses：服务端错误码 -> "错误码 cause:信息;"，另有 "status_code"。
 */
public class SdkException extends RuntimeException {
    private final String errorCode;
    private final Map<String, String> serverDetailCauses;
    private final String simpleMessage;

    public SdkException(String errorCode, String simpleMessage, Map<String, String> serverDetailCauses, Throwable cause) {
        super(errorCode + ": " + simpleMessage, cause);
        this.errorCode = errorCode;
        this.simpleMessage = simpleMessage;
        // A null map is replaced by an empty one, so the getter and the lookup below never see
        // null.
        this.serverDetailCauses = serverDetailCauses != null ? serverDetailCauses : new LinkedHashMap<String, String>();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Map<String, String> getServerDetailCauses() {
        return serverDetailCauses;
    }

    /**
     * Matches server error codes and also "status_code", which ServiceHandler adds whenever the
     * server reports causes.
     */
    public boolean serverDetailCausesIncludeErrorCode(String code) {
        return serverDetailCauses.containsKey(code);
    }

    /** 形如 "错误码 cause:信息;" */
    public String getSimpleMessage() {
        return simpleMessage;
    }
}
