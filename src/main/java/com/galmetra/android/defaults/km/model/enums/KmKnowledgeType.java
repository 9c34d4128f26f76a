package com.galmetra.android.defaults.km.model.enums;

/**
 * 这里是枚举类
 * 定义了知识点不同的类型
 * 也就是文件格式
 */
public enum KmKnowledgeType {

    DOC, //word文档

    PIC, //图片

    FLASH, //flash

    VIDEO, //视频

    /**
     * Has no file format comment, unlike the other types.
     */
    DOWNLOAD,

    AUDIO, //音频

    ONLINEDOC,//在线文档

    ONLINEEDIT; //在线文档编辑
}
