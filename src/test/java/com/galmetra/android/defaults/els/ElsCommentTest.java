/*
 * Opens the comment tab of course k001, reads two comments and a thread's replies, then posts a
 * reply and a new comment. Each post is checked through its toast and in the server's els_discuss
 * table, read with server().find and server().table. The reply is posted from the thread screen
 * and the comment from the list screen, both reached with next.
 */
package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.els.ElsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.view.comment.ElsCommentActivity;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.index.AllCoursesActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 课程评论：列表、一条评论的回复；发表评论和回复后服务端存下它们（课程、内容、所回复的评论）。 */
@RunWith(RobolectricTestRunner.class)
public class ElsCommentTest {

	@Test
	public void commentsAndRepliesAreReadAndPosted() throws Exception {
		signIn();
		ElsDetailActivity detail = openDetail(start(AllCoursesActivity.class), "k001");
		ElsCommentActivity comments = tab(detail, ElsCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.els_course_comment_listview);
		// Comment rows begin after the header views; the first is 张三's and the second 李四's.
		List<String> first = row(list, list.getHeaderViewsCount());
		assertTrue(first.toString(), first.contains("张三") && first.contains("希望多一些现场视频"));
		List<String> second = row(list, list.getHeaderViewsCount() + 1);
		assertTrue(second.toString(), second.contains("李四") && second.contains("讲得很清楚，案例实用"));

		// Clicking the comment text opens that comment's thread, which is picked up with next.
		clickRow(list, "讲得很清楚，案例实用");
		Activity thread = next(comments);
		ListView replies = (ListView) thread.findViewById(R.id.els_comment_detail_reply_listview);
		assertTrue(row(replies, replies.getHeaderViewsCount()).contains("同意"));
		// The reply editor is a further activity, started from the thread's publish button.
		click(thread, R.id.publish_reply_btn);
		Activity reply = next(thread);
		((EditText) reply.findViewById(R.id.els_reply_content_et)).setText("再补充一个案例");
		click(reply, R.id.publish_reply_btn);
		assertEquals("发布成功", AppDriver.lastToast());
		// The reply is stored inside comment d001's discussList. That list now has 2 entries, the
		// new one at index 1, with creator u001, the signed-in user.
		JsonArray d001 = server().find("els_discuss", "discussId", "d001").getAsJsonArray("discussList");
		assertEquals(2, d001.size());
		JsonObject posted = d001.get(1).getAsJsonObject();
		assertEquals("再补充一个案例", posted.get("content").getAsString());
		assertEquals("u001", posted.get("creatorId").getAsString());

		click(comments, R.id.publish_comment_btn);
		Activity write = next(comments);
		((EditText) write.findViewById(R.id.els_comment_content_et)).setText("很有帮助");
		click(write, R.id.publish_btn);
		assertEquals("发布成功", AppDriver.lastToast());
		// The new comment is the last row of els_discuss, tied to course k001 through objectId.
		List<JsonObject> all = server().table("els_discuss");
		assertEquals("k001", all.get(all.size() - 1).get("objectId").getAsString());
		assertEquals("很有帮助", all.get(all.size() - 1).get("content").getAsString());
	}
}
