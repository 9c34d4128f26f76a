/*
 * Routes the text of a scanned code to a screen according to its scheme. Text with the tbc scheme
 * is parsed into query parameters and dispatched on its type parameter: a native sign-in screen,
 * an on-wall handler, or a web page on the configured open server that carries the current session
 * id. http and https links open in the web view, and any other text is shown in a dialog. Most
 * branches finish the calling activity after starting the next screen, so going back skips the
 * scanner.
 */
package com.galmetra.android.defaults.qrc.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.tam.ctrl.TamActivityOnWallCtrl;
import com.galmetra.android.defaults.tam.view.TamActivitySignActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.util.comp.FlatDialog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.SdkContext;

import java.util.Map;

/**
 * 扫描结果拦截分发工具类
 * 
 */
public class QrcResultDispenseCenter {

	/**
	 * 分发扫描结果
	 * 
	 * @param activity
	 *            启动扫描的activity
	 * @param resultOrParams
	 *            resultOrParams[0]: 扫描结果，resultOrParams[1]:额外参数，目前主要是指在onwall二维码扫描页面传递的onwallactivityId
	 */
	public static void dispenseResult(final Activity activity,
			String... resultOrParams) {
		// 获取扫描结果，并进行判断
		String result = resultOrParams[0];
		LoggerUtils.debug("QrcScan.result", result);
		// The scheme is the text before the first colon and is compared case-sensitively;
		// resultOrParams must hold at least one element.
		String protocol = QrcDecodeUrlUtil.getUrlProtocol(result);
		if ("tbc".equals(protocol)) {
			Map<String, String> protocolParams = QrcDecodeUrlUtil
					.getUrlParams(result);
			// A tbc link without a query gives null parameters and is ignored, so nothing opens
			// and the calling activity stays open.
			if (protocolParams != null) {
				// The optional second argument is stored under extra_param, which only the onwall
				// branch reads.
				if (1 < resultOrParams.length) {
					protocolParams.put("extra_param",
							resultOrParams[1]);
				}
				executeTbcProtocol(activity, protocolParams);// 自定义协议
			}
		} else if ("http".equals(protocol)
				|| "https".equals(protocol)) {
			executeHttpProtocol(activity, result); // web调用
		} else {
			final FlatDialog dialog = new FlatDialog(activity);
			dialog.setTitle("\u626b\u63cf\u7ed3\u679c");
			// A purely numeric result is replaced with a fixed message; any other text is shown
			// exactly as scanned.
			if (result.matches("[0-9]+")) {
				result = "\u54ce\u5440\uff01\u5931\u8d25\u4e86\uff0c\u518d\u626b\u4e00\u6b21\u5427";
			}
			dialog.setMessage(result);
			dialog.setOneBtn(true);
			dialog.setPositiveButton(ResourcesUtils.getString(R.string.ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Confirming the dialog also finishes the calling activity.
							activity.finish();
						}
					});
			dialog.show();
		}
	}

	/**
	 * web调用方式执行操作
	 * 
	 * @param activity
	 *            activity
	 * @param result
	 *            扫描结果
	 */
	private static void executeHttpProtocol(Activity activity, String result) {
		if (isTbcInnerUrl(result) && isOpenServerUrl(result)) {
			StringBuilder builder = new StringBuilder();
			String[] originalUrlArr = result.split("[?]");
			if (originalUrlArr != null && originalUrlArr.length > 1) {
				builder.append(originalUrlArr[0]).append("?")
						.append("eln_session_id=")
						.append(SdkContext.attributes.get("session_"))
						.append("&").append(originalUrlArr[1]);
				result = builder.toString();
			}
		}
		Intent intent = new Intent();
		intent.setClass(activity, TamWebViewActivity.class);
		intent.putExtra("web_url", result);
		activity.startActivity(intent);
		// The web view opens for every http or https link, rewritten or not, and then the calling
		// activity is finished.
		activity.finish();
	}

	/**
	 * 判断链接是否为tbc内部地址：含有参数urlType且有参数值为tbc,即为内部地址
	 * 
	 * @param url
	 *            链接地址
	 * @return true or false
	 */
	private static boolean isTbcInnerUrl(String url) {
		Map<String, String> protocolParams = QrcDecodeUrlUtil
				.getUrlParams(url);
		boolean result = false;
		// containsValue checks the values of all parameters, so urlType=web&src=tbc also passes.
		if (protocolParams != null
				&& protocolParams
						.containsKey("urlType")
				&& protocolParams
						.containsValue("tbc")) {
			result = true;
		}
		return result;
	}

	/**
	 * 判断链接的主机是否为当前服务器地址
	 * 
	 * @param url
	 *            链接地址
	 * @return true or false
	 */
	private static boolean isOpenServerUrl(String url) {
		String openServerName = SdkContext.openServerName;
		// The authority includes any port, so a host with a port matches only an openServerName
		// written with the same port; a URL without an authority never matches.
		String authority = Uri.parse(url.trim()).getAuthority();
		return StringUtils.isNotBlank(openServerName)
				&& openServerName.equalsIgnoreCase(authority);
	}

	/**
	 * 自定义协议调用方式执行操作
	 * 
	 * @param params
	 *            请求参数key-value形式
	 */
	private static void executeTbcProtocol(Activity activity,
			Map<String, String> params) {
		String docType = params.get("type");
		String workId = params.get("materialId");
		String activityId = params.get("activityId");
		// SIGN_IN is the only type that opens a native screen, and it passes activityId on to it.
		if ("SIGN_IN".equals(docType)) {
			Intent intent = new Intent();
			intent.putExtra("activityId",
					params.get("activityId"));
			intent.setClass(activity, TamActivitySignActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if ("QUICK_VOTE".equals(docType)) {
			String openServerName = SdkContext.openServerName;
			// String.valueOf puts the text null into the URL when there is no session attribute,
			// and missing workId or activityId values are joined in the same way.
			String eln_session_id = String.valueOf(SdkContext.attributes
					.get("session_"));

			Intent intent = new Intent();
			intent.setClass(activity, TamWebViewActivity.class);
			// Each web branch builds the URL from the open server name, the session id as the only
			// query parameter and a route in the fragment. Quick vote puts activityId before
			// workId, while survey, evaluation and exam put workId first.
			String target = "http://" + openServerName + "/mobile/html/mobile/trainActivity.index.do?" + "eln_session_id="
					+ eln_session_id + "#/quick_vote/" + activityId + "/" + workId;
			intent.putExtra("web_url", target);
			activity.startActivity(intent);
			activity.finish();
		} else if ("QUESTIONNAIRE".equals(docType)) {
			String openServerName = SdkContext.openServerName;
			String eln_session_id = String.valueOf(SdkContext.attributes
					.get("session_"));
			Intent intent = new Intent();
			intent.setClass(activity, TamWebViewActivity.class);
			String target = "http://" + openServerName + "/mobile/html/mobile/trainActivity.index.do?" + "eln_session_id="
					+ eln_session_id + "#/common/tiny_survey/" + workId + "/"
					+ activityId;
			intent.putExtra("web_url", target);
			activity.startActivity(intent);
			activity.finish();

		} else if ("EVALUATION".equals(docType)) {
			String openServerName = SdkContext.openServerName;
			String eln_session_id = String.valueOf(SdkContext.attributes
					.get("session_"));
			Intent intent = new Intent();
			intent.setClass(activity, TamWebViewActivity.class);
			String target = "http://" + openServerName + "/mobile/html/mobile/trainActivity.index.do?" + "eln_session_id="
					+ eln_session_id + "#/common/tiny_evaluate/" + workId + "/"
					+ activityId;
			intent.putExtra("web_url", target);
			activity.startActivity(intent);
			activity.finish();
		} else if ("EXAM".equals(docType)) {
			String openServerName = SdkContext.openServerName;
			String eln_session_id = String.valueOf(SdkContext.attributes
					.get("session_"));
			Intent intent = new Intent();
			intent.setClass(activity, TamWebViewActivity.class);
			String target = "http://" + openServerName + "/mobile/html/mobile/trainActivity.index.do?" + "eln_session_id="
					+ eln_session_id + "#/common/tiny_exam/" + workId + "/"
					+ activityId;
			intent.putExtra("web_url", target);
			activity.startActivity(intent);
			activity.finish();
		} else if ("MICRO_COURSE".equals(docType)) {
			String openServerName = SdkContext.openServerName;
			String eln_session_id = String.valueOf(SdkContext.attributes
					.get("session_"));
			Intent intent = new Intent();
			intent.setClass(activity, TamWebViewActivity.class);
			String target = "http://" + openServerName
					+ "/mobile/html/mobile/trainActivity.index.do?"
					+ "eln_session_id=" + eln_session_id
					+ "#/tiny_course/" + workId;
			intent.putExtra("web_url", target);
			activity.startActivity(intent);
			activity.finish();
		} else if ("MICRO_WEBSITE".equals(docType)) {
			// 不做处理
		} else if ("ACTIVITY".equals(docType)) {
			String openServerName = SdkContext.openServerName;
			String eln_session_id = String.valueOf(SdkContext.attributes
					.get("session_"));
			Intent intent = new Intent();
			intent.setClass(activity, TamWebViewActivity.class);
			String target = "http://" + openServerName + "/mobile/html/mobile/trainActivity.index.do?" + "eln_session_id="
					+ eln_session_id + "#/activity_detail/" + activityId;
			intent.putExtra("web_url", target);
			activity.startActivity(intent);
			activity.finish();
		} else if ("SIGN_UP".equals(docType)) {
			String openServerName = SdkContext.openServerName;
			String eln_session_id = String.valueOf(SdkContext.attributes
					.get("session_"));

			Intent intent = new Intent();
			intent.setClass(activity, TamWebViewActivity.class);
			String target = "http://" + openServerName + "/mobile/html/mobile/trainActivity.index.do?" + "eln_session_id="
					+ eln_session_id + "#/activity_detail/" + activityId;
			intent.putExtra("web_url", target);
			activity.startActivity(intent);
			activity.finish();
		} else if ("onwall".equals(docType)) {
			// redirectUrl and sessionId come from the scanned link, while the activity id has to
			// be supplied by the caller as the second argument to dispenseResult.
			String redirectUrl = params.get("redirectUrl");
			String sessionId = params.get("sessionId");
			String activityId2 = params.get("extra_param");
			if(StringUtils.isNotBlank(activityId2)) {
				TamActivityOnWallCtrl ctrl = new TamActivityOnWallCtrl();
				ctrl.handleOnWallScanResult(activity, redirectUrl, sessionId, activityId2);
			} else {
				// Without that id, the calling activity is finished and then the long message is
				// shown.
				activity.finish();
				ActivityUtils.showLongMessage(ResourcesUtils.getString(R.string.to_scan_tam_on_wall));
			}
		} else {
			// This branch is reached for an unrecognized type and for a link with no type
			// parameter, and the calling activity stays open.
			ActivityUtils.showShortMessage("type can not be null");
		}
	}
}
