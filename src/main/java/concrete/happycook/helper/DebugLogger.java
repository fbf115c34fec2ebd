package concrete.happycook.helper;

/**
 * Dùng để xác định trạng thái của các Activity, Thread
 * 
 */
public final class DebugLogger
{
  // Bật/tắt ghi log
  private static boolean enabled = true;

  // Được gọi khi bắt đầu một tiến trình, thread
  public static void logStart(Class<?> _class)
  {
    if(enabled)
    {
      _class.toString();
    }
  }

  // Được gọi khi kết thúc một tiến trình, thread
  public static void logStop(Class<?> _class)
  {
    if(enabled)
    {
      _class.toString();
    }
  }

  // Được gọi để ghi log tức thời
  public static void logEvent(Class<?> _class)
  {
    if(enabled)
    {
      _class.toString();
    }
  }
}
