/*
 * Shows one course's detail page in a WebView inside a fragment, with a title bar, a back button
 * and an optional review button. Its arguments come from one of two factories. One takes a course
 * plus an item position and builds the URL from that item's material info; the other takes a
 * fragment tag and passes the course id, name and URL directly. onCreate reads the arguments, then
 * onCreateView builds the title, the video container and the web view in that order, and the web
 * view setup reports back the full-screen chrome client and whether a custom view is showing. A
 * back press either leaves full-screen video or blanks and pauses the page.
 */
package com.galmetra.android.defaults.tmc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.util.TmcUtil;
import com.galmetra.android.defaults.tmc.util.TmcWebViewSetingUtil;
import com.galmetra.android.defaults.tmc.view.TmcActionReviewActivity;
import com.galmetra.android.defaults.tmc.view.TmcCourseMultitaskAndDetailsActivity;
import com.galmetra.android.mc.character.StringUtils;

/**
 * 课程详情
 */
public class TmcCourseDetailFragment extends BackHandledFragment{

    private WebView webView;
    private FrameLayout videoview;
    private String detail_fragment;
    private String courseId;
    private String title;
    /**
     * Index into the course's items, used only to build the URL for the course-based factory.
     */
    private int position;
    private TimeMicroCourse timeMicroCourse;
    private String url;
    /**
     * Set by the returnWebChromeClient callback during web view setup; hideCustomView needs it to
     * have been set.
     */
    private TmcWebViewSetingUtil.FullScreenWebChromeClient webchromeclient;
    /**
     * True while the chrome client reports a custom full-screen view; it drives both back handling
     * and whether the navigation bar is shown.
     */
    private boolean isExistView = false;

    /**
     * Course-based form: initData derives the id, title and URL from the course and its item at
     * position.
     */
    public static TmcCourseDetailFragment newInstance(TimeMicroCourse course, int position){
        TmcCourseDetailFragment fragment = new TmcCourseDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("item_position",position);
        bundle.putParcelable("TimeMicroCourse", course);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * args must hold at least three values, in the order course id, course name and detail URL, or
     * an ArrayIndexOutOfBoundsException is thrown. The first parameter is the tag that initData
     * and the review button check.
     */
    public static TmcCourseDetailFragment newInstance(String fragment, String ... args){
        TmcCourseDetailFragment detailFragment = new TmcCourseDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("detail_fragment",fragment);
        bundle.putString("courseId",args[0]);
        bundle.putString("courseName",args[1]);
        bundle.putString("detail_url", args[2]);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public boolean onBackPressed() {
    	if(isExistView){
    		hideCustomView();
    	}else{
    		webView.loadUrl("about:blank");
        	webView.onPause();
    	}
    	return false;
    	
    }
    
    public void hideCustomView(){
    	webchromeclient.onHideCustomView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that the title, id and URL exist before onCreateView builds
        // the views.
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tmc_detail_activity, null);
        initComponents(view);
        return view;
    }

    private void initData() {
     Bundle bundle = getArguments();
     timeMicroCourse = bundle.getParcelable("TimeMicroCourse");
     position = bundle.getInt("item_position",0);
     detail_fragment = bundle.getString("detail_fragment",null);
     // A tag accepted by TmcUtil.isDetalFragment means the id, name and URL were passed in
     // directly. Otherwise the parcelled course must be present with an item at position. In that
     // case the URL is built from the item's source type, the course id, the current item id, the
     // item's resource id and its material id.
     if(TmcUtil.isDetalFragment(detail_fragment)){
         courseId = bundle.getString("courseId");
         title = bundle.getString("courseName");
         url = bundle.getString("detail_url");
     }else{
         courseId = timeMicroCourse.getId();
         title = timeMicroCourse.getCourseTitle();
         url = TmcUtil.getTmcLink(timeMicroCourse.getCourseItems().get(position).getMaterialInfo().getSourceType(),timeMicroCourse.getId(),timeMicroCourse.getCurrentItemId(),timeMicroCourse.getCourseItems().get(position).getResourceId(),timeMicroCourse.getCourseItems().get(position).getMaterialInfo().getMaterialId());
     }

    }

    private void initComponents(View view) {
    	initTitle(view);
    	// The video container is looked up before the web view is set up, because setWebView hands
    	// videoview to the settings helper.
    	initVideoView(view);
        initWebview(view);
    }

	private void initTitle(View view) {
		TextView returnBtn = (TextView) view.findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            // Reads the static activity instance at click time. When that activity was entered
	            // for details, the whole activity finishes; otherwise this fragment is popped off
	            // the back stack.
	            if(TmcCourseMultitaskAndDetailsActivity.instance.isEndterDetails){
	            	getActivity().finish();
	            }else{
	            	getActivity().getSupportFragmentManager().popBackStack();	
	            }
                
            }
        });

        TextView tmcDetailTitle = (TextView) view.findViewById(R.id.tmc_detail_title_tv);
        tmcDetailTitle.setText(title);

        TextView reviewBtn = (TextView) view.findViewById(R.id.tmc_detail_review_text_btn);
        isShowReviewBtn(reviewBtn);
        reviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the review screen for this course with its id and name, then finishes the
                // hosting activity.
                Intent intent = new Intent(getActivity(), TmcActionReviewActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("courseName", title);
                startActivity(intent);
                getActivity().finish();
            }
        });
	}

	private void initWebview(View view) {
		webView = (TbcWebView) view.findViewById(R.id.tmc_detail_webview);
        setWebView(view);
        // Loading starts only after setWebView has applied the settings and the chrome client.
        webView.loadUrl(url);
	}

	private void isShowReviewBtn(View reviewBtn) {
		 // The tag "activity_review" hides the button but keeps its space. Entering the activity
		 // for details, or the tag "today_task", shows it, and every other case removes it from
		 // the layout with GONE.
		 if(StringUtils.isNotEmpty(detail_fragment) && detail_fragment.equals("activity_review")){
     		reviewBtn.setVisibility(View.INVISIBLE);
         }else if(TmcCourseMultitaskAndDetailsActivity.instance.isEndterDetails || (StringUtils.isNotEmpty(detail_fragment) && detail_fragment.equals("today_task"))){
             reviewBtn.setVisibility(View.VISIBLE);
         }else{
         	reviewBtn.setVisibility(View.GONE);
         }
	}

	private void setWebView(final View view) {
		TmcWebViewSetingUtil.setWebView(getActivity(), webView, videoview, new TmcWebViewSetingUtil.WebChromeListener() {
			
			@Override
			public void outTitle(WebView mWebView, String mTitle) {
				
			}

			@Override
			public void isExistView(boolean flag) {
				// The full-screen state is stored before the navigation bar is toggled, because
				// setNavigationLayout reads this field.
				isExistView = flag;
				setNavigationLayout(view);
			}

			@Override
			public void returnWebChromeClient(TmcWebViewSetingUtil.FullScreenWebChromeClient client) {
				webchromeclient = client;
			}
		});
	}

	private void initVideoView(View view) {
		videoview = (FrameLayout) view.findViewById(R.id.tmc_video_view);
	}

	private void setNavigationLayout(View view) {
		RelativeLayout navigation_layout = (RelativeLayout) view.findViewById(R.id.tmc_navigation_layout);
		if(isExistView){
			navigation_layout.setVisibility(View.GONE);
		}else{
			navigation_layout.setVisibility(View.VISIBLE);
		}
	}
  
}
