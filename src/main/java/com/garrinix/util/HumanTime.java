package com.garrinix.util;

import android.content.res.Resources;
import android.text.format.Time;

import com.garrinix.R;

public class HumanTime {

    public static final int BASE_YEAR = 2012; // year offset of packed times

    /**
     * The argument is an elapsed number of seconds. Zero, negative values and anything under 60
     * give "now". Rounding: 105 minutes shows as 2 hours, 42 hours as 2 days and 13 days as 2
     * weeks.
     */
    public static CharSequence coarseHumanFriendlyTime(Resources resources,
	    final long utcSeconds) {
	if (utcSeconds <= 0)
	    return resources.getString(R.string.now);
	long differenceSeconds = utcSeconds;
	long minutes = differenceSeconds / 60;
	if (minutes <= 0)
	    return resources.getString(R.string.now);

	if (minutes < 60) {
	    return resources.getString(R.string.min_ago, minutes);
	}

	long hours = (minutes) / 60;
	if (hours < 24) {
	    hours = (minutes + 15) / 60;
	    return resources.getString(R.string.hour_ago, hours);
	}

	long days = hours / 24;
	if (days < 7) {
	    days = (hours + 6) / 24;
	    return resources.getString(R.string.day_ago, days);
	}

	long weeks = (days + 1) / 7; // rounding
	return resources.getString(R.string.week_ago, weeks);
    }

    public static CharSequence coarseRelativeHumanFriendlyTime(
	    Resources resources, long utcSeconds) {
	return coarseHumanFriendlyTime(resources, utcSeconds);
    }

    /**
     * Expands a packed time: above the low 20 bits come 6 bits of seconds,
     * 6 of minutes, 5 of hours, 5 of the day of month, 4 of the month and
     * the years since {@link #BASE_YEAR}.
     */
    public static Time unpack(long time) {
	long second = time >> 20;
	long minute = second >> 6;
	long hour = minute >> 6;
	long day = hour >> 5;
	long month = day >> 5;

	// The fields are set as UTC and then shifted into the device's time zone.
	Time ret = new Time("UTC");
	ret.set((int) (second & 0x3F), (int) (minute & 0x3F), (int) (hour & 0x1F),
		(int) (day & 0x1F), (int) (month & 0xF),
		(int) ((month >> 4) + BASE_YEAR));
	ret.switchTimezone(Time.getCurrentTimezone());
	return ret;
    }
}
