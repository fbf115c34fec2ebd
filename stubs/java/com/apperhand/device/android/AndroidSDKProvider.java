/*
 * Stand-in for an ad SDK's entry point (an ad service is not rebuilt here): Main calls initSDK
 * at start, and this does nothing.
 */
package com.apperhand.device.android;

import android.content.Context;

public final class AndroidSDKProvider
{
  public static void initSDK(Context context)
  {
  }
}
