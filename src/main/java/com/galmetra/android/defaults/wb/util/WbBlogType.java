/*
 * String constants naming four blog types: broadcast, origin, share and comments.
 */
package com.galmetra.android.defaults.wb.util;

public interface WbBlogType {
   
    String BLOG_TYPE_BROADCAST = "broadcast";
    
    String BLOG_TYPE_ORIGIN = "origin";
    
    String BLOG_TYPE_SHARE = "share";
    
    String BLOG_TYPE_COMMENTS= "comments";
    
}
