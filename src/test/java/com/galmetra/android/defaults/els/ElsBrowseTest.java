/*
 * Walks the course center screens: tab choice on the index, paged all-courses list, and category
 * drill-down. The steps go through the ElsScreens and AppDriver helpers: signIn, start, click,
 * next (the activity started from another), clickRow, firstTexts and row. Course lists are checked
 * through the local courses and titles methods, which read ElsCourse items straight from a list's
 * adapter.
 */
package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.AppDriver.text;
import static com.galmetra.android.defaults.els.ElsScreens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.view.category.ElsCategoryLastActivity;
import com.galmetra.android.defaults.els.view.category.ElsCategoryPreActivity;
import com.galmetra.android.defaults.els.view.category.ElsCategoryResultActivity;
import com.galmetra.android.defaults.els.view.download.ElsDownloadActivity;
import com.galmetra.android.defaults.els.view.index.AllCoursesActivity;
import com.galmetra.android.defaults.els.view.index.ElsIndexActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 选课中心首页的标签、全部课程分页列表、按分类逐层浏览课程。 */
@RunWith(RobolectricTestRunner.class)
public class ElsBrowseTest {

	/** 首页：checkedId 选中标签（默认“我的课程”）；下载管理进入编辑时广播隐藏标签栏，取消时恢复。 */
	@Test
	public void indexOpensTheCheckedTabAndDownloadEditHidesTheTabBar() throws Exception {
		// The activity returned by signIn serves as the context for the index intents.
		Activity home = signIn();
		// With no checkedId extra the index opens tab_tag_my; radio_button1 gives tab_tag_all and
		// radio_button4 gives tab_tag_download.
		ElsIndexActivity byDefault = start(ElsIndexActivity.class, new Intent(home, ElsIndexActivity.class));
		assertEquals("tab_tag_my", byDefault.getTabHost().getCurrentTabTag());
		ElsIndexActivity index = start(ElsIndexActivity.class, new Intent(home, ElsIndexActivity.class).putExtra("checkedId", R.id.radio_button1));
		assertEquals("tab_tag_all", index.getTabHost().getCurrentTabTag());
		click(index, R.id.radio_button4);
		assertEquals("tab_tag_download", index.getTabHost().getCurrentTabTag());

		// The download screen is started on its own, yet its edit button changes the index started
		// earlier. main_tab goes GONE on the first click and is VISIBLE again on the second.
		ElsDownloadActivity download = start(ElsDownloadActivity.class, new Intent(index, ElsDownloadActivity.class));
		click(download, R.id.els_download_edit_btn);
		assertEquals(View.GONE, index.findViewById(R.id.main_tab).getVisibility());
		click(download, R.id.els_download_edit_btn);
		assertEquals(View.VISIBLE, index.findViewById(R.id.main_tab).getVisibility());
	}

	/** 全部课程：首页 10 门（替身按页给出），点“加载更多”得到其余已开放的课程，封面是替身提供的图片地址。 */
	@Test
	public void allCoursesArePagedWithCovers() throws Exception {
		signIn();
		AllCoursesActivity all = start(AllCoursesActivity.class);
		TbcListView list = (TbcListView) all.findViewById(R.id.all_courses_list);
		// The first page holds 10 courses.
		assertEquals(10, courses(list).size());
		// The first course row sits right after the header views, and its first three texts are
		// title, category and lecturer.
		assertEquals(asList("安全生产基础", "分类：安全生产", "讲师：王工"), row(list, list.getHeaderViewsCount()).subList(0, 3));
		// Clicking the footer asks for the next page. AppDriver.idle lets the load finish before
		// the list is read again, and the list then holds 12 courses with the last at index 11.
		list.footerView.performClick();
		AppDriver.idle();
		List<ElsCourse> courses = courses(list);
		assertEquals(12, courses.size());
		assertEquals("客户服务", courses.get(11).getCourseTitle());
		// The path is passed as the assertion message so a failure shows the actual cover address.
		assertTrue(courses.get(0).getCoverPath(), courses.get(0).getCoverPath().endsWith("/file/els-cover1.png"));
	}

	/** 分类：根下三类；非根节点首项“全部课程”；返回回到上一层；叶子或“全部课程”列出该分类（含子分类）的课程。 */
	@Test
	public void categoriesAreBrowsedDownAndUpToTheirCourses() throws Exception {
		signIn();
		AllCoursesActivity all = start(AllCoursesActivity.class);
		click(all, R.id.all_courses_category_btn);
		// next returns the activity that the given one started, here the root category screen.
		Activity pre = next(all);
		ListView list = (ListView) pre.findViewById(R.id.els_category_list);
		assertEquals(asList("管理技能", "安全生产", "产品知识"), firstTexts(list));

		clickRow(list, "管理技能");
		Activity last = next(pre);
		// A root category with children opens ElsCategoryLastActivity, and its list begins with
		// 全部课程.
		assertTrue(last instanceof ElsCategoryLastActivity);
		assertEquals("管理技能", text(last, R.id.els_category_title));
		assertEquals(asList("全部课程", "领导力", "沟通技巧"), firstTexts((ListView) last.findViewById(R.id.els_category_list)));
		// The return button starts ElsCategoryPreActivity again, and it lists the root categories
		// once more.
		click(last, R.id.return_btn);
		pre = next(last);
		assertTrue(pre instanceof ElsCategoryPreActivity);
		assertEquals(asList("管理技能", "安全生产", "产品知识"), firstTexts((ListView) pre.findViewById(R.id.els_category_list)));

		clickRow((ListView) pre.findViewById(R.id.els_category_list), "管理技能");
		last = next(pre);
		// Clicking the leaf 沟通技巧 opens the result screen with only that category's two courses.
		clickRow((ListView) last.findViewById(R.id.els_category_list), "沟通技巧");
		Activity result = next(last);
		assertTrue(result instanceof ElsCategoryResultActivity);
		assertEquals("沟通技巧", text(result, R.id.els_category_result_title));
		assertEquals(asList("高效沟通", "时间管理"), titles((TbcListView) result.findViewById(R.id.els_category_result_list)));

		// The drill-down starts again from the all-courses screen that was opened first.
		click(all, R.id.all_courses_category_btn);
		pre = next(all);
		clickRow((ListView) pre.findViewById(R.id.els_category_list), "管理技能");
		last = next(pre);
		clickRow((ListView) last.findViewById(R.id.els_category_list), "全部课程");
		result = next(last);
		assertEquals("管理技能", text(result, R.id.els_category_result_title));
		// 全部课程 under 管理技能 gives four courses, including the two from its child 沟通技巧, so it covers
		// the subcategories.
		assertEquals(asList("高效沟通", "领导力进阶", "时间管理", "团队协作"), titles((TbcListView) result.findViewById(R.id.els_category_result_list)));
	}

	/**
	 * Only ElsCourse items are kept, so headers, footers and other adapter items never reach the
	 * count.
	 */
	static List<ElsCourse> courses(ListView list) {
		List<ElsCourse> courses = new ArrayList<ElsCourse>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ElsCourse) courses.add((ElsCourse) list.getAdapter().getItem(i));
		return courses;
	}

	/**
	 * Titles keep the adapter's order, which the list assertions depend on.
	 */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (ElsCourse c : courses(list)) titles.add(c.getCourseTitle());
		return titles;
	}
}
