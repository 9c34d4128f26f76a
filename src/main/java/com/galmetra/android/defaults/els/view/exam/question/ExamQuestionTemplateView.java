/*
 * Renders one exam question: it inflates a template, fills the type label and title, adds an
 * option area chosen by the question type, and may add a reference-answer line. Single-choice and
 * true/false questions use ExamSingleQuestionOption, and multiple-choice questions use
 * ExamMultipleQuestionOption. Question-and-answer questions use the template's text field, which
 * either shows the stored user answer read-only or writes typed text into
 * ElsTestConstants.examAnswers. Display choices follow ElsTestVariable flags as they stand at
 * construction. Only the (Context, CourseQuestion) constructor builds content; the other
 * constructors leave context and question null.
 */
package com.galmetra.android.defaults.els.view.exam.question;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.model.domain.CourseQuestionItem;
import com.galmetra.android.defaults.els.model.enums.CourseQuestionType;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestUtil;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * els., 考试题目模板显示区域
 * 
 */
public class ExamQuestionTemplateView extends LinearLayout {

	public ExamQuestionTemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExamQuestionTemplateView(Context context) {
		super(context);
	}

	public ExamQuestionTemplateView(Context context, CourseQuestion question) {
		super(context);
		// Both fields must be assigned before init(), because building the template reads them.
		this.context = context;
		this.question = question;
		init();
	}

	private Context context;

	private CourseQuestion question;

	private View questionTemplateView;

	private void init() {
		setAttribute();
		initQuestionTemplet();
	}

	/**
	 * 初始化试题模板元素
	 */
	private void initQuestionTemplet() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		questionTemplateView = inflater.inflate(
				R.layout.els_exam_question_template, null);
		this.addView(questionTemplateView);
		initQuestionType();
		initQuestionTitle();
		addQuestionOptions();
		// This must run after addQuestionOptions, because the option views assign the letter
		// identifiers that the reference answer prints.
		initQuestionCorrectAnswer();
	}
	
	private void initQuestionCorrectAnswer(){
		TextView correctAnswerView = (TextView) questionTemplateView.findViewById(R.id.question_correct_answer);
		if(!ElsTestVariable.showRightAnswer){
			correctAnswerView.setVisibility(View.GONE);
		} else {
			// The answer is shown only when showRightAnswer is on, the exam was passed or no
			// retakes remain (leftMakeupCount 0), and lastExamHasAnswers is set. A failed exam
			// with 2 retakes left hides it.
			boolean showAnswer = false;
			if(ElsTestVariable.passed){
				showAnswer = true;
			} else {
				if(ElsTestVariable.leftMakeupCount == 0){
					showAnswer = true;
				} else {
					showAnswer = false;
				}
			}
			if(!showAnswer){
				correctAnswerView.setVisibility(View.GONE);
			} else {
				if(ElsTestVariable.lastExamHasAnswers){
					correctAnswerView.setVisibility(View.VISIBLE);
				    List<CourseQuestionItem> items = question.getQuestionItems();
				    StringBuffer buffer = new StringBuffer();
				    buffer.append("参考答案:");
		            for (int i = 0; i < items.size(); i++) {
		                CourseQuestionItem questionItem = items.get(i);
		                // Only items flagged as right answers are collected. True/false questions
		                // print the option text, and other types print the upper-cased letter, so
		                // right answers A and C give "参考答案:A C" after trimming. An item with no
		                // identifier adds only a space.
		                if(questionItem.getRightAnswer() != null && questionItem.getRightAnswer()){
		                    if(CourseQuestionType.TRUE_FALSE.name().equalsIgnoreCase(question.getItemType())){
		                        buffer.append(questionItem.getContent());
		                    } else {
		                        if(questionItem.getIdentifier() != null){
		                            buffer.append(questionItem.getIdentifier().toUpperCase(Locale.US));
		                        }
		                    }
		                    buffer.append(" ");
		                }
		            }
		            
		            String correctAnswerStr = buffer.toString().trim();
		            int scoreColor = ResourcesUtils.getColor(R.color.paper_question_answer_color);
		            // The coloured range starts at 5, the length of the "参考答案:" prefix, so only
		            // the answer part after it is coloured.
		            SpannableStringBuilder builder = ElsTestUtil.getSpannableBuilder(correctAnswerStr, 5, correctAnswerStr.length(), scoreColor);
		            correctAnswerView.setText(builder);
				} else {
					correctAnswerView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void addQuestionOptions() {
		View optionsView = null;
		// Type names are matched against the enum names ignoring case. An unrecognised type adds
		// no option area and no text field.
		String questionType = question.getItemType();
		LinearLayout llOptions = (LinearLayout) questionTemplateView.findViewById(R.id.question_options_layout);
		if(CourseQuestionType.SINGLE.name().equalsIgnoreCase(questionType)){
			optionsView = new ExamSingleQuestionOption(context, question.getQuestionItems());
		} else if(CourseQuestionType.MULTIPLE.name().equalsIgnoreCase(questionType)){
			optionsView = new ExamMultipleQuestionOption(context, question.getQuestionItems());
		} else if(CourseQuestionType.TRUE_FALSE.name().equalsIgnoreCase(questionType)){
			optionsView = new ExamSingleQuestionOption(context, question.getQuestionItems());
		} else if(CourseQuestionType.QUESTION_ANSWER.name().equalsIgnoreCase(questionType)){
			EditText fill = (EditText) questionTemplateView.findViewById(R.id.question_fill);
			fill.setVisibility(View.VISIBLE);
			// 输入的内容即该题答案（存入examAnswers，否则问答题永远算未作答）；查看答案时显示已答的内容
			if (ElsTestVariable.lastExamHasAnswers) {
				fill.setText(question.getUserAnswer());
				fill.setEnabled(false);
			} else {
				fill.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					// Each edit replaces the whole entry with one trimmed answer, so "  yes " is
					// stored as "yes". Whitespace-only input removes the entry.
					public void afterTextChanged(Editable s) {
						CourseAnswerItem item = new CourseAnswerItem();
						item.setQuestionId(question.getQuestionId());
						item.setAnswer(s.toString().trim());
						if (item.getAnswer().length() == 0) {
							ElsTestConstants.examAnswers.remove(question.getQuestionId());
						} else {
							ElsTestConstants.examAnswers.put(question.getQuestionId(), new ArrayList<CourseAnswerItem>(Arrays.asList(item)));
						}
					}
				});
			}
		}
		// optionsView stays null for question-and-answer questions and for unknown types, so
		// nothing is added to the options layout.
		if(optionsView != null){
			llOptions.addView(optionsView);
		}
	}

	private void initQuestionTitle() {
		TextView title = (TextView) questionTemplateView.findViewById(R.id.question_title);
		title.setText(question.getContent());
	}

	private void initQuestionType() {
		TextView type = (TextView) questionTemplateView.findViewById(R.id.question_type);
		type.setText(ElsTestUtil.getQuestionType(question.getItemType()));
	}

	private void setAttribute() {
		LayoutParams LP_MM = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setLayoutParams(LP_MM);
		this.setOrientation(LinearLayout.VERTICAL);
	}
}
