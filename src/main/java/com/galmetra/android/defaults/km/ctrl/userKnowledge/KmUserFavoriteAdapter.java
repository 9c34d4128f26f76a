/*
 * Shows the user's favourite knowledge items and lets each one be removed from favourites through
 * a bottom popup. loadData fetches a page via userCollect for the DOC and VIDEO types. getItemView
 * builds a fresh row per position and shows an operate icon; a click on it builds a popup and
 * shows it for that row's position. The popup's view and window are shared fields: initPopupWindow
 * must run before showPopupWindow, which reads both. The popup's delete button calls
 * cancelCollect, which calls the service and then updateData(true).
 */
package com.galmetra.android.defaults.km.ctrl.userKnowledge;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.enums.KmKnowledgeType;
import com.galmetra.android.defaults.km.model.service.KmKnowledgeService;
import com.galmetra.android.defaults.km.util.KmFileTypeUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>Title: KmUserFavoriteAdapter</p>
 * <p>Description: 用户我的收藏知识列表adapter</p>
 */
public class KmUserFavoriteAdapter extends BaseListViewAdapter<KmKnowledge> {

	/**
	 * Supplies the km_me_main view that the popup is anchored to.
	 */
	Activity activity;

	/**
	 * Replaced with a new view and window on each operate-icon click; the popup buttons look up
	 * and dismiss whichever pair is current.
	 */
	View popupView;
	PopupWindow popupWindow;
	
	public KmUserFavoriteAdapter(Activity activity, TbcListView listView) {
		super(listView);
		this.activity = activity;
	}

	@Override
	public Page<KmKnowledge> loadData(Page<KmKnowledge> pageParam) {
		try {
			List<String> fileTpyes = new ArrayList<String>();
			fileTpyes.add(KmKnowledgeType.DOC.name());
			fileTpyes.add(KmKnowledgeType.VIDEO.name());

			KmKnowledgeService knowledgeService = ServiceManager
					.getService(KmKnowledgeService.class);
			
			// Rows are cleared first, so if userCollect throws, the page comes back with no rows.
			pageParam.setRows(null);
			pageParam = knowledgeService.userCollect(pageParam, fileTpyes);
		} catch (Exception e) {
			LoggerUtils.error("加载知识库“我的收藏”列表失败，接口为userCollect", e);
		}

		return pageParam;
	}

	@Override
	protected void updateMainView(Message msg) {

	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row, so the click listener attached below belongs to a view
		// used for this position only.
		convertView = inflater.inflate(R.layout.km_knowledge_item, null);

		KmKnowledge practiceCommend = itemList.get(position);

		initConvertViewItem(convertView, practiceCommend, position);

		return convertView;

	}

	/**
	 * position is final so the click listener can capture it; it is the list position at bind time
	 * and is used later to pick the item to remove.
	 */
	private void initConvertViewItem(View convertView, KmKnowledge practiceCommend, final int position) {
		ImageView fileTypeView = (ImageView) convertView.findViewById(R.id.km_knowledge_cover);
		String fileType = practiceCommend.getFileType();
		if(fileType != null) {
			fileTypeView.setImageResource(KmFileTypeUtil.getFileTypeCover(fileType));
		}
		TextView knowledgeName = (TextView) convertView
				.findViewById(R.id.km_knowledge_name);
		
		String name = practiceCommend.getKnowledgeName();
		if(name != null) {
			knowledgeName.setText(name);
		}

		TextView knowledgeCategoryText = (TextView) convertView
				.findViewById(R.id.km_knowledge_categray);
		String knowledgeCategory = practiceCommend.getCategoryName();
		if(knowledgeCategory != null) {
			knowledgeCategoryText.setText(ResourcesUtils.getString(R.string.km_knowledge_type, knowledgeCategory));
		}

		TextView knowledgeAuthorText = (TextView) convertView
				.findViewById(R.id.km_knowledge_author);
		
		String author = practiceCommend.getUserName();
		if(author != null) {
			knowledgeAuthorText.setText(ResourcesUtils.getString(R.string.km_knowledge_author, author));
		}

		RatingBar knowledgeEvalutateView = (RatingBar) convertView
				.findViewById(R.id.km_knowledge_evalute_score);

		Float evalutate = practiceCommend.getAvgPoint();
		if(evalutate != null) {
			knowledgeEvalutateView.setRating(evalutate);
		}
		
	    ImageView knowledgeOperation = (ImageView) convertView.findViewById(R.id.km_knowledge_operate);
	    // Made visible on every bind so the remove action shows for each row.
	    knowledgeOperation.setVisibility(View.VISIBLE);
	    knowledgeOperation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup must be built before it is shown, since showPopupWindow reads
				// popupWindow and popupView.
				initPopupWindow();
				showPopupWindow(position);
			}
		});

	}
	
	private void initPopupWindow() {
		popupView = ((LayoutInflater) ApplicationCache.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.km_knowledge_set_popupwindow, null);
		// Full width, wrap-content height and focusable, so the popup takes key and touch focus
		// while it is shown.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because, on older platform versions, a PopupWindow closes
		// on an outside touch or back press only when it has one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.BottomAnimation);
		
	}

	private void showPopupWindow(final int position) {
		// Shown at the bottom edge of the activity's km_me_main view with no offset.
		popupWindow.showAtLocation((View) activity.findViewById(R.id.km_me_main), Gravity.BOTTOM, 0, 0);
		
		Button deleteFavoritBtn = (Button)popupView.findViewById(R.id.km_popupwindow_set_delete);
		deleteFavoritBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissed before the service call, so the popup is gone whatever the call's
				// outcome.
				popupWindow.dismiss();
				cancelCollect(position);
			}
		});
		Button cancelBtn = (Button) popupView.findViewById(R.id.km_popupwindow_set_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
	}

	/** 
	 * 取消收藏
	 * @param position    
	 */
	private void cancelCollect(int position) {
		// Starts as the success text and switches to the failure text only if the service call
		// throws; the message is shown either way.
		String msg = "操作成功";
		try {
			KmKnowledgeService service = ServiceManager.getService(KmKnowledgeService.class);
			// The item is looked up by the position captured at bind time, in itemList as it
			// stands when delete is tapped.
			service.cancelCollect(itemList.get(position).getKnowledgeId());
		} catch (Exception e) {
			msg = "操作失败";
			LoggerUtils.error(e);
		}
		ActivityUtils.showShortMessage(msg);
		// The list is reloaded through updateData(true) after both success and failure.
		updateData(true);
	}
}
