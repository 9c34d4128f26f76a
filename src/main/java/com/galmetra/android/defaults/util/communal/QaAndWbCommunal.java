/*
 * Shared helpers for publishing questions and posts. They validate and normalize comma-separated
 * topic strings and convert topics between string and list form. They also upload a compressed
 * local image to get a file id and create fresh PNG paths in the app's temporary photo folder.
 * Some topic methods accept both ASCII "," and full-width "，", while getTopicList splits only on
 * ASCII.
 */
package com.galmetra.android.defaults.util.communal;

import android.content.Context;
import android.net.Uri;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.ImageCompressUtil;
import com.galmetra.android.defaults.wb.util.WbImgUploadService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.file.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

public class QaAndWbCommunal {
    /**
     * Base folder for generated images; combined with PREFIX_PATH it gives <app base>/photo/temp.
     */
    private static final String WB_IMAGE_PATH = AppFilePath.getAppBasePath()
            + File.separator;
    private static final String PREFIX_PATH = "photo" + File.separator + "temp";

    public static boolean checkTopic(String tempTopicStr) {
        boolean flag = false;
        // Splits on either comma kind and skips empty tokens, so "a,,b" counts as two topics.
        StringTokenizer st = new StringTokenizer(tempTopicStr, ",，", false);
        int i = 0;
        while (st.hasMoreTokens()) {
            i++;
            // A sixth topic fails before its length is read; for example, "a,b,c,d,e,f" shows the
            // five-topic message and returns false.
            if (i > 5) {
                ActivityUtils.showShortMessage(R.string.topic_limit_five);
                return flag;
            }
            String tempSt = st.nextToken();
            // Any topic longer than 10 characters shows the length message and returns false; an
            // empty string passes.
            if (tempSt.length() > 10) {
                ActivityUtils.showShortMessage(R.string.topic_limit_ten_words);
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    public static String getCorrectTopic(String topicStr) {
        String[] strArray;

        // If the text holds any full-width comma, only that comma splits it, so mixed input like
        // "a，b,c" yields "a" and "b,c".
        if (topicStr.contains("，")) {
            strArray = topicStr.split("，");
        } else {
            strArray = topicStr.split(",");
        }
        List<String> strList = Arrays.asList(strArray);
        // The HashSet drops duplicates but loses order, so "a,b,a" becomes "a" and "b" in no set
        // order.
        Set<String> strSet = new HashSet<String>(strList);
        StringBuilder topicSbBuilder = new StringBuilder();
        if (strSet != null) {
            Iterator<String> iterator = strSet.iterator();
            while (iterator.hasNext()) {
                String content = iterator.next();
                topicSbBuilder.append(content).append(",");
            }
        }
        // The joined text ends with ",", which is passed to cutLastSubContent along with that
        // separator.
        String finalTopic = StringUtils.cutLastSubContent(
                topicSbBuilder.toString(), ",");

        return finalTopic;
    }

    public static String getimgFileId(Context context, String imgUploadUrl,
                                      String imagePath) {
        String fileId = null;
        // Returns null for a blank path, a missing file, or when compression yields no stream;
        // otherwise it returns whatever upLoad returns.
        if (!StringUtils.isBlank(imagePath)) {
            File imgFile = new File(imagePath);
            if (imgFile.exists()) {
                Uri imageUri = Uri.fromFile(imgFile);
                InputStream inputStream = ImageCompressUtil
                        .compressImage(imagePath);
                if (inputStream != null) {
                    WbImgUploadService.FormFile imageForm = WbImgUploadService.FormFile.getFileForm();
                    // This path points to the same file as imagePath; it only supplies the
                    // extension for the random upload name.
                    File file = new File(imageUri.getPath());
                    imageForm.data = inputStream;
                    imageForm.fileName = UUID.randomUUID().toString()
                            .replaceAll("-", "")
                            + "."
                            + FileUtils.getExtensionName(file.getName());
                    imageForm.formName = "file";
                    fileId = WbImgUploadService.upLoad(imgUploadUrl, imageForm);
                }
            }
        }
        return fileId;
    }

    public static Uri generateWbImage() {
        File imageFile = generateFile();
        return Uri.fromFile(imageFile);
    }

    /**
     * 生成一个返回文件，地址为默认文件夹，文件名为uuid + ".png"
     *
     * @return
     */
    public static File generateFile() {
        // The name is a 32-character hex UUID plus ".png". The folder is created if absent, but
        // the file itself is not.
        String fileName = UUID.randomUUID().toString().replace("-", "") + ".png";
        String direrctory = WB_IMAGE_PATH + PREFIX_PATH;

        File dirFile = new File(direrctory);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File imageFile = new File(direrctory + File.separator + fileName);
        return imageFile;
    }

    /**
     * 生成一个返回文件的文件地址，地址为默认文件夹，文件名为uuid + ".png"
     *
     * @return
     */
    public static String generateFilePath() {
        return generateFile().getPath();
    }

    /*
        根据","把一个话题字符串转换成一个list集合返回,如果用","分开后元素为空,则不添加进返回集合
    */
    public static List<String> getTopicList(String text) {
        List<String> textList = new ArrayList<String>();
        String[] textArray = text.split(",");
        for (int i = 0; i < textArray.length; i++) {
            // split(",") already drops trailing empty strings; this check also skips empty ones in
            // the middle, so "a,,b," gives [a, b].
            if (!"".equals(textArray[i]))
                textList.add(textArray[i]);
        }

        return textList;
    }

    /*
     * 把一个list集合根据","生成一个话题字符串
     */
    public static String getTopicStr(List<String> strList) {
        String str = "";
        for (int i = 0; i < strList.size(); i++)
            str += strList.get(i) + ",";
        // Removes the last ","; an empty list gives "".
        if (str.length() != 0)
            str = str.substring(0, str.length() - 1);

        return str;
    }

}
