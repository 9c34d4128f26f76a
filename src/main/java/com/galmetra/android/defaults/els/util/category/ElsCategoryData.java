/*
 * Loads the course category tree once into ElsCategoryConstants.rootCategory, then walks it
 * recursively. Every category that has children gets a leading "全部课程" entry carrying that
 * category's own id, so picking the entry stands for the whole parent.
 */
package com.galmetra.android.defaults.els.util.category;

import com.galmetra.android.defaults.els.model.domain.ElsCategory;
import com.galmetra.android.defaults.els.model.service.ElsCategoryService;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.List;

/**
 * 处理分类逻辑类
 * 
 */
public class ElsCategoryData {
	
	public void syncElsCategory() {
		try {
			if(ElsCategoryConstants.rootCategory==null){
				ElsCategoryService service = ServiceManager.getService(ElsCategoryService.class);
				// Stored before the child check, so a tree with no children is still cached and
				// later calls skip the service.
				ElsCategoryConstants.rootCategory = service.getCourseCategory();
				if(ElsCategoryConstants.rootCategory!=null){
					List<ElsCategory> rootList = ElsCategoryConstants.rootCategory.getChildCategories();
					if(rootList==null || rootList.size()<1) return;
					ElsCategory elsCategoryAll = new ElsCategory();
					elsCategoryAll.setCategoryName("全部课程");
					elsCategoryAll.setCategoryId(ElsCategoryConstants.rootCategory.getCategoryId());
					for (int i = 0; i < rootList.size(); i++) {
						getList(rootList.get(i));
					}
				}
			}
		} catch (Exception e) {
			LoggerUtils.error(e);
			ActivityUtils.showShortMessage("获取课程分类信息失败");
		}
	}
	
	public void getList(ElsCategory elsCategoryAll) {
		List<ElsCategory> list = elsCategoryAll.getChildCategories();
		if(list!=null && list.size()>0){
			for (ElsCategory elsCategory : list) {
				getList(elsCategory);
			}
			// Added after the recursion, so the new childless entry is never visited. Example:
			// children [A, B] of category 7 become [全部课程 (id 7), A, B].
			ElsCategory e = new ElsCategory();
			e.setCategoryName("全部课程");
			e.setCategoryId(elsCategoryAll.getCategoryId());
			elsCategoryAll.getChildCategories().add(0, e);
		}
	}
}
