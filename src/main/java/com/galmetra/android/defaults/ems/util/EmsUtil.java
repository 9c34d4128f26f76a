/*
 * Static helpers for an exam screen flow. They turn an exam's server status string and time window
 * into a display status, map question type codes to localized labels, and grade choice answers
 * stored as "``"-separated strings. They also format countdowns, option codes and scores, build
 * colored score text, filter questions for answer review, and add attachment thumbnails to a
 * layout. One instance method runs a background task that loads an exam by id, saves it through
 * EmsDao, and then either opens the prepare screen or shows a message.
 */
package com.galmetra.android.defaults.ems.util;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsAttachment;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestion;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestionItem;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.defaults.ems.model.enums.EmsExamStatus;
import com.galmetra.android.defaults.ems.model.service.EmsService;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.qsm.util.QsmOpenActivity;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.num.RoundTool;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.math.BigDecimal;
import java.util.List;

public class EmsUtil {
	

	/**
	 * 获取考试状态
	 * 
	 * @param exam
	 * @return
	 */
	public static EmsExamStatus getExamStatus(EmsExam exam) {
		// A null status throws NullPointerException on the first comparison. The status
		// comparisons below ignore case.
		String status = exam.getStatus();
		long currentTime = System.currentTimeMillis();
		long startTime = exam.getStartTime();
		long endTime = exam.getEndTime();
		if (status.equalsIgnoreCase("passed")) {
			return EmsExamStatus.PASSED;
		} else if (status.equalsIgnoreCase("unpassed")) {

			Boolean autoRejoin = exam.getAutoRejoin();
			// A null autoRejoin counts as false. Rejoin is only offered up to and
			// including endTime, and only while attempts remain.
			if (autoRejoin != null && autoRejoin && currentTime <= endTime) {
				int remainJoinCount = exam.getRemainJoinCount();
				if (remainJoinCount > 0) {
					return EmsExamStatus.REJOINABLE;
				} else {
					return EmsExamStatus.UNPASSED;
				}

			} else {
				return EmsExamStatus.UNPASSED;
			}
		} else if (status.equalsIgnoreCase("unjudged")) {
			return EmsExamStatus.UNJUDGED;
		} else if (status.equalsIgnoreCase("join_unsubmit")) {
			return EmsExamStatus.JOIN_UNSUBMIT;
		} else if (status.equalsIgnoreCase("unjoined")) {
			// For "unjoined", a passed end time is checked before the start time. Example with
			// start=100 and end=200: at now=250 the result is MISSED, at 50 it is WAITING, and at
			// 150, or exactly 200, it is UNJOINED.
			if (currentTime > endTime) {
				return EmsExamStatus.MISSED;
			} else {
				if (currentTime < startTime) {
					return EmsExamStatus.WAITING;
				} else {
					return EmsExamStatus.UNJOINED;
				}
			}
		} else {
			// Any status outside the five handled strings ends here, so callers get an unchecked
			// exception rather than a default status.
			throw new UnsupportedOperationException("Unkown exam["
					+ exam.getExamName() + "] status:" + exam.getStatus());
		}
	}

	/**
	 * @description 问题类型
	 * @param type
	 * @return
	 */
	public static String getQuestionType(String type) {
		// A null or unrecognized type returns this empty string.
		String string = "";
		Resources resources = ApplicationCache.context.getResources();
		if ("SINGLE".equalsIgnoreCase(type)) {
			string = resources.getString(R.string.ques_type_single);
		}
		if ("MULTIPLE".equalsIgnoreCase(type)) {
			string = resources.getString(R.string.ques_type_mutil);
		} else if ("FILL".equalsIgnoreCase(type)) {
			string = resources.getString(R.string.ques_type_fill);
		} else if ("QUESTIONS".equalsIgnoreCase(type)) {
			string = resources.getString(R.string.ques_type_qa);
		} else if ("JUDGMENT".equalsIgnoreCase(type)) {
			string = resources.getString(R.string.ques_type_judgment);
		} else if ("ASCERTAIN".equalsIgnoreCase(type)) {
			string = resources.getString(R.string.ques_type_ascertain);
		}
		return string;
	}

	/**
	 * @description 加载附件
	 * @param activity
	 * @param list
	 * @param container
	 */
	public static void loadAttachment(final Activity activity,
			List<EmsAttachment> list, LinearLayout container) {
		// When ListUtil reports the list empty, no views are added.
		if (!ListUtil.isEmptyList(list)) {
			// Dimensions are resolved once, before the loop, and used as pixel sizes for every
			// thumbnail.
			int width = ResourcesUtils.getDimen(R.dimen.mc_dp_80);
			int height = ResourcesUtils.getDimen(R.dimen.mc_dp_60);
			int imagePadding=ResourcesUtils.getDimen(R.dimen.mc_dp_10);
			int imageMarginPadding=ResourcesUtils.getDimen(R.dimen.mc_dp_5);
			for (int index = 0; index < list.size(); index++) {
				final String url = list.get(index).getUrl();
				ImageView imageview = new ImageView(activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
				// Every thumbnail gets a 5dp top margin. Only thumbnails after the first also get
				// a 10dp left margin.
				if(index==0)
				layoutParams.setMargins(0, imageMarginPadding, 0, 0);
				else
				layoutParams.setMargins(imagePadding, imageMarginPadding, 0, 0);
				
				imageview.setLayoutParams(layoutParams);
				ImageCache.loadImg(url, imageview,
						R.drawable.qsm_attachment_defalut_image);
				// The url is captured per iteration, so each thumbnail opens its own image in the
				// large-image activity.
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QsmOpenActivity.openBigImageActivity(activity, url);
					}
				});
				// Views are appended without clearing the container, so calling this twice on the
				// same container shows each attachment twice.
				container.addView(imageview);
			}
		}
	}
	/**
	 * 是否为主观题
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isSubjectiveQuestion(String type) {
		// A null type gives false, because equalsIgnoreCase(null) is false.
		return "QUESTIONS".equalsIgnoreCase(type)
				|| "FILL".equalsIgnoreCase(type)
				|| "ASCERTAIN".equalsIgnoreCase(type);
	}

	/**
	 * @description 是否有主观题
	 * @return
	 */
	public static boolean isHasSubjectiveItem(List<EmsQuestion> questionList) {
		// Returns on the first subjective question. An empty list returns false.
		for (EmsQuestion question : questionList) {
			if (EmsUtil.isSubjectiveQuestion(question.getType())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @description 是否做对
	 * @param emsUserAnswer
	 * @return
	 */
	public static boolean isAnswerCorrect(EmsUserAnswer emsUserAnswer) {

		// A blank user answer, or any type other than SINGLE, MULTIPLE or JUDGMENT, leaves this
		// false.
		boolean result = false;
		String userAnswer = emsUserAnswer.getUserAnswer();

		if (!StringUtils.isBlank(userAnswer)) {
			String questionType = emsUserAnswer.getType();
			String correctAnswerStr = emsUserAnswer.getAnswer();
			// 单选题目
			if ("SINGLE".equalsIgnoreCase(questionType)) {
				// Separators are removed only from the correct answer. The user answer is compared
				// as is, with case, so "A``" matches "A".
				correctAnswerStr = correctAnswerStr.replaceAll("``","");
				result = userAnswer.equals(correctAnswerStr);
			} else if ("MULTIPLE".equalsIgnoreCase(questionType)) {
				// Order is ignored. A correct answer "a``b" matches a user answer "b``a" through
				// compareStringArray.
				String[] correctAnswer = correctAnswerStr.split("``");
				String[] userAnswerArr = userAnswer.split("``");
				result = compareStringArray(correctAnswer, userAnswerArr);
			} else if ("JUDGMENT".equalsIgnoreCase(questionType)) {
				// parseBoolean yields true only for "true" in any case. Any two other strings both
				// parse to false and compare equal.
				if (Boolean.parseBoolean(userAnswer) == Boolean
						.parseBoolean(correctAnswerStr.replaceAll("``", "")))
					result = true;
			}

		}
		return result;
	}

	/**
	 * 比较两个数组是否相等
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static boolean compareStringArray(String[] a, String[] b) {
		// Checks equal length and that each element of a occurs in b. It does not count
		// occurrences, so a={"x","x"} and b={"x","y"} compare equal. Two null arrays compare
		// equal.
		boolean result = true;
		if (a == null && b == null) {
			result = true;
		} else if (a == null || b == null) {
			result = false;
		} else {
			if (a.length == b.length) {
				result = true;
				for (int i = 0; i < a.length; i++) {
					boolean isFind = false;
					for (String value : b) {
						if (a[i].equals(value)) {
							isFind = true;
							break;
						}
					}

					if (!isFind) {
						result = false;
						break;
					}
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * @description 格式化时间
	 * @param currentRemainTime
	 */
	public static String formatTime(int currentRemainTime) {
		StringBuilder time = new StringBuilder();
		// Hours are not wrapped at 24 and use more digits when needed. For example, 3725 gives
		// "01:02:05" and 40000 gives "11:06:40".
		int hour = currentRemainTime / 3600;

		if (hour > 9) {
			time.append(hour);
		} else {
			time.append("0").append(hour);
		}
		time.append(":");

		int minute = (currentRemainTime % 3600) / 60;
		if (minute > 9) {
			time.append(minute);
		} else {
			time.append("0").append(minute);
		}
		time.append(":");

		// Taking % 3600 before % 60 gives the same value as currentRemainTime % 60.
		int second = (currentRemainTime % 3600) % 60;
		if (second > 9) {
			time.append(second);
		} else {
			time.append("0").append(second);
		}
		return time.toString();
	}

	/**
	 * 格式化选项
	 * 
	 * @param content
	 * @param index
	 */
	public static String formatOption(String content, int index) {
		String optionItemCode = getOptionItemCode(index);
		// A negative index yields an empty code, which leaves the content unprefixed.
		if (optionItemCode != null && optionItemCode.length() > 0) {
			content = optionItemCode + ". " + content;
		}
		return content;
	}

	/***
	 * 获得A-Z字符的ID
	 * 
	 * @param index
	 * @return
	 */
	public static String getOptionItemCode(int index) {

		if (index < 0) {
			return "";
		} else {
			// The index wraps modulo 26, so index 26 maps to the same code as index 0.
			// EmsConstants.ALPHAS needs at least 26 entries.
			return EmsConstants.ALPHAS[index % 26];
		}
	}

	/***
	 * 获取提交到服务器之前，本地存储的答案
	 * 
	 * @param question
	 * @return
	 */
	public static String getLocalAnswer(EmsQuestion question) {
		// Converts the stored answer, which holds item ids joined by "``", into the option codes
		// or text shown before the answer is submitted.
		String result = "";
		String answer = question.getAnswer();
		String questionType = question.getType();
		List<EmsQuestionItem> options = question.getItems();
		// Choice questions with no options return null rather than an empty string, so callers
		// must handle null.
		if (ListUtil.isEmptyList(options)
				&& ("SINGLE".equalsIgnoreCase(questionType) || "MULTIPLE"
						.equalsIgnoreCase(questionType))) {
			return null;
		}
		// 单选题目
		if ("SINGLE".equalsIgnoreCase(questionType)) {
			for (int i = 0; i < options.size(); i++) {
				EmsQuestionItem option = options.get(i);
				String optionId = option.getItemId();
				// This is a substring test, and the loop does not stop on a match, so the last
				// matching option wins. For example, with answer "12" and options "1" then "12",
				// both match and the second option's code is kept.
				if (answer.indexOf(optionId) != -1) {
					result = EmsConstants.ALPHAS[i % 26];
				}
			}
		} else if ("MULTIPLE".equalsIgnoreCase(questionType)) {
			// Each piece must equal an item id exactly. Codes are concatenated in option order,
			// not answer order. With options [x, y, z] and answer "z``x", the result is the codes
			// for positions 0 and then 2.
			String[] answerArr = answer.split("``");
			// 多选题目
			for (int i = 0; i < options.size(); i++) {
				EmsQuestionItem option = options.get(i);
				String optionId = option.getItemId();
				for (int j = 0; j < answerArr.length; j++) {
					if (optionId.equals(answerArr[j])) {
						result += EmsConstants.ALPHAS[i % 26];
						break;
					}
				}
			}
		} else if ("JUDGMENT".equalsIgnoreCase(questionType)) {
			// 判断题目
			if (Boolean.parseBoolean(answer.replaceAll("``", ""))) {
				result = ResourcesUtils.getString(R.string.ems_question_right);
			} else {
				result = ResourcesUtils.getString(R.string.ems_question_wrong);
			}
		} else if ("ASCERTAIN".equalsIgnoreCase(questionType)) {
			// The position of the first "``" is taken before the separators are stripped, so it
			// indexes into the shortened string. When there is no separator, the whole answer is
			// shown.
			int index = answer.indexOf("``");
			answer = answer.replaceAll("``", "");
			if (Boolean.parseBoolean(answer)) {
				result = ResourcesUtils.getString(R.string.ems_question_right);
			} else {
				// Example: "false``why" gives index 5, the stripped string is "falsewhy", and
				// substring(5) yields "why".
				result = answer.substring(Math.max(index, 0));
			}
		} else {
			// Other types, such as FILL and QUESTIONS, return the stored answer unchanged.
			result = question.getAnswer();
		}
		return result;
	}
	/**
	 * @description 获取分数
	 * @param exam
	 * @return
	 */
	public static float getDisplayScore(EmsExam exam) {
		float finalUserScoreFloat = 0;

		Float userExamScore = exam.getUserExamScore();
		// A null user score counts as 0.
		float userScoreFloat = 0;
		if(userExamScore!=null){
			userScoreFloat = userExamScore;
		}

		if (exam.getUseRawScore()) {
			finalUserScoreFloat = userScoreFloat;
			// The raw score is only rounded to 2 decimals, half up.
			finalUserScoreFloat = RoundTool.roundFloat(finalUserScoreFloat, 2,
					BigDecimal.ROUND_HALF_UP);
		} else {
			// 按总分换算为百分制
			Float totalScore = exam.getTotalScore();
			if (totalScore != null && totalScore != 0) {
				// Example: 7 out of 9 becomes 77.777…, which rounds to 77.78. A null or zero total
				// skips the division and returns 0.
				finalUserScoreFloat = userScoreFloat * 100 / totalScore;
				finalUserScoreFloat = RoundTool.roundFloat(finalUserScoreFloat,
						2, BigDecimal.ROUND_HALF_UP);
			}
		}

		return finalUserScoreFloat;
	}
	
	/**
	 * @description 结果界面文字分类
	 * @param userScore 分数
	 * @param firstStr 第一个字符串
	 * @param lastStr 最后一个字符串
	 * @param appleColor 分数的颜色
	 * @return
	 */
	public static SpannableStringBuilder getSpannableBuilder(float userScore,String firstStr,String lastStr,int appleColor) {
		 // Only the formatted score gets the span. With firstStr "Score: " (7 chars) and a 4-char
		 // formatted score, the span covers 7 to 11. lastStr stays unstyled.
		 SpannableStringBuilder style=new SpannableStringBuilder(firstStr);
		 String formatScore= ResourcesUtils.getString(R.string.ems_result_format_score, String.valueOf(userScore));
		 int startIndex=style.length();
		 int styleEnd=startIndex+formatScore.length();
		 style.append(formatScore);
		 style.append(lastStr);  
		 appendSpan(style, startIndex, styleEnd, appleColor);
		 return style;
	}

	/**
	 * Applies the color and 1.5x size to [startIndex, styleEnd). With INCLUSIVE_EXCLUSIVE, text
	 * inserted at startIndex takes the style and text inserted at styleEnd does not.
	 */
	public static void appendSpan(SpannableStringBuilder style, int startIndex,int styleEnd,int appleColor) {
		ForegroundColorSpan appleForegroundColorSpan = new ForegroundColorSpan(appleColor);
		 style.setSpan(appleForegroundColorSpan, startIndex, styleEnd,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		 style.setSpan(new RelativeSizeSpan((float)1.5),startIndex, styleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * The indices must lie within dataStr, or setSpan throws.
	 */
	public static SpannableStringBuilder getSpannableBuilder(String dataStr,int startIndex,int styleEnd,int scoreColor) {
		 SpannableStringBuilder style=new SpannableStringBuilder(dataStr);
		 appendSpan(style, startIndex, styleEnd, scoreColor);
		 return style;
	}
	
	/**
	 * @description 得到每个问题的passed值，是否通过
	 * @param emsUserAnswer
	 * @return
	 */
	public static boolean isPassed(EmsUserAnswer emsUserAnswer){
		  //主观题得分大于0即视为通过
	      return emsUserAnswer.getType().equals("FILL")||emsUserAnswer.getType().equals("QUESTIONS")||emsUserAnswer.getType().equals("ASCERTAIN") ?
	    	 (emsUserAnswer.getUserScore()!=null&&emsUserAnswer.getUserScore()>0?  true:emsUserAnswer.getPassed())
	    	  :
	    	  emsUserAnswer.getPassed();
	}
	/**
	 * Type matching here is case-sensitive, unlike isSubjectiveQuestion, so a lowercase "fill"
	 * falls back to getPassed.
	 */
	public static boolean isPassed(EmsQuestion question){
		  //主观题得分大于0即视为通过
		  
	      return !("FILL".equals(question.getType()))&&!("QUESTIONS".equals(question.getType()))&&!("ASCERTAIN".equals(question.getType())) ?
	    		  question.getPassed():
	    		  (question.getUserScore()!=null&&question.getUserScore()>0?  true:question.getPassed());
	}
	/**
	 * @description 是否完成考试  statue = passed || upassed 是完成考试  = false （reJoinAble，join_unsubmit） 是继续考试
	 * @param exam
	 * @return
	 */
	public static boolean isDoneExam(EmsExam exam){
		// This comparison is case-sensitive, unlike getExamStatus, so "PASSED" counts as not done.
		return "passed".equals(exam.getStatus())||"unpassed".equals(exam.getStatus());
	}

	
	
	/**
	 * @description 查看答案的权限设置
	 * @param questions
	 * @param exam
	 */
	public static void lookQuestionsPermissionSetting(List<EmsQuestion> questions, EmsExam exam) {
		// Mutates the caller's list in place, keeping only zero-scored questions. The i-- after
		// remove makes sure the element shifted into position i is checked too. Scores [0, 5, 3,
		// 0] leave [0, 0].
		if(isnoRightAndshowRight(exam)){
			for (int i = 0; i < questions.size(); i++) {
				if(questions.get(i).getUserScore()!=0){
					questions.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * @description 是否是显示正确答案noRight，showRight（不显示正确答案）
	 * @param exam
	 * @return
	 */
	public static boolean isnoRightAndshowRight(EmsExam exam) {
		// Matches the two setting values exactly, with case.
		return !StringUtils.isBlank(exam.getAllowViewOldAnswer())&&(exam.getAllowViewOldAnswer().equals("noRight")||exam.getAllowViewOldAnswer().equals("showRight"));
	}

	/**
	 * @description 
	 * @param questions
	 * @return true 空，显示再考一次，false 不为空，正常答案解析
	 */
	public static Boolean getQuestionsSize(List<EmsQuestion> questions) {
		// Returns true for an empty list, or when no question has a score of 0. Scores [2, 0] give
		// false.
		if (ListUtil.isEmptyList(questions)) {
			return true;
		} else {
			int temp=0;
			for (int i = 0; i < questions.size(); i++) {
				if(questions.get(i).getUserScore()==0){
					temp++;
				}
			}
			return temp == 0;
		}
	}

	/**
	 * This is an instance method because OpenExamPrepareById is a non-static inner class, so an
	 * EmsUtil instance is needed.
	 */
	public void openExamPrepareById(final Activity activity, String examId) {
		OpenExamPrepareById openExamPrepareById = new OpenExamPrepareById(
				activity);
		openExamPrepareById.execute(examId);
	}

	private class OpenExamPrepareById extends
			ProgressAsyncTask<String, Void, EmsExam> {
		private Activity activity;

		public OpenExamPrepareById(Activity activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		protected EmsExam doInBackground(String... params) {
			EmsExam exam = null;
			try {
				EmsService emsService = ServiceManager
						.getService(EmsService.class);
				// params[0] is the exam id, and the long constant is passed through unchanged. Any
				// exception is logged and leaves exam null.
				exam = emsService.loadExam(params[0], 1000000000000L);
			} catch (Exception e) {
				LoggerUtils.error("根据ID取得考试信息接口loadExam出错：", e);
			}
			return exam;
		}

		@Override
		protected void onPostExecute(EmsExam exam) {
			// The superclass handling runs before any result branch.
			super.onPostExecute(exam);
			if (exam != null) {
				EmsDao emsDao = new EmsDao();
				// The exam is saved locally before the phone check, so it is stored even when
				// opening is refused.
				emsDao.saveOrReplaceExam(exam);
				// A null allowUsePhone counts as allowed. Only an explicit false blocks opening.
				if (exam.getAllowUsePhone() != null
						&& !exam.getAllowUsePhone()) {
					ActivityUtils.showLongMessage(ResourcesUtils.getString(R.string.not_allow_phone));
				} else {
					EmsOpenActivity.openPrepareActivity(activity, exam);
				}
			} else {
				// Reached when loadExam returned null or threw.
				ActivityUtils.showLongMessage(ResourcesUtils.getString(R.string.not_allow_user));
			}
		}

	}
}
