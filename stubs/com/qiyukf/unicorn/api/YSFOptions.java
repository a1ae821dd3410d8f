// Stand-in for the Qiyu customer-service SDK: its options.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {

    public UICustomization uiCustomization;
    public SDKEvents sdkEvents;
}
