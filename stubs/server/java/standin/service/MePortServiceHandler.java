/*
 * Part of the open-platform server stand-in: the personal centre service (MePortService) - study analysis.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;

public class MePortServiceHandler {

    /** getMyStudyAnalysisReport(): the session user's latest 6 months (table study_analysis), oldest first */
    public Object getMyStudyAnalysisReport(Call c) {
        String userId = c.user().get("userId").getAsString();
        List<JsonObject> months = new ArrayList<JsonObject>();
        for (JsonObject m : c.db.table("study_analysis"))
            if (userId.equals(m.get("userId").getAsString())) months.add(m);
        months.sort((a, b) -> a.get("month").getAsString().compareTo(b.get("month").getAsString()));
        JsonArray report = new JsonArray();
        for (JsonObject m : months.subList(Math.max(0, months.size() - 6), months.size())) report.add(m);
        return report;
    }
}
