/*
 * Part of the open-platform server stand-in: the knowledge category service (KmCategoryService) -
 * the corp's category tree (table km_category, rows linked by parentId) and each category's knowledge.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.Call;

public class KmCategoryServiceHandler {

    /** getAllKnowledgeCategory(): the corp's root with its childList, to any depth */
    public Object getAllKnowledgeCategory(Call c) {
        JsonObject root = c.db.find("km_category", "corpCode", c.user().get("corpCode").getAsString());
        return root == null ? null : tree(c, root);
    }

    /** queryKnowledgeListByCategoryId(page, types, categoryId): the knowledge of the category and its subcategories */
    public Object queryKnowledgeListByCategoryId(Call c) {
        Set<String> ids = new HashSet<String>();
        ids.add(c.str(2));
        for (int n = 0; n != ids.size(); ) {
            n = ids.size();
            for (JsonObject cat : c.db.table("km_category"))
                if (cat.has("parentId") && ids.contains(cat.get("parentId").getAsString())) ids.add(cat.get("categoryId").getAsString());
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject k : KmKnowledgeServiceHandler.list(c, 1, null))
            if (ids.contains(k.get("categoryId").getAsString())) rows.add(k);
        return KmKnowledgeServiceHandler.page(c, 0, KmKnowledgeServiceHandler.sorted(rows, "createTime"));
    }

    private static JsonObject tree(Call c, JsonObject cat) {
        JsonObject node = new JsonObject();
        node.add("categoryId", cat.get("categoryId"));
        node.add("categoryName", cat.get("categoryName"));
        JsonArray children = new JsonArray();
        for (JsonObject child : c.db.table("km_category"))
            if (child.has("parentId") && child.get("parentId").equals(cat.get("categoryId"))) children.add(tree(c, child));
        node.add("childList", children);
        return node;
    }
}
