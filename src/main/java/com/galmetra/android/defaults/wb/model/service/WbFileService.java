package com.galmetra.android.defaults.wb.model.service;

/**
 * Supplies upload target URLs for WbImgUploadService.
 */
public interface WbFileService {

	/**
	 * 系统文件上传地址
	 */
	 String getSystemUploadUrl();
    /**
     * 普通文件上传地址
     */
    String getNormalUploadUrl();
	
	/**
	 * 获取图片上传地址
	 * @param compress 是否支持压缩上传
	 */
	 String getImgUploadUrl(Boolean compress);
}
