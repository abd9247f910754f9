/*
 * Converts server date strings, second counts and byte counts into display text, and reads the
 * free space on external storage. The date methods share one pattern: null or empty input gives
 * "", text the input pattern cannot parse is returned unchanged, and anything else is parsed into
 * a Date and reformatted. Disk sizes step through KB, MB and GB, and getProgressText chooses how
 * many decimals to keep.
 */
package com.hb.universal.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

	/**
	 * 时间格式化到天
	 * 
	 * @param str
	 * @return 格式化后的时间
	 */
	public static String getDay(String str) {
		if (str == null || str.equals("")) {
			return "";
		}

		String str_day = "";
		// A new formatter on each call means no formatter state is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// parse reads from the start of the text and ignores anything after the match, so
			// "2014-03-05 10:20" also parses; "2014-03-05" gives "5日".
			date = sdf.parse(str);
		} catch (ParseException e) {
			return str;
		}

		SimpleDateFormat sdf_day = new SimpleDateFormat("d日");
		str_day = sdf_day.format(date);

		return str_day;
	}

	/**
	 * 时间格式化到月
	 * 
	 * @param str
	 * @return 格式化后的时间
	 */
	public static String getMonth(String str) {

		if (str == null || str.equals("")) {
			return "";
		}

		String str_month = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;

		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			return str;
		}

		// Months are not zero-padded, so "2014-03-05" gives "3月" and "2014-11-05" gives "11月".
		SimpleDateFormat sdf_month = new SimpleDateFormat("M月");
		str_month = sdf_month.format(date);

		return str_month;
	}

	/**
	 * 时间格式化到短时间
	 * 
	 * @param str
	 * @return
	 */
	public static String formatToShortCN(String str) {
		if (str == null || str.equals("")) {
			return "";
		}

		String str_shortTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;

		try {
			// The input must have the full "yyyy-MM-dd HH:mm:ss" form; "2014-03-05 10:20:30" gives
			// "2014年03月05日", while "2014-03-05" fails and is returned as it is.
			date = sdf.parse(str);
		} catch (ParseException e) {
			return str;
		}

		SimpleDateFormat sdf_shortTime = new SimpleDateFormat("yyyy年MM月dd日");
		str_shortTime = sdf_shortTime.format(date);

		return str_shortTime;
	}

	/**
	 * 时间格式化
	 * 
	 * @param str
	 * @return
	 */
	public static String formatToShortCNMinute(String str) {
		if (str == null || str.equals("")) {
			return "";
		}

		String str_shortTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;

		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			return str;
		}

		// "2014-03-05 10:20:30" gives "2014年03月05日 10:20".
		SimpleDateFormat sdf_shortTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		str_shortTime = sdf_shortTime.format(date);

		return str_shortTime;
	}

	/**
	 * 时间格式化到 年/月/日
	 * 
	 * @param str
	 * @return 格式化后的时间
	 */
	public static String formatToYear(String str) {
		if (str == null || "".equals(str)) {
			return "";
		}
		String str_shortTime = "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			return str;
		}
		
		// "2014-03-05 10:20:30" gives "2014/03/05".
		SimpleDateFormat sdf_shortTime = new SimpleDateFormat("yyyy/MM/dd");
		str_shortTime = sdf_shortTime.format(date);
		
		return str_shortTime;
	}

	/**
	 * 把2012/11/11 00:00:00时间转为2012-11-11 00:00的格式
	 */
	public static String FomSlashFormatToMinute(String strTime) {
		if (strTime == null || strTime.equals("")) {
			return "";
		}

		String str_shortTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(strTime);
		} catch (ParseException e) {
			return strTime;
		}

		SimpleDateFormat sdf_shortTime = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		str_shortTime = sdf_shortTime.format(date);

		return str_shortTime;
	}
	
	
	/**
	 * 时间转为年-月-日的格式
	 */
	public static String formatToLineYear(String strTime) {
		if (strTime == null || strTime.equals("")) {
			return "";
		}

		String str_shortTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(strTime);
		} catch (ParseException e) {
			return strTime;
		}

		SimpleDateFormat sdf_shortTime = new SimpleDateFormat("yyyy-MM-dd");
		str_shortTime = sdf_shortTime.format(date);

		return str_shortTime;
	}
	
	/**
	 * 把2012-11-11 00:00:00时间转为2012-11-11 00:00的格式
	 * @param strTime
	 * @return
	 */
	public static String formatToMinute(String strTime) {
		if (strTime == null || strTime.equals("")) {
			return "";
		}

		String str_shortTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(strTime);
		} catch (ParseException e) {
			return strTime;
		}

		SimpleDateFormat sdf_shortTime = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		str_shortTime = sdf_shortTime.format(date);

		return str_shortTime;
	}

	/**
	 * 数字转化为时间XX:XX:XX样式
	 * 
	 * @param time
	 * @return
	 */
	public static String numberToTimeString(int time){
		// No zero padding is added: 3725 seconds gives "1:2:5".
		int seconds = time % 60;

		int minutes = (time / 60) % 60;

		int hours = time / 3600;

		return String.format("%d:%d:%d", hours, minutes, seconds);
	}


	public static String getPhoneAvailableMemory(){
		File path = Environment.getExternalStorageDirectory(); 
		StatFs stat = new StatFs(path.getPath()); 
		// Free bytes on external storage are the available blocks times the block size, computed
		// as long.
		long blockSize = stat.getBlockSize(); 
		long availableBlocks = stat.getAvailableBlocks(); 
		return formatDiskSize(availableBlocks*blockSize);
	}

	public static String getNewPhoneAvailableMemory(){
		File path = Environment.getExternalStorageDirectory(); 
		StatFs stat = new StatFs(path.getPath()); 
		long blockSize = stat.getBlockSize(); 
		long availableBlocks = stat.getAvailableBlocks(); 
		return newFormatDiskSize(availableBlocks*blockSize);
	}

	/**
	 * Differs from formatDiskSize only in trimming decimals through getProgressText, so 1,572,864
	 * bytes gives "1.5MB" here instead of "1.50MB".
	 */
	public static String newFormatDiskSize(long size){
		// Bytes are truncated to whole KB first; more than 1024 KB becomes MB and more than 1024
		// MB becomes GB, e.g. 1,572,864 bytes gives 1536 KB, then 1.5 MB.
		long kb_size = size/1024;
		String cache_cell = "";
		if(kb_size > 1024){
			double mb_size = kb_size / 1024d;
			if(mb_size > 1024){
				double gb_size = mb_size / 1024d;
				if(gb_size > 1){
					cache_cell = getProgressText(gb_size) + "GB";
				}else{
					cache_cell = getProgressText(mb_size) + "MB";
				}
			}
			else{
				cache_cell = getProgressText(mb_size) + "MB";
			}
		}else{
			cache_cell = getProgressText(Double.valueOf(kb_size)) + "KB";
		}
		return cache_cell;
	}

	public static String formatDiskSize(long size){
		long kb_size = size/1024;
		String cache_cell = "";
		if(kb_size > 1024){
			double mb_size = kb_size / 1024d;
			if(mb_size > 1024){
				double gb_size = mb_size / 1024d;
				if(gb_size > 1){
					cache_cell = String.format("%.2f", gb_size) + "GB";
				}else{
					cache_cell = String.format("%.2f", mb_size) + "MB";
				}
			}
			else{
				cache_cell = String.format("%.2f", mb_size) + "MB";
			}
		}else{
			// At 1024 KB or less the value stays in KB, e.g. 512,000 bytes gives 500 KB and
			// "500.00KB".
			cache_cell = String.format("%.2f", Double.valueOf(kb_size)) + "KB";
		}
		return cache_cell;
	}

	/**
	 * 转换一位小数
	 * @param value
	 * @return
	 */
	public static String transOnePoint(double value){
		// The cast truncates to whole hundredths; a whole number prints with no decimals (2.0
		// gives "2"), and any other value prints with one (2.5 gives "2.5").
		int hundredths =  (int)(value*100);
		if(hundredths%100 == 0){
			return String.format("%.0f", value);
		} else{
			return String.format("%.1f", value);
		}
	}

	/**
	 * 转换一位小数
	 * @param value
	 * @return
	 */
	public static String transOnePoint(float value){

		int hundredths =  (int)(value*100);
		if(hundredths%100 == 0){
			return String.format("%.0f", value);
		} else{
			return String.format("%.1f", value);
		}
	}

	/**
	 * 自动判断是否保留小数点和保留几位
	 * @return
	 */
	public static String getProgressText(Double value){
		// value must not be null, since it is unboxed. Two decimals are kept when the hundredths
		// digit is set (2.25 gives "2.25"), one when only the tenths are set (1.5 gives "1.5"),
		// and none otherwise (3.0 gives "3").
		int hundredths =  (int)(value*100);
		if(hundredths%10 != 0){
			return String.format("%.2f", value);
		}else if(hundredths%100 != 0){
			return String.format("%.1f", value);
		}else{
			return String.format("%.0f", value);
		}
	}

	public static String getProgressText(float value){
		int hundredths =  (int)(value*100);
		if(hundredths%10 != 0){
			return String.format("%.2f", value);
		}else if(hundredths%100 != 0){
			return String.format("%.1f", value);
		}else{
			return String.format("%.0f", value);
		}
	}

	/**
	 * 格式化时间
	 * 
	 * @param second
	 * @return 时：分：秒
	 */
	public static String formatSecond(int second){
		int hour = 0;
		int minute = 0;
		int sec = 0;

		// 3725 seconds gives hour 1, minute 2 and sec 5, printed as "01:02:05"; 125 gives "02:05",
		// because the hour field is dropped when it is zero.
		hour = second/3600;
		minute = (second-hour*3600)/60;
		sec = second-hour*3600-minute*60;

		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, sec);
		} else {
			return String.format("%02d:%02d", minute, sec);
		}
	}

}
