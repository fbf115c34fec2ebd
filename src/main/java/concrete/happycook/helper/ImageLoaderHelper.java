package concrete.happycook.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.a.a.b.a.g;
import com.a.a.b.b_2;
import com.a.a.b.e;

/**
 * Có nhiệm vụ tải và hiển thị ảnh lên giao diện của ứng dụng
 * 
 */
public final class ImageLoaderHelper
{
  public b_2         displayOptions;
  public e        loaderConfig;
  public com.a.a.b.d imageLoader;
  public Context                 context;

  public ImageLoaderHelper(Context context) {

    imageLoader = com.a.a.b.d.a();
    this.context = context;
    displayOptions = new b_2.a_2().c().a()
        .b().d();

    loaderConfig = new e.a_2(context).a()
        .a(Bitmap.CompressFormat.JPEG).b().c().d().e()
        .a(new com.a.a.a.b.a.b(2 * 1024 * 1024))
        .a(new com.a.a.a.a.b.b()).a(new com.a.a.b.c.b((byte) 0)).a(g.FIFO)
        .a(b_2.j()).f().g();

    imageLoader.a(loaderConfig);
  }

  // Tải ảnh
  public final void loadImage(final ProgressBar spinner, ImageButton foodImage,
      String foodImageUrl)
  {
    imageLoader.a(foodImageUrl, foodImage, displayOptions,
        new com.a.a.b.a.c()
        {

          @Override
          public void d()
          {
            spinner.setVisibility(View.GONE);
          }

          @Override
          public void c()
          {
            spinner.setVisibility(View.GONE);

          }

          @Override
          public void b()
          {
            spinner.setVisibility(View.GONE);

          }

          @Override
          public void a()
          {
            spinner.setVisibility(View.VISIBLE);

          }
        });
  }
}
