/*
 * Sets up the Universal Image Loader singleton and uses it to show remote images in buttons while
 * a progress spinner runs. The constructor builds a configuration with a 2 MB LRU memory cache,
 * hash-code disk file names and first-in-first-out task order, then initializes the shared loader.
 * loadImage starts an asynchronous display, and its listener shows the spinner when loading starts
 * and hides it when loading completes, fails or is cancelled.
 */
package concrete.happycook.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Có nhiệm vụ tải và hiển thị ảnh lên giao diện của ứng dụng
 * 
 */
public final class ImageLoaderHelper
{
  public DisplayImageOptions      displayOptions;
  public ImageLoaderConfiguration loaderConfig;
  public ImageLoader              imageLoader;
  public Context                 context;

  public ImageLoaderHelper(Context context) {

    imageLoader = ImageLoader.getInstance();
    this.context = context;
    // Default options, passed on each loadImage call, so they are used in place of the
    // defaultDisplayImageOptions set in the configuration below.
    displayOptions = new DisplayImageOptions.Builder().build();

    // 2 * 1024 * 1024 = 2,097,152, the memory cache limit in bytes.
    loaderConfig = new ImageLoaderConfiguration.Builder(context)
        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
        .imageDecoder(new BaseImageDecoder(false))
        .tasksProcessingOrder(QueueProcessingType.FIFO)
        .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();

    // ImageLoader is one instance per process, and once it is initialized the library ignores a
    // later init with a new configuration, so the first helper's settings stay in effect.
    imageLoader.init(loaderConfig);
  }

  // Tải ảnh
  public final void loadImage(final ProgressBar spinner, ImageButton foodImage,
      String foodImageUrl)
  {
    imageLoader.displayImage(foodImageUrl, foodImage, displayOptions,
        new SimpleImageLoadingListener()
        {

          @Override
          public void onLoadingCancelled(String imageUri, View view)
          {
            // Completion, failure and cancellation each hide the spinner, so it does not stay
            // visible after a load ends.
            spinner.setVisibility(View.GONE);
          }

          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
          {
            spinner.setVisibility(View.GONE);

          }

          @Override
          public void onLoadingFailed(String imageUri, View view, FailReason failReason)
          {
            spinner.setVisibility(View.GONE);

          }

          @Override
          public void onLoadingStarted(String imageUri, View view)
          {
            spinner.setVisibility(View.VISIBLE);

          }
        });
  }
}
