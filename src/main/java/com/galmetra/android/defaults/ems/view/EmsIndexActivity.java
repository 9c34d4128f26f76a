/*
 * Shows the exam list screen. init sets the layout and title, then builds the exam list, whose
 * adapter loads its rows. It also wires the menu button and fills a footer with the count of
 * remaining exams. Tapping a row records its position and exam, then either shows a message when
 * the exam forbids phone use or opens the preparation screen. Each onResume recomputes the
 * remaining count and reloads the last tapped exam from the DAO, so its row shows the stored
 * state.
 */
package com.galmetra.android.defaults.ems.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.ctrl.EmsExamAdapter;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.util.EmsOpenActivity;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @描述 考试首页
 */
public class EmsIndexActivity extends BaseActivity implements EmsExamAdapter.FillRemainExamAndUpdateReminder{

    /**
     * Static, so shared by all instances; it is replaced on every init before the list or footer
     * code reads it.
     */
    private static EmsDao emsDao;
    /** 考试列表适配器 **/
    private EmsExamAdapter emsExamAdapter;
    /**
     * Position of the last tapped row; -1 means no row has been tapped yet, which refreshClickItem
     * checks before reloading.
     */
    private int clickPosition = -1;
    private EmsExam exam = null;
    private TextView footer;
    private Context mContext;// 页面上下文
    private String  mPageName;// 页面名称
    public EmsIndexActivity(){
        super();
        mContext = this;
        mPageName = this.getClass().getName();
    }

    @Override
    public void init() {
        setContentView(R.layout.ems_index);
        HomeClassTitleUtil.useIdShowTitle(AppCode.ems_my_exam.toString(), this, R.id.activity_title);

        // initData must run first: it creates the DAO and finds the footer view that
        // fillRemainExamAndUpdateReminder, called from initComponent, writes into.
        initData();
        initComponent();
    }

    private void initData() {
        emsDao = new EmsDao();
        footer =  (TextView) findViewById(R.id.ems_index_footer_text);
    }

    private void initComponent() {
        initList();
        /** 初始化菜单按钮 **/
        initMenuBtn();
        fillRemainExamAndUpdateReminder();
    }

    private void initList() {
        TbcListView examList = (TbcListView) findViewById(R.id.ems_exam_list);
        emsExamAdapter = new EmsExamAdapter(this, examList);
        examList.setAdapter(emsExamAdapter);
        /** 绑定监听器 **/
        examList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                clickPosition = position;
                exam = (EmsExam) arg0.getItemAtPosition(position);
                // Only an explicit false blocks the exam; a null flag is treated as allowed and
                // opens the preparation screen.
                if(exam.getAllowUsePhone()!=null&&!exam.getAllowUsePhone()){
                    ActivityUtils.showLongMessage(ResourcesUtils.getString(R.string.not_allow_phone));
                }else{
                    EmsOpenActivity.openPrepareActivity(EmsIndexActivity.this, exam);
                }
            }
        });
        emsExamAdapter.updateData(true);
    }

    private void initMenuBtn() {
        TbcDrawableTextView menuBtn = (TbcDrawableTextView) findViewById(R.id.els_index_menu_btn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
    }

    /**
     * The adapter also calls this through its FillRemainExamAndUpdateReminder interface, so the
     * footer, badge and static counter are refreshed whenever the adapter asks.
     */
    @Override
    public void fillRemainExamAndUpdateReminder() {
        /** 获取剩余考试次数并填充到底部显示区域 **/
        int remainExamCount = emsDao.countRemainExams();
        SpannableStringBuilder builder = new SpannableStringBuilder(
                ResourcesUtils.getString(R.string.ems_index_footer_left)
                        + remainExamCount);
        int color = ResourcesUtils.getColor(R.color.ems_red);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // The red colour and 1.5x size cover character offset 2 up to the end of the text built so
        // far, which ends with the count. The exclusive end keeps the right-hand text appended
        // afterwards unstyled.
        builder.setSpan(span, 2, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.5f), 2, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(ResourcesUtils.getString(R.string.ems_index_footer_right));
        footer.setText(builder);
		
        /** APP/EMS图标右上角提醒数字 **/
        AppDao.updateAppReminder(AppCode.ems_my_exam.toString(),
                String.valueOf(remainExamCount));
        // The same count goes to the app reminder for the ems_my_exam code as a string and to this
        // static field of ReminderOnlineCtrl.
        ReminderOnlineCtrl.EMS_REMINDER = remainExamCount;
    }

    private void refreshClickItem() {
        // Reloads the exam by id rather than reusing the cached object, so stored changes show up;
        // it is skipped until a row has been tapped.
        if(clickPosition!=-1&&exam!=null){
            EmsExam item = emsDao.getExam(exam.getExamId());
            emsExamAdapter.refresh(clickPosition, item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fillRemainExamAndUpdateReminder();
        refreshClickItem();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    private void backAction() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean superresult = false;
        // Tests event.getKeyCode() rather than the keyCode parameter. A back press is consumed and
        // closes the screen; any other key goes to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            backAction();
            superresult = true;
        } else {
            superresult = super.onKeyDown(keyCode, event);
        }
        return superresult;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
