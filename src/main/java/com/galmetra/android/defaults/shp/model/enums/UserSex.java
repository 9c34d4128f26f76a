package com.galmetra.android.defaults.shp.model.enums;

/***** 
 * 用户性别
 *****/
public enum UserSex {	
	//男、女、未知
	MAN,WOMAN,OTHER;
}
