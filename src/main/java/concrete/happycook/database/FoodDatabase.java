package concrete.happycook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import concrete.happycook.helper.DebugLogger;

import java.io.File;

/**
 * Sử dụng cho việc lưu trữ dữ liệu món ăn vào SQLite Database
 * 
 */
public final class FoodDatabase extends SQLiteOpenHelper
{
  public Context           context;

  private static final int            DB_VERSION = 1;

  private static final String         mDB_NAME   = "nauanngonRecipes.db";

  public SQLiteDatabase              database;

  public FoodDatabase(Context context) {
    super(context, mDB_NAME, null, DB_VERSION);
    this.context=context;
    DebugLogger.logEvent(getClass());
    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {

      File dbDir = Environment.getExternalStorageDirectory();
      String dbPath = dbDir.getAbsolutePath()+File.separator+mDB_NAME;
        database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
    }
    else{
      database = this.getWritableDatabase();
    }
    // Bảng có thể đã bị xóa khi đăng xuất (dropFoodTable): tạo lại nếu chưa có
    this.onCreate(database);
  }

  // Được gọi khi khởi tạo CSDL
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    DebugLogger.logStart(getClass());
    // Câu lệnh tạo bảng
    final String FOOD_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS food ("
        + "id TEXT PRIMARY KEY, " + "name TEXT, " + "category TEXT, "
        + "content TEXT" + ");";

    db.execSQL(FOOD_TABLE_CREATE);
    DebugLogger.logStart(getClass());
  }

  // Được gọi khi nâng cấp phiên ban CSDL
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    db.execSQL("DROP TABLE IF EXISTS food");
    DebugLogger.logStart(getClass());
    onCreate(db);
  }
  
  public final void closeDatabase()
  {
    database.close();
  }

  /**
   * Thêm một món ăn vào database
   * @param id
   * @param name
   * @param category
   * @param content
   */
  public final void insertFood(String id, String name, String category,
      String content)
  {
    if(database.isOpen())
    {
      ContentValues initialValues = new ContentValues();
      initialValues.put("id", id);
      initialValues.put("name", name);
      initialValues.put("category", category);
      initialValues.put("content", content);
      database.insert("food", null, initialValues);
    }
    else
    {
      DebugLogger.logStart(getClass());
    }
  }

  /**
   * Xóa bảng món ăn
   */
  public final void dropFoodTable()
  {
    try
    {
      if(database.isOpen())
      {
        database.execSQL("DROP TABLE IF EXISTS food");
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Xóa món ăn theo id
   * @param id
   */
  public final void deleteFood(String id)
  {
    try
    {
      if(database.isOpen())
      {
        database.delete("food", "id=?", new String[]
          {
              String.valueOf(id)
          });
        DebugLogger.logStart(getClass());
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Truy vấn tất cả món ăn
   * @return Cursor
   */
  public final Cursor queryAllFood()
  {
    Cursor mCursor = database.query("food", new String[]
      {
          "id", "name", "category", "content"
      }, null, null, null, null, null);
    return mCursor;
  }

  /**
   * Truy vấn món ăn theo id
   * @param id
   * @return Cursor
   */
  public final Cursor queryFoodById(String id)
  {
    Cursor mCursor = null;
    try
    {
      if(database.isOpen())
      {
        mCursor = database.query("food", new String[]
          {
              "id", "name", "category", "content"
          }, "id=?", new String[]
          {
              String.valueOf(id)
          }, null, null, null);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return mCursor;
  }
}
