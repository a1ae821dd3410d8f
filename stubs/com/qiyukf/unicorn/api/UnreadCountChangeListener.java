// Stand-in for the Qiyu customer-service SDK: hears the unread count change.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {

    void onUnreadCountChange(int count);
}
