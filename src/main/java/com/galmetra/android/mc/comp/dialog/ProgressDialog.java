/*
 * Inflates the progress_dialog layout when constructed and keeps its title, message and cancel
 * button, then installs that view as content in onCreate, which runs on first show. Because the
 * views come from the inflated tree rather than the window, setTitle and setMessage work before
 * the dialog is shown. By default the cancel button only dismisses.
 */
package com.galmetra.android.mc.comp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmetra.android.mc.R;
import com.galmetra.android.mc.comp.button.TbcButton;

public class ProgressDialog extends AlertDialog{
    
    TextView contentView;
    TextView titleView;
    TbcButton cancelButton;

    View view;
    
    public ProgressDialog(Context context){
        super(context);
        // initWidget must run first, because initCancelBtn, setTitle and setMessage all use the
        // fields it fills.
        initWidget(context);
        initCancelBtn();
    }
    
    public ProgressDialog(Context context, CharSequence title, CharSequence message){
        super(context);
        initWidget(context);
        initCancelBtn();
        setTitle(title);
        setMessage(message);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // Setting the view after super.onCreate makes it replace the content AlertDialog installs
        // there.
        setContentView(view);
    }
    private void initWidget(Context context){
    	LayoutInflater inflater = LayoutInflater.from(context);
    	view = inflater.inflate(R.layout.progress_dialog, null);
        titleView = (TextView)view.findViewById(R.id.progress_dialog_title);
        contentView = (TextView)view.findViewById(R.id.progress_dialog_content);
        cancelButton = (TbcButton)view.findViewById(R.id.progress_dialog_cancel_btn);
    }

    @Override
    public void setTitle(CharSequence title) {
        // super is not called, so only the layout's text view holds the title.
        titleView.setText(title);
    }
    
    @Override
    public void setMessage(CharSequence message) {
        contentView.setText(message);
    }
    
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }
    
    public void initCancelBtn(){
        cancelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    }

	public TbcButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Only swaps the field. The new button is neither placed in the layout nor given the dismiss
	 * listener unless initCancelBtn is called afterwards.
	 */
	public void setCancelButton(TbcButton cancelButton) {
		this.cancelButton = cancelButton;
	}
}
