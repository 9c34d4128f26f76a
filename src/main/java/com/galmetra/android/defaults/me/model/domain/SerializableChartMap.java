/*
 * Wraps a string-keyed map so it can travel as one Serializable value; every value in the map must
 * itself be serializable.
 */
package com.galmetra.android.defaults.me.model.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的图表数据，用于通过Bundle传给图表fragment。
 */
public class SerializableChartMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
