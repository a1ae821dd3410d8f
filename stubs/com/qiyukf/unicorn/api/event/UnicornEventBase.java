// Stand-in for the Qiyu customer-service SDK: a chat event's handler.
package com.qiyukf.unicorn.api.event;

public interface UnicornEventBase {
}
