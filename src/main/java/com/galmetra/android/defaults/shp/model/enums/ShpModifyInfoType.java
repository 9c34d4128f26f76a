package com.galmetra.android.defaults.shp.model.enums;

/***** 
 * 修改基础信息枚举
 *****/
public enum ShpModifyInfoType {
	//手机号、邮箱、QQ号、微信号、个性签名
	MOBILE,EMAIL,QQ,WEIXIN,REMARKS;
}
