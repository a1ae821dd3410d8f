// Stand-in for the Qiyu customer-service SDK (its chat server cannot be had): keeps the user, options, listeners
// and unread count; the host plays the server with setUnreadCount and the chat screen with playEvent.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.unicorn.api.event.UnicornEventBase;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();
    private static YSFOptions options;
    private static YSFUserInfo userInfo;
    private static int unreadCount;
    private static String chatTitle;
    private static ConsultSource chatSource;

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void logout() {
        userInfo = null;
    }

    /** There is no chat screen: keeps what it would open. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        chatTitle = title;
        chatSource = source;
    }

    /** The server's part: a new unread count, told to every listener. */
    public static void setUnreadCount(int count) {
        unreadCount = count;
        for (UnreadCountChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUnreadCountChange(count);
        }
    }

    /** The chat screen's part: an event of that type through the current options' factory. */
    public static UnicornEventBase playEvent(int eventType) {
        if (options == null || options.sdkEvents == null || options.sdkEvents.eventProcessFactory == null) return null;
        return options.sdkEvents.eventProcessFactory.eventOf(eventType);
    }

    public static YSFOptions getOptions() {
        return options;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static String getChatTitle() {
        return chatTitle;
    }

    public static ConsultSource getChatSource() {
        return chatSource;
    }
}
