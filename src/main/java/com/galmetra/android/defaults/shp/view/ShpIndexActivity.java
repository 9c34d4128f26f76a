/*
 * Main contacts screen. It builds the page, then wires the menu button and back key to close it,
 * the search box and four header buttons to open other contact screens, and a list of question
 * topics to open an expert list. On start it may also refresh the local copy of all users in the
 * background. That refresh runs when no sync record exists or when ShpUtil.isNeedSync reports the
 * saved time is due. After a successful save, the task records the signed-in user's id and the
 * current time, and the next launch reads them back. Analytics page timing starts in onResume and
 * ends in onPause.
 */
package com.galmetra.android.defaults.shp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.shp.ctrl.ShpIndexListAdapter;
import com.galmetra.android.defaults.shp.model.dao.ShpAllUserDao;
import com.galmetra.android.defaults.shp.model.dao.ShpSyncTimeDao;
import com.galmetra.android.defaults.shp.model.domain.ShpSyncTime;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.shp.util.ShpUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class ShpIndexActivity extends BaseActivity {

    /**
     * The context is captured at construction and handed to the analytics calls in onResume and
     * onPause.
     */
    private Context mContext = this;

    /**
     * getClass() gives the runtime class, so a subclass would report its own name to analytics.
     */
    private String mPageName = getClass().getName();

    @Override
    public void onResume() {
        super.onResume();
        // This start pair must be balanced by the onPageEnd and onPause calls in onPause, or the
        // page visit is not closed.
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
        // The layout must be set before initComponents runs, because every findViewById below
        // would return null without it.
        setContentView(R.layout.shp_index);
        HomeClassTitleUtil.useIdShowTitle(AppCode.uc_personal_manage.toString(), this,
                R.id.activity_title);
        initComponents();
    }

    private void initComponents() {
        initLoadAllUser();
        initMenuBtn();
        initSearchBtn();
        initFourTopBtn();
        initIndexList();

    }

    /**
     * 加载所有用户（首次或需要同步时）
     */
    private void initLoadAllUser() {
        ShpSyncTimeDao shpSyncTimeDao = new ShpSyncTimeDao();
        ShpSyncTime shpSyncTime = shpSyncTimeDao.getShpSyncTime();
        // A missing sync record means users were never stored, so the fetch always runs. Otherwise
        // it runs only when isNeedSync accepts the saved time. The task is asynchronous, so the
        // rest of initComponents does not wait for it.
        if (shpSyncTime == null) {
            new LoadAllUserAsyncTask(this).execute();
        } else {
            if (ShpUtil.isNeedSync(shpSyncTime.getSyncTime())) {
                new LoadAllUserAsyncTask(this).execute();
            }
        }
    }

    private void initSearchBtn() {
        LinearLayout searchLl = (LinearLayout) findViewById(R.id.shp_constact_serach_ll);
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShpIndexActivity.this, ShpIndexSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initIndexList() {
        final TbcListView shpIndexListView = (TbcListView) findViewById(R.id.shp_index_list);
        final ShpIndexListAdapter adapter = new ShpIndexListAdapter(shpIndexListView, this);
        shpIndexListView.setAdapter(adapter);

        shpIndexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Adapter items are read one below the click position, so row 1 maps to item 0.
                final OpenQuestionTopic topic = (OpenQuestionTopic) adapter
                        .getItem(position - 1);
                Intent intent = new Intent(ShpIndexActivity.this,
                        ShpExpertListActivity.class);
                // The topic id travels under the key "topic_id". The expert list screen has to
                // read the same key.
                intent.putExtra("topic_id", topic.getTopicId());
                startActivity(intent);
            }
        });
        adapter.updateData(true);
    }

    private void initMenuBtn() {
        TbcDrawableTextView menuBtn = (TbcDrawableTextView) findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
    }

    /**
     * 初始化头部的4个按钮
     */
    private void initFourTopBtn() {
        TextView myCaradTextView = (TextView) findViewById(R.id.shp_index_my_card);
        TextView followCantactsTextView = (TextView) findViewById(R.id.shp_index_follow_contacts);
        TextView recentContactsTextView = (TextView) findViewById(R.id.shp_index_recent_contacts);
        TextView allContactsTextView = (TextView) findViewById(R.id.shp_index_all_contacts);

        myCaradTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShpIndexActivity.this, ShpMyCardActivity.class);
                startActivity(intent);
            }
        });

        followCantactsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShpIndexActivity.this,
                        ShpFollowContactsActivity.class);
                startActivity(intent);
            }
        });

        recentContactsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShpIndexActivity.this,
                        ShpRecentContactsActivity.class);
                startActivity(intent);
            }
        });

        allContactsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShpIndexActivity.this, ShpAllContactsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Both the menu button and the back key close the screen through this one method.
     */
    private void backAction() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code and action are read from the event, not from the keyCode parameter. Only a
        // back key-down is consumed here, and every other key goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * As a non-static inner class, the task keeps a reference to the enclosing activity for as
     * long as it runs.
     */
    class LoadAllUserAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {

        public LoadAllUserAsyncTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // This stays null when the service call throws. The failure then skips the database
            // step and returns false.
            List<ShpUser> allUser = null;
            try {
                ShpService shpService = ServiceManager.getService(ShpService.class);
                allUser = shpService.loadAllUsersWithBaseInfo();
            } catch (Exception e) {
                LoggerUtils.error("获取所有联系人失败，接口为：loadAllUsersWithBaseInfo", e);
            }
            // A null result leaves the stored users untouched. A non-null empty list clears the
            // table and saves nothing.
            if (allUser != null) {
                ShpAllUserDao shpAllUserDao = new ShpAllUserDao();
                // Old rows are deleted before saving, so users removed on the server vanish
                // locally. If saving fails after the delete, the table can be left empty and the
                // load counts as failed.
                shpAllUserDao.deleteAllShpAllUser();
                // The save result becomes the task result, and only true leads to a sync time
                // being recorded.
                return shpAllUserDao.saveShpUserList(allUser);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // doInBackground returns true or false and never null, so unboxing result here cannot
            // throw.
            if (result) {
                // 获取所有联系人成功，记录同步时间
                ShpSyncTimeDao shpSyncTimeDao = new ShpSyncTimeDao();
                ShpSyncTime shpSyncTime = new ShpSyncTime();
                // The sync record is keyed by the current application user's id and stamped with
                // the present time. initLoadAllUser reads it back to decide whether to fetch
                // again.
                shpSyncTime.setUserId(ApplicationContext.getUser().getUserId());
                shpSyncTime.setSyncTime(new Date());
                shpSyncTimeDao.saveOrReplaceShpSyncTime(shpSyncTime);
            }
        }
    }
}
