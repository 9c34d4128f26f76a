package com.galmetra.android.defaults.nc.model.domain;

/**
 * 消息查询条件；客户端目前只传null（不过滤）。
 */
public class ImSearchCondition {
}
