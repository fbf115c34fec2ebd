/*
 * Handles sign-in. onClick validates the typed email and password, hashes the password and posts
 * the credentials from a worker thread, and resultHandler then reports the outcome on the UI
 * thread. A successful reply fills the static user fields in AppConfig, saves them to private
 * shared preferences, returns RESULT_OK and closes the screen. The register button starts Register
 * for a result, and onActivityResult copies the returned username and password into the fields.
 */
package concrete.happycook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import lib.util.codec.text.Base64Codec;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.LoadingDialog;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.JsonParser;
import concrete.happycook.tools.AppHelper;

public class Login extends Activity {
	public EditText usernameField;
	public EditText passwordField;
	public String username;
	public String password;
	public LoadingDialog loadingDialog;
	public AppHelper appUtils;
	public JsonParser jsonClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		usernameField = (EditText)findViewById(R.id.et_username);
		passwordField = (EditText)findViewById(R.id.et_password);
		appUtils = new AppHelper(this);
		jsonClient = new JsonParser();
		loadingDialog = new LoadingDialog(this, getString(R.string.login), getString(R.string.authenticating));
	}
	public void onClick (View v){
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		case R.id.clear_username:
			usernameField.setText("");
			break;
		case R.id.clear_password:
			passwordField.setText("");
			break;
		case R.id.bt_login:
			boolean isValid = true;
			// Only the username is trimmed; the password is taken exactly as typed, so surrounding
			// spaces remain part of it.
			username = usernameField.getText().toString().trim();
			password = passwordField.getText().toString();
			// Checks run in order: empty fields, then email format, then connectivity. Only when
			// all pass is the password replaced by its hash, so the hashed form is what gets sent.
			if (username.equals("")||password.equals("")){
				isValid = false;
				Toast toast = Toast.makeText(getBaseContext(),getString(R.string.correct_information), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				if (!appUtils.isValidEmail(username)){
					isValid = false;
					Toast toast = Toast.makeText(getBaseContext(), getString(R.string.email_invalid) , Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(!appUtils.isConnected()){
					isValid = false;
					Toast toast = Toast.makeText(getBaseContext(),
							getString(R.string.no_connect), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					password = AppHelper.hashPassword(password);
				}
			}
			if (isValid) {
				// Connectivity is checked a second time before the thread starts.
				if (appUtils.isConnected()) {
					loadingDialog.show();
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String path = AppConfig
										.buildUrl(AppConfig.loginPath);
								// The body is the username key, then the Base64 form of the
								// username, URL-encoded, then '&', the password key and the hashed
								// password.
								String params = getString(R.string.username)
										+ AppHelper.urlEncode(Base64Codec.encode(username))
										+ "&"
										+ getString(R.string.password)
										+ password;
								DebugLogger.logStart(getClass());
								// the password goes in the POST body, not in the URL
								JSONObject result = jsonClient.requestJson(path,
										params);
								// The reply's success field picks the outcome: 1 logs in and 0
								// means rejected credentials. Any other value, a null reply or an
								// exception counts as a connection failure, sent as what -1.
								if (result != null) {
									if (result
											.getInt(getString(R.string.success)) == 1) {
										// These static fields are what other screens check; for
										// example, the mark button in FoodDetail saves only when
										// userId is non-null.
										AppConfig.userId = result
												.getString(getString(R.string.id_user));
										AppConfig.userEmail = username;
										AppConfig.userDisplayName = result
												.getString(getString(R.string.display_name));
										AppConfig.loginEnabled = true;
										// keep the login so it survives a restart
										SharedPreferences.Editor editor = appUtils.context
												.getSharedPreferences(AppConfig.userType, Context.MODE_PRIVATE).edit();
										editor.putString(appUtils.context.getString(R.string.id_user), AppConfig.userId);
										editor.putString(appUtils.context.getString(R.string.username_j), AppConfig.userEmail);
										editor.putString(appUtils.context.getString(R.string.display_name), AppConfig.userDisplayName);
										editor.putBoolean(appUtils.context.getString(R.string.login_j), true);
										// commit writes synchronously, and this runs on the worker
										// thread, not the UI thread.
										editor.commit();
										Intent i = new Intent();
										// RESULT_OK tells the caller that login succeeded; the
										// empty Intent carries no extras.
										setResult(RESULT_OK, i);
										resultHandler
												.sendEmptyMessage(1);
										finish();
									} else if (result
											.getInt(getString(R.string.success)) == 0) {
										System.out.println(result.toString());
										resultHandler
												.sendEmptyMessage(0);
									} else {
										resultHandler
												.sendEmptyMessage(-1);
									}
								} else {
									resultHandler
											.sendEmptyMessage(-1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								resultHandler
										.sendEmptyMessage(-1);
							}
						}
					});
					thread.start();
				} else {
					Toast toast = Toast.makeText(getBaseContext(),
							getString(R.string.no_connect), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			break;
		case R.id.bt_register :
			// Register's result comes back through onActivityResult with request code 1, which is
			// not checked there.
			startActivityForResult(new Intent(getBaseContext(), Register.class), 1);
			break;
		default:
			break;
		}
	}

	Handler resultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The loading dialog is dismissed before any outcome is shown, whatever the message.
			loadingDialog.dismiss();
			switch (msg.what) {
			case -1:
				Toast toastFail = Toast.makeText(getBaseContext(),
						getString(R.string.connection_fail), Toast.LENGTH_SHORT);
				toastFail.setGravity(Gravity.CENTER, 0, 0);
				toastFail.show();
				break;
			case 0:
				Toast failed = Toast.makeText(getBaseContext(),
						getString(R.string.login_fail), Toast.LENGTH_SHORT);
				failed.setGravity(Gravity.CENTER, 0, 0);
				failed.show();
				break;
			case 1:
				Toast toast = Toast.makeText(getBaseContext(),
						getString(R.string.login_success), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * tell that the account was created, then close this screen
	 */
	Handler registerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
			builder.setTitle(getString(R.string.create_account_success));
			builder.setMessage(getString(R.string.create_random_password));
			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK copies the username and password extras; any other result leaves the
		// fields untouched.
		if (resultCode == Activity.RESULT_OK){
			usernameField.setText(data.getStringExtra(getString(R.string.username_j)));
			passwordField.setText(data.getStringExtra(getString(R.string.password_j)));
		}
	}
}
