/*
 * Turns a past time into a gap from now, either as whole days or as a short Chinese label in
 * hours, days, months or years. Both methods build one Calendar from the given fields and one from
 * the current clock, then divide the difference in milliseconds.
 */
package com.evralin.tools.utils;

import java.util.Calendar;

public class GapTime {
	/*
	 * 获得与现在时间的时间差(天为单位)yyyy:MM:dd:hh:mm
	 */
	public static int getGapCount(int y1,int m1,int d1,int h1,int mi1) {
		// set replaces only the listed fields, so seconds and milliseconds come from the current
		// clock.
		Calendar c1 = Calendar.getInstance();
		c1.set(y1,m1, d1, h1,mi1);// 注意月份
		long time1 = c1.getTimeInMillis();

		Calendar c2 = Calendar.getInstance();
		c2.set(c2.get(Calendar.YEAR),c2.get(Calendar.MONTH)+1, c2.get(Calendar.DAY_OF_MONTH), c2.get(Calendar.HOUR_OF_DAY),c2.get(Calendar.MINUTE));// 注意月份
		long time2 = c2.getTimeInMillis();
		// Integer division truncates: a gap of 47 hours gives 1 day, and a negative gap gives a
		// negative count.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return (int) between_days;
	}
	/*
	 * 获得与现在时间的时间差(天为单位)yyyy-MM-dd hh:mm||上次更新时间
	 */
	public static String getGapCount(String nowTime) {
		Calendar c1 = Calendar.getInstance();
		//初始化
		int y1=0;
		int m1=0;
		int d1=0;
		int h1=0;
		int mi1=0;
		// Fields are read at fixed offsets: year from characters 0-3, month 5-6, day 8-9, hour
		// 11-12 and minute 14-15. A shorter string leaves the missing trailing fields at 0, and a
		// non-digit inside a field that is read throws NumberFormatException.
		if(nowTime.length()>=4){
			y1=Integer.parseInt(nowTime.substring(0, 4));
		}
		if(nowTime.length()>=7){
			m1=Integer.parseInt(nowTime.substring(5, 7));
		}
		if(nowTime.length()>=10){
			d1=Integer.parseInt(nowTime.substring(8, 10));
		}
		if(nowTime.length()>=13){
			h1=Integer.parseInt(nowTime.substring(11, 13));
		}
		if(nowTime.length()>=16){
			mi1=Integer.parseInt(nowTime.substring(14, 16));
		}
		
		c1.set(y1, m1, d1, h1,mi1);// 注意月份
		long time1 = c1.getTimeInMillis();

		Calendar c2 = Calendar.getInstance();
		c2.set(c2.get(Calendar.YEAR),c2.get(Calendar.MONTH)+1, c2.get(Calendar.DAY_OF_MONTH)+1, c2.get(Calendar.HOUR_OF_DAY)-32,c2.get(Calendar.MINUTE)+1);// 注意月份
		long time2 = c2.getTimeInMillis();
		int between_hours = (int) ((time2 - time1) / (1000 * 3600));
		int between_days = (int) ((time2 - time1) / (1000 * 3600 * 24));
		// Zero or negative hours give the just-now text, and 1 to 23 hours give an hour count.
		// From 24 hours on, days are used, switching to months above 30 days (45 days gives 1) and
		// to years above 365 days (800 days gives 2).
		if(between_hours<=0){
			return "刚刚";
		}else{
			if(between_hours<24){
				return between_hours+"小时前";
			}else{
				if(between_days>365){
					return (between_days/365)+"年前";
				}else{
					if(between_days>30){
						return (between_days/30)+"月前";
					}else{
						return between_days+"天前";
					}
				}
			}
		}
	}
}
