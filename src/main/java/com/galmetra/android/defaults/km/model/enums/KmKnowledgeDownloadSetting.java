/*
 * Two values that mark whether a knowledge item may be downloaded: allow or forbid.
 */
package com.galmetra.android.defaults.km.model.enums;

/**
 * 这里是枚举类
 * 定义是否提供下载知识的属性
 */
public enum KmKnowledgeDownloadSetting {

    allow,

    forbid;

}
