/*
 * Lets a signed-in user change their password: the two fields are checked locally, the old and new
 * values go to the server on a worker thread, and the outcome is reported. onClick validates the
 * input and checks connectivity before it shows loadingDialog and starts the thread. The thread
 * builds a POST body, calls jsonParser.requestJson and maps the reply to a code of 1, 0 or -1,
 * which it sends to resultHandler. resultHandler runs on the main thread, dismisses the dialog and
 * shows the matching toast. appHelper, jsonParser and loadingDialog are created in onCreate and
 * must exist before any click.
 */
package concrete.happycook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.LoadingDialog;
import concrete.happycook.helper.JsonParser;
import concrete.happycook.tools.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity này thiết lập layout thay đổi mật khẩu.
 * cung cấp cho người dùng 2 ô nhập, 1 nút thay đổi mật khẩu, 1 nút quay lại
 * và 2 nút xóa nội dung.
 */
public class ChangePassword extends Activity {
    public LoadingDialog loadingDialog;
    public EditText oldpassword;// ô nhập mật khẩu cũ
    public EditText newpassword;// ô nhập mật khẩu mới
    public JsonParser jsonParser;
    public AppHelper appHelper;

    public Button btUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        oldpassword = (EditText) findViewById(R.id.et_old_password);
        newpassword = (EditText) findViewById(R.id.et_new_password);
        btUsername = (Button) findViewById(R.id.bt_username);

        // Shows which account will be changed; the same AppConfig.userEmail is sent to the server
        // as the username.
        btUsername.setText(AppConfig.userEmail);

        // khoi tao
        appHelper = new AppHelper(ChangePassword.this);
        jsonParser = new JsonParser();
        loadingDialog = new LoadingDialog(ChangePassword.this,
                getString(R.string.change_password),
                getString(R.string.authenticating));
    }

    // xử lý sự kiện
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.iv_clear_old_password:
                // xóa mật khẩu cũ
                oldpassword.setText("");
                break;
            case R.id.iv_clear_new_password:
                // xoa mat khau moi
                newpassword.setText("");
                break;
            case R.id.bt_change_password:
                // valid starts true and either check below can clear it; the checks are chained
                // with else if, so at most one toast appears.
                boolean valid = true;

                // Emptiness is tested on the raw text, so a field holding only spaces passes this
                // check.
                if (oldpassword.getText().toString().equals("")
                        || newpassword.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            getString(R.string.correct_information),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    valid = false;
                } else if (oldpassword
                        .getText()
                        .toString()
                        .equals(newpassword.getText().toString())) {
                    // Reached only when both fields are non-empty; identical old and new text, for
                    // example both abc123, is rejected with password_fail before any network use.
                    Toast toast = Toast.makeText(getBaseContext(),
                            getString(R.string.password_fail),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    valid = false;
                }
                // neu cac o deu co noi dung
                if (valid) {
                    // Without a connection, only the toast below is shown and neither the dialog
                    // nor the thread starts, so the user can retry with the same input.
                    if (appHelper.isConnected()) {
                        // thong bao
                        loadingDialog.show();

                        // The network work runs on a separate thread, and its only way back to the
                        // UI is resultHandler; each branch of the try and catch below sends
                        // exactly one message to it.
                        Thread changePasswordThread = new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() { // Nếu mọi thứ đều ok
                                        // The parameters go in the POST body, so the passwords
                                        // stay out of the URL. Each encoded value is
                                        // appended directly after its key string, so any separator
                                        // such as "=" must belong to that resource string.
                                        // Parameters are joined with "&". The account is
                                        // identified by AppConfig.userEmail, not by a typed
                                        // username.
                                        String urlParams = getString(R.string.username)
                                                + AppHelper
                                                .encodeUsername(AppConfig.userEmail)
                                                + "&"
                                                + getString(R.string.password)
                                                + AppHelper
                                                .hashPassword(oldpassword
                                                        .getText()
                                                        .toString())
                                                + "&"
                                                + getString(R.string.new_password)
                                                + AppHelper
                                                .hashPassword(newpassword.getText()
                                                        .toString());
                                        // gui pass va usname
                                        // gui cuoc yeu cau den server
                                        JSONObject json = jsonParser.requestJson(AppConfig
                                                .buildUrl(AppConfig.changePasswordPath), urlParams);
                                        // getInt throws JSONException when the success key is
                                        // missing or its value cannot be read as an int; the catch
                                        // turns that into -1, the same code a null reply gets.
                                        try {
                                            if (json != null) {
                                                int status = json
                                                        .getInt(getString(R.string.success));

                                                // Any status other than 1 becomes code 0, so a reply
                                                // with success 0 and one with success 2 both show
                                                // wrong_password.
                                                if (status == 1) {
                                                    // su dung handler va
                                                    // notification
                                                    resultHandler
                                                            .sendEmptyMessage(1);
                                                } else {
                                                    resultHandler
                                                            .sendEmptyMessage(0);
                                                }
                                            } else {
                                                // A null result from requestJson is treated as a
                                                // connection failure and mapped to -1.
                                                resultHandler
                                                        .sendEmptyMessage(-1);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            resultHandler.sendEmptyMessage(-1);
                                        }
                                    }
                                });
                        // onClick returns right after start, and loadingDialog stays visible until
                        // resultHandler receives a message.
                        changePasswordThread.start();
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(),
                                getString(R.string.no_connect),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    // su dung handler xu ly ket qua
    Handler resultHandler = new Handler() {
        // The dialog is dismissed before the switch, so it closes for every message, including
        // codes other than -1, 0 and 1, which show no toast.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            loadingDialog.dismiss();
            switch (msg.what) {
                // -1 means no usable reply (null or unparseable), 0 means the server answered with
                // a status other than 1, and 1 means success; the input fields are left unchanged
                // in every case.
                case -1:
                    // thong bao
                    Toast toast = Toast.makeText(getBaseContext(),
                            getString(R.string.connection_fail),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case 0:
                    Toast t1 = Toast.makeText(getBaseContext(),
                            getString(R.string.wrong_password),
                            Toast.LENGTH_SHORT);
                    t1.setGravity(Gravity.CENTER, 0, 0);
                    t1.show();
                    break;
                case 1:
                    Toast t2 = Toast.makeText(getBaseContext(),
                            getString(R.string.change_password_success),
                            Toast.LENGTH_SHORT);
                    t2.setGravity(Gravity.CENTER, 0, 0);
                    t2.show();
                    break;
            }
        }
    };
}
