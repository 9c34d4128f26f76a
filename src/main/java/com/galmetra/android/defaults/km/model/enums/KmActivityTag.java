package com.galmetra.android.defaults.km.model.enums;

/**
 * 1)定义KmActivityTag常量
 * 2）用于打开HottestFragment页面时跳转页面识别参考
 */
public enum KmActivityTag {
    /*在线分类下的一级HottestFragment的假页面*/
    ONLINE,
    /*本地分类页HottestFragment假页面*/
    LOCAL,
    /*用户库分类页HottestFragment假页面*/
    USER
}
