/*
 * Builds one page of the user's personal knowledge lists. The keyTag given to newInstance is
 * stored in the fragment arguments, read back in onCreate, and used by onCreateView to choose
 * among the browse, favorite and upload layouts. Each init method binds its list to an adapter,
 * starts the first load with updateData(true), and opens the tapped KmKnowledge through
 * KmKnowledgeUtil. Tags are compared with KmFragmentTag constant names, so callers must pass
 * name() of BROWSE, FAVORIT or UPLOAD.
 */
package com.galmetra.android.defaults.km.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.ctrl.userKnowledge.KmUserBrowseAdapter;
import com.galmetra.android.defaults.km.ctrl.userKnowledge.KmUserFavoriteAdapter;
import com.galmetra.android.defaults.km.ctrl.userKnowledge.KmUserUploadAdapter;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.enums.KmFragmentTag;
import com.galmetra.android.defaults.km.util.KmKnowledgeUtil;
import com.galmetra.android.defaults.mc.activity.BaseFragment;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;

public class KmMeMainPagerFragment extends BaseFragment{
	
	/**
	 * Null until onCreate runs, and also null when the fragment has no arguments, which makes
	 * onCreateView take every branch.
	 */
	private String keyTag=null;
	
	/**
	 * Keeping the tag in the arguments Bundle rather than only in a field lets it survive the
	 * framework re-creating the fragment, because onCreate reads it back from getArguments().
	 */
	public static KmMeMainPagerFragment newInstance(String keyTag){
		KmMeMainPagerFragment pagerFragment = new KmMeMainPagerFragment();
		Bundle args = new Bundle();
		args.putString("keyTag", keyTag);
		pagerFragment.setArguments(args);
		return pagerFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		keyTag = args!=null?args.getString("keyTag"):null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=null;
		// These are independent ifs, not else-ifs. With a null keyTag all three lists are inflated
		// and start loading, and the upload layout from the last branch is the one returned.
		if(keyTag==null||keyTag.equals(KmFragmentTag.BROWSE.name())){
			// Inflated with no parent, so the root's layout attributes are not resolved against
			// the container. The fragment system attaches the returned view itself.
			view=inflater.inflate(R.layout.km_me_mybrowse, null);
			initBrowseFragment(view);
		}
		if(keyTag==null||keyTag.equals(KmFragmentTag.FAVORIT.name())){
			view=inflater.inflate(R.layout.km_me_myfavorite, null);
			initFavoritFragment(view);
		}
		if(keyTag==null||keyTag.equals(KmFragmentTag.UPLOAD.name())){
			view=inflater.inflate(R.layout.km_me_myupload, null);
			initUploadFragment(view);
		}
		// Stays null when keyTag matches none of the three names, and the fragment then has no
		// view.
		return view;
	}

	private void initBrowseFragment(View view) {
		TbcListView mybrowseList = (TbcListView)view.findViewById(R.id.km_me_mybrowse_list);
		KmUserBrowseAdapter browseAdapter = new KmUserBrowseAdapter(mybrowseList);
		mybrowseList.setAdapter(browseAdapter);
		browseAdapter.updateData(true);
		mybrowseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// getItemAtPosition asks the list's adapter, so the cast holds only while that
				// adapter returns KmKnowledge items. The reader is started with the hosting
				// activity, which getActivity() supplies.
				KmKnowledge knowledge = (KmKnowledge)parent.getItemAtPosition(position);
				KmKnowledgeUtil kmKnowledgeUtil = new KmKnowledgeUtil();
				kmKnowledgeUtil.startKmReadActivity(knowledge,getActivity());
			}
		});
	}

	private void initFavoritFragment(View view) {
		TbcListView myfavoriteList = (TbcListView)view.findViewById(R.id.km_me_myfavorite_list);
		// Unlike the browse and upload adapters, this one also receives the activity as well as
		// the list.
		KmUserFavoriteAdapter favoriteAdapter = new KmUserFavoriteAdapter(getActivity(), myfavoriteList);
		myfavoriteList.setAdapter(favoriteAdapter);
		favoriteAdapter.updateData(true);
		myfavoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				KmKnowledge knowledge = (KmKnowledge)parent.getItemAtPosition(position);
				KmKnowledgeUtil kmKnowledgeUtil = new KmKnowledgeUtil();
				kmKnowledgeUtil.startKmReadActivity(knowledge,getActivity());
			}
		});
	}
	
	private void initUploadFragment(View view) {
		TbcListView myuploadList = (TbcListView)view.findViewById(R.id.km_me_myupload_list);
		KmUserUploadAdapter uploadAdapter = new KmUserUploadAdapter(myuploadList);
		myuploadList.setAdapter(uploadAdapter);
		uploadAdapter.updateData(true);
		myuploadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				KmKnowledge knowledge = (KmKnowledge)parent.getItemAtPosition(position);
				KmKnowledgeUtil kmKnowledgeUtil = new KmKnowledgeUtil();
				kmKnowledgeUtil.startKmReadActivity(knowledge,getActivity());
			}
		});
	}
}
