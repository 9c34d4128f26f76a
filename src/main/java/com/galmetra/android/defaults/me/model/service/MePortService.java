package com.galmetra.android.defaults.me.model.service;

import com.galmetra.android.defaults.me.model.domain.MeStudyAnalysis;

import java.util.List;

/**
 * 个人中心服务接口
 */
public interface MePortService {
	
	/**
	 * 获取我的学习分析
	 */
	List<MeStudyAnalysis> getMyStudyAnalysisReport();
	
}
