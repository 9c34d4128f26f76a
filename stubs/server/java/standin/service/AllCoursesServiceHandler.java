/*
 * Part of the open-platform server stand-in: the course catalogue (AllCoursesService) - paged course lists and applications.
 * Tables: els_course, els_category, els_apply.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class AllCoursesServiceHandler {

    /** loadCourseInfoList(page, categoryId, keyWords, hasOpen): the corp's courses of a category (and its subcategories), matching the key */
    public Object loadCourseInfoList(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        String key = c.str(2);
        boolean open = c.args.size() > 3 && !c.args.get(3).isJsonNull() && c.args.get(3).getAsBoolean();
        for (JsonObject k : c.db.table("els_course")) {
            if (!k.get("corpCode").getAsString().equals(c.user().get("corpCode").getAsString()) || open && !k.get("open").getAsBoolean()) continue;
            if (c.str(1) != null && !inCategory(c, k.get("categoryId").getAsString(), c.str(1))) continue;
            if (key != null && !key.isEmpty() && !(k.get("courseTitle").getAsString().contains(key) || has(k, "teacher", key) || has(k, "tagName", key) || has(k, "courseCode", key)))
                continue;
            rows.add(ElsServiceHandler.info(c, k));
        }
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** loadCourseInfoListOfCurrentUserWithApplyStatus(page, categoryId, keyWords, hasOpen): the same list; each course carries the user's apply status */
    public Object loadCourseInfoListOfCurrentUserWithApplyStatus(Call c) {
        return loadCourseInfoList(c);
    }

    /** applyCourse(courseId, applyType, activityStartTime, activityEndTime): a pending application (the app reads NOT_APPLIED as 申请中) */
    public Object applyCourse(Call c) {
        JsonObject k = ElsServiceHandler.course(c, c.str(0));
        if (!k.get("needApproval").getAsBoolean()) throw new Fault("els.course.no.approval", "该课程无需申请");
        if (c.db.find("els_apply", "userId", ElsServiceHandler.uid(c), "courseId", c.str(0)) != null) throw new Fault("els.course.applied", "您已申请过该门课程");
        JsonObject a = new JsonObject();
        a.addProperty("userId", ElsServiceHandler.uid(c));
        a.addProperty("courseId", c.str(0));
        a.addProperty("applyType", c.str(1));
        a.add("activityStartTime", c.args.get(2));
        a.add("activityEndTime", c.args.get(3));
        a.addProperty("applyStatus", "NOT_APPLIED");
        c.db.table("els_apply").add(a);
        return null;
    }

    private static boolean has(JsonObject k, String f, String key) {
        return k.has(f) && k.get(f).getAsString().contains(key);
    }

    /** whether a category is the given one or below it */
    private static boolean inCategory(Call c, String categoryId, String ancestor) {
        for (JsonObject cat = c.db.find("els_category", "categoryId", categoryId); cat != null;
             cat = cat.has("parentId") ? c.db.find("els_category", "categoryId", cat.get("parentId").getAsString()) : null)
            if (ancestor.equals(cat.get("categoryId").getAsString())) return true;
        return false;
    }

    /** the asked page (pageNo from 1, pageSize; autoPaging false = all rows) of the rows, with their total */
    static JsonObject page(JsonObject asked, List<JsonObject> rows) {
        int no = asked.has("pageNo") ? asked.get("pageNo").getAsInt() : 1, size = asked.has("pageSize") ? asked.get("pageSize").getAsInt() : 10;
        boolean paging = !asked.has("autoPaging") || asked.get("autoPaging").getAsBoolean();
        JsonArray list = new JsonArray();
        for (int i = paging ? (no - 1) * size : 0; i < rows.size() && (!paging || i < no * size); i++) list.add(rows.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("total", rows.size());
        page.addProperty("autoPaging", paging);
        page.add("rows", list);
        return page;
    }
}
