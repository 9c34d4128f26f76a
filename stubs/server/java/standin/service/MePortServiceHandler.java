/*
 * Part of the open-platform server stand-in: the personal centre service (MePortService) - study analysis.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.YearMonth;

import standin.Call;

public class MePortServiceHandler {

    /** getMyStudyAnalysisReport(): the session user's last 6 months up to this one, oldest first (table study_analysis; 0 in a month without study) */
    public Object getMyStudyAnalysisReport(Call c) {
        String userId = c.user().get("userId").getAsString();
        JsonArray report = new JsonArray();
        YearMonth now = YearMonth.now();
        for (int i = 5; i >= 0; i--) {
            String month = now.minusMonths(i).toString();
            JsonObject m = c.db.find("study_analysis", "userId", userId, "month", month);
            if (m == null) {
                m = new JsonObject();
                m.addProperty("userId", userId);
                m.addProperty("month", month);
                for (String k : new String[]{"ownCredit", "depCredit", "ownScore", "depScore", "ownTimeRange", "depTimeRange"}) m.addProperty(k, 0);
            }
            report.add(m);
        }
        return report;
    }
}
