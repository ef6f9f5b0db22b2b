/*
 * Drives the account screens in Robolectric against the test server that AppTestBase resets before
 * each test. Each step is checked in up to three places: the dialog the screen shows, what
 * UILApplication's helpers hold locally, and what the server answers to a direct login or file
 * request. Views are clicked as a user would, and the photo picker is answered with an in-memory
 * image. Background tasks are awaited by polling the main looper until a message dialog replaces
 * the progress dialog or the activity finishes.
 */
package com.gartevik.storelove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/** J24 log in and sign up (SettingsActivity), J25 profile, password and logout (ProfileActivity). */
public class AccountJobsTest extends AppTestBase {

	/** A 1x1 PNG, the photo the user picks. */
	private static final byte[] PHOTO = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT);

	@Before
	public void mountStorage() {
		// The picked photo is written to userimage.png on external storage, and pickPhoto asserts
		// that file is non-empty, so storage must be mounted before each test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void j24_loginShowsReasonForWrongPasswordAndStoresUserForRightOne() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		activity.findViewById(R.id.settingslogin_button).performClick();
		// The same login dialog object is filled twice, so the refused attempt must leave it open
		// for the second try.
		AlertDialog login = latest();

		fill(login, R.id.username_edittext, "demo");
		fill(login, R.id.password_edittext, "wrong");
		login.findViewById(R.id.login_button).performClick();
		// A refused login shows the server's reason and stores nothing: the user id stays 0 and
		// the stored user name stays empty.
		assertEquals("Invalid username or password", messageAfterTask());
		assertEquals(0, UILApplication.getGetHelper().getUserId());
		assertEquals("", UILApplication.getGetHelper().getLoginDetails().getUserName());

		fill(login, R.id.password_edittext, "demo123");
		login.findViewById(R.id.login_button).performClick();
		// Success is seen as the activity finishing; waitFor idles the main looper so the
		// background task's result gets delivered.
		waitFor(activity::isFinishing);
		UserDetailsModel user = UILApplication.getGetHelper().getUserDetails();
		assertEquals(1, user.getId());
		assertEquals("demo", user.getUserName());
		assertEquals("demo", UILApplication.getGetHelper().getLoginDetails().getUserName());
		assertEquals("demo123", UILApplication.getGetHelper().getLoginDetails().getPassword());
		assertFalse(login.isShowing());
	}

	@Test
	public void j24_signupRefusesTakenEmailThenRegistersUserWithPhoto() throws Exception {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		fill(activity, R.id.signupusername_edittext, "newbie");
		fill(activity, R.id.signupemail_edittext, "demo@example.com");
		fill(activity, R.id.signupfirstname_edittext, "New");
		fill(activity, R.id.signuplastname_edittext, "Bie");
		fill(activity, R.id.signuppassword_edittext, "secret1");
		fill(activity, R.id.signupaddress_edittext, "1 Beach Road");
		fill(activity, R.id.signupphone_edittext, "9000000001");
		activity.findViewById(R.id.signup_button).performClick();
		// The missing date of birth is reported at once, so the latest dialog can be read without
		// waiting for a task.
		assertEquals("Please Enter Date of Birth", message(latest()));

		activity.findViewById(R.id.dateofbirth_textview).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) latest();
		// DatePicker months are zero-based, so month 4 is May and the field shows 1990-05-17.
		picker.updateDate(1990, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-05-17", ((TextView) activity.findViewById(R.id.dateofbirth_textview)).getText().toString());
		pickPhoto(activity, R.id.signup_circularimageview);

		activity.findViewById(R.id.signup_button).performClick();
		// The e-mail still belongs to the demo account, so the server refuses it, the screen shows
		// the app's email_registered text, and no user is stored.
		assertEquals(activity.getString(R.string.email_registered), messageAfterTask());
		assertEquals(0, UILApplication.getGetHelper().getUserId());

		fill(activity, R.id.signupemail_edittext, "newbie@example.com");
		// Only the e-mail changes; the other fields, the chosen date and the picked photo stay
		// from the refused attempt.
		activity.findViewById(R.id.signup_button).performClick();
		waitFor(activity::isFinishing);
		UserDetailsModel user = UILApplication.getGetHelper().getUserDetails();
		assertTrue(user.getId() != 0);
		assertEquals("newbie", user.getUserName());
		assertEquals("secret1", UILApplication.getGetHelper().getLoginDetails().getPassword());
		// The new account is checked on the server itself: a direct login succeeds, and the image
		// at the stored user's image URL equals the photo file on the device byte for byte.
		assertEquals("Successful Log", login("newbie", "secret1").getString("reason"));
		assertArrayEquals(Files.readAllBytes(userImage().toPath()), fetch(user.getUserimage()));
	}

	@Test
	public void j25_editProfileWithPhotoChangesServerAndStoredUser() throws Exception {
		logIn("demo", "demo123");
		ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("Demo Shopper", text(activity, R.id.profiledisplayname_edittext));

		fill(activity, R.id.profilefirstname_edittext, "Devi");
		fill(activity, R.id.profiledisplayname_edittext, "Devi the Shopper");
		pickPhoto(activity, R.id.profile_circularimageview);
		activity.findViewById(R.id.updatebilling_button).performClick();
		assertEquals(activity.getString(R.string.profile_updated), messageAfterTask());

		UserDetailsModel user = UILApplication.getGetHelper().getUserDetails();
		assertEquals("Devi", user.getFirstname());
		assertEquals("Devi the Shopper", user.getUserNickName());
		JSONObject server = login("demo", "demo123").getJSONObject("user");
		assertEquals("Devi the Shopper", server.getString("user_nickname"));
		// The billing address is still the one the demo account starts with, so saving the profile
		// leaves the server's billing fields as they were.
		assertEquals("12 Beach Road", server.getJSONObject("billing_address").getString("billing_address_1"));
		assertArrayEquals(Files.readAllBytes(userImage().toPath()), fetch(user.getUserimage()));

		// Refused by the server (another account has that e-mail): its reason shows.
		post(Url.SignUp_URL, "username=asha&email=asha%40example.com&password=pw");
		fill(activity, R.id.profileemail_edittext, "asha@example.com");
		activity.findViewById(R.id.updatebilling_button).performClick();
		assertEquals("Email already exists", messageAfterTask());
	}

	@Test
	public void j25_changePasswordChecksThenStoresNewOne() throws Exception {
		logIn("demo", "demo123");
		ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// The three refusals below are read from the latest dialog right after the click, without
		// messageAfterTask, so each dialog is already up when the click returns.
		fill(activity, R.id.currentpassword_edittext, "nope");
		activity.findViewById(R.id.changepassword_button).performClick();
		// The current password is checked first, so "nope" fails here even though the new-password
		// fields are still empty.
		assertEquals("Please Enter Correct Password", message(latest()));

		fill(activity, R.id.currentpassword_edittext, "demo123");
		fill(activity, R.id.newpassword_edittext, "abc");
		activity.findViewById(R.id.changepassword_button).performClick();
		// "abc" fails the length check while the retype field is still empty, so the length check
		// comes before the match check.
		assertEquals(activity.getString(R.string.password_size), message(latest()));

		fill(activity, R.id.newpassword_edittext, "fresh99");
		fill(activity, R.id.account_retypepassword_edittext, "fresh98");
		activity.findViewById(R.id.changepassword_button).performClick();
		assertEquals("Password Does not match", message(latest()));

		fill(activity, R.id.account_retypepassword_edittext, "fresh99");
		activity.findViewById(R.id.changepassword_button).performClick();
		// The accepted change is checked in both places: the stored password becomes fresh99, and
		// the server then accepts only the new password.
		assertEquals("Password Changed", messageAfterTask());
		assertEquals("fresh99", UILApplication.getGetHelper().getLoginDetails().getPassword());
		assertEquals("Successful Log", login("demo", "fresh99").getString("reason"));
		assertEquals("Invalid username or password", login("demo", "demo123").getString("reason"));
	}

	@Test
	public void j25_logoutClearsUserCredentialsLikesAndFollows() {
		logIn("demo", "demo123");
		// After the demo login, product 101 is liked and store "1" is followed locally, which
		// gives logout something to clear.
		assertTrue(UILApplication.getGetHelper().isProductLiked(101));
		assertTrue(UILApplication.getGetHelper().isStoreFollowed("1"));
		ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

		shadowOf(activity).clickMenuItem(R.id.menu_logout);
		// Logout asks for confirmation first; only the positive button of that dialog goes on to
		// clear the data and finish the activity.
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);
		assertEquals(0, UILApplication.getGetHelper().getUserId());
		assertEquals("", UILApplication.getGetHelper().getLoginDetails().getUserName());
		assertFalse(UILApplication.getGetHelper().isProductLiked(101));
		assertFalse(UILApplication.getGetHelper().isStoreFollowed("1"));
	}

	// ------------------------------------------------------------------ helpers

	/** Answers the photo picker that the view starts with PHOTO. */
	private void pickPhoto(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// Clicking the view must start an activity for result; the recorded intent is what the
		// result is delivered against.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The content URI is made readable through the shadow content resolver, so when the app
		// opens the picked image it gets the PHOTO bytes.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PHOTO));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// The picked image must already be written to userimage.png once the result has been
		// handled.
		assertTrue(userImage().length() > 0);
	}

	private static File userImage() {
		return new File(Utills.getExternalStorageDirectoryForWriting(), "userimage.png");
	}

	private static AlertDialog latest() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The cast throws ClassCastException if the latest dialog is not an AlertDialog;
		// DatePickerDialog and ProgressDialog both extend it, so they pass.
		return (AlertDialog) dialog;
	}

	private static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Waits until the progress dialog of the running task(s) gives way to a message dialog; returns its text. */
	private static String messageAfterTask() {
		// A progress dialog is itself an AlertDialog, so without this wait latest() would return
		// it and the progress text would be read.
		waitFor(() -> !(latest() instanceof ProgressDialog));
		return message(latest());
	}

	private static void fill(Object parent, int id, String text) {
		// Views are looked up in an Activity, and otherwise in a Dialog; any other parent type
		// fails the cast.
		EditText field = (EditText) (parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id));
		field.setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/** The server's own login reply for these credentials. */
	private static JSONObject login(String user, String password) throws Exception {
		// Both values are URL-encoded so characters such as & or = in a password cannot split the
		// form.
		return post(Url.UserLogin_URL, "username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
	}

	private static JSONObject post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the form bytes as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new JSONObject(new String(fetch(c), "UTF-8"));
	}

	private static byte[] fetch(String url) throws Exception {
		return fetch((HttpURLConnection) new URL(url).openConnection());
	}

	private static byte[] fetch(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop ends when read returns -1 at end of stream; with a 4096-byte buffer, larger
			// replies arrive in several chunks.
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		}
	}
}
