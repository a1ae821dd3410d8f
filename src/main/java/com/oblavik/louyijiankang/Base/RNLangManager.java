/*
 * Exposes language and channel settings to the React Native layer. changeLang stores the chosen
 * tag in SharedPreferences, maps it to a Locale with getLocale, and applies that locale to the
 * default locale and the resources configuration. It then restarts MainActivity so the screens are
 * rebuilt, and getLangCode later reads the stored tag back synchronously. getChannelName returns
 * the packaging channel read by Walle. The constructor fills both the instance context and a
 * static copy, so the static context points at the most recently created module.
 */
package com.oblavik.louyijiankang.Base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.oblavik.louyijiankang.MainActivity;
import com.meituan.android.walle.WalleChannelReader;

import java.util.Locale;

public class RNLangManager extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    //获取设置的语言
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getLangCode(){
        // Marked blocking synchronous, so JS gets the stored tag as a direct return value; it is
        // "none" until changeLang has run once.
        return getPreferenceValue();
    }

    //获取渠道名
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getChannelName(){
        return WalleChannelReader.getChannel(mContext);
    }
    /**
     * 设置SharePreference的key,name
     */
    public static final String myPref = "lang";

    public RNLangManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        context = reactContext;
    }

    /**
     * 保存值到SharePrefrence
     */
    public void writeToPreference(String val) {
        // Mode 0 opens a private preference file named "lang"; commit writes synchronously, so the
        // tag is saved before changeLang restarts the activity.
        SharedPreferences prefs = mContext.getSharedPreferences(myPref, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("myStore", val);
        editor.commit();
    }

    /**
     * 从SharePrefrence中获取值
     */
    public String getPreferenceValue() {
        SharedPreferences prefs = mContext.getSharedPreferences(myPref, 0);
        return prefs.getString("myStore", "none");
    }

    public static ReactApplicationContext context;

    @ReactMethod
    public void changeLang(ReadableMap options) {
        //从RN层获取要设置的语言
        if (options.hasKey("lan")) {
            // The tag is stored before the restart so the choice outlives the recreated activity;
            // without a "lan" key the call does nothing at all.
            writeToPreference(options.getString("lan"));
            Configuration configuration = mContext.getResources().getConfiguration();
            Locale locale = getLocale(options.getString("lan"));
            //应用用户选择语言
            Locale.setDefault(locale);
            setSystemLocale(configuration, locale);
            updateConfiguration(configuration);
            // 重启 MainActivity
            Intent intent = MainActivity.getMainActivity().getIntent();
            MainActivity.getMainActivity().finish();
            MainActivity.getMainActivity().startActivity(intent);
        }
    }

    /**
     * 当前应用内支持的语言对应的 Locale 对象，未知语言返回 Locale.US
     */
    public Locale getLocale(String lang) {
        // Unmatched tags fall through to Locale.US: "zh-HK" gives Locale.TAIWAN, "zh" gives
        // Locale.CHINA, and "fr-FR" gives Locale.US.
        Locale locale = Locale.US;
        if (lang.equals("en-US")) {
            locale = Locale.US;
        } else if (lang.equals("zh-CN") || lang.equals("zh")) {
            locale = Locale.CHINA;
        } else if (lang.equals("zh-TW") || lang.equals("zh-HK") || lang.equals("zh-SG") || lang.equals("zh-MO")) {
            locale = Locale.TAIWAN;
        }
        return locale;
    }

    private static void setSystemLocale(Configuration configuration, Locale locale) {
        // From API 24 the locale list is set as well as the primary locale; older versions only
        // have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }
    }

    private void updateConfiguration(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mContext.createConfigurationContext(configuration);
        } else {
            mContext.getResources().updateConfiguration(configuration, mContext.getResources().getDisplayMetrics());
        }
    }

    @Override
    public String getName() {
        return "RNLangManager";
    }
}
