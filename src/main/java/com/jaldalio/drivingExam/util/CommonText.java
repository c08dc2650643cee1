/*
 * Holds shared separator strings: an equals sign, a space and a newline.
 */
package com.jaldalio.drivingExam.util;

public class CommonText
{
	public static String EQUALS		= "=";
	public static String SPACE		= " ";
	public static String CRLF		= "\n";
}
