/*
 * Shows one microblog post, passed in as JSON through the launching Intent, plus the post it
 * forwards when its type is "broadcast" or "comments". init runs in a fixed order: it sets the
 * layout, initData decodes the blog field, initComponents wires the click handlers and the picture
 * grid, and fillContentView writes the author, text, counts, time, client and forwarded post into
 * the views. The click handlers read the shared blog field when tapped and open the forward,
 * comment, comment-list, user or image-viewer screens, most of them only when the network is
 * connected. The collect button calls the blog service inside its click handler and writes the
 * result back into blog.
 */
package com.galmetra.android.defaults.wb.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.communal.QaWbUrl;
import com.galmetra.android.defaults.util.comp.GridviewImageAdapter;
import com.galmetra.android.defaults.util.comp.PhotoGridView;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.defaults.wb.model.service.WbBlogService;
import com.galmetra.android.defaults.wb.util.WbUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcToggleButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WbBlogDetailActivity extends BaseActivity {

	/**
	 * Decoded in initData and read by every fill method and click handler. The collect handler
	 * also changes its collected flag, so later taps see the new state.
	 */
	OpenBlog blog;
	private Context mContext = this;
    /**
     * The page key for analytics is the runtime class name, so a subclass would report under its
     * own name.
     */
    private String mPageName = this.getClass().getName();

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart/onResume here are paired with onPageEnd/onPause in onPause, so each visible
        // stretch of the page is counted once.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
    
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.wb_blog_detail);

		// initData must run first because every later call dereferences blog and would throw a
		// NullPointerException if it were still unset.
		initData();
		initComponents();
		fillContentView();
	}

	private void fillContentView() {
		fillUserInfo();
		fillBlogContent();
		fillForwardedBlogContent();
	}
	/**
     * 填充九宫格图片
     */
    private void initNinePicture(){
    	
    		// Called from initComponents. The grid shows the original URLs, while the image viewer
    		// gets each URL with "/normal" appended, e.g. "img/1" becomes "img/1/normal". With no
    		// pictures the grid's visibility is left as the layout declares it, whereas the
    		// forwarded grid is hidden explicitly.
    		PhotoGridView mGridView = (PhotoGridView) findViewById(R.id.wb_blog_detail_content_gridview);
            final List<String> originalUrlList = blog.getPictureList();
            if(originalUrlList != null && originalUrlList.size() > 0){
            	
            	final ArrayList<String> normalUrlList = new ArrayList<String>();
                for(int i=0;i<originalUrlList.size();i++){
                	normalUrlList.add(originalUrlList.get(i) + "/" + "normal");
                }
                
                mGridView.setVisibility(View.VISIBLE);
                mGridView.setAdapter(new GridviewImageAdapter(originalUrlList));
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    					Intent intentbig = new Intent(WbBlogDetailActivity.this, CommonShowImageActivity.class);
    					// The full list and the tapped index go to the viewer so it opens at that
    					// image, and save_img lets it offer saving.
    					intentbig.putStringArrayListExtra("url", normalUrlList);
    					intentbig.putExtra("position", position);
                        intentbig.putExtra("save_img", true);
    					startActivity(intentbig);
    				}

    			});
            }

    }

	/**
	 * 填充被转发微博的内容
	 */
	private void fillForwardedBlogContent() {
		String blogType = blog.getBlogType();
		View forwardedContent = findViewById(R.id.wb_blog_forwarded_item_layout);
		// Only these two types show the forwarded block. Any other type, including a null type
		// (equals on the literal handles null), hides the block and returns before refBlog is
		// read.
		if ("broadcast".equals(blogType) || "comments".equals(blogType)) {
			forwardedContent.setVisibility(View.VISIBLE);
		} else {
			forwardedContent.setVisibility(View.GONE);
			return;
		}

		final OpenBlog orgiginBlog = blog.getRefBlog();
		TextView forwardedContentTv = (TextView) findViewById(R.id.wb_blog_forwarded_item_content_text);
		TbcToggleButton forwardBtn = (TbcToggleButton) findViewById(R.id.wb_blog_detail_quote_forward_count);
		TbcToggleButton commentdBtn = (TbcToggleButton) findViewById(R.id.wb_blog_detail_quote_comments_count);
		// A null refBlog is shown as a deleted original: placeholder text, with both quote count
		// buttons hidden, which also keeps their refBlog-based click handlers unreachable.
		if (orgiginBlog == null) {
			forwardedContentTv.setText("原微博已被删除");
			forwardBtn.setVisibility(View.GONE);
			commentdBtn.setVisibility(View.GONE);
		} else {
			SpannableStringBuilder content = WbUtil.formatNameAndTopic(this, orgiginBlog, true);
			String forwardName = orgiginBlog.getNickName();
			if (StringUtils.isNotBlank(forwardName)) {
				// The nickname is HTML-escaped before it is wrapped in the font tag, so a name
				// such as "a<b" shows as "@a<b：" instead of breaking the markup.
				forwardName = "<font color='blue'>@" + TextUtils.htmlEncode(forwardName) + "：</font> ";
			} else {
				forwardName = "";
			}
			QaWbUrl qaWbUrl = new QaWbUrl();
	        qaWbUrl.setTextcontainUrl(forwardedContentTv,this);
			// Only the plain text of the formatted content is used, because toString drops its
			// spans. Escaping it means Html.fromHtml interprets only the name's font tag.
			String contentText = forwardName + TextUtils.htmlEncode(content.toString());
			forwardedContentTv.setText(Html.fromHtml(contentText));
			// Tapping anywhere on the forwarded text opens the original author's user page, keyed
			// by nickname, but only when connected.
			forwardedContentTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (NetUtils.isNetworkConnected()) {
						Intent userIntent = new Intent(WbBlogDetailActivity.this, WbUserDetailActivity.class);
						userIntent.putExtra(WbStringExtra.WB_USER_NICKNAME.name(), orgiginBlog.getNickName());
						startActivity(userIntent);
					} else {
						ActivityUtils.showShortMessage(R.string.no_net_to_handle);
					}
				}
			});
			// LinkMovementMethod lets link spans in the text receive taps, alongside the
			// whole-view click listener above.
			forwardedContentTv.setMovementMethod(LinkMovementMethod.getInstance());
			Long broadcastCnt = orgiginBlog.getBroadcastCnt();
			// A missing count is shown as "0" rather than "null".
			if (broadcastCnt == null) {
				broadcastCnt = 0L;
			}
			forwardBtn.setVisibility(View.VISIBLE);
			forwardBtn.setText(broadcastCnt.toString());

			Long commentsCnt = orgiginBlog.getCommentsCnt();
			if (commentsCnt == null) {
				commentsCnt = 0L;
			}
			commentdBtn.setVisibility(View.VISIBLE);
			commentdBtn.setText(commentsCnt.toString());
			
			//设置被转发微博图片
			PhotoGridView forwardedImgGridView = (PhotoGridView) findViewById(R.id.wb_blog_forwarded_item_img_gridview);
			final List<String> originalUrlList = orgiginBlog.getPictureList();
			// Unlike the main grid, this grid is hidden explicitly when the original has no
			// pictures.
			if(originalUrlList != null && originalUrlList.size() > 0){
				
				final ArrayList<String> normalUrlList = new ArrayList<String>();
				for(int i=0;i<originalUrlList.size();i++){
					normalUrlList.add(originalUrlList.get(i) + "/" + "normal");
				}
				forwardedImgGridView.setVisibility(View.VISIBLE);
				forwardedImgGridView.setAdapter(new GridviewImageAdapter(originalUrlList));
				forwardedImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						Intent intentbig = new Intent(WbBlogDetailActivity.this, CommonShowImageActivity.class);
						intentbig.putStringArrayListExtra("url", normalUrlList);
						intentbig.putExtra("position", position);
						intentbig.putExtra("save_img", true);
						startActivity(intentbig);
					}

				});
			}else{
				forwardedImgGridView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 填充博客内容
	 */
	private void fillBlogContent() {
		TextView contentTextView = (TextView) findViewById(R.id.wb_blog_detail_content_text);
		// The spanned result is set directly here, so the main text keeps its formatting spans,
		// unlike the forwarded text, which goes through HTML.
		SpannableStringBuilder content = WbUtil.formatNameAndTopic(this, blog, true);
		QaWbUrl qaWbUrl = new QaWbUrl();
        qaWbUrl.setTextcontainUrl(contentTextView,this);
		contentTextView.setText(content);
        
		TextView forwardBtn = (TextView) findViewById(R.id.wb_blog_detail_forward_count);
		Long broadcastCnt = blog.getBroadcastCnt();
		if (broadcastCnt == null) {
			broadcastCnt = 0L;
		}
		forwardBtn.setText(broadcastCnt.toString());

		TextView commentdBtn = (TextView) findViewById(R.id.wb_blog_detail_comments_count);
		Long commentsCnt = blog.getCommentsCnt();
		if (commentsCnt == null) {
			commentsCnt = 0L;
		}
		commentdBtn.setText(commentsCnt.toString());
		
		//设置发送时间
		TextView wbCreateTime = (TextView) findViewById(R.id.wb_blog_detail_create_time);
		Date createTime = blog.getCreateTime();
		String formatPostTime = DateUtil.formatDateSpace(createTime);
		wbCreateTime.setText(formatPostTime);
		
		//设置来自
		TextView wbFrom = (TextView) findViewById(R.id.wb_blog_detail_from);
		String clientType = blog.getClientType();
		// The raw client type is mapped through WbUtil.formatClient before it is shown as the
		// post's source.
		String formatClient = WbUtil.formatClient(clientType);
		wbFrom.setText(formatClient);
	}

	/**
	 * Only looks up views and attaches listeners and adapters; the fill methods write the data
	 * afterwards.
	 */
	private void initComponents() {
		initTitleComponents();
		initUserDetailBtn();
		initContentComponents();
		initForwardedContentComponents();
		initFooterForwardBtn();
		initFooterCommentBtn();
		initFooterCollectBtn();
        initNinePicture();
	}

	private void fillUserInfo() {

		ImageView userIcon = (ImageView) findViewById(R.id.wb_blog_detail_user_icon);
		TextView userName = (TextView) findViewById(R.id.wb_detail_user_name);
		userName.setText(blog.getNickName());
		// The default drawable stands in while the avatar loads, or if it does not.
		ImageCache.loadImg(blog.getUserPic(), userIcon, R.drawable.user_photo_default_img);

	}

	private void initFooterCollectBtn() {
		final TbcToggleButton collectBtn = (TbcToggleButton) findViewById(R.id.wb_blog_detail_footer_collect);
		// When collected is null, the layout's own label stays, and a tap only shows and dismisses
		// the progress dialog without calling the service.
		Boolean collected = blog.getCollected();
		if (collected != null) {
			if (collected) {
				collectBtn.setText("取消收藏");
			} else {
				collectBtn.setText("收藏");
			}
		}
		collectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				if (NetUtils.isNetworkConnected()) {
					final ProgressDialog dialog = ActivityUtils.showProgressDialog(WbBlogDetailActivity.this, "微博详情", "操作进行中");
					dialog.show();
					final String blogId = blog.getBlogId();
					Boolean collected = blog.getCollected();
					if (collected != null) {
						// Clicks are blocked during the service call and re-enabled after the
						// label is updated.
						v.setClickable(false);
						String msg = "操作成功";
						String title;
						// Despite its name, clickSucceed ends up as the blog's new collected
						// state. Collected and cancel succeeds: false, label "收藏". Cancel throws:
						// stays true, label "取消收藏". Not collected and collect succeeds: true,
						// "取消收藏". Collect throws: false, "收藏".
						boolean clickSucceed = false;
						if (blog.getCollected()) {
							title = "取消收藏";
							// stays collected if cancelling fails
							clickSucceed = true;

							try {
								WbBlogService service = ServiceManager.getService(WbBlogService.class);
								service.cancelCollect(blogId);
								title = "收藏";
								clickSucceed = false;
							} catch (Exception e) {
								msg = "操作失败";
								LoggerUtils.error(e);
							}
						} else {
							title = "收藏";

							try {
								WbBlogService service = ServiceManager.getService(WbBlogService.class);
								service.collect(blogId);
								title = "取消收藏";
								clickSucceed = true;
							} catch (Exception e) {
								msg = "操作失败";
								LoggerUtils.error(e);
							}
						}
						// Writing the state back makes the next tap choose the opposite service
						// call.
						blog.setCollected(clickSucceed);
						ActivityUtils.showShortMessage(msg);
						collectBtn.setText(title);
						v.setClickable(true);
						dialog.dismiss();

					} else {
						// Null collected: the dialog is closed at once and nothing is sent.
						dialog.dismiss();
					}
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}

	private void initFooterCommentBtn() {
		TbcToggleButton commentBtn = (TbcToggleButton) findViewById(R.id.wb_blog_detail_footer_comment);
		commentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					if (blog != null) {
						Intent intent = new Intent(WbBlogDetailActivity.this, WbBlogCommentActivity.class);
						// The footer comment button passes only the blog id, and goes to
						// WbBlogCommentActivity, a different screen from the comment-count view.
						intent.putExtra(WbStringExtra.WB_BLOG_ID.name(), blog.getBlogId());
						startActivity(intent);
					}
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}

	private void initFooterForwardBtn() {
		TbcToggleButton forwardBtn = (TbcToggleButton) findViewById(R.id.wb_blog_detail_footer_forward);
		forwardBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					if (blog != null) {
						Intent intent = new Intent(WbBlogDetailActivity.this, WbBlogForwardActivity.class);
						// The whole blog goes as JSON under WB_BLOG, the same key
						// WbBlogForwardActivity.initData decodes.
						String blogJson = JsonUtil.toJson(blog);
						intent.putExtra(WbStringExtra.WB_BLOG.name(), blogJson);
						startActivity(intent);
					}
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}

	private void initForwardedContentComponents() {

		// The quote buttons act on refBlog, not on this blog. fillForwardedBlogContent hides them
		// whenever refBlog is null or the forwarded block is not shown.
		TbcToggleButton rawForwardBtn = (TbcToggleButton) findViewById(R.id.wb_blog_detail_quote_forward_count);
		rawForwardBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					Intent intent = new Intent(WbBlogDetailActivity.this, WbBlogForwardActivity.class);

					OpenBlog orgiginBlog = blog.getRefBlog();
					String blogJson = JsonUtil.toJson(orgiginBlog);
					intent.putExtra(WbStringExtra.WB_BLOG.name(), blogJson);
					startActivity(intent);
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
		TbcToggleButton rawCommentdBtn = (TbcToggleButton) findViewById(R.id.wb_blog_detail_quote_comments_count);
		rawCommentdBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					Intent commentsItent = new Intent(WbBlogDetailActivity.this, WbCommentsActivity.class);
					commentsItent.putExtra(WbStringExtra.WB_BLOG_ID.name(), blog.getRefBlog().getBlogId());
					startActivity(commentsItent);
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}

	private void initContentComponents() {

		// The count views on the main content double as buttons: the forward count opens the
		// forward screen for this blog, and the comment count opens WbCommentsActivity with this
		// blog's id.
		TextView forwardBtn = (TextView) findViewById(R.id.wb_blog_detail_forward_count);
		forwardBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					Intent intent = new Intent(WbBlogDetailActivity.this, WbBlogForwardActivity.class);

					String blogJson = JsonUtil.toJson(blog);
					intent.putExtra(WbStringExtra.WB_BLOG.name(), blogJson);
					startActivity(intent);
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});

		TextView commentdBtn = (TextView) findViewById(R.id.wb_blog_detail_comments_count);
		commentdBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					Intent commentsItent = new Intent(WbBlogDetailActivity.this, WbCommentsActivity.class);
					commentsItent.putExtra(WbStringExtra.WB_BLOG_ID.name(), blog.getBlogId());
					startActivity(commentsItent);
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}

	private void initUserDetailBtn() {
		RelativeLayout userDetailBtn = (RelativeLayout) findViewById(R.id.wb_blog_detail_top);
		userDetailBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the other handlers, this one opens the author page without a connectivity
				// check.
				Intent intent = new Intent(WbBlogDetailActivity.this, WbUserDetailActivity.class);
				intent.putExtra(WbStringExtra.WB_USER_NICKNAME.name(), blog.getNickName());
				startActivity(intent);
			}
		});
	}

	private void initTitleComponents() {
		initFinishBtn(R.id.return_btn);
	}

	private void initData() {
		Intent intent = getIntent();
		String blogJson = intent.getStringExtra(WbStringExtra.WB_BLOG.name());
		// Decodes the JSON that the sending screen put under WB_BLOG; the fill methods assume this
		// yields a non-null blog.
		blog = JsonUtil.toObject(blogJson, OpenBlog.class);
	}
}
