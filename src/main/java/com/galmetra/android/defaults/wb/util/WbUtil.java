/*
 * Turns blog data into display text and handles the image files used by the blog screens.
 * markNames finds @-mention ranges, formatNameInContent wraps each range in a user
 * WbClickableSpan, and formatTopicForContent appends padded topic chips after the body.
 * formatNameAndTopic runs these in that order, so mention offsets computed on the raw content stay
 * valid when the topics are appended. generateFile builds paths under a tbc folder on external
 * storage, and both generateWbImage and saveImage use it. The two converters copy the same set of
 * fields between OpenBlog and OpenRefBlog.
 */
package com.galmetra.android.defaults.wb.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.Pair;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.util.communal.TbcImageSpan;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.defaults.wb.model.domain.OpenRefBlog;
import com.galmetra.android.defaults.wb.model.domain.OpenTopic;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.enums.ClientType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 微博工具类
 */
public class WbUtil {
    
    /** 图片保存地址 */
    private static final String WB_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/tbc/";
    
    /** @的用户名的结束标志 */
    private static String ALIAS_END_MARK = ":：。.,,?？()（）{}{}[]【】《》<>";
    
    /**
     * 格式化微博来源
     */
    public static String formatClient(String client) {
		// Matching ignores case against the ClientType constant names; a null or unknown client
		// never matches and falls through to the web label, the same label PC gets.
		if(ClientType.APPLE_PHONE.name().equalsIgnoreCase(client)){
			return "来自: IPhone微博";
		}
		else if (ClientType.APPLE_PAD.name().equalsIgnoreCase(client)) {
			return "来自： IPad微博";
		}
		else if (ClientType.ANDROID_PHONE.name().equalsIgnoreCase(client)) {
			return "来自: Android手机微博";
		}
		else if (ClientType.ANDROID_PAD.name().equalsIgnoreCase(client)) {
			return "来自: Android Pad微博";
		}
		else if (ClientType.PC.name().equalsIgnoreCase(client)) {
			return "来自： 网页微博";
		}
		else{
			return "来自： 网页微博";
		}
	}

    /**
     * 产生微博图片
     */
    public static Uri generateWbImage() {
        // Every call resolves to the same tbc/wb/temp/image.png path under external storage, so
        // all callers share one file location.
        File imageFile = generateFile("wb/temp", "image.png");
        return Uri.fromFile(imageFile);
    }

    /**
     * 产生文件
     */
    public static File generateFile(String prefixPath, String fileName) {
        // A null or blank name is replaced by a random UUID without hyphens plus ".png", which is
        // 36 characters in all.
        if (!StringUtils.isNotBlank(fileName)) {
            fileName = UUID.randomUUID().toString().replace("-", "") + ".png";
        }
        String directory = WB_IMAGE_PATH + prefixPath;
        File dirFile = new File(directory);
        // Creates any missing directories so the returned file can be opened for writing; the file
        // itself is not created here.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File imageFile = new File(directory + "/" + fileName);
        return imageFile;
    }
    
    /**
     * 标记内容中所有@的名字 <br>
     * Pair表示：[名字开始标志@的位置，名字结束的位置) 
     */
    public static List<Pair<Integer, Integer>> markNames(String content) {
        List<Pair<Integer, Integer>> positionMarks = new ArrayList<Pair<Integer, Integer>>();
        if (content == null || content.length() == 0) {
            return positionMarks;
        }
        // start holds the index of the @ that opens the current name, or -1 when no name is open.
        // Trace "@ab @cd": the space at 3 closes (0,3), the @ at 4 opens a new name, and the end
        // of the text closes (4,7).
        int start = -1;
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            if (ch == '@') {
                if (start == -1) {
                    start = i;
                } else if (start + 1 == i) {
                    start = i;
                } else {
                    // An @ that follows at least one name character closes the current name and
                    // starts a new one, so "@a@b" gives (0,2) and (2,4).
                    positionMarks.add(new Pair<Integer, Integer>(start, i));
                    start = i;
                }
            } else if (Character.isWhitespace(ch) || ALIAS_END_MARK.indexOf(ch) != -1) {
                // A bare @ followed directly by whitespace or an end mark is dropped instead of
                // producing an empty name.
                if (start == -1 || start + 1 == i) {
                    start = -1;
                } else {
                    positionMarks.add(new Pair<Integer, Integer>(start, i));
                    start = -1;
                }
            }
        }
        // A name running to the end of the text is closed at content.length(); a trailing lone @
        // still yields a one-character pair here.
        if (start != -1) {
            positionMarks.add(new Pair<Integer, Integer>(start, content.length()));
        }
        return positionMarks;
    }


    /**
     * 格式化微博内容 <br>
     * 其中加亮@的名字和话题
     */
    public static SpannableStringBuilder formatNameAndTopic(Activity context, OpenBlog blog,
        boolean clickable) {
        SpannableStringBuilder ssb;
        // A null blog yields an empty builder rather than null, so callers can set the result on a
        // TextView directly.
        if (blog == null) {
            ssb = new SpannableStringBuilder();
        } else {
            String content = blog.getContent();
            ssb = formatNameInContent(context, content, clickable);
            List<OpenTopic> topics = blog.getTopicList();
            formatTopicForContent(context, topics, ssb, clickable);
        }
        return ssb;
    }
    

    /**
     * 格式化微博内容 <br>
     * 其中加亮@的名字
     */
    public static SpannableStringBuilder formatNameInContent(Activity context,
        String content, boolean clickable) {
        // Null content is treated as empty, which gives no marks and an empty builder.
        if (content == null) {
            content = "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        List<Pair<Integer, Integer>> markNames = markNames(content);
        int color = context.getResources().getColor(R.color.wb_at_user_color);
        for (Pair<Integer, Integer> pair : markNames) {
            // pair.first is the @ itself, so the name leaves it out: for (0,3) over "@ab" the name
            // is "ab", while the span covers all three characters.
            String name = content.subSequence(pair.first+1, pair.second).toString();
            WbClickableSpan wbClickableSpan = new WbClickableSpan(pair, color, clickable,
                WbClickableSpan.Type.USER, name);
            wbClickableSpan.setActivity(context);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at the span's edges, such as the topic
            // block appended later, out of the mention span.
            ssb.setSpan(wbClickableSpan, pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 格式化微博内容 <br>
     * 其中加亮话题，加话题背景
     */
    public static void formatTopicForContent(Activity context,
        List<OpenTopic> topics, SpannableStringBuilder ssb, boolean clickable) {
        if (topics == null || topics.size() == 0) {
            return;
        }
        Resources resources = context.getResources();
        int topicColor = resources.getColor(R.color.wb_content_topic_color);
        int topicBgColor = resources.getColor(R.color.wb_content_topic_bg_color);
        // The newline puts the topic chips on their own line after the body; it is added only when
        // at least one topic exists.
        ssb.append("\n");
        for (OpenTopic topic : topics) {
            int start = ssb.length();
            // Each title is padded with two spaces on each side; for a builder of length 3 and the
            // title "abc", start is 3 and end is 10.
            ssb = ssb.append("  " + topic.getTitle() + "  ");
            int end = ssb.length();
            // The inner padding spaces (4 and 8 in that example) are replaced by the left and
            // right cap images, and the title range 5 to 8 gets the background colour, so the
            // outer spaces remain as gaps between chips.
            ssb.setSpan(new TbcImageSpan(context, R.drawable.wb_topic_bg_left), start + 1,
                start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new BackgroundColorSpan(topicBgColor), start + 2, end - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new TbcImageSpan(context, R.drawable.wb_topic_bg_right), end - 2, end - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The clickable span covers the whole padded chip, 3 to 10 in the example, and carries
            // the topic object rather than its title.
            WbClickableSpan wbClickableSpan = new WbClickableSpan(
                new Pair<Integer, Integer>(start, end), topicColor, clickable,
                WbClickableSpan.Type.TOPIC, topic);
            wbClickableSpan.setActivity(context);
            ssb.setSpan(wbClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    
    /**
     * 保存图片
     */
    public static File saveImage(String prefixPath, Bitmap image) {
        File imageFile = null;
        // Returns null for a null bitmap or on any failure while opening or compressing; otherwise
        // it returns the file under tbc/<prefixPath> with a random PNG name.
        if (image != null) {
            OutputStream out = null;
            try {
                imageFile = generateFile(prefixPath, null);
                out = new BufferedOutputStream(new FileOutputStream(imageFile));
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                imageFile = null;
                Log.e(WbUtil.class.getName(), "Save bitmap failed!" + e.getMessage());
            } finally {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.w(WbUtil.class.getName(),
                        "Close bitmap save output stream failed!" + e.getMessage());
                }
            }
        }
        return imageFile;
    }
    
    /**
     * 所有的微博类型转换
     * @param refBlog
     */
    public static OpenBlog getOpenBlog(OpenRefBlog refBlog){
    	// Copies the fields one by one, so a field added to both types must be added here and in
    	// getOpenRefBlog; a null refBlog argument throws NullPointerException at the first getter.
    	OpenBlog openBlog = new OpenBlog();
    	openBlog.setBlogId(refBlog.getBlogId());
    	openBlog.setContent(refBlog.getContent());
    	openBlog.setLargerPicture(refBlog.getLargerPicture());
    	openBlog.setNormalPicture(refBlog.getNormalPicture());
    	openBlog.setSmallPicture(refBlog.getSmallPicture());
    	openBlog.setBlogType(refBlog.getBlogType());
    	openBlog.setOriginContent(refBlog.getOriginContent());
    	openBlog.setOriginId(refBlog.getOriginId());
    	openBlog.setBroadcastId(refBlog.getBroadcastId());
    	openBlog.setCommentsCnt(refBlog.getCommentsCnt());
    	openBlog.setBroadcastCnt(refBlog.getBroadcastCnt());
    	openBlog.setPictureList(refBlog.getPictureList());
    	openBlog.setPicUrls(refBlog.getPicUrls());
    	openBlog.setTopicList(refBlog.getTopicList());
    	openBlog.setClientType(refBlog.getClientType());
    	openBlog.setCollectCnt(refBlog.getCollectCnt());
    	openBlog.setCollected(refBlog.getCollected());
    	openBlog.setCreateBy(refBlog.getCreateBy());
    	openBlog.setCreateByName(refBlog.getCreateByName());
    	openBlog.setCreateTime(refBlog.getCreateTime());
    	openBlog.setImgFileId(refBlog.getImgFileId());
    	openBlog.setNickName(refBlog.getNickName());
    	// The nested blog is set only when present, so the new object otherwise keeps its default.
    	if (refBlog.getRefBlog() != null) {
			openBlog.setRefBlog(refBlog.getRefBlog());
		}
    	openBlog.setRefBlogId(refBlog.getRefBlogId());
    	openBlog.setTopicName(refBlog.getTopicName());
    	openBlog.setUserPic(refBlog.getUserPic());
    	return openBlog;
    }
    
    
    /**
     * 所有的微博类型转换
     * @param openBlog
     */
    public static OpenRefBlog getOpenRefBlog(OpenBlog openBlog){
    	OpenRefBlog refBlog = new OpenRefBlog();
    	refBlog.setBlogId(openBlog.getBlogId());
    	refBlog.setContent(openBlog.getContent());
    	refBlog.setLargerPicture(openBlog.getLargerPicture());
    	refBlog.setNormalPicture(openBlog.getNormalPicture());
    	refBlog.setSmallPicture(openBlog.getSmallPicture());
    	refBlog.setBlogType(openBlog.getBlogType());
    	refBlog.setOriginContent(openBlog.getOriginContent());
    	refBlog.setOriginId(openBlog.getOriginId());
    	refBlog.setBroadcastId(openBlog.getBroadcastId());
    	refBlog.setCommentsCnt(openBlog.getCommentsCnt());
    	refBlog.setBroadcastCnt(openBlog.getBroadcastCnt());
    	refBlog.setPictureList(openBlog.getPictureList());
    	refBlog.setPicUrls(openBlog.getPicUrls());
    	refBlog.setTopicList(openBlog.getTopicList());
    	refBlog.setClientType(openBlog.getClientType());
    	refBlog.setCollectCnt(openBlog.getCollectCnt());
    	refBlog.setCollected(openBlog.getCollected());
    	refBlog.setCreateBy(openBlog.getCreateBy());
    	refBlog.setCreateByName(openBlog.getCreateByName());
    	refBlog.setCreateTime(openBlog.getCreateTime());
    	refBlog.setImgFileId(openBlog.getImgFileId());
    	refBlog.setNickName(openBlog.getNickName());
    	// Same rule as in getOpenBlog: a missing nested blog leaves the new OpenRefBlog's default
    	// in place.
    	if (openBlog.getRefBlog() != null) {
    		refBlog.setRefBlog(openBlog.getRefBlog());
		}
    	refBlog.setRefBlogId(openBlog.getRefBlogId());
    	refBlog.setTopicName(openBlog.getTopicName());
    	refBlog.setUserPic(openBlog.getUserPic());
    	return refBlog;
    }
}
