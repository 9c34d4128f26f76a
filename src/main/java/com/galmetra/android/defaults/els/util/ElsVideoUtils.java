/*
 * Hides a video file's playable head in place: encryptVideo moves the first 50 bytes to the end of
 * the file and zeroes the head, and decipherVideo moves them back and trims the file. Both first
 * call isEncrypt, which treats an all-zero head as the marker. Each call therefore does nothing
 * when the file is already in the state it would produce.
 */
package com.galmetra.android.defaults.els.util;

import com.galmetra.android.mc.log.LoggerUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class ElsVideoUtils {
	/**
	 * 文件开头 FILE_ENCRYPT_LENGTH 个0 表示为加密的文件
	 */
	private static final int FILE_ENCRYPT_LENGTH = 50;


	// 加密视频
	public static void encryptVideo(String sfilePath) {
		if(!isEncrypt(sfilePath)){
			RandomAccessFile rf = null;
			/** 头在后面 文件尾端开头是正常的内容 **/
			try {
				rf = new RandomAccessFile(sfilePath, "rw");
				byte[] header = new byte[FILE_ENCRYPT_LENGTH];
				rf.seek(0);
				rf.read(header);// 读取文件前 FILE_ENCRYPT_LENGTH 个字节
				// Example: a 1000-byte file grows to 1050 bytes here, with its original head
				// stored at bytes 1000 to 1049.
				rf.seek(rf.length());
				rf.write(header);
				rf.seek(0);
				header = new byte[FILE_ENCRYPT_LENGTH];
				Arrays.fill(header, (byte) 0);
				rf.write(header);// 将前 FILE_ENCRYPT_LENGTH 个字节填充为 0
			} catch (FileNotFoundException e) {
				LoggerUtils.error("Can not find the file", e);
			} catch (IOException e) {
				LoggerUtils.error("Encrypt the video failed", e);
			} finally {
				if (rf != null) {
					try {
						rf.close();
					} catch (IOException e) {
						LoggerUtils.error("Close file stream failed!", e);
					}
				}
			}
		}
	}

	/**
	 * 解密视频文件
	 * 
	 */
	public static void decipherVideo(String sfilePath) {
		if(isEncrypt(sfilePath)){
			RandomAccessFile rf = null;
			/** 头在后面 文件尾端开头是正常的内容 **/
			try {
				rf = new RandomAccessFile(sfilePath, "rw");
				byte[] header = new byte[FILE_ENCRYPT_LENGTH];
				// The saved head is the last 50 bytes, where encryptVideo appended it.
				rf.seek(rf.length() - FILE_ENCRYPT_LENGTH);
				rf.read(header);// 读取文件末尾 FILE_ENCRYPT_LENGTH 个字节
				rf.seek(rf.length() - FILE_ENCRYPT_LENGTH);
				byte[] zeroHeader = new byte[FILE_ENCRYPT_LENGTH];
				Arrays.fill(zeroHeader, (byte) 0);
				rf.write(zeroHeader);// 将文件末尾 FILE_ENCRYPT_LENGTH 个字节填充为 0
				rf.seek(0);// 写到标头
				rf.write(header);// 将原来的头写回文件开头
				// Example: a 1050-byte file goes back to 1000 bytes, its original length.
				rf.setLength(rf.length() - FILE_ENCRYPT_LENGTH);// 去掉末尾存的头，文件还原为下载时的样子（否则每次播放文件长50字节）
			} catch (FileNotFoundException e) {
				LoggerUtils.error("Can not find the file", e);
			} catch (IOException e) {
				LoggerUtils.error("Decipher the video failed", e);
			} finally {
				if (rf != null) {
					try {
						rf.close();
					} catch (IOException e) {
						LoggerUtils.error("Close file stream failed!", e);
					}
				}
			}
		}
	}

	/**
	 * 判断此文件是否加密
	 * 
	 * 
	 */
	private static boolean isEncrypt(String sfilePath) {
		byte[] header = new byte[FILE_ENCRYPT_LENGTH];
		RandomAccessFile rf = null;
		/** 头在后面 文件尾端开头是正常的内容 **/
		try {
			rf = new RandomAccessFile(sfilePath, "rw");
			rf.seek(0);
			rf.read(header);// 读取文件前 FILE_ENCRYPT_LENGTH 个字节
		} catch (FileNotFoundException e) {
			LoggerUtils.error("Can not find the file", e);
		} catch (IOException e) {
			LoggerUtils.error(e);
		} finally {
			if (rf != null) {
				try {
					rf.close();
				} catch (IOException e) {
					LoggerUtils.error("Close file stream failed!", e);
				}
			}
		}
		// If the file could not be opened or read, or is shorter than 50 bytes, the unread part of
		// header stays zero and counts toward the marker.
		for (int i = 0; i < header.length; i++) {
			if (header[i] != 0)
				return false;
		}
		return true;
	}
}
