package com.galmetra.android.defaults.wb.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenTopic;
import com.galmetra.android.defaults.wb.view.WbTopicDetailActivity;
import com.galmetra.android.defaults.wb.view.WbUserDetailActivity;
import com.galmetra.paas.sdk.util.JsonUtil;

/**
 * Span over the text range given in pair that opens a topic or user detail screen when clicked.
 */
public class WbClickableSpan extends ClickableSpan {
    public enum Type {
        USER, TOPIC
    }
    /**
     * 范围
     **/
    private  Pair<Integer, Integer> pair;
    
    /**
     * 颜色
     */
    private int color;
    /**
     * 是否可点击
     */
    private boolean clickable = false;
    
    /**
     * 上下文
     */
    private Activity activity;
    
    /**
     * 点击类型
     */
    private Type type;
    
    /**
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * 点击后传的值
     */
    private Object data;
    
    /**
     * <构造函数>
     * @param pair 范围
     * @param color 颜色
     * @param clickable 是否可点击
     * @param type 点击类型
     * @param object 点击后传的值
     */
    public WbClickableSpan(Pair<Integer, Integer> pair, int color,boolean clickable, Type type , Object object) {
        this.pair = pair;
        this.color = color;
        this.clickable = clickable;
        this.data = object;
        this.type  = type;
    }

    /* (non-Javadoc)
     * @see android.text.style.ClickableSpan#onClick(android.view.View)
     */
    @Override
    public void onClick(View widget) {
        if(clickable) {
            // Clicks only act when the widget is a TextView.
            if(widget instanceof TextView) {
                if(type  == Type.TOPIC) {
                    // For TOPIC, data must be an OpenTopic; any other type fails this cast. The
                    // activity must be set through setActivity before a click, since the
                    // constructor leaves it null.
                    OpenTopic topic =  (OpenTopic)data;

                    // The topic goes to the detail screen as JSON under the WB_TOPIC key.
                    Intent intent = new Intent(activity, WbTopicDetailActivity.class);
                    String topicJson = JsonUtil.toJson(topic);
                    intent.putExtra(WbStringExtra.WB_TOPIC.name(), topicJson);
                    activity.startActivity(intent);
                } else if(type  == Type.USER){
                    // For USER, data must be the nickname string, and the nickname is passed
                    // instead of an id.
                    String userNickName = (String)data;
                    Intent intent = new Intent(activity, WbUserDetailActivity.class);
                    intent.putExtra(WbStringExtra.WB_USER_NICKNAME.name(), userNickName);
                    
                    activity.startActivity(intent);
                }
                
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.text.style.CharacterStyle#updateDrawState(android.text.TextPaint)
     */
    @Override
    public void updateDrawState(TextPaint tp) {
       
       // Draws the span in its own colour instead of the default link colour.
       tp.setColor(color);

       // 去掉下划线
       tp.setUnderlineText(false);
    }
    
    /**
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @return the pair
     */
    public  Pair<Integer, Integer> getPair() {
        return pair;
    }

    /**
     * @param pair the pair to set
     */
    public void setPair( Pair<Integer, Integer> pair) {
        this.pair = pair;
    }


    /**
     * @return the clickable
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * @param clickable the clickable to set
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * @return the activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * @param activity the activity to set
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
