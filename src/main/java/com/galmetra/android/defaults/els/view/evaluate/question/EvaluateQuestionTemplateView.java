/*
 * Builds the card for one evaluation question: it inflates the template layout, fills the type
 * label and title, then adds an answer area chosen by the question's item type. SINGLE and
 * TRUE_FALSE use EvaluateSingleQuestionOption, MULTIPLE uses EvaluateMultipleQuestionOption, and
 * QUESTION_ANSWER uses the template's free-text field directly. The template's EditText is handed
 * to the option views, which decide whether it is visible and enabled. Answers are read from and
 * written to the static map ElsTestConstants.evaluateAnswers keyed by question id, and the static
 * flag ElsTestVariable.evaluateHasAnswers switches everything to read-only review.
 */
package com.galmetra.android.defaults.els.view.evaluate.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.model.enums.CourseQuestionType;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestUtil;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;

import java.util.ArrayList;
import java.util.List;

public class EvaluateQuestionTemplateView extends LinearLayout {
	
	private Context context;
	private View questionTemplateView;
	private CourseQuestion question;
	/**
	 * Free-text field found in the template by addQuestionOptions and passed on to the option
	 * views.
	 */
	EditText questionFill;
	
	public EvaluateQuestionTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluateQuestionTemplateView(Context context) {
        super(context);
    }
	
	/**
	 * 初始化评估考试试题
	 * @param context
	 */
    public EvaluateQuestionTemplateView(Context context, CourseQuestion question) {
		super(context);
		this.context = context;
		this.question = question;
		// init runs last because every step in it reads context and question.
		init();
	}
	
	private void init(){
		setAttribute();
		initQuestionTemplet();
	}
	
	private void initQuestionTemplet(){
		questionTemplateView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.els_evaluate_question_template, null);
		// The template must be inflated before the methods below run, since each of them finds its
		// views inside it.
		addView(questionTemplateView);
		// 试题类型
		initQuestionType();
		// 试题内容
		initQuestionTitle();
		// 试题选项
		addQuestionOptions();
	}
	
	private void addQuestionOptions(){
		View optionsView = null;
		String questionType = question.getItemType();
		LinearLayout llOptions = (LinearLayout)questionTemplateView.findViewById(R.id.question_options_layout);
		questionFill = (EditText)questionTemplateView.findViewById(R.id.question_fill);
		// Type names are compared ignoring case; a null or unknown type matches no branch and
		// leaves the options area empty.
		if(CourseQuestionType.SINGLE.name().equalsIgnoreCase(questionType)){
			optionsView = new EvaluateSingleQuestionOption(context, question.getQuestionItems(), questionFill);
		}else if(CourseQuestionType.MULTIPLE.name().equalsIgnoreCase(questionType)){
			optionsView = new EvaluateMultipleQuestionOption(context, question.getQuestionItems(), questionFill);
		}else if(CourseQuestionType.TRUE_FALSE.name().equalsIgnoreCase(questionType)){
			optionsView = new EvaluateSingleQuestionOption(context, question.getQuestionItems(), questionFill);
		}else if(CourseQuestionType.QUESTION_ANSWER.name().equalsIgnoreCase(questionType)){
			// Free-text questions use the shared field alone, with no option rows.
			questionFill.setVisibility(View.VISIBLE);
			
			if (ElsTestVariable.evaluateHasAnswers) {
				// Review mode shows the stored user answer read-only.
				if(question.getUserAnswer() !=null){
					questionFill.setText(question.getUserAnswer());
				}
				questionFill.setEnabled(false);
			}else{
				questionFill.setEnabled(true);
				questionFill.requestFocus();
				questionFill.setFocusableInTouchMode(true);
				questionFill.setFocusable(true);
				// For this type an entry's answer holds the typed text itself rather than an item
				// id, so the first non-null one refills the field.
				List<CourseAnswerItem> items = ElsTestConstants.evaluateAnswers.get(question.getQuestionId());
				if(items != null && items.size() > 0){
					for(CourseAnswerItem answerItem: items){
						if(question.getQuestionId().equals(answerItem.getQuestionId())){
							if (answerItem.getAnswer() != null) {
								questionFill.setText(answerItem.getAnswer().toString().trim());
								break;
							}
						}
					}
				}
				
				questionFill.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							// Each focus loss replaces the question's list with one entry holding
							// the trimmed text, so an emptied field stores an empty answer instead
							// of removing it.
							List<CourseAnswerItem> items = new ArrayList<CourseAnswerItem>();
							CourseAnswerItem answerItem = new CourseAnswerItem();
							answerItem.setQuestionId(question.getQuestionId());
							answerItem.setAnswer(questionFill.getText().toString().trim());
							items.add(answerItem);
							ElsTestConstants.evaluateAnswers.put(question.getQuestionId(), items);
						}
					}
				});
			}
		}
		
		// Still null for QUESTION_ANSWER and for unknown types.
		if(optionsView !=null ){
			llOptions.addView(optionsView);
		}
	}
	
	// 初始化问题标题
	private void initQuestionTitle(){
		TextView title = (TextView)questionTemplateView.findViewById(R.id.question_title);
		title.setText(question.getContent());
	}
	
	// 初始化试题类型
	private void initQuestionType(){
		TextView type = (TextView)questionTemplateView.findViewById(R.id.question_type);
		type.setText(ElsTestUtil.getQuestionType(question.getItemType()));
	}
	
	// 内部初始化
	private void setAttribute(){
		
		LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(LP_MM);
		setOrientation(LinearLayout.VERTICAL);
		
	}
}
