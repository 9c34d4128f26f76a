/*
 * Constants shared by the module: intent extra keys, such as the topic key read by
 * QaTopicClickableSpan, and numeric limits.
 */
package com.galmetra.android.defaults.qa.util;

public interface QaConstrants {
	String QA_OPENQUESTIONTOPIC = "qa_openquestiontopic";

	String QA_OPENQUESTION = "qa_openquestion";
	String QA_OPENQUESTION_ID = "qa_openquestion_id";

	int MAX_QUESTION_CONTENT_LENGTH = 140;

	int QA_RETURN_NEW_QUESTION_WITH_TOPICS = 150;

	String QA_NEW_TOPIC_TEXTS = "qa_new topic_texts";

	String QA_PROFILE_DETAIL_TYPE = "qa_profile_detail_type";

}
