/*
 * Fills one list row from a blog: avatar, nickname, time, content, client label, forward and
 * comment counts, a picture grid, and then the forwarded-original section. The content text comes
 * from WbUtil.formatNameAndTopic, which highlights mentions and topics, and the client label comes
 * from WbUtil.formatClient. Each picture grid shows the stored URLs, but a tap opens
 * CommonShowImageActivity with the same URLs suffixed "/normal", starting at the tapped position.
 * The forwarded section shows the referenced blog as HTML, with an escaped blue nickname prefix.
 */
package com.galmetra.android.defaults.wb.util;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.util.communal.QaWbUrl;
import com.galmetra.android.defaults.util.comp.GridviewImageAdapter;
import com.galmetra.android.defaults.util.comp.PhotoGridView;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers that bind one blog to a list-row view; every field is set on each call, so a
 * recycled row never keeps values from a previous blog, except the avatar, which is only set when
 * data exists.
 */
public class WbItemViewUtil {

	/**
	 * Every child view is looked up by id inside convertView, so the row layout must contain all
	 * of these ids; activity supplies resources for span formatting and starts the image viewer on
	 * taps.
	 */
	public static void fillBlogItemView(final Activity activity, final OpenBlog blog,
			View convertView) {

		// 设置头像
		ImageView ivBlogUserIcon = ((ImageView)convertView.findViewById(R.id.wb_blog_user_icon));
		String userPicImageUrl = blog.getUserPic();
		if (StringUtils.isNotBlank(userPicImageUrl)) {
			// The avatar URL is reworked by StringUtils.cutLastSubContent with the "/tiny" marker
			// and then always ends in "/small", so the loader requests that URL rather than the
			// stored one.
			userPicImageUrl = StringUtils.cutLastSubContent(userPicImageUrl, "/tiny");
			userPicImageUrl = userPicImageUrl + "/small";
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
			// Universal Image Loader's singleton loads the image asynchronously into the view and
			// keeps it in memory and disc caches, so scrolling back does not fetch it again.
			ImageLoader.getInstance().displayImage(userPicImageUrl, ivBlogUserIcon, options);
		}

		// 设置昵称
		String nickName = blog.getNickName();
		TextView tvBlogUserName = ((TextView)convertView.findViewById(R.id.wb_blog_user_name));
		tvBlogUserName.setText(nickName);

		// 设置创建时间
		Date createTime = blog.getCreateTime();
		String postTime = DateUtil.formatDateSpace(createTime);
		TextView tvBlogCreateTime = ((TextView)convertView.findViewById(R.id.wb_blog_create_time));
		tvBlogCreateTime.setText(postTime);

		// 设置微博内容
		SpannableStringBuilder content = WbUtil.formatNameAndTopic(activity, blog, false);
		TextView blogContentTt = (TextView)convertView.findViewById(R.id.wb_blog_content_text);
		// 设置链接
		QaWbUrl qaWbUrl = new QaWbUrl();
		qaWbUrl.setTextcontainUrl(blogContentTt, activity);
		blogContentTt.setText(content);

		// 设置微博来源
		TextView tvContentFrom = ((TextView)convertView.findViewById(R.id.wb_content_from));
		String clientType = blog.getClientType();
		String formatClietn = WbUtil.formatClient(clientType);
		tvContentFrom.setText(formatClietn);

		// 转发数
		TextView tvContentForwardCount = ((TextView)convertView
				.findViewById(R.id.wb_content_forword_count));
		Long broadcastCnt = blog.getBroadcastCnt();
		// String concatenation turns the boxed count into text, since TextView.setText has no
		// overload taking a Long.
		tvContentForwardCount.setText(broadcastCnt + "");

		// 评论数
		TextView tvContentCommentsCount = ((TextView)convertView
				.findViewById(R.id.wb_content_comments_count));
		Long commentCount = blog.getCommentsCnt();
		tvContentCommentsCount.setText(commentCount + "");

		// 填充GridView
		final PhotoGridView blogImageGridView = (PhotoGridView)convertView
				.findViewById(R.id.wb_blog_detail_content_gridview);
		List<String> originalUrlList = blog.getPictureList();
		// The grid shows only when the blog has at least one picture and is hidden otherwise; for
		// ["img1","img2"] the viewer list becomes ["img1/normal","img2/normal"] while the adapter
		// keeps the stored URLs.
		if (originalUrlList != null && originalUrlList.size() > 0) {
			final ArrayList<String> normalUrlList = new ArrayList<String>();
			for (int i = 0; i < originalUrlList.size(); i++) {
				normalUrlList.add(originalUrlList.get(i) + "/" + "normal");
			}
			blogImageGridView.setVisibility(View.VISIBLE);
			blogImageGridView.setAdapter(new GridviewImageAdapter(originalUrlList));
			// The listener is replaced on every bind and captures this blog's normalUrlList, so a
			// tap on position 1 opens the viewer on the second "/normal" URL of the current blog.
			blogImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Intent intent = new Intent(activity, CommonShowImageActivity.class);
					intent.putStringArrayListExtra("url", normalUrlList);
					intent.putExtra("position", position);
					intent.putExtra("save_img", true);
					activity.startActivity(intent);
				}
			});
		} else {
			blogImageGridView.setVisibility(View.GONE);
		}
		// Runs after the main fields, so the forwarded section is shown or hidden on every bind
		// and is never left over from a recycled row's earlier blog.
		fillWbforwardedContentView(activity, blog, convertView);

	}

	private static void fillWbforwardedContentView(final Activity activity, OpenBlog blog,
			View convertView) {
		String blogType = blog.getBlogType();
		View forwardedContentView = convertView.findViewById(R.id.wb_blog_forwarded_item_layout);
		// Only the blog types "broadcast" and "comments" show the section; a null or any other
		// type hides it, because the constant-first equals accepts null.
		if ("broadcast".equals(blogType)
				|| "comments".equals(blogType)) {
			forwardedContentView.setVisibility(View.VISIBLE);
			TextView contentTv = (TextView)convertView
					.findViewById(R.id.wb_blog_forwarded_item_content_text);
			final PhotoGridView forwardedImgGridView = (PhotoGridView)convertView
					.findViewById(R.id.wb_blog_forwarded_item_img_gridview);
			OpenBlog orgiginBlog = blog.getRefBlog();

			// 原版博被删除时,显示其被删除的状态
			if (orgiginBlog == null) {
				contentTv.setText("原微博已被删除");
				forwardedImgGridView.setVisibility(View.GONE);
			} else {
				SpannableStringBuilder content = WbUtil.formatNameAndTopic(activity, orgiginBlog,
						false);
				String forwardName = orgiginBlog.getNickName();
				if (StringUtils.isNotBlank(forwardName)) {
					// htmlEncode keeps characters such as < or & literal inside the font tag; a
					// nickname Ann becomes a blue "@Ann：" followed by a space, and a blank
					// nickname adds no prefix.
					forwardName = "<font color='blue'>" + "@" + TextUtils.htmlEncode(forwardName) + "：</font> ";
				} else {
					forwardName = "";
				}
				// 设置链接
				QaWbUrl qaWbUrl = new QaWbUrl();
				qaWbUrl.setTextcontainUrl(contentTv, activity);

				// Only the text of the formatted content is used, and it is escaped too, so the
				// font tag is the only markup Html.fromHtml interprets.
				String contentText = forwardName + TextUtils.htmlEncode(content.toString());
				contentTv.setText(Html.fromHtml(contentText));
				List<String> originalUrlList = orgiginBlog.getPictureList();
				if (originalUrlList != null && originalUrlList.size() > 0) {
					final ArrayList<String> normalUrlList = new ArrayList<String>();
					for (int i = 0; i < originalUrlList.size(); i++) {
						normalUrlList.add(originalUrlList.get(i) + "/" + "normal");
					}
					forwardedImgGridView.setVisibility(View.VISIBLE);
					forwardedImgGridView.setAdapter(new GridviewImageAdapter(originalUrlList));
					forwardedImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position,
								long id) {
							Intent intent = new Intent(activity, CommonShowImageActivity.class);
							intent.putStringArrayListExtra("url", normalUrlList);
							intent.putExtra("position", position);
							intent.putExtra("save_img", true);
							activity.startActivity(intent);
						}
					});
				} else {
					forwardedImgGridView.setVisibility(View.GONE);
				}
			}

		} else {
			forwardedContentView.setVisibility(View.GONE);
		}

	}

}
