/*
 * Part of the open-platform server stand-in: the questionnaire service (QsmService) - surveys
 * (data/qsm_survey.json: userIds = who may answer, fileUrl = a stored file), skip questions, permission
 * and submitted answers (data/qsm_answer.json).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import standin.Call;
import standin.Fault;

public class QsmServiceHandler {

    /** sync(time): {results: the surveys the session user may answer} */
    public Object sync(Call c) {
        JsonArray surveys = new JsonArray();
        for (JsonObject s : c.db.table("qsm_survey"))
            if (s.getAsJsonArray("userIds").contains(new JsonPrimitive(uid(c)))) surveys.add(survey(c, s));
        JsonObject r = new JsonObject();
        r.add("results", surveys);
        return r;
    }

    /** loadSurveyById(surveyId) */
    public Object loadSurveyById(Call c) {
        return survey(c, find(c, c.str(0)));
    }

    /** checkHasSkipQuestionByQuestionnaireId(questionnaireId): a question of it jumps by its answer */
    public Object checkHasSkipQuestionByQuestionnaireId(Call c) {
        for (JsonObject s : c.db.table("qsm_survey"))
            if (s.get("questionnaireId").getAsString().equals(c.str(0)))
                for (JsonElement q : s.getAsJsonArray("questions"))
                    if (q.getAsJsonObject().has("skipRules") && q.getAsJsonObject().getAsJsonArray("skipRules").size() > 0) return true;
        return false;
    }

    /** loadPermission(surveyId): the session user is among those asked */
    public Object loadPermission(Call c) {
        return find(c, c.str(0)).getAsJsonArray("userIds").contains(new JsonPrimitive(uid(c)));
    }

    /** batchSubmit(surveys): keeps the session user's answers, once per survey while it is open */
    public Object batchSubmit(Call c) {
        for (JsonElement e : c.args.get(0).getAsJsonArray()) {
            JsonObject sub = e.getAsJsonObject(), s = find(c, sub.get("surveyId").getAsString());
            if (!s.getAsJsonArray("userIds").contains(new JsonPrimitive(uid(c)))) throw new Fault("qsm.no.permission", "您不在本问卷的调查范围内");
            if (System.currentTimeMillis() > s.get("endTime").getAsLong()) throw new Fault("qsm.survey.ended", "问卷已结束");
            if (joined(c, s)) throw new Fault("qsm.survey.submitted", "您已提交过本问卷");
            JsonObject answer = new JsonObject();
            answer.add("surveyId", s.get("surveyId"));
            answer.addProperty("userId", uid(c));
            answer.addProperty("submitTime", System.currentTimeMillis());
            answer.add("userAnswers", sub.get("userAnswers"));
            c.db.table("qsm_answer").add(answer);
        }
        return null;
    }

    /** The survey as the user gets it: joined by the user, surveyId/questionId on every child row, file URLs. */
    private static JsonObject survey(Call c, JsonObject s) {
        JsonObject r = s.deepCopy();
        r.remove("userIds");
        r.addProperty("userId", uid(c));
        r.addProperty("joined", joined(c, s));
        for (JsonElement qe : r.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject();
            q.add("surveyId", s.get("surveyId"));
            url(c, q);
            for (JsonElement o : q.getAsJsonArray("items")) {
                o.getAsJsonObject().add("questionId", q.get("questionId"));
                o.getAsJsonObject().add("surveyId", s.get("surveyId"));
                url(c, o.getAsJsonObject());
            }
        }
        if (r.has("replyList"))
            for (JsonElement p : r.getAsJsonArray("replyList")) p.getAsJsonObject().add("surveyId", s.get("surveyId"));
        return r;
    }

    private static void url(Call c, JsonObject o) {
        if (o.has("fileUrl")) o.addProperty("fileUrl", c.db.url + "/file/" + o.get("fileUrl").getAsString());
    }

    private static boolean joined(Call c, JsonObject s) {
        return c.db.find("qsm_answer", "surveyId", s.get("surveyId").getAsString(), "userId", uid(c)) != null;
    }

    private static JsonObject find(Call c, String surveyId) {
        JsonObject s = c.db.find("qsm_survey", "surveyId", surveyId);
        if (s == null) throw new Fault("qsm.survey.not.exists", "问卷不存在");
        return s;
    }

    private static String uid(Call c) {
        return c.user().get("userId").getAsString();
    }
}
