/*
 * Shows one radio button per question item and keeps at most one of them checked, tracking the
 * choice itself. Each button comes from its own inflated item view with its "OPTION" attachments
 * and holds its item id as a tag. The button whose id equals the stored answer starts checked.
 * Clicks go through setOptionState, which unchecks the previous choice and records the new one.
 * getUserAnswer reads the recorded button's tag back.
 */
package com.galmetra.android.defaults.ems.view.question;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.domian.EmsAttachment;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestionItem;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.defaults.ems.util.EmsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * <p>Title: EmsSingleSelectionOptions.java</p>
 */
public class EmsSingleSelectionOptions extends EmsBaseQuestionOptions{
	/**
	 * Holds only the currently chosen button, under one fixed key; the map is empty until a preset
	 * or a click fills it.
	 */
	private Map<String, RadioButton> lastOption;

	public EmsSingleSelectionOptions(Context context) {
		super(context);
	}
	public EmsSingleSelectionOptions(Activity activity, List<EmsQuestionItem> items, EmsUserAnswer userAnswer ) {
		super(activity, items, userAnswer );
		init();
	}
	private void init() {
		lastOption = new HashMap<String, RadioButton>();
	}
	
	@Override
	public void addOption(boolean isViewModel) {
		// optionCount must not exceed the size of items, or get(i) fails.
		for(int i = 0; i < optionCount; i++) { 
		    addView(getSingleOption(items.get(i),i,isViewModel),OPTION_LP);
		}
	}
	private View getSingleOption(final EmsQuestionItem item,int index,boolean isViewModel) {

		String itemId = item.getItemId();
		View itemView = inflater.inflate(R.layout.ems_single_selection_option, null);
		RadioButton option = (RadioButton) itemView.findViewById(R.id.ems_single_selection_option);
		// Buttons can be clicked only in view model mode; otherwise they only show the saved
		// choice.
		option.setEnabled(isViewModel);
		
		String fomartContent = EmsUtil.formatOption(item.getContent(), index);		
		option.setText(fomartContent);
		
		option.setTag(itemId); 			
		// A null item id never matches, so such an option cannot start checked.
		if( itemId != null && itemId.equals( emsUserAnswer.getUserAnswer() )){
            option.setChecked(true);
           	lastOption.put("LAST_OPTION_KEY", option);
		}
			
		option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOptionState(v);
			}
		});
		
		loadItemAttachment(itemView,item);
		
		return itemView;
	}

	private void setOptionState(View view){
		RadioButton currentBtn = (RadioButton)view;
		RadioButton lastBtn = lastOption.get("LAST_OPTION_KEY");
		// Clicking the button that is already recorded changes nothing. For example, with A
		// checked and C tapped, A is unchecked and C becomes the recorded button.
		if(!currentBtn.equals(lastBtn)){
			if(lastBtn != null){
				lastBtn.setChecked(false);
			}		
			lastOption.put("LAST_OPTION_KEY", currentBtn);
		}
	}

	private void loadItemAttachment(View itemView,EmsQuestionItem item){
		LinearLayout attachmentLayout = (LinearLayout)itemView.findViewById(R.id.ems_single_option_attachment_layout);
		List<EmsAttachment> attachments = emsDao.getAttachments(item.getItemId(),"OPTION");
		EmsUtil.loadAttachment(activity, attachments, attachmentLayout);
	}
	
	@Override
	public String getUserAnswer() {
		// Returns an empty string when nothing was chosen, otherwise the item id stored in the
		// chosen button's tag.
		String userAnswer = "";
		
		RadioButton lastBtn = lastOption.get("LAST_OPTION_KEY");
		if( lastBtn != null ){
			userAnswer = lastBtn.getTag().toString();
		}
		
		return userAnswer;
	}
}
