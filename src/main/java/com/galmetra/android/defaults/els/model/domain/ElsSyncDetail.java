package com.galmetra.android.defaults.els.model.domain;

/**
 * 课程同步结果（ElsService.syncCourse的返回类型，客户端未调用）
 */
public class ElsSyncDetail<T> {
}
