/*
 * Lists knowledge items found online for a fixed keyword, fetched page by page through the base
 * list adapter. loadData asks KmKnowledgeService for matches restricted to the DOC and VIDEO types
 * and returns the page the service hands back. getItemView builds a fresh row for each position
 * from itemList, the item list kept by the base class, and initConvertViewItem fills the row's
 * cover, name, category, author and rating.
 */
package com.galmetra.android.defaults.km.ctrl.search;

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

public class KmOnlineSearchResultAdapter extends BaseListViewAdapter<KmKnowledge> {

	/**
	 * Search keyword, set once at construction and passed unchanged to every page query.
	 */
	String keyWord;

	public KmOnlineSearchResultAdapter(TbcListView listView, String keyWord) {
		super(listView);
		this.keyWord = keyWord;
	}

	@Override
	public Page<KmKnowledge> loadData(Page<KmKnowledge> pageParam) {
		try {
			// Only these two knowledge type names are sent as the allowed types, so other types
			// are not requested.
			List<String> supportTpyes = new ArrayList<String>();
			supportTpyes.add(KmKnowledgeType.DOC.name());
			supportTpyes.add(KmKnowledgeType.VIDEO.name());

			KmKnowledgeService knowledgeService = ServiceManager
					.getService(KmKnowledgeService.class);
			// Rows are cleared before the query; if the call then throws, the returned page
			// carries no rows rather than those of an earlier load.
			pageParam.setRows(null);
			// The page object the service returns replaces the parameter and is what the method
			// hands back.
			pageParam = knowledgeService.queryAllKnowledgeList(pageParam, supportTpyes, keyWord);
		} catch (Exception e) {
			// Failures are logged and not rethrown, so the caller still receives a page.
			LoggerUtils.error("加载搜索列表失败，接口为queryAllKnowledgeList", e);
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
		// A new row is inflated on every call and convertView is not reused, so no view state
		// carries over between rows.
		convertView = inflater.inflate(R.layout.km_knowledge_item, null);

		KmKnowledge practiceCommend = itemList.get(position);

		initConvertViewItem(convertView, practiceCommend);

		return convertView;

	}

	/**
	 * Each field is written only when its value is non-null; a null leaves the layout's default
	 * content, so a null average point, for example, leaves the rating bar as inflated.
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
		if(knowledgeName != null) {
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
			// The Float is unboxed to the float the rating bar takes.
			knowledgeEvalutateView.setRating(evalutate);
		}
	}
}
