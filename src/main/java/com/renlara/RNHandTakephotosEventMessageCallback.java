/*
 * The same event id can carry either an int or a String body, one overload each.
 */
package com.renlara;

public interface RNHandTakephotosEventMessageCallback {
    void onEventMessage(String eventID, int eventBody);

    void onEventMessage(String eventID, String eventBody);
}
