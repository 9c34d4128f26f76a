/*
 * Static helpers for the training-activity screens. They map activity and vote type codes to
 * display strings and icons, and build hash-routed mobile web URLs from the server name and
 * session held in SdkContext. They also check whether a user is in a comma-separated manager list,
 * format durations, and send an ActivityInfo to the detail, web view, group chat or review screen
 * according to its status. The photo helpers work in pairs: the path list returned by openCamera
 * is later handed to exitCamera for request code 100, and the gallery launched by openSystemAlbum
 * returns an intent that exitLocalAlbum unpacks for request code 200.
 */
package com.galmetra.android.defaults.tam.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.tam.ctrl.TamSignDetailsAdapter;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.enums.ActivityState;
import com.galmetra.android.defaults.tam.model.enums.ActivityVoteType;
import com.galmetra.android.defaults.tam.view.TamActionReviewActivity;
import com.galmetra.android.defaults.tam.view.TamActivityDetailActivity;
import com.galmetra.android.defaults.tam.view.TamLocalGalleryActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.communal.QaAndWbCommunal;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.SdkContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tam的工具类
 *
 */
public class TamUtil {
    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private TamUtil() {

    }

    /**
     * 获取各个微行为名称
     */
    public static Map<String, String> getMicroActionsName() {
        // A new map is built on each call, so callers may change the result freely. Keys are the
        // raw type codes such as "SIGN_IN", and values are the string resources fetched at call
        // time.
        Map<String, String> actionName = new HashMap<String, String>();
        actionName.put("SIGN_IN", ResourcesUtils.getString(R.string.sign_in));
        actionName.put("QUICK_VOTE", ResourcesUtils.getString(R.string.quick_vote));
        actionName.put("MICRO_COURSE", ResourcesUtils.getString(R.string.micro_course));
        actionName.put("QUESTIONNAIRE", ResourcesUtils.getString(R.string.questionnaire));
        actionName.put("MICRO_WEBSITE", ResourcesUtils.getString(R.string.micro_website));
        actionName.put("EVALUATION", ResourcesUtils.getString(R.string.evaluation));
        actionName.put("EXAM", ResourcesUtils.getString(R.string.exam));
        actionName.put("PUBLIC_NOTICE", ResourcesUtils.getString(R.string.public_notice));
        return actionName;
    }

    /**
     * Keys are ActivityVoteType constant names, so callers look up with vote.name(). Vote types
     * without an entry get null from get.
     */
    public static Map<String, String> getQuickVoteTypeName() {
        Map<String, String> actionName = new HashMap<String, String>();
        actionName.put(ActivityVoteType.TRUE_OR_FALSE.name(), ResourcesUtils
                .getString(R.string.tam_vote_true_or_false));
        actionName.put(ActivityVoteType.SINGLE_3_SELECT_1.name(), ResourcesUtils
                .getString(R.string.tam_vote_single_3_select_1));
        actionName.put(ActivityVoteType.SINGLE_4_SELECT_1.name(), ResourcesUtils
                .getString(R.string.tam_vote_single_4_select_1));
        actionName.put(ActivityVoteType.MULTIPLE_ITEMS_5.name(), ResourcesUtils
                .getString(R.string.tam_vote_multiple_items_5));
        actionName.put(ActivityVoteType.MULTIPLE_ITEMS_6.name(), ResourcesUtils
                .getString(R.string.tam_vote_multiple_items_6));
        actionName.put(ActivityVoteType.MULTIPLE_ITEMS_7.name(), ResourcesUtils
                .getString(R.string.tam_vote_multiple_items_7));
        return actionName;
    }

    /**
     * 获取微活动链接的方法
     *
     * @param activityType 活动类型
     * @param params       参数（活动ID，资源ID，活动资源ID）
     * @return 链接URL
     */
    public static String getMircoActivityLink(String activityType, String... params) {
        // params[0] is required, and a call with no params throws ArrayIndexOutOfBoundsException.
        // A missing material id or act-mat id defaults to an empty string.
        String activityId = params[0];
        String materialId = "";
        String actMatId = "";
        if (params.length > 1) {
            materialId = params[1];
        }
        if (params.length > 2) {
            actMatId = params[2];
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://");
        urlBuilder.append(SdkContext.openServerName);
        urlBuilder.append("/mobile/html/mobile/trainActivity.index.do?eln_session_id=");
        urlBuilder.append(SdkContext.attributes.get("session_"));
        urlBuilder.append("#");
        // activityType must not be null, because equals is called on it. Types with no branch,
        // SIGN_IN included, fall through to /activity_detail.
        if (activityType.equals("QUICK_VOTE")) {
            urlBuilder.append("/quick_vote");
        } else if (activityType.equals("EVALUATION")) {
            urlBuilder.append("/common");
            urlBuilder.append("/tiny_evaluate");
        } else if (activityType.equals("EXAM")) {
            urlBuilder.append("/common");
            urlBuilder.append("/tiny_exam");
        } else if (activityType.equals("MICRO_COURSE")) {
            urlBuilder.append("/tiny_course");
        } else if (activityType.equals("MICRO_WEBSITE")) {
            urlBuilder.append("/website/micro_website");
        } else if (activityType.equals("QUESTIONNAIRE")) {
            urlBuilder.append("/common");
            urlBuilder.append("/tiny_survey");
        } else if (activityType.equals("MICRO_SITE_SET")) {
            urlBuilder.append("/website/micro_site_set");
        } else if (activityType.equals("PUBLIC_NOTICE")) {
            urlBuilder.append("/notice");
        } else {
            urlBuilder.append("/activity_detail");
        }

        // The material segment is added only when it is non-blank, but the act-mat segment is
        // always added. For example, ("QUICK_VOTE","A1") skips the blank material, appends "/A1",
        // then appends "/" with an empty id, giving "#/quick_vote/A1/".
        if (!StringUtils.isBlank(materialId)) {
            urlBuilder.append("/" + materialId);
        }
        urlBuilder.append("/" + activityId);
        urlBuilder.append("/" + actMatId);
        return urlBuilder.toString();
    }

    /**
     * 获取微活动管理页面链接的方法
     *
     * @param activityType 活动类型
     * @param activityId   活动ID
     * @return 链接URL
     */
    public static String getActionManageLink(String activityType, String activityId) {
        // The base URL is the same as in getMircoActivityLink, but the routes lead to list pages.
        // MICRO_COURSE and MICRO_WEBSITE append nothing, so their result ends in "#/" followed by
        // the activity id.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://");
        urlBuilder.append(SdkContext.openServerName);
        urlBuilder.append("/mobile/html/mobile/trainActivity.index.do?eln_session_id=");
        urlBuilder.append(SdkContext.attributes.get("session_"));
        urlBuilder.append("#");
        if (activityType.equals("QUICK_VOTE")) {
            urlBuilder.append("/quick_vote_list");
        } else if (activityType.equals("EVALUATION")) {
            urlBuilder.append("/tiny_material_list/tiny_evaluate");
        } else if (activityType.equals("EXAM")) {
            urlBuilder.append("/tiny_material_list/tiny_exam");
        } else if (activityType.equals("MICRO_COURSE")) {
            urlBuilder.append("");
        } else if (activityType.equals("MICRO_WEBSITE")) {
            urlBuilder.append("");
        } else if (activityType.equals("QUESTIONNAIRE")) {
            urlBuilder.append("/tiny_material_list/tiny_survey");
        } else {
            urlBuilder.append("/activity_detail");
        }
        urlBuilder.append("/" + activityId);
        return urlBuilder.toString();
    }

    /**
     * 获取微活动统计结果页面链接的方法
     *
     * @param activityType 活动类型
     * @param activityId   活动ID
     * @return 链接URL
     */
    public static String getActionResultLink(String activityType, String activityId, String materialId, String actMatId,
            String materialName) {
        // The segments always follow the order material, activity, act-mat. For example,
        // ("EXAM","A","M","AM","Quiz") yields "#/tiny_material_result/tiny_exam/M/A/AM/Quiz". A
        // null argument becomes the text "null" through string concatenation.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://");
        urlBuilder.append(SdkContext.openServerName);
        urlBuilder.append("/mobile/html/mobile/trainActivity.index.do?eln_session_id=");
        urlBuilder.append(SdkContext.attributes.get("session_"));
        urlBuilder.append("#");
        if (activityType.equals("QUICK_VOTE")) {
            urlBuilder.append("/tiny_material_result/quick_vote");
        } else if (activityType.equals("EVALUATION")) {
            urlBuilder.append("/tiny_material_result/tiny_evaluate");
        } else if (activityType.equals("EXAM")) {
            urlBuilder.append("/tiny_material_result/tiny_exam");
        } else if (activityType.equals("MICRO_COURSE")) {
            urlBuilder.append("/tiny_course");
        } else if (activityType.equals("MICRO_WEBSITE")) {
            urlBuilder.append("website/micro_website");
        } else if (activityType.equals("QUESTIONNAIRE")) {
            urlBuilder.append("/tiny_material_result/tiny_survey");
        } else {
            urlBuilder.append("/activity_detail");
        }
        urlBuilder.append("/" + materialId);
        urlBuilder.append("/" + activityId);
        urlBuilder.append("/" + actMatId);

        // Only the questionnaire, exam and evaluation result routes take the material name as a
        // final segment. It is appended exactly as given.
        if (activityType.equals("QUESTIONNAIRE") || activityType.equals("EXAM") || activityType.equals("EVALUATION")) {
            urlBuilder.append("/" + materialName);
        }
        return urlBuilder.toString();
    }

    /**
     * 获取更新sessionId后的链接Url
     *
     * @param url 当前链接
     * @return 更新后sessionId的链接Url
     */
    public static String getLinkWithCurrentSession(String url) {
        // Everything between "eln_session_id=" and the first '#' is swapped for the current
        // session, so a stored link keeps working after the session changes. This relies on the
        // '#' coming after the session key, as it does in the URLs built above. A null or blank
        // url is returned unchanged.
        if (!StringUtils.isBlank(url)) {
            String sessionKey = "eln_session_id=";
            if (url.contains(sessionKey)) {
                int startIndex = url.indexOf(sessionKey) + sessionKey.length();
                int endIndex = url.indexOf("#");
                String session = url.substring(startIndex, endIndex);
                // String.replace swaps every occurrence of the old session text anywhere in the
                // URL, not only the query value.
                url = url.replace(session, SdkContext.attributes.get("session_").toString());
            }
        }

        return url;
    }

    /**
     * 是否存在批量提交项
     */
    public static boolean isExecution(TamSignDetailsAdapter detailsAdapter) {
        // The result is true only when the adapter's batch-submit list is non-null and has at
        // least one entry.
        boolean flag = false;
        if (detailsAdapter.getBatchSubmitList() == null || detailsAdapter.getBatchSubmitList().size() == 0)
            flag = false;
        else
            flag = true;
        return flag;
    }

    /**
     * managerIds is split on commas, and each piece is compared with equals, so matching is exact,
     * case-sensitive and untrimmed. For example, "u1, u2" does not match "u2" because of the
     * leading space, while ("a,b,c","b") returns true at the second piece. A blank value on either
     * side returns false.
     */
    public static boolean isManager(String managerIds, String userId) {
        boolean result = false;
        if (StringUtils.isBlank(managerIds) || StringUtils.isBlank(userId)) {
            return false;
        } else {
            String[] managerIdList = managerIds.split(",");
            for (int i = 0; i < managerIdList.length; i++) {
                if (userId.equals(managerIdList[i]))
                    return true;
            }
        }
        return result;
    }

    /**
     * 是否当前用户是管理员
     * @param managerIds 管理员id字符串
     */
    public static boolean isCurrentUserMagaer(String managerIds) {
        // The check uses the id from ApplicationContext.getUserId() in place of a caller-supplied
        // user.
        return isManager(managerIds,ApplicationContext.getUserId());
    }

    public static int getExtensionTime(LaunchSignInfo signInfo) {
        // The span is given in whole minutes, truncated, and Math.abs makes the order of the two
        // times irrelevant. For example, a 90 000 ms span gives 90 000 / 1000 / 60 = 1. Both dates
        // must be non-null.
        long endTime = signInfo.getEndTime().getTime();
        long startTime = signInfo.getStartTime().getTime();
        int extensionTime = (int) (Math.abs(endTime - startTime) / 1000 / 60);
        return extensionTime;
    }

    /**
     * Elapsed time is returned as hh:mm:ss. A null date, or an end before the start, gives
     * "00:00:00".
     */
    public static String getUseTime(Date start, Date end) {
        String s = "";
        if (start == null || end == null) {
            s = "00:00:00";
        } else {
            long t = end.getTime() - start.getTime();
            if (t < 0) {
                s = "00:00:00";
            } else if (t >= 0 && t < 1000 * 60 * 60) {
                // Under one hour the hour part is the fixed "00", and getTime supplies the minutes
                // and seconds.
                s = "00:" + getTime(t);
            } else {
                // Hours come from integer division and are zero-padded only below 10, so spans of
                // 100 hours or more print three digits. For example, t = 3 725 000 ms gives hh =
                // 1, so "01:" is followed by getTime of the full span.
                Long hh = t / (1000 * 60 * 60);
                String hour = "";
                if (hh < 10) {
                    hour = "0" + hh;
                } else {
                    hour = hh + "";
                }
                s = hour + ":" + getTime(t);
            }
        }
        return s;
    }

    /**
     * The span is read as an instant that many milliseconds after the epoch, and only its minute
     * and second fields are printed, in the default time zone. A new formatter is created on every
     * call.
     */
    private static String getTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * A null or unknown type leaves the ImageView unchanged. Comparing from the literal side
     * avoids dereferencing sourceType. MICRO_SITE_SET shares the website icon.
     */
    public static void setActionIconByType(String sourceType, ImageView icon) {
        if ("SIGN_IN".equals(sourceType)) {
            icon.setImageResource(R.drawable.tam_action_sign);
        } else if ("QUICK_VOTE".equals(sourceType)) {
            icon.setImageResource(R.drawable.tam_action_vote);
        } else if ("MICRO_COURSE".equals(sourceType)) {
            icon.setImageResource(R.drawable.tam_action_tiny_course);
        } else if ("QUESTIONNAIRE".equals(sourceType)) {
            icon.setImageResource(R.drawable.tam_action_survey);
        } else if ("MICRO_WEBSITE".equals(sourceType)) {
            icon.setImageResource(R.drawable.tam_action_website);
        } else if ("EVALUATION".equals(sourceType)) {
            icon.setImageResource(R.drawable.tam_action_evaluate);
        } else if ("EXAM".equals(sourceType)) {
            icon.setImageResource(R.drawable.tam_action_exam);
        } else if ("MICRO_SITE_SET".equals(sourceType)) {
            icon.setImageResource(R.drawable.tam_action_website);
        } else if ("PUBLIC_NOTICE".equals(sourceType)) {
            icon.setImageResource(R.drawable.tam_action_public_notice);
        }
    }

    /**
     * 活动根据状态跳转到不同页面
     *
     * @param activityInfo 活动Infor
     * @param activity     跳转的起始activity
     */
    public static void openActivityByState(ActivityInfo activityInfo, Activity activity) {
        // 活动状态
        String activityStatus = activityInfo.getStatus();

        // The status string is matched against ActivityState names. A status that matches none of
        // the branches starts no screen at all.
        if (ActivityState.ENROLL.name().equals(activityStatus) || ActivityState.APPROVAL.name().equals(activityStatus)
                || ActivityState.NOTPASS.name().equals(activityStatus)
                || ActivityState.ENROLL_FINISHED.name().equals(activityStatus)) {// 报名、审核中、未通过、报名截止的活动跳转到活动详情

            Intent intent = new Intent(activity, TamActivityDetailActivity.class);
            intent.putExtra("activityId", activityInfo.getActivityId());
            activity.startActivity(intent);

        } else if (ActivityState.NOT_START.name().equals(activityStatus) || ActivityState.STOP.name().equals(activityStatus)) {
            // 未开始,已暂停
            if (activityInfo.getMircoSet() != null && activityInfo.getMircoSet()) {
                // 微站跳转
                String url = TamUtil.getMircoActivityLink("MICRO_SITE_SET", activityInfo.getActivityId(),
                        activityInfo.getMaterialId(), activityInfo.getActMatId());
                // Micro-site activities are routed with the MICRO_SITE_SET type and opened in the
                // web view under the "web_url" extra. getMircoSet() is checked for null before it
                // is unboxed.
                Intent intent = new Intent(activity, TamWebViewActivity.class);
                intent.putExtra("web_url", url);
                activity.startActivity(intent);
            } else {
                // 一般活动跳转
                Intent intent = new Intent(activity, TamActivityDetailActivity.class);
                intent.putExtra("activityId", activityInfo.getActivityId());
                activity.startActivity(intent);
            }

        } else if (ActivityState.IN_PROGRESS.name().equals(activityStatus) || ActivityState.FINISHED.name().equals(activityStatus)) {
            // 进行中,已经结束

            // 跳转到群聊
            EimDao eimDao = new EimDao();
            // The locally stored chat group is looked up by the activity's group id. When none
            // exists, a group is built from the activity and message 29 is sent through
            // SocketManager before the chat is opened.
            EimGroup actionGroup = eimDao.getGroupById(activityInfo.getGroupId());
            if (actionGroup == null) {
                actionGroup = new EimGroup(activityInfo);
                SocketManager.instance().sendMessage(29, null);
            }
            // The chat is opened with TamMainActivity as the previous-screen marker, together with
            // the activity and the group found or built above.
            EimUtil.openMessageActivity(activity, PreviousType.TamMainActivity.toString(), activityInfo, actionGroup);

        } else if (ActivityState.CLOSE.name().equals(activityStatus)) {
            // 关闭,跳转到点评
            Intent intent = new Intent(activity, TamActionReviewActivity.class);
            // The review screen receives the id, group id, name and micro-site flag, and normal
            // chat is always switched on.
            intent.putExtra("activityId", activityInfo.getActivityId());
            intent.putExtra("activity_group_id", activityInfo.getGroupId());
            intent.putExtra("activityName", activityInfo.getActivityName());
            intent.putExtra("mircoSet", activityInfo.getMircoSet());
            intent.putExtra("normalChatEnable", true);
            activity.startActivity(intent);
        }
    }

    public static List<String> openCamera(Activity activity) {
        // A new list is returned holding only the target path. The capture intent writes the
        // picture to that file and does not return its location, so the caller must keep this list
        // and pass it to exitCamera when request code 100 comes back.
        List<String> cameraPicList = new ArrayList<String>();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = QaAndWbCommunal.generateFile();
        cameraPicList.clear();
        cameraPicList.add(file.getPath());

        // The camera app is told to save the image at this file Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, 100);
        return cameraPicList;
    }

    public static void exitCamera(List<String> cameraPicList, ArrayList<String> cameraImgPathList,
            ArrayList<String> gridImgPathList) {
        // Only paths whose file exists are added, so a capture that left no file adds nothing.
        // Paths already present are skipped, and both target lists are changed in place.
        for (int i = 0; i < cameraPicList.size(); i++) {
            File file = new File(cameraPicList.get(i));
            if (file.exists()) {
                if (!cameraImgPathList.contains(cameraPicList.get(i))) {
                    cameraImgPathList.add(cameraPicList.get(i));
                }

                if (!gridImgPathList.contains(cameraPicList.get(i))) {
                    gridImgPathList.add(cameraPicList.get(i));
                }
            }
        }
    }

    public static void openSystemAlbum(Activity activity, ArrayList<String> cameraImgPathList,
            ArrayList<String> photoImgPathList) {
        Intent intent = new Intent();

        // The current camera and gallery selections are passed to the gallery screen. Its result
        // comes back under request code 200 for exitLocalAlbum to read.
        intent.putStringArrayListExtra("camera_img_path_list", cameraImgPathList);
        intent.putStringArrayListExtra("photo_img_path_list", photoImgPathList);
        intent.setClass(activity, TamLocalGalleryActivity.class);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * The varargs are read by position: list[0] holds gallery photo paths, list[1] holds camera
     * paths, and list[2] is the combined grid list. At least three arguments must be passed.
     */
    public static void exitLocalAlbum(Intent data, ArrayList<String>... list) {
        ArrayList<String> photoDataList = data.getStringArrayListExtra("photo_img_path_list");
        ArrayList<String> cameraDataList = data.getStringArrayListExtra("camera_img_path_list");

        // A null photo or camera list is skipped instead of being refilled from the result intent.
        if (list[0] != null) {
            list[0].clear();
            list[0].addAll(photoDataList);
        }
        if (list[1] != null) {
            list[1].clear();
            list[1].addAll(cameraDataList);
        }

        // The grid list is rebuilt with camera images first and then gallery photos. For example,
        // camera [c1] with photos [p1,p2] gives [c1,p1,p2].
        list[2].clear();
        list[2].addAll(list[1]);
        list[2].addAll(list[0]);
    }
}
