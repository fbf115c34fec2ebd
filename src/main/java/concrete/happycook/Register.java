/*
 * Register is the sign-up form. onClick checks that every field is filled, that the email is
 * valid, that both passwords match and that the device is online, then encodes the display name. A
 * background thread posts the encoded email, hashed password and encoded name to the register path
 * and maps the JSON reply to 1, 0 or -1. resultHandler turns that code into a toast after
 * dismissing the loading dialog. On success the raw email and password go back to the caller as
 * RESULT_OK extras.
 */
package concrete.happycook;

import lib.util.codec.text.Base64Codec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.LoadingDialog;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.JsonParser;
import concrete.happycook.tools.AppHelper;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Register extends Activity {
	public EditText nameInput, passwordInput, confirmPasswordInput,
			emailInput;
	public JsonParser jsonClient;
	public AppHelper appHelper;
	/**
	 * name holds the encoded form once validation passes; email and password stay raw and are
	 * encoded only while building the query.
	 */
	public String name, password, email;
	public LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		nameInput = (EditText) findViewById(R.id.et_displayname);
		emailInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);
		confirmPasswordInput = (EditText) findViewById(R.id.et_password_retype);

		appHelper = new AppHelper(this);
		jsonClient = new JsonParser();
		loadingDialog = new LoadingDialog(this, getString(R.string.login),
				getString(R.string.registering));
	}

	public void onClick(View v) {
		// Becomes true only when every check below passes.
		boolean isContinued = false;
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		case R.id.bt_register:
			// Name and email are trimmed, but passwords are not, so leading or trailing spaces
			// count as part of the password.
			name = nameInput.getText().toString().trim();
			email = emailInput.getText().toString().trim();
			password = passwordInput.getText().toString();
			String confirmPassword = confirmPasswordInput.getText().toString();

			// Any empty field, including the confirmation, shows the correct_information toast and
			// sends nothing.
			if (!name.equals("") && !email.equals("") && !password.equals("")
					&& !confirmPassword.equals("")) {

				if (!appHelper.isValidEmail(email)) {
					Toast toast = Toast.makeText(getBaseContext(),
							getString(R.string.email_invalid),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (!password.equals(confirmPassword)) {
					Toast toast = Toast.makeText(getBaseContext(),
					getString(R.string.password_not_match),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					if (!appHelper.isConnected()) {
						Toast toast = Toast.makeText(getBaseContext(),
								getString(R.string.no_connect),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// Base64 output can contain +, / and =, which have meaning in a form
						// query, so it is URL-encoded after encoding.
						name = AppHelper.urlEncode(Base64Codec.encode(name));
						isContinued = true;
					}
				}
			} else {
				Toast toast = Toast.makeText(getBaseContext(),
						getString(R.string.correct_information),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			if (isContinued) {
				// Connectivity is checked again just before starting the request.
				if (appHelper.isConnected()) {
					// Shown on the UI thread; resultHandler dismisses it for every outcome code.
					loadingDialog.show();
					new Thread(new Runnable() {
						public void run() {
							try {
								// Fields are joined with "&"; the email goes through Base64 and
								// URL encoding, and the password through AppHelper.hashPassword.
								String query = getString(R.string.username)
										+ AppHelper.urlEncode(Base64Codec
												.encode(email))
										+ "&"
										+ getString(R.string.password)
										+ AppHelper.hashPassword(password) + "&"
										+ getString(R.string.display_name)
										+ "=" + name;
								String url = AppConfig
										.buildUrl(AppConfig.registerPath);

								// the password goes in the POST body, not in the URL
								JSONObject jo = jsonClient
										.requestJson(url, query);

								DebugLogger.logEvent(getClass());
								System.out.println("JSON = " + jo);

								if (jo != null) {
									// On success, the caller receives the raw email and password
									// under the username and password keys.
									if (jo.getInt(getString(R.string.success)) == 1) {
										Intent it = new Intent();
										it.putExtra(getString(R.string.username_j), email);
										it.putExtra(getString(R.string.password_j), password);
										setResult(RESULT_OK, it);
										finish();

										// Sent after finish(); the handler still runs on the main
										// thread, dismisses the dialog and shows the success
										// toast.
										resultHandler.sendEmptyMessage(1);
									} else if (jo.getInt(getString(R.string.success)) == 0
											&& jo.getString(
													getString(R.string.message_j)).equals(
													getString(R.string.account_exist))) {
										// Code 0 is used only when success is 0 and the message
										// equals the account_exist string; every other failure
										// becomes -1.
										resultHandler.sendEmptyMessage(0);
									} else {
										resultHandler.sendEmptyMessage(-1);
									}
								} else {
									resultHandler.sendEmptyMessage(-1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception, such as a missing JSON key, shows the same
								// no_connect toast as a null reply.
								resultHandler.sendEmptyMessage(-1);
							}
						}
					}).start();
				}
			}
			break;
		case R.id.iv_clear_displayname:
			nameInput.setText("");
			break;
		case R.id.iv_clear_username:
			emailInput.setText("");
			break;
		case R.id.iv_clear_password:
			passwordInput.setText("");
			break;
		case R.id.iv_clear_password_retype:
			confirmPasswordInput.setText("");
			break;
		}
	}

	/**
	 * Maps what=1 to success, 0 to account exists and -1 to the connection message; any other
	 * value only dismisses the dialog.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();

			switch (msg.what) {
			case 1:
				Toast toast = Toast.makeText(Register.this,
						getString(R.string.register_success), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 0:
				toast = Toast.makeText(Register.this,
						getString(R.string.account_already_exist), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case -1:
				toast = Toast.makeText(Register.this, getString(R.string.no_connect),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
		}
	};
}
