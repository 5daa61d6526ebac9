/*
 * Static helpers that turn a span of days, weeks or months before now into epoch milliseconds, a
 * day count or text; read partition sizes through StatFs; and show a centered toast. The
 * millisecond cutoffs feed the date selections in the SMS cleaners, and the storage helpers return
 * megabytes.
 */
package com.lantavia.extremespeed.deepclean;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.widget.Toast;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utility {
	/**
	 * Counts calendar days back to the same time lWeek weeks ago via daysBetween, so 2 gives 14.
	 */
	public static long calculateDaysFromNWeeks(int lWeek)
	{
		Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        int weekNumber = lWeek*-1;
        before.add(Calendar.WEEK_OF_YEAR, weekNumber);

        return daysBetween(before,now);
	}
	/**
	 * The day count depends on month lengths: from 15 March, 1 gives 28 in a common year.
	 */
	public static long calculateDaysFromNMonths(int lMonth)
	{
		Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        int monthNumber = lMonth*-1;
        before.add(Calendar.MONTH, monthNumber);

        return daysBetween(before,now);
	}
	/**
	 * Steps a clone, leaving startDate untouched. A partial last day counts as a whole one, so
	 * Monday 10:00 to Wednesday 09:00 gives 2, and a start that is not before the end gives 0.
	 */
	public static long daysBetween(Calendar startDate, Calendar endDate) {
		Calendar date = (Calendar) startDate.clone();
		long daysBetween = 0;

		// Step one day at a time until the end date is reached
		while (date.before(endDate)) {
			date.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}

		return daysBetween;
	}
	/**
	 * The long parameter keeps the product in long, and 30 days is 2,592,000,000 ms, past int
	 * range. The formatted date is only printed.
	 */
	public static long getDateBeforeNDays(long lDay){
		long yourDateMillis = System.currentTimeMillis() - lDay* 24* 60* 60 * 1000;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
		String dateString = formatter.format(new Date(yourDateMillis));
		System.out.println("Past Date");
		System.out.println(dateString);
		return yourDateMillis;
	}
	
	/**
	 * Same cutoff returned as text: the day, then the abbreviated English month, then the year.
	 */
	public static String getDateStringBeforeNDays(long lDay){
		long yourDateMillis = System.currentTimeMillis() - lDay* 24* 60* 60 * 1000;
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
		String dateString = formatter.format(new Date(yourDateMillis));
		System.out.println("Past Date");
		System.out.println(dateString);
		return dateString;
	}
	
	/**
	 * Uses a fixed 604,800,000 ms per week rather than calendar rules.
	 */
	public static long getDateBeforeNWeeks(long lWeek){
		long yourDateMillis = System.currentTimeMillis() - lWeek * 7 * 24 * 60 * 60 * 1000;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
		String dateString = formatter.format(new Date(yourDateMillis));
		System.out.println("Past Date");
		System.out.println(dateString);		
		return yourDateMillis;
	}

	/**
	 * Calendar arithmetic respects month lengths by clamping the day, so 31 March minus 1 month
	 * lands on the last day of February.
	 */
	public static long getDateBeforeNMonths(long lMonth){		
		Calendar now = Calendar.getInstance();		
        int monthNumber = (int) (lMonth*-1);
        now.add(Calendar.MONTH,monthNumber);
        java.util.Date date = now.getTime();
		long yourDateMillis = date.getTime();
		return yourDateMillis;
	}
	
	public static String convertToStringDateFromMillis(long millis)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
		String dateString = formatter.format(new Date(millis));
		return dateString;
	}
	
	public static long getSDCardMemory() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Total size of the external storage in megabytes
		long sdCardInfo = (long)sf.getBlockSize() * sf.getBlockCount() / (1024*1024);
		System.out.println("Megs :"+sdCardInfo);
		return sdCardInfo;
	}
	
	
	/**
	 * Divides the free bytes on the data partition by 1,048,576 and formats the result with at
	 * most two decimals in the default locale, so 1,572,864 bytes gives 1.5.
	 */
	public static String megabytesAvailable() {
		NumberFormat numberFormat = DecimalFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
	    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
	    long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
	    String formattedText= numberFormat.format(bytesAvailable / (1024.f * 1024.f));
	    return formattedText;
	}
	
	
	
	/**
	 * Same as megabytesAvailable, but uses the total block count.
	 */
	public static String megabytesTotal() {
		NumberFormat numberFormat = DecimalFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
	    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
	    long bytesTotal = (long)stat.getBlockSize() * (long)stat.getBlockCount();
	    String formattedText=numberFormat.format(bytesTotal  / (1024.f * 1024.f));
	    return formattedText;
	}

	public static void DisplayToast(Context ctx,String message)
	{
		Toast msg=Toast.makeText(ctx,message,Toast.LENGTH_LONG);		
		msg.setGravity(Gravity.CENTER,msg.getXOffset() /2,msg.getYOffset()/2);
		msg.show();
	}
}
