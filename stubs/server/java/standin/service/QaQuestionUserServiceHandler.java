/*
 * Part of the open-platform server stand-in: the QA user service (QaQuestionUserService) - a user's
 * QA counts: asked, answered, favourites, followed topics.
 */
package standin.service;

import com.google.gson.JsonObject;

import standin.Call;

public class QaQuestionUserServiceHandler {

    /** getUserInfo(userId) */
    public Object getUserInfo(Call c) {
        QaQuestionServiceHandler.check(c, false);
        JsonObject u = QaQuestionServiceHandler.user(c, c.str(0));
        u.addProperty("questionCount", count(c, "qa_question", c.str(0)));
        u.addProperty("answerCount", count(c, "qa_answer", c.str(0)));
        u.addProperty("favoriteCount", count(c, "qa_favorite", c.str(0)));
        u.addProperty("topicCount", count(c, "qa_follow", c.str(0)));
        return u;
    }

    private static int count(Call c, String table, String userId) {
        int n = 0;
        for (JsonObject r : c.db.table(table)) if (r.get("userId").getAsString().equals(userId)) n++;
        return n;
    }
}
