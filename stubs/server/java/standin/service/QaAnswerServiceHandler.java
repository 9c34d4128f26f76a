/*
 * Part of the open-platform server stand-in: the QA answer service (QaAnswerService) - a question's
 * answers with pictures and attachments, answer once, edit your own, agree once.
 * Tables: qa_answer, qa_agree, qa_question, qa_setting; files in stored_file.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class QaAnswerServiceHandler {

    /** loadAnswers(questionId, page): most agreed first */
    public Object loadAnswers(Call c) {
        QaQuestionServiceHandler.question(c, c.str(0));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : c.db.table("qa_answer")) if (a.get("questionId").getAsString().equals(c.str(0))) rows.add(a);
        KmKnowledgeServiceHandler.sorted(rows, "agreeCount");
        JsonObject p = c.args.get(1).getAsJsonObject();
        int no = p.get("pageNo").getAsInt(), size = p.get("pageSize").getAsInt();
        p.addProperty("total", rows.size());
        JsonArray out = new JsonArray();
        for (JsonObject a : rows.subList(Math.min(rows.size(), (no - 1) * size), Math.min(rows.size(), no * size))) out.add(item(c, a));
        p.add("rows", out);
        return p;
    }

    public Object checkAnswered(Call c) {
        return c.db.find("qa_answer", "questionId", c.str(0), "userId", QaQuestionServiceHandler.me(c)) != null;
    }

    /** add(answer): once a user a question */
    public Object add(Call c) {
        QaQuestionServiceHandler.check(c, true);
        JsonObject in = c.args.get(0).getAsJsonObject();
        String qid = QaQuestionServiceHandler.str(in, "questionId");
        JsonObject q = QaQuestionServiceHandler.question(c, qid);
        if (c.db.find("qa_answer", "questionId", qid, "userId", QaQuestionServiceHandler.me(c)) != null) throw new Fault("open.qa.answer.exists", "您已经回答过该问题");
        JsonObject a = new JsonObject();
        a.addProperty("answerId", "qa" + System.nanoTime());
        a.addProperty("questionId", qid);
        a.addProperty("userId", QaQuestionServiceHandler.me(c));
        a.add("content", in.get("content"));
        a.addProperty("answerTime", System.currentTimeMillis());
        a.addProperty("agreeCount", 0);
        a.add("pictures", in.has("imgFileIdList") ? in.get("imgFileIdList") : new JsonArray());
        c.db.table("qa_answer").add(a);
        q.addProperty("lastModifyTime", System.currentTimeMillis());
        return item(c, a);
    }

    /** update(answer{MODIFY}): the answerer changes its text */
    public Object update(Call c) {
        QaQuestionServiceHandler.check(c, true);
        JsonObject in = c.args.get(0).getAsJsonObject();
        JsonObject a = c.db.find("qa_answer", "answerId", QaQuestionServiceHandler.str(in, "answerId"));
        if (a == null) throw new Fault("open.qa.answer.not.exists", "回答不存在");
        if (!a.get("userId").getAsString().equals(QaQuestionServiceHandler.me(c))) throw new Fault("open.qa.answer.not.owner", "只能修改自己的回答");
        a.add("content", in.get("content"));
        return item(c, a);
    }

    /** agree(answerId): once a user */
    public Object agree(Call c) {
        JsonObject a = c.db.find("qa_answer", "answerId", c.str(0));
        if (a == null) throw new Fault("open.qa.answer.not.exists", "回答不存在");
        String me = QaQuestionServiceHandler.me(c);
        if (c.db.find("qa_agree", "userId", me, "answerId", c.str(0)) == null) {
            JsonObject g = new JsonObject();
            g.addProperty("userId", me);
            g.addProperty("answerId", c.str(0));
            c.db.table("qa_agree").add(g);
            a.addProperty("agreeCount", a.get("agreeCount").getAsLong() + 1);
        }
        return null;
    }

    /** An answer as the app's OpenAnswer: answerer, this user's agree flag, picture and attachment URLs. */
    private static JsonObject item(Call c, JsonObject a) {
        JsonObject i = new JsonObject();
        for (String f : new String[]{"answerId", "questionId", "userId", "content", "answerTime", "agreeCount", "attachmentName"}) if (a.has(f)) i.add(f, a.get(f));
        i.add("user", QaQuestionServiceHandler.user(c, a.get("userId").getAsString()));
        i.addProperty("isAgree", c.db.find("qa_agree", "userId", QaQuestionServiceHandler.me(c), "answerId", a.get("answerId").getAsString()) != null);
        i.add("pictureList", QaQuestionServiceHandler.urls(c, a.getAsJsonArray("pictures")));
        if (a.has("attachment")) i.addProperty("attachmentURL", KmKnowledgeServiceHandler.url(c, a.get("attachment").getAsString()));
        return i;
    }
}
