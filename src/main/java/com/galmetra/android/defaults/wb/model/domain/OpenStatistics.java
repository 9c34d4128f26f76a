/*
 * Holds one user's profile summary: name, id, face picture, a follow flag and several counts. The
 * counts start at zero, so a fresh instance reports 0 for them, while the strings and the flag
 * start as null.
 */
package com.galmetra.android.defaults.wb.model.domain;

public class OpenStatistics {
    
    /**
     * These two Integer fields are read and written as int; unboxing in the getters cannot fail
     * because they start at 0 and the int setters never store null.
     */
    protected Integer conceredTopicCount = 0;
    
    protected Integer collectedBlogCount = 0;
    
    protected String nickName;
    
    /**
     * Stays null until set, so a caller must treat null as neither true nor false.
     */
    protected Boolean userConcerned;
    
    protected String userId;
    
    /**
     * Unlike the Integer counts, these Long setters accept null and the getters return it as is.
     */
    protected Long attentionCount = 0l;
    
    protected Long attentionedCount = 0l;

    protected Long blogCount = 0l;
    
    protected String faceUrl;
    
    public Boolean getUserConcerned() {
        return userConcerned;
    }
    public void setUserConcerned(Boolean userConcerned) {
        this.userConcerned = userConcerned;
    }
    public Long getAttentionCount() {
        return attentionCount;
    }
    public void setAttentionCount(Long attentionCount) {
        this.attentionCount = attentionCount;
    }
    public Long getAttentionedCount() {
        return attentionedCount;
    }
    public void setAttentionedCount(Long attentionedCount) {
        this.attentionedCount = attentionedCount;
    }
    public Long getBlogCount() {
        return blogCount;
    }
    public void setBlogCount(Long blogCount) {
        this.blogCount = blogCount;
    }
    public int getCollectedBlogCount() {
        return collectedBlogCount;
    }
    public void setCollectedBlogCount(int collectedBlogCount) {
        this.collectedBlogCount = collectedBlogCount;
    }
    public int getConceredTopicCount() {
        return conceredTopicCount;
    }
    public void setConceredTopicCount(int conceredTopicCount) {
        this.conceredTopicCount = conceredTopicCount;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
    
    
}
