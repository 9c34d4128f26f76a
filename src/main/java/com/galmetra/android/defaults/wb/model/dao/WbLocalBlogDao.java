/*
 * Keeps blogs, their topics and forwarded blogs for local search through MDL. getLocalBlogs reads
 * the current user's blogs newest first, then for each blog attaches its topics and picture list
 * and, if a row exists, its forwarded blog with the same details. deleteAll clears all three
 * tables.
 */
package com.galmetra.android.defaults.wb.model.dao;

import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.defaults.wb.model.domain.OpenRefBlog;
import com.galmetra.android.defaults.wb.model.domain.OpenTopic;
import com.galmetra.android.defaults.wb.util.WbUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WbLocalBlogDao {
	
	/**
	 * 保存本地搜索的微博信息
	 * @param blog
	 */
	public void saveBlog(OpenBlog blog){
		
		MDL.getMDL().saveOrReplace(blog);
	}
	
	/**
	 * 保存本地搜索微博话题信息
	 * @param topicList
	 */
	public void saveWbTopics(List<OpenTopic> topicList){
		
		MDL.getMDL().saveOrReplace(topicList);
	}
	
	/**
	 * 保存本地微博搜索，转发的微博信息
	 * @param refBlog
	 */
	public void saveRefBlog(OpenRefBlog refBlog){
		
		MDL.getMDL().saveOrReplace(refBlog);
	}
	
	/**
	 * 获取本地微博搜索的微博详情
	 * @return
	 */
	public List<OpenBlog> getLocalBlogs(){
		// This empty list is replaced by the query result.
		List<OpenBlog> blogList = new ArrayList<OpenBlog>();
		
		String sql = "select * from wb_local_blog where user_id = ? order by create_time desc";
		String[] arr = {ApplicationContext.getUserId()};
		blogList = MDL.getMDL().getEntities(sql, arr, OpenBlog.class);
		
		// Each blog costs extra queries: one for topics, one for the forwarded blog, and one more
		// for the forwarded blog's topics.
		for(int i = 0;i < blogList.size();i++){
			OpenBlog blog = blogList.get(i);
			getPicAndTopic(blog);
			// The forwarded blog is found by matching this blog's id against ref_blog_id.
			OpenBlog refBlog = getRefBlog(blog.getBlogId());
			if(refBlog != null){
				blog.setRefBlog(refBlog);
				// The forwarded blog gets topics and pictures under its own blog id.
				getPicAndTopic(refBlog);
			}
		}
		return blogList;
	}
	
	/**
	 * 转换微博图片地址为list
	 * 获取话题列表
	 * @param blog
	 */
	private void getPicAndTopic(OpenBlog blog){
		
		String blogId = blog.getBlogId();
		
		blog.setTopicList(getWbTopics(blogId));
		if(!StringUtils.isBlank(blog.getPicUrls())){
			// The URL string is split on commas, so "a.jpg,b.jpg" gives [a.jpg, b.jpg]; a blank
			// value leaves pictureList untouched.
			List<String> pictureList = Arrays.asList(blog.getPicUrls().split(","));
			blog.setPictureList(pictureList);
		}
	}
	
	/**
	 * 获取本地微博关联的微博话题
	 * @param blogId
	 * @return
	 */
	private List<OpenTopic> getWbTopics(String blogId){
		String sql = "select * from wb_local_topic where blog_id = ?";
		String[] arr = {blogId};
		List<OpenTopic> list = MDL.getMDL().getEntities(sql, arr, OpenTopic.class);

		return list;
	}

	/**
	 * 本地微博详情的转发微博
	 * @param blogId
	 * @return
	 */
	private OpenBlog getRefBlog(String blogId){
		OpenBlog blog = new OpenBlog();
		
		String sql = "select * from wb_local_ref_blog where ref_blog_id = ?";
		String[] arr = {blogId};
		OpenRefBlog refBlog = new OpenRefBlog();
		refBlog = (OpenRefBlog) MDL.getMDL().getEntitie(sql, arr, OpenRefBlog.class);
		// A found row is converted to OpenBlog by WbUtil.getOpenBlog; with no row the method
		// returns null.
		if(refBlog != null){
			blog = WbUtil.getOpenBlog(refBlog);
		}else{
			blog = null;
		}
		return blog;
	}
	
	/**
	 * 删除数据库中所有数据
	 */
	public void deleteAll(){
		// The statements have no user filter, so rows of every user are removed.
		String sql = "delete from wb_local_blog;delete from wb_local_topic;delete from wb_local_ref_blog";
		MDL.getMDL().execSql(sql);
	}
 	
}
