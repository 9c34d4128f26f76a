/*
 * Static helpers for the micro course screens. They convert tag lists to and from comma-joined
 * strings, map action type names to labels and icons, and build page URLs from the server name,
 * session attribute and path fragments. They also decide whether every item of a course is
 * completed, which TmcGetCourseInfoUtil uses to choose the review screen.
 */
package com.galmetra.android.defaults.tmc.util;

import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.model.domain.TmcCourseSco;
import com.galmetra.android.defaults.tmc.model.enums.TmcActionType;
import com.galmetra.android.defaults.tmc.model.enums.TmcCourseLink;
import com.galmetra.android.defaults.tmc.model.enums.TmcCourseStatus;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.SdkContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmcUtil {


    /**
     * listToString,数组转换为String
     * @param list
     * @return
     */
    public static String listToString(List<String> list) {
        // A null list gives null, while an empty list gives an empty string.
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // The flag puts a comma before every element except the first: ["a","b"] gives "a,b".
        boolean first = false;
        for (String string : list) {
            if (first) {
                result.append(",");
            } else {
                first = true;
            }
            result.append(string);
        }
        return result.toString();
    }

    /**
     * Null or empty input gives an empty list. String.split drops trailing empty pieces, so
     * "a,,b," gives ["a","","b"].
     */
    public static List<String> stringToList(String str) {
        List<String> list = new ArrayList<String>();
        if(StringUtils.isNotEmpty(str)) {
            String[] s = str.split(",");
            for (int i = 0; i < s.length; i++) {
                list.add(s[i]);
            }
        }
        return list;
    }

    /**
     删除最后自定义的一个'更多'值
     */
    public static List<String> deleteViolationString(List<String> list) {
        // Mutates and returns the given list, removing the last element only when there are more
        // than 10: 11 tags become 10.
        if(ListUtil.isNotEmptyList(list) && list.size() > 10){
            list.remove(list.size()-1);
        }
        return list;
    }


    /**
     * Builds a new map on every call; MOOC has no entry, so looking up its name returns null.
     */
    public static Map<String,String>  getTmcCourseType(){
        Map<String,String> actionName=new HashMap<String,String>();
        actionName.put(TmcActionType.MICRO_COURSE.name(),ResourcesUtils.getString(R.string.tmc_micro_course));
        actionName.put(TmcActionType.QUESTIONNAIRE.name(),ResourcesUtils.getString(R.string.tmc_questionnaire));
        actionName.put(TmcActionType.EVALUATION.name(), ResourcesUtils.getString(R.string.tmc_evalutate));
        actionName.put(TmcActionType.EXAM.name(), ResourcesUtils.getString(R.string.tmc_exam));
        actionName.put(TmcActionType.MICRO_WEBSITE.name(), ResourcesUtils.getString(R.string.micro_website));
        actionName.put(TmcActionType.COURSE_EVALUATE.name(), ResourcesUtils.getString(R.string.tmc_course_assess));
        actionName.put(TmcActionType.summary.name(), ResourcesUtils.getString(R.string.tmc_course_summary));
        return actionName;
    }

    /**
     * A null or unknown type leaves the ImageView's current image unchanged.
     */
    public static void setTmcCourseIcon(ImageView icon,String type){
        if(TmcActionType.MICRO_COURSE.name().equals(type)){
            icon.setImageResource(R.drawable.tmc_micro_course_icon);  //课程
        }else if(TmcActionType.QUESTIONNAIRE.name().equals(type)){
            icon.setImageResource(R.drawable.tmc_course_qsm_icon);
        }else if(TmcActionType.EVALUATION.name().equals(type)){
            icon.setImageResource(R.drawable.tmc_evaluate_icon);
        }else if(TmcActionType.MOOC.name().equals(type)){
            icon.setImageResource(R.drawable.tmc_mook_icon);
        }else if(TmcActionType.EXAM.name().equals(type)){
            icon.setImageResource(R.drawable.tmc_course_ems_icon);
        }else if(TmcActionType.MICRO_WEBSITE.name().equals(type)){
            icon.setImageResource(R.drawable.tmc_course_website_icon);
        }else if(TmcActionType.COURSE_EVALUATE.name().equals(type)){
            icon.setImageResource(R.drawable.tmc_course_evaluate);  //课程点评
        }else if(TmcActionType.summary.name().equals(type)){
            icon.setImageResource(R.drawable.tmc_course_summary);  //微课的总结
        }
    }

    //拼接微课详情页地址
    public static String setUrl(String... s) {
        StringBuilder url = new StringBuilder();
        url.append("http://");
        url.append(SdkContext.openServerName);
        url.append(TmcCourseLink.BODY);
        url.append(SdkContext.attributes.get("session_"));
        url.append("#" + TmcCourseLink.MICRO_COURSE);
        url.append("/" + s[0]);
        url.append("/" + s[1]);
        url.append("/" + s[2]);
        url.append("/" + s[3]);

        return url.toString();
    }

    /**
     * Same prefix as setUrl, but the path after '#' depends on courseType. MOOC, COURSE_EVALUATE,
     * summary or an unknown type add nothing, so the result continues with "#/" plus the courseId.
     * A null id is concatenated as "null".
     */
    public static String getTmcLink(String courseType, String courseId, String parentId, String scoId, String materialId){
        StringBuilder url = new StringBuilder();
        url.append("http://");
        url.append(SdkContext.openServerName);
        url.append(TmcCourseLink.BODY);
        url.append(SdkContext.attributes.get("session_"));
        url.append("#");
        if(TmcActionType.EVALUATION.name().equals(courseType)){
            url.append(TmcCourseLink.EVALUATION);
        }else if(TmcActionType.QUESTIONNAIRE.name().equals(courseType)){
            url.append(TmcCourseLink.QUESTIONNAIRE);
        }else if(TmcActionType.EXAM.name().equals(courseType)){
            url.append(TmcCourseLink.EXAM);
        }else if(TmcActionType.MICRO_COURSE.name().equals(courseType)){
            url.append(TmcCourseLink.MICRO_COURSE);
        }else if(TmcActionType.MICRO_WEBSITE.name().equals(courseType)){
            url.append(TmcCourseLink.MICRO_WEBSITE);
        }
        url.append("/" + courseId);
        url.append("/" + parentId);
        url.append("/" + scoId);

        url.append("/" + materialId);

        return url.toString();

    }

    /***
     * 判断来源是否为任务回顾页面
     * @param detail_fragment
     * @return
     */
    public static boolean isDetalFragment(String detail_fragment) {
        // A null source gives false instead of throwing.
        return detail_fragment != null ? detail_fragment.equals(TmcConstants.ACTIVITY_REVIEW) : false;
    }

    /**
     * 判断此门课程是否已经完成-----用做复习
     */
    public static boolean isCompleteAllCourse(TimeMicroCourse microCourse) {
        // An empty item list counts as complete because 0 equals the size. Every item's status
        // must be non-null, and only an exact "COMPLETED" counts.
        int num = 0;
        boolean isFinish = false;
        for (TmcCourseSco tmcCourseSco : microCourse.getCourseItems()) {
            if (tmcCourseSco.getCompletedStatus().equals(TmcCourseStatus.COMPLETED.name())) {  //已完成的
                num++;
            }
        }
        if (num == microCourse.getCourseItems().size()) {
            isFinish = true;
        }
        return isFinish;

    }

 }
