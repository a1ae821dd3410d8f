// Stand-in for the Qiyu customer-service SDK: the chat events' handlers.
package com.qiyukf.unicorn.api.event;

public class SDKEvents {

    public EventProcessFactory eventProcessFactory;
}
