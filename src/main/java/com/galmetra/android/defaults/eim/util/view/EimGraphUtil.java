/*
 * Shows a graph entry's icon and handles clicks on it. When the graph has a cover, that image is
 * loaded into the view; otherwise an icon is chosen from its flag. A click either starts activity
 * sign-in or opens the graph's session-linked URL in a web view, first recording study progress
 * for three content flags.
 */
package com.galmetra.android.defaults.eim.util.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.eim.model.domain.EimGraph;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.tam.ctrl.TamActivitySignCtrl;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;

public class EimGraphUtil {
	public static void setGraphIcon(ImageView graphIcon,EimGraph graph,DisplayImageOptions options) {
		// A blank cover falls back to the flag-based icon, so entries without images still show
		// something.
		if (StringUtils.isBlank(graph.getCover())){
			TamUtil.setActionIconByType(graph.getFlag(), graphIcon);
		}else{
			ImageLoader.getInstance().displayImage(graph.getCover(), graphIcon, options);
		}
	}
	
	public static void handleGraphClick(EimGraph graph,String activityId,String activityName,Activity activity) {
		if(graph == null){
			return;
		}
		// Rejected only when both URL and flag are blank; a flag alone is enough to go on.
		if(StringUtils.isBlank(graph.getUrl())&&StringUtils.isBlank(graph.getFlag())){
			ActivityUtils.showShortMessage("该链接无效");
			return;
		}
		if("SIGN_IN".equals(graph.getFlag())){
			//活动签到
			TamActivitySignCtrl signCtrl = new TamActivitySignCtrl(activity, activityName);
			signCtrl.goToSign(activityId, graph.getRes1(), ApplicationContext.getUser().getUserId());
		}else {
			if("MICRO_COURSE".equals(graph.getFlag())||"MICRO_WEBSITE".equals(graph.getFlag())
				||"PUBLIC_NOTICE".equals(graph.getFlag())){
				//增加学习进度
				new TamWebViewActivity().getFinishedMaterial(graph.getRes1());
			}
			// The current session is attached to the link before it is passed under the web_url
			// key to the web view.
			String url = TamUtil.getLinkWithCurrentSession(graph.getUrl());
			Intent intent=new Intent();
			intent.putExtra("web_url", url);
			intent.setClass(activity, TamWebViewActivity.class);
			activity.startActivity(intent);
		}
	}
	
}
