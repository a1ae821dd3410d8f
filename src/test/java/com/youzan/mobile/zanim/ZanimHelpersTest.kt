/*
 * Checks the Zanim helpers: DateUtil's time formatting, StatusMapper's code-to-message table,
 * PendingParameter equality, and the Kotlin extension functions. today() builds times relative to
 * the current day. The timestamp test pins the JVM default time zone and restores it afterwards.
 * The last test resolves intents against the Robolectric application's package manager.
 */
package com.youzan.mobile.zanim

import android.content.Intent
import com.google.gson.Gson
import com.oblavik.louyijiankang.MainActivity
import com.youzan.mobile.zanim.internal.PendingParameter
import com.youzan.mobile.zanim.internal.RemoteProtocol.StatusCode
import com.youzan.mobile.zanim.internal.RemoteProtocol.StatusMapper
import com.youzan.mobile.zanim.util.DateUtil
import com.youzan.mobile.zanim.util.checkActivityAvailable
import com.youzan.mobile.zanim.util.fromJsonKT
import com.youzan.mobile.zanim.util.isEmptyOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ZanimHelpersTest {

    /**
     * Moves back daysBack days from now and sets the hour and minute while keeping the current
     * seconds, so the result depends only on the day offset.
     */
    private fun today(hour: Int, minute: Int, daysBack: Int = 0): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, -daysBack)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
    }.timeInMillis

    @Test
    fun getTimeByDay() {
        // Times from today use a 12-hour clock with a morning or afternoon prefix and no leading
        // zero on the hour, so 15:30 shows as 3:30.
        assertEquals("上午9:05", DateUtil.getTime(today(9, 5)))
        assertEquals("下午3:30", DateUtil.getTime(today(15, 30)))
        // A time from the previous day shows only the word for yesterday.
        assertEquals("昨天", DateUtil.getTime(today(12, 0, 1)))
        // Calendar months count from zero, so 2 is March. Older dates show as yyyy/MM/dd.
        assertEquals("2017/03/21", DateUtil.getTime(Calendar.getInstance().apply { set(2017, 2, 21) }.timeInMillis))
    }

    @Test
    fun unixTimestampToDateInDefaultZone() {
        val zone = TimeZone.getDefault()
        // The formatter uses the JVM default zone, so the zone is pinned here and restored in
        // finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
        try {
            // 1490081400000 ms is 07:30 UTC on 21 March 2017, which is 15:30 at GMT+8. The output
            // keeps a two-digit year, the 24-hour hour and an afternoon marker.
            assertEquals("17/3/21 下午 15:30:00", DateUtil.unixTimestampToDate(1490081400000L))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun statusMapperKnowsFailuresOnly() {
        assertEquals("Socket连接失败！", StatusMapper.map(StatusCode.CODE_SOCKET_FAIL))
        // A code with no message of its own, here IM_SEND_SUCCESS, gets the generic
        // request-failure text. SERVER_CODE_REQUEST_SUCCESS maps to null.
        assertEquals("请求失败！", StatusMapper.map(StatusCode.IM_SEND_SUCCESS))
        assertNull(StatusMapper.map(StatusCode.SERVER_CODE_REQUEST_SUCCESS))
    }

    @Test
    fun pendingParametersAreEqualByReqId() {
        // Equality and hashCode depend only on the second argument. The first and third are
        // ignored, so the set keeps one element.
        assertEquals(PendingParameter(1, "r1"), PendingParameter(2, "r1", false))
        assertNotEquals(PendingParameter(1, "r1"), PendingParameter(1, "r2"))
        assertEquals(1, hashSetOf(PendingParameter(1, "r1"), PendingParameter(2, "r1", false)).size)
    }

    @Test
    fun ktUtil() {
        assertTrue(null.isEmptyOrNull())
        assertTrue("".isEmptyOrNull())
        assertFalse("a".isEmptyOrNull())
        // The reified type keeps the generic argument, so Gson yields the Int 1 rather than the
        // Double it gives an untyped number. assertEquals(1, ...) would fail on 1.0.
        val list = Gson().fromJsonKT<List<Map<String, Int>>>("[{\"a\":1}]")
        assertEquals(1, list[0]["a"])
        val context = RuntimeEnvironment.getApplication()
        // Returns non-null when some activity resolves the intent, and null when none does, as
        // with an unknown action.
        assertNotNull(Intent(context, MainActivity::class.java).checkActivityAvailable(context))
        assertNull(Intent("no.such.ACTION").checkActivityAvailable(context))
    }
}
