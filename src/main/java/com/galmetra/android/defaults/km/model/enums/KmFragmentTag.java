package com.galmetra.android.defaults.km.model.enums;

/**
 * 定义知识点FragmentTag常量
 */
public enum KmFragmentTag {

    /**
     * Identifies which online list a fragment shows.
     */
    HOTTEST, //知识点在线分类下的热门知识
    LATEST, //知识点在线分类下的最新知识
    TOPWEEK, //知识点在线分类下的一周总评分
    /**
     * The remaining tags belong to the user library lists.
     */
    BROWSE,//知识点用户库分类下的浏览知识
    FAVORIT,//知识点用户库分类下的收藏知识
    UPLOAD;//知识点用户库分类下的我上传的知识
}
