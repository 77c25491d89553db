/*
 * Decides whether to show a tab from how long ago JZAppConfig.releaseTime was, parsing it as
 * yyyy-MM-dd into one shared Calendar and requiring a longer wait when that date fell late in the
 * week.
 */
package com.evlalor.rpo.domain;

import android.text.TextUtils;

import com.evlalor.rpo.JZAppConfig;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppSetting implements Serializable {

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Calendar calendar = Calendar.getInstance();

	public int DAY_TO_HOUR_UNITS = 24;
	public int HOUR_TO_MINUTE_UNITS = 60;
	public int MINUTE_TO_SECOND_UNITS = 60;
	public int SECOND_TO_MILLISECOND_UNITS = 1000;

	// 兼职主页 显示特工标签页面条件
	public boolean isShowTeGongTab() {
		long period = getPeriodOfReleaseTime();

		// Thursday or Friday needs over five days, Saturday four, and any other day (or -1 for an
		// unreadable date) three; a Thursday release gives 5 days = 432,000,000 ms, so the result
		// turns true just after the next Tuesday 00:00.
		if (getReleaseWeekDay() == WeekDay.Thursday.getValue()
				|| getReleaseWeekDay() == WeekDay.Friday.getValue()) { // 周四 五
			return period > dayTransformToMillisecond(5);

		} else if (getReleaseWeekDay() == WeekDay.Saturday.getValue()) { // 周六
			return period > dayTransformToMillisecond(4);

		} else if (getReleaseWeekDay() == WeekDay.Sunday.getValue()) { // 周日
			return period > dayTransformToMillisecond(3);

		} else
			return period > dayTransformToMillisecond(3);

	}

	/**
	 * Multiplies in int and widens only on return, so dayCount must stay at or below 24.
	 */
	private long dayTransformToMillisecond(int dayCount) {

		return dayCount * DAY_TO_HOUR_UNITS * HOUR_TO_MINUTE_UNITS
				* MINUTE_TO_SECOND_UNITS * SECOND_TO_MILLISECOND_UNITS;
	}

	/**
	 * Returns 0 for an empty or unparseable date, which keeps isShowTeGongTab false.
	 */
	private long getPeriodOfReleaseTime() {
		long timeInMillis = 0;
		try {
			if (!TextUtils.isEmpty(JZAppConfig.releaseTime)) {
				calendar.setTime(dateFormat.parse(JZAppConfig.releaseTime));
				long releaseTime = calendar.getTimeInMillis();
				long now = System.currentTimeMillis();
				return now - releaseTime;
			}
		} catch (ParseException e) {
		}
		return timeInMillis;

	}

	/**
	 * Yields -1 for an empty or unparseable date.
	 */
	private int getReleaseWeekDay() {
		int weekDay = -1;
		try {
			if (!TextUtils.isEmpty(JZAppConfig.releaseTime)) {
				calendar.setTime(dateFormat.parse(JZAppConfig.releaseTime));
				return calendar.get(Calendar.DAY_OF_WEEK);

			}
		} catch (ParseException e) {
		}
		return weekDay;
	}

	private int getWeekDay() {
		calendar.setTime(new Date());
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static final String STOP_TEGONG = "stopTeGong";

	public int stoptegong = 1;
	public int jianzhi = 0;

	/**
	 * Numbers match Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7.
	 */
	public enum WeekDay {
		Monday(2), Tuesday(3), Wednesday(4), Thursday(5), Friday(6), Saturday(
				7), Sunday(1);

		private int weekday;

		public int getValue() {
			return weekday;
		}

		private WeekDay(int weekday) {
			this.weekday = weekday;
		}
	}

	public long time;

}
