/*
 * Feeds a paged list with the documents and videos of one knowledge category. loadData asks
 * KmCategoryService for the next page, limited to the DOC and VIDEO type names. getItemView reuses
 * row views through a ViewHolder kept in each view's tag. bindViewHolder then fills the cover
 * icon, name, category, author and average rating from each KmKnowledge.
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
import com.galmetra.android.defaults.km.model.service.KmCategoryService;
import com.galmetra.android.defaults.km.util.KmFileTypeUtil;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class KmCategoryResultAdapter extends BaseListViewAdapter<KmKnowledge> {
    private Context context;
    /**
     * Category whose knowledge is queried; it is passed unchanged on every loadData call.
     */
    private String kmKnowledgeCategoryId;

    public KmCategoryResultAdapter(TbcListView listView, Context context, String kmKnowledgeCategoryId) {
        super(listView);
        this.context = context;
        this.kmKnowledgeCategoryId = kmKnowledgeCategoryId;
    }

    @Override
    public Page<KmKnowledge> loadData(Page<KmKnowledge> page) {
        Page<KmKnowledge> resultPage = null;
        List<String> fileTypes = new ArrayList<String>();
        fileTypes.add(KmKnowledgeType.DOC.name());
        fileTypes.add(KmKnowledgeType.VIDEO.name());
        try {
            // Clears the rows held by the request page before it goes to the service, so rows from
            // an earlier load are not passed along with the query.
            page.setRows(null);
            KmCategoryService service = ServiceManager.getService(KmCategoryService.class);
            resultPage = service.queryKnowledgeListByCategoryId(page, fileTypes, kmKnowledgeCategoryId);
        } catch (Exception e) {
            // On any failure, resultPage stays null and the method returns null rather than a
            // page; the error is logged together with the interface name.
            LoggerUtils.error("获取分类下的资料失败，接口为:queryKnowledgeListByCategoryId", e);
        }
        return resultPage;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated and its child views are looked up only once; recycled rows take
        // the holder stored in the tag and skip repeated findViewById calls.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.km_knowledge_item, null);
            createViewHolder(convertView, mHolder);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // itemList is the base adapter's loaded data, and position indexes into it directly.
        KmKnowledge kmKnowLedge = itemList.get(position);
        bindViewHolder(mHolder, kmKnowLedge);

        return convertView;
    }

    @Override
    protected void updateMainView(Message msg) {
    }

    private static class ViewHolder {
        ImageView fileTypeView;
        TextView knowledgeName;
        TextView knowledgeCategoryText;
        TextView knowledgeAuthorText;
        RatingBar knowledgeEvalutateView;
    }

    private void createViewHolder(View view, ViewHolder holder) {
        holder.fileTypeView = (ImageView) view.findViewById(R.id.km_knowledge_cover);
        holder.knowledgeName = (TextView) view.findViewById(R.id.km_knowledge_name);
        holder.knowledgeCategoryText = (TextView) view.findViewById(R.id.km_knowledge_categray);
        holder.knowledgeAuthorText = (TextView) view.findViewById(R.id.km_knowledge_author);
        holder.knowledgeEvalutateView = (RatingBar) view.findViewById(R.id.km_knowledge_evalute_score);
    }

    private void bindViewHolder(ViewHolder holder, KmKnowledge kmKnowledge) {
        String fileType = kmKnowledge.getFileType();
        // Without a file type the image is left unchanged, so a recycled row keeps the cover it
        // showed before; a null rating below is handled the same way.
        if (fileType != null) {
            holder.fileTypeView.setImageResource(KmFileTypeUtil.getFileTypeCover(fileType));
        }

        String knowledgeName = kmKnowledge.getKnowledgeName();
        holder.knowledgeName.setText(knowledgeName);

        // 如：类别：文档
        String knowledgeCategory = kmKnowledge.getCategoryName();
        // The category name is inserted into the km_knowledge_type format string; a null name is
        // passed through as is.
        holder.knowledgeCategoryText.setText(ResourcesUtils.getString(R.string.km_knowledge_type, knowledgeCategory));

        // 作者
        String author = kmKnowledge.getUserName();
        holder.knowledgeAuthorText.setText(ResourcesUtils.getString(R.string.km_knowledge_author, author));

        // 评分
        Float evalutate = kmKnowledge.getAvgPoint();
        if (evalutate != null) {
            holder.knowledgeEvalutateView.setRating(evalutate);
        }
    }
}
