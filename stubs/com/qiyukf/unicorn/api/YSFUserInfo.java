// Stand-in for the Qiyu customer-service SDK: the signed-in user and its data (a JSON array).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String data;
}
