/*
 * Lists the published relations of type "EXAM" for the activity given in the "activityId" extra,
 * and lets the user search them by material title. The list is fetched in a background task. Only
 * after that task finishes is the ListView built, with a search header and an adapter. Tapping a
 * row opens TamTestRankingBonusPointActivity with that row's activity, material and relation ids.
 * The right-hand button opens TamScoreBoardActivity and closes this screen.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.ctrl.TamTestRankListAdapter;
import com.galmetra.android.defaults.tam.model.domain.ActMatRel;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TamTestRankActivity extends BaseActivity {

    private Context mContext = this;
    private String mPageName = getClass().getName();
    private TamTestRankListAdapter adapter;
    /**
     * Full unfiltered list. It is replaced by the loaded result, and filterData always filters
     * from it so clearing the search restores every row.
     */
    private List<ActMatRel> sourceDataList = new ArrayList<ActMatRel>();

    @Override
    public void onResume() {
        super.onResume();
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
        setContentView(R.layout.tam_test_rank);
        initComponents();
    }

    /**
     * Builds the list view indirectly through loadListView, because initListView runs in the async
     * task's onPostExecute rather than here.
     */
    private void initComponents() {
        initFinishBtn(R.id.return_btn);
        initRightBtn();
        loadListView();
    }

    private void loadListView() {
        // A missing or blank id is handled inside the task by returning an empty list without
        // calling the service.
        new LoadPublishedActMatRelAsyncTask(this).execute(getIntent().getStringExtra("activityId"));
    }

    /**
     * 查看积分榜
     */
    private void initRightBtn() {
        TextView rightBtn = (TextView) findViewById(R.id.tam_test_rank_right_text_btn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TamTestRankActivity.this, TamScoreBoardActivity.class);
                intent.putExtra("activityId", getIntent().getStringExtra("activityId"));
                startActivity(intent);
                // Finishes this screen, so the back button from the score board does not return
                // here.
                finish();
            }
        });
    }

    /**
     * Creates the adapter. Because it runs only after loading, adapter stays null until then, and
     * the search box that calls filterData is attached here so it cannot fire earlier.
     */
    private void initListView() {
        final ListView testRankListView = (ListView) findViewById(R.id.tam_test_rank_listview);
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tam_listview_header, null);
        EditText searchEditText = (EditText) headerView.findViewById(R.id.tam_listview_header_search_et);
        searchEditText.addTextChangedListener(new searchTextWatcher());
        // The header occupies position 0 of the ListView, so every row position is shifted by the
        // header count.
        testRankListView.addHeaderView(headerView);
        adapter = new TamTestRankListAdapter(this);
        testRankListView.setAdapter(adapter);
        adapter.setListData(sourceDataList);
        adapter.notifyDataSetChanged();
        testRankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Converts the ListView position to an adapter index. With one header, tapping
                // position 1 reads adapter item 0.
                ActMatRel actMatRel = (ActMatRel) adapter.getItem(position - testRankListView.getHeaderViewsCount());
                Intent intent = new Intent();
                intent.setClass(TamTestRankActivity.this, TamTestRankingBonusPointActivity.class);
                intent.putExtra("activityId", actMatRel.getActivityId());
                intent.putExtra("materialId", actMatRel.getMaterialId());
                intent.putExtra("actMatId", actMatRel.getActMatId());
                startActivity(intent);
            }
        });
    }

    private class searchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filters on every keystroke, using the full current text rather than the changed
            // range.
            filterData(s.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * A blank query shows the whole source list. Otherwise it keeps entries whose material title
     * is non-blank and contains the query as a case-sensitive substring, so "exam" matches "exam
     * 1" but not "Exam 1".
     */
    private void filterData(String filterStr) {
        List<ActMatRel> filterDataList = new ArrayList<ActMatRel>();
        if (StringUtils.isBlank(filterStr)) {
            filterDataList = sourceDataList;
        } else {
            filterDataList.clear();
            for (ActMatRel actMatRel : sourceDataList) {
                String name = actMatRel.getMaterialTitle();
                if (StringUtils.isNotBlank(name) && name.contains(filterStr)) {
                    filterDataList.add(actMatRel);
                }
            }
        }
        adapter.setListData(filterDataList);
        adapter.notifyDataSetChanged();
    }

    private class LoadPublishedActMatRelAsyncTask extends ProgressAsyncTask<String, Void, List<ActMatRel>> {

        public LoadPublishedActMatRelAsyncTask(Activity activity) {
            super(activity);
        }

        @Override
        protected List<ActMatRel> doInBackground(String... params) {
            List<ActMatRel> list = new ArrayList<ActMatRel>();
            // Returns an empty list if no id was given or if the service throws, so the screen
            // still builds with no rows.
            if (params != null && StringUtils.isNotBlank(params[0])) {
                try {
                    TamService service = ServiceManager.getService(TamService.class);
                    list = service.listPublishedActMatRel(params[0], "EXAM");
                } catch (Exception e) {
                    LoggerUtils.error("获取某一个活动下面已经发布的某种类型的关联关系集合，接口为：listPublishedActMatRel", e);
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ActMatRel> result) {
            super.onPostExecute(result);
            // Stores the result before building the list, because both initListView and later
            // searches read sourceDataList.
            sourceDataList = result;
            initListView();
        }
    }

}
