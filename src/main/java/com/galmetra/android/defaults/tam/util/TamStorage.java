/*
 * Keeps activity-design state in one instance that is created eagerly and lasts as long as the
 * process. The map starts as null and stays null until a caller stores one, so readers must handle
 * null.
 */
package com.galmetra.android.defaults.tam.util;

import java.util.Map;

/**
 * 活动模块的内存存储（单例），进程结束即清空
 */
public class TamStorage {
	private static final TamStorage instance = new TamStorage();

	/** 活动设计页各活动展开的阶段：activityId -> [groupPosition, 0 收起 | 1 展开] */
	private Map<String, Integer[]> designStageMemoryIndex;

	private TamStorage() {
	}

	public static TamStorage getInstance() {
		return instance;
	}

	public Map<String, Integer[]> getDesignStageMemoryIndex() {
		return designStageMemoryIndex;
	}

	public void setDesignStageMemoryIndex(Map<String, Integer[]> designStageMemoryIndex) {
		this.designStageMemoryIndex = designStageMemoryIndex;
	}
}
