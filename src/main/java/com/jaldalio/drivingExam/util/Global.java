/*
 * Holds app-wide static state and small UI helpers. context must be assigned before the asset,
 * resource and toast helpers are called, and mainActivity before showHint, since each reads these
 * fields directly.
 */
package com.jaldalio.drivingExam.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.ui.MainMenuListActivity;

import java.io.InputStream;



public class Global
{
	public static Identifier MyID 			= null;
	public static Context context 			= null;
	public static MainMenuListActivity mainActivity 	= null;
	public static int pageIndex 			= -1;

	
  private static Typeface DEFAULT_FONT = null;
  private static long[] __sizes = null;
  
  
 
  /**
   * Returns null instead of throwing when the asset cannot be opened; a returned stream belongs to
   * the caller, who must close it.
   */
  public static InputStream LoadAssetFile(String filename)
  {
    InputStream ins = null;
    try
    {
      ins = Global.context.getAssets().open(filename);
    } catch (Exception e)
    {
    }

    return ins;
  }
  
  
/**
 * Backslashes are first turned into slashes, so "dir\sub/a.txt" gives "a.txt"; a path with no
 * separator is returned whole because lastIndexOf gives -1.
 */
public static String extractFileName(String path)
  {
    String fname;
        
    fname = path.replaceAll("\\\\", "/");
    fname = fname.substring(fname.lastIndexOf("/")+1);
    
    return fname;
  }
  
  public static long[] getFileSizes()
  {
  	return __sizes;
  }

  
  public static Typeface getFontName()
  {
  	if (DEFAULT_FONT != null)
  		return DEFAULT_FONT;
  	return DEFAULT_FONT;
  }
  
  public static String getStringFromResource(int id)
  {
    return Global.context.getResources().getText(id).toString();
  }
  
  public static void showHint(String msg)
  {
  	// The dialog is built on the activity, and the message sits in a ScrollView so long text can
  	// scroll; the OK button has no listener and only closes the dialog.
  	AlertDialog.Builder ad = new AlertDialog.Builder(Global.mainActivity);
	ScrollView sv = new ScrollView(Global.context);
	TextView tv = new TextView(Global.mainActivity);	
	
	ad.setTitle("Hint");
	tv.setText(msg);
	sv.addView(tv);
	ad.setView(sv).setPositiveButton(R.string.ok, null).show();
  }
  
  public static void showToast(String message, int nGravity)
  {
  	Toast toast = Toast.makeText(Global.context, message,
  			Toast.LENGTH_LONG);
  	                        
      toast.setGravity(nGravity, 0, 0);
      toast.show();
  }
  
  public static void showToast(String message)
  {
  	Toast toast = Toast.makeText(Global.context, message,
  				Toast.LENGTH_LONG);
  	                        
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
  }
  
}
