package com.galmetra.android.defaults.km.util;

import com.galmetra.android.defaults.km.model.domain.KmKnowledgeCategory;

/**
 * Callback from a category list to its host.
 */
public interface FragmentItemClickListener {
    /**
     * @param position 点击项position
     * @param category 被点击项category
     */
    void categoryItemClick(int position, KmKnowledgeCategory category);
}
