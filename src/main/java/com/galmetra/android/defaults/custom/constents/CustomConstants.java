package com.galmetra.android.defaults.custom.constents;

/**
 * @ClassName: CustomConstants
 * @Description: 定制常量包
 */
public class CustomConstants {
	
	/**
	 * @Fields: hasAgreed : 是否已经同意登录协议
	 */
	public final static String hasAgreed = "hasAgreed";
	
	/**
	 * @Fields: shellContent : shell提示内容
	 */
	public final static String shellContent = "";
	
	/**
	 * @Fields: shellCorpCode : shell机构corpCode
	 */
	public final static String shellCorpCode = "dou";
}
