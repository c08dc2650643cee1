/*
 * Builds invisible spacer views for layouts, sized from DisplaySettings.MyScale. The text
 * constructors fill the parent's width and take their height from a transparent "BUFFER" line at a
 * scaled text size. The boolean constructors set a fixed scaled width or height in pixels instead.
 * MyScale stays 0 until Identifier's constructor has run, so spacers made earlier come out at zero
 * size.
 */
package com.jaldalio.drivingExam.util;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

public class Buffer extends TextView
{
    public Buffer(Context context)
  {
    super(context);
    // The text is never visible; it is there only so the view's wrap_content height follows the
    // chosen text size.
    setText("BUFFER");
    setTextSize(11 * DisplaySettings.MyScale);
    setTextColor(android.graphics.Color.TRANSPARENT);
    setLayoutParams(new LayoutParams
        (android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public Buffer(Context context, int nPixel)
  {
    super(context);
    setText("BUFFER");
    setTextSize(nPixel * DisplaySettings.MyScale);
    setTextColor(android.graphics.Color.TRANSPARENT);
    setLayoutParams(new LayoutParams
        (android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public Buffer(Context context, int nPixel, int nColor)
  {
    super(context);
    setText("BUFFER");
    setTextSize(nPixel * DisplaySettings.MyScale);
    setTextColor(android.graphics.Color.TRANSPARENT);
    setBackgroundColor(nColor);
    setLayoutParams(new LayoutParams
        (android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public Buffer(Context context, int nPixel, boolean isHorizontal)
  {
    super(context);
    if (isHorizontal)
      setLayoutParams(new LayoutParams((int) (nPixel * DisplaySettings.MyScale), LayoutParams.MATCH_PARENT));
    else
      setLayoutParams(new LayoutParams(1, (int) (nPixel * DisplaySettings.MyScale)));
  }

  public Buffer(Context context, int nPixel, boolean isHorizontal, int nColor)
  {
    super(context);
    if (isHorizontal)
    {
      setLayoutParams(new LayoutParams
          ((int) (nPixel * DisplaySettings.MyScale), LayoutParams.MATCH_PARENT));
      setBackgroundColor(nColor);
    }
    else
    {
      setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (nPixel * DisplaySettings.MyScale)));
      setBackgroundColor(nColor);
    }
  }
}
