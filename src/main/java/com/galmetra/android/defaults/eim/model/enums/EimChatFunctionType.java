package com.galmetra.android.defaults.eim.model.enums;

/**
 * Items offered in the chat function panel.
 */
public enum EimChatFunctionType {
	album, //相册
	photo, //拍照
	sign, //签到
	vote, //投票
	notice, //公告
	wall;  //上墙
}
