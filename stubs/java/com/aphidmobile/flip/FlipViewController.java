/*
 * Stand-in for the flip-animation view, which draws with OpenGL and is not served by any registry.
 * It shows the adapter's pages one at a time, without the animation: a horizontal fling to the
 * left goes to the next page, to the right to the previous one. The page it leaves is the
 * adapter's convertView for the next.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout
{
  private Adapter adapter;
  private int page;
  private final GestureDetector flingDetector;

  public FlipViewController(Context context) {
    super(context);
    flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY)
      {
        return Math.abs(velocityX) > Math.abs(velocityY) && showPage(velocityX < 0 ? page + 1 : page - 1);
      }
    });
  }

  // Bitmap format of the animation's textures: nothing to draw here.
  public void setAnimationBitmapFormat(Bitmap.Config config)
  {
  }

  public void setAdapter(Adapter adapter)
  {
    this.adapter = adapter;
    showPage(0);
  }

  // Resume and pause of the OpenGL surface: nothing to do here.
  public void onResume()
  {
  }

  public void onPause()
  {
  }

  private boolean showPage(int index)
  {
    if(index < 0 || index >= adapter.getCount())
    {
      return false;
    }
    page = index;
    // The page it leaves is handed back to the adapter as the view to reuse, as list views do.
    View left = getChildCount() > 0 ? getChildAt(0) : null;
    removeAllViews();
    addView(adapter.getView(index, left, this));
    return true;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // A fling that turned the page must not click what was under the finger.
    if(flingDetector.onTouchEvent(event))
    {
      event.setAction(MotionEvent.ACTION_CANCEL);
    }
    super.dispatchTouchEvent(event);
    // The whole gesture comes here, wherever it starts on the page.
    return true;
  }
}
