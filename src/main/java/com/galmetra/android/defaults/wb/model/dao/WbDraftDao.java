/*
 * Stores and reads one microblog draft per user in app_common_info through MDL, matched by
 * WB_DRAFT_KEY, model "wb" and the current user id.
 */
package com.galmetra.android.defaults.wb.model.dao;

import com.galmetra.android.defaults.uc.model.domain.AppCommonInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.wb.enums.WbDraft;
import com.galmetra.android.mdl.core.MDL;

public class WbDraftDao {

	/**
	 * 保存草稿
	 * @param draft
	 */
	public void saveDraft(AppCommonInfo draft){
		MDL.getMDL().saveOrReplace(draft);
	}
	
	/**
	 * 创建草稿，payload为草稿内容
	 * @param payload
	 */
	public void saveDraft(String payload){
		AppCommonInfo draft = new AppCommonInfo();
		draft.setContent(payload);
		// These three fields are the ones getLastDraft filters on, so they must stay in step with
		// its query.
		draft.setContentKey(WbDraft.WB_DRAFT_KEY.name());
		draft.setModel("wb");
		draft.setUserId(ApplicationContext.getUserId());
		saveDraft(draft);
	}
	
	/**
	 * 获取草稿
	 * @return
	 */
	public AppCommonInfo getLastDraft(){
		
		String sql = "select * from app_common_info where content_key = ? and user_id = ? and model = ?";
		String[] bindArgs = {WbDraft.WB_DRAFT_KEY.name(),ApplicationContext.getUserId(),"wb"};
		// Returns a single matching row as the last draft.
		AppCommonInfo draft = (AppCommonInfo) MDL.getMDL().getEntitie(sql, bindArgs, AppCommonInfo.class);

		return draft;
	}

}
