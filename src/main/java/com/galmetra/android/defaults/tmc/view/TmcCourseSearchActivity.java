/*
 * Runs the course search screen: a length-capped search box, a group of hot tags fetched once in
 * the background, and a search history kept per user in shared preferences. A search starts from
 * the keyboard action, from tapping a hot tag or from tapping a history tag. Each search hides the
 * tag scroll view and shows the result list, which reuses one adapter and changes only its
 * keyword. Both tag groups are drawn each time the window regains focus, not when the fetch ends.
 * Back and the return button first clear a visible search and only close the screen when no
 * results are shown.
 */
package com.galmetra.android.defaults.tmc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tmc.ctrl.TmcSearchAdapter;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.model.enums.TmcCourseStatus;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.tmc.util.DynamicArrangeLayout;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.defaults.tmc.util.TmcGetCourseInfoUtil;
import com.galmetra.android.defaults.tmc.util.TmcUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：搜索页面
 */
public class TmcCourseSearchActivity extends BaseActivity implements DynamicArrangeLayout.OnClickTabListener {
    private Context mContext = this;
    private String mPageName = getClass().getName();
    
    private EditText ediText;
    private ImageView deleteImageView;

    private TextView returnTextView;

    private ScrollView scrollView;
    private TextView nextTagsTab;
    private LinearLayout historyGroup;
    private LinearLayout tagsGroup;

    private LinearLayout delete_history_layout;

    private DynamicArrangeLayout dynamicArrangeLayout;
    private List<String> tabList = new ArrayList<String>();
    private List<String> rawTabList = new ArrayList<String>();
    
    private TmcSearchAdapter searchAdapter;
    private TbcListView listView;
    /**
     * Text as it was before the latest edit, captured in beforeTextChanged and read in
     * afterTextChanged.
     */
    CharSequence temp;
    
    @Override
    public void init() {
        super.init();
        setContentView(R.layout.tmc_course_search);
        initComponents();
    }
    
    private void initComponents() {
        initEdit();
        initReturnTextView();
        initTagsTab();
        initHistoryTab();
        initListView();
        
    }

    private void initEdit() {
        deleteImageView = (ImageView) findViewById(R.id.tmc_search_edit_delete_image);
        ediText = (EditText) findViewById(R.id.tmc_search_edit);
        Drawable image = mContext.getResources().getDrawable(
                R.drawable.app_search_course_edittext_icon);
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
        ediText.setCompoundDrawables(image, null, null, null);
        // Any editor action, whether search, done or enter, triggers this, and returning true
        // always consumes it, even when the box is empty and only a message is shown.
        ediText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String ediString = ediText.getText().toString();
                if(StringUtils.isNotEmpty(ediString)) {
                    addHistoryTab(ediString);
                } else {
                    ActivityUtils.showShortMessage("请输入搜索内容");
                }

                hideEdiText(ediText);
                return true;
            }
        });
        
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                deleteEditextContent();
            }
        });
        ediText.addTextChangedListener(new TextWatcher() {   
            @Override   
            public void beforeTextChanged(CharSequence s, int start, int count,   
                    int after) { 
                temp = s;   
            }   

            @Override   
            public void onTextChanged(CharSequence s, int start, int before,   
                    int count) { 
                // Emptying the box, whether by typing or by deleteEditextContent, is what switches
                // back from the result list to the tag view.
                if(s.length() > 0) {
                    deleteImageView.setVisibility(View.VISIBLE);
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    deleteImageView.setVisibility(View.GONE);
                }
            }   
            @Override   
            public void afterTextChanged(Editable s) {   
                int editStart = ediText.getSelectionStart();   
                int editEnd = ediText.getSelectionEnd();   
                
                // The check uses the length captured before the edit; when it exceeds 10,
                // everything from index 10 on is cut. For example, with a cursor at 12 the
                // selection becomes min(12, 10) = 10. Calling setText re-enters this watcher with
                // the shortened text.
                if (temp.length() > 10) {   
                    s.delete(10, s.length());   
                    int tempSelection = Math.min(editStart, 10); // 删去超出的字后，光标不能落在文字之外
                    ediText.setText(s);   
                    ediText.setSelection(tempSelection);   
                }   
            }   
        }); 
    }
    
    /**
     * Besides clearing, this also hides the result list, because the text watcher sees an empty
     * box.
     */
    private void deleteEditextContent() {
        ediText.setText("");
        deleteImageView.setVisibility(View.GONE);
        hideEdiText(ediText);
    }
    
    private void hideEdiText(EditText ediText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(ediText.getWindowToken(), 0);
    }
    
    private void useTextSearchCourse(String textContent) {
        if(!StringUtils.isEmpty(textContent)) {
            ediText.setText(textContent);
            scrollView.setVisibility(View.GONE);
            showCourseItem(textContent);
            hideEdiText(ediText);
        }
    }
    
    /**
     * The adapter is created only on the first search and then reused with a new keyword;
     * setResult runs before updateData(true), which reloads the list for that keyword.
     */
    private void showCourseItem (String keyword){
        listView.setVisibility(View.VISIBLE);
        if(null == searchAdapter) {
            searchAdapter = new TmcSearchAdapter(listView,keyword);
            listView.setAdapter(searchAdapter);
        } else {
            searchAdapter.keyword = keyword;
        }
        searchAdapter.setResult();
        searchAdapter.updateData(true);
    }
    
    private void initReturnTextView() {
        returnTextView = (TextView) findViewById(R.id.tmc_search_return);
        returnTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // While results are visible, the button clears them and stays on the screen;
                // otherwise it resets the tag page index to 0 before closing.
                if (listView.isShown()) {
                    deleteEditextContent();
                } else {
                    dynamicArrangeLayout.tagsTabPage = 0;
                    finish();
                }
            }
        });
    }

    private void initTagsTab(){
        scrollView = (ScrollView) findViewById(R.id.tmc_tab_scrollview);
        dynamicArrangeLayout = new DynamicArrangeLayout(this); //建立初始化对象
        nextTagsTab = (TextView) findViewById(R.id.tmc_refresh_textview);
        tagsGroup = (LinearLayout) findViewById(R.id.tmc_tags_tab);
        nextTagsTab.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                refreshTagsTab();
                
            }
        });
        // The hot tags are only stored here; showTagsTab draws them later, on window focus.
        getTagsTabAsyncTask tagsAsyncTask = new getTagsTabAsyncTask(this); // 请求网络数据是在异步线程
        tagsAsyncTask.execute();
    }
    
    private void refreshTagsTab() {
        showTagsTab();
    }
    
    /**
     * Re-arranging the same list is also what the refresh button does. The refresh button is
     * hidden when there are at most 10 tags. An empty list hides the whole hot tag section, and
     * this method never makes that section visible again.
     */
    private void showTagsTab () {
        if(ListUtil.isNotEmptyList(tabList)){    
            if (tabList.size() <= 10) {
                nextTagsTab.setVisibility(View.GONE);
            }
            dynamicArrangeLayout.arrangeL(dynamicArrangeLayout.TAGS_TAB, tabList, tagsGroup);
        } else {
            LinearLayout tagsTagLayout = (LinearLayout) findViewById(R.id.tmc_search_tags_tab_layout);
            tagsTagLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Needs delete_history_layout, which is set in initDeleteHistoryTab, so it must run only after
     * initHistoryTab.
     */
    private void showHistoryTab () {
        if(ListUtil.isNotEmptyList(rawTabList )){    
            delete_history_layout.setVisibility(View.VISIBLE);
            dynamicArrangeLayout.arrangeL(dynamicArrangeLayout.HISTORY_TAB, rawTabList , historyGroup);   
        } else {
            delete_history_layout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Order: reorder the history, redraw it, run the search, and only then save the list as one
     * string under the current user's id.
     */
    private void addHistoryTab(String tabString) {
        delete_history_layout.setVisibility(View.VISIBLE); 
        setShowTab(tabString);  
        showHistoryTab();
        useTextSearchCourse(tabString); 
        SharedPreferenceUtils.setMemory(ApplicationContext.getUser().getUserId(), TmcUtil.listToString(rawTabList));
    }
    
    /**
     * Keeps the newest term first. A repeated term moves to the front and returns early, so
     * deleteViolationString runs only when a new term is added. For example, with ["a","b"],
     * adding "b" gives ["b","a"], and adding "c" gives ["c","a","b"] before that call.
     */
    private void setShowTab(String tabString) {
        if(ListUtil.isNotEmptyList(rawTabList )) {
            if(rawTabList.contains(tabString)) {
                rawTabList.remove(tabString);
                rawTabList.add(0, tabString);
                return;
            }else {
                rawTabList.add(0, tabString);
            }   
        } else {
            rawTabList.add(0, tabString);
        }
        TmcUtil.deleteViolationString(rawTabList);
    }
    
    /**
     * getHistoryTab loads the history before the clear button is wired, and the layout field is
     * set by the second call.
     */
    private void initHistoryTab() {
        historyGroup = (LinearLayout) findViewById(R.id.tmc_history_tab);
        getHistoryTab();
        initDeleteHistoryTab();
    }
    
    private void initDeleteHistoryTab() {
        delete_history_layout = (LinearLayout) findViewById(R.id.tmc_delete_history_layout); 
        TextView deteleTextView = (TextView) findViewById(R.id.tmc_delete_history_tab);
        deteleTextView.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // Clears the saved history and the in-memory list together, so the next
                // addHistoryTab starts from an empty list.
                SharedPreferenceUtils.deleteSharePreferenceValue(ApplicationContext.getUser().getUserId());
                delete_history_layout.setVisibility(View.GONE);
                rawTabList.clear();
            }
        });
    }
    
    /**
     * 初始化列表.
     */
    private void initListView () {
        listView = (TbcListView) findViewById(R.id.tmc_search_result_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Courses whose status name is UNCHECKED open the synopsis screen with
                // "courseName" and "courseId" extras. Any other course sets the global entrance
                // type and is opened through TmcGetCourseInfoUtil.
                TimeMicroCourse timeMicroCourse = (TimeMicroCourse) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                if(TmcCourseStatus.UNCHECKED.name().equals(timeMicroCourse.getCourseStatus())){
                    intent.setClass(TmcCourseSearchActivity.this,TmcCourseSynopsisActivity.class);
                    intent.putExtra("courseName", timeMicroCourse.getCourseTitle());  
                    intent.putExtra("courseId", timeMicroCourse.getId());   
                    startActivity( intent);
                } else {
                    TmcConstants.ENTRANCE_TYPE = "course_centre"; //定义微课入口类型为：(课程中心).
                    TmcGetCourseInfoUtil.getCourseInfo(TmcCourseSearchActivity.this, timeMicroCourse.getId());
                }
                
            }         
        });
    } 

    private void getHistoryTab() {
        // "1" is the default returned when the user has nothing stored, so a first element of "1"
        // means there is no history and the list is emptied.
        rawTabList = TmcUtil.stringToList(SharedPreferenceUtils.getMemory(ApplicationContext.getUser().getUserId(), "1", String.class));
        if(rawTabList.get(0).equals("1")) {
            rawTabList.clear(); 
        }    
    }

    @Override
    public void onClickText(String tabName) {
        useTextSearchCourse(tabName);
        // Every tapped tag is searched, but only a hot tag is saved to the history. Tapping a
        // history tag therefore does not reorder or save it.
        if(ListUtil.isNotEmptyList(tabList)&& tabList.contains(tabName)){ //tab是热词才会执行以下方法。 
            setShowTab(tabName);  
            showHistoryTab();  
            SharedPreferenceUtils.setMemory(ApplicationContext.getUser().getUserId(), TmcUtil.listToString(rawTabList));
        }
    }
    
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
    
    /**
     * Redrawing here lets the hot tags from the background task appear once the window is focused,
     * and the history is redrawn each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showHistoryTab();  
            showTagsTab();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When results are shown, back only clears them, and returning false skips the default
        // handling so the screen stays open. Otherwise the page index is reset, finish is called
        // and the key is still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (listView.isShown()) {
                deleteEditextContent();
                return false;
            } else {
                dynamicArrangeLayout.tagsTabPage = 0;
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads the results for the current keyword when coming back to this screen, for example
        // from a course; both checks skip this before the first search.
        if (listView != null && searchAdapter != null) {
            searchAdapter.updateData(true);
        }
    }

    /**
     * 获取热门标签
     */
    public class getTagsTabAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
        public getTagsTabAsyncTask(Activity activity) {
            super(activity);
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isSucceed = true;
            try {
                TmcService service = ServiceManager.getService(TmcService.class);
                // tabList is replaced from the background thread, so a failure leaves the earlier
                // list, which starts out empty.
                tabList = service.listHotTag(); //获取全部微课所有的热词.

            } catch (Exception e) {
                e.printStackTrace();
                LoggerUtils.error("获取热门书签失败失败，接口为：listHotTag", e);
                isSucceed = false;
            }
            
            return isSucceed;
        }
        @Override
        protected void onPostExecute(Boolean isSucceed) {
            super.onPostExecute(isSucceed);
            if (!isSucceed) {
                ActivityUtils.showShortMessage("获取热门标签失败");
            }
        }
    }
    
}
