/*
 * Static file-system helpers built on java.io. Text is written and read in the
 * CommonContexts.encode charset. Writers and copiers first call getFile, which creates any missing
 * parent folders. Failures are logged through LoggerUtils and reported either as a false result or
 * by doing nothing, rather than being thrown. The delete and copyDir helpers recurse through
 * directory trees.
 */
package com.galmetra.android.mc.file;

import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.CommonContexts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/**
 * 文件工具类
 */
@SuppressWarnings("ucd")
public class FileUtils {

	/**
	 * 创建文件
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static boolean createFile(String filePath) {
		boolean isSuc = false;
		File file = new File(filePath);

		try {
			// The parent folder is prepared first, because createNewFile fails when the folder
			// does not exist.
			FileUtils.mkdirs(file.getParent());
			file.createNewFile();
			// The result of createNewFile is not checked, so a file that already exists still
			// yields true.
			isSuc = true;
		} catch (Exception e) {
			LoggerUtils.error(FileUtils.class.getName(), "创建文件[" + filePath + "]时出错", e);
		}

		return isSuc;
	}

	/**
	 * 写文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @param content
	 *            要写的内容
	 */
	public static boolean writeFile(String filePath, String content) {
		boolean isSuc = false;
		FileOutputStream fOutputStream = null;

		try {
			File file = FileUtils.getFile(filePath);
			// Opening without append mode truncates any existing content.
			fOutputStream = new FileOutputStream(file);
			// A null content throws here. The exception is caught and logged, and the method
			// returns false.
			fOutputStream.write(content.getBytes(CommonContexts.encode));
			isSuc = true;
		} catch (Exception e) {
			LoggerUtils.error(FileUtils.class.getName(), "将信息[" + content + "]写入[" + filePath + "]中出错", e);
		} finally {
			if (fOutputStream != null) {
				try {
					fOutputStream.flush();
					fOutputStream.close();
				} catch (Exception e) {
				}
			}
		}

		return isSuc;
	}

	/**
	 * 读文件
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static String readFile(String filePath) {
		String info = null;
		File file = new File(filePath);

		// A missing file yields null. An existing file always yields a string: empty for an empty
		// file, or the characters read before an error stopped the loop.
		if (!file.exists()) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		InputStreamReader reader = null;
		BufferedReader br = null;

		try {
			reader = new InputStreamReader(new FileInputStream(file), CommonContexts.encode);
			br = new BufferedReader(reader);
			// The file is read one character at a time, while the BufferedReader batches the
			// underlying disk reads.
			int c = br.read();
			while (c != -1) {
				sb.append((char) c);
				c = br.read();
			}
		} catch (Exception e) {
			LoggerUtils.error(FileUtils.class.getName(), "读取文件[" + filePath + "]时出错", e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
		}

		info = sb.toString();

		return info;
	}

	/**
	 * 追加写文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @param content
	 *            要写的内容
	 */
	public static boolean appendFile(String filePath, String content) {
		boolean isSuc = false;
		RandomAccessFile ran = null;

		try {
			File file = FileUtils.getFile(filePath);
			ran = new RandomAccessFile(file, "rw");
			// Seeking to the current length places the write at the end of the file, so it
			// appends.
			ran.seek(ran.length());
			// Every append is prefixed with a newline. Appending "a" and then "b" to an empty file
			// gives "\na\nb", so the file starts with a blank line.
			ran.write(("\n" + content).getBytes(CommonContexts.encode));
			isSuc = true;
		} catch (Exception e) {
			LoggerUtils.error(FileUtils.class.getName(), "将信息[" + content + "]追加写入[" + filePath + "]中出错", e);
		} finally {
			if (ran != null) {
				try {
					ran.close();
				} catch (Exception e) {
				}
			}
		}

		return isSuc;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param dirPath
	 *            文件夹路径
	 */
	public static void mkdirs(String dirPath) {
		// A blank path is ignored. mkdirs creates every missing ancestor, and its result is not
		// checked.
		if (StringUtils.isNotBlank(dirPath)) {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	/**
	 * 移动文件到指定目录
	 * 
	 * @param sourceFilePath
	 *            原文件路径（包括文件名）
	 * @param targetFilePath
	 *            目的文件路径（包括文件名）
	 */
	public static boolean removeFile(String sourceFilePath, String targetFilePath) {
		boolean isSuc = true;
		File sourceFile = new File(sourceFilePath);
		File targetFile = FileUtils.getFile(targetFilePath);

		if (!sourceFile.isFile()) {
			isSuc = false;
		} else {
			// The return value of renameTo is ignored. Success is judged afterwards by whether the
			// target path is a regular file.
			sourceFile.renameTo(targetFile);
			if (!targetFile.isFile()) {
				isSuc = false;
			}
		}

		return isSuc;
	}

	/**
	 * 文件重新命名（只改名，不复制）
	 * 
	 * @param filePath
	 *            文件路径（包括文件名）
	 * @param name
	 *            新名字
	 */
	public static boolean rnameFile(String filePath, String name) {
		boolean isSuc = true;
		File targetFile = new File(filePath);
		// The new name is placed in the same folder as the original file.
		File desFile = new File(targetFile.getParent() + File.separator + name);

		if (targetFile.isFile()) {
			// The rename result is not checked, so true is returned whenever the source is a
			// regular file.
			targetFile.renameTo(desFile);
		} else {
			isSuc = false;
		}

		return isSuc;
	}

	/**
	 * 判断是否存在
	 * 
	 * @param path
	 *            文件路径
	 */
	public static boolean isExists(String path) {
		File file = new File(path);

		return file.exists();
	}

	/**
	 * 删除 file 或 folder
	 * 
	 * @param path
	 *            文件路径
	 */
	public static void delete(String path) {
		File file = new File(path);
		FileUtils.delete(file);
	}

	/**
	 * 删除 file 或 folder
	 * 
	 * @param path
	 *            文件路径
	 */
	public static void delete(File path) {
		// Directory contents are deleted depth-first before the directory itself, because
		// File.delete cannot remove a non-empty directory. A path that does not exist is silently
		// ignored.
		if (path.exists()) {
			if (path.isFile()) {
				path.delete();
			} else {
				File[] files = path.listFiles();
				for (int i = 0; i < files.length; i++) {
					FileUtils.delete(files[i]);
				}
				path.delete();
			}
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param sourceFilePath
	 *            原文件路径（包括文件名）
	 * @param targetFilePath
	 *            目的文件路径（包括文件名）
	 */
	public static boolean copyFile(String sourceFilePath, String targetFilePath) {
		boolean isSuc = false;
		InputStream inStream = null;
		FileOutputStream fs = null;

		try {
			int byteread = 0; // 读取的字节数
			File sourceFile = new File(sourceFilePath);

			// A missing source returns false without logging anything.
			if (sourceFile.exists()) {
				inStream = new FileInputStream(sourceFilePath); // 读入原文件
				File targetFile = FileUtils.getFile(targetFilePath);
				fs = new FileOutputStream(targetFile);
				byte[] buffer = new byte[CommonContexts.fileBuffer];

				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				isSuc = true;
			}
		} catch (Exception e) {
			LoggerUtils.error(FileUtils.class.getName(), "将文件[" + sourceFilePath + "]复制到[" + targetFilePath + "]时出错", e);
			isSuc = false;
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}

				if (fs != null) {
					fs.flush();
					fs.close();
				}
			} catch (Exception e) {
			}
		}

		return isSuc;
	}

	/**
	 * 复制整个文件夹的内容
	 * 
	 * @param sourceDirPath
	 *            原文件路径
	 * @param targetDirPath
	 *            目的文件路径
	 */
	public static void copyDir(String sourceDirPath, String targetDirPath) {
		// The target folder is created first, so each per-file output stream below has somewhere
		// to write.
		FileUtils.mkdirs(targetDirPath);
		File sourceFolder = new File(sourceDirPath);
		String files[] = sourceFolder.list();
		File temp = null;
		for (int i = 0; i < files.length; i++) {
			// This avoids a doubled separator when the source path already ends with one.
			if (sourceDirPath.endsWith(File.separator)) {
				temp = new File(sourceDirPath + files[i]);
			} else {
				temp = new File(sourceDirPath + File.separator + files[i]);
			}

			if (temp.isFile()) {
				FileInputStream fin = null;
				FileOutputStream fout = null;

				try {
					fin = new FileInputStream(temp);
					// Each copied file keeps its source name inside the target folder.
					fout = new FileOutputStream(targetDirPath + File.separator + (temp.getName()).toString());
					byte[] buffer = new byte[CommonContexts.fileBuffer];
					int len = 0;
					while ((len = fin.read(buffer)) != -1) {
						fout.write(buffer, 0, len);
					}
				} catch (FileNotFoundException e) {
					LoggerUtils.error(FileUtils.class.getName(), "将文件[" + sourceDirPath + "]里面的文件复制到[" + targetDirPath + "]时出错", e);
				} catch (IOException e) {
					LoggerUtils.error(FileUtils.class.getName(), "将文件[" + sourceDirPath + "]里面的文件复制到[" + targetDirPath + "]时出错", e);
				}

				// Streams are closed after each file and close errors are ignored. A failed file
				// is logged and the loop continues with the next entry.
				try {
					if (fout != null) {
						fout.flush();
						fout.close();
					}

					if (fin != null) {
						fin.close();
					}
				} catch (Exception e) {
				}
			}

			if (temp.isDirectory()) {
				// Subfolders are copied by recursing with both paths extended by the entry name.
				FileUtils.copyDir(sourceDirPath + File.separator + files[i], targetDirPath + File.separator + files[i]);// 递归复制
			}
		}
	}

	/**
	 * 获取文件，如果上级目录不存在就创建（不创建文件本身）
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static File getFile(String filePath) {
		File file = new File(filePath);
		// Only the parent folders are created; the file itself is not touched.
		FileUtils.mkdirs(file.getParent());

		return file;
	}

	/**
	 * 得到文件的后缀名字
	 * 
	 * @param filename
	 *            文件名字
	 */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// A name with no dot, or with a dot as the last character, is returned unchanged. For
			// example, "a.txt" gives "txt", "a." stays "a.", "abc" stays "abc", and an empty or
			// null name is returned as is.
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * 去掉文件后缀名（保留最后的点号）
	 * 
	 * @param filename
	 *            文件名
	 */
	public static String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// The dot itself is kept in the result. For example, "a.b.txt" gives "a.b." and "abc"
			// stays "abc".
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot + 1);
			}
		}
		return filename;
	}
}
