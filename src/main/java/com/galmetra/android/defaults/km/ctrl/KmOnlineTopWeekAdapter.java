/*
 * Feeds a list view with the knowledge base's weekly view ranking of documents and videos, and
 * marks the first three rows with a coloured rank label. loadData asks KmKnowledgeService for the
 * week's top items of the DOC and VIDEO types and stores them as the page rows. getItemView builds
 * a row for each entry of the inherited itemList and passes its position to initConvertViewItem.
 * That method fills icon, name, category, author and rating, and adds the rank for positions 0 to
 * 2. The rank shown is the row position plus one, so it follows the order the service returns.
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
 * Description: 知识库周浏览排行内容适配器
 */
public class KmOnlineTopWeekAdapter extends BaseListViewAdapter<KmKnowledge> {

    public KmOnlineTopWeekAdapter(TbcListView listView) {
        super(listView);
    }

    /**
     * Colours for ranks one to three, indexed by row position; only positions 0, 1 and 2 read this
     * array, so its three entries cover every access.
     */
    int[] rankColors = {R.color.km_topweek_rank_red, R.color.km_topweek_rank_orange,
            R.color.km_topweek_rank_yellow};

    @Override
    public Page<KmKnowledge> loadData(Page<KmKnowledge> page) {
        try {
            // Only the DOC and VIDEO type names are requested, passed as their enum name()
            // strings.
            List<String> fileTypes = new ArrayList<String>();
            fileTypes.add(KmKnowledgeType.DOC.name());
            fileTypes.add(KmKnowledgeType.VIDEO.name());

            KmKnowledgeService knowledgeService = ServiceManager
                    .getService(KmKnowledgeService.class);
            List<KmKnowledge> list = knowledgeService.topWeekRankKnowledgeList(fileTypes);
            // If the service call throws, the rows stay unset and the unchanged page is returned,
            // with the failure only logged.
            page.setRows(list);
        } catch (Exception e) {
            LoggerUtils.error("加载知识库周浏览排行列表失败，接口为latestKnowledgeList", e);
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
        // A new row is inflated on each call rather than reusing convertView, so a rank label or
        // field skipped for one item cannot show values from another.
        View convertView1 = ((LayoutInflater) ApplicationCache.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.km_knowledge_item, null);

        KmKnowledge knowledge = itemList.get(position);
        // The position is passed on because the rank label depends on the row's place in the list,
        // not on any field of the item.
        this.initConvertViewItem(convertView1, knowledge, position);
        return convertView1;
    }

    /**
     * @Title: initConvertViewItem
     * @Description: 初始化Item对象参数
     */
    private void initConvertViewItem(View convertView, KmKnowledge knowledge, int position) {
        //文件类型显示图标
        ImageView fileTypeView = (ImageView) convertView.findViewById(R.id.km_knowledge_cover);

        // Each field is filled only when its value is non-null; otherwise the view keeps what the
        // layout defines.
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
        // The boxed average point is null-checked before unboxing; a null rating leaves the bar at
        // its layout value.
        Float evalutate = knowledge.getAvgPoint();
        if (evalutate != null) {
            knowledgeEvalutateView.setRating(evalutate.floatValue());
        }

        //排行显示
        TextView knowledgeRankView = (TextView) convertView.findViewById(R.id.km_online_topweek_rank);
        // Only the first three rows get a rank label. Example: position 1 shows the rank string
        // formatted with 2, in the km_topweek_rank_orange colour. Position 3 and beyond skip this
        // block, so the label keeps the visibility set in the layout.
        if (position == 0 || position == 1 || position == 2) {
            knowledgeRankView.setVisibility(View.VISIBLE);
            knowledgeRankView.setText(ResourcesUtils.getString(R.string.km_online_topweek_rank, position + 1));
            knowledgeRankView.setTextColor(ResourcesUtils.getColor(rankColors[position]));
        }
    }

    /**
     * Left empty: messages routed to this hook change nothing in this adapter.
     */
    @Override
    protected void updateMainView(Message msg) {
    }
}
