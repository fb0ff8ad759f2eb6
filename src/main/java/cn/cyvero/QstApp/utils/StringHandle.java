/*
 * Holds text helpers: one colours the first occurrence of a substring, and one turns a "yyyy-MM-dd
 * HH:mm:ss" timestamp into a short relative label.
 */
package cn.cyvero.QstApp.utils;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringHandle {

	//将text中首次出现的colorText设为指定颜色
	public static Spannable textToSpan(String text, String colorText, int color) {

		Spannable name = new SpannableString(text);
		int start = text.indexOf(colorText);
		// The span covers colorText's first occurrence, and INCLUSIVE_INCLUSIVE makes text
		// inserted at either edge take the colour too.
		name.setSpan(new ForegroundColorSpan(color),
				start, start + colorText.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return name;
	}

	//将时间进行简化，某分钟前，某小时前，月/日
	@SuppressLint("SimpleDateFormat")
	public static String getLongAgoTime(String time) {

		try {
			SimpleDateFormat localFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date =localFormater.parse(time);
			long millSecond = date.getTime();
			Date curDate = new Date(System.currentTimeMillis());
			long diff = curDate.getTime() - millSecond;
			// day, hour and min are whole days, leftover hours and leftover minutes, each kept in
			// milliseconds. For a difference of 2 h 30 m 40 s, day is 0, hour is 2 h and min is 30
			// min, so the result is "2小时前".
			long day =diff / (24 * 60 * 60 * 1000)
					* (24 * 60 * 60 * 1000);
			long hour = (diff / (60 * 60 * 1000) - day /(60 * 60 * 1000))
					* (60 * 60 * 1000);
			long min = ((diff / (60 * 1000)) - day / (60 * 1000) - hour
					/ (60 * 1000))
					* (60 * 1000);
			String str = "";
			// A difference of one day or more shows the date as month and day, with no year. Under
			// an hour, three minutes or less reads "刚刚", for example 90 s gives 1 min. A
			// difference of 10 min gives "10分钟前".
			if (day > 0) {
				SimpleDateFormat formater = new SimpleDateFormat("M月d日");
				str = formater.format(date);
			} else if (hour > 0) {
				str = hour / (60 * 60 * 1000) + "小时前";
			} else if (min / (60 * 1000) <= 3) {
				str = "刚刚";
			} else {
				str = min / (60 * 1000) + "分钟前";
			}
			return str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// An unparseable timestamp yields an empty string.
		return "";
	}

}
