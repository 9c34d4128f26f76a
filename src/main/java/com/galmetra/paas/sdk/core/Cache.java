/*
 * Process-wide static string-keyed maps; HashMap is unsynchronized, so concurrent writers need
 * outside locking.
 */
package com.galmetra.paas.sdk.core;

import com.galmetra.paas.sdk.domain.SdkRequest;

import java.util.HashMap;
import java.util.Map;

public class Cache {
    public static Map<String,SdkRequest> sdkRequestCache = new HashMap<String, SdkRequest>();
    public static Map<String,String> errorMsgCache = new HashMap<String,String>();
}
