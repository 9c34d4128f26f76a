/*
 * String constants naming image size variants: large, normal, small and tiny, plus one constant
 * for the original image.
 */
package com.galmetra.android.defaults.km.model.enums;

public interface KmImageSize {
    /*原始图*/
    public static final String ORIGINALURL = "";
    /*大图*/
    public static final String LARGEURL = "large";
    /*标准图*/
    public static final String NORMALURL = "normal";
    /*小图*/
    public static final String SMALLURL = "small";
    /*微缩图*/
    public static final String TINYURL = "tiny";

}
