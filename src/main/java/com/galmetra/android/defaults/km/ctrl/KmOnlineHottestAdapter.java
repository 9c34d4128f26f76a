/*
 * Feeds a paged list with the most popular documents and videos from KmKnowledgeService. loadData
 * clears the request page's rows and queries hottestKnowledgeList with the DOC and VIDEO type
 * names. Whether or not the query succeeds, it then calls onLoadCompleted, which sends the km_user
 * module-entry end event only on the first load. getItemView inflates a new row for every position
 * and fills it from the KmKnowledge, skipping any field that is null.
 */
package com.galmetra.android.defaults.km.ctrl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.enums.KmKnowledgeType;
import com.galmetra.android.defaults.km.model.service.KmKnowledgeService;
import com.galmetra.android.defaults.km.util.KmFileTypeUtil;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class KmOnlineHottestAdapter extends BaseListViewAdapter<KmKnowledge> {
    /**
     * Set to false after the first load, so the module-entry end event fires once per adapter
     * instance.
     */
    private boolean isFirstEnter = true;

    public KmOnlineHottestAdapter(TbcListView listView) {
        super(listView);
    }

    @Override
    public Page<KmKnowledge> loadData(Page<KmKnowledge> page) {
        try {
            List<String> fileTypes = new ArrayList<String>();
            fileTypes.add(KmKnowledgeType.DOC.name());
            fileTypes.add(KmKnowledgeType.VIDEO.name());
            KmKnowledgeService knowledgeService = ServiceManager.getService(KmKnowledgeService.class);
            page.setRows(null);
            // The service's page replaces the argument; if the call throws, the original page is
            // returned with its rows already cleared, never null.
            page = knowledgeService.hottestKnowledgeList(page, fileTypes);
        } catch (Exception e) {
            LoggerUtils.error("加载知识库热门推荐列表失败，接口为hottestKnowledgeList", e);
        }
        // Called after the try block, so a failed load still counts as the first completed entry.
        onLoadCompleted();
        return page;
    }

    @Override
    protected void updateMainView(Message msg) {
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so fields skipped below for
        // null values keep the layout's defaults rather than another item's data.
        LayoutInflater inflater = (LayoutInflater) ApplicationCache.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.km_knowledge_item, null);
        KmKnowledge kmKnowLedge = itemList.get(position);
        initConvertViewItem(convertView, kmKnowLedge);
        return convertView;
    }

    private void initConvertViewItem(View view, KmKnowledge kmKnowledge) {
        ImageView fileTypeView = (ImageView) view.findViewById(R.id.km_knowledge_cover);
        String fileType = kmKnowledge.getFileType();
        if (fileType != null) {
            fileTypeView.setImageResource(KmFileTypeUtil.getFileTypeCover(fileType));
        }

        TextView knowledgeName = (TextView) view.findViewById(R.id.km_knowledge_name);
        String name = kmKnowledge.getKnowledgeName();
        if (name != null) {
            knowledgeName.setText(name);
        }

        TextView knowledgeCategoryText = (TextView) view.findViewById(R.id.km_knowledge_categray);
        // 如：类别：文档
        String knowledgeCategory = kmKnowledge.getCategoryName();
        if (knowledgeCategory != null) {
            knowledgeCategoryText.setText(ResourcesUtils.getString(R.string.km_knowledge_type, knowledgeCategory));
        }

        TextView knowledgeAuthorText = (TextView) view.findViewById(R.id.km_knowledge_author);
        // 作者
        String author = kmKnowledge.getUserName();
        if (author != null) {
            knowledgeAuthorText.setText(ResourcesUtils.getString(R.string.km_knowledge_author, author));
        }

        RatingBar knowledgeEvalutateView = (RatingBar) view.findViewById(R.id.km_knowledge_evalute_score);
        // 评分
        Float evalutate = kmKnowledge.getAvgPoint();
        // Without an average point, the RatingBar keeps the value from the freshly inflated
        // layout.
        if (evalutate != null) {
            knowledgeEvalutateView.setRating(evalutate);
        }
    }

    private void onLoadCompleted() {
        if (isFirstEnter) {
            UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
            umengUtil.moduleEnterEnd(AppCode.km_user.name());
            isFirstEnter = false;
        }

    }

}
