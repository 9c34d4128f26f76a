/*
 * Part of the open-platform server stand-in: the course categories (ElsCategoryService). Table: els_category (rows with parentId).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.Call;

public class ElsCategoryServiceHandler {

    /** getCourseCategory(): the corp's category tree from its root */
    public Object getCourseCategory(Call c) {
        String corp = c.user().get("corpCode").getAsString();
        for (JsonObject cat : c.db.table("els_category"))
            if (corp.equals(cat.get("corpCode").getAsString()) && !cat.has("parentId")) return node(c, cat);
        return null;
    }

    private static JsonObject node(Call c, JsonObject cat) {
        JsonObject n = ElsServiceHandler.copy(cat, "categoryId", "categoryName", "parentId", "showOrder");
        List<JsonObject> children = new ArrayList<JsonObject>();
        for (JsonObject child : c.db.table("els_category"))
            if (child.has("parentId") && child.get("parentId").getAsString().equals(cat.get("categoryId").getAsString())) children.add(child);
        children.sort(Comparator.comparingDouble(ch -> ch.get("showOrder").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject child : children) list.add(node(c, child));
        n.add("childCategories", list);
        n.addProperty("objectCount", children.size());
        return n;
    }
}
