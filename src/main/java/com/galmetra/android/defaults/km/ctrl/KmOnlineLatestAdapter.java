/*
 * Feeds a list view with the knowledge base's newest documents and videos. The base adapter calls
 * loadData with a page, which asks KmKnowledgeService for the latest items of the DOC and VIDEO
 * types and stores them as the page rows. getItemView reads each entry from the inherited itemList
 * and builds one row for it. initConvertViewItem fills that row's icon, name, category, author and
 * rating.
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
 * Description: 知识库最新出炉内容适配器
 */
public class KmOnlineLatestAdapter extends BaseListViewAdapter<KmKnowledge> {

    public KmOnlineLatestAdapter(TbcListView listView) {
        super(listView);
    }

    @Override
    public Page<KmKnowledge> loadData(Page<KmKnowledge> page) {
        try {
            // The service is asked for these two type names only, passed as their enum name()
            // strings.
            List<String> fileTypes = new ArrayList<String>();
            fileTypes.add(KmKnowledgeType.DOC.name());
            fileTypes.add(KmKnowledgeType.VIDEO.name());

            KmKnowledgeService knowledgeService = ServiceManager
                    .getService(KmKnowledgeService.class);
            List<KmKnowledge> list = knowledgeService.latestKnowledgeList(fileTypes);
            // If any step throws, the rows are never set and the page comes back as it was passed
            // in, with the failure recorded only in the log.
            page.setRows(list);
        } catch (Exception e) {
            LoggerUtils.error("加载知识库最新出炉列表失败，接口为latestKnowledgeList", e);
        }
        return page;
    }

    /* (非 Javadoc)
     *
     * @Title: getItemView
     * @Description: 显示ListView条目布局
     * @param position
     * @param convertView
     * @param parent
     * @return
     * @see BaseListViewAdapter#getItemView(int, View, ViewGroup)
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated from km_knowledge_item on every call and convertView is not
        // reused. A field skipped below therefore shows the layout's default, never data left over
        // from another item.
        View convertView1 = ((LayoutInflater) ApplicationCache.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.km_knowledge_item, null);

        KmKnowledge knowledge = itemList.get(position);
        this.initConvertViewItem(convertView1, knowledge);
        return convertView1;
    }

    /**
     * @Title: initConvertViewItem
     * @Description: 初始化Item对象参数
     */
    private void initConvertViewItem(View convertView, KmKnowledge knowledge) {
        //文件类型显示图标
        ImageView fileTypeView = (ImageView) convertView.findViewById(R.id.km_knowledge_cover);

        // Each field below is set only when its getter returns non-null; a missing value leaves
        // that view as the layout defines it.
        String fileType = knowledge.getFileType();
        if (fileType != null) {
            fileTypeView.setImageResource(KmFileTypeUtil.getFileTypeCover(fileType));
        }
        //文件名称显示
        TextView knowledgeName = (TextView) convertView.findViewById(R.id.km_knowledge_name);
        String name = knowledge.getKnowledgeName();
        if (name != null) {
            knowledgeName.setText(name);
        }
        //文件分类名称显示
        TextView knowledgeCategoryText = (TextView) convertView.findViewById(R.id.km_knowledge_categray);
        String knowledgeCategory = knowledge.getCategoryName();
        if (knowledgeCategory != null) {
            // Category and author are not shown raw but formatted into string resources, with the
            // value as the format argument.
            knowledgeCategoryText.setText(ResourcesUtils.getString(R.string.km_knowledge_type, knowledgeCategory));
        }

        //文件作者显示
        TextView knowledgeAuthorText = (TextView) convertView.findViewById(R.id.km_knowledge_author);
        String author = knowledge.getUserName();
        if (author != null) {
            knowledgeAuthorText.setText(ResourcesUtils.getString(R.string.km_knowledge_author, author));
        }

        //显示评分
        RatingBar knowledgeEvalutateView = (RatingBar) convertView.findViewById(R.id.km_knowledge_evalute_score);
        // avgPoint is a boxed Float, so it is null-checked before unboxing; the value goes to the
        // rating bar unscaled.
        Float evalutate = knowledge.getAvgPoint();
        if (evalutate != null) {
            knowledgeEvalutateView.setRating(evalutate.floatValue());
        }
    }

    /**
     * Left empty: messages routed to this hook change nothing in this adapter.
     */
    @Override
    protected void updateMainView(Message msg) {
    }
}
