/*
 * Static helpers for byte and text I/O, font measuring and word wrapping. The load methods read a
 * stream in small chunks into a ByteArrayOutputStream and return its bytes, and the save methods
 * write a whole array to app-private or external storage. wrap and wrapToString measure words with
 * a Paint and rebuild the text with line breaks, using splitString to split both lines and words.
 */
package com.jaldalio.drivingExam.util;

import android.content.Context;
import android.graphics.Paint;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class HandyxTools
{


    private static final int IO_BUFFER_SIZE = 4 * 1024;

    /**
     * Accepts null and swallows any close error, so cleanup code can call it without checks.
     */
    public static void close(Closeable stream)
    {
        try
        {
            if (stream != null)
            {
                stream.close();
            }
        } catch (Exception e)
        {
        }
    }

    public static void copy(InputStream in, ByteArrayOutputStream out) throws IOException
    {
        copy(in, out, 0);
    }

    public static void copy(InputStream in, ByteArrayOutputStream out, int BufferSize) throws IOException
    {
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int read;
        // Reads until end of stream, appending each chunk; the stream is left open for the caller.
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

	public static int fontBaseline(Paint paint) 
	{
		// ascent is negative in Android font metrics, so its absolute value is the distance from
		// the top of the text to the baseline.
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return Math.abs(metrics.ascent);
	}

	public static int fontHeight(Paint paint) 
	{
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// The height is descent plus the magnitude of ascent, without the extra leading between
		// lines.
		int height = metrics.descent;
		height += Math.abs(metrics.ascent);
		return height;
	}

    public static String[] getExternalStorageFileList(String path_folder)
    {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED))
        {
            File root = Environment.getExternalStorageDirectory();

            File fp = new File(root, path_folder);

            // list returns null if the folder does not exist or is not a directory.
            String[] pathList = fp.list();

            return pathList;
        } else
        {
            return null;
        }
    }

    public static String getVersionNumber(Context context)
    {
        String versionName;
        try
        {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e)
        {
            // Any failure, including an unknown package name, gives "?" instead of an exception.
            versionName = "?";
        }
        return versionName;
    }
	
    public static byte[] loadByteArrayFromExternalFile(String path_file) throws FileNotFoundException, IOException
    {
        byte [] rawBytes;
        String state;
        try
        {
            FileInputStream fis;
            ByteArrayOutputStream baos;
            byte[] temp_buff = new byte[128];
                    
            rawBytes = null;
              
            state = Environment.getExternalStorageState();

            // Read-only storage is accepted because this method only reads; in any other state it
            // returns null.
            if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
            {
                File root = Environment.getExternalStorageDirectory();
                File fp = new File(root, path_file);
                    
                fis = new FileInputStream(fp);
                baos = new ByteArrayOutputStream();
                int size;
                    
                while (true)
                {
                    size = fis.read(temp_buff);
                    if (size > -1)
                        baos.write(temp_buff, 0, size);
                    else
                        break;
                }
                fis.close();
                rawBytes = baos.toByteArray();
                return rawBytes;
            }
            return null;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
    }
    
	public static final byte[] loadByteArrayFromFile(Context context,
			String filename) throws FileNotFoundException, IOException
			{
		try {
			FileInputStream fis;
			ByteArrayOutputStream baos;
			byte[] temp_buff = new byte[128];

			// openFileInput reads from the app's private files directory, so filename must be a
			// plain name without path separators.
			fis = context.openFileInput(filename);
			baos = new ByteArrayOutputStream();
			int size;

			while(true){
				size = fis.read(temp_buff);
				if(size > -1){
					baos.write(temp_buff, 0, size);
				}else{
					break;
				}
			}
			fis.close();
			return baos.toByteArray();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
			}

	public static final byte[] loadByteArrayFromFile(FileInputStream fis) throws FileNotFoundException, IOException
	{
		byte [] rawBytes;

		rawBytes = null;
		byte[] temp_buff = new byte[128];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int size;
		while (true) {

			size = fis.read(temp_buff);
			if (size == -1)
				break;

			baos.write(temp_buff, 0, size);
			// The array is rebuilt after each chunk, so an empty stream leaves rawBytes null
			// rather than an empty array; the stream is closed either way.
			rawBytes = baos.toByteArray();
		}
		close(fis);
		return rawBytes;
	}
	
    
    public static String loadText(Context iCon, String textPath)
    {
        InputStream in;
    	
        try
        {
        	
            in = iCon.getAssets().open(textPath);
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        
	        byte[] buffer = new byte[1024];
	        int readBytes = 0;
            // Reading stops on a non-positive count, and toString decodes the bytes with the
            // platform default charset.
            while ((readBytes = in.read(buffer)) > 0) 
            {
                out.write(buffer, 0, readBytes);
            }

            in.close();
            return out.toString();

        } catch (Exception e) {
        	 
        }
       
        // Null means the asset could not be opened or read.
        return null;
    }
	
	public static int oldfontBaseline(Paint paint) 
	{
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return Math.abs(metrics.ascent);
	}

	public static int oldfontHeight(Paint paint) 
	{
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return Math.abs(metrics.ascent) + metrics.descent;
	}
	
    public static String oldloadText(Context iCon, String textPath)
    {
        InputStream in;
    	
        try
        {
            in = iCon.getAssets().open(textPath);
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        
	        byte[] buffer = new byte[1024];
	        int readBytes = 0;
            while ((readBytes = in.read(buffer)) > 0) 
            {
                out.write(buffer, 0, readBytes);
            }

            in.close();
            return out.toString();

        } catch (Exception e) {
        }
        return null;
    }
    
    public static int random(int end)
    {
    	    	
	    // Returns a value from 0 up to end - 1 for a positive end, e.g. random(4) gives 0, 1, 2 or
	    // 3.
	    return (int) (java.lang.Math.random() * end);
    }
	
    public static void saveByteArrayToExternalFile(String path_file, byte[] rawBytes) throws FileNotFoundException, IOException
    {
        String state;
       
        try
        {
            state = Environment.getExternalStorageState();

            // Unlike loading, saving needs fully writable storage; in any other state nothing is
            // written and no error is raised.
            if (state.equals(Environment.MEDIA_MOUNTED))
            {
                File root = Environment.getExternalStorageDirectory();
                File fp = new File(root, path_file);
                    
                FileOutputStream fos = new FileOutputStream(fp);
                fos.write(rawBytes);
                fos.close();
            }
        } 
        catch (FileNotFoundException e) 
        {
            throw e;
        } 
        catch (IOException e) 
        {
            throw e;
        }
        catch (NullPointerException e)
        {
            throw e;
        }
    }
    
	public static final void saveByteArrayToFile(Context context, String filename, byte[] rawBytes) throws FileNotFoundException, IOException
	{
		// Defaults to MODE_PRIVATE, which replaces any existing file of that name.
		saveByteArrayToFile(context, filename, rawBytes, Context.MODE_PRIVATE);
	}
	
	public static final void saveByteArrayToFile(Context context, String filename, byte[] rawBytes, int MODE) throws FileNotFoundException, IOException
	{
		try 
		{
	        // A null array writes nothing, so no file is created or truncated.
	        if(rawBytes!=null)
	        {
				FileOutputStream fos = context.openFileOutput(filename, MODE);
				fos.write(rawBytes);
				fos.close();
	        }
		} 
		catch (FileNotFoundException e) 
		{
			throw e;
		} 
		catch (IOException e) 
		{
			throw e;
		}
        catch (NullPointerException e)
        {
            throw e;
        }
	}

	public static Vector<String> splitString(String delimiter, String str)
	{
		Vector<String> v = new Vector<String>();
		int dl_len = delimiter.length();
		int str_len = str.trim().length();

		// str_len starts as the trimmed length and drops by one for each delimiter found, so empty
		// or whitespace-only input returns an empty vector. With ",", "a,,b" gives "a", "", "b",
		// while "a," gives only "a" because an empty remainder is not added.
		while (str_len != 0)
		{
			int offset = str.indexOf(delimiter);
			if (offset >= 0)
			{
				v.addElement(str.substring(0, offset));
				str = str.substring(offset + dl_len, str.length());
				str_len--;
			} else
			{
				if (str.length() > 0)
					v.addElement(str);
				break;
			}
		}
		return v;
	}

	public static byte[] toBytes(InputStream inputStream)
	{
		byte[] rawBytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			// On an IOException the bytes are dropped and null is returned; the stream is closed
			// in both cases.
			copy(inputStream, baos);
			rawBytes = baos.toByteArray();
		}catch(IOException e){
		}
		close(inputStream);
		
		return rawBytes;
	}

	public static Vector<String> wrap(String text, Paint paint, int width)
	{
		// wrapToString ends each line with "\n", and splitString skips the empty remainder after
		// the last one, so "ab\ncd\n" gives just "ab" and "cd".
		return splitString("\n", wrapToString(text, paint, width));
	}

	public static String wrapToString(String text, Paint paint, int width)
	{
		int textWidth = 0;
		StringBuffer wrapped = new StringBuffer("");
		Vector<String> linesInText = splitString("\n", text);
		int totalLines = linesInText.size();
		int spaceWidth = (int) paint.measureText(" ");

		for (int i = 0; i < totalLines; i++)
		{
			// Each source line is trimmed and then split on single spaces.
			String line = linesInText.elementAt(i).trim();

			Vector<String> wordsInLine = splitString(" ", line);
			int totalwords = wordsInLine.size();
			for (int j = 0; j < totalwords; j++)
			{
				String word = wordsInLine.elementAt(j);
				int ww = (int) paint.measureText(word);
				// The pending space counts even before the first word of a line. With width 100, a
				// 5-pixel space and 40-pixel words, the first word fits (45 < 100), the second
				// brings the width to 85, and the third would reach 130, so it starts a new line
				// with textWidth 40.
				if (textWidth + spaceWidth + ww >= width)
				{
					wrapped.append('\n');
					wrapped.append(word);
					textWidth = ww;
				} else
				{
					if (textWidth > 0)
					{
						wrapped.append(' ');
						textWidth += spaceWidth;
					}
					wrapped.append(word);
					textWidth += ww;
				}
			}

			// Every source line ends its wrapped output with a newline and resets the running
			// width.
			wrapped.append("\n");
			textWidth = 0;

		}

		return wrapped.toString();
	}

	public static void write(File tmpFile, byte[] buffer)
	{
		{
			try
			{
				// Creates the file if it is missing, then overwrites its contents; every error is
				// ignored, so the caller gets no sign of a failed write.
				if (!tmpFile.exists())
				{
					try
					{
						tmpFile.createNewFile();
					} catch (Exception ioe)
					{
					}
				}
				FileOutputStream f;
				f = new FileOutputStream(tmpFile);
				f.write(buffer);
				f.close();
			} catch (Exception e)
			{
			}
		}
	}

}
