// Stand-in for the Qiyu customer-service SDK: where a chat is opened from, and its staff, welcome message and vip level.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public String vipStaffName;
    public String vipStaffWelcomeMsg;
    public String prompt;
    public int vipLevel;

    /**
     * Ignores all three arguments, which Qiyu's ConsultSource keeps in its fields.
     */
    public ConsultSource(String uri, String title, String custom) {
    }
}
