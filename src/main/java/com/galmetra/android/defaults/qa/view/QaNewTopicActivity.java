/*
 * Lets the user pick topics for a question being written, combining a free-text topic field with a
 * checklist of suggested topics, and hands the final topic string back to the caller. On start the
 * last committed text is read from shared preferences and merged with an optional topic passed as
 * JSON in the intent. Suggestions are then fetched on a background task, and only a successful
 * fetch builds the list. Ticking rows rewrites the edit text through QaAndWbCommunal's
 * string-to-list and list-to-string helpers. Commit validates and normalises the text, stores it,
 * and finishes with a result intent.
 */
package com.galmetra.android.defaults.qa.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.qa.ctrl.QaNewTopicOptionsAdapter;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.qa.model.service.QaQuestionTopicService;
import com.galmetra.android.defaults.qa.util.QaConstrants;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.communal.QaAndWbCommunal;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问新增话题页面
 */
public class QaNewTopicActivity extends BaseActivity {

    EditText topicEt;
    TbcTextView commitBtn;
    /**
     * Working topic string: read from preferences at init, possibly extended with the intent
     * topic, used to preselect list rows, and overwritten with the normalised text on commit.
     */
    String topicText;
    /**
     * Starts as an empty list and is replaced by the background fetch; the item-click handler
     * indexes it by list position, so it must stay in the same order as the adapter's rows.
     */
    List<OpenQuestionTopic> topics;

    private Context mContext = this;
    private String mPageName = getClass().getName();

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.qa_new_topic);
        // initData must run first because initTopicEditText merges into the topicText that
        // getTopicState loads.
        initData();
        initComponents();
    }

    private void initData() {
        getTopicState();
        topics = new ArrayList<OpenQuestionTopic>();
    }

    private void initComponents() {
        initFinishBtn(R.id.return_btn);
        initTopicEditText();
        // The list is not built here; initListView runs only from the task's onPostExecute after a
        // successful fetch.
        new LoadSuggestTopicsProgressAsyncTask(this).execute();
        initCommitBtn();
    }

    private void initTopicEditText() {
        topicEt = (EditText) findViewById(R.id.qa_new_topic_edit_text);
        String topicJson = getIntent().getStringExtra("qa_openquestiontopic");
        // Example: stored text yields [A, B] and the intent carries topic C, so the text becomes
        // the string for [A, B, C]; if the intent topic were A, the text stays unchanged.
        if (StringUtils.isNotBlank(topicJson)) {
            OpenQuestionTopic topic = JsonUtil.toObject(topicJson, OpenQuestionTopic.class);

            if (topic != null) {
                List<String> topicList = QaAndWbCommunal.getTopicList(topicText);
                if (!topicList.contains(topic.getContent())) {
                    topicList.add(topic.getContent());
                    topicText = QaAndWbCommunal.getTopicStr(topicList);
                }
            }
        }

        topicEt.setText(topicText);
        // Typing is allowed only when the service permits adding topics; allowAddTopic falls back
        // to true, so a failed lookup leaves the field editable.
        topicEt.setEnabled(allowAddTopic());
    }

    /**
     * 获取允许添加话题配置
     */
    private boolean allowAddTopic() {
        // Default of true is what is returned if getting the service or calling it throws.
        boolean result = true;
        try {
            QaQuestionTopicService service = ServiceManager.getService(QaQuestionTopicService.class);
            result = service.allowAddTopic();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return result;
    }

    private void initListView() {
        ListView topicList = (ListView) findViewById(R.id.qa_new_topic_select_list);
        View emptyView = getLayoutInflater().inflate(R.layout.qa_new_topic_list_empty_view, null);
        // The empty view is laid over the whole content and registered as the list's empty view,
        // so it shows only while the adapter has no rows.
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        topicList.setEmptyView(emptyView);
        // Preselection is taken from the topicText field as it was at init, not from the edit
        // text's current contents.
        if (topics != null) {
            List<String> oldSelections = QaAndWbCommunal.getTopicList(topicText);
            for (int i = 0; i < topics.size(); i++) {
                    if (oldSelections.contains(topics.get(i).getContent())) {
                        topics.get(i).setSelected(true);
                    } else {
                        topics.get(i).setSelected(false);
                    }
            }
        }

        QaNewTopicOptionsAdapter topicListAdapter = new QaNewTopicOptionsAdapter(topics, topicText);
        topicList.setAdapter(topicListAdapter);
        topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String topicContent = topics.get(position).getContent();
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.qa_new_topic_check_btn);
                // The row's checkbox is toggled by hand here, and the topic list is re-parsed from
                // the edit text on every click, so topics typed by hand are kept. Example: field
                // holds [A]; clicking unchecked B gives [A, B], and clicking B again gives [A].
                checkBox.setChecked(!checkBox.isChecked());
                String topicText = topicEt.getText().toString();
                List<String> topicList = QaAndWbCommunal.getTopicList(topicText);
                if (checkBox.isChecked()) {
                    // A topic already present, for instance typed in by hand, is not added a
                    // second time.
                    if (!topicList.contains(topicContent)) {
                        topicList.add(topicContent);
                        topics.get(position).setSelected(true);
                    }
                } else {
                    topicList.remove(topicContent);
                    topics.get(position).setSelected(false);
                }
                topicEt.setText(QaAndWbCommunal.getTopicStr(topicList));
            }
        });
    }

    private void initCommitBtn() {
        commitBtn = (TbcTextView) findViewById(R.id.qa_new_topic_commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // isTopicTextCorrect may overwrite topicText with its normalised form, so the
                // extra below carries the normalised text rather than the raw input.
                topicText = topicEt.getText().toString().trim();
                if (isTopicTextCorrect(topicText)) {
                    // Stored under the same key that getTopicState reads, so the next opening
                    // starts from this text.
                    saveTopicState();
                    Intent intent = new Intent();
                    intent.putExtra(QaConstrants.QA_NEW_TOPIC_TEXTS, topicText);
                    setResult(QaConstrants.QA_RETURN_NEW_QUESTION_WITH_TOPICS, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Blank text counts as correct, so an empty selection commits an empty string. Non-blank text
     * must pass checkTopic; if it fails, the click does nothing and the page stays open.
     */
    private boolean isTopicTextCorrect(String topic) {
        boolean correct = true;
        if (StringUtils.isNotBlank(topic)) {
            if (QaAndWbCommunal.checkTopic(topic)) {
                topicText = QaAndWbCommunal.getCorrectTopic(topic);
            } else {
                correct = false;
            }
        }
        return correct;
    }

    private void saveTopicState() {
        SharedPreferenceUtils.setMemory("topic_edit_state", topicText);
    }

    private void getTopicState() {
        // An empty string is returned when nothing has been saved yet.
        topicText = SharedPreferenceUtils.getSharePreference().getString("topic_edit_state",
            "");
    }

    /**
     * 异步获取话题建议信息
     */
    private class LoadSuggestTopicsProgressAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {

        public LoadSuggestTopicsProgressAsyncTask(Activity activity) {
            super(activity);

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            try {
                QaQuestionTopicService service = ServiceManager.getService(QaQuestionTopicService.class);
                // Assigns the shared topics field from the background thread; the UI reads it only
                // after onPostExecute.
                topics = service.listTopicSuggest(ApplicationContext.getUser().getUserId());
                result = true;
            } catch (Exception e) {
                // On failure the result stays false, so the list and its empty view are never set
                // up.
                LoggerUtils.error("获取指定活动下所有的微活动失败，接口为：loadAllMicroActivities", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            if (flag) {
                initListView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /*umeng统计*/
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        /*umeng统计*/
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
