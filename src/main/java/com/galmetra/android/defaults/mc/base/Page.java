/*
 * Holds a paging request and its response: pageNo and pageSize describe the page wanted, total and
 * rows come back, and isHasNext decides whether another page exists.
 */
package com.galmetra.android.defaults.mc.base;

import java.util.List;

/**
 * 分页对象：pageNo从1开始；与服务端以JSON往来，字段名即JSON名
 */
public class Page<T> {

	/** 当前页，从1开始 */
	private int pageNo = 1;

	/** 每页条数 */
	private int pageSize = 10;

	/** 总条数 */
	private int total;

	/** 为false时服务端不分页，返回全部 */
	private boolean autoPaging = true;

	private List<T> rows;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setAutoPaging(boolean autoPaging) {
		this.autoPaging = autoPaging;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

	/** 是否还有下一页 */
	public boolean isHasNext() {
		// The long cast keeps pageNo * pageSize from overflowing int. With total 25 and size 10,
		// page 2 gives 20 < 25, which is true, and page 3 gives 30, which is false; autoPaging
		// false always gives false.
		return autoPaging && (long) pageNo * pageSize < total;
	}
}
