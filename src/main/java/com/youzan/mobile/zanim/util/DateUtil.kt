package com.youzan.mobile.zanim.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil{
    private var sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
    //接收毫秒为参数，返回字符串描述的时间
    fun getTime(lastUpdate:Long):String {
        val curr: Calendar = Calendar.getInstance()
        val old: Calendar = Calendar.getInstance()
        old.time = Date(lastUpdate)
        // Difference of local day numbers, so Jan 1 after Dec 31 of any year gives 1, so "昨天".
        // Future times fall to the date form.
        when((localDay(curr) - localDay(old)).toInt()){
           0 -> {//日期相同，输出”下午5：24“样式
               // AM_PM is 0 before noon; HOUR is the 12-hour field, 0 to 11, and noon shows as 12.
               if (old.get(Calendar.AM_PM) != 0)
                   return  String.format("下午%d:%02d", if (old.get(Calendar.HOUR) == 0) 12 else old.get(Calendar.HOUR), old.get(Calendar.MINUTE))
               else return String.format("上午%d:%02d", old.get(Calendar.HOUR), old.get(Calendar.MINUTE))
           }
            1 -> return "昨天"//日期相差一天，为昨天
            else -> return sdf.format(Date(lastUpdate))//其余，输出"2017/03/21"样式
        }
    }

    // Days since the epoch in the calendar's own zone.
    private fun localDay(c: Calendar): Long = (c.timeInMillis + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000

    fun unixTimestampToDate(unixTimestamp: Long): String {
        // Built per call and set to the device's current default time zone.
        val sdf: SimpleDateFormat = SimpleDateFormat("yy/M/d aa H:mm:ss", Locale.SIMPLIFIED_CHINESE)
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(Date(unixTimestamp))
    }

}
