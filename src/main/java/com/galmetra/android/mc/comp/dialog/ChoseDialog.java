/*
 * Builds a two-button confirm dialog on a custom layout. The constructor shows the dialog at once,
 * swaps in the chose_dialog layout and looks up the title, message, OK, cancel and divider views.
 * It then gives both buttons resource labels and a listener that closes the dialog. Callers can
 * later replace labels or listeners through the setPositiveButton and setNegativeButton overloads,
 * and setOneBtn collapses the dialog to one button. Every setter writes to views found in
 * initComponent, so each relies on the constructor having run it first.
 */
package com.galmetra.android.mc.comp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.mc.R;
import com.galmetra.android.mc.util.ResourcesUtils;

public class ChoseDialog extends AlertDialog{
	
	/**
	 * Divider view between the two buttons; it is hidden together with the cancel button in
	 * one-button mode.
	 */
	TextView interval;
	
	TextView titleView;
	TextView contentView;
	Button okBtn;
	Button cancelBtn;

	public ChoseDialog(Context context){
    	super(context);
		
		initComponent();
        setPositiveButton(ResourcesUtils.getString(R.string.ok));
        setNegativeButton(ResourcesUtils.getString(R.string.cancel));
	}
	
	private void initComponent(){
        // Showing before setting the content lets AlertDialog build its own window content first,
        // so the custom layout set next replaces it rather than being replaced. It also means that
        // constructing the dialog puts it on screen.
        show();
        setContentView(R.layout.chose_dialog);
        
        titleView = (TextView) findViewById(R.id.chose_dialog_title);
        contentView = (TextView) findViewById(R.id.chose_dialog_content);
        okBtn = (Button) findViewById(R.id.chose_dialog_ok_btn);
        cancelBtn = (Button) findViewById(R.id.chose_dialog_cancel_btn);
        interval = (TextView) findViewById(R.id.chose_dialog_interval);		
	}
	
	@Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        super.setTitle(title);
    }
	
    @Override
    public void setMessage(CharSequence message) {
        contentView.setText(message);
        super.setMessage(message);
    }
	
	/**
	 * The given listener replaces the default closing one, so it must close the dialog itself if
	 * that is wanted. Unlike setNegativeButton, a null listener is installed as is.
	 */
	public void setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        okBtn.setText(text);
        okBtn.setOnClickListener(listener);
    }
	
	public void setPositiveButton(CharSequence text) {
        okBtn.setText(text);
        okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
				dismiss();
			}
		});
    }
	
	public void setNegativeButton(CharSequence text, final View.OnClickListener listener) {
        cancelBtn.setText(text);
        // A null listener falls back to the same closing behaviour as the one-argument overload.
        if(listener == null){
        	 cancelBtn.setOnClickListener(new View.OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				cancel();
     				dismiss();
     			}
     		});
        }else{
        	 cancelBtn.setOnClickListener(listener);
        }
    }
    
	
	public void setNegativeButton(CharSequence text) {
		cancelBtn.setText(text);
		cancelBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				cancel();
				dismiss();
			}
		});
    }
	
	@Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }
	
	//在只出现一个按钮时使用
	public void setOneBtn(boolean isOneBtn){
		// True hides the divider and the cancel button and gives OK a fixed 100 by 35 size from
		// dimension resources. False shows them again but leaves OK at whatever size it was given
		// before.
		if(isOneBtn){
			interval.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			okBtn.setLayoutParams(new LinearLayout.LayoutParams(
					ResourcesUtils.getDimen(R.dimen.mc_dp_100)
					, ResourcesUtils.getDimen(R.dimen.mc_dp_35)));
		}else{
			interval.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
		}
	}
	
	
	
}
