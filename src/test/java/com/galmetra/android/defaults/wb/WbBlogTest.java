/*
 * Drives the microblog screens end to end in Robolectric against the shared test server. Each test
 * signs in, reloads the microblog tables with reset, then starts activities, clicks views and
 * follows the intents they fire. Activities are built from those intents by start, and tab pages
 * come from child. List contents are read through items, row and texts, which flatten a row's
 * TextViews into one string. Server tables outlive a single test, so tests that change rows
 * directly rely on the next reset to undo them.
 */
package com.galmetra.android.defaults.wb;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.wb.view.WbBlogActivity;
import com.galmetra.android.defaults.wb.view.WbBlogCommentActivity;
import com.galmetra.android.defaults.wb.view.WbBlogDetailActivity;
import com.galmetra.android.defaults.wb.view.WbBlogForwardActivity;
import com.galmetra.android.defaults.wb.view.WbCommentsActivity;
import com.galmetra.android.defaults.wb.view.WbUserDetailActivity;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.android.defaults.wb.ctrl.WbProfileCollectDetailAdapter;
import com.galmetra.android.defaults.wb.view.WbDetailImageViewActivity;
import com.galmetra.android.defaults.wb.view.WbMainActivity;
import com.galmetra.android.defaults.wb.view.WbNewImageViewActivity;
import com.galmetra.android.defaults.wb.view.WbProfileBlogDetailActivity;
import com.galmetra.android.defaults.wb.view.WbNewBlogActivity;
import com.galmetra.android.defaults.wb.view.WbProfileActivity;
import com.galmetra.android.defaults.wb.view.WbSquareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 微博：首页四个标签、关注的人的微博、长按菜单。 */
@RunWith(RobolectricTestRunner.class)
public class WbBlogTest {

	/** 1 + 2: 首页打开 checkedId 指定的标签；关注页按时间列出我和我关注的人的微博（来源、只显示自己的图片）；长按收藏，再长按菜单变为“取消收藏”；作者资料页是作者的名字，四个格子列出作者的微博、关注、粉丝、话题。 */
	@Test
	public void homeTabsAndFollowedFeed() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// Reload after signing in so collect, comment, follow and ban rows left by earlier tests
		// do not change the counts checked below.
		reset();
		WbMainActivity main = start(new Intent(app(), WbMainActivity.class));
		WbBlogActivity feed = (WbBlogActivity) child(main);
		ListView list = (ListView) feed.findViewById(R.id.wb_blog_list);
		AppDriver.idle();
		// items unwraps any header adapter, so this counts data rows only.
		assertEquals(4, items(list).getCount());
		String first = texts(row(list, 0));
		assertTrue(first, first.contains("好消息") && first.contains("小李"));
		assertTrue(texts(row(list, 3)), texts(row(list, 3)).contains("新品发布"));
		assertEquals("来自: IPhone微博", text(row(list, 0), R.id.wb_content_from));
		assertEquals("来自: Android手机微博", text(row(list, 3), R.id.wb_content_from));
		GridView pics = (GridView) row(list, 3).findViewById(R.id.wb_blog_detail_content_gridview);
		assertEquals(View.VISIBLE, pics.getVisibility());
		// Clicking the first picture of the fourth row must fire an intent whose url list holds
		// that picture's server path.
		pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
		assertTrue(AppDriver.nextStarted(feed).getStringArrayListExtra("url").get(0).endsWith("/file/wb-p1/normal"));
		// 转发的一行：自己没有图片，只显示原微博的
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.wb_blog_detail_content_gridview).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.wb_blog_forwarded_item_img_gridview).getVisibility());

		// The position includes the header count, as the list itself would report it, while the id
		// is the plain row index.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 3), list.getHeaderViewsCount() + 3, 3);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("收藏", menu.getListView().getAdapter().getItem(2));
		// Item 2 is the collect entry; the idle after it lets the request finish before a second
		// main activity is built.
		shadowOf(menu).clickOnItem(2);
		AppDriver.idle();
		// 列表不刷新，菜单按行里的收藏标记；重新打开后是“取消收藏”
		WbMainActivity again = start(new Intent(app(), WbMainActivity.class).putExtra("checkedId", R.id.wb_main_square));
		assertTrue(child(again) instanceof WbSquareActivity);
		((android.widget.RadioButton) again.findViewById(R.id.wb_main_blog)).setChecked(true);
		Activity feed2 = child(again);
		ListView list2 = (ListView) feed2.findViewById(R.id.wb_blog_list);
		AppDriver.idle();
		list2.getOnItemLongClickListener().onItemLongClick(list2, row(list2, 3), list2.getHeaderViewsCount() + 3, 3);
		AlertDialog menu2 = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("取消收藏", menu2.getListView().getAdapter().getItem(2));
		// Item 3 of the menu opens the author's profile, identified by user id u002 in the extra.
		shadowOf(menu2).clickOnItem(3);
		Intent profile = AppDriver.nextStarted(feed2);
		assertEquals(WbProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("u002", profile.getStringExtra(WbStringExtra.WB_USER_ID.name()));
		// 资料页加载作者（小李）的计数
		Activity author = start(profile);
		assertEquals("微博 3", text(author, R.id.wb_profile_blog_count));
		assertEquals("粉丝 1", text(author, R.id.wb_profile_fans_count));
		assertEquals("小李", text(author, R.id.wb_profile_nick_name));
		assertTrue(tile(author, R.id.wb_profile_blog_bg_ll, R.id.wb_blog_list).contains("好消息"));
		// An empty follow list still shows one row, so its flattened text is just the empty-data
		// label plus its separator.
		assertEquals("暂无数据|", tile(author, R.id.wb_profile_fellow_bg_ll, R.id.wb_fellow_list));
		assertTrue(tile(author, R.id.wb_profile_fans_bg_ll, R.id.wb_fans_list).contains("张三"));
		assertTrue(tile(author, R.id.wb_profile_topic_bg_ll, R.id.wb_topic_list).contains("新品发布"));
	}

	/** 点资料页的一个格子，返回打开的列表各行的文字 */
	static String tile(Activity profile, int tile, int list) {
		// Clicks the tile, starts whatever activity it fired, and concatenates every data row; the
		// list id must belong to that new activity.
		profile.findViewById(tile).performClick();
		ListView lv = (ListView) start(AppDriver.nextStarted(profile)).findViewById(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items(lv).getCount(); i++) sb.append(texts(row(lv, i)));
		return sb.toString();
	}

	/** 5 + 6 + 7: 详情（作者、正文、点作者进其资料、图片、引用的微博或“原微博已被删除”、计数）；读评论、写评论并同时发微博；转发的转发引用原微博；计数随之变化。 */
	@Test
	public void detailCommentsAndForward() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		reset();
		Activity feed = child(start(new Intent(app(), WbMainActivity.class)));
		ListView list = (ListView) feed.findViewById(R.id.wb_blog_list);
		// Opens the fourth feed row, the blog with two comments, one forward and pictures.
		click(list, 3);
		WbBlogDetailActivity detail = start(AppDriver.nextStarted(feed));
		assertEquals("小李", text(detail, R.id.wb_detail_user_name));
		assertEquals("2", text(detail, R.id.wb_blog_detail_comments_count));
		assertEquals("1", text(detail, R.id.wb_blog_detail_forward_count));
		assertEquals(View.GONE, detail.findViewById(R.id.wb_blog_forwarded_item_layout).getVisibility());
		TextView content = (TextView) detail.findViewById(R.id.wb_blog_detail_content_text);
		assertTrue(content.getText().toString().contains("@张三") && content.getText().toString().contains("新品发布"));
		// 正文里点 @张三 进他的资料，点话题进话题页
		android.text.Spanned spans = (android.text.Spanned) content.getText();
		// One past the mention's start lands inside its span rather than on its boundary;
		// lastIndexOf picks the topic text's final occurrence for the second lookup.
		int at = spans.toString().indexOf("@张三") + 1, topic = spans.toString().lastIndexOf("新品发布");
		// getSpans with an empty range returns the spans covering that offset, and the first one
		// is clicked directly instead of simulating a touch.
		spans.getSpans(at, at, android.text.style.ClickableSpan.class)[0].onClick(content);
		assertEquals("张三", AppDriver.nextStarted(detail).getStringExtra(WbStringExtra.WB_USER_NICKNAME.name()));
		spans.getSpans(topic, topic, android.text.style.ClickableSpan.class)[0].onClick(content);
		assertTrue(AppDriver.nextStarted(detail).getStringExtra(WbStringExtra.WB_TOPIC.name()).contains("新品发布"));
		detail.findViewById(R.id.wb_blog_detail_top).performClick();
		Intent user = AppDriver.nextStarted(detail);
		assertEquals(WbUserDetailActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("小李", user.getStringExtra(WbStringExtra.WB_USER_NICKNAME.name()));
		GridView pics = (GridView) detail.findViewById(R.id.wb_blog_detail_content_gridview);
		assertEquals(View.VISIBLE, pics.getVisibility());
		// Clicking the second picture must pass the whole url list, with the clicked picture at
		// index 1.
		pics.performItemClick(pics.getAdapter().getView(1, null, pics), 1, 1);
		Intent big = AppDriver.nextStarted(detail);
		assertEquals(CommonShowImageActivity.class.getName(), big.getComponent().getClassName());
		assertTrue(big.getStringArrayListExtra("url").get(1).endsWith("/file/wb-p2/normal"));

		// 评论：按计数进入评论列表，发表一条并勾选“同时发微博”
		detail.findViewById(R.id.wb_blog_detail_comments_count).performClick();
		WbCommentsActivity comments = start(AppDriver.nextStarted(detail));
		ListView cl = (ListView) comments.findViewById(R.id.wb_comment_list);
		assertEquals(2, items(cl).getCount());
		assertTrue(texts(row(cl, 0)).contains("谢谢 @张三"));
		comments.findViewById(R.id.wb_comments_publish_comment).performClick();
		WbBlogCommentActivity write = start(AppDriver.nextStarted(comments));
		((EditText) write.findViewById(R.id.wb_new_content)).setText("我也来说两句");
		((CheckBox) write.findViewById(R.id.wb_as_checkbox_btn)).setChecked(true);
		// Posting with the checkbox set both adds a comment and publishes it as a new blog, which
		// the feed count of 5 below confirms.
		write.findViewById(R.id.wb_blog_comment_post).performClick();
		assertEquals("评论成功", AppDriver.lastToast());
		assertTrue(write.isFinishing());
		// The write page is finishing, so a new comments activity for blog wb1 is built to read
		// the server's three comments.
		ListView cl2 = (ListView) start(new Intent(app(), WbCommentsActivity.class).putExtra(WbStringExtra.WB_BLOG_ID.name(), "wb1")).findViewById(R.id.wb_comment_list);
		assertEquals(3, items(cl2).getCount());
		assertTrue(texts(row(cl2, 0)).contains("张三|") && texts(row(cl2, 0)).contains("我也来说两句"));

		// 转发一条转发：编辑框带上原转发语，新微博引用最初的微博
		ListView feed2 = (ListView) child(start(new Intent(app(), WbMainActivity.class))).findViewById(R.id.wb_blog_list);
		// Four blogs from the data plus the one published together with the comment.
		assertEquals(5, items(feed2).getCount());
		assertTrue(texts(row(feed2, 0)).contains("我也来说两句") && texts(row(feed2, 0)).contains("欢迎参加"));
		// Detail pages take the blog itself as JSON in the WB_BLOG extra, so a feed row's data
		// object is passed straight in without a click.
		WbBlogDetailActivity forwarded = start(new Intent(app(), WbBlogDetailActivity.class)
				.putExtra(WbStringExtra.WB_BLOG.name(), JsonUtil.toJson(items(feed2).getItem(2))));
		assertTrue(texts(forwarded.findViewById(R.id.wb_blog_forwarded_item_layout)).contains("欢迎参加"));
		assertEquals(View.GONE, forwarded.findViewById(R.id.wb_blog_detail_content_gridview).getVisibility());
		// Row 1 is a forward whose original blog is absent from the data, so it must show the
		// deleted-original text.
		WbBlogDetailActivity gone = start(new Intent(app(), WbBlogDetailActivity.class)
				.putExtra(WbStringExtra.WB_BLOG.name(), JsonUtil.toJson(items(feed2).getItem(1))));
		assertEquals("原微博已被删除", text(gone, R.id.wb_blog_forwarded_item_content_text));
		forwarded.findViewById(R.id.wb_blog_detail_footer_forward).performClick();
		WbBlogForwardActivity fw = start(AppDriver.nextStarted(forwarded));
		EditText fwText = (EditText) fw.findViewById(R.id.wb_new_content);
		assertEquals(" //转发给大家", fwText.getText().toString());
		// The prefilled text begins with a space before the slashes, so prepending gives the new
		// words followed by the quoted forward.
		fwText.setText("好活动" + fwText.getText());
		fw.findViewById(R.id.wb_blog_forward_post).performClick();
		assertEquals("转发成功", AppDriver.lastToast());
		ListView feed3 = (ListView) child(start(new Intent(app(), WbMainActivity.class))).findViewById(R.id.wb_blog_list);
		String mine = texts(row(feed3, 0));
		assertTrue(mine, mine.contains("好活动 //转发给大家") && mine.contains("欢迎参加"));
		assertEquals("来自: Android手机微博", text(row(feed3, 0), R.id.wb_content_from));
		// The comment blog and the forward were both added at the top, so the fourth original row
		// moved from index 3 to 5. Its forward count rose from 1 to 2 and its comment count from 2
		// to 3.
		View first = row(feed3, 5);
		assertTrue(texts(first).contains("新品发布"));
		assertEquals("2", ((TextView) first.findViewById(R.id.wb_content_forword_count)).getText().toString());
		assertEquals("3", ((TextView) first.findViewById(R.id.wb_content_comments_count)).getText().toString());
	}

	/** 3 + 4: 广场按关键词搜微博和人（空关键词被拒）；话题列表、话题的微博、关注与取消关注、在话题里发微博。 */
	@Test
	public void squareAndTopics() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		reset();
		// checkedId chooses which tab the main activity opens on.
		Activity square = child(start(new Intent(app(), WbMainActivity.class).putExtra("checkedId", R.id.wb_main_square)));
		ListView blogs = (ListView) square.findViewById(R.id.wb_square_search_content_list);
		// Before any search, the square lists every blog in the reloaded data, five, not only the
		// followed ones shown on the home feed.
		assertEquals(5, items(blogs).getCount());
		// A keyword of only spaces must be refused with a toast, the same as an empty one.
		AppDriver.set(square, "wb_square_search_content", "  ");
		square.findViewById(R.id.wb_square_search_btn).performClick();
		assertEquals("搜索关键词不能为空", AppDriver.lastToast());
		AppDriver.set(square, "wb_square_search_content", "培训");
		square.findViewById(R.id.wb_square_search_btn).performClick();
		AppDriver.idle();
		assertEquals(1, items(blogs).getCount());
		assertTrue(texts(row(blogs, 0)).contains("今天的培训很有收获"));
		((android.widget.RadioButton) square.findViewById(R.id.wb_square_search_person_btn)).setChecked(true);
		AppDriver.idle();
		ListView people = (ListView) square.findViewById(R.id.wb_square_search_user_list);
		assertEquals(3, items(people).getCount());
		// A one-character keyword narrows the users to one, whose row text also carries the fans
		// count.
		AppDriver.set(square, "wb_square_search_content", "小");
		square.findViewById(R.id.wb_square_search_btn).performClick();
		AppDriver.idle();
		assertEquals(1, items(people).getCount());
		assertTrue(texts(row(people, 0)).contains("小李|粉丝1人"));
		click(people, 0);
		assertEquals("小李", AppDriver.nextStarted(square).getStringExtra(WbStringExtra.WB_USER_NICKNAME.name()));

		Activity topics = child(start(new Intent(app(), WbMainActivity.class).putExtra("checkedId", R.id.wb_main_topic)));
		ListView tl = (ListView) topics.findViewById(R.id.wb_topic_list);
		assertEquals(2, items(tl).getCount());
		click(tl, 0);
		Activity topic = start(AppDriver.nextStarted(topics));
		assertEquals("新品发布", text(topic, R.id.wb_topic_detail_title));
		ListView tb = (ListView) topic.findViewById(R.id.wb_topic_detail_list);
		assertEquals(1, items(tb).getCount());
		assertTrue(texts(row(tb, 0)).contains("欢迎参加新品发布会"));
		assertEquals("关注话题", text(topic, R.id.wb_topic_detail_fellow_btn));
		// Each click toggles the follow state, swapping both the button label and the toast
		// between the two states.
		topic.findViewById(R.id.wb_topic_detail_fellow_btn).performClick();
		assertEquals("关注成功", AppDriver.lastToast());
		assertEquals("取消关注", text(topic, R.id.wb_topic_detail_fellow_btn));
		topic.findViewById(R.id.wb_topic_detail_fellow_btn).performClick();
		assertEquals("取消关注成功", AppDriver.lastToast());
		assertEquals("关注话题", text(topic, R.id.wb_topic_detail_fellow_btn));
		// Publishing from a topic hands its title to the new blog page.
		topic.findViewById(R.id.wb_topic_detail_publish_blog_btn).performClick();
		Intent post = AppDriver.nextStarted(topic);
		assertEquals(WbNewBlogActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("新品发布", post.getStringExtra(WbStringExtra.WB_TOPIC_TITLE.name()));
	}

	/** 9: 我的资料（计数、关注列表）；他人资料里取消关注、再关注；他的粉丝列表；不存在的名字被拒。 */
	@Test
	public void profilesAndFollows() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		reset();
		Activity me = child(start(new Intent(app(), WbMainActivity.class).putExtra("checkedId", R.id.wb_main_profile)));
		// Counts for the signed-in user from the reloaded data: one follow, one fan, one blog, no
		// topics.
		assertEquals("关注 1", text(me, R.id.wb_profile_fellow_count));
		assertEquals("粉丝 1", text(me, R.id.wb_profile_fans_count));
		assertEquals("微博 1", text(me, R.id.wb_profile_blog_count));
		assertEquals("话题 0", text(me, R.id.wb_profile_topic_count));
		me.findViewById(R.id.wb_profile_fellow_bg_ll).performClick();
		Activity follows = start(AppDriver.nextStarted(me));
		ListView fl = (ListView) follows.findViewById(R.id.wb_fellow_list);
		assertEquals(1, items(fl).getCount());
		assertTrue(texts(row(fl, 0)).contains("小李"));
		// Uses the row view's own click, not the list's item click.
		row(fl, 0).performClick();
		WbUserDetailActivity lisi = start(AppDriver.nextStarted(follows));
		assertEquals("粉丝 1", text(lisi, R.id.wb_profile_fans_count));
		assertEquals("微博 3", text(lisi, R.id.wb_profile_blog_count));
		assertEquals("取消关注", text(lisi, R.id.wb_profile_fellow_btn));
		lisi.findViewById(R.id.wb_profile_fellow_btn).performClick();
		assertEquals("取消关注成功", AppDriver.lastToast());
		// A new detail page is built to read the fans count from the server after unfollowing; the
		// open page's label is not checked.
		assertEquals("粉丝 0", text(start(new Intent(app(), WbUserDetailActivity.class).putExtra(WbStringExtra.WB_USER_NICKNAME.name(), "小李")), R.id.wb_profile_fans_count));
		// Following again restores the follow row removed just above.
		lisi.findViewById(R.id.wb_profile_fellow_btn).performClick();
		assertEquals("关注成功", AppDriver.lastToast());
		lisi.findViewById(R.id.wb_profile_blog_bg_ll).performClick();
		Intent theirBlogs = AppDriver.nextStarted(lisi);
		assertEquals("u002", theirBlogs.getStringExtra(WbStringExtra.WB_USER_ID.name()));
		// Opening the user's blog list also finishes this detail page.
		assertTrue(lisi.isFinishing());
		ListView bl = (ListView) start(theirBlogs).findViewById(R.id.wb_blog_list);
		assertEquals(3, items(bl).getCount());

		// An unknown nickname gives a toast, and the page finishes during startup.
		WbUserDetailActivity nobody = start(new Intent(app(), WbUserDetailActivity.class).putExtra(WbStringExtra.WB_USER_NICKNAME.name(), "无名氏"));
		assertEquals("该用户不存在", AppDriver.lastToast());
		assertTrue(nobody.isFinishing());
	}

	/** 8: 在话题里发新微博：话题规则（至多5个、每个至多10字）；从相册选图先上传再发布；重复内容、禁言、黑名单各有提示并存草稿；有内容时按返回键先问是否存草稿，取消则留在本页。 */
	@Test
	public void newBlogWithTopicsAndPictures() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		reset();
		WbNewBlogActivity page = start(new Intent(app(), WbNewBlogActivity.class).putExtra(WbStringExtra.WB_TOPIC_TITLE.name(), "新品发布"));
		assertEquals("新品发布", text(page, R.id.wb_new_blog_topic_et));
		AppDriver.set(page, "qa_question_et_content", "新品样机到了");
		// Six comma-separated topics exceed the limit of five.
		AppDriver.set(page, "wb_new_blog_topic_et", "a,b,c,d,e,f");
		publish(page);
		assertEquals("最多只能添加5个话题", AppDriver.lastToast());
		// The second topic has eleven characters, one over the ten allowed.
		AppDriver.set(page, "wb_new_blog_topic_et", "新品发布,一二三四五六七八九十一");
		publish(page);
		assertEquals("每个话题不能超过10个字", AppDriver.lastToast());

		// 相册选一张图
		page.findViewById(R.id.wb_new_blog_add_img_imageview).performClick();
		// Item 0 of the picture source dialog starts the gallery picker, whose result is fed back
		// below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent gallery = AppDriver.nextStarted(page);
		// A real 4x4 PNG is written to a temp file so the upload has an image to read. Its path is
		// returned in photo_img_path_list alongside an empty camera list.
		java.io.File png = java.io.File.createTempFile("wbpic", ".png");
		png.deleteOnExit();
		java.io.FileOutputStream out = new java.io.FileOutputStream(png);
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		java.util.ArrayList<String> picked = new java.util.ArrayList<String>();
		picked.add(png.getAbsolutePath());
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_img_path_list", picked)
				.putStringArrayListExtra("camera_img_path_list", new java.util.ArrayList<String>()));
		AppDriver.set(page, "wb_new_blog_topic_et", "新品发布,样机");
		// Upload and publish both complete during the idle inside publish.
		publish(page);
		assertEquals("发布成功", AppDriver.lastToast());
		assertTrue(page.isFinishing());
		ListView feed = (ListView) child(start(new Intent(app(), WbMainActivity.class))).findViewById(R.id.wb_blog_list);
		View mine = row(feed, 0);
		assertTrue(texts(mine), texts(mine).contains("新品样机到了") && texts(mine).contains("样机") && texts(mine).contains("新品发布"));
		GridView pics = (GridView) mine.findViewById(R.id.wb_blog_detail_content_gridview);
		assertEquals(1, pics.getAdapter().getCount());

		// 20分钟内同样的内容、禁言、黑名单
		standin.Data data = standin.StandinServer.data(AppDriver.startServer());
		// The first case adds no ban row: the same text was just published, so the duplicate check
		// fires. The other two add a wb_ban row of the given kind for u001 before publishing.
		String[][] cases = {{null, "20分钟内不能发布内容完全一致的微博"}, {"banned", "当前用户已被禁言"}, {"blacklist", "当前用户已被加入黑名单"}};
		for (String[] c : cases) {
			if (c[0] != null) data.table("wb_ban").add(new com.google.gson.Gson().fromJson("{\"userId\":\"u001\",\"kind\":\"" + c[0] + "\"}", com.google.gson.JsonObject.class));
			WbNewBlogActivity again = start(new Intent(app(), WbNewBlogActivity.class));
			AppDriver.set(again, "qa_question_et_content", "新品样机到了");
			publish(again);
			assertEquals(c[1], AppDriver.lastToast());
			assertTrue(!again.isFinishing());
			// Clearing after each case keeps ban kinds from piling up, so each message comes only
			// from its own case.
			data.table("wb_ban").clear();
		}
		// The local app_common_info table must hold exactly one wb row for u001 after the three
		// refused publishes.
		assertEquals(1, MDL.getMDL().getCount("select count(*) from app_common_info where model = ? and user_id = ?", new String[] {"wb", "u001"}));

		WbNewBlogActivity draft = start(new Intent(app(), WbNewBlogActivity.class));
		AppDriver.set(draft, "qa_question_et_content", "写了一半");
		// Back is sent as a down then up pair, like a real key press. With unsent text, this shows
		// the save-draft dialog.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) draft.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_cancel_btn).performClick();
		assertTrue(!draft.isFinishing());
	}

	static void publish(Activity page) {
		// publish runs several times in one test, so ClickUtil's static lastClickTime is zeroed
		// before each click so every press starts from the same state.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.galmetra.android.defaults.util.ClickUtil.class, "lastClickTime", 0L);
		page.findViewById(R.id.wb_new_blog_publish_btn).performClick();
		// Idle so the request and its toast finish before the caller checks them.
		AppDriver.idle();
	}

	/** 10: 无人启动的看图页按 intent 启动：大图页取服务端图片并保存；新图页删除时回传 delete；收藏列表的适配器放进列表里列出我收藏的微博。 */
	@Test
	public void orphanViewersAndCollectedList() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		reset();
		standin.Data data = standin.StandinServer.data(AppDriver.startServer());
		// The picture is served by the test server under its own base url.
		Activity big = start(new Intent(app(), WbDetailImageViewActivity.class).putExtra("image_url", data.url + "/file/wb-p1"));
		big.findViewById(R.id.wb_image_view_save).performClick();
		assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("保存图片成功"));

		// A nonexistent file uri is enough here, since only the delete button is exercised.
		Activity local = start(new Intent(app(), WbNewImageViewActivity.class).putExtra("image_uri", "file:///nonexistent/a.png"));
		local.findViewById(R.id.wb_image_view_del).performClick();
		// Deleting ends the page with result code 300 and a delete flag in the result intent.
		assertEquals(300, shadowOf(local).getResultCode());
		assertTrue(shadowOf(local).getResultIntent().getBooleanExtra("delete", false));

		// Marks blog wb2 as collected by u001 directly in the server data; the next test's reset
		// undoes it.
		data.find("wb_blog", "blogId", "wb2").getAsJsonArray("collectedBy").add("u001");
		Activity host = start(new Intent(app(), WbProfileBlogDetailActivity.class));
		com.galmetra.android.defaults.mc.comp.listview.TbcListView lv = (com.galmetra.android.defaults.mc.comp.listview.TbcListView) host.findViewById(R.id.wb_blog_list);
		// The adapter is built by hand on the host activity's list, and updateData(true) then
		// loads the collected blogs.
		WbProfileCollectDetailAdapter collected = new WbProfileCollectDetailAdapter(lv, host);
		lv.setAdapter(collected);
		collected.updateData(true);
		AppDriver.idle();
		assertEquals(1, items(lv).getCount());
		assertTrue(texts(row(lv, 0)).contains("今天的培训很有收获"));
	}

	/** 把微博的表恢复成数据文件里的样子（服务端在各测试间共用） */
	static void reset() throws Exception {
		standin.Data data = standin.StandinServer.data(AppDriver.startServer());
		// Each table is cleared and refilled in place from stubs/server/data, resolved against the
		// working directory, so the server keeps the same list objects.
		for (String t : new String[] {"wb_blog", "wb_topic", "wb_comment", "wb_follow", "wb_ban"}) {
			java.util.List<com.google.gson.JsonObject> rows = data.table(t);
			rows.clear();
			String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/" + t + ".json")), "UTF-8");
			for (com.google.gson.JsonElement e : new com.google.gson.Gson().fromJson(json, com.google.gson.JsonArray.class)) rows.add(e.getAsJsonObject());
		}
	}

	static void click(ListView lv, int i) {
		// The position is offset by the header count, as the list would report it. The main looper
		// is then run so posted work, such as starting the next activity, completes.
		lv.performItemClick(row(lv, i), lv.getHeaderViewsCount() + i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 当前标签页，如在设备上一样以首页为 parent（长按菜单用 getParent() 建对话框） */
	static Activity child(Activity main) {
		Activity c = AppDriver.tab(main, null);
		shadowOf(c).setParent(main);
		AppDriver.idle();
		return c;
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@SuppressWarnings("unchecked")
	static <A extends Activity> A start(Intent intent) {
		try {
			// The class comes from the intent's explicit component, so an intent without one fails
			// here. setup takes the activity through create, start and resume, and idle lets its
			// requests finish.
			A a = (A) Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			AppDriver.idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static ListAdapter items(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwrapping the header adapter makes index 0 the first data row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(ListView lv, int i) {
		// A null convertView builds a fresh view on each call, so two calls for the same index
		// return separate views.
		return items(lv).getView(i, null, lv);
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Depth-first: each TextView's text is followed by '|' and children are appended in order,
		// so a row with texts a and b gives a|b|.
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
