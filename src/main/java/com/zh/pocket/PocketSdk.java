/*
 * Starts the GDT, TT and Ks ad SDKs for whichever of them has an app id in AdConfigStore, and
 * fetches a fresh ad configuration from the server. initSDK records the medium user id and starts
 * the platforms at once if a configuration is already held. It then hooks foreground/background
 * tracking and posts a "medium/config" request. On success the response is cached as JSON and
 * replaces the current configuration, and the platforms are initialized again from it.
 */
package com.zh.pocket;

import core.ActivityLifecycleManager;
import core.NetworkClient;
import core.AppContextHolder;
import core.AdConfigStore;
import core.AppInfoUtils;
import core.LocalStorage;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.ConfigRequestBean;
import com.zh.pocket.api.bean.ConfigResponseBean;
import com.zh.pocket.utils.ActivityFrontBackProcessor;

public class PocketSdk {

    /**
     * Initializes the lifecycle manager with the Application from AppContextHolder and passes
     * every foreground change on to ActivityFrontBackProcessor; initSDK calls this each time it
     * runs.
     */
    private static void registerAppCallbacks() {
        Application app = AppContextHolder.getApplication();
        ActivityLifecycleManager.getInstance().init(app);
        ActivityLifecycleManager.getInstance().addForegroundListener(new ActivityLifecycleManager.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean isForeground) {
                ActivityFrontBackProcessor.onFrontBackChanged(isForeground);
            }
        });
    }

    public static void initAdSdk(Context context) {
        initPlatformSdks(context);
    }

    /**
     * Each platform starts only when AdConfigStore gives a non-empty id for it. TextUtils.isEmpty
     * treats both null and "" as empty, so a platform with no id is skipped without any error. The
     * order is GDT, then TT, then Ks.
     */
    private static void initPlatformSdks(Context context) {
        if (!TextUtils.isEmpty(AdConfigStore.getGdtAppId())) {
            GDTAdSdk.init(context, AdConfigStore.getGdtAppId());
        }

        if (!TextUtils.isEmpty(AdConfigStore.getTtAppId())) {
            // 穿山甲初始化
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(AdConfigStore.getTtAppId())
                            .useTextureView(true)
                            .appName(AppInfoUtils.getAppName(context))
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .debug(false)
                            .directDownloadNetworkType(4)
                            .supportMultiProcess(false)
                            .build(), new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void fail(int code, String msg) {
                        }
                    });
        }

        if (!TextUtils.isEmpty(AdConfigStore.getKsAppId())) {
            // 快手初始化
            SdkConfig sdkConfig = new SdkConfig.Builder()
                    .appId(AdConfigStore.getKsAppId())
                    .showNotification(true)
                    .debug(false)
                    .build();
            KsAdSDK.init(context, sdkConfig);
        }
    }

    public static void initSDK(final Context context, String mediumUserId, String channel) {
        // Stored before the config request is sent, so the value is already in AdConfigStore while
        // the request is in flight.
        AdConfigStore.appId = mediumUserId;

        // A previously loaded configuration lets the ad platforms start right away
        if (AdConfigStore.config != null) {
            initPlatformSdks(context);
        }

        registerAppCallbacks();
        final String url = "medium/config";
        final ConfigRequestBean paramBean = new ConfigRequestBean(channel);
        NetworkClient.getInstance().post(url, paramBean, new RequestCallback<ConfigResponseBean>() {
            @Override
            public void onSuccess(final ConfigResponseBean data) {
                // The whole response is serialized with Gson and written under the key "ad_config"
                // before it replaces the in-memory config.
                String cacheJson = new Gson().toJson(data);
                LocalStorage.put("ad_config", cacheJson);

                // 新的广告配置
                AdConfigStore.config = data;
                // Runs platform initialization again with ids from the new config, even if the
                // cached-config branch in initSDK already ran it.
                initAdSdk(context);
                Log.d("PocketSdk", "广告sdk初始化成功");
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure only a log entry is written; AdConfigStore.config keeps whatever
                // value it had before.
                Log.e("PocketSdk", "广告sdk初始化失败：" + throwable.getMessage());
            }
        });
    }
}
