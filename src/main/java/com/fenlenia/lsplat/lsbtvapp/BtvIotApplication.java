/*
 * Starts up the application. In every process it initializes BitVisionIml and registers lifecycle
 * callbacks that log each activity transition and keep BitVisionIml's activity manager in step.
 * Only in the main process, whose name equals the package name, does it go on to configure Google
 * sign-in, push (notification icon and channel name, FCM, then initAllSupperType), and WeChat and
 * PayPal payment. Each client receives the application context before its init call.
 */
package com.fenlenia.lsplat.lsbtvapp;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.common.apptools.log.KLog;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.bitdog.base.BitVisionIml;
import com.fenlenia.lsplat.bitvision.BuildConfig;
import com.fenlenia.lsplat.lsbtvapp.ui.page.AddIotDeviceSettingActivity;
import com.fenlenia.lsplat.thirdlogin.ThirdLoginClient;
import com.fenlenia.lsplat.thirdpay.ThirdPayClient;
import com.fenlenia.lsplat.thirdpush.ThirdFullPushClient;

/**
 * 类功能描述: 项目的Application
 */
public class BtvIotApplication extends AApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化BitVision接口
        BitVisionIml.getInstance().init(this);

        //添加对Activity的处理监听，用于添加到我们的管理器中
        listenerActivity();

        // Android runs Application.onCreate in every process of the app. Any process whose name
        // differs from the package name, such as "<package>:remote", stops here, so login, push
        // and pay are set up only in the main process while lifecycle tracking above still runs
        // everywhere.
        String userProcessName = getPackageName();
        String processName = ThreadTools.getProcessName(this, android.os.Process.myPid());
        if (!userProcessName.equals(processName)) {
            return;
        }
        //初始化授权登录信息-------------
        ThirdLoginClient.getInstance().setAppContext(getApplicationContext());
        ThirdLoginClient.getInstance().initGoogleClient(BuildConfig.GOOGLE_CLIENT_ID);
        //初始化推送
        ThirdFullPushClient.getInstance().setAppContext(getApplicationContext());
        try {
            // The app's own icon and label become the push notification icon and channel name. If
            // the lookup throws, whatever was not yet set stays unset and start-up carries on.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            CommonDataManager.getInstance().setNotificationIcon(applicationInfo.icon);
            CharSequence applicationName = getPackageManager().getApplicationLabel(applicationInfo);
            CommonDataManager.getInstance().setChannelName(applicationName.toString());
        } catch (Exception e) {

        }

        // FCM is opened with the priority from the build config before initAllSupperType runs.
        ThirdFullPushClient.getInstance().openFCMPush(BuildConfig.fcmPriority);  // 打开fcm的推送
        // The named locals spell out the arguments: enable is false, the tag is empty, and no log
        // initialization is requested.
        boolean enable = false;
        String tag = "";
        boolean needInitLog = false;
        ThirdFullPushClient.getInstance().initAllSupperType(enable, tag, needInitLog);
        ThirdPayClient.getInstance().setAppContext(getApplicationContext());
        // WeChat is initialized with the app id from the build config. The PayPal title is set to
        // red with the text "paypal".
        ThirdPayClient.getInstance().initWeChatClient(BuildConfig.WECHAT_APP_ID);
        ThirdPayClient.getInstance().initPayPalTitle(Color.RED, "paypal");
    }

    private void startTopicForBindService() {
        if (isRun) {
            return;
        }

        isRun = true;
    }

    private boolean isRun = false;

    private void stopTopicForBindService() {

    }

    private void listenerActivity() {
        // Besides logging, creation adds the activity to BitVisionIml and destruction removes it,
        // so its list follows the live activities.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                KLog.getInstance().d("ActivityLifecycle onActivityCreated " + activity.getLocalClassName()).print();
                // Creation is logged both through KLog and through the platform Log under the tag
                // "debug".
                Log.d("debug", "ActivityLifecycle onActivityCreated " + activity.getLocalClassName());
                //添加到我们的管理器中
                BitVisionIml.getInstance().addActivity(activity);

                if (activity instanceof AddIotDeviceSettingActivity) {
                    startTopicForBindService();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                KLog.getInstance().d("ActivityLifecycle onActivityStarted " + activity.getLocalClassName()).print();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                KLog.getInstance().d("ActivityLifecycle onActivityResumed " + activity.getLocalClassName()).print();
            }

            @Override
            public void onActivityPaused(Activity activity) {

                KLog.getInstance().d("ActivityLifecycle onActivityPaused " + activity.getLocalClassName()).print();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                KLog.getInstance().d("ActivityLifecycle onActivityStopped " + activity.getLocalClassName()).print();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                KLog.getInstance().d("ActivityLifecycle onActivitySaveInstanceState " + activity.getLocalClassName()).print();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                KLog.getInstance().d("ActivityLifecycle onActivityDestroyed " + activity.getLocalClassName()).print();
                //从我们的管理器中移除掉
                BitVisionIml.getInstance().destoryActivity(activity);
            }
        });
    }
}
