/*
 * Holds string keys shared between screens. For example, KmKnowledgeUtil puts a knowledge item as
 * JSON into an intent under KNOWLEDGE.
 */
package com.galmetra.android.defaults.km.util;

public interface KmConstants {
    //搜索框输入的关键字
    public static final String KMSEARCHKEYWORD = "kmSearchKeyWord";
    //知识类别ID
    public static final String KMKNOWLEDGECATEGORYID = "kmKnowledgeCategoryId";
    // 用于传递用户仓库与线上库之分，进行判断知识的信息传递
    public static final String KMACTIVITYTAG = "kmActivityTag";
    //用于KmReadActivity传递Knowledge信息
    public static final String KNOWLEDGE = "KNOWLEDGE";
}
