/*
 * Adapts the item list of one TimeMicroCourse for a list view. The first item gets a cover-style
 * header row, and every later item gets a smaller list row. Both show the material title and a
 * cover image, plus a completion mark when the item's status string equals
 * TmcCourseStatus.COMPLETED's name. A last item carrying the evaluation title gets a fixed
 * drawable instead of a loaded cover.
 */
package com.galmetra.android.defaults.tmc.ctrl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.model.domain.TmcCourseSco;
import com.galmetra.android.defaults.tmc.model.enums.TmcCourseStatus;
import com.galmetra.android.mc.storage.ApplicationCache;

import java.util.List;

public class TmcMultitaskCourseAdapter extends BaseAdapter {
	
	/**
	 * Taken from the course at construction; getCount, getItem and getView all read it directly.
	 */
	private List<TmcCourseSco> tmcCourseScos;
	
	public TmcMultitaskCourseAdapter(TimeMicroCourse timeMicroCourse){
		tmcCourseScos = timeMicroCourse.getCourseItems();
	}

	@Override
	public int getCount() {
		return tmcCourseScos.size();
	}

	@Override
	public Object getItem(int position) {
		return tmcCourseScos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TmcCourseSco tmcCourseSco = tmcCourseScos.get(position);
		View view;
		// Every call inflates a new view and ignores convertView, so a header layout is never
		// handed to a list position or the reverse.
		if (position == 0) {
			view = LayoutInflater.from(ApplicationCache.context).inflate(R.layout.tmc_multitask_course_top_cover, null);
			ImageView course_cover_image = (ImageView)view.findViewById(R.id.tmc_multitask_course_cover);
			ImageView is_complete_course = (ImageView)view.findViewById(R.id.tmc_multitask_is_complete);
			TextView course_name = (TextView)view.findViewById(R.id.tmc_course_itme_name);
			// The cover is loaded from the material's URL, with the default cover drawable passed
			// alongside.
			ImageCache.loadImg(tmcCourseSco.getMaterialInfo().getCoverImageUrl(), 
					course_cover_image, R.drawable.graph_cover_default_img);
			course_name.setText(tmcCourseSco.getMaterialInfo().getMaterialTitle());
			// Compares the status string with the enum constant's name; GONE removes the mark's
			// space when the item is incomplete.
			if (tmcCourseSco.getCompletedStatus().equals(TmcCourseStatus.COMPLETED.name())) {
				is_complete_course.setVisibility(View.VISIBLE);
			}else {
				is_complete_course.setVisibility(View.GONE);
			}
		} else {
			view = LayoutInflater.from(ApplicationCache.context).inflate(R.layout.tmc_multitask_course_listview_item, null);
			TextView course_name = (TextView)view.findViewById(R.id.tmc_multitask_course_name);
			ImageView course_cover_image = (ImageView)view.findViewById(R.id.tmc_multitask_course_item_cover_image);
			ImageView is_complete_course = (ImageView)view.findViewById(R.id.tmc_multitask_course_item_is_cover_image);
			course_name.setText(tmcCourseSco.getMaterialInfo().getMaterialTitle());
			// Only the final position whose title equals this literal gets the built-in evaluation
			// drawable. Its completion mark is not set, so it keeps the layout's default
			// visibility.
			if (position == tmcCourseScos.size()-1 && 
					tmcCourseSco.getMaterialInfo().getMaterialTitle().equals("课程评估")) {
				course_cover_image.setImageResource(R.drawable.tmc_course_evaluate);
			}else {
				ImageCache.loadImg(tmcCourseSco.getMaterialInfo().getCoverImageUrl(), 
						course_cover_image, R.drawable.graph_cover_default_img);
				if (tmcCourseSco.getCompletedStatus().equals(TmcCourseStatus.COMPLETED.name())) {
					is_complete_course.setVisibility(View.VISIBLE);
				} else {
					is_complete_course.setVisibility(View.GONE);
				}
			}		
		}
		return view;
	}
	
}
