package concrete.happycook.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import concrete.happycook.FoodCategory;
import concrete.happycook.helper.DebugLogger;

/**
 * ScrollView này giúp bộ tải phân trang biết thời điểm tải thêm dữ liệu. Xác
 * định xem người dùng đã kéo đến cuối trang hay chưa. Nếu đã đến cuối cùng thì
 * sẽ tải thêm, kích hoạt hàm loadFoodPage() để tải một trang mới
 * 
 */
public class MyScrollView extends ScrollView
{
  /**
   * Cờ kích hoạt chế độ tải trang mới
   */
  public boolean          loadMoreEnabled = false;

  /**
   * Danh mục món ăn cần tải thêm dữ liệu
   */
  public FoodCategory     foodCategory;

  public MyScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    // Xác định xem thời điểm nào người dùng kéo đến cuối trang
    if(loadMoreEnabled)
    {
      View lastChild = getChildAt(-1 + getChildCount());
      int bottom = lastChild.getBottom();
      int height = getHeight();
      int scrollY = getScrollY();
      int distanceToBottom = bottom - (scrollY + height);
      if(distanceToBottom <= 5)
      {
        // Tắt cờ để không tải lặp lại
        loadMoreEnabled = false;
        foodCategory.loadFoodPage();
        DebugLogger.logEvent(getClass());
      }
    }
    super.onScrollChanged(l, t, oldl, oldt);

  }
}
