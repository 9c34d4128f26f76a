package com.galmetra.paas.sdk.domain;

/**
 * SDK 请求（仅作 Cache.sdkRequestCache 的值类型）。
 */
public class SdkRequest {
}
