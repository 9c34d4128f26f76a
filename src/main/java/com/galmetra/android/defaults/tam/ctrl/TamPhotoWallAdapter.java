/*
 * Feeds paged photo-wall posts into a list view and handles liking, commenting, replying and
 * deleting them in place. loadData fetches a page through TamService and asks EimUtil for contacts
 * of every author, liker and commenter. When the IM broadcast reports contacts loaded, onAction
 * fills the userInfo map and rebinds the rows so names and head images appear. getItemView binds
 * each row through the shared holder field. The two popups, built once in the constructor, act on
 * the post captured by each row's listeners. Comments change the in-memory PhotoWall before the
 * server call and likes only after it succeeds; notifyDataSetChanged then redraws.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.model.domain.PhotoWall;
import com.galmetra.android.defaults.tam.model.domain.PhotoWallComment;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.comp.GridviewImageAdapter;
import com.galmetra.android.defaults.util.comp.NestListView;
import com.galmetra.android.defaults.util.comp.PhotoGridView;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the IM service listener so this same instance receives the contact-load broadcasts it
 * registers for in initIMActions.
 */
public class TamPhotoWallAdapter extends BaseListViewAdapter<PhotoWall> implements
		IMServiceHelper.OnIMServiceListner {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Sent with every listAllPhotoWall call to select which posts are listed.
	 */
	private String activityId;

	ImageLoader imageLoader;
	private DisplayImageOptions headImgOptions;
	private DisplayImageOptions displayImageOptions;
	EimDao eimDao;
	/**
	 * Maps a user id to a two-element array: index 0 is the user name and index 1 the head image
	 * URL. It is filled only by setUserBaseInfo and handed to each comment adapter.
	 */
	Map<String, String[]> userInfo;

	/**
	 * Read once when the adapter is built. It decides which posts and comments offer delete, and
	 * it is the id added to or removed from like lists.
	 */
	private final String selfId = ApplicationContext.getUser().getUserId();

	/**
	 * Number of lines shown while a long post is collapsed; content needing more lines than this
	 * gets the expand/collapse toggle.
	 */
	private static final int CONTENT_MAXLINE = 3;
	/**
	 * Static, so shared by every adapter instance. Both fields are set when the comment or reply
	 * editor opens and are read by the send button to know what to send and which post's list to
	 * append to.
	 */
	private static PhotoWallComment currentComment;
	private static PhotoWall currentPhotoWall;

	/**
	 * The like/comment popup is created once and reused; its buttons are rebound to the clicked
	 * post on every showFunctionWindow.
	 */
	private View functionPopView;
	private PopupWindow functionWindow;
	private InputMethodManager inputManager;

	private View editPopView;
	private PopupWindow editWindow;
	/**
	 * Looked up again on each showEditWindow; the send handler reads it and then clears it.
	 */
	private EditText editTv;

	/**
	 * Ids gathered by the latest loadData. onAction reloads contacts for exactly these ids, so
	 * only the last fetched page is covered.
	 */
	private List<String> userIdList;
	private IMServiceHelper imServiceHelper = new IMServiceHelper();

	public TamPhotoWallAdapter(TbcListView tbcListView, Activity activity, String activityId) {
		super(tbcListView);
		this.activity = activity;
		this.activityId = activityId;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		// Head images and post pictures use separate placeholders, shown while loading, for an
		// empty URL and on failure; both option sets cache in memory and on disk.
		headImgOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tam_photo_wall_head_default)
				.showImageForEmptyUri(R.drawable.tam_photo_wall_head_default)
				.showImageOnFail(R.drawable.tam_photo_wall_head_default).cacheInMemory()
				.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.graph_cover_default_img)
				.showImageForEmptyUri(R.drawable.graph_cover_default_img)
				.showImageOnFail(R.drawable.graph_cover_default_img).cacheInMemory().cacheOnDisc()
				.displayer(new SimpleBitmapDisplayer()).build();
		eimDao = new EimDao();
		userInfo = new HashMap<String, String[]>();
		inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both popups are built here once and shown many times; initIMActions then starts
		// listening for the contact loads that loadData triggers.
		initFunctionWindow();
		initCmtEditWindow();
		initIMActions(activity);
	}

	/**
	 * Registers this adapter for the two contact-load actions; onAction acts only on the success
	 * one.
	 */
	private void initIMActions(Activity activity) {
		List<String> actions = new ArrayList<String>();
		actions.add("contacts_load_achieve");
		actions.add("contacts_load_failed");
		imServiceHelper.connect(activity, actions, -1, this);
	}

	@Override
	public Page<PhotoWall> loadData(Page<PhotoWall> page) {
		Page<PhotoWall> result = null;
		// The request page's rows are cleared before the service call; on any exception the error
		// is logged and null is returned.
		page.setRows(null);
		try {
			TamService tamService = ServiceManager.getService(TamService.class);
			result = tamService.listAllPhotoWall(page, activityId);
		} catch (Exception e) {
			LoggerUtils.error("获取照片墙列表失败，接口为：", e);
		}
		// Contacts are requested only when a page was fetched; onAction reads them locally once
		// contacts_load_achieve arrives.
		if (result != null) {
			EimUtil eimUtil = new EimUtil();
			userIdList = getNeedsUserIds(result);
			eimUtil.getContactsByIds(userIdList);
		}
		return result;
	}

	/**
	 * 获取列表中所有需要人员基础信息的人员id
	 */
	private List<String> getNeedsUserIds(Page<PhotoWall> result) {
		// Ids may repeat and empty ids are skipped. For a post by A, liked by A and B, with one
		// comment by C replying to B, the list is A, A, B, C, B.
		List<String> userIds = new ArrayList<String>();
		for (int i = 0; i < result.getRows().size(); i++) {
			PhotoWall photoWall = result.getRows().get(i);
			String createUser = photoWall.getCreateBy();
			if (StringUtils.isNotEmpty(createUser)) {
				userIds.add(createUser);
			}
			if (ListUtil.isNotEmptyList(photoWall.getPraiseUserIds())) {
				List<String> praiseUserIds = photoWall.getPraiseUserIds();
				for (int j = 0; j < praiseUserIds.size(); j++) {
					String likeUser = praiseUserIds.get(j);
					if (StringUtils.isNotEmpty(likeUser)) {
						userIds.add(likeUser);
					}
				}
			}
			if (ListUtil.isNotEmptyList(photoWall.getPhotoWallCommentList())) {
				List<PhotoWallComment> photoWallComments = photoWall.getPhotoWallCommentList();
				for (int j = 0; j < photoWallComments.size(); j++) {
					PhotoWallComment photoWallComment = photoWallComments.get(j);
					String commentUser = photoWallComment.getCreateBy();
					if (StringUtils.isNotEmpty(commentUser)) {
						userIds.add(commentUser);
					}
					// A reply's parentId holds the user id of the comment author being replied to,
					// as the comment-list click handler sets it, so it is collected as a user id.
					String repeatUser = photoWallComment.getParentId();
					if (StringUtils.isNotEmpty(repeatUser)) {
						userIds.add(repeatUser);
					}
				}
			}
		}
		return userIds;
	}

	/**
	 * Stores name and face URL per contact. An existing non-empty entry is kept, so a duplicate id
	 * later in the list does not overwrite the first one.
	 */
	private void setUserBaseInfo(List<EimContacts> contactsList) {
		for (int i = 0; i < contactsList.size(); i++) {
			EimContacts contacts = contactsList.get(i);
			String userId = contacts.getUserId();
			if (userInfo.get(userId) == null || userInfo.get(userId).length == 0) {
				String[] nameAndFace = new String[] { contacts.getUserName(),
						contacts.getFaceUrl() };
				userInfo.put(userId, nameAndFace);
			}
		}
	}

	@Override
	protected void updateMainView(Message msg) {
	}

	@Override
	protected View getItemView(int i, View convertView, ViewGroup viewGroup) {
		// A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
		// restores that holder. Either way, the holder field points to this row before
		// setComponents runs, which writes only through that field.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tam_photo_wall_list_item, null);
			initCompoments(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoWall photoWall = itemList.get(i);
		setComponents(photoWall);
		return convertView;
	}

	/**
	 * Holder of the row currently being bound; setComponents and loadLikeAndCmtLayout read it
	 * instead of taking a parameter.
	 */
	private ViewHolder holder;

	private static class ViewHolder {
		ImageView headImg;
		TextView userNameTv;
		TextView contentTv;
		TextView moreBtn;
		PhotoGridView picsGridview;
		ImageView singlePic;
		TextView timeTv;
		TbcTextView deleteTv;
		Button functionBtn;
		LinearLayout likeAndCmtLayout;
		RelativeLayout likeLayout;
		TextView likeUsersTv;
		View line;
		NestListView cmtsListview;
	}

	private void initCompoments(View convertView) {
		holder = new ViewHolder();
		// The head view is cast to RoundImageView, so the layout must use that type for this id.
		holder.headImg = (RoundImageView) convertView
				.findViewById(R.id.tam_photo_wall_item_head);
		holder.userNameTv = (TextView) convertView.findViewById(R.id.tam_photo_wall_item_name);
		holder.contentTv = (TextView) convertView.findViewById(R.id.tam_photo_wall_item_content);
		holder.moreBtn = (TextView) convertView.findViewById(R.id.tam_photo_wall_item_more_btn);
		holder.picsGridview = (PhotoGridView) convertView
				.findViewById(R.id.tam_photo_wall_item_pics_gridview);
		holder.singlePic = (ImageView) convertView.findViewById(R.id.tam_photo_wall_item_single_pic);
		holder.timeTv = (TextView) convertView.findViewById(R.id.tam_photo_wall_item_time);
		holder.deleteTv = (TbcTextView) convertView.findViewById(R.id.tam_photo_wall_item_delete);
		holder.functionBtn = (Button) convertView.findViewById(R.id.tam_photo_wall_item_function);
		holder.likeAndCmtLayout = (LinearLayout) convertView
				.findViewById(R.id.tam_photo_wall_item_like_cmt_layout);
		holder.likeLayout = (RelativeLayout) convertView
				.findViewById(R.id.tam_photo_wall_item_like_users_layout);
		holder.likeUsersTv = (TextView) convertView.findViewById(R.id.tam_photo_wall_item_like_users);
		holder.line = convertView.findViewById(R.id.tam_photo_wall_item_line);
		holder.cmtsListview = (NestListView) convertView
				.findViewById(R.id.tam_photo_wall_item_comments_listview);
		convertView.setTag(holder);
	}

	private void setComponents(final PhotoWall photoWall) {
		// 头像和姓名
		final String userId = photoWall.getCreateBy();
		// Until contacts are loaded the row shows no name and the default head image; a later
		// notifyDataSetChanged fills them in.
		String[] nameAndFace = userInfo.get(userId);
		if (nameAndFace != null) {
			holder.userNameTv.setText(nameAndFace[0]);
			imageLoader.displayImage(nameAndFace[1], holder.headImg, headImgOptions);
		} else {
			// Clearing the name and loading a null URL resets a recycled row. It then shows no
			// name from a previous post and the default head image configured for empty URIs.
			holder.userNameTv.setText("");
			imageLoader.displayImage(null, holder.headImg, headImgOptions);
		}
		final String content = photoWall.getContent();
		if (StringUtils.isNotBlank(content)) {
			holder.contentTv.setVisibility(View.VISIBLE);
			holder.contentTv.setText(content);
		} else {
			holder.contentTv.setVisibility(View.GONE);
		}
		// The tag records which post this TextView now shows; the posted check in measureLineCount
		// compares against it.
		holder.contentTv.setTag(photoWall);
		// contentLineStatus 0 means not yet measured: all lines are shown and a measurement is
		// posted. 1 means the text fits in three lines and needs no toggle. 2 means it is longer:
		// the toggle is shown and isMoreContent picks the expanded or three-line view. The status
		// is stored on the post, so a measured post is not measured again.
		if (photoWall.getContentLineStatus() == 0) {
			holder.contentTv.setMaxLines(Integer.MAX_VALUE);
			measureLineCount(holder.moreBtn, holder.contentTv, photoWall);
		} else if (photoWall.getContentLineStatus() == 1) {
			holder.moreBtn.setVisibility(View.GONE);
		} else if (photoWall.getContentLineStatus() == 2) {
			holder.moreBtn.setVisibility(View.VISIBLE);
			if (photoWall.isMoreContent()) {
				holder.moreBtn.setText(R.string.tam_photo_wall_content_brief);
				holder.contentTv.setMaxLines(Integer.MAX_VALUE);
			} else {
				holder.moreBtn.setText(R.string.tam_photo_wall_content_complete);
				holder.contentTv.setMaxLines(CONTENT_MAXLINE);
			}
		}
		// Toggling only flips the flag on the post; notifyDataSetChanged rebinds the row, and the
		// status-2 branch applies the new line limit and label.
		holder.moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoWall.setMoreContent(!photoWall.isMoreContent());
				notifyDataSetChanged();
			}
		});
		final List<String> picUrls = photoWall.getImagePathList();
		if (ListUtil.isNotEmptyList(picUrls)) {
			// A single picture shows the '/small' URL variant in one image view, while several go
			// to a grid. Either tap opens the viewer at the tapped index.
			if (1 == picUrls.size()) {
				holder.picsGridview.setVisibility(View.GONE);
				holder.singlePic.setVisibility(View.VISIBLE);
				String singlePicUrl = picUrls.get(0) + "/small";
				imageLoader.displayImage(singlePicUrl, holder.singlePic, displayImageOptions);
				holder.singlePic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showImage(0, picUrls);
					}

				});
			} else {
				holder.singlePic.setVisibility(View.GONE);
				holder.picsGridview.setVisibility(View.VISIBLE);
				holder.picsGridview.setAdapter(new GridviewImageAdapter(picUrls));
				holder.picsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						showImage(position, picUrls);
					}
				});
			}
		} else {
			holder.singlePic.setVisibility(View.GONE);
			holder.picsGridview.setVisibility(View.GONE);
		}
		final Date time = photoWall.getCreateTime();
		holder.timeTv.setText(DateUtil.formatDateSpace(time));
		// Only the author's own posts offer delete.
		if (selfId.equals(userId)) {
			holder.deleteTv.setVisibility(View.VISIBLE);
			holder.deleteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteConfirmDialog(photoWall);
				}

			});
		} else {
			holder.deleteTv.setVisibility(View.GONE);
		}
		// The button passes this row's post, so the shared popup acts on the right post.
		holder.functionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFunctionWindow(v, photoWall);
			}

		});
		loadLikeAndCmtLayout(photoWall, FunctionEnum.ALL);
	}

	/**
	 * loadType limits the refresh: LIKE redraws the liker names, COMMENT rebuilds the comment
	 * list, and ALL does both. The outer visibility and the separator line are always recomputed
	 * from both lists. Callers follow this with notifyDataSetChanged, so every row is bound again.
	 */
	private void loadLikeAndCmtLayout(final PhotoWall photoWall, FunctionEnum loadType) {
		List<String> praisedUserIds = photoWall.getPraiseUserIds();
		final List<PhotoWallComment> commentList = photoWall.getPhotoWallCommentList();
		if (ListUtil.isEmptyList(praisedUserIds) && ListUtil.isEmptyList(commentList)) {
			holder.likeAndCmtLayout.setVisibility(View.GONE);
		} else {
			holder.likeAndCmtLayout.setVisibility(View.VISIBLE);
			if (FunctionEnum.ALL.equals(loadType) || FunctionEnum.LIKE.equals(loadType)) {
				if (ListUtil.isNotEmptyList(praisedUserIds)) {
					holder.likeLayout.setVisibility(View.VISIBLE);
					// 姓名
					List<String> praisedUserNames = new ArrayList<String>();
					// Likers whose contact info is not loaded yet are left out, so the text can
					// list fewer people than liked the post until onAction fills userInfo.
					for (int i = 0; i < praisedUserIds.size(); i++) {
						String[] nameAndFace = userInfo.get(praisedUserIds.get(i));
						if (nameAndFace != null) {
							praisedUserNames.add(nameAndFace[0]);
						}
					}
					String praisedUsers = ListUtil.parseToStr(praisedUserNames);
					holder.likeUsersTv.setText(praisedUsers);
					// hadPraise is set only to true here, and only while it is still null. A post
					// the user has not liked stays null until showFunctionWindow turns it false.
					if (photoWall.getHadPraise() == null) {
						if (praisedUserIds.contains(selfId)) {
							photoWall.setHadPraise(true);
						}
					}
				} else {
					holder.likeLayout.setVisibility(View.GONE);
				}
			}
			if (FunctionEnum.ALL.equals(loadType) || FunctionEnum.COMMENT.equals(loadType)) {
				if (ListUtil.isNotEmptyList(commentList)) {
					holder.cmtsListview.setVisibility(View.VISIBLE);
					// A new comment adapter is made on each bind and given the shared userInfo, so
					// comment names resolve the same way as the rest of the row.
					holder.cmtsListview.setAdapter(new TamPhotoWallCommentAdapter(commentList,
							userInfo, activity));
					// Tapping a comment starts a reply. The new comment keeps the post id, records
					// the tapped comment's author as parentId, and is stored with the post in the
					// static fields the send button reads.
					holder.cmtsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							showEditWindow();
							PhotoWallComment comment = commentList.get(position);
							currentComment = new PhotoWallComment();
							currentComment.setPhotoWallId(comment.getPhotoWallId());
							currentComment.setParentId(comment.getCreateBy());
							currentComment.setCreateBy(selfId);
							currentPhotoWall = photoWall;
						}

					});
					// Only the user's own comments react. Returning true consumes the long press
					// in every case, so no click, and therefore no reply editor, follows it.
					holder.cmtsListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent, final View view,
								int position, long id) {
							final PhotoWallComment comment = commentList.get(position);
							if (selfId.equals(comment.getCreateBy())) {
								showDeleteCommentDialog(photoWall, comment, position);
							}
							return true;
						}

					});
				} else {
					holder.cmtsListview.setVisibility(View.GONE);
				}
			}
			// The divider between likes and comments shows only when both are present.
			if (ListUtil.isNotEmptyList(praisedUserIds) && ListUtil.isNotEmptyList(commentList)) {
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every URL gets the '/normal' suffix for the viewer. For picUrls [u1, u2] and a tap on the
	 * second picture, the intent carries [u1/normal, u2/normal] and position 1.
	 */
	private void showImage(int position, final List<String> picUrls) {
		ArrayList<String> normalUrlList = new ArrayList<String>();
		for (int i = 0; i < picUrls.size(); i++) {
			normalUrlList.add(picUrls.get(i) + "/normal");
		}
		Intent intent = new Intent(activity, CommonShowImageActivity.class);
		intent.putStringArrayListExtra("url", normalUrlList);
		intent.putExtra("save_img", true);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	private void showDeleteConfirmDialog(final PhotoWall photoWall) {
		String message = ResourcesUtils.getString(R.string.tam_photo_wall_delete_confirm);
		DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {

			@Override
			public void positive() {
				// Deletion runs off the main thread in a ProgressAsyncTask. updateData(true) is
				// called only on success; a failure is just logged.
				final String photoWallId = photoWall.getPhotoWallId();
				new ProgressAsyncTask<String, Void, Boolean>(activity) {

					@Override
					protected Boolean doInBackground(String... params) {
						boolean success = false;
						try {
							TamService tamService = ServiceManager.getService(TamService.class);
							tamService.deletePhotoWallById(params[0]);
							success = true;
						} catch (Exception e) {
							LoggerUtils.error("删除一条照片说说失败，接口为：deletePhotoWallById", e);
						}
						return success;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {
							updateData(true);
						}
						super.onPostExecute(result);
					}

				}.execute(photoWallId);
			}

			@Override
			public void negative() {
			}
		}, message, "");
	}

	/**
	 * Removal is optimistic: the comment leaves the local list and the view before the server
	 * call. A failed delete is only logged, so the comment stays hidden until the data is
	 * reloaded.
	 */
	private void showDeleteCommentDialog(final PhotoWall photoWall,
			final PhotoWallComment photoWallComment, final int positon) {
		String message = ResourcesUtils.getString(R.string.tam_photo_wall_comment_delete_confirm);
		DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {

			@Override
			public void positive() {
				// For a newly sent comment, commentId is filled only when SendCommentAsyncTask
				// succeeds.
				final String commentId = photoWallComment.getCommentId();
				// 更新UI
				photoWall.getPhotoWallCommentList().remove(positon);
				loadLikeAndCmtLayout(photoWall, FunctionEnum.COMMENT);
				notifyDataSetChanged();
				// 异步删除
				new ProgressAsyncTask<String, Void, Boolean>(activity) {

					@Override
					protected Boolean doInBackground(String... params) {
						boolean success = false;
						try {
							TamService tamService = ServiceManager.getService(TamService.class);
							tamService.deletePhotoWallCommentById(params[0]);
							success = true;
						} catch (Exception e) {
							LoggerUtils.error("删除一条评论失败，接口为：deletePhotoWallCommentById", e);
						}
						return success;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {

						}
						super.onPostExecute(result);
					}

				}.execute(commentId);
			}

			@Override
			public void negative() {
			}
		}, "", message);
	}

	/**************** 函数所需的弹框信息-begin*************/

	private void initFunctionWindow() {
		// The popup is half the screen wide. It is focusable, and with a background drawable set,
		// a touch outside it dismisses it.
		functionPopView = LayoutInflater.from(activity.getApplicationContext()).inflate(
				R.layout.tam_photo_wall_function_pop_window, null);
		functionWindow = new PopupWindow(functionPopView, ApplicationContext.getScreenWidth() / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		functionWindow.setBackgroundDrawable(new BitmapDrawable());
		functionWindow.setAnimationStyle(R.style.photo_wall_like_cmt_popupAnimation);
		functionWindow.setFocusable(true);
		functionWindow.setOutsideTouchable(true);
	}

	private void showFunctionWindow(View anchor, final PhotoWall photoWall) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The popup opens to the left of the anchor, at x = anchorX - width - 30 and y = anchorY -
		// 20. With a 1080-pixel screen (width 540) and the button at 900, 400, it appears at 330,
		// 380.
		functionWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]
				- functionWindow.getWidth() - 30, location[1] - 20);
		TextView likeTv = (TextView) functionPopView.findViewById(R.id.tam_photo_wall_fun_like_tv);
		// 赞的人里没有自己时尚未判断（null），即未赞
		if (photoWall.getHadPraise() == null) photoWall.setHadPraise(false);
		// From here on hadPraise is non-null, which HandleLikeAsyncTask relies on when it unboxes
		// the value.
		boolean hadPraised = photoWall.getHadPraise();
		if (hadPraised) {
			likeTv.setText(R.string.tam_photo_wall_like_cancel);
		} else {
			likeTv.setText(R.string.tam_photo_wall_like);
		}
		LinearLayout likeBtn = (LinearLayout) functionPopView
				.findViewById(R.id.tam_photo_wall_fun_like_btn);
		// Listeners are rebound on each show so that they capture the post just clicked.
		likeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new HandleLikeAsyncTask().execute(photoWall);
				functionWindow.dismiss();
			}
		});
		LinearLayout cmtBtn = (LinearLayout) functionPopView
				.findViewById(R.id.tam_photo_wall_fun_cmt_btn);
		// A top-level comment has no parentId, unlike a reply started from the comment list.
		cmtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEditWindow();
				currentComment = new PhotoWallComment();
				currentComment.setPhotoWallId(photoWall.getPhotoWallId());
				currentComment.setCreateBy(selfId);
				currentPhotoWall = photoWall;

				editTv.requestFocus();
				inputManager.showSoftInputFromInputMethod(editTv.getWindowToken(), 0);
				functionWindow.dismiss();
			}
		});
	}

	/**************** 函数所需的弹框信息-end*************/

	/****************评论所需的弹框信息-begin*************/

	private void initCmtEditWindow() {
		editPopView = LayoutInflater.from(activity.getApplicationContext()).inflate(
				R.layout.tam_photo_wall_cmt_edit_pop_window, null);
		editWindow = new PopupWindow(editPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		editWindow.setBackgroundDrawable(new BitmapDrawable());
		editWindow.setFocusable(true);
		editWindow.setOutsideTouchable(true);
		// Resize mode lets the window move above the keyboard. The keyboard state is left
		// unchanged because showEditWindow toggles the keyboard itself.
		editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void showEditWindow() {
		editWindow.showAtLocation((View) activity.findViewById(R.id.tam_photo_wall_full_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		editTv = (EditText) editPopView.findViewById(R.id.tam_photo_wall_cmt_et);
		// The keyboard is toggled 500 ms later on a Timer thread, after the popup has been shown.
		new Timer().schedule(new TimerTask() {
			public void run() {
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 500);
		final Button sendCommentBtn = (Button) editPopView.findViewById(R.id.tam_photo_cmt_send_btn);
		// Send starts disabled, and the TextWatcher below enables it only for non-blank text.
		// Clearing the field after sending disables it again.
		sendCommentBtn.setEnabled(false);
		sendCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comment is appended locally and shown before the save finishes; the post's
				// list is created if it was null.
				editWindow.dismiss();
				currentComment.setContent(editTv.getText().toString());
				if (currentPhotoWall.getPhotoWallCommentList() == null) {
					List<PhotoWallComment> commentList = new ArrayList<PhotoWallComment>();
					commentList.add(currentComment);
					currentPhotoWall.setPhotoWallCommentList(commentList);
				} else {
					currentPhotoWall.getPhotoWallCommentList().add(currentComment);
				}
				loadLikeAndCmtLayout(currentPhotoWall, FunctionEnum.COMMENT);
				notifyDataSetChanged();
				editTv.setText("");
				new SendCommentAsyncTask().execute(currentComment);
			}
		});
		editTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				sendCommentBtn.setEnabled(StringUtils.isNotBlank(editTv.getText().toString()));
			}
		});
	}

	/****************评论所需的弹框信息-end*************/

	private class HandleLikeAsyncTask extends AsyncTask<PhotoWall, Object, Boolean> {
		/**
		 * Kept from doInBackground so that onPostExecute updates the same post.
		 */
		private PhotoWall photoWall;

		/**
		 * The direction comes from hadPraise: false sends like = true, and true sends like = false
		 * to cancel. hadPraise must be non-null here, which showFunctionWindow ensures before the
		 * like button can be tapped.
		 */
		@Override
		protected Boolean doInBackground(PhotoWall... params) {
			boolean success = false;
			photoWall = params[0];
			String photoWallId = photoWall.getPhotoWallId();
			boolean like = false;
			if (!photoWall.getHadPraise()) {
				like = true;
			}
			try {
				TamService tamService = ServiceManager.getService(TamService.class);
				tamService.praisePhotoWall(photoWallId, like);
				success = true;
			} catch (Exception e) {
				if (like) {
					LoggerUtils.error("给一条照片说说点赞失败，接口为：praisePhotoWall", e);
				} else {
					LoggerUtils.error("给一条照片说说取消点赞失败，接口为：praisePhotoWall", e);
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				if (photoWall.getHadPraise()) {
					photoWall.setHadPraise(false);
					photoWall.getPraiseUserIds().remove(selfId);
				} else {
					photoWall.setHadPraise(true);
					if (photoWall.getPraiseUserIds() == null) {
						photoWall.setPraiseUserIds(new ArrayList<String>());
					}
					photoWall.getPraiseUserIds().add(selfId);
				}
				loadLikeAndCmtLayout(photoWall, FunctionEnum.LIKE);
				notifyDataSetChanged();
			}
		}
	}

	private class SendCommentAsyncTask extends AsyncTask<PhotoWallComment, Object, Boolean> {

		@Override
		protected Boolean doInBackground(PhotoWallComment... params) {
			boolean success = false;
			try {
				TamService tamService = ServiceManager.getService(TamService.class);
				// The id returned by the server is stored on the same comment object already in
				// the post's list, which later lets showDeleteCommentDialog send it.
				params[0].setCommentId(tamService.savePhotoWallComment(params[0]));
				success = true;
			} catch (Exception e) {
				LoggerUtils.error("给一条照片评论失败，接口为：savePhotoWallComment", e);
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
			}
		}
	}

	private enum FunctionEnum {
		LIKE, COMMENT, ALL
	}

	/**
	 * On contacts_load_achieve, contacts for the ids of the last loaded page are read locally.
	 * result.get(0) is cast to the contact list, put into userInfo, and all rows are rebound. The
	 * failure action and the failure callback do nothing.
	 */
	@Override
	public void onAction(String action, Intent i, BroadcastReceiver broadcastReceiver) {
		if (action.equals("contacts_load_achieve")) {
			new EimUtil().getContactsByIdsFromLocalRunnable(userIdList,
					new EimUtil.OnGetSpecificCompleted() {

						@Override
						public void onGetSpecificFailed() {
						}

						@Override
						public void onGetSpecificSuccess(List<List<?>> result) {
							setUserBaseInfo((List<EimContacts>) result.get(0));
							notifyDataSetChanged();
						}
					});
		} else if (action.equals("contacts_load_failed")) {
		}
	}

	@Override
	public void onIMServiceConnected() {
	}

	/**
	 * Runs after the TextView lays out with unlimited lines, so getLineCount gives the full count.
	 * The tag check drops the result if the view was recycled for another post in the meantime.
	 * For five lines the status becomes 2 and the text collapses to three lines with the toggle
	 * shown; for three lines the status becomes 1.
	 */
	private void measureLineCount(final TextView more, final TextView content,
			final PhotoWall photoWall) {
		content.post(new Runnable() {

			@Override
			public void run() {
				if (content.getTag() != photoWall) {
					return;
				}
				final int currentLineCount = content.getLineCount();
				if (currentLineCount > CONTENT_MAXLINE) {
					photoWall.setContentLineStatus(2);
					content.setMaxLines(CONTENT_MAXLINE);
					more.setVisibility(View.VISIBLE);
				} else {
					photoWall.setContentLineStatus(1);
					more.setVisibility(View.GONE);
				}
			}
		});
	}
}
