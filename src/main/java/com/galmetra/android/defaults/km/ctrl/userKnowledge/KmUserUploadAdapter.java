/*
 * Shows the knowledge items the current user uploaded, loaded page by page through the base list
 * adapter. loadData asks KmKnowledgeService's userUpload for DOC and VIDEO items and returns the
 * page the service gives back. getItemView builds a new row for each position from the base
 * class's itemList, and initConvertViewItem fills the cover, name, category, author and rating.
 */
package com.galmetra.android.defaults.km.ctrl.userKnowledge;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.enums.KmKnowledgeType;
import com.galmetra.android.defaults.km.model.service.KmKnowledgeService;
import com.galmetra.android.defaults.km.util.KmFileTypeUtil;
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
 * <p>Title: KmUserUploadAdapter</p>
 * <p>Description: 用户我的上传知识列表adapter</p>
 */
public class KmUserUploadAdapter extends BaseListViewAdapter<KmKnowledge> {

	public KmUserUploadAdapter(TbcListView listView) {
		super(listView);
	}

	@Override
	public Page<KmKnowledge> loadData(Page<KmKnowledge> pageParam) {
		try {
			// Only these two type names are passed, so uploads of other types are not requested.
			List<String> fileTpyes = new ArrayList<String>();
			fileTpyes.add(KmKnowledgeType.DOC.name());
			fileTpyes.add(KmKnowledgeType.VIDEO.name());

			KmKnowledgeService knowledgeService = ServiceManager
					.getService(KmKnowledgeService.class);
			// Rows are cleared before the query; if it throws, the returned page has no rows
			// instead of those of an earlier load.
			pageParam.setRows(null);
			// The page returned by the service replaces the one passed in.
			pageParam = knowledgeService.userUpload(pageParam,fileTpyes);
		} catch (Exception e) {
			// Errors are logged and not rethrown, so the caller still gets a page.
			LoggerUtils.error("加载知识库“我的上传”列表失败，接口为userUpload", e);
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
		// A new row is inflated per call and convertView is not reused.
		convertView = inflater.inflate(R.layout.km_knowledge_item, null);

		KmKnowledge practiceCommend = itemList.get(position);

		initConvertViewItem(convertView, practiceCommend);

		return convertView;

	}

	/**
	 * Sets each view only when its value is non-null, so a missing value leaves the layout
	 * default. A non-null average point, say 3.5, goes straight to setRating as 3.5.
	 */
	private void initConvertViewItem(View convertView, KmKnowledge practiceCommend) {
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
	}
}
