/*
 * Collects the values shared with the remote IM server: numeric request types, notice-type
 * strings, timing values, status codes, message types and message field keys. Only the request
 * types are compile-time constants. The rest are vals read through the object. StatusMapper turns
 * StatusCode error values into Chinese text through a table filled once, on first access.
 */
package com.youzan.mobile.zanim.internal

import android.util.SparseArray

object RemoteProtocol {
    @Suppress("unused")
    const val REQ_TYPE_WEB_CONNECT = 0x0
    /**
     * Request type values are not listed in numeric order; each one here is distinct, so scan the
     * whole list before adding a value.
     */
    const val REQ_TYPE_HEARTBEAT = 0x1
    const val REQ_TYPE_GET_HISTORY_MESSAGE = 0x2
    const val REQ_TYPE_GET_CONVERSATION_LIST = 0x3
    const val REQ_TYPE_SEND_MESSAGE = 0x4
    const val REQ_TYPE_MESSAGE_MAKEUP = 0x5
    const val REQ_TYPE_CLOSE_SIGNAL = 0x6
    const val REQ_TYPE_AUTH = 0x7
    const val REQ_TYPE_TIMEOUT = 0x8
    const val REQ_TYPE_OFFLINE = 0x9
    const val REQ_TYPE_REGISTER_PROCESS = 0xA
    const val REQ_TYPE_RECEIVER_MSG = 0xB
    const val REQ_TYPE_GET_UNREAD_NUM = 0xC
    const val REQ_TYPE_GET_CONVERSATIONID = 0xD
    const val REQ_TYPE_CLEAR_UNREAD = 0xE
    const val REQ_TYPE_CUSTOMER = 0xF
    const val REQ_TYPE_GET_RECEPTION = 0x12
    const val REQ_TYPE_DELETE_CONVERSATION = 0x13
    const val REQ_TYPE_GET_NEXT_RECEIVER = 0x14
    const val REQ_TYPE_QUIT_RECEIVE = 0x15
    const val REQ_TYPE_RECEIVE_CUSTOM = 0x16
    const val REQ_TYPE_GET_RECEIVE_CUSTOM_LIST = 0x17

    const val REQ_TYPE_SET_MAX_RECEIVE_COUNT = 0x19
    const val REQ_TYPE_INIT_RECEIVE_WHEN_LOGIN = 0x1C

    /**
     * INVITE_ADMIN has no REQ_TYPE prefix but uses the same request number space (0x2C = 44).
     */
    const val INVITE_ADMIN = 0x2C

    const val REQ_TYPE_SET_WEB_OFFLINE = 0x23
    const val REQ_TYPE_GET_UNREAD_NUM_AND_LAST_MSGID = 0x29
    const val REQ_TYPE_GET_HISTORY_RECEIVE_LIST = 0x21
    const val REQ_TYPE_FETCH_RECEPTION_LIST = 0x22
    const val REQ_TYPE_RECEPTION_STATUS = 0x2f
    const val REQ_TYPE_SET_ONLINE_STATUS = 0x30
    const val REQ_TYPE_TRANSFER_CUSTOMER = 0x31
    const val REQ_TYPE_BATCH_KICK_CUSTOMER = 0x3b

    @JvmStatic
    val NOTICE_TYPE_ADMIN_INVITE = "entertain"
    @JvmStatic
    val NOTICE_TYPE_ADMIN_LEAVE = "quitReception"
    @JvmStatic
    val NOTICE_TYPE_ONLINE_STATUS_CHANGED = "onlineStatusChanged"
    @JvmStatic
    val NOTICE_TYPE_CLEAR_UNREAD = "cleanUnread"
    @JvmStatic
    val NOTICE_TYPE_MAX_RECEIVED_CHANGED = "maxReceiveChanged"
    @JvmStatic
    val NOTICE_TYPE_TRANSFER_CUSTOMER = "transfer"
    @JvmStatic
    val NOTICE_TYPE_ADD_WAITING = "waitingAdded"
    @JvmStatic
    val NOTICE_TYPE_REDUCE_WAITING = "waitingReduced"

    val IM_VERSION = 8
    val IM_ANDROID = "android"
    val IM_TOKEN = "token"
    val IM_ENDPOINT = "endpoint"
    /**
     * 10 * 1000 evaluates to 10000 and 15 * 1000 to 15000, so TIMER_TASK_TIMEOUT is three times
     * TIMER_SLEEP_STAMPS.
     */
    val IM_SERVICE_TIMEOUT = 10 * 1000
    val TIMER_SLEEP_STAMPS = 5000
    val TIMER_TASK_TIMEOUT = 15 * 1000

    object StatusMapper {
        /**
         * Keyed by int status code; SparseArray avoids the boxed keys a HashMap<Int, String> would
         * need.
         */
        private val sparseArray = SparseArray<String>()

        init {
            sparseArray.put(StatusCode.SERVER_CODE_REQUEST_FAIL, "请求失败！")
            sparseArray.put(StatusCode.SERVER_CODE_PARAM_ERROR, "入参错误！")
            sparseArray.put(StatusCode.SERVER_CODE_REQUEST_TIMEOUT, "请求超时！")
            sparseArray.put(StatusCode.SERVER_CODE_USER_STATUS_ERROR, "用户状态丢失！")
            sparseArray.put(StatusCode.CODE_NETWORK_DISCONNECT, "网络断开！")
            sparseArray.put(StatusCode.CODE_REQUEST_TIMEOUT, "本地请求超时！")
            sparseArray.put(StatusCode.CODE_PARAM_ERROR, "本地入参错误！")
            sparseArray.put(StatusCode.CODE_JSON_DECODE_ERROR, "JSON解析错误！")
            sparseArray.put(StatusCode.CODE_BODY_IS_NULL, "返回数据为空！")
            sparseArray.put(StatusCode.CODE_IO_EXCEPTION, "读写IO异常！")
            sparseArray.put(StatusCode.CODE_SOCKET_FAIL, "Socket连接失败！")
            sparseArray.put(StatusCode.CODE_SOCKET_DISCONNECT, "Socket连接被断开!")
            sparseArray.put(StatusCode.CODE_FILEUPLOAD_NOFILE, "文件上传时，文件为空!")
        }

        /**
         * Returns the text for a code, or null when it has no entry: map(0) for
         * SERVER_CODE_REQUEST_SUCCESS or map(0x8) for MINIPROGRAM_SEND_LIMIT gives null, while
         * map(0x7d1) gives the CODE_NETWORK_DISCONNECT text.
         */
        fun map(status: Int): String? {
            return sparseArray.get(status)
        }
    }

    object StatusCode {
        /**
         * The two negative send states match no other code here, but IM_SEND_SUCCESS equals
         * SERVER_CODE_REQUEST_FAIL (both 1), so map returns the SERVER_CODE_REQUEST_FAIL text for
         * either.
         */
        val IM_SENDING = -0x1
        val IM_SEND_FAILURE = -0x2
        val IM_SEND_SUCCESS = 0x1

        val SERVER_CODE_REQUEST_FAIL = 0x1
        val SERVER_CODE_PARAM_ERROR = 0x2
        val SERVER_CODE_REQUEST_TIMEOUT = 0x3
        val SERVER_CODE_USER_STATUS_ERROR = 0x4
        val SERVER_CODE_REQUEST_SUCCESS = 0x0
        val MINIPROGRAM_SEND_LIMIT = 0x8
        /**
         * Local codes sit in their own decimal ranges: 0x7d1..0x7d6 are 2001..2006, 0x835 and
         * 0x836 are 2101 and 2102, and 0xb55 is 2901, all above the server codes 0..8.
         */
        val CODE_NETWORK_DISCONNECT = 0x7d1
        val CODE_REQUEST_TIMEOUT = 0x7d2
        val CODE_PARAM_ERROR = 0x7d3
        val CODE_JSON_DECODE_ERROR = 0x7d4
        val CODE_BODY_IS_NULL = 0x7d5
        val CODE_SOCKET_DISCONNECT = 0x7d6

        val CODE_IO_EXCEPTION = 0x835
        val CODE_FILEUPLOAD_NOFILE = 0x836

        val CODE_SOCKET_FAIL = 0xb55
    }

    object MsgType {
        val TEXT = "text"
        val IMAGE = "image"
        val VOICE = "voice"
    }

    object Param {
        val IM_SENDER_ID = "sender_id"
        val IM_SENDER_NICKNAME = "sender_nickname"
        val IM_SENDER_AVATAR = "sender_avatar"
        val IM_CONTENT = "content"
        val IM_MSG_TYPE = "msg_type"
        val IM_CREATE_TIME = "create_time"
        val IM_OPERATE_TIME = "operate_time"
        val IM_CONVERSATION_ID = "conversation_id"
        val IM_IS_SELF = "is_self"
        val IM_MSG_REQ_ID = "msg_req_id"
        val IM_MSG_SOURCE = "source"
        val IM_MSG_ID = "msg_id"
    }
}
