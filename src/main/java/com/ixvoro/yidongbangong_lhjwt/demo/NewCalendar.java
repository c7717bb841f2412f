/*
 * Adds an event with a reminder to the device calendar through the CalendarContract content
 * provider. Callers fill in the title, place, description and time through setters, which ignore
 * empty strings, and then call setData. setData picks the reminder lead time and obtains a
 * calendar id, either the first existing calendar or one it inserts as a sync adapter. It then
 * deletes existing events with the same title, inserts a one-hour event followed by its reminder,
 * and reports success or failure through ShowDialog.
 */
package com.ixvoro.yidongbangong_lhjwt.demo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;

import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import java.util.Calendar;
import java.util.TimeZone;

public class NewCalendar {
	private String title = ""; // 标题
	private String msgtext = ""; // 内容
	private String msgtextdd = ""; // 地点
	/**
	 * Default event time, taken once from CommonClass.getDateTime3() when the instance is created;
	 * setTime replaces it.
	 */
	private String time = CommonClass.getDateTime3(); // 时间
	private String CALANDER_URL = "content://com.android.calendar/calendars";
	private String CALANDER_EVENT_URL = "content://com.android.calendar/events";
	private String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";
	/**
	 * Reminder lead in minutes, written to Reminders.MINUTES; setData may lower it to 20 or 10.
	 */
	private int tqtime = 30; // 提前分钟
	/**
	 * These account values are used only when a new calendar has to be inserted.
	 */
	private static String CALENDARS_ACCOUNT_NAME = "test@gmail.com";// 账户名
	private static String CALENDARS_ACCOUNT_TYPE = "com.android.exchange";// 账户类型
	private static String CALENDARS_DISPLAY_NAME = "测试账户";// 账户显示名称
	private static String CALENDARS_NAME = "test";// 日历显示名称
	private Context context;

	public NewCalendar(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		// Empty or null input is ignored, and the previous value is kept.
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
		}
	}

	public void setMsgDd(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			this.msgtextdd = msg;
		}
	}

	public void setMsg(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			this.msgtext = msg;
		}
	}

	public void setTime(String time) {
		if (!TextUtils.isEmpty(time)) {
			this.time = time;
		}
	}

	public void setData() {
		try {
			// The value from getDateNum2 for the current time and the event time picks the lead:
			// above 30 gives 30, above 20 gives 20, above 10 gives 10, and above 0 up to 10 ends
			// with an alert. Zero or below matches no branch and keeps the current tqtime. Each
			// test calls getDateTime3 again.
			if (CommonClass.getDateNum2(CommonClass.getDateTime3(), time) > 30) {
				tqtime = 30;
			} else if (CommonClass.getDateNum2(CommonClass.getDateTime3(),
					time) > 20) {
				tqtime = 20;
			} else if (CommonClass.getDateNum2(CommonClass.getDateTime3(),
					time) > 10) {
				tqtime = 10;
			} else if (CommonClass.getDateNum2(CommonClass.getDateTime3(), time) > 0) {
				ShowDialog.showAlert(context, "距离事件时间:" + time + "过近，不必添加日程");
				return;
			}
			// 当创建账户后创建一个日历账户编号id
			int calenderaccid = checkAndAddCalendarAccount();
			// A negative id means no calendar could be found or created.
			if (calenderaccid < 0) {
				ShowDialog.showToast(context, "添加日程失败，请查看是否授予相关权限");
				return;// 添加权限出错
			}
			// Removing same-titled events first keeps repeated calls from stacking duplicates.
			deleteCalendarEvent();// 清除同标题的已有日程
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.TITLE, title);
			values.put(CalendarContract.Events.EVENT_LOCATION, msgtextdd);
			values.put(CalendarContract.Events.DESCRIPTION, msgtext);
			// 设置添加日历对应的calendar id定义账户类型和账户名
			values.put(CalendarContract.Events.CALENDAR_ID, calenderaccid);

			// 事件持续一小时
			Calendar cl = Calendar.getInstance();
			// Start is the parsed event time and end is 60 * 60 * 1000 = 3,600,000 ms later,
			// giving a one-hour event.
			cl.setTimeInMillis(CommonClass.getDateLong(time));
			long start = cl.getTime().getTime();
			cl.setTimeInMillis(CommonClass.getDateLong(time) + 60 * 60 * 1000);
			long end = cl.getTime().getTime();

			// 日历事件的起始和结束时间
			values.put(CalendarContract.Events.DTSTART, start);
			values.put(CalendarContract.Events.DTEND, end);

			// Marks the event as having an alarm, matching the reminder row inserted after it.
			values.put(CalendarContract.Events.HAS_ALARM, 1);// 设置了提醒
			values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
			Uri newEvent = context.getContentResolver().insert(
					Uri.parse(CALANDER_EVENT_URL), values);
			// A null result means the provider did not insert the event, so no reminder is
			// attempted.
			if (newEvent == null) {
				ShowDialog.showToast(context, "添加日程失败，请查看是否授予相关权限");
				return;// 添加权限出错
			}
			ContentValues value = new ContentValues();
			// The reminder is tied to the event through the id parsed from the returned event URI.
			value.put(CalendarContract.Reminders.EVENT_ID,
					ContentUris.parseId(newEvent));
			// 提前时间
			value.put(CalendarContract.Reminders.MINUTES, tqtime);
			value.put(CalendarContract.Reminders.METHOD,
					CalendarContract.Reminders.METHOD_ALERT);
			Uri uri = context.getContentResolver().insert(
					Uri.parse(CALANDER_REMIDER_URL), value);
			if (uri == null) {
				ShowDialog.showToast(context, "添加日程失败，请查看是否授予相关权限");
				return;// 添加权限出错
			}
			ShowDialog.showAlert(context, "日程添加成功，请到手机日历中查看");
		} catch (Exception e) {
			// Any exception thrown during the sequence ends with the same failure toast as a
			// refused insert.
			ShowDialog.showToast(context, "添加日程失败，请查看是否授予相关权限");
		}
	}

	/**************************检查是否已经添加了日历*********************************/
	private int checkAndAddCalendarAccount() {
		// An existing calendar is reused; otherwise one is inserted and the table is queried
		// again, so the returned id is whichever calendar comes first after the insert.
		int oldId = checkCalendarAccount();
		if (oldId >= 0) {
			return oldId;
		}
		long addId = addCalendarAccount();// 账户
		if (addId >= 0) {
			return checkCalendarAccount();// 查编号
		} else {
			return -1;
		}
	}

	/******************检查是否存在现有账户********************/
	private int checkCalendarAccount() {
		Cursor cursor = context.getContentResolver().query(
				Uri.parse(CALANDER_URL), null, null, null, null);
		try {
			// A null cursor is reported as -1, the same as an empty table.
			if (cursor == null) { // 查询返回空值
				return -1;
			}
			int count = cursor.getCount(); // 存在现有账户，取第一个账户的id返回
			if (count > 0) {
				// The first row's _ID is returned regardless of which account owns that calendar.
				cursor.moveToFirst();
				return cursor.getInt(cursor
						.getColumnIndex(CalendarContract.Calendars._ID));
			} else {
				return -1;
			}
		} finally {
			// The cursor is closed on every path, including the early returns.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**********************添加一个账户*************************/
	private long addCalendarAccount() {
		TimeZone timezone = TimeZone.getDefault();
		ContentValues value = new ContentValues();
		value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
		value.put(Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
		value.put(Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
		value.put(Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
		value.put(Calendars.VISIBLE, 1);
		value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
		value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
		value.put(Calendars.SYNC_EVENTS, 1);
		value.put(Calendars.CALENDAR_TIME_ZONE, timezone.getID());
		value.put(Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
		value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

		Uri calendarUri = Uri.parse(CALANDER_URL);
		// The calendars table is written as a sync adapter, which the provider requires for this
		// table, identified by the same account name and type as the row values.
		calendarUri = calendarUri
				.buildUpon()
				.appendQueryParameter(
						CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(Calendars.ACCOUNT_NAME,
						CALENDARS_ACCOUNT_NAME)
				.appendQueryParameter(Calendars.ACCOUNT_TYPE,
						CALENDARS_ACCOUNT_TYPE).build();

		Uri result = context.getContentResolver().insert(calendarUri, value);
		// Returns the new row id, or -1 when the insert gives no URI.
		return result == null ? -1 : ContentUris.parseId(result);
	}

	/**************************删除与当前标题相同的日程************************/
	public void deleteCalendarEvent() {
		// Queries every event on the device and walks through all of them, comparing titles in
		// code.
		Cursor cursor = context.getContentResolver().query(
				Uri.parse(CALANDER_EVENT_URL), null, null, null, null);
		try {
			if (cursor == null) { // 查询返回空值
				return;
			}
			int count = cursor.getCount();
			if (count > 0) { // 存在现有事件
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String title = cursor
							.getString(cursor
									.getColumnIndex(CalendarContract.Events.TITLE));
					// With an empty current title nothing is deleted; otherwise each event whose
					// title matches it exactly is deleted by id.
					if (!TextUtils.isEmpty(this.title)
							&& this.title.equals(title)) {
						int id = cursor
								.getInt(cursor
										.getColumnIndex(CalendarContract.Calendars._ID));
						Uri deleteUri = ContentUris.withAppendedId(
								Uri.parse(CALANDER_EVENT_URL), id);
						int rows = context.getContentResolver().delete(
								deleteUri, null, null);
						// On a result of -1 the scan stops, leaving any later matches in place.
						if (rows == -1) { // 事件删除失败
							return;
						}
					}
					cursor.moveToNext();
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
