/*
 * Holds one blog entry together with the entry it refers to, as plain mutable fields read and
 * written through matching getters and setters. Every accessor passes the stored value straight
 * through except getUserPic, which rewrites the picture path in place. Nothing here checks or
 * links fields, so refBlogId and refBlog, or picUrls and pictureList, can disagree.
 */
package com.galmetra.android.defaults.wb.model.domain;

import java.util.Date;
import java.util.List;

public class OpenRefBlog {
    /**
     * The Date is stored and returned as the same object, so a caller changing the instance it
     * passed in or got back changes this entry's time.
     */
    protected Date createTime;
    protected String createBy;
    protected String clientType;
    protected String originContent;
    protected String nickName;
    protected String userPic;
    protected String normalPicture;
    protected String smallPicture;
    protected String originId;
    protected String blogType;
    protected String blogId;
    protected String content;
    /**
     * The flag and the three counts are boxed types that stay null until set; unboxing a null
     * result into boolean or long throws NullPointerException.
     */
    protected Boolean collected;
    protected Long collectCnt;
    protected Long broadcastCnt;
    protected Long commentsCnt;
    protected String broadcastId;
    protected String createByName;
    protected String largerPicture;
    protected String refBlogId;
    /**
     * Holds only a reference to the other OpenBlog; the setter and getter pass the same object in
     * and out.
     */
    protected OpenBlog refBlog;
    protected String imgFileId;
    protected String topicName;
    /**
     * Both lists are kept as the caller's own list objects, so changes made through either the
     * passed-in or returned list show up here.
     */
    protected List<OpenTopic> topicList;
    protected String picUrls;
    protected List<String> pictureList;

	public String getPicUrls() {
		return picUrls;
	}
	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}
	public List<OpenTopic> getTopicList() {
		return topicList;
	}
	public void setTopicList(List<OpenTopic> topicList) {
		this.topicList = topicList;
	}
	public String getTopicName() {
		return topicName;
	}
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	public String getImgFileId() {
		return imgFileId;
	}
	public void setImgFileId(String imgFileId) {
		this.imgFileId = imgFileId;
	}
	public OpenBlog getRefBlog() {
		return refBlog;
	}
	public void setRefBlog(OpenBlog refBlog) {
		this.refBlog = refBlog;
	}
	public String getRefBlogId() {
		return refBlogId;
	}
	public void setRefBlogId(String refBlogId) {
		this.refBlogId = refBlogId;
	}
	public String getLargerPicture() {
		return largerPicture;
	}
	public void setLargerPicture(String largerPicture) {
		this.largerPicture = largerPicture;
	}
    public String getCreateByName() {
        return createByName;
    }
    public void setCreateByName(String createByName) {
        this.createByName = createByName;
    }
    public String getBroadcastId() {
		return broadcastId;
	}
	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
	public String getNormalPicture() {
		return normalPicture;
	}
	public void setNormalPicture(String normalPicture) {
		this.normalPicture = normalPicture;
	}
	public String getUserPic() {
        // A null picture path passes through unchanged.
        if(userPic != null){
            if(userPic.contains("small")){
                // Cuts at the last "small" and appends "tiny", dropping whatever followed; for
                // "pic/small.png" this gives "pic/tiny". The result is stored back in the field,
                // so later calls start from it, and a path that still contains "small", such as
                // "small/small", becomes "small/tiny" and then "tiny".
                userPic = userPic.substring(0,userPic.lastIndexOf("small"))+"tiny";
            }
        }
        return userPic;
    }
    /**
     * Stores the path as given; the rewrite happens only when getUserPic is called.
     */
    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getOriginContent() {
        return originContent;
    }
    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }
    public String getBlogId() {
        return blogId;
    }
    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getSmallPicture() {
        return smallPicture;
    }
    public void setSmallPicture(String smallPicture) {
        this.smallPicture = smallPicture;
    }
    public String getBlogType() {
        return blogType;
    }
    public void setBlogType(String blogType) {
        this.blogType = blogType;
    }
    public String getOriginId() {
        return originId;
    }
    public void setOriginId(String originId) {
        this.originId = originId;
    }
    public Long getCommentsCnt() {
        return commentsCnt;
    }
    public void setCommentsCnt(Long commentsCnt) {
        this.commentsCnt = commentsCnt;
    }
    public Long getBroadcastCnt() {
        return broadcastCnt;
    }
    public void setBroadcastCnt(Long broadcastCnt) {
        this.broadcastCnt = broadcastCnt;
    }
    public Long getCollectCnt() {
        return collectCnt;
    }
    public void setCollectCnt(Long collectCnt) {
        this.collectCnt = collectCnt;
    }
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public Boolean getCollected() {
		return collected;
	}
	public void setCollected(Boolean collected) {
		this.collected = collected;
	}
	public List<String> getPictureList() {
		return pictureList;
	}
	public void setPictureList(List<String> pictureList) {
		this.pictureList = pictureList;
	}
}
