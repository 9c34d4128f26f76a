/*
 * Shows a list of photo-wall comments, each as one styled line made of the author's name, an
 * optional reply target, a colon and the comment text. Names are looked up in the userInfo map by
 * user id, and the first array element is used as the display name. getView either creates a
 * ViewHolder through initCompoments or takes it from the recycled view's tag and stores it in the
 * shared viewHolder field. setComponents then writes into that field, so the two must run in that
 * order within the same getView call.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.tam.model.domain.PhotoWallComment;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;
import java.util.Map;

/**
* 类名称：TamPhotoWallCommentAdapter    
* 类描述：评论列表Adapter
*
 */
public class TamPhotoWallCommentAdapter extends BaseAdapter {
   private LayoutInflater inflater ;
   /**
    * A single field shared by all rows. It always points at the holder of the row currently being
    * bound.
    */
   private ViewHolder viewHolder ;
   List<PhotoWallComment> commentList ;
   private Activity activity;
   /**
    * Maps a user id to an array whose element 0 is the display name. Ids missing from the map get
    * no name.
    */
   Map<String, String[]> userInfo;
   
   public TamPhotoWallCommentAdapter(List<PhotoWallComment> commentList ,
		   Map<String, String[]> userInfo,Activity activity) {
	   this.activity = activity;
       this.commentList = commentList;
       this.userInfo = userInfo;
       inflater = LayoutInflater.from(activity);
   }
   @Override
   public int getCount() {
       // A null or empty comment list gives zero rows.
       return ListUtil.isEmptyList(commentList) ? 0 : commentList.size() ;
   }
    @Override
    public Object getItem(int position) {
        // Returns no item and a fixed id of 0, so callers cannot look comments up by position
        // through the adapter.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.tam_photo_wall_cmt_list_item, null);
            //初始化控件
            initCompoments(convertView);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null comment leaves whatever text the recycled row already held.
        PhotoWallComment photoWallComment = this.commentList.get(position);
        if(photoWallComment != null){
            //设置控件
            setComponents(photoWallComment);
        }
        return convertView;
    }
    /**
     * 初始化控件
     * @param convertView View
     */
     private void initCompoments(View convertView) {
         viewHolder = new ViewHolder() ;
         viewHolder.content = (TextView) convertView.findViewById (R.id.tam_photo_wall_cmt_item_content);
         // The holder is stored as the tag so that a recycled row can find it again in getView.
         convertView.setTag(viewHolder);
     }
     /**
      * 设置控件
      * @param photoWallComment PhotoWallComment
      */
     private void setComponents(PhotoWallComment photoWallComment) {
         //显示评论
         //评论人姓名
         SpannableStringBuilder spannable = new SpannableStringBuilder() ;
         // Each name gets its own colour and bold span objects, because setting an already
         // attached span again moves it instead of copying it.
         ForegroundColorSpan blueUser = new ForegroundColorSpan(
                 ResourcesUtils.getColor(R.color.tam_photo_wall_item_delete_text_color));
         ForegroundColorSpan blueParentUser = new ForegroundColorSpan(
                 ResourcesUtils.getColor(R.color.tam_photo_wall_item_delete_text_color));
         CharacterStyle userStyle = new StyleSpan(android.graphics.Typeface.BOLD);
         CharacterStyle parentStyle = new StyleSpan(android.graphics.Typeface.BOLD);
         String createBy = photoWallComment.getCreateBy();
         // If the author is not in the map, the line starts with the reply part or the colon.
         String[] userNameAndFaceUrl = userInfo.get(createBy) ;
         if (userNameAndFaceUrl != null) {
             String user = userNameAndFaceUrl[0];
             SpannableString spanString = new SpannableString(user);
             // 字体蓝色显示
             spanString.setSpan(blueUser, 0, spanString.length(),
                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
             // 字体加粗显示
             spanString.setSpan(userStyle, 0, spanString.length(),
                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
             spannable.append(spanString);
         }
         //回复人姓名
		String parentId = photoWallComment.getParentId();
		String paramNameAndFaceUrl[] = null;
		// A reply marker appears only when the comment has a parent id that differs from the
		// author. For example, user A replying to user B gives A, the reply text, B, the colon and
		// then the content.
		if (StringUtils.isNotBlank(parentId)
				&& !createBy.equals(parentId)) {
			String repeat = ResourcesUtils.getString(
					R.string.tam_photo_wall_repeat);
			spannable.append(repeat);
			// A parent missing from the map still shows the reply marker, with no name after it.
			paramNameAndFaceUrl = userInfo.get(parentId);
			 if (paramNameAndFaceUrl != null) {
				 String paramparentId = paramNameAndFaceUrl[0];
				 SpannableString paramString = new SpannableString(paramparentId);
				 // 字体蓝色显示
				 paramString.setSpan(blueParentUser, 0, paramString.length(),
						 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 // 字体加粗显示
				 paramString.setSpan(parentStyle, 0, paramString.length(),
						 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 spannable.append(paramString);
			 }
		}
         //冒号----常量
         String commont = ResourcesUtils.getString(R.string.tam_photo_wall_colon);
         spannable.append(commont);
         //评论内容
         String contentStr = photoWallComment.getContent();
         spannable.append(contentStr);
         // Writes through the shared holder that getView just set for this row.
         this.viewHolder.content.setText(spannable);
     }

     private class ViewHolder{
         TextView content;
     }
}
