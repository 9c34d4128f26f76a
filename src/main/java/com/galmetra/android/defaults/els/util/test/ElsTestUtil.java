/*
 * Helpers for the test screens: localized question-type names, colored text spans, and reset
 * methods that clear one test's stored answers together with its flags in ElsTestVariable.
 */
package com.galmetra.android.defaults.els.util.test;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.CourseQuestionType;
import com.galmetra.android.mc.util.ResourcesUtils;

public class ElsTestUtil {
	/**
	 * Matches the code case-insensitively against the CourseQuestionType names, so "single" and
	 * "SINGLE" both match; null or an unknown code yields an empty string.
	 */
	public static String getQuestionType(String typeCode){
		String typeName="";
		if(CourseQuestionType.SINGLE.name().equalsIgnoreCase(typeCode)){
			typeName=ResourcesUtils.getString(R.string.ques_type_single);
		}else if(CourseQuestionType.MULTIPLE.name().equalsIgnoreCase(typeCode)){
			typeName=ResourcesUtils.getString(R.string.ques_type_mutil);
		}else if(CourseQuestionType.QUESTION_ANSWER.name().equalsIgnoreCase(typeCode)){
			typeName=ResourcesUtils.getString(R.string.ques_type_qa);
		}else if(CourseQuestionType.TRUE_FALSE.name().equalsIgnoreCase(typeCode)){
			typeName=ResourcesUtils.getString(R.string.ques_type_judgment);
		}
		return typeName;
	}
	
	public static void appendSpan(SpannableStringBuilder spanBuilder, int start, int end, int color) {   
		// Span to set text color   
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);   
			// start and end must lie within the builder's text. With INCLUSIVE_EXCLUSIVE, text
			// later inserted at start takes the color and text inserted at end does not.
			spanBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// A relative size of 1 keeps the text size unchanged.
			spanBuilder.setSpan(new RelativeSizeSpan(1f), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   
	}   

	public static SpannableStringBuilder getSpannableBuilder(String str,int start,int end, int color){   
		SpannableStringBuilder builder = new SpannableStringBuilder(str);   
		appendSpan(builder,start,end, color);    
		return builder;
	}
	
	public static void clearElsPreTestCache(){
		ElsTestConstants.pretestAnswers.clear();
		ElsTestVariable.preTestHasAnswers = false;
	}
	
	public static void clearElsEvaluateCache(){
		ElsTestConstants.evaluateAnswers.clear();
		ElsTestVariable.evaluateHasAnswers = false;
	}
	
	/**
	 * Besides the answers, also resets the three answer and result display flags that only the
	 * last exam uses.
	 */
	public static void clearElsLastExamCache(){
		ElsTestConstants.examAnswers.clear();
		ElsTestVariable.lastExamHasAnswers = false;
		ElsTestVariable.showRightAnswer = false;
		ElsTestVariable.lookRespondents = false;
		ElsTestVariable.isShowLastExamResult = false;
	}
}
