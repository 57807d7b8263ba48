package com.belriren.popular;

/**
 * The background file that CheckBg() loads.
 */
public class MyRingInfo
{

	/**
	 * Static, so one value is shared by every engine and listener in the process.
	 */
	public static String	index;
}
