/*
 * Lays out one question: it inflates a template, fills in the type label and title, adds an option
 * list picked by question type, and sets the reference-answer line. The option list is built
 * before the answer line because building the options writes each item's letter identifier, which
 * the answer line then prints. Only the constructor taking a CourseQuestion builds anything; the
 * other two leave the view empty.
 */
package com.galmetra.android.defaults.els.view.test.question;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.model.domain.CourseQuestionItem;
import com.galmetra.android.defaults.els.model.enums.CourseQuestionType;
import com.galmetra.android.defaults.els.util.test.ElsTestUtil;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;
import java.util.Locale;

/**
 * 题目模板创建
 */
public class TestQuestionTemplateView extends LinearLayout {

	/**
	 * Used for inflating and for creating the option views; it stays null under the first two
	 * constructors.
	 */
	private Context context;
	private CourseQuestion question;
	private View questionTemplateView;

	public TestQuestionTemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TestQuestionTemplateView(Context context) {
		super(context);
	}

	public TestQuestionTemplateView(Context context, CourseQuestion question) {
		super(context);
		this.context = context;
		this.question = question;
		init();
	}

	private void init() {
		//初始化布局属性
		setAttribute();
		//动态组建题筐
		initQuestionTemplet();
	}

	/** 	
	 * initQuestionTemplet: 动态组建题筐
	 */
	private void initQuestionTemplet() {
		//设置题筐模板
		questionTemplateView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.els_test_question_template,null);
		// The template is this view's only child, and every later step finds its widgets inside
		// it.
		this.addView(questionTemplateView);
		//设置题筐类型
		initQuestionType();
		//设置题筐标题
		initQuestionTitle();
		//设置题筐选项
		addQuestionOptions();
		//设置正确答案
		initQuestionCorrectAnswer();
	}

	/** 	
	 * initQuestionCorrectAnswer: 显示参考答案
	 */
	private void initQuestionCorrectAnswer() {
		TextView correctAnswerView = (TextView) questionTemplateView.findViewById(R.id.question_correct_answer);
		// The answer line appears only once the test has been submitted; during the test it is
		// hidden.
		if(ElsTestVariable.preTestHasAnswers){
			//提交状态显示答案
			correctAnswerView.setVisibility(View.VISIBLE);
			List<CourseQuestionItem> items = question.getQuestionItems();
			StringBuffer buffer = new StringBuffer();
			buffer.append("参考答案:");
			// Collects every item flagged as a right answer. If the items with identifiers a and c
			// are right, the buffer becomes "参考答案:A C ", which the trim turns into "参考答案:A C".
			for(int i=0;i<items.size();i++){
				CourseQuestionItem questionItem = items.get(i);
				if(questionItem.getRightAnswer()!=null && questionItem.getRightAnswer()){
					// For true/false questions the option text is listed, because the item letters
					// are not used to name the answer there.
					if(CourseQuestionType.TRUE_FALSE.name().equalsIgnoreCase(question.getItemType())){
						buffer.append(questionItem.getContent());//判断题
					}else{
						if(questionItem.getIdentifier()!=null){
							buffer.append(questionItem.getIdentifier().toUpperCase(Locale.US));//其他题型拼接选项id名称
						}
					}
					buffer.append(" ");
				}
			}
			// 获取正确答案
			String correctAnswerStr = buffer.toString().trim();
			int scoreColor = ResourcesUtils.getColor(R.color.paper_question_answer_color);
			// The start index 5 equals the length of the "参考答案:" prefix. When no item is marked
			// right, the string is only the prefix, so the start and end are both 5.
			SpannableStringBuilder builder = ElsTestUtil.getSpannableBuilder(correctAnswerStr,5, correctAnswerStr.length(), scoreColor);
			correctAnswerView.setText(builder);
		}else {//正在考试的未提交状态不显示
			correctAnswerView.setVisibility(View.GONE);
		}
	}

	/** 	
	 * addQuestionOptions: 根据题型创建选项
	 */
	private void addQuestionOptions() {
		//获取考题类型
		String questionType = question.getItemType();
		View optionsView = null;
		LinearLayout llOptions = (LinearLayout) questionTemplateView.findViewById(R.id.question_options_layout);
		// Type names are matched case-insensitively against the enum names, and true/false reuses
		// the single-choice radio list. Any other type leaves optionsView null, so no options are
		// shown.
		if(CourseQuestionType.SINGLE.name().equalsIgnoreCase(questionType)){
			optionsView = new TestSingleQuestionOption(context, question.getQuestionItems());
		}else if(CourseQuestionType.MULTIPLE.name().equalsIgnoreCase(questionType)){
			optionsView = new TestMultipleQuestionOption(context, question.getQuestionItems());
		}else if(CourseQuestionType.TRUE_FALSE.name().equalsIgnoreCase(questionType)){
			//判断题处理
			optionsView = new TestSingleQuestionOption(context, question.getQuestionItems());
		}
		if(optionsView!=null){
			llOptions.addView(optionsView);
		}
	}

	/** 	
	 * initQuestionTitle: 显示题目标题
	 */
	private void initQuestionTitle() {
		TextView title = (TextView) questionTemplateView.findViewById(R.id.question_title);
		title.setText(question.getContent());
	}

	/** 	
	 * initQuestionType: 显示题型类型标识
	 */
	private void initQuestionType() {
		TextView type = (TextView) questionTemplateView.findViewById(R.id.question_type);
		// The label text comes from ElsTestUtil.getQuestionType applied to the raw item type
		// string.
		type.setText(ElsTestUtil.getQuestionType(question.getItemType()));
	}

	private void setAttribute() {
		//设置布局属性
		LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(LP_MM);
		//设置方向
		this.setOrientation(LinearLayout.VERTICAL);
	}
}
