/*
 * Maps home-screen app entries to the way each one is opened and to the icon it shows. openApp
 * dispatches on the entry's app type: built-in modules start a local Activity found by app code,
 * external APKs are opened or offered for download, light apps open a web screen once their URL is
 * resolved, and material items open a web view. For single-sign-on light apps, the static
 * homeActivity set by openApp is the context for the background URL lookup, so openApp must run
 * before that path. Helpers also build web module links from the server name, corp code and
 * session id, and make pressed-state icon drawables.
 */
package com.galmetra.android.defaults.home.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.af.view.AfMainWebActivity;
import com.galmetra.android.defaults.apps.view.AppSquareActivity;
import com.galmetra.android.defaults.cms.view.CmsMainWebActivity;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.els.model.enums.ElsStudyType;
import com.galmetra.android.defaults.els.view.index.ElsIndexActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicActivity;
import com.galmetra.android.defaults.els.view.topic.ElsStudySubjectMainActivity;
import com.galmetra.android.defaults.ems.view.EmsIndexActivity;
import com.galmetra.android.defaults.emsj.view.EmsJudgeMainWebActivity;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.model.service.HomeService;
import com.galmetra.android.defaults.is.view.IsMainWebActivity;
import com.galmetra.android.defaults.km.view.KmMainActivity;
import com.galmetra.android.defaults.light.view.LightAppMainActivity;
import com.galmetra.android.defaults.map.view.MapMainWebActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.nc.NewsCenterActivity;
import com.galmetra.android.defaults.oa.view.OaMainActivity;
import com.galmetra.android.defaults.oem.view.OemMainWebActivity;
import com.galmetra.android.defaults.qa.view.QaMainActivity;
import com.galmetra.android.defaults.qsm.view.QsmIndexActivity;
import com.galmetra.android.defaults.race.view.RaceMainActivity;
import com.galmetra.android.defaults.shp.view.ShpIndexActivity;
import com.galmetra.android.defaults.sys.model.domain.AppProto;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.tmc.view.TmcMainActivity;
import com.galmetra.android.defaults.tms.view.TmsMainWebActivity;
import com.galmetra.android.defaults.util.AppManageUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.umeng.enums.UmengEventId;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.defaults.vm.view.VmActivity;
import com.galmetra.android.defaults.wb.view.WbMainActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import java.lang.reflect.Field;

public class HomeUtil {
    public static boolean isFirstEnter = true;
    /**
     * Set on every openApp call and later used by getLigthUrl as the context of the single-sign-on
     * task; it stays null until openApp has run once.
     */
    public static Activity homeActivity;
	/**
	 * 通过图片名称, 获取图片资源ID
	 */
	public static int getDrawableId(String drawableName) {
		// Looks up a static field of R.drawable by reflection, so the name must match a drawable
		// resource name exactly, for example "els_item_type_must".
		Field field = null;
		int r_id = 0;

		try {
			field = R.drawable.class.getField(drawableName);
			// The field is static, so the object passed to getInt is ignored and the field's int
			// resource id is read.
			r_id = field.getInt(field.getName());
		} catch (Exception e) {
			// A missing name or a failed read leaves r_id at 0, so callers get 0 rather than an
			// exception.
			e.printStackTrace();
		}

		return r_id;
	}

    /**
     * Builds a two-look drawable: a darkened copy for pressed or selected, and the original
     * otherwise.
     */
    public static StateListDrawable getStateListDrawable(Drawable normal) {
		StateListDrawable stateListDrawable = new StateListDrawable();
    	// The cast requires a BitmapDrawable; any other Drawable subclass throws
    	// ClassCastException here.
    	Bitmap btMap=((BitmapDrawable)normal).getBitmap();
		Bitmap bmp = Bitmap.createBitmap(btMap.getWidth(), btMap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cMatrix = new ColorMatrix();
		// Each of R, G and B gets -67 added and alpha is left as is; a red value of 200 becomes
		// 133, and 50 is clamped to 0.
		cMatrix.set(new float[] { 1, 0, 0, 0, -67, 0, 1, 0, 0, -67, 0, 0, 1, 0,
				-67, 0, 0, 0, 1, 0 });
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(btMap, 0, 0, paint);
    	Drawable drawable = new BitmapDrawable(bmp);
		// StateListDrawable uses the first entry that matches, so pressed and selected are added
		// before the plain enabled state; in the other order the enabled entry would hide the
		// darkened image.
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
    	return stateListDrawable;
    }

    /**
     * Matches the app code case-insensitively against known codes and returns the Activity for
     * that module. It returns null for a blank code, for an unknown code, and for
     * im_information_manager and tam_activity_manage, which displayApp opens by broadcast instead
     * of by Activity.
     */
    public static Class<?> getAppClass(MobileApp mMobileApp) {
        Class<?> cls = null;
        String app_code = mMobileApp.getAppCode();
        if (!StringUtils.isBlank(app_code)) {
                if (AppCode.up_my_course.toString().equalsIgnoreCase(app_code)) {
                    cls = ElsIndexActivity.class;
                } else if (AppCode.ems_my_exam.toString().equalsIgnoreCase(app_code)) {
                    cls = EmsIndexActivity.class;
                } else if (AppCode.qsm_user.toString().equalsIgnoreCase(app_code)) {
                    cls = QsmIndexActivity.class;
                } else if (AppCode.wb_user.toString().equalsIgnoreCase(app_code)) {
                    cls = WbMainActivity.class;
                } else if (AppCode.qa_wenda.toString().equalsIgnoreCase(app_code)) {
                    cls = QaMainActivity.class;
                } else if (AppCode.app_square.toString().equalsIgnoreCase(app_code)) {
                    cls = AppSquareActivity.class;
                } else if (AppCode.vm_user.toString().equalsIgnoreCase(app_code)) {
                    cls = VmActivity.class;
                } else if (AppCode.im_information_center.toString().equalsIgnoreCase(app_code)) {
                    cls = NewsCenterActivity.class;
                } else if (AppCode.uc_personal_manage.toString().equalsIgnoreCase(app_code)) {
                    cls = ShpIndexActivity.class;
                } else if (AppCode.km_user.toString().equalsIgnoreCase(app_code)) {
                    cls = KmMainActivity.class;
                } else if(AppCode.els_subject_manage.name().equalsIgnoreCase(app_code)) {
                	cls = ElsCourseTopicActivity.class;
                } else if(AppCode.ems_race_manage.name().equalsIgnoreCase(app_code)) {
                	cls = RaceMainActivity.class;
                }else if(AppCode.im_information_manager.name().equalsIgnoreCase(app_code)) {
                    //Do nothing
                }else if(AppCode.tam_activity_manage.name().equalsIgnoreCase(app_code)) {
                    //Do nothing
                }else if(AppCode.els_course_center.name().equalsIgnoreCase(app_code)) {
                	cls = TmcMainActivity.class;
                } else if (AppCode.wp_oa.name().equalsIgnoreCase(app_code)) {
                    cls = OaMainActivity.class;
				} else if (AppCode.els_my_road_map.name().equalsIgnoreCase(app_code)) {
					cls = MapMainWebActivity.class;
				} else if (AppCode.oem_user.name().equalsIgnoreCase(app_code)) {
					cls = OemMainWebActivity.class;
				} else if (AppCode.els_study_subject.name().equalsIgnoreCase(app_code)) {
					cls = ElsStudySubjectMainActivity.class;
				} else if (AppCode.cmsinner_user.name().equalsIgnoreCase(app_code)) {
					cls = CmsMainWebActivity.class;
				} else if (AppCode.af_my_approveflow.name().equalsIgnoreCase(app_code)) {
					cls = AfMainWebActivity.class;
				} else if (AppCode.ems_marking_center.name().equalsIgnoreCase(app_code)) {
					cls = EmsJudgeMainWebActivity.class;
				} else if (AppCode.is_store_user.name().equalsIgnoreCase(app_code)) {
					cls = IsMainWebActivity.class;
				} else if (AppCode.tms_user.name().equalsIgnoreCase(app_code)) {
					cls = TmsMainWebActivity.class;
				}
        }

        return cls;
    }

    /**
     * 根据课程必修选修类型返回相应的icon的id
     * @param studyType 课程学习类型，必修或选修
     * @return 课程对应的icon的id
     */
    public static int getCourseStudyType(String studyType) {
        int id = 0;
        if (ElsStudyType.MUST.toString().equalsIgnoreCase(studyType)) {
            id = R.drawable.els_item_type_must;
        } else if (ElsStudyType.SELECTIVE.toString().equalsIgnoreCase(studyType)) {
            id = R.drawable.els_item_type_selective;
        }
        return id;
    }

    /**
     * Builds the app-square entry locally, giving it the same order in the left menu and in the
     * square. Its type is DEFAULT, so openApp sends it through displayApp, which starts
     * AppSquareActivity.
     */
    public static AppProto getAppSquare() {
        AppProto mAppProto = new AppProto();
        mAppProto.setAppCode(AppCode.app_square.toString());
        mAppProto.setAppName(ResourcesUtils.getString(R.string.app_square));
        mAppProto.setLeftMenuOrder(HomeConstant.APP_SQUARE_ORDER);
        mAppProto.setAppSquareOrder(HomeConstant.APP_SQUARE_ORDER);
        mAppProto.setAppType("DEFAULT");
        return mAppProto;
    }

    /**
     * The type match is case-sensitive, and an entry of any other type, or with a null type, does
     * nothing.
     */
    public static void openApp(Activity activity, MobileApp mMobileApp) {
        homeActivity = activity;
        String appType = mMobileApp.getAppType();
        if ("DEFAULT".equals(appType)) {
            HomeUtil.displayApp(activity, mMobileApp);
        } else if ("OTHER".equals(appType)) {
           	HomeUtil.openOtherApp(activity, mMobileApp);
        } else if ("LIGHT_APP".equals(appType)) {
        	HomeUtil.openLightApp(activity, mMobileApp);
        } else if ("MATERIAL".equals(appType)) {
            HomeUtil.openMaterialApp(activity, mMobileApp);
        }
    }

    /**
     * A null entry is ignored. When getAppClass gives a class, the module is started; otherwise
     * the code is checked for the two broadcast-only codes.
     */
    public static void displayApp(Activity activity, MobileApp mMobileApp) {
        if(mMobileApp != null) {
            Class<?> cls = getAppClass(mMobileApp);
            if (cls != null) {
                String app_code=mMobileApp.getAppCode();
                // Only these two codes record a last-access time, and they are compared
                // case-sensitively, unlike the match in getAppClass.
                if(AppCode.wb_user.name().equals(app_code) || AppCode.qa_wenda.name().equals(app_code) ) {
                    // An instance is made only because modifyLastAccessTime is not static; the
                    // instance keeps no state.
                    new HomeUtil().modifyLastAccessTime(app_code);
                }

                UmengUtil umengUtil = new UmengUtil(activity.getApplicationContext());
                // The module-enter event is recorded before the Activity starts, keyed by the raw
                // app code.
                umengUtil.moduleEnterBegin(app_code);
                Intent intent = new Intent(activity, cls);
                activity.startActivity(intent);
            } else {
                String app_code = mMobileApp.getAppCode();
                if(AppCode.im_information_manager.name().equalsIgnoreCase(app_code)) {
                    IMMessageManager messageManager = IMMessageManager.instance();
                    // Codes with no local Activity are handed to whatever is registered for these
                    // broadcast names.
                    messageManager.sendBroadcast("index_open_im");
                } else if(AppCode.tam_activity_manage.name().equalsIgnoreCase(app_code)) {
                    IMMessageManager messageManager = IMMessageManager.instance();
                    messageManager.sendBroadcast("index_open_tam");
                }
            }
        }
    }

    /**
     * Opens an installed external APK by its apk id, or asks whether to download it; both paths
     * record a module_enter event whose value is the apk id followed by ":open" or ":download".
     */
    public static void openOtherApp(final Activity activity, final MobileApp itemView) {
        final UmengUtil umengUtil = new UmengUtil(activity.getApplicationContext());
        boolean isExistApp = AppManageUtil.isExistApp(itemView.getApkId(), activity);
        if (isExistApp) {//已经安装
            umengUtil.recordEvent(UmengEventId.module_enter.name(),
                    itemView.getApkId()+ ":open");
            AppManageUtil.openApp(itemView.getApkId(),activity);
        } else {//没有安装
            DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {

                @Override
                public void positive() {
                     umengUtil.recordEvent(UmengEventId.module_enter.name(), itemView.getApkId()+":download");
                     // The download uses the entry's download URL; declining in the dialog does
                     // nothing.
                     Utils.downloadFile(activity, itemView.getApkDownloadUrl());
                }
                @Override
                public void negative() {
                }
            }, "提示", "您还没有安装该应用，是否下载？");
        }
    }

    /**
     * Nothing opens when the resolved URL is null or empty, so a failed or empty lookup leaves the
     * user on the current screen.
     */
    public static void openLightApp(final Activity activity, final MobileApp mobileApp) {
        getLigthUrl(mobileApp, new GetUrlComplete() {

            @Override
            public void onComplete(String url) {
                if (StringUtils.isNotEmpty(url)) {
                    Intent intent = new Intent(activity, LightAppMainActivity.class);
                    intent.putExtra("LIGHT_APPID",mobileApp.getAppId());
                    intent.putExtra("LIGHT_URL", url);
                    intent.putExtra("LIGHT_APPNAME", mobileApp.getAppName());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * The web link comes from the material's source type and material id; the title shown is the
     * app name and is not fixed.
     */
    public static void openMaterialApp(final Activity activity, final MobileApp mobileApp) {
        String microType = mobileApp.getSourceType();
        String materialId = mobileApp.getMaterialId();
        String url = TamUtil.getMircoActivityLink(microType, null, materialId, null);
        String title = mobileApp.getAppName();

        Intent intent = new Intent();
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        intent.putExtra("isTitleFixed", false);
        intent.setClass(activity, TamWebViewActivity.class);
        activity.startActivity(intent);
    }

    public interface GetUrlComplete {
        public void onComplete(String url);
    }

    /**
     * Without single sign-on, the download URL field is used as the light app URL and the callback
     * runs right away on the caller's thread. With single sign-on, the URL is fetched in the
     * background and the callback runs later, and only if the fetch returns a non-null URL.
     */
    public static void getLigthUrl(final MobileApp mobileApp, final GetUrlComplete getUrlComplete) {
        if (!mobileApp.getSingleSignOn()) {
            String url = mobileApp.getApkDownloadUrl();
            getUrlComplete.onComplete(url);
        } else {
            // Uses the static homeActivity, not an Activity passed in, so this path needs openApp
            // to have run first.
            LoadLigthUrlAsyncTask loadLigthUrlAsyncTask = new LoadLigthUrlAsyncTask(homeActivity,
                    mobileApp.getAppId(), getUrlComplete);
            loadLigthUrlAsyncTask.execute();
        }
    }

    /**
     * Fetches a single-sign-on URL for one app id off the main thread, then passes it to the
     * callback.
     */
    static class LoadLigthUrlAsyncTask extends ProgressAsyncTask<Void, Void, String> {
        String appId;
        GetUrlComplete getUrlComplete;

        public LoadLigthUrlAsyncTask(Activity context, String appId, GetUrlComplete getUrlComplete) {
            super(context);
            this.appId = appId;
            this.getUrlComplete = getUrlComplete;
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = null;
            try {
                HomeService homeService = ServiceManager.getService(HomeService.class);
                // Any exception is logged and leaves url null, which onPostExecute turns into a
                // short error message.
                url = homeService.singleSignUrl(appId);
            } catch (Exception e) {
                LoggerUtils.error("\u83b7\u53d6\u8f7b\u5e94\u7528\u5355\u70b9\u767b\u5f55url\uff0c\u63a5\u53e3\u4e3a\uff1asingleSignUrl", e);
            }
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            // Only null counts as failure here; an empty string still reaches the callback, where
            // openLightApp drops it.
            if (url == null) {
                ActivityUtils.showShortMessage("\u83b7\u53d6\u8f7b\u5e94\u7528\u5355\u70b9\u767b\u5f55url\u5931\u8d25");
            } else {
                getUrlComplete.onComplete(url);
            }
        }
    }

    /**
     * DEFAULT entries take a bundled drawable chosen by case-insensitive app code, and codes
     * without their own icon, such as tms_user or els_study_subject, fall back to the default
     * logo. Other types load their remote icon URL.
     */
    public static void setAppIcon(final MobileApp item, final ImageView imageView) {
        if ("DEFAULT".equals(item.getAppType())) {
           String app_code = item.getAppCode();
            if (AppCode.up_my_course.toString().equalsIgnoreCase(item.getAppCode())) {
                imageView.setImageResource(R.drawable.app_els_logo_selector);
            } else if (AppCode.ems_my_exam.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_ems_logo_selector);
            } else if (AppCode.qsm_user.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_qsm_logo_selector);
            } else if (AppCode.wb_user.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_wb_logo_selector);
            } else if (AppCode.qa_wenda.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_qa_logo_selector);
            } else if (AppCode.app_square.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_square_logo_selector);
            } else if (AppCode.im_information_center.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_nc_logo_selector);
            } else if (AppCode.uc_personal_manage.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_shp_logo_selector);
            } else if (AppCode.km_user.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_km_logo_selector);
            } else if (AppCode.els_subject_manage.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_els_subject_logo_selector);
            } else if (AppCode.ems_race_manage.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_ems_race_logo_selector);
            } else if (AppCode.im_information_manager.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_im_manager_logo_selector);
            } else if (AppCode.tam_activity_manage.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_tam_activity_logo_selector);
            }  else if (AppCode.els_course_center.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.app_micro_course_center_logo_normal);
            }  else if (AppCode.wp_oa.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.oa_logo_normal);
            } else if (AppCode.els_my_road_map.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.map_logo_normal);
            } else if (AppCode.oem_user.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.oem_logo_normal);
            } else if (AppCode.cmsinner_user.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.cms_logo_normal);
            } else if (AppCode.ems_marking_center.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.ems_judge_logo_normal);
            } else if (AppCode.af_my_approveflow.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.af_logo_normal);
            } else if (AppCode.is_store_user.toString().equalsIgnoreCase(app_code)) {
                imageView.setImageResource(R.drawable.is_logo_normal);
            } else {
                imageView.setImageResource(R.drawable.app_default_logo_selector);
            }
        } else {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The default logo is shown while loading, for an empty URL and on failure, so the
            // view always has an image; loaded icons are cached in memory and on disk.
            DisplayImageOptions mICOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.app_default_logo_selector)
                    .showImageForEmptyUri(R.drawable.app_default_logo_selector)
                    .showImageOnFail(R.drawable.app_default_logo_selector)
                    .cacheInMemory().cacheOnDisc()
                    .displayer(new SimpleBitmapDisplayer()).build();
            imageLoader.displayImage(item.getAppIcon(), imageView, mICOptions);
        }
    }

	/**
	 * 修改最后进入应用的时间
	 */
	public void modifyLastAccessTime(final String appCode) {
		// Runs on a new thread so the service call stays off the caller's thread; nothing waits
		// for it, and an error is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HomeService service = ServiceManager.getService(HomeService.class);
					service.saveLastAccessTimeStamp(appCode);
				} catch (Exception e) {
					LoggerUtils.error(
							" \u4fee\u6539\u6700\u540e\u8fdb\u5165\u5e94\u7528\u7684\u65f6\u95f4\u51fa\u9519, \u63a5\u53e3\u4e3asaveLastAccessTimeStamp", e);
				}
			}
		}).start();
	}

    /**
     * 拼接模块首页的链接
     */
    public static String getModelLink(String appCode) {
        StringBuilder modelLink = new StringBuilder();
        modelLink.append("https://");
        modelLink.append(SdkContext.openServerName);
        modelLink.append(ModelLink.Main_BODY);
        modelLink.append(ModelLink.INDEX_BODY);
        // Needs a logged-in user; the corp code comes from the current user.
        modelLink.append(ApplicationContext.getUser().getCorpCode());
        modelLink.append(ModelLink.MAIN_PARAM);
        // A missing session attribute is appended by StringBuilder as the text "null".
        modelLink.append(SdkContext.attributes.get("session_"));
        modelLink.append("#/");
        // Codes are compared case-sensitively; an unknown code leaves the link ending in "#/" with
        // no module path.
        if (AppCode.qa_wenda.name().equals(appCode)) {//问答
             modelLink.append(ModelLink.QA);
        } else if (AppCode.km_user.name().equals(appCode)) {//知识
            modelLink.append(ModelLink.KM);
        } else if (AppCode.im_information_center.name().equals(appCode)) {//信息中心
            modelLink.append(ModelLink.IM);
        } else if (AppCode.els_my_road_map.name().equals(appCode)) {//成长地图
            modelLink.append(ModelLink.MAP);
        } else if (AppCode.oem_user.name().equals(appCode)) {
            modelLink.append(ModelLink.OEM);
        } else if (AppCode.els_study_subject.name().equals(appCode)) {
            modelLink.append(ModelLink.SUBJECT);
        } else if(AppCode.cmsinner_user.name().equals(appCode)) {
            modelLink.append(ModelLink.CMS);
        } else if(AppCode.af_my_approveflow.name().equals(appCode)) {
            modelLink.append(ModelLink.AF);
        } else if(AppCode.ems_marking_center.name().equals(appCode)) {
            modelLink.append(ModelLink.EMSJ);
        } else if (AppCode.is_store_user.name().equals(appCode)) {
            modelLink.append(ModelLink.IS);
        } else if (AppCode.wb_user.name().equals(appCode)) {
            modelLink.append(ModelLink.WB);
        } else if (AppCode.qsm_user.name().equals(appCode)) {//调研
            modelLink.append(ModelLink.QSM);
        }  else if (AppCode.tms_user.name().equals(appCode)) {
			modelLink.append(ModelLink.TMS);
		}
        return modelLink.toString();
    }

    /**
     * 拼接模块明细页的链接
     */
    public static String getModelDetailLink(String appCode, String materialId) {
        StringBuilder modelLink = new StringBuilder();
        modelLink.append("https://");
        modelLink.append(SdkContext.openServerName);
        modelLink.append(ModelLink.Main_BODY);
        // Only qsm_user has a detail path; any other code gets the material id right after the
        // front path.
        if (AppCode.qsm_user.name().equals(appCode)) {
            modelLink.append(ModelLink.DETAIL_BODY_QSM);
        }
        modelLink.append(materialId);
        modelLink.append(ModelLink.MAIN_PARAM);
        modelLink.append(SdkContext.attributes.get("session_"));
        return modelLink.toString();
    }
}
