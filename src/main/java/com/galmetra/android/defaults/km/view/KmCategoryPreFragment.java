/*
 * Lists one level of the category tree: a 全部资料 header row that opens the results for the whole
 * category, then its children from KmCategoryListAdapter. newInstance passes the layer, and that
 * layer selects the category in KmCategoryActivity.kmCategoryArray. A click on a child is sent to
 * the activity tagged TAG_PRE, so the activity answers with a KmCategoryLastFragment, or with the
 * result page for a leaf.
 */
package com.galmetra.android.defaults.km.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.ctrl.KmCategoryListAdapter;
import com.galmetra.android.defaults.km.model.domain.KmKnowledgeCategory;
import com.galmetra.android.defaults.km.util.FragmentItemClickListener;
import com.galmetra.android.defaults.mc.activity.BaseFragment;
import com.galmetra.android.mc.log.LoggerUtils;

/**
 * 资料分类前序页面
 */
public class KmCategoryPreFragment extends BaseFragment {
	

	/**
	 * Bundle key that newInstance and onCreate share for the layer.
	 */
	private final static String LAYER_TAG = "layer";
	private int layer;
	private FragmentItemClickListener fragmentItemClickListener;
	
    /**
     * The layer travels in the arguments, so it survives the framework recreating the fragment.
     */
    public static KmCategoryPreFragment newInstance(int layer) {
        KmCategoryPreFragment kf = new KmCategoryPreFragment();
        Bundle args = new Bundle();
        args.putInt(LAYER_TAG, layer);
        kf.setArguments(args);
        return kf;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {  
            // The activity must implement FragmentItemClickListener; otherwise the failure is only
            // logged and the listener stays null.
            fragmentItemClickListener = (FragmentItemClickListener) activity;  
        } catch (Exception e) {  
        	LoggerUtils.error(activity.toString() + " must implement FragmentItemClickListener", e);
        }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment shows layer 1, the root category.
		layer = getArguments() != null ? getArguments().getInt(LAYER_TAG) : 1; 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read at view creation, after the activity has put the category for this layer into the
		// array.
		final KmKnowledgeCategory category = KmCategoryActivity.kmCategoryArray.get(layer);
		View view = inflater.inflate(R.layout.km_category_fragment, null);
		ListView listView = (ListView)view.findViewById(R.id.km_category_list);
		
		
		final View headerView = inflater.inflate(R.layout.km_category_list_item, null);
		TextView itemName = (TextView)headerView.findViewById(R.id.km_category_list_item_name);
		itemName.setText("全部资料");
		// Opens the results for the current category as a whole, using its own id.
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),KmCategoryResultActivity.class);
				intent.putExtra("kmKnowledgeCategoryId", category.getCategoryId());
				startActivity(intent);
			}
		});
		listView.addHeaderView(headerView);
		
		KmCategoryListAdapter adapter = new KmCategoryListAdapter(category.getChildList(),inflater);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions include the header, and the ListView's getItemAtPosition maps them
				// past it to the right child.
				KmKnowledgeCategory category =  (KmKnowledgeCategory)arg0.getItemAtPosition(arg2);
				fragmentItemClickListener.categoryItemClick(KmCategoryActivity.TAG_PRE,category);
			}
		});
		return view;
	}
}
