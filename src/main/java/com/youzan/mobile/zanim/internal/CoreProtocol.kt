package com.youzan.mobile.zanim.internal

object CoreProtocol {
    // response from core service:
    const val RESPONSE_MSG = 0x2
    /**
     * Response codes reuse request values (0x1, 0x2) with other meanings, so a code is read by its
     * direction.
     */
    const val RESPONSE_CONNECT_STATE = 0x1

    // request to core service:
    const val REQUEST_MSG = 0x4
    const val REQUEST_CHECK_CONNECT = 0x1
    const val REQUEST_CONNECT_SERVER = 0x2
    const val REQUEST_DISCONNECT_SERVER = 0x3
    const val REQUEST_CLIENT_MESSENGER = 0x5

    // bundle key:bundle about response from core
    const val KEY_CONNECTION_STATE = "CONNECTION_STATE"
    const val KEY_DATA = "DATA"

    // bundle key:bundle about request to core
    const val KEY_HOST = "HOST"
    const val KEY_PORT = "PORT"
    const val KEY_CHECK_CONNECT = "REQUEST_CHECK_CONNECT"
}
