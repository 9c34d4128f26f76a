/*
 * Download tab of the course detail screen. It lists the course's downloadable items under a
 * header built from the shared ElsDetailCtrl.courseInfo, and shows the number of items in
 * ElsDownloadCenter.downloadingScoList in a static TextView. A button opens ElsIndexActivity with
 * its fourth radio button selected. Tapping a list row ignores the header and shows a "download
 * prohibited" message when the cloud setting disables downloads. Page start and end are reported
 * to Umeng analytics in onResume and onPause.
 */
package com.galmetra.android.defaults.els.view.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailDownloadAdapter;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.util.ElsDetailUtil;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.els.view.index.ElsIndexActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

public class ElsDetailDownloadActivity extends BaseActivity {

    /**
     * Static so other code can reach the counter. Each new instance overwrites it in
     * initComponents, so it always points at the most recently created view.
     */
    public static TextView downloadNotify;

    private Context mContext = this;
    /**
     * The full class name, used as the page name for the analytics calls.
     */
    private String mPageName = getClass().getName();
    @Override
    public void init() {
        setContentView(R.layout.els_detail_download);

        initComponents();
    }

    /**
     * 影射页面元素对象绑定
     */
    private void initComponents() {

        // 添加返回按钮事件
        initFinishBtn();

        // 添加点击跳转到下载列表页面事件
        initDownloadListBtn();

        // 初始化下载列表内容
        initDownloadListView();

        // 初始化页面元素
        downloadNotify = (TextView) findViewById(R.id.els_detail_download_notify);
    }

    /**
     *
     * 初始化返回按钮功能
     *
     */
    private void initFinishBtn() {
        View finishBtn = findViewById(R.id.return_btn);
        ElsUtils.initBackBtn(finishBtn, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume from the size of the downloading list, shown as a plain
        // decimal such as "3".
        downloadNotify.setText(ElsDownloadCenter.downloadingScoList.size() + "");

        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }
    /**
     * 下载页面，加在到listview上
     */
    private void initDownloadListView() {
        final ListView downloadListView = ((ListView) findViewById(R.id.els_course_detail_download_listview));
        // The header is added before setAdapter, the order ListView has long required. It takes
        // position 0, so item positions shift by the header count.
        downloadListView.addHeaderView(initElsCourseInfo());
        ElsDetailDownloadAdapter scoAdapter = new ElsDetailDownloadAdapter(this);
        downloadListView.setAdapter(scoAdapter);

        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {


                // Example: with one header, tapping the header gives 0 - 1 = -1 and returns, while
                // position 3 maps to item 2.
                int finalPosition = position - downloadListView.getHeaderViewsCount();
                if (finalPosition < 0) {
                    return;
                }

                // Blocks only when the cloud setting and its enabled-down value are both present
                // and the value is false; a missing setting or value lets the click through.
                if (ApplicationContext.cloudSetting != null
                        && ApplicationContext.cloudSetting.getEnabledDown() != null
                        && !ApplicationContext.cloudSetting.getEnabledDown()) {
                    ActivityUtils.showShortMessage(R.string.els_download_prohibited);
                    return;
                }
            }
        });
    }

    /**
     * 用于跳转到下载列表页面
     *
     */
    private void initDownloadListBtn() {
        TbcTextView downloadListBtn = (TbcTextView) findViewById(R.id.download_list_btn); // 下载列表按钮
        downloadListBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 定位到下载 模块（模块4）
                Intent intent = new Intent();
                intent.setClass(ElsDetailDownloadActivity.this, ElsIndexActivity.class);
                // The "checkedId" extra tells the index screen which radio button to select; here
                // it is radio_button4.
                intent.putExtra("checkedId", R.id.radio_button4);
                startActivity(intent);
            }
        });
    }

    /**
     *
     * 初始化课程信息页面 一些元素的加载赋值
     *
     * @return view
     */
    private View initElsCourseInfo() {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent because the ListView attaches it as a header.
        View headerView = inflater.inflate(R.layout.els_course_info, null);

        ImageView coverImageView = (ImageView) headerView
                .findViewById(R.id.els_course_cover);

        TextView nameTextView = (TextView) headerView
                .findViewById(R.id.els_course_name);
        TextView categoryTextView = (TextView) headerView
                .findViewById(R.id.els_course_categray);
        TextView teacherTextView = (TextView) headerView
                .findViewById(R.id.els_course_teacher);
        TextView periodTextView = (TextView) headerView
                .findViewById(R.id.els_course_study_period);
        TextView scoreTextView = (TextView) headerView
                .findViewById(R.id.els_course_study_score);
        TextView progressTextView = (TextView) headerView
                .findViewById(R.id.els_course_progress);

        TextView view = (TextView) headerView
                .findViewById(R.id.els_learn_deadline);

        String courseImgUrl = ElsDetailCtrl.courseInfo.getCoverPath();
        Resources resources = this.getResources();

        int imageHeight = resources
                .getDimensionPixelSize(R.dimen.els_course_cover_hight);
        int imageWidth = resources
                .getDimensionPixelSize(R.dimen.els_course_cover_width);
        ImageCache.loadImg(courseImgUrl, coverImageView, imageWidth,
                imageHeight);

        String courseName = ElsDetailCtrl.courseInfo.getCourseTitle();
        nameTextView.setText(courseName);

        String teacher = ElsDetailCtrl.courseInfo.getTeacher();
        // A blank teacher becomes an empty string, so the formatted label does not show "null".
        if (StringUtils.isBlank(teacher)) {
            teacher = "";
        }
        String resource_teacher = resources.getString(
                R.string.els_course_teacher, teacher);
        teacherTextView.setText(resource_teacher);

        String categoryName = ElsDetailCtrl.courseInfo.getCategoryName();
        String resource_categray = resources.getString(
                R.string.els_course_type, categoryName);
        categoryTextView.setText(resource_categray);

        Double coursePeriod = ElsDetailCtrl.courseInfo.getCoursePeriod();
        Double score = ElsDetailCtrl.courseInfo.getScore();

        // The Double period and score go straight into the resource format strings. A null value
        // would be formatted as "null".
        String periodText = resources.getString(
                R.string.els_course_item_period, coursePeriod);
        String scoreText = resources.getString(
                R.string.els_course_item_credit, score);

        periodTextView.setText(periodText);
        scoreTextView.setText(scoreText);

        String stepToGetScore = ElsDetailCtrl.courseInfo.getStepToGetScore();
        // 高亮显示进度
        ElsDetailUtil.setStepToGetScore(progressTextView, stepToGetScore);
        progressTextView.setVisibility(View.VISIBLE);

        return headerView;
    }

    /**
     * 更新正在下载数量的提示
     *
     * @param count 正在下载的数量
     */
    public void updateDownloadNotify(int count) {
        // Writes to the static view, so it updates whichever instance last ran initComponents.
        downloadNotify.setText(String.valueOf(count));
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

}
