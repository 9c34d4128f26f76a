/*
 * Busy-indicator dialog with its own style that shows itself while being constructed and fills its
 * window with the tbc_progress_bar layout. The message and cancel-button setters look up their
 * target view by id on every call. The overloads that take an id can therefore target other views
 * in that layout.
 */
package com.galmetra.android.mc.comp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.mc.R;

public class TbcProgressBar extends AlertDialog {

    /** 进度动画对象 */
    private AnimationDrawable drawable;
	
    /**
     * 初始化进度条
     *
     * @param context 上下文对象
     */
    public TbcProgressBar(Context context) {
        super(context, R.style.tbc_progress_bar_dialog);
        init();
    }

    /**
     * 初始化组件
     */
    private void init() {
        // Showing first lets AlertDialog set up its own content, so the layout set next is not
        // replaced. Any exception here is only printed, and construction still completes.
        try {
            this.show();

            this.setContentView(R.layout.tbc_progress_bar);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 设置进度条信息
     *
     * @param message 进度条信息
     * @see android.app.AlertDialog#setMessage(java.lang.CharSequence)
     */
    @Override
    public void setMessage(CharSequence message) {
        TextView msgView = (TextView) this.findViewById(R.id.tbc_progress_bar_message);
        msgView.setText(message);
    }

    /**
     *
     * 设置进度条信息
     *
     * @param message 进度条信息
     * @param msgViewId 信息控件资源id
     */
    public void setMessage(CharSequence message, int msgViewId) {
        // The id must belong to a TextView in the current content; the lookup and cast happen at
        // call time.
        TextView msgView = (TextView) this.findViewById(msgViewId);
        msgView.setText(message);
    }    
    
    /**
     *
     * 设置取消按钮监听事件
     *
     * @param listener 监听事件对象
     */
    public void setCancelBtnListener(View.OnClickListener listener) {
        // The default cancel control must be an ImageView. No listener exists until one of these
        // methods is called, and only that listener decides whether the dialog closes.
        ImageView cancelBtn = (ImageView) this.findViewById(R.id.tbc_progress_bar_cancel_btn);
        cancelBtn.setOnClickListener(listener);
    }

    /**
     *
     * 设置取消按钮监听事件
     *
     * @param cancelBtnId 按钮资源id
     * @param listener 监听事件对象
     */
    public void setCancelBtnListener(int cancelBtnId, View.OnClickListener listener) {
        ImageView cancelBtn = (ImageView) this.findViewById(cancelBtnId);
        cancelBtn.setOnClickListener(listener);
    }


}
