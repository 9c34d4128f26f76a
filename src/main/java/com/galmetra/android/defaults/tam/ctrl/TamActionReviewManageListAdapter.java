/*
 * Feeds a list view with the published micro-activities of one activity and draws each row as a
 * timeline entry. loadData fetches the rows through TamService. It also records, in timelistList,
 * every index whose publish day differs from the next row's. getItemView reuses row views through
 * a ViewHolder, and setItemComponent reads that index list to place day headers and hide the
 * connecting lines at day boundaries. The star checkbox on each row writes the important mark back
 * through the service, and tapping a row opens the sign-in flow, a web view or the activity detail
 * screen depending on the row's source type. loadData must run before rows are drawn, because
 * setItemComponent reads timelistList and infolist.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.model.domain.ActMatRel;
import com.galmetra.android.defaults.tam.model.enums.UserAttendState;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamActivityDetailActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TamActionReviewManageListAdapter extends BaseListViewAdapter<ActMatRel> {

  private Activity      activity;
  private String activityId;
  /**
   * Chooses what a MICRO_SITE_SET row opens: the web link when true, the activity detail screen
   * otherwise. It is unboxed at that point, so it has to be non-null for such rows.
   */
  private Boolean mircoSet;
  private String activityName;
  /**
   * Indexes i where row i and row i+1 fall on different calendar days, compared as yyyy-MM-dd
   * strings; rebuilt on every loadData.
   */
  private List<Integer> timelistList;
  /**
   * Rows from the most recent load; setItemComponent compares positions against its size to find
   * the last row.
   */
  private List<ActMatRel> infolist;

  public TamActionReviewManageListAdapter(TbcListView listView,String activityId,String activityName,Boolean mircoSet,Activity activity) {
    super(listView);
    this.activity=activity;
    this.mircoSet=mircoSet;
    this.activityId=activityId;
    this.activityName=activityName;
  }

  /**
   * Loads every published micro-activity for activityId into the page in one call, so the page's
   * paging values do not select rows. If the service call throws, the error is logged and infolist
   * keeps whatever it held before.
   */
  @Override
  public Page<ActMatRel> loadData(Page<ActMatRel> actMatRelPage) {
    try {
      TamService tamService = ServiceManager.getService(TamService.class);
      infolist = tamService.loadPublishedMicroActivities(activityId);
    } catch (Exception e) {
      LoggerUtils.error("获取微活动失败，接口为：loadPublishedMicroActivities",e);
    }
    //记录发布日期与下一条不同的位置
    if(infolist!=null){
      timelistList = new ArrayList<>();
      // Each row is compared with the next, so the last index is never recorded, and lists of 0 or
      // 1 rows give an empty list. Example: days D1, D1, D2, D2, D3 give [1, 3], because the day
      // changes between rows 1 and 2 and between rows 3 and 4.
      for (int i=0;i<(infolist.size()-1);i++) {
        // The formatter uses the device's default time zone, so day boundaries follow local time.
        SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd");
        String firstTime=df.format(infolist.get(i).getPublishTime());
        String secondTime=df.format(infolist.get(i+1).getPublishTime());
        if (!firstTime.equals(secondTime)) {
          timelistList.add(i);
        }
      }
    }
    actMatRelPage.setRows(infolist);
    return actMatRelPage;
  }

  /**
   * Left empty: messages from the base adapter cause no extra view update in this adapter.
   */
  @Override
  protected void updateMainView(Message message) {
  }

  /**
   * Standard view recycling: a row is inflated and its ViewHolder stored as the tag only when
   * convertView is null; otherwise the holder is read back from the tag. Because views are reused,
   * setItemComponent has to set every visibility, check state and listener explicitly.
   */
  @Override
  protected View getItemView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    if (convertView == null) {
      convertView = ApplicationContext.INFLATER.inflate(R.layout.tam_action_review_manage_list_item,
          null);
      viewHolder = initViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    setItemComponent(position,viewHolder);
    return convertView;
  }

  /**
   * Binds one row. The final locals are captured by the click listeners, so each listener acts on
   * the row that was bound at this position.
   */
  private void setItemComponent(final int position, ViewHolder viewHolder) {
    final ActMatRel actInfo=itemList.get(position);
    final Date publishTimeDate=actInfo.getPublishTime();
    final String materialId=actInfo.getMaterialId();
    final String actMatId=actInfo.getActMatId();
    final String actionType=actInfo.getSourceType();
    if(actInfo!=null){
      // Only the hour and minute show on the row; the day appears in the header above the first
      // row of each day.
      viewHolder.timeTextManage.setText(DateUtil.formatDate(publishTimeDate,"HH:mm"));
      // Placeholder text. Every source-type branch below replaces both views, so only a source
      // type that matches no branch leaves the position number visible.
      viewHolder.actionDetailManage.setText(position+"");
      viewHolder.detailExplainManage.setText(position+"");
      // A row whose index is in timelistList ends a day, so it hides its down line. A row right
      // after such an index starts a new day, so it shows the date header and hides its up line.
      // Each loop sets the visible state on every mismatch and breaks on a match, so the result
      // depends only on whether some index matches. Example with [1, 3]: row 1 loses its down
      // line, and row 2 shows its date and loses its up line.
      if(timelistList.size()>0) {
        for (int j = 0;j < timelistList.size(); j++) {
          int num=timelistList.get(j);
          if(num==position) {
            viewHolder.downLine.setVisibility(View.INVISIBLE);
            break;
          }else{
            viewHolder.downLine.setVisibility(View.VISIBLE);
          }
        }
        for (int j = 0;j < timelistList.size(); j++) {
          int num=timelistList.get(j);
          if(num+1==position) {
            viewHolder.topdate.setVisibility(View.VISIBLE);
            viewHolder.dateText.setText(DateUtil.formatDate(publishTimeDate,"yyyy-MM-dd"));
            break;
          }else{
            viewHolder.topdate.setVisibility(View.GONE);
          }
        }
        for (int j = 0;j < timelistList.size(); j++) {
          int num=timelistList.get(j);
          if(num+1==position) {
            viewHolder.upLine.setVisibility(View.INVISIBLE);
            break;
          }else{
            viewHolder.upLine.setVisibility(View.VISIBLE);
          }
        }
        // The first row has nothing above it and the last row nothing below, whatever the day
        // boundaries. Row 0 never gets a header, because every stored index plus one is at least
        // 1.
        if(position==0) {
          viewHolder.upLine.setVisibility(View.INVISIBLE);
        }
        if(infolist.size()-1==position) {
          viewHolder.downLine.setVisibility(View.INVISIBLE);
        }
      }else{
        viewHolder.topdate.setVisibility(View.GONE);
        if(position==0) {
          viewHolder.upLine.setVisibility(View.INVISIBLE);
        }else{
          viewHolder.upLine.setVisibility(View.VISIBLE);
        }
        if(infolist.size()-1==position) {
          viewHolder.downLine.setVisibility(View.INVISIBLE);
        }else{
          viewHolder.downLine.setVisibility(View.VISIBLE);
        }
      }
      // Toggling the star sets levelType on the row object to IMPORTANT or null and sends it to
      // the server at once. A failed call is only logged, so the in-memory row keeps the new mark.
      viewHolder.isCheckedStar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if(isChecked) {
            actInfo.setLevelType("IMPORTANT");
          } else {
            actInfo.setLevelType(null);
          }
          try {
            TamService tamService = ServiceManager.getService(TamService.class);
            tamService.markPublishedMicroActivityImportantType(actInfo.getActMatId(),actInfo.getLevelType());
          } catch (Exception e) {
            LoggerUtils.error("添加标记失败，接口为：markPublishedMicroActivityImportantType", e);
          }
        }
      });
      // Restores the star from the row's current level so a recycled view does not keep the
      // previous row's state.
      if("IMPORTANT".equals(actInfo.getLevelType())){
        viewHolder.isCheckedStar.setChecked(true);
      } else {
        viewHolder.isCheckedStar.setChecked(false);
      }
      //判断类型
      if ("SIGN_IN".equals(actInfo.getSourceType())) {
        viewHolder.actionDetailManage.setText(R.string.sign_in);
        viewHolder.detailExplainManage.setText(actInfo.getMaterialTitle());
        viewHolder.newsImageManage.setImageResource(R.drawable.tam_action_sign);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // A sign-in row with an INVALID attend status only shows an expiry message. Otherwise
            // the sign controller looks up the user's sign record using activityId, the row's
            // materialId as the sign id, and the current user's id.
            if(UserAttendState.INVALID.name().equals(actInfo.getAttendStatusStr())){
              ActivityUtils.showLongMessage("签到已过期");
            } else {
              TamActivitySignCtrl signCtrl = new TamActivitySignCtrl(activity,activityName);
              signCtrl.goToSign(activityId, materialId, ApplicationContext.getUser().getUserId());
            }
          }
        });
      }else if ("QUICK_VOTE".equals(actInfo.getSourceType())) {
        viewHolder.actionDetailManage.setText(R.string.quick_vote);
        viewHolder.detailExplainManage.setText(actInfo.getMaterialTitle());
        viewHolder.newsImageManage.setImageResource(R.drawable.tam_action_vote);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url= TamUtil.getMircoActivityLink(actionType,activityId,materialId,actMatId);
            Intent intent =new Intent();
            intent.putExtra("web_url", url);
            intent.setClass(activity,TamWebViewActivity.class);
            activity.startActivity(intent);
          }
        });
      } else if ("MICRO_COURSE".equals(actInfo.getSourceType())) {
        viewHolder.actionDetailManage.setText(R.string.micro_course);
        viewHolder.detailExplainManage.setText(actInfo.getMaterialTitle());
        viewHolder.newsImageManage.setImageResource(R.drawable.tam_action_tiny_course);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url=TamUtil.getMircoActivityLink(actionType,activityId,materialId,actMatId);
            Intent intent =new Intent();
            intent.putExtra("web_url", url);
            intent.setClass(activity,TamWebViewActivity.class);
            activity.startActivity(intent);
          }
        });
      } else if ("QUESTIONNAIRE".equals(actInfo.getSourceType())) {
        viewHolder.actionDetailManage.setText(R.string.questionnaire);
        viewHolder.detailExplainManage.setText(actInfo.getMaterialTitle());
        viewHolder.newsImageManage.setImageResource(R.drawable.tam_action_survey);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url=TamUtil.getMircoActivityLink(actionType,activityId,materialId,actMatId);
            Intent intent =new Intent();
            intent.putExtra("web_url", url);
            intent.setClass(activity,TamWebViewActivity.class);
            activity.startActivity(intent);
          }
        });
      } else if ("MICRO_WEBSITE".equals(actInfo.getSourceType())) {
        viewHolder.actionDetailManage.setText(R.string.micro_website);
        viewHolder.detailExplainManage.setText(actInfo.getMaterialTitle());
        viewHolder.newsImageManage.setImageResource(R.drawable.tam_action_website);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url=TamUtil.getMircoActivityLink(actionType,activityId,materialId,actMatId);
            Intent intent =new Intent();
            intent.putExtra("web_url", url);
            intent.setClass(activity,TamWebViewActivity.class);
            activity.startActivity(intent);
          }
        });
      } else if ("EVALUATION".equals(actInfo.getSourceType())) {
        viewHolder.actionDetailManage.setText(R.string.evaluation);
        viewHolder.detailExplainManage.setText(actInfo.getMaterialTitle());
        viewHolder.newsImageManage.setImageResource(R.drawable.tam_action_evaluate);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url=TamUtil.getMircoActivityLink(actionType,activityId,materialId,actMatId);
            Intent intent =new Intent();
            intent.putExtra("web_url", url);
            intent.setClass(activity,TamWebViewActivity.class);
            activity.startActivity(intent);
          }
        });
      } else if ("EXAM".equals(actInfo.getSourceType())) {
        viewHolder.actionDetailManage.setText(R.string.exam);
        viewHolder.detailExplainManage.setText(actInfo.getMaterialTitle());
        viewHolder.newsImageManage.setImageResource(R.drawable.tam_action_exam);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url=TamUtil.getMircoActivityLink(actionType,activityId,materialId,actMatId);
            Intent intent =new Intent();
            intent.putExtra("web_url", url);
            intent.setClass(activity,TamWebViewActivity.class);
            activity.startActivity(intent);
          }
        });
      } else if (actInfo.getSourceType().equals("MICRO_SITE_SET")) {
        viewHolder.actionDetailManage.setText(R.string.site);
        viewHolder.detailExplainManage.setText(actInfo.getMaterialTitle());
        viewHolder.newsImageManage.setImageResource(R.drawable.tam_action_website);
        // A site set opens the web link only when mircoSet is true; otherwise the row opens the
        // activity detail screen for activityId.
        if(mircoSet) {
          viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              String url=TamUtil.getMircoActivityLink(actionType,activityId,materialId,actMatId);
              Intent intent =new Intent();
              intent.putExtra("web_url", url);
              intent.setClass(activity,TamWebViewActivity.class);
              activity.startActivity(intent);
            }
          });
        } else {
          viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              Intent intent =new Intent();
              intent.putExtra("activityId",activityId);
              intent.setClass(activity,TamActivityDetailActivity.class);
              activity.startActivity(intent);
            }
          });
        }
      } else if (actInfo.getSourceType().equals("PUBLIC_NOTICE")) {
        viewHolder.actionDetailManage.setText(R.string.public_notice);
        viewHolder.detailExplainManage.setText(actInfo.getMaterialTitle());
        viewHolder.newsImageManage.setImageResource(R.drawable.tam_action_public_notice);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url=TamUtil.getMircoActivityLink(actionType,activityId,materialId,actMatId);
            Intent intent =new Intent();
            intent.putExtra("web_url", url);
            intent.setClass(activity,TamWebViewActivity.class);
            activity.startActivity(intent);
          }
        });
      }
    }
  }

  /**
   * Looks up every child view once per inflated row, so later binds of a recycled view skip
   * findViewById.
   */
  private ViewHolder initViewHolder(View convertView) {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.newsImageManage = ((ImageView) convertView
        .findViewById(R.id.tam_action_manage_news_image));
    viewHolder.timeTextManage = ((TextView) convertView
        .findViewById(R.id.tam_action_review_manage_time_text));
    viewHolder.actionDetailManage = ((TextView) convertView
        .findViewById(R.id.tam_action_manage_detail));
    viewHolder.detailExplainManage = ((TextView) convertView
        .findViewById(R.id.tam_action_manage_detail_explain));
    viewHolder.topdate = (RelativeLayout)convertView.findViewById(R.id.tam_action_review_manage_top_date);
    viewHolder.upLine = (ImageView)convertView.findViewById(R.id.tam_action_review_manage_upline_image);
    viewHolder.downLine = (ImageView)convertView.findViewById(R.id.tam_action_review_manage_downline_image);
    viewHolder.dateText = (TextView)convertView.findViewById(R.id.tam_action_review_manage_show_date);
    viewHolder.isCheckedStar = (CheckBox)convertView.findViewById(R.id.tam_action_review_manage_ischecked_star);
    viewHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.tam_action_manage_itemlayout);
    return viewHolder;
  }

  /**
   * Holds the child views of one row layout and is stored as that row view's tag.
   */
  private class ViewHolder {
    ImageView newsImageManage;
    TextView  timeTextManage;
    TextView  actionDetailManage;
    TextView  detailExplainManage;
    RelativeLayout topdate;
    ImageView upLine;
    ImageView downLine;
    TextView dateText;
    CheckBox isCheckedStar;
    RelativeLayout itemLayout;
  }
}
