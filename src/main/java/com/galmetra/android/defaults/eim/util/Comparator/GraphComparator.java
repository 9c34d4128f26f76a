/*
 * Orders EimGraph items by ascending publish time, comparing the millisecond values from getTime.
 * When either item has no publish time, compare returns 0, so that item compares equal to any
 * other.
 */
package com.galmetra.android.defaults.eim.util.Comparator;

import com.galmetra.android.defaults.eim.model.domain.EimGraph;

import java.util.Comparator;

/**
 * 排序新鲜事
 * 
 */
public class GraphComparator implements Comparator<EimGraph> {

	public int compare(EimGraph eimGraph1, EimGraph eimGraph2) {
		long graph1 = 0;
		long graph2 = 0;
		int result=0;
		if (eimGraph1.getPublishTime() != null && eimGraph2.getPublishTime() != null) {
			graph1 = eimGraph1.getPublishTime().getTime();
			graph2 = eimGraph2.getPublishTime().getTime();
			if (graph1> graph2) {
				result=1;
			} else if (graph1 < graph2) {
				result=-1;
			} else {
				result=0;
			}
		}
		return result;
	}
}
