/*
 * Holds process-wide mutable state as public static fields: the signed-in user's details, a login
 * switch, layout parameters sized from baseWidth, the parts of the server URL and the scanned
 * music list. The two layout getters build their params from the current baseWidth on first call
 * and then cache them. So baseWidth has to be set before either getter runs, and a later change to
 * it does not resize them. buildUrl joins baseUrl, one of the path arrays and endpointSuffix into
 * a request URL, and MusicManager fills musicList and selectedMusicIndex.
 */
package concrete.happycook.config;

import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Chứa các cấu hình chung cho cả chương trình.
 * 
 */
public final class AppConfig
{
  // Loại người dùng, mặc định là user
  public static String userType        = "user";

  // Thông tin người dùng
  public static String userId          = null;
  /**
   * Null until assigned, like userId, so code reading these user fields has to allow for null.
   */
  public static String userEmail       = null;
  public static String userDisplayName = null;

  // Xác định xem có cho phép đăng nhập không, mặc định là false
  public static boolean loginEnabled   = false;

  // base LinearLayoutParams
  public static LinearLayout.LayoutParams linearLayoutParams  = null;
  /**
   * Null until getListItemLayoutParams first runs. After that the same instance goes to every
   * caller, so changing its fields changes it for every list item that uses it.
   */
  public static AbsListView.LayoutParams  listItemLayoutParams  = null;

  // baseWidth
  public static int baseWidth          = 0;

  /**
   * base_url
   */
  public static char[] baseUrl         =
                                           {
                                               'h', 't', 't', 'p', ':', '/',
                                               '/', 'r', 'e', 'c', 'i', 'p',
                                               'e', 's', '.', 'e', 'x', 'a',
                                               'm', 'p', 'l', 'e', '/', 'a',
                                               'p', 'i', '/'
                                           };

  /**
   * endpoint suffix (đuôi của script thực thi)
   */
  public static char[] endpointSuffix  =
                                           { '.', 'p', 'h', 'p', '?' };

  /**
   * endpoint
   */
  public static char[] categoryDetailPath      =
                                                   {
                                                       'c', 'a', 't', 'e',
                                                       'g', 'o', 'r', 'y',
                                                       '_', 'd', 'e', 't',
                                                       'a', 'i', 'l'
                                                   };

  /**
   * Each path array is meant for buildUrl; for example buildUrl(createMenuPath) gives baseUrl
   * followed by create_menu.php?, ending in the question mark from endpointSuffix.
   */
  public static char[] createMenuPath          =
                                                   {
                                                       'c', 'r', 'e', 'a',
                                                       't', 'e', '_', 'm',
                                                       'e', 'n', 'u'
                                                   };

  public static char[] foodDetailPath          =
                                                   {
                                                       'f', 'o', 'o', 'd',
                                                       '_', 'd', 'e', 't',
                                                       'a', 'i', 'l'
                                                   };

  /**
   * buildUrl(loginPath) ends in login.php?; the path has no leading slash because baseUrl already
   * ends with one.
   */
  public static char[] loginPath               =
                                                   { 'l', 'o', 'g', 'i', 'n' };

  public static char[] registerPath            =
                                                   {
                                                       'r', 'e', 'g', 'i',
                                                       's', 't', 'e', 'r'
                                                   };

  public static char[] randomMenuPath          =
                                                   {
                                                       'r', 'a', 'n', 'd',
                                                       'o', 'm', '_', 'm',
                                                       'e', 'n', 'u'
                                                   };

  public static char[] loginFacebookPath       =
                                                   {
                                                       'l', 'o', 'g', 'i',
                                                       'n', '_', 'v', 'i',
                                                       'a', '_', 'f', 'a',
                                                       'c', 'e', 'b', 'o',
                                                       'o', 'k'
                                                   };

  public static char[] hotListPath             =
                                                   {
                                                       'h', 'o', 't', '_',
                                                       'l', 'i', 's', 't'
                                                   };

  public static char[] changePasswordPath      =
                                                   {
                                                       'c', 'h', 'a', 'n',
                                                       'g', 'e', '_', 'p',
                                                       'a', 's', 's', 'w',
                                                       'o', 'r', 'd'
                                                   };

  public static char[] searchFoodPath          =
                                                   {
                                                       's', 'e', 'a', 'r',
                                                       'c', 'h', '_', 'f',
                                                       'o', 'o', 'd'
                                                   };

  /**
   * Like the other path arrays this one is public and mutable, so writing into it changes the URL
   * that every later buildUrl call produces.
   */
  public static char[] updateCheckerPath       =
                                                   {
                                                       'u', 'p', 'd', 'a',
                                                       't', 'e', '_', 'c',
                                                       'h', 'e', 'c', 'k',
                                                       'e', 'r'
                                                   };

  /**
   * Each entry is a two-element array: the file name without its extension, then the full path,
   * sorted by that name. Null means storage has not been scanned yet; once a list is stored,
   * MusicManager reuses it instead of scanning again.
   */
  public static ArrayList<String[]> musicList          = null;
  /**
   * -1 means no song chosen; otherwise it is the index into musicList of the song last tapped, set
   * even when playing that song then fails.
   */
  public static int                 selectedMusicIndex = -1;

  /**
   * listItemLayoutParams getter method
   */
  public static AbsListView.LayoutParams getListItemLayoutParams()
  {
    // Built lazily with height half of baseWidth, using integer division: baseWidth 720 gives 720
    // x 360, and 721 gives 721 x 360. If baseWidth is still 0 here, 0 x 0 params are cached and
    // returned from then on.
    if(listItemLayoutParams == null)
    {
      // width = baseWidth, height = baseWidth / 2
      listItemLayoutParams = new AbsListView.LayoutParams(AppConfig.baseWidth, AppConfig.baseWidth / 2);
    }

    return listItemLayoutParams;
  }

  /**
   * linearLayoutParams getter method
   */
  public static LinearLayout.LayoutParams getLinearLayoutParams()
  {
    // Same sizing as getListItemLayoutParams, but a separate cached object of the LinearLayout
    // type, so the two never share an instance.
    if(linearLayoutParams == null)
    {
      // width = baseWidth, height = baseWidth / 2
      linearLayoutParams = new LinearLayout.LayoutParams(AppConfig.baseWidth, AppConfig.baseWidth / 2);
    }

    return linearLayoutParams;
  }

  /**
   * Tạo url đầy đủ cho endpoint
   * 
   * @param endpoint
   * @return url
   */
  public static String buildUrl(char[] endpoint)
  {
    // String.valueOf(char[]) builds a new string from the characters; with randomMenuPath the
    // result is baseUrl then random_menu.php?, with no escaping or checks.
    return String.valueOf(baseUrl) + String.valueOf(endpoint) + String.valueOf(endpointSuffix);
  }
}
