// Stand-in for the Qiyu customer-service SDK: gives the handler of a chat event type.
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {

    UnicornEventBase eventOf(int eventType);
}
