/*
 * Adapts a Messenger to IInterface; asBinder returns the wrapped Messenger's binder.
 */
package com.youzan.mobile.zanim.util

import android.os.IBinder
import android.os.IInterface
import android.os.Messenger

class MessengerWrapper(messenger: Messenger) : IInterface {
    val messenger : Messenger = messenger
    override fun asBinder(): IBinder = messenger.binder
}
