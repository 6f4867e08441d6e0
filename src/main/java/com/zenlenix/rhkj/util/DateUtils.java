/*
 * Formats the current time as a fourteen-digit stamp, year down to second, in the default time
 * zone.
 */
package com.zenlenix.rhkj.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/** 当前时间，如 20260801093000 */
	public static String getCurrDateTimeOfyyyyMMddHHmmss(){
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
