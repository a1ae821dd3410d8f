/*
 * Extension helpers for generic Gson parsing, restricting an Intent to this app, and null-or-empty
 * string checks.
 */
package com.youzan.mobile.zanim.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The anonymous TypeToken subclass keeps the full generic type of T, such as List<Foo>, for Gson.
 */
inline fun <reified T> Gson.fromJsonKT(json: String): T = this.fromJson<T>(json, object : TypeToken<T>() {}.type)

fun Intent.checkActivityAvailable(context: Context): Intent? {
    setPackage(context.packageName)
    return if (resolveActivity(context.packageManager) == null) null else this
}

fun String?.isEmptyOrNull(): Boolean {
    return TextUtils.isEmpty(this)
}
