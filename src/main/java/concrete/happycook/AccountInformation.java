/*
 * Shows the signed-in user's display name and email, and routes button taps to the food list,
 * password change, back, or logout. Logout asks for confirmation first. A worker thread then
 * clears the login keys in SharedPreferences, nulls the AppConfig user fields, drops the food
 * table and posts to logoutHandler. logoutHandler runs on the main thread, where it dismisses
 * loadingDialog and shows a toast. The screen relies on the AppConfig user fields having been
 * filled by login beforehand, and after logout they stay null until the next login.
 */
package concrete.happycook;

import lib.util.codec.text.Base64Codec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import concrete.happycook.config.AppConfig;
import concrete.happycook.database.FoodDatabase;
import concrete.happycook.dialog.LoadingDialog;

/**
 * Activity này thiết lập giao diện của layout thông tin tài khoản.
 */
public class AccountInformation extends Activity {
    /**
     * Created once in onCreate; the logout confirmation shows it and logoutHandler dismisses it,
     * so it must exist before either of them runs.
     */
    public LoadingDialog loadingDialog;// loading dialog

    TextView txtDisPlayname;// giao diện hiển thị displayname
    Button btEmail;// nút email

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountinformation);

        txtDisPlayname = (TextView) findViewById(R.id.displayname);
        btEmail = (Button) findViewById(R.id.bt_email);

        // AppConfig.userDisplayName must be set before this screen opens. Logout below sets it to
        // null, and calling toString() on null throws a NullPointerException.
        txtDisPlayname.setText(Base64Codec.decode(AppConfig.userDisplayName.toString()));

        // The email is shown as stored, while the display name above goes through
        // Base64Codec.decode first.
        btEmail.setText(AppConfig.userEmail);

        loadingDialog = new LoadingDialog(AccountInformation.this,
                getString(R.string.logout), getString(R.string.deleting_data));
    }

    // xử lý sự kiện
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_my_food:
                // chuyển qua activity myfood
                Intent myFood = new Intent(getBaseContext(), MyFood.class);
                startActivity(myFood);
                break;
            case R.id.bt_logout:
                // hộp thoại
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        AccountInformation.this);
                builder.setTitle(getString(R.string.logout));
                builder.setMessage(getString(R.string.want_to_logout));
                // The yes label sits on the negative button, so the negative callback performs the
                // logout; the positive no button has a null listener and only closes the dialog.
                builder.setNegativeButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is shown on the main thread before the worker starts,
                                // so it stays up through the whole clear-and-drop sequence until
                                // logoutHandler dismisses it.
                                loadingDialog.show();
                                Thread accThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        /**
                                         * Luu du lieu vao bo nho
                                         */
                                        SharedPreferences pre = getSharedPreferences(
                                                AppConfig.userType, Context.MODE_PRIVATE);
                                        // Preferences file named by AppConfig.userType. The login
                                        // screen is expected to read the same file and keys.
                                        SharedPreferences.Editor editor = pre.edit();

                                        // null all data
                                        editor.putString(
                                                getString(R.string.id_user),
                                                null);
                                        editor.putString(
                                                getString(R.string.username_j),
                                                null);
                                        editor.putString(
                                                getString(R.string.display_name),
                                                null);
                                        editor.putBoolean(
                                                getString(R.string.login_j),
                                                false);
                                        // Putting null for a string key removes that key, so the
                                        // three identity keys disappear and login_j becomes false;
                                        // commit writes synchronously, which is acceptable here
                                        // because this runs off the main thread.
                                        editor.commit();

                                        // Clears the in-memory session too, so screens that check
                                        // AppConfig.loginEnabled at click time, such as
                                        // ChooseCategory, treat the user as signed out.
                                        AppConfig.userId = null;
                                        AppConfig.userEmail = null;
                                        AppConfig.userDisplayName = null;
                                        AppConfig.loginEnabled = false;

                                        // drop my food table
                                        FoodDatabase foodDatabase = new FoodDatabase(
                                                getBaseContext());
                                        // Removes the locally stored food table, and closeDatabase
                                        // follows so the helper opened just above is not left
                                        // open.
                                        foodDatabase.dropFoodTable();
                                        foodDatabase.closeDatabase();

                                        // Posts message 0 to logoutHandler; the handler never
                                        // reads msg.what and reacts the same way to any message.
                                        logoutHandler.sendEmptyMessage(0);
                                        finish();
                                    }
                                });
                                accThread.start();
                            }
                        });
                builder.setPositiveButton(getString(R.string.no), null);
                builder.show();

                break;
            case R.id.bt_change_password:
                // chuyển qua activity đổi mật khẩu
                startActivity(new Intent(AccountInformation.this,
                        ChangePassword.class));
                break;
            case R.id.fl_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so it binds to the main Looper; that lets it touch the dialog and show a toast,
     * which the worker thread cannot do directly.
     */
    Handler logoutHandler = new Handler() {
        public final void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            // notification
            Toast toast = Toast.makeText(getBaseContext(),
                    getString(R.string.logout_success), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        };
    };
}
