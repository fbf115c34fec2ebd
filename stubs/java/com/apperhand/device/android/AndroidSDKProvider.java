/*
 * Stand-in for an ad SDK's entry point (an ad service is not rebuilt here): Main calls a(Activity)
 * at start, and this does nothing.
 */
package com.apperhand.device.android;

import android.app.Activity;

public final class AndroidSDKProvider
{
  public static void a(Activity activity)
  {
  }
}
