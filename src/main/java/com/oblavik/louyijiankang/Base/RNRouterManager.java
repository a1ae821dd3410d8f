/*
 * Bridges React Native calls to native navigation, customer-service chat, the mall SDK, tab bar
 * state and local notifications. push wraps the target name and stringified parameters in a bundle
 * and starts CommonActivity, while pop and popTo first finish activities through ActivityManager
 * and then give a bundle to whichever BaseActivity is current. The static context set in the
 * constructor is what the listeners use to emit "unreadCount" and "onChatBack" events to JS. Most
 * methods post their work to the current activity's UI thread and assume one exists; setTabBadge
 * alone returns early when it is missing.
 */
package com.oblavik.louyijiankang.Base;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.jpeng.jptabbar.JPTabBar;
import com.oblavik.louyijiankang.MainActivity;
import com.oblavik.louyijiankang.MainApplication;
import com.oblavik.louyijiankang.R;
import com.meituan.android.walle.WalleChannelReader;
import com.orhanobut.hawk.Hawk;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局路由管理类
 */
public class RNRouterManager extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    public static ReactApplicationContext context;

    /**
     * Static, so a later getUnreadCount call, even on another module instance, can unregister the
     * listener added by an earlier one.
     */
    private static UnreadCountChangeListener unreadListener;

    public RNRouterManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        RNRouterManager.context = reactContext;
    }

    @Override
    public String getName() {
        return "RNRouterManager";
    }

    /**
     * 获取客服未读数
     */
    @ReactMethod
    public void getUnreadCount(final Promise promise) {
        // Later changes reach JS as "unreadCount" events. The promise below only carries the count
        // at the time of this call. The listener of an earlier call is removed first.
        if (unreadListener != null) {
            Unicorn.addUnreadCountChangeListener(unreadListener, false);
        }
        Unicorn.addUnreadCountChangeListener(unreadListener = new UnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int i) {
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("unreadCount", i);
            }
        }, true);
        YSFOptions options = new YSFOptions();
        options.sdkEvents = new SDKEvents();
        // The event factory emits "onChatBack" with false only for event type 3, and it returns
        // null for every event type.
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {
                if (eventType == 3) {
                    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("onChatBack", false);
                }
                return null;
            }
        };
        Unicorn.updateOptions(options);
        promise.resolve(Unicorn.getUnreadCount());
    }

    /**
     * 关闭应用程序
     */
    @ReactMethod
    public void exitApp() {
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ActivityManager is cleared and MainActivity finished before System.exit(0) ends
                // the process, all on the UI thread.
                ActivityManager.clear();
                MainActivity.getMainActivity().finish();
                System.exit(0);
            }
        });
    }

    /**
     * 同步身份ID到有赞
     */
    @ReactMethod
    public void login(ReadableMap options) {
        // Only the "accessToken" key gates the sync; cookieKey and cookieValue are read without a
        // hasKey check. The whole option map is also stored in Hawk under "youzan", the key that
        // logout clears.
        if (options.hasKey("accessToken")) {
            YouzanToken token = new YouzanToken();
            token.setAccessToken(options.getString("accessToken"));
            token.setCookieKey(options.getString("cookieKey"));
            token.setCookieValue(options.getString("cookieValue"));
            YouzanSDK.sync(MainApplication.getApplication(), token);
            Hawk.put("youzan", options.toHashMap());
        }
    }

    /**
     * 客服与有赞注销
     */
    @ReactMethod
    public void logout() {
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Unicorn.logout();// 注销
                // Writing null to "youzan" replaces the credentials that login stored.
                Hawk.put("youzan", null);
                YouzanSDK.userLogout(MainApplication.getApplication());
            }
        });
    }

    /**
     * 同步用户信息到客服
     */
    @ReactMethod
    public void refreshUser(ReadableMap options) {
        if (options == null) return;
        // The raw map is stored under "userInfo"; uid becomes the service user id, and name,
        // mobile, avatar and email go into the JSON data string.
        Hawk.put("userInfo", options.toHashMap());
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = options.getString("uid");
        userInfo.data = userInfoData(options.getString("nickName"), options.getString("mobile"), options.getString("avatar"), options.getString("email"));
        Unicorn.setUserInfo(userInfo);

        YSFOptions ysfOptions = new YSFOptions();
        if (ysfOptions.uiCustomization == null) {
            ysfOptions.uiCustomization = new UICustomization();
        }
        // The avatar is also set as the right-hand avatar in the chat UI, through a separate
        // options update.
        ysfOptions.uiCustomization.rightAvatar = options.getString("avatar");
        Unicorn.updateOptions(ysfOptions);
    }

    /**
     * Builds four entries in the fixed order real_name, mobile_phone, avatar, email, and only the
     * email entry gets the type "crm_param". Gson turns the list into a JSON array string holding
     * those four objects.
     */
    private static String userInfoData(String name, String phone, String avatar, String email) {
        List<YSFUser> userDataCustomed = new ArrayList<>();
        YSFUser nameItem = new YSFUser("real_name", name);
        YSFUser phoneItem = new YSFUser("mobile_phone", phone);
        YSFUser avatarItem = new YSFUser("avatar", avatar);
        YSFUser emailItem = new YSFUser("email", email);
        emailItem.type = "crm_param";
        userDataCustomed.add(nameItem);
        userDataCustomed.add(phoneItem);
        userDataCustomed.add(avatarItem);
        userDataCustomed.add(emailItem);
        return new Gson().toJson(userDataCustomed);
    }


    /**
     * 跳转到应用市场评分
     */
    @ReactMethod
    public void toMarket() {
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MarketUtils.launchAppDetail(mContext);
            }
        });
    }

    /**
     * 跳转到客服会话界面
     */
    @ReactMethod
    public void toChat(final String defaultString, final int vipLevel) {
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same caller text serves as both the welcome message and the prompt, while
                // the staff name and the title passed to openServiceActivity are one fixed string.
                ConsultSource source = new ConsultSource(null, "", null);
                source.vipStaffName = "示例客服";//显示的客服名称
                source.vipStaffWelcomeMsg = defaultString;
                source.prompt = defaultString;
                source.vipLevel = vipLevel;
                Unicorn.openServiceActivity(mContext, "示例客服", source);
            }
        });
    }


    /**
     * 跳转有赞商城
     */
    @ReactMethod
    public void toMall(ReadableMap options) {
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // url and title are read on the UI thread and forwarded in a bundle under the
                // "bundle" extra, the same extra name that push uses for CommonActivity.
                bundle.putString("url", options.getString("url"));
                bundle.putString("title", options.getString("title"));
                Intent intent = new Intent(MainActivity.getMainActivity(), YouZanActivity.class);
                intent.putExtra("bundle", bundle);
                MainActivity.getMainActivity().startActivity(intent);
            }
        });
    }


    /**
     * 视频页面跳转（空实现）
     */
    @ReactMethod
    public void toVideo(String videoId, int playType) {
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * 获取渠道编号
     */
    @ReactMethod
    public void getChannel(Promise promise) {
        // Reads the channel from the installed package via Walle and resolves the promise with it
        // as a string.
        String channel = WalleChannelReader.getChannel(MainApplication.getApplication());
        promise.resolve(channel);
    }

    /**
     * 切换标签
     */
    @ReactMethod
    public void switchTab(final String to) {
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-numeric value of to throws NumberFormatException here; when there is no
                // tab bar the call does nothing.
                Integer toIndex = Integer.parseInt(to);
                JPTabBar tabbar = MainActivity.getTabbar();
                if (tabbar != null) {
                    tabbar.setSelectTab(toIndex);
                }
            }
        });
    }

    /**
     * 设置标签角标/消除
     */
    @ReactMethod
    public void setTabBadge(final String index, final String value) {
        if (mContext == null || mContext.getCurrentActivity() == null) return;
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The badge is always shown first and hidden again when value is "0":
                // setTabBadge("2", "0") leaves tab 2 without a badge, while setTabBadge("2", "5")
                // shows "5".
                Integer idx = Integer.parseInt(index);
                MainActivity.getTabbar().showBadge(idx, value, false);
                if (value.equals("0")) {
                    MainActivity.getTabbar().hideBadge(idx);
                }
            }
        });
    }


    /**
     * 入栈
     *
     * @param to      目标页面
     * @param options 页面参数
     */
    @ReactMethod
    public void push(String to, ReadableMap options) {
        Log.i("RNRouterManager", String.valueOf(options));
        final Bundle bundle = new Bundle();
        bundle.putString("to", to);
        if (options != null) {
            // Every value is turned into a String by concatenation, so a null value arrives as
            // "null" and the target page must parse numbers itself. The target name is put under
            // "to" first, so an option also named "to" overwrites it.
            HashMap<String, Object> paramsMap = options.toHashMap();
            for (String key : paramsMap.keySet()) {
                bundle.putString(key, paramsMap.get(key) + "");
            }
        }
        Intent intent = new Intent(mContext, CommonActivity.class);
        intent.putExtra("bundle", bundle);
        // The module context is not an Activity, so NEW_TASK is needed for startActivity to accept
        // the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    @ReactMethod
    public void clearUnreadCount() {

    }

    /**
     * 关闭当前页面并把参数传给上一页面
     *
     * @param options 页面参数
     */
    @ReactMethod
    public void pop(ReadableMap options) {
        // The top page is finished first, so the page that becomes current receives the bundle.
        // Without options it gets nothing, and with no pushed page left below they are dropped.
        ActivityManager.finishCurrentActivity();
        if (options != null) {
            HashMap<String, Object> paramsMap = options.toHashMap();
            Bundle newBundle = new Bundle();
            for (String key : paramsMap.keySet()) {
                newBundle.putString(key, paramsMap.get(key) + "");
            }
            // The cast assumes the page left on top after finishing is a BaseActivity.
            BaseActivity activity = (BaseActivity) ActivityManager.currentActivity();
            if (activity != null) {
                activity.setmBundle(newBundle);
            }
        }
    }

    /**
     * 返回到指定到某个页面
     *
     * @param to 目标页面
     */
    @ReactMethod
    public void popTo(String to, ReadableMap options) {
        // Options are converted exactly as in pop and handed to whichever activity is current once
        // finishActivity(to) returns; without options nothing is passed.
        ActivityManager.finishActivity(to);
        if (options != null) {
            HashMap<String, Object> paramsMap = options.toHashMap();
            Bundle newBundle = new Bundle();
            for (String key : paramsMap.keySet()) {
                newBundle.putString(key, paramsMap.get(key) + "");
            }
            BaseActivity activity = (BaseActivity) ActivityManager.currentActivity();
            if (activity != null) {
                activity.setmBundle(newBundle);
            }
        }
    }


    /**
     * Make sure you hold the permissions.
     *
     * @param context Context
     * @param perms   A list of permissions.
     * @return {@code true}: yes<br>{@code false}: no
     */
    private static boolean hasPermissions(Context context, String... perms) {
        // Before API 23 permissions are granted at install time, so true is returned. A null
        // context or list also counts as granted, and the first denied permission returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (context == null || perms == null) return true;
        for (String perm : perms) {
            if (ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 本地通知栏
     */
    @ReactMethod
    public void localNoti(ReadableMap options) {
        // body and title are read from options, and the notification goes through MainActivity's
        // NotificationManager on channel "1".
        String content = options.getString("body");
        String title = options.getString("title");
        MainActivity mainActivity = MainActivity.getMainActivity();
        NotificationManager notificationManager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mainActivity, "1");
        builder.setTicker("来自示例应用的通知");
        builder.setAutoCancel(true);//点击消失
        builder.setSmallIcon(R.drawable.icon);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Tapping opens MainActivity; request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent, and notify id 0 makes each new notification replace the previous one.
        Intent intent = new Intent(mContext, MainActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(0, builder.build());
    }

    /**
     * 关闭最top页面
     */
    @ReactMethod
    public void dismiss() {
        // Closes only the topmost page and, unlike pop, hands no bundle back.
        ActivityManager.finishCurrentActivity();
    }

    /**
     * 关闭所有页面
     */
    @ReactMethod
    public void popToRoot() {
        // Delegates to ActivityManager.finishAllActivity; unlike exitApp, the process keeps
        // running.
        ActivityManager.finishAllActivity();
    }
}
