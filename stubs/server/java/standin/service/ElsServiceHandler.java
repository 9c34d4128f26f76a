/*
 * Part of the open-platform server stand-in: the course service (ElsService).
 * Tables: els_course, els_sco, els_category, els_user_course (a user's selected course and study record), els_apply; files in stored_file.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Call;
import standin.Fault;

public class ElsServiceHandler {

    /** getCourseRate(): the corp's completion rate (percent) */
    public Object getCourseRate(Call c) {
        return HomeServiceHandler.corp(c).get("courseRate");
    }

    /** getLastStudyCourses(num): the session user's courses (els_user_course) by last study time, newest first, at most num */
    public Object getLastStudyCourses(Call c) {
        String userId = c.user().get("userId").getAsString();
        java.util.List<JsonObject> studied = new java.util.ArrayList<JsonObject>();
        for (JsonObject uc : c.db.table("els_user_course"))
            if (userId.equals(uc.get("userId").getAsString()) && uc.has("lastStudyTime")) studied.add(uc);
        studied.sort((a, b) -> Long.compare(b.get("lastStudyTime").getAsLong(), a.get("lastStudyTime").getAsLong()));
        JsonArray courses = new JsonArray();
        for (JsonObject uc : studied) {
            JsonObject course = c.db.find("els_course", "id", uc.get("courseId").getAsString());
            if (course != null && courses.size() < c.args.get(0).getAsInt()) courses.add(mobile(c, course, uc));
        }
        return courses;
    }

    /** selectCourse(courseId, activityStartTime, activityEndTime): the user's new study record (first step, rate 0) */
    public Object selectCourse(Call c) {
        JsonObject k = course(c, c.str(0)), rec = record(c, c.str(0));
        if (rec == null) {
            if (!k.get("open").getAsBoolean() || !purview(c, k)) throw new Fault("els.course.closed", "该课程不可选");
            JsonObject apply = c.db.find("els_apply", "userId", uid(c), "courseId", c.str(0));
            if (k.get("needApproval").getAsBoolean() && (apply == null || !"PASSED".equals(apply.get("applyStatus").getAsString())))
                throw new Fault("els.course.need.approval", "该课程需要审批");
            rec = new JsonObject();
            rec.addProperty("userId", uid(c));
            rec.addProperty("courseId", c.str(0));
            rec.addProperty("currentStep", k.get("allSteps").getAsString().split(",")[0]);
            rec.addProperty("studyRate", 0);
            rec.addProperty("studyTime", 0);
            rec.add("minStudyTime", k.get("minStudyTime"));
            rec.addProperty("userFinish", false);
            rec.addProperty("lastModifyTime", System.currentTimeMillis());
            rec.add("planStartTime", c.args.get(1));
            rec.add("planEndTime", c.args.get(2));
            rec.add("scoStudyRecordList", new JsonArray());
            c.db.table("els_user_course").add(rec);
        }
        JsonObject r = studyRecord(rec, false);
        r.add("courseName", k.get("courseTitle"));
        return r;
    }

    /** removeSelectedCourse(courseId): drops the user's study record; false if the course was not selected */
    public Object removeSelectedCourse(Call c) {
        return c.db.table("els_user_course").remove(record(c, c.str(0)));
    }

    /** getElsScoList(courseId): the course's scos in show order */
    public Object getElsScoList(Call c) {
        course(c, c.str(0));
        List<JsonObject> scos = new ArrayList<JsonObject>();
        for (JsonObject s : c.db.table("els_sco"))
            if (c.str(0).equals(s.get("courseId").getAsString())) scos.add(s);
        scos.sort(Comparator.comparingDouble(s -> s.get("showOrder").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject s : scos) {
            JsonObject o = copy(s, "scoId", "courseId", "scoName", "minStudyTime", "showOrder");
            o.addProperty("videoUrl", file(c, s, "videoFile"));
            o.addProperty("lectureUrl", file(c, s, "lectureFile"));
            o.addProperty("isChapter", false);
            list.add(o);
        }
        return list;
    }

    /** hasPurview(courseId): a course with a purview list is open only to the users in it */
    public Object hasPurview(Call c) {
        return purview(c, course(c, c.str(0)));
    }

    /** getCourseById(courseId): the course with the user's apply status */
    public Object getCourseById(Call c) {
        return info(c, course(c, c.str(0)));
    }

    /** syncCourseV2(localCourses): the user's selected courses the phone lacks (add), has (update, newest modify time kept) and has but are no longer selected (delete) */
    public Object syncCourseV2(Call c) {
        Map<String, JsonObject> local = new HashMap<String, JsonObject>();
        for (JsonElement e : c.args.get(0).getAsJsonArray()) local.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        JsonArray add = new JsonArray(), update = new JsonArray(), delete = new JsonArray();
        for (JsonObject rec : records(c)) {
            JsonObject m = mobile(c, course(c, rec.get("courseId").getAsString()), rec), l = local.remove(rec.get("courseId").getAsString());
            if (l == null) add.add(m);
            else {
                if (l.has("lastModifyTime") && l.get("lastModifyTime").getAsLong() > m.get("lastModifyTime").getAsLong()) m.add("lastModifyTime", l.get("lastModifyTime"));
                update.add(m);
            }
        }
        for (JsonObject l : local.values()) delete.add(l);
        JsonObject result = new JsonObject();
        result.add("addList", add);
        result.add("updateList", update);
        result.add("deleteList", delete);
        return result;
    }

    /**
     * syncForApp(records, checkStudyRate, needSyncSco, isMinOrder): merges the phone's records of selected courses into the server's
     * (the further step, the higher rate, time and score; sco records likewise when needSyncSco). With checkStudyRate (one course's
     * sync) a course studied to 100% moves on from COURSE_COURSE_STUDY and the answer is the uploaded courses' records; without it
     * (the full sync) the answer is every selected course's record. isMinOrder does not change the answer here.
     */
    public Object syncForApp(Call c) {
        boolean checkRate = c.args.get(1).getAsBoolean(), withSco = c.args.get(2).getAsBoolean();
        JsonArray answer = new JsonArray();
        for (JsonElement e : c.args.get(0).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject(), rec = record(c, r.get("courseId").getAsString());
            if (rec == null) continue;
            JsonObject k = course(c, rec.get("courseId").getAsString());
            List<String> steps = Arrays.asList(k.get("allSteps").getAsString().split(","));
            if (r.has("currentStep") && steps.indexOf(r.get("currentStep").getAsString()) > steps.indexOf(rec.get("currentStep").getAsString()))
                rec.add("currentStep", r.get("currentStep"));
            for (String f : new String[]{"studyRate", "studyTime", "score", "lastStudyTime"}) max(rec, r, f);
            if (withSco && r.has("scoStudyRecordList") && r.get("scoStudyRecordList").isJsonArray())
                for (JsonElement se : r.getAsJsonArray("scoStudyRecordList")) {
                    JsonObject s = se.getAsJsonObject(), mine = null;
                    for (JsonElement me : rec.getAsJsonArray("scoStudyRecordList"))
                        if (me.getAsJsonObject().get("scoId").getAsString().equals(s.get("scoId").getAsString())) mine = me.getAsJsonObject();
                    if (mine == null) rec.getAsJsonArray("scoStudyRecordList").add(mine = copy(s, "scoId", "courseId", "userId"));
                    for (String f : new String[]{"currentPosition", "totalTime", "studyRate"}) max(mine, s, f);
                    mine.addProperty("studyComplete", mine.has("studyComplete") && mine.get("studyComplete").getAsBoolean()
                            || s.has("studyComplete") && !s.get("studyComplete").isJsonNull() && s.get("studyComplete").getAsBoolean());
                }
            if (checkRate && rec.get("studyRate").getAsFloat() >= 100 && "COURSE_COURSE_STUDY".equals(rec.get("currentStep").getAsString()))
                stepDone(k, rec, "COURSE_COURSE_STUDY");
            if (rec.has("score") && !rec.get("score").isJsonNull() && rec.get("score").getAsDouble() >= k.get("score").getAsDouble())
                rec.addProperty("userFinish", true);
            rec.addProperty("lastModifyTime", System.currentTimeMillis());
            if (checkRate) answer.add(studyRecord(scos(c, rec), withSco));
        }
        if (!checkRate) for (JsonObject rec : records(c)) answer.add(studyRecord(scos(c, rec), withSco));
        return answer;
    }

    /** compleCourse(courseId): a course studied outside the app (KUAIKE) is complete: rate 100 and its study step done */
    public Object compleCourse(Call c) {
        JsonObject rec = record(c, c.str(0));
        if (rec == null) return false;
        rec.addProperty("studyRate", 100);
        rec.addProperty("lastStudyTime", System.currentTimeMillis());
        if ("COURSE_COURSE_STUDY".equals(rec.get("currentStep").getAsString())) stepDone(course(c, c.str(0)), rec, "COURSE_COURSE_STUDY");
        return true;
    }

    /** the course of the user's corp, or a fault */
    static JsonObject course(Call c, String id) {
        JsonObject k = id == null ? null : c.db.find("els_course", "id", id, "corpCode", c.user().get("corpCode").getAsString());
        if (k == null) throw new Fault("els.course.not.exists", "课程不存在");
        return k;
    }

    static String uid(Call c) {
        return c.user().get("userId").getAsString();
    }

    /** the user's study record of a course (table els_user_course), null when not selected */
    static JsonObject record(Call c, String courseId) {
        return c.db.find("els_user_course", "userId", uid(c), "courseId", courseId);
    }

    static List<JsonObject> records(Call c) {
        List<JsonObject> recs = new ArrayList<JsonObject>();
        for (JsonObject r : c.db.table("els_user_course"))
            if (uid(c).equals(r.get("userId").getAsString()) && r.has("currentStep")) recs.add(r);
        return recs;
    }

    static boolean purview(Call c, JsonObject k) {
        return !k.has("purview") || k.getAsJsonArray("purview").contains(new JsonPrimitive(uid(c)));
    }

    /** the address of a file the stand-in serves (stored_file), from the row's field naming it */
    static String file(Call c, JsonObject row, String field) {
        return row.has(field) ? c.db.url + "/file/" + row.get(field).getAsString() : null;
    }

    /** the course as ElsCourseInfo/ElsCourse: its fields, category name, file addresses and the user's apply status */
    static JsonObject info(Call c, JsonObject k) {
        JsonObject o = copy(k, "id", "courseTitle", "courseType", "teacher", "score", "coursePeriod", "avgPoint", "minStudyTime", "courseStandard",
                "stepToGetScore", "openDsc", "needApproval", "allSteps", "courseModifyType", "templateId", "lastModifyTime",
                "objectives", "outline", "orientObj", "teacherIntroduction", "meaning");
        JsonObject cat = c.db.find("els_category", "categoryId", k.get("categoryId").getAsString());
        o.add("categoryName", cat.get("categoryName"));
        o.addProperty("coverPath", file(c, k, "cover"));
        o.addProperty("accessUrl", file(c, k, "accessFile"));
        o.addProperty("videoUrl", file(c, k, "videoFile"));
        JsonObject apply = c.db.find("els_apply", "userId", uid(c), "courseId", k.get("id").getAsString());
        if (apply != null) o.add("applyStatus", apply.get("applyStatus"));
        o.addProperty("isChooseCourse", record(c, k.get("id").getAsString()) != null);
        return o;
    }

    /** the course as the phone keeps it (ElsMobileCourseInfo) with the user's step, rate and finish flag */
    static JsonObject mobile(Call c, JsonObject k, JsonObject rec) {
        JsonObject o = info(c, k);
        o.add("categoryId", k.get("categoryId"));
        o.add("courseCode", k.get("courseCode"));
        o.add("tagName", k.get("tagName"));
        o.add("corpCode", k.get("corpCode"));
        o.add("studyType", k.get("courseType"));
        o.add("currentStep", rec.get("currentStep"));
        o.addProperty("currentStepRate", rec.get("studyRate").getAsString());
        o.add("userFinish", rec.get("userFinish"));
        o.addProperty("lastModifyTime", Math.max(k.get("lastModifyTime").getAsLong(), rec.get("lastModifyTime").getAsLong()));
        return o;
    }

    /** the record with a sco record for each of the course's scos (a sco not studied yet: position 0, not complete) */
    static JsonObject scos(Call c, JsonObject rec) {
        JsonArray list = rec.getAsJsonArray("scoStudyRecordList");
        for (JsonObject s : c.db.table("els_sco")) {
            if (!s.get("courseId").getAsString().equals(rec.get("courseId").getAsString())) continue;
            boolean has = false;
            for (JsonElement e : list) has |= e.getAsJsonObject().get("scoId").getAsString().equals(s.get("scoId").getAsString());
            if (has) continue;
            JsonObject r = copy(s, "scoId", "courseId");
            r.add("userId", rec.get("userId"));
            r.addProperty("currentPosition", 0);
            r.addProperty("totalTime", 0);
            r.addProperty("studyComplete", false);
            r.addProperty("studyRate", 0);
            list.add(r);
        }
        return rec;
    }

    /** the record as ElsMobileCourseStudyRecord / ElsCourseStudyRecord */
    static JsonObject studyRecord(JsonObject rec, boolean withSco) {
        JsonObject r = copy(rec, "courseId", "userId", "currentStep", "studyRate", "studyTime", "minStudyTime", "score", "lastStudyTime");
        r.add("scoStudyRecordList", withSco ? rec.get("scoStudyRecordList").deepCopy() : new JsonArray());
        return r;
    }

    /** a step of the record is done: it moves to the next step of the course, and gets the score when the step earns it */
    static void stepDone(JsonObject k, JsonObject rec, String step) {
        List<String> steps = Arrays.asList(k.get("allSteps").getAsString().split(","));
        int i = steps.indexOf(step);
        if (i >= 0 && i + 1 < steps.size() && step.equals(rec.get("currentStep").getAsString())) rec.addProperty("currentStep", steps.get(i + 1));
        if (step.equals(k.get("stepToGetScore").getAsString())) {
            rec.add("score", k.get("score"));
            rec.addProperty("userFinish", true);
        }
        rec.addProperty("lastModifyTime", System.currentTimeMillis());
    }

    static JsonObject copy(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) if (from.has(f)) o.add(f, from.get(f));
        return o;
    }

    private static void max(JsonObject to, JsonObject from, String f) {
        if (from.has(f) && !from.get(f).isJsonNull() && (!to.has(f) || to.get(f).isJsonNull() || from.get(f).getAsDouble() > to.get(f).getAsDouble()))
            to.add(f, from.get(f));
    }
}
