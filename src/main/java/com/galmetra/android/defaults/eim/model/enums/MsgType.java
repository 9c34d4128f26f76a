package com.galmetra.android.defaults.eim.model.enums;

/**
 * Kept in msgType as the name string.
 */
public enum MsgType {
	text,	//文本 
	pic,	//图片
	voice,	//语音
	graph,	//图文
	notify; //系统通知
}
