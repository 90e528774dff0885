/*
 * Checks HumanTime's wording for elapsed time and how it unpacks a bit-packed timestamp. It runs
 * under Robolectric so that the application's real resources supply the strings.
 */
package com.garrinix.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HumanTimeTest {

    /**
     * Formats a count of elapsed seconds with the application's resources and returns plain text,
     * so the assertions can compare strings.
     */
    private fun ago(seconds: Long) = HumanTime.coarseHumanFriendlyTime(RuntimeEnvironment.getApplication().resources, seconds).toString()

    @Test
    fun elapsedSecondsReadAsRoundedUnits() {
        assertEquals("Just now", ago(-5))
        assertEquals("Just now", ago(59))
        assertEquals("59 minutes ago", ago(59 * 60))
        // These two lines pin the hour boundary: 105 minutes reads as 2 hours, while 104 minutes
        // (60 + 44) still reads as 1.
        assertEquals("2 hours ago", ago(105 * 60))
        assertEquals("1 hours ago", ago(60 * 60 + 44 * 60))
        assertEquals("2 days ago", ago(42 * 3600))
        assertEquals("2 weeks ago", ago(13 * 86400))
    }

    @Test
    fun aPackedTimeUnpacksToItsFields() {
        // 2019-03-14 09:26:53 UTC: seconds, minutes, hours, day, month and years since 2012 above the low 20 bits.
        val packed = (((((((2019L - HumanTime.BASE_YEAR) shl 4 or 2) shl 5 or 14) shl 5 or 9) shl 6 or 26) shl 6 or 53) shl 20)
        val time = HumanTime.unpack(packed)
        // The expected fields are UTC, so the zone is fixed before the fields are read. The month
        // is packed and read back as 2 for March.
        time.switchTimezone("UTC")
        assertEquals(listOf(2019, 2, 14, 9, 26, 53), listOf(time.year, time.month, time.monthDay, time.hour, time.minute, time.second))
    }
}
