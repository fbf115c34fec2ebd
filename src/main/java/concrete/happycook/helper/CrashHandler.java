package concrete.happycook.helper;

import android.content.Context;
import android.content.Intent;

import concrete.happycook.Main;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Lớp này giúp khôi phục lại sau khi ứng dụng bị đổ vỡ đột ngột
 * 
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
  private final Context context;

  public CrashHandler(Context context) {
    this.context = context;
  }

  // Nếu ứng dụng bị ngừng đột ngột thì khởi động lại ứng dụng với main activity
  @Override
  public final void uncaughtException(Thread t, Throwable e)
  {
    StringWriter stack = new StringWriter();
    e.printStackTrace(new PrintWriter(stack));

    System.err.println(stack);

    Intent intent = new Intent(context, Main.class);
    context.startActivity(intent);

    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(10);
  }
}
