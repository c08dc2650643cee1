/*
 * Collects device information into static fields when it is constructed: it reads the default
 * display's metrics into DisplaySettings and records the Android release, the app version and the
 * device name. Because the fields are static, each new instance overwrites these values for the
 * whole app.
 */
package com.jaldalio.drivingExam.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jaldalio.drivingExam.R;

public class Identifier
{
    public static String MyDeviceID         = null;
    public static String MyAndroidVersion   = null;
    public static String MyAppVersion       = null;
    public static String MyDisplay          = null;
    public static String MyConnectionType   = null;
    public static String MyDeviceName       = null;
    
    public Identifier(Context oCon)
    {

        Display oDisp = ((WindowManager) oCon.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics oMetrics = new DisplayMetrics();
        
        oDisp.getMetrics(oMetrics);
          
        // density is the factor Buffer multiplies by; until this line runs, MyScale is 0.
        DisplaySettings.MyScale = oMetrics.density;
        DisplaySettings.MyScreenWidth = oMetrics.widthPixels;
        DisplaySettings.MyScreenHeight = oMetrics.heightPixels;
        MyAndroidVersion = GetAndroidVersion(oCon);
        MyAppVersion = GetAppVersion(oCon);
        MyDeviceName = Build.DEVICE;
    }
    
    public static String GetAndroidVersion(Context ctx)
    {
    	String version;
    	StringBuffer builder;
    	
    	builder = new StringBuffer();
    	// Appending ".0" guarantees at least two parts, so "9" gives "9.0" and "4.4.2" gives
    	// "4.4".
    	String[] release = (Build.VERSION.RELEASE + ".0").split("\\.");
    	builder.append(release[0] + ".").append(release[1]).toString();

    	version = builder.toString();
    	
    	return version;
    }
    
    public static String GetAppVersion(Context ctx)
    {
    	String version;
    	StringBuffer builder;
    	
    	// Stays empty if the name or package lookup throws; otherwise the result is the app name,
    	// a space and the versionName.
    	version = "";
    	
    	try 
    	{
        	builder = new StringBuffer();
     		builder.append(ctx.getText(R.string.app_name).toString() + " ");
			version = builder.append(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0).versionName).toString();
		} catch (Exception e) {
		}

    	
    	return version;
    }


    
}
