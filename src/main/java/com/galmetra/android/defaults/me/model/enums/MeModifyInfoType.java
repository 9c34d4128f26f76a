package com.galmetra.android.defaults.me.model.enums;

/**
 * 修改个人信息枚举
 */
public enum MeModifyInfoType {
	
	/**
	 * MeInformationActivity passes name() of these constants as the "type" extra, so renaming a
	 * constant changes that string.
	 */
	MOBILE,//手机号码
	EMAIL,//电子邮箱
	QQ,		// QQ
	WEIXIN, // 微信
	REMARKS;//个人签名
}
