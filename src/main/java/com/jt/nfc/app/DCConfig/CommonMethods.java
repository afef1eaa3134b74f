/*
 * Keeps the temperature logger's user settings in one SharedPreferences file and uses them to
 * format temperatures, dates, elapsed times and chart axis labels. Each getter opens that file and
 * returns the stored value or a fixed default. Each setter writes one key and commits. The date
 * formatters read the stored date and time formats on every call, so a setter's change applies to
 * the next call. The public static fields are mutable state that any caller can read or change.
 */
package com.jt.nfc.app.DCConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.pelnerel.transporter.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CommonMethods {
	/**
	 * Every getter and setter opens the preference file under this one name with mode 0, so all
	 * keys below live in the same file.
	 */
	static final String PREF_FILE_NAME = "Temprature Logger";
	private static final String FileLocation_KEY = "fileLocation";
	public static String deviceID = "";
	public static boolean isTagRead = false;
	public static boolean isAlreadyAlarmsRead = false;
	public static boolean isTagReadForGraph = false;
	public static boolean isTagReadForListView = false;
	static final String LOCALE_KEY = "Locale";
	static final String TIME_FORMAT_KEY = "Time_Format";
	static final String DATE_FORMAT_KEY = "DATE_Format";
	static final String TIME_ZONE_KEY = "Time_Zone";
	
	static final String ENGINEERING_UNIT_KEY = "Engineering_Unit";
	private static final String DISPLAYRATE_KEY = "Display_Rate";
	private static final String WAKELOCK_KEY = "Wake_Lock";
	public static byte[] Tag_Rough_Data;
	public static byte[] TAG_COMPARE_DATA;

	public static DecimalFormat df = new DecimalFormat("###.##");
	/**
	 * This method is to get the default file location where you are saving
	 * file.
	 */
	public static String getDefaultFileLocation(Context mContext) {

		SharedPreferences toolModePreferences = mContext
				.getSharedPreferences(PREF_FILE_NAME, 0);
		// With no stored location, the default is the external storage directory, turned into a
		// String by appending an empty string.
		String defaultFileLocation = toolModePreferences.getString(
				FileLocation_KEY,
				Environment.getExternalStorageDirectory() + "");

		return defaultFileLocation;
	}
	
	/**
	 * This method is to Set the default file location where you are saving
	 * file.
	 */
	public static void setDefaultFileLocation(Context mContext, String defaultLocation) {
		
		SharedPreferences sPrefs = mContext.getSharedPreferences(
				PREF_FILE_NAME, 0);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putString(FileLocation_KEY, defaultLocation);
		// commit writes the change synchronously before returning, so a getter called right after
		// sees the new value.
		editor.commit();
	}
	
	public static String GetLocale(Context mContext)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		String strLocale = sPrefs.getString(LOCALE_KEY, "en_US");
		return strLocale;
	}
	public static void SetLocale(Context mContext, String strLang)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(
				PREF_FILE_NAME, 0);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putString(LOCALE_KEY, strLang);
		editor.commit(); 
	}

	public static String GetTimeFormat(Context mContext)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		String strFormat = sPrefs.getString(TIME_FORMAT_KEY, "12-Hours");
		return strFormat;
	}
	public static void SetTimeFormat(Context mContext, String strFormat)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(
				PREF_FILE_NAME, 0);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putString(TIME_FORMAT_KEY, strFormat);
		editor.commit();
	}
	
	public static String GetDateFormat(Context mContext)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		String strFormat = sPrefs.getString(DATE_FORMAT_KEY, "MM/dd/yy");
		return strFormat;
	}
	
	public static void SetDateFormat(Context mContext, String strFormat)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(
				PREF_FILE_NAME, 0);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putString(DATE_FORMAT_KEY, strFormat);
		editor.commit();
	}
	
	public static void setTimeUnit(Context mContext, String strFormat)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putString(TIME_ZONE_KEY, strFormat);
		editor.commit();
	}
	public static String getTimeUnit(Context mContext)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		// The stored string is passed to TimeZone.getTimeZone in ToSpecificGMT, and an ID it
		// cannot parse gives GMT there.
		String strFormat = sPrefs.getString(TIME_ZONE_KEY, "GMT-5:00");
		return strFormat;
	}
	
	public static void setEngineeringUnit(Context mContext, String engUnit)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putString(ENGINEERING_UNIT_KEY, engUnit);
		editor.commit();
	}
	
	public static String getEngineeringUnit(Context mContext)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		String engUnit = sPrefs.getString(ENGINEERING_UNIT_KEY, "F");
		return engUnit;
	}
	
	public static void setisWakeLocked(Context mContext, boolean enable)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putBoolean(WAKELOCK_KEY, enable);
		editor.commit();
	}
	
	public static int getDisplayRate(Context mContext)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		// The display rate defaults to 0 until setDisplayRate has stored a value.
		int enable = sPrefs.getInt(DISPLAYRATE_KEY, 0);
		return enable;
	}
	
	public static void setDisplayRate(Context mContext , int rate)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putInt(DISPLAYRATE_KEY, rate);
		editor.commit();
	}
	
	public static boolean getisWakeLocked(Context mContext)
	{
		SharedPreferences sPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		boolean enable = sPrefs.getBoolean(WAKELOCK_KEY, false);
		return enable;
	}
	
	// Temperature Converter
	public static float celciusToFarehnheit(float temperature) {
		// The result is rounded to a whole degree before being returned as a float, e.g. 37.0 °C
		// gives 98.6, stored as 99.
		int Farehnheit = Math.round(temperature * 1.8f + 32.0f);
		return Farehnheit;
	}

	public static float FarehnheitToCelcius(float temperature) {
		// This is the unrounded inverse of the formula above, e.g. 212 °F gives (212 - 32) / 1.8 =
		// 100.
		float temp = (temperature - 32.0f) / 1.8f;
		DecimalFormat df = new DecimalFormat("###.####");
		double TempCelcius = Double.parseDouble(df.format(temp));
		return temp;
	}
	
	public static String ToSpecificGMT(Date date, Context mContext) {

		String strTimeFormat = GetTimeFormat(mContext);
		String strDateFormat = GetDateFormat(mContext);

		SimpleDateFormat formatter;
		// Any stored time format containing "24" selects the 24-hour clock. The default "12-Hours"
		// does not, so it gets hh:mm:ss with an AM/PM marker.
		if(strTimeFormat.contains("24")){
			formatter = new SimpleDateFormat(strDateFormat + " HH:mm:ss");
		}else{
			formatter = new SimpleDateFormat(strDateFormat + " hh:mm:ss a");
		}
		// The zone comes from getTimeUnit, which is what separates this method from
		// toSimpleDateFormate.
		formatter.setTimeZone(TimeZone.getTimeZone(getTimeUnit(mContext)));

		return formatter.format(date);
	}
	
	public static String elapsedTime(Date startDate, Date endDate, Context mContext){
	
		 // Worked example: a diff of 93,784,000 ms gives minutes 1563 % 60 = 3, hours 26 % 24 = 2
		 // and days 1, so hours become 24 + 2 = 26 and the result is " 26 H:3 Min".
		 long diff = endDate.getTime() - startDate.getTime();
		 long diffSeconds = diff / 1000 % 60;
	     long diffMinutes = diff / (60 * 1000) % 60;
	     long diffHours = diff / (60 * 60 * 1000) % 24;
	     long diffDays = diff / (24 * 60 * 60 * 1000);
	     diffHours = (int) (diffDays * 24 + diffHours);
	     
	     // Hours below 10 get a leading zero and no inner spaces, e.g. " 05H:7Min". Minutes are
	     // never zero-padded.
	     if(diffHours < 10)
	    	return " 0"+diffHours+"H:"+diffMinutes+"Min";
	     else
	    	return " "+diffHours+" H:"+diffMinutes+" Min";
	}
	
	/**
	 * This builds the same pattern as ToSpecificGMT but sets no time zone, so the JVM default zone
	 * applies.
	 */
	public static String toSimpleDateFormate(Date date, Context mContext) {

		String strTimeFormat = GetTimeFormat(mContext);
		String strDateFormat = GetDateFormat(mContext);

		SimpleDateFormat formatter;
		if(strTimeFormat.contains("24")){
			formatter = new SimpleDateFormat(strDateFormat + " HH:mm:ss");
		}else{
			formatter = new SimpleDateFormat(strDateFormat + " hh:mm:ss a");
		}

		return formatter.format(date);
	}
	
	public static int GetGmtSelectedIndex(String GMVTextVal, Context mContext) {

		// The match against the R.array.time entries ignores case. When nothing matches, the
		// method returns 0, the same as a match on the first entry.
		String[] arry = mContext.getResources().getStringArray(R.array.time);
		for (int i = 0; i < arry.length; i++) {
			if (arry[i].equalsIgnoreCase(GMVTextVal)) {
				return i;
			}
		}
		return 0;
	}
	
	public static String[] getMinMaxAxisArray(String EngineeringUnit, boolean isCelcius)
	{
		// The method makes 27 labels in steps of 5 from -20 to 110 (-20 + 26 * 5). When isCelcius
		// is false, each value goes through celciusToFarehnheit, so the range becomes -4 to 230.
		// EngineeringUnit is appended after a degree sign.
		String[] strMinMaxArray = new String[27] ;
		int initialDegree = -20 ;
		for(int i = 0 ; i <= 26 ; i++)
		{
			strMinMaxArray[i] = (isCelcius?String.valueOf(initialDegree):String.valueOf((int)celciusToFarehnheit(initialDegree))) + " " + (char) 0x00B0 + EngineeringUnit ;
			initialDegree = initialDegree+5 ;
		}
		
		return strMinMaxArray;
	}
	
	public static String[] getMinMaxAxisArrayCelcius(String EngineeringUnit, boolean isDefault)
	{
		String[] strMinMaxArray = null;
		
		// The default set has 22 labels from -20 to 85 (-20 + 21 * 5). The other set has 39 labels
		// from -5 to 185 (-5 + 38 * 5). No unit conversion is applied in either case.
		if(isDefault){
			strMinMaxArray = new String[22] ;
			int initialDegree = -20 ;
			for(int i = 0 ; i <= 21 ; i++)
			{
				strMinMaxArray[i] = String.valueOf(initialDegree) + " " + (char) 0x00B0 + EngineeringUnit ;
				initialDegree = initialDegree+5 ;
			}
		}else {
			strMinMaxArray = new String[39] ;
			int initialDegree = -5 ;
			for(int i = 0 ; i <= 38 ; i++)
			{
				strMinMaxArray[i] = String.valueOf(initialDegree) + " " + (char) 0x00B0 + EngineeringUnit ;
				initialDegree = initialDegree+5 ;
			}
		}
		return strMinMaxArray;
	}
	
	public static String[] getHumidityValues()
	{
		// The method makes 21 labels in steps of 5 from 0 to 100, each followed by "%RH".
		String[] strMinMaxArray = new String[21] ;
		
		int initialDegree = 0 ;
		for(int i = 0 ; i <= 20 ; i++)
		{
			strMinMaxArray[i] = String.valueOf(initialDegree) + " " + "%RH" ;
			initialDegree = initialDegree+5 ;
		}
		
		return strMinMaxArray;
	}
	
	public static String[] getXScaleArray(int recordsSize)
	{
		// Worked example: with 100 records the halvings give 50, 25, 12 and 6, each raising size,
		// to 5. The next halving gives 3 and stops the loop. Any count of 11 or less, including
		// zero, stops at the first halving and leaves size at 1.
		int size = 1 ; 
		int index = 2 ;
		// Halve the record count until it is small; one more scale step (max 5) per halving
		while(true)
		{
			recordsSize = recordsSize/2 ;
			if(recordsSize <= 5)
			{
				break ;
			}
			if(size < 5)
			{
				size++ ;
			}
		}
		
		String[] strScaleArray = new String[size] ;
		
		for(int i = 0 ; i < size ; i++)
		{
			// The first two labels are X 1 and X 2. From the third on, index doubles from 2,
			// giving X 4, X 8 and X 16 at most.
			if(i != 0 && i != 1)
			{
				index = index * 2;
				strScaleArray[i] = "X" + " " + index ;
			}
			else
			{
				strScaleArray[i] = "X" + " " + (i+1) ;
			}
		}
		
		return strScaleArray;
	}
}
