/*
 * Part of the open-platform server stand-in: the course centre service (TmcService).
 * Micro-courses (tmc_course: parents of items, a locked parent's unlock credit), the user's
 * selections (tmc_user_course: unlocked parents, done items), votes (tmc_praise), credit (user.integral).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.Call;
import standin.Fault;

/**
 * Answers the course centre calls from the in-memory tables in c.db, seeing only the courses whose
 * corpCode matches the session user's. Each user and course share at most one tmc_user_course row,
 * which holds the list of unlocked parent ids and a done map from item id to finish time. The
 * state method derives each parent's status from that row: LOCKED if not unlocked, COMPLETED if
 * every child is in done, otherwise ONGOING. The current method then picks the first ONGOING
 * parent, or else the last COMPLETED one, and brief builds the list view from these. Selecting a
 * course unlocks its first two parents and marks every item of the first parent done. Unlocking a
 * parent subtracts its unlockCredit, rounded, from user.integral. A course vote replaces the
 * user's earlier vote on it. The page method cuts one page from the full list: pageNo 2 with
 * pageSize 10 returns rows 10 to 19, and the total stays the count of all rows.
 */
public class TmcServiceHandler {

    /** listMyTodayTasks(): the session user's tasks of today but those done (a submitted exam, an answered survey, a finished micro-course) */
    public Object listMyTodayTasks(Call c) {
        String userId = c.user().get("userId").getAsString();
        JsonArray tasks = new JsonArray();
        for (JsonObject t : c.db.table("today_task"))
            if (userId.equals(t.get("userId").getAsString()) && !done(c, t)) tasks.add(t);
        return tasks;
    }

    /** the user has done the task: submitted its exam, answered its survey or finished its micro-course */
    private static boolean done(Call c, JsonObject t) {
        String userId = c.user().get("userId").getAsString();
        if ("EXAM".equals(s(t, "type"))) return c.db.find("ems_result", "userId", userId, "examId", s(t, "examId"), "submitState", "SUBMIT") != null;
        if ("QUES".equals(s(t, "type"))) return c.db.find("qsm_answer", "userId", userId, "surveyId", s(t, "surveyId")) != null;
        return "MICRO".equals(s(t, "type")) && "FINISHED".equals(s(brief(c, course(c, s(t, "courseId"))), "courseStatus"));
    }

    /** listTmCourseByCondition(page, orderType): the corp's micro-courses, paged, each with the user's state (orderType: callers pass null) */
    public Object listTmCourseByCondition(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject course : courses(c)) rows.add(brief(c, course));
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** listTmCourseByConditionNew(page, keyword, filter): courses whose title, tags or summary hold the keyword (filter: callers pass ALL) */
    public Object listTmCourseByConditionNew(Call c) {
        String key = c.str(1) == null ? "" : c.str(1).trim().toLowerCase();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject course : courses(c))
            if ((s(course, "courseTitle") + "," + s(course, "tagName") + "," + s(course, "summary")).toLowerCase().contains(key))
                rows.add(brief(c, course));
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** listAllMyTmCourse(page): the courses the user selected, paged */
    public Object listAllMyTmCourse(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject course : courses(c)) if (selection(c, course) != null) rows.add(brief(c, course));
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** selectMicroCourse(courseId, taskStartTime, taskEndTime): the user's selection (made once); the summary and the first day open at once */
    public Object selectMicroCourse(Call c) {
        JsonObject course = course(c, c.str(0)), sel = selection(c, course);
        if (sel == null) {
            sel = new JsonObject();
            sel.addProperty("id", "tuc" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            sel.addProperty("userId", c.user().get("userId").getAsString());
            sel.addProperty("courseId", s(course, "id"));
            sel.addProperty("courseName", s(course, "courseTitle"));
            sel.add("planStartTime", c.args.get(1));
            sel.add("planEndTime", c.args.get(2));
            JsonArray unlocked = new JsonArray();
            JsonObject done = new JsonObject();
            JsonArray parents = course.getAsJsonArray("items");
            for (int i = 0; i < parents.size() && i < 2; i++) unlocked.add(s(parents.get(i).getAsJsonObject(), "resourceId"));
            for (JsonElement item : parents.get(0).getAsJsonObject().getAsJsonArray("children"))
                done.addProperty(s(item.getAsJsonObject(), "resourceId"), System.currentTimeMillis());
            sel.add("unlocked", unlocked);
            sel.add("done", done);
            c.db.table("tmc_user_course").add(sel);
            course.addProperty("selectedCount", course.get("selectedCount").getAsLong() + 1);
        }
        JsonObject record = sel.deepCopy();
        record.remove("unlocked");
        record.remove("done");
        return record;
    }

    /** removeSelectedCourse(courseId): drops the user's selection; false if there was none */
    public Object removeSelectedCourse(Call c) {
        JsonObject course = course(c, c.str(0)), sel = selection(c, course);
        if (sel == null) return false;
        c.db.table("tmc_user_course").remove(sel);
        course.addProperty("selectedCount", course.get("selectedCount").getAsLong() - 1);
        return true;
    }

    /** findTmCourseByCourseId(courseId): the course with the items of its current parent (the first open one not completed, else the last open one) */
    public Object findTmCourseByCourseId(Call c) {
        JsonObject course = course(c, c.str(0)), sel = selected(c, course);
        JsonObject tmc = brief(c, course), current = current(course, sel);
        JsonArray items = new JsonArray();
        for (JsonElement e : current.getAsJsonArray("children")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("completedStatus", sel.getAsJsonObject("done").has(s(item, "resourceId")) ? "COMPLETED" : "INCOMPLETE");
            items.add(item);
        }
        tmc.addProperty("currentItemId", s(current, "resourceId"));
        tmc.add("courseItems", items);
        return tmc;
    }

    /** listNewVersionHistoryItems(courseId): every parent with its state (COMPLETED / ONGOING / LOCKED), its items and their state */
    public Object listNewVersionHistoryItems(Call c) {
        JsonObject course = course(c, c.str(0)), sel = selected(c, course);
        JsonObject done = sel.getAsJsonObject("done");
        JsonArray parents = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("items")) {
            JsonObject p = e.getAsJsonObject().deepCopy(), state = state(sel, p);
            for (Map.Entry<String, JsonElement> f : state.entrySet()) p.add(f.getKey(), f.getValue());
            p.addProperty("courseTitle", s(course, "courseTitle"));
            p.add("coverImgUrl", course.get("coverImgUrl"));
            for (JsonElement item : p.getAsJsonArray("children"))
                item.getAsJsonObject().addProperty("completedStatus", done.has(s(item.getAsJsonObject(), "resourceId")) ? "completed" : "INCOMPLETE");
            parents.add(p);
        }
        return parents;
    }

    /** unlockCourseItem(courseId, unlockCredit, parentTaskId): opens a locked parent for its credit: SUCCESS, FAILURE (credit too low, or none set), NO_NEED (already open) */
    public Object unlockCourseItem(Call c) {
        JsonObject course = course(c, c.str(0)), sel = selected(c, course), parent = null;
        for (JsonElement e : course.getAsJsonArray("items"))
            if (s(e.getAsJsonObject(), "resourceId").equals(c.str(2))) parent = e.getAsJsonObject();
        if (parent == null) throw new Fault("tmc.task.not.exists", "任务不存在");
        if (sel.getAsJsonArray("unlocked").contains(parent.get("resourceId"))) return "NO_NEED";
        JsonObject user = c.user();
        int credit = user.has("integral") ? user.get("integral").getAsInt() : 0;
        if (!parent.has("unlockCredit") || credit < parent.get("unlockCredit").getAsDouble()) return "FAILURE";
        user.addProperty("integral", credit - (int) Math.round(parent.get("unlockCredit").getAsDouble()));
        sel.getAsJsonArray("unlocked").add(parent.get("resourceId"));
        return "SUCCESS";
    }

    /** loadUserCurrentIntegral(): the user's credit */
    public Object loadUserCurrentIntegral(Call c) {
        JsonObject user = c.user();
        return user.has("integral") ? user.get("integral").getAsInt() : 0;
    }

    /** listHotTag(): the tags of the corp's courses, most learnt first (by the learners of the courses carrying them) */
    public Object listHotTag(Call c) {
        Map<String, Long> tags = new LinkedHashMap<String, Long>();
        for (JsonObject course : courses(c))
            for (String tag : s(course, "tagName").split(","))
                if (!tag.trim().isEmpty()) tags.put(tag.trim(), (tags.containsKey(tag.trim()) ? tags.get(tag.trim()) : 0) + course.get("selectedCount").getAsLong());
        List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(tags.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<String> hot = new ArrayList<String>();
        for (Map.Entry<String, Long> t : list) hot.add(t.getKey());
        return hot;
    }

    /** courseEvaluate(record{courseId, status USEFUL|USELESS}): the user's one vote on a course */
    public Object courseEvaluate(Call c) {
        JsonObject record = c.args.get(0).getAsJsonObject();
        String courseId = s(course(c, s(record, "courseId")), "id"), status = s(record, "status");
        if (!"USEFUL".equals(status) && !"USELESS".equals(status)) throw new Fault("tmc.praise.status.invalid", "评估结果无效");
        String userId = c.user().get("userId").getAsString();
        c.db.table("tmc_praise").remove(c.db.find("tmc_praise", "userId", userId, "courseId", courseId));
        JsonObject vote = new JsonObject();
        vote.addProperty("userId", userId);
        vote.addProperty("courseId", courseId);
        vote.addProperty("status", status);
        c.db.table("tmc_praise").add(vote);
        return null;
    }

    /** findPraiseCountAndPraiseStatus(courseId): the course's useful / useless counts and the user's vote ("" if none) */
    public Object findPraiseCountAndPraiseStatus(Call c) {
        String courseId = s(course(c, c.str(0)), "id"), userId = c.user().get("userId").getAsString();
        JsonObject r = new JsonObject();
        int useful = 0, useless = 0;
        r.addProperty("status", "");
        for (JsonObject vote : c.db.table("tmc_praise")) {
            if (!courseId.equals(s(vote, "courseId"))) continue;
            if ("USEFUL".equals(s(vote, "status"))) useful++; else useless++;
            if (userId.equals(s(vote, "userId"))) r.addProperty("status", s(vote, "status"));
        }
        r.addProperty("courseId", courseId);
        r.addProperty("praiseCount", useful);
        r.addProperty("unPraiseCount", useless);
        return r;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** the micro-courses of the session user's corp */
    private static List<JsonObject> courses(Call c) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject course : c.db.table("tmc_course"))
            if (s(course, "corpCode").equals(c.user().get("corpCode").getAsString())) list.add(course);
        return list;
    }

    private static JsonObject course(Call c, String courseId) {
        for (JsonObject course : courses(c)) if (s(course, "id").equals(courseId)) return course;
        throw new Fault("tmc.course.not.exists", "微课不存在");
    }

    private static JsonObject selection(Call c, JsonObject course) {
        return c.db.find("tmc_user_course", "userId", c.user().get("userId").getAsString(), "courseId", s(course, "id"));
    }

    private static JsonObject selected(Call c, JsonObject course) {
        JsonObject sel = selection(c, course);
        if (sel == null) throw new Fault("tmc.course.not.selected", "尚未选修该微课");
        return sel;
    }

    /** a parent's state for the user: completedStatus, and completedDate (when its last item was done) or completedTime TODAY (open, not done) */
    private static JsonObject state(JsonObject sel, JsonObject parent) {
        JsonObject st = new JsonObject();
        long last = 0;
        boolean all = true;
        for (JsonElement e : parent.getAsJsonArray("children")) {
            JsonElement t = sel.getAsJsonObject("done").get(s(e.getAsJsonObject(), "resourceId"));
            if (t == null) all = false; else last = Math.max(last, t.getAsLong());
        }
        if (!sel.getAsJsonArray("unlocked").contains(parent.get("resourceId"))) st.addProperty("completedStatus", "LOCKED");
        else if (all) {
            st.addProperty("completedStatus", "COMPLETED");
            st.addProperty("completedDate", last);
        } else {
            st.addProperty("completedStatus", "ONGOING");
            st.addProperty("completedTime", "TODAY");
        }
        return st;
    }

    private static JsonObject current(JsonObject course, JsonObject sel) {
        JsonObject last = null;
        for (JsonElement e : course.getAsJsonArray("items")) {
            String st = s(state(sel, e.getAsJsonObject()), "completedStatus");
            if ("ONGOING".equals(st)) return e.getAsJsonObject();
            if ("COMPLETED".equals(st)) last = e.getAsJsonObject();
        }
        return last;
    }

    /** a course as the lists show it: UNCHECKED (not selected), FINISHED (last parent done) or IN_PROGESS with its current parent */
    private static JsonObject brief(Call c, JsonObject course) {
        JsonObject tmc = course.deepCopy(), sel = selection(c, course);
        tmc.remove("items");
        tmc.remove("corpCode");
        JsonArray parents = course.getAsJsonArray("items");
        if (sel == null) tmc.addProperty("courseStatus", "UNCHECKED");
        else if ("COMPLETED".equals(s(state(sel, parents.get(parents.size() - 1).getAsJsonObject()), "completedStatus")))
            tmc.addProperty("courseStatus", "FINISHED");
        else {
            JsonObject current = current(course, sel);
            tmc.addProperty("courseStatus", "IN_PROGESS");
            tmc.addProperty("currentItemId", s(current, "resourceId"));
            tmc.addProperty("currentItemTitle", s(current, "scoName"));
            tmc.addProperty("finishStatus", "COMPLETED".equals(s(state(sel, current), "completedStatus")));
            tmc.addProperty("inLastItem", current.has("lastItem"));
        }
        return tmc;
    }

    /** rows as a Page: the page's pageNo / pageSize slice (all rows when autoPaging is false) and the total */
    private static JsonObject page(JsonObject page, List<JsonObject> rows) {
        int no = page.get("pageNo").getAsInt(), size = page.get("pageSize").getAsInt();
        boolean all = page.has("autoPaging") && !page.get("autoPaging").getAsBoolean();
        JsonArray slice = new JsonArray();
        for (int i = all ? 0 : (no - 1) * size; i < rows.size() && (all || i < no * size); i++) slice.add(rows.get(i));
        JsonObject p = page.deepCopy();
        p.add("rows", slice);
        p.addProperty("total", rows.size());
        return p;
    }
}
