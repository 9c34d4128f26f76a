/*
 * Maps a file extension, compared case-insensitively, to either a cover drawable or a short
 * open-type tag. Both methods recognise the same five extensions: doc, docx, ppt, pptx, pdf and
 * mp4 form four groups. Anything else falls back to an unknown cover or the tag "unknown".
 */
package com.galmetra.android.defaults.km.util;

import com.galmetra.android.defaults.R;

/**
 * 根据文件后缀名判断知识文件的类型
 */
public class KmFileTypeUtil {

    /**
     * 根据文件后缀名获取显示的封面资源
     *
     * @param fileTypeName 文件后缀名
     * @return resourceId
     */
    public static int getFileTypeCover(String fileTypeName) {
        // This is the default for unmatched extensions such as "xls". fileTypeName is dereferenced
        // directly, so it must be non-null.
        int coverId = R.drawable.km_file_cover_unknown;
        // equalsIgnoreCase makes "DOCX" and "docx" both pick the word cover.
        if (fileTypeName.equalsIgnoreCase("doc") || fileTypeName.equalsIgnoreCase("docx")) {
            coverId = R.drawable.km_file_cover_word;
        } else if (fileTypeName.equalsIgnoreCase("pptx") || fileTypeName.equalsIgnoreCase("PPT")) {
            coverId = R.drawable.km_file_cover_ppt;
        } else if (fileTypeName.equalsIgnoreCase("pdf")) {
            coverId = R.drawable.km_file_cover_pdf;
        } else if (fileTypeName.equalsIgnoreCase("mp4")){
            coverId = R.drawable.km_file_cover_mp4;
        }

        return coverId;
    }

    /**
     * @param fileTypeName 文件类型
     * @return fileType
     */
    public static String getFileOpenType(String fileTypeName) {
        String type = "unknown";
        // A null type skips every check and returns "unknown".
        if (fileTypeName != null){
            if (fileTypeName.equalsIgnoreCase("doc")
                    || fileTypeName.equalsIgnoreCase("docx")) {

                // These lowercase tags are what KmKnowledgeUtil compares against "unknown" and
                // "mp4" to choose a viewer.
                type = "doc";
            } else if (fileTypeName.equalsIgnoreCase("pptx")
                    || fileTypeName.equalsIgnoreCase("PPT")) {

                type = "ppt";
            } else if (fileTypeName.equalsIgnoreCase("pdf")) {

                type = "pdf";
            } else if (fileTypeName.equalsIgnoreCase("mp4")){
                type = "mp4";
            }
        }
        return type;
    }


}
