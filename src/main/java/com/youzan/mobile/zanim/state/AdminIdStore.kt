/*
 * Holds one process-wide, mutable admin ID; it is null until assigned.
 */
package com.youzan.mobile.zanim.state

/**
 * 维护该进程中当前管理员ID
 */
object AdminIdStore {
    var adminId: String? = null
}
