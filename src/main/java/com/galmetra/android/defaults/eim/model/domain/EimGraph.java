/*
 * Rich message payload: title, description, cover, link, a kind flag, a material id and a publish
 * time, carried as JSON in a message's content.
 */
package com.galmetra.android.defaults.eim.model.domain;

import java.util.Date;

/**
 * 图文消息内容（msgType为graph时msgContent为其JSON）
 */
public class EimGraph {
	private String title; //标题
	private String desc; //描述
	private String cover; //封面
	private String url; //链接
	private String flag; //类型，如SIGN_IN、QUICK_VOTE、PUBLIC_NOTICE
	private String res1; //活动素材Id
	private Date publishTime; //发布时间

	public EimGraph(){}

	/**
	 * Parameter order differs from field order, because flag and res1 come before url. Cover is
	 * not a parameter, so it stays null until setCover is called.
	 */
	public EimGraph(String title, String desc, String flag, String res1, String url, Date publishTime){
		this.title = title;
		this.desc = desc;
		this.flag = flag;
		this.res1 = res1;
		this.url = url;
		this.publishTime = publishTime;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getRes1() {
		return res1;
	}
	public void setRes1(String res1) {
		this.res1 = res1;
	}
	public Date getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}
}
