/*
 * Drives the account screens through Robolectric against the RecipesApi server that AppTestCase
 * starts, checking registration, login, password change and logout as a user performs them. The
 * static helpers build on each other: sendRegister fills and submits Register from Login, register
 * also hands Register's result back to Login, and loggedIn chains register with logIn until Login
 * finishes; BrowseTest and MenuTest reuse loggedIn. Login state lives in the static AppConfig
 * fields, which AppTestCase resets before each test, and in shared preferences; freshMain clears
 * only the static fields.
 */
package concrete.happycook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import concrete.happycook.config.AppConfig;
import concrete.happycook.database.FoodDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTestCase {

	/**
	 * Opens Register from Login's register button, types the same password into both password
	 * fields so the retype check passes, and submits without waiting, so each caller decides
	 * whether Register should finish or stay open with a toast.
	 */
	static Register sendRegister(Login login, String name, String email, String password) throws Exception {
		click(login, R.id.bt_register);
		Register register = follow(login, Register.class);
		type(register, R.id.et_displayname, name);
		type(register, R.id.et_username, email);
		type(register, R.id.et_password, password);
		type(register, R.id.et_password_retype, password);
		click(register, R.id.bt_register);
		return register;
	}

	/** Registers through Login's register button and returns Login with the fields it filled. */
	static Login register(Login login, String name, String email, String password) throws Exception {
		Register register = sendRegister(login, name, email, password);
		// waitFor keeps the main looper running while the request is answered; once Register is
		// finishing, its result code and intent are handed to Login through its shadow, which is
		// what fills Login's email and password fields.
		waitFor(register::isFinishing);
		// The request intent Login started Register with is taken back so receiveResult matches
		// Login's own request.
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		return login;
	}

	static void logIn(Login login, String email, String password) {
		type(login, R.id.et_username, email);
		type(login, R.id.et_password, password);
		click(login, R.id.bt_login);
	}

	/** Registers and logs in, as a user does from the login screen. */
	static void loggedIn() throws Exception {
		// Fixed credentials shared by the tests that need a logged-in user;
		// changePasswordThenTheNextLoginNeedsTheNewOne logs in again with the same email.
		Login login = register(start(Login.class, null), "Anh", "anh@example.com", "secret");
		logIn(login, "anh@example.com", "secret");
		// Login finishing marks an accepted login; a rejected one toasts login_fail instead.
		waitFor(login::isFinishing);
	}

	static Main freshMain() {
		// Only the in-memory login fields are cleared, so whatever Main then shows as logged in
		// must come from what the app stored.
		AppConfig.loginEnabled = false;
		AppConfig.userId = AppConfig.userEmail = AppConfig.userDisplayName = null;
		return start(Main.class, null);
	}

	@Test
	public void registerThenLogInIsKeptAcrossRestartsAndShowsAccount() throws Exception {
		Main main = start(Main.class, null);
		click(main, R.id.fl_login);
		// The assertions below show Register's result filled Login's fields, so the next click
		// logs in without typing.
		Login login = register(follow(main, Login.class), "Bảo Anh", "anh@example.com", "secret");
		assertEquals("anh@example.com", text(login, R.id.et_username));
		assertEquals("secret", text(login, R.id.et_password));

		click(login, R.id.bt_login);
		waitFor(login::isFinishing);
		waitForToast(login.getString(R.string.login_success));
		assertTrue(AppConfig.loginEnabled);

		// After the simulated restart, Main restores the login from storage, and the account
		// screen shows the registered name with its Vietnamese characters.
		Main restarted = freshMain();
		assertTrue(AppConfig.loginEnabled);
		click(restarted, R.id.fl_login);
		AccountInformation account = follow(restarted, AccountInformation.class);
		assertEquals("Bảo Anh", text(account, R.id.displayname));
		assertEquals("anh@example.com", text(account, R.id.bt_email));
	}

	@Test
	public void registerAndLoginChecksGiveTheirToasts() throws Exception {
		Login login = start(Login.class, null);
		register(login, "Anh", "anh@example.com", "secret");

		// A second registration of the same email is refused by the server: Register stays open
		// with the account_already_exist toast.
		Register existing = sendRegister(login, "Anh", "anh@example.com", "other");
		waitForToast(login.getString(R.string.account_already_exist));
		assertFalse(existing.isFinishing());

		// The next checks are answered within the click itself, so toast() is read without
		// waiting: empty fields, then a malformed email, then passwords that differ.
		Register register = start(Register.class, null);
		click(register, R.id.bt_register);
		assertEquals(login.getString(R.string.correct_information), toast());
		type(register, R.id.et_displayname, "Anh");
		type(register, R.id.et_username, "not-an-email");
		type(register, R.id.et_password, "a");
		type(register, R.id.et_password_retype, "a");
		click(register, R.id.bt_register);
		assertEquals(login.getString(R.string.email_invalid), toast());
		type(register, R.id.et_username, "b@example.com");
		// Only the retype field changes, to "b" against "a", so the email is now valid and the
		// mismatch is what gets reported.
		type(register, R.id.et_password_retype, "b");
		click(register, R.id.bt_register);
		assertEquals(login.getString(R.string.password_not_match), toast());

		// A wrong password is rejected by the server, so the toast is awaited and loginEnabled
		// must stay false; the empty and domain-less emails after it are caught at once.
		logIn(login, "anh@example.com", "wrong");
		waitForToast(login.getString(R.string.login_fail));
		assertFalse(AppConfig.loginEnabled);
		logIn(login, "", "secret");
		assertEquals(login.getString(R.string.correct_information), toast());
		logIn(login, "anh", "secret");
		assertEquals(login.getString(R.string.email_invalid), toast());

		// Clearing the active network makes the connectivity check fail for both screens.
		offline();
		logIn(login, "anh@example.com", "secret");
		assertEquals(login.getString(R.string.no_connect), toast());
		// Both passwords go back to "a" so the earlier mismatch no longer applies and no_connect
		// is what Register reports; it must not finish.
		type(register, R.id.et_password_retype, "a");
		type(register, R.id.et_password, "a");
		click(register, R.id.bt_register);
		assertEquals(login.getString(R.string.no_connect), toast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void changePasswordThenTheNextLoginNeedsTheNewOne() throws Exception {
		loggedIn();
		ChangePassword change = start(ChangePassword.class, null);
		assertEquals("anh@example.com", text(change, R.id.bt_username));
		click(change, R.id.bt_change_password);
		assertEquals(change.getString(R.string.correct_information), toast());
		type(change, R.id.et_old_password, "secret");
		// A new password equal to the old one gives password_fail at once; a wrong old password is
		// only known after the server answers, hence the awaited wrong_password.
		type(change, R.id.et_new_password, "secret");
		click(change, R.id.bt_change_password);
		assertEquals(change.getString(R.string.password_fail), toast());
		type(change, R.id.et_old_password, "wrong");
		type(change, R.id.et_new_password, "fresh");
		click(change, R.id.bt_change_password);
		waitForToast(change.getString(R.string.wrong_password));
		// Only the old password is retyped; the new one is still "fresh".
		type(change, R.id.et_old_password, "secret");
		click(change, R.id.bt_change_password);
		waitForToast(change.getString(R.string.change_password_success));

		Login again = start(Login.class, null);
		logIn(again, "anh@example.com", "secret");
		waitForToast(again.getString(R.string.login_fail));
		logIn(again, "anh@example.com", "fresh");
		waitFor(again::isFinishing);
		// No request recorded by the server may carry a password= parameter.
		for (String request : api.requests) {
			assertFalse(request, request.contains("password="));
		}

		// With the server stopped but the network still up, the still-open ChangePassword reports
		// connection_fail rather than no_connect.
		api.stop();
		click(change, R.id.bt_change_password);
		waitForToast(change.getString(R.string.connection_fail));
	}

	@Test
	public void logOutAfterConfirmingClearsTheLoginAndTheSavedDishes() throws Exception {
		loggedIn();
		// A dish is written straight into the local database so the logout can be shown to empty
		// it.
		FoodDatabase saved = new FoodDatabase(RuntimeEnvironment.getApplication());
		saved.insertFood("1", "Beef", "1", "<b>x</b>");
		saved.closeDatabase();

		AccountInformation account = start(AccountInformation.class, null);
		click(account, R.id.bt_logout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button is labelled no, so clicking it cancels and the login survives; the
		// negative button confirms the logout.
		assertEquals(account.getString(R.string.no), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(AppConfig.loginEnabled);

		click(account, R.id.bt_logout);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		waitForToast(account.getString(R.string.logout_success));
		assertFalse(AppConfig.loginEnabled);
		// The default true makes this fail unless logout wrote login=false under the preferences
		// named by AppConfig.userType.
		assertFalse(account.getSharedPreferences(AppConfig.userType, 0).getBoolean("login", true));

		// After another simulated restart the user stays logged out: userId is null and the login
		// entry opens Login, not AccountInformation.
		Main main = freshMain();
		assertNull(AppConfig.userId);
		click(main, R.id.fl_login);
		follow(main, Login.class);
		MyFood myFood = start(MyFood.class, null);
		// MyFood's static adapter is set once its load finishes; the list is then empty because
		// logout removed the dish inserted above.
		waitFor(() -> MyFood.foodAdapter != null);
		assertEquals(0, myFood.listView.getAdapter().getCount());
	}
}
