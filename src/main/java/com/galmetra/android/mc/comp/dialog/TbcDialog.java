/*
 * Single-button message dialog. The constructor inflates tbc_dialog_layout, binds its title,
 * message and OK views, and gives OK a default label that closes the dialog. onCreate then
 * installs the inflated view as content on first show. The setters write into the inflated views,
 * so they can be called before show.
 */
package com.galmetra.android.mc.comp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galmetra.android.mc.R;

public class TbcDialog extends AlertDialog{
	
	TextView tv_dialog_title;
	TextView tv_dialog_message;
	Button tv_btn_dialog_sure;
	LayoutInflater inflater;
	View view;
	
	public TbcDialog(Context context){
    	super(context);
    	inflater = LayoutInflater.from(context);
    	view = inflater.inflate(R.layout.tbc_dialog_layout, null);
		initWidget();
        // Default label and closing listener; either setPositiveButton overload can replace them
        // later.
        setPositiveButton("确定");
	}
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(view);
    }

	private void initWidget(){
		tv_dialog_title = (TextView)view.findViewById(R.id.flat_dialog_title);
		tv_dialog_message = (TextView)view.findViewById(R.id.flat_dialog_content);
		tv_btn_dialog_sure = (Button) view.findViewById(R.id.flat_dialog_ok_btn);
	}
	
	@Override
    public void setTitle(CharSequence title) {
        tv_dialog_title.setText(title);
        super.setTitle(title);
    }

    @Override
    public void setMessage(CharSequence message) {
        tv_dialog_message.setText(message);
        super.setMessage(message);
    }
	
	/**
	 * Replaces the closing listener, so the caller's listener must dismiss the dialog if needed;
	 * null leaves the button with no handler.
	 */
	public void setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        tv_btn_dialog_sure.setText(text);
        tv_btn_dialog_sure.setOnClickListener(listener);
    }
	
	public void setPositiveButton(CharSequence text) {
        tv_btn_dialog_sure.setText(text);
        tv_btn_dialog_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel() lets any registered cancel listener run as the dialog closes.
				cancel();
				dismiss();
			}
		});
    }
	
	@Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }
}
