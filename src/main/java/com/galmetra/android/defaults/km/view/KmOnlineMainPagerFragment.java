/*
 * Builds one page of the online knowledge pager. The keyTag given to newInstance travels in the
 * arguments Bundle, is read in onCreate, and picks the hottest, latest or top-week layout in
 * onCreateView. Each init method wires its list to its own adapter, triggers the first load with
 * updateData(true), and opens a tapped KmKnowledge through KmKnowledgeUtil. The factory is
 * package-private and is called by KmOnlineMainActivity in the same package.
 */
package com.galmetra.android.defaults.km.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.ctrl.KmOnlineHottestAdapter;
import com.galmetra.android.defaults.km.ctrl.KmOnlineLatestAdapter;
import com.galmetra.android.defaults.km.ctrl.KmOnlineTopWeekAdapter;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.enums.KmFragmentTag;
import com.galmetra.android.defaults.km.util.KmKnowledgeUtil;
import com.galmetra.android.defaults.mc.activity.BaseFragment;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;

public class KmOnlineMainPagerFragment extends BaseFragment{
	
	private String keyTag=null;
	
	/**
	 * Passing the tag through setArguments keeps it available when the framework re-creates the
	 * fragment with its implicit no-argument constructor.
	 */
	static KmOnlineMainPagerFragment newInstance(String keyTag){
		KmOnlineMainPagerFragment pagerFragment = new KmOnlineMainPagerFragment();
		Bundle args = new Bundle();
		args.putString("keyTag", keyTag);
		pagerFragment.setArguments(args);
		return pagerFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so keyTag is already set when the base class's creation code
		// runs.
		Bundle args = getArguments();
		keyTag = args!=null?args.getString("keyTag"):null;	
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=null;
		// These are separate ifs, not else-ifs. A null keyTag runs all three, loading every list
		// and returning the top-week layout from the last branch; an unknown tag leaves view null.
		if(keyTag==null||keyTag.equals(KmFragmentTag.HOTTEST.name())){
			// Inflated with no parent; the fragment manager adds the returned view to the pager.
			view=inflater.inflate(R.layout.km_online_hottest, null);
			initHottestFragment(view);
		}
		if(keyTag==null||keyTag.equals(KmFragmentTag.LATEST.name())){
			view=inflater.inflate(R.layout.km_online_latest, null);
			initLatestFragment(view);
		}
		if(keyTag==null||keyTag.equals(KmFragmentTag.TOPWEEK.name())){
			view=inflater.inflate(R.layout.km_online_topweek, null);
			initTopWeekFragment(view);
		}
		return view;
	}
	
	private void initHottestFragment(View view){
		TbcListView hottestLv = (TbcListView)view.findViewById(R.id.km_online_hottest_list);
		// Each adapter takes only its list view, and updateData(true) then starts its first load.
		KmOnlineHottestAdapter hottestAdapter = new KmOnlineHottestAdapter(hottestLv);
		hottestLv.setAdapter(hottestAdapter);
		hottestAdapter.updateData(true);
		hottestLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The cast assumes the adapter's items are KmKnowledge. getActivity() supplies the
				// context for starting the reader and returns null if the fragment is detached.
				KmKnowledge knowledge = (KmKnowledge)parent.getItemAtPosition(position);
				KmKnowledgeUtil kmKnowledgeUtil = new KmKnowledgeUtil();
				kmKnowledgeUtil.startKmReadActivity(knowledge,getActivity());
			}
		});
	}
	
	private void initLatestFragment(View view){
		TbcListView latestLv = (TbcListView)view.findViewById(R.id.km_online_latest_list);
		KmOnlineLatestAdapter latestAdapter = new KmOnlineLatestAdapter(latestLv);
		latestLv.setAdapter(latestAdapter);
		latestAdapter.updateData(true);
		latestLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				KmKnowledge knowledge = (KmKnowledge)parent.getItemAtPosition(position);
				KmKnowledgeUtil kmKnowledgeUtil = new KmKnowledgeUtil();
				kmKnowledgeUtil.startKmReadActivity(knowledge,getActivity());
			}
		});
	}
	
	private void initTopWeekFragment(View view){
		TbcListView topweekLv = (TbcListView)view.findViewById(R.id.km_online_topweek_list);
		KmOnlineTopWeekAdapter topWeekAdapter = new KmOnlineTopWeekAdapter(topweekLv);
		topweekLv.setAdapter(topWeekAdapter);
		topWeekAdapter.updateData(true);
		topweekLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				KmKnowledge knowledge = (KmKnowledge)parent.getItemAtPosition(position);
				KmKnowledgeUtil kmKnowledgeUtil = new KmKnowledgeUtil();
				kmKnowledgeUtil.startKmReadActivity(knowledge,getActivity());
			}
		});
	}
}
