package com.lorvevio.utils;

import java.util.regex.Pattern;

public class DateUtil {

	/**
	 * convert from dd.mm => mm.dd and check correct format data ex. "d.m"
	 */
	public static String convertCheckedDDMMIntoMMDD(String date) {
		StringBuilder convertedDate = new StringBuilder();
		// Parts missing after splitting are null, so input with no dot throws a
		// NullPointerException. Example: "5.3" gives "03.05".
		String[] arr = StringUtil.split(date, ".", 2);
		if (arr[1].length() == 1) {
			convertedDate.append("0");
		}
		convertedDate.append(arr[1]).append(".");

		if (arr[0].length() == 1) {
			convertedDate.append("0");
		}
		convertedDate.append(arr[0]);

		return convertedDate.toString();
	}

	/**
	 * convert from dd.mm =>mm.dd.yy and check correct format data ex. "d.m"
	 */
	public static String convertCheckedDDMMIntoMMDD(String date, String year) {
		StringBuilder convertedDate = new StringBuilder();
		String[] arr = StringUtil.split(date, ".", 2);
		if (arr[1].length() == 1) {
			convertedDate.append("0");
		}
		convertedDate.append(arr[1]).append(".");

		if (arr[0].length() == 1) {
			convertedDate.append("0");
		}
		convertedDate.append(arr[0]).append(".");
		// The year needs at least two characters; its first two are dropped, so "2013" gives "13".
		convertedDate.append(year.substring(2));

		return convertedDate.toString();
	}

	/**
	 * convert from dd.mm => mm.dd, only for right format data ex. "dd.mm"
	 */
	public static String convertDDMMIntoMMDD(String date) {

		// Only exact dd.mm input is converted, and any other input is returned unchanged. Both
		// parts are already two digits here, so the padding branches never add anything.
		if (Pattern.matches("[0-9]{2}[.]{1}[0-9]{2}", date)) {
			StringBuilder convertedDate = new StringBuilder();
			String[] arr = StringUtil.split(date, ".", 2);
			if (arr[1].length() == 1) {
				convertedDate.append("0");
			}
			convertedDate.append(arr[1]).append(".");

			if (arr[0].length() == 1) {
				convertedDate.append("0");
			}
			convertedDate.append(arr[0]);
			date = convertedDate.toString();
		}
		return date;
	}

	private DateUtil() {
		// no instances
	}
}
