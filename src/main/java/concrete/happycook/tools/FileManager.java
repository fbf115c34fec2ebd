package concrete.happycook.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Có nhiệm vụ tạo thư mục cho ứng dụng và hỗ trợ lưu trữ ảnh vào Cache
 * 
 */
public final class FileManager
{
  // Tên thư mục dữ liệu ".data/.data/nauanngon"
  public char[] dataFolderPath    = { '.', 'd', 'a', 't', 'a', '/', '.', 'd',
                                 'a', 't', 'a', '/', 'n', 'a', 'u',
                                 'a', 'n', 'n', 'g', 'o', 'n'   };

  // Sử dụng thẻ nhớ ngoài
  public static boolean useExternalStorage = true;

  // Đường dẫn tham chiếu tới tập tin cục bộ
  private File          storageDir;

  // Context khởi tạo lớp
  public Context        context;

  // Constructor
  public FileManager(Context mContext) {
    context = mContext;
    if(useExternalStorage)
    {
      storageDir = new File(Environment.getExternalStorageDirectory(),
          String.valueOf(dataFolderPath));
    }
    else
    {
      storageDir = context.getCacheDir();
    }

    // Nếu thư mục chỉ đến không tồn tại thì tạo mới thư mục
    if(!storageDir.exists())
    {
      storageDir.mkdirs();
    }
  }

  /**
   * Dành cho việc lưu trong bộ nhớ đệm
   * 
   * @param name
   * @return File
   */
  public final File getCacheFile(String name)
  {
    // Thư mục đệm riêng: storageDir vẫn trỏ tới nơi lưu trữ
    File cacheDir = context.getCacheDir();
    if(!cacheDir.exists())
    {
      cacheDir.mkdirs();
    }

    File f = new File(cacheDir, name);
    return f;
  }

  /**
   * 
   * @param name
   * @return File
   */
  public final File getStorageFile(String name)
  {
    File f = new File(storageDir, name);
    return f;
  }

  /**
   * Lưu tập tin dạng bitmap vào File được trỏ bởi File f tương ứng
   * 
   * @param bitmap
   * @param f
   */
  public static void saveBitmap(Bitmap bitmap, File f)
  {
    // Tạo sẵn thư mục đích, nếu nó chưa tồn tại
    FileOutputStream fOut;
    try
    {
      File parent_dir = f.getParentFile();
      if(!parent_dir.exists())
      {
        parent_dir.mkdirs();
      }

      // Nếu tập tin chưa tồn tại -> tạo tập tin trống
      fOut = new FileOutputStream(f);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
      fOut.flush();
      fOut.close();
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
  }
}
