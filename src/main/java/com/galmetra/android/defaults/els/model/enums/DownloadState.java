package com.galmetra.android.defaults.els.model.enums;

/**
 * sco下载状态
 */
public enum DownloadState
{
    /** 未下载 */
    UN_DOWNLOAD,
    /** 取消 */
    CANCEL,
    /** 等待中 */
    WAITING,
    /** 下载中 */
    DOWNLOADING,
    /** 下载失败 */
    ERROR,
    /** 下载完成 */
    DONE;
}
