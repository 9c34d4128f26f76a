/*
 * Shows the last exam's questions as a grid of numbered cells, one per CourseQuestion in the list.
 * getView inflates a cell only when it has no view to reuse and keeps the cell's two child views
 * in a ViewHolder stored as the view's tag. setContent then fills the cell on every call,
 * including reuse. setContent reads two static values: when ElsTestVariable.lastExamHasAnswers is
 * true, each cell shows a right or wrong mark. Otherwise the mark is hidden and the number is
 * styled by whether ElsTestConstants.examAnswers holds the question's id.
 */
package com.galmetra.android.defaults.els.ctrl.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class ElsLastExamGridAdapter extends BaseAdapter {
    private List<CourseQuestion> questions;
    private Context context;
    
    
    public ElsLastExamGridAdapter(List<CourseQuestion> questions, 
            Context context) {
        this.questions = questions;
        // A null list is replaced by an empty one, so getCount returns 0 and the grid shows no
        // cells instead of failing.
        if(this.questions == null) {
            this.questions = new ArrayList<CourseQuestion>();
        }
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int arg0) {
        return questions.get(arg0);
    }

    
    @Override
    public long getItemId(int arg0) {
        // The position doubles as the item id, so ids follow list order rather than question
        // identity.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled cell, so one is inflated and its holder is
        // built once; a recycled cell carries its holder in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) 
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            convertView = inflater.inflate(R.layout.ems_paper_nav_item, null);
            viewHolder = new ViewHolder();
            viewHolder.questionOrderView = (TextView) convertView.findViewById(R.id.ems_question_index);
            viewHolder.answerMarkView = (ImageView) convertView.findViewById(R.id.ems_answer_mark);
            
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();  
        }
        
        setContent(viewHolder, position);        
        
        return convertView;
    }
    
    private void setContent(ViewHolder viewHolder, int position) {
        // Labels are 1-based: position 0 shows "1", position 9 shows "10".
        viewHolder.questionOrderView.setText(String.valueOf(position + 1));
        if(ElsTestVariable.lastExamHasAnswers) {
            viewHolder.answerMarkView.setVisibility(View.VISIBLE);
            // A null result from getCorrect is checked before unboxing and gets the wrong mark,
            // the same as false.
            if(questions.get(position).getCorrect() != null 
                    && questions.get(position).getCorrect()) {
                viewHolder.answerMarkView.setImageResource(R.drawable.ems_paper_answer_right);
            } else {
                viewHolder.answerMarkView.setImageResource(R.drawable.ems_paper_answer_wrong);
            }
        } else {
            // The "finish" colour and background are applied when examAnswers already holds this
            // question's id, and the "unfinish" ones when it does not.
            if(ElsTestConstants.examAnswers.containsKey(questions.get(position).getQuestionId())) {
            	viewHolder.questionOrderView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_finish_item_color));
                viewHolder.questionOrderView.setBackgroundResource(R.drawable.ems_paper_nav_finsh_bg);
            } else {
            	viewHolder.questionOrderView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_unfinish_item_color));
                viewHolder.questionOrderView.setBackgroundResource(R.drawable.ems_paper_nav_unfinsh_bg);
            } 
            
            // The mark is hidden here because a recycled cell may still be showing a mark set
            // while lastExamHasAnswers was true.
            viewHolder.answerMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the two child views found once at inflation, so reused cells skip findViewById.
     */
    private class ViewHolder {
        TextView questionOrderView;
        ImageView answerMarkView;
    }
}
