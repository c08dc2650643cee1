/*
 * Holds screen density and pixel size, filled in by Identifier's constructor.
 */
package com.jaldalio.drivingExam.util;


public class DisplaySettings
{
	public static float MyScale;
    public static int 	MyScreenWidth;
    public static int 	MyScreenHeight;
}
