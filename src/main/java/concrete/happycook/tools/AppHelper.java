package concrete.happycook.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import concrete.happycook.R;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lib.util.codec.text.Base64Codec;

/**
 * Các tiện ích chung: kiểm tra mạng, email, mã hóa tham số, tên danh mục và
 * ảnh món ăn đã lưu
 * 
 */
public final class AppHelper
{
  // Mã danh mục theo thứ tự của R.array.food_arrays (mục 0 là "tất cả")
  private static final int[] categoryIds = { -1, 1, 2, 3, 4, 7, 8, 9, 10, 13, 14, 15, 16 };

  public Context context;

  public AppHelper(Context context) {
    this.context = context;
  }

  // Có kết nối mạng hay không
  public final boolean isConnected()
  {
    ConnectivityManager manager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = manager.getActiveNetworkInfo();
    return network != null && network.isConnected();
  }

  public final boolean isValidEmail(String email)
  {
    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  // Mật khẩu gửi lên server: chuỗi hex MD5
  public static String hashPassword(String password)
  {
    try
    {
      byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
      return String.format("%032x", new BigInteger(1, digest));
    }
    catch(NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }

  // Giá trị tham số trên URL (UTF-8)
  public static String urlEncode(String value)
  {
    try
    {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch(UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }

  // Tên đăng nhập như màn hình đăng nhập gửi
  public static String encodeUsername(String email)
  {
    return urlEncode(Base64Codec.encode(email));
  }

  public final String getCategoryName(int categoryId)
  {
    String[] names = context.getResources().getStringArray(R.array.food_arrays);
    for(int i = 1; i < categoryIds.length; i++)
    {
      if(categoryIds[i] == categoryId)
      {
        return names[i];
      }
    }
    return "";
  }

  // Lưu ảnh món ăn theo mã món
  public final void saveImage(Bitmap bitmap, String foodId)
  {
    FileManager.saveBitmap(bitmap, new FileManager(context).getStorageFile(foodId));
  }

  public final Bitmap loadBitmap(String foodId)
  {
    return BitmapFactory.decodeFile(new FileManager(context).getStorageFile(foodId).getPath());
  }
}
