/*
 * Shared harness: one test server per JVM, started lazily with its output captured in serverLog,
 * and per test a fresh MainActivity pointed at it through preferences. launch runs before each
 * test: it starts the server once, grants permissions, gives the device a new id, resets
 * MainActivity's statics, then lets prepare adjust state before the activity is built. Because the
 * app talks to the server on its own thread, helpers poll the main looper with waitFor instead of
 * asserting at once, and disconnect ends the client thread and socket after each test so the next
 * one connects afresh.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import sss.taxi.stub.DispatchServer;

/**
 * Runs the app as a user would: MainActivity launched against the stand-in dispatch server from
 * stubs/ on 127.0.0.1, each test with a fresh connection.
 */
public abstract class AppTestBase {
	/**
	 * Path of the data the server is built from, relative to the working directory.
	 */
	static final String DATA = "stubs/server/dispatch-data.txt";
	static DispatchServer server;
	static int port;
	/**
	 * Lives for the whole run and is never cleared, so searches must cope with output of earlier
	 * tests; smsCode takes the last match for that reason.
	 */
	static ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

	Application app;
	ActivityController<MainActivity> main;
	MainActivity activity;

	/**
	 * Synchronized and null-guarded so only one server starts; 0 is passed and the returned port
	 * is what the app is pointed at.
	 */
	static synchronized void startServer() throws Exception {
		if (server == null) {
			server = new DispatchServer(DATA, new PrintStream(serverLog, true, "UTF-8"));
			port = server.start(0);
		}
	}

	@Before
	public void launch() throws Exception {
		startServer();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
		// nanoTime gives each test its own device id, so no two tests report the same one.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("id-" + System.nanoTime());
		// Every media source gets a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Statics outlive each test in one JVM, so they are reset before the new activity reads
		// them.
		resetStatics();
		// commit writes synchronously, so the server address is in place before MainActivity
		// starts and reads it.
		app.getSharedPreferences(MainActivity.SETTING_NAME, 0).edit()
				.putString("server_ip", "127.0.0.1").putInt("server_port", port).commit();
		prepare();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		activity = main.get();
		// Launch finishes only when the city button has text, which takes a server answer.
		waitFor(() -> MainActivity.b_city_list.getText().length() > 0);
	}

	/** Preferences or statics a test wants before MainActivity starts. */
	void prepare() throws Exception {
	}

	static void resetStatics() {
		MainActivity.connected = false;
		MainActivity.socket = null;
		MainActivity.system_xml = "";
		MainActivity.my_lang = 0;
		MainActivity.zakaz_city = "";
		MainActivity.zakaz_cancel = 0;
		MainActivity.zakaz_class = "";
		MainActivity.zakaz_class_active = "";
		MainActivity.zakaz_param = "";
		MainActivity.zakaz_beznal = "<beznal></beznal>";
		MainActivity.zakaz_time = "<time></time>";
		MainActivity.zakaz_podezd = "";
		MainActivity.zakaz_remark = "";
		MainActivity.client_register = false;
		MainActivity.client_entry_sms = false;
		MainActivity.client_manual_autologin = false;
		MainActivity.address_map_active = false;
		MainActivity.popup_active = false;
		MainActivity.gps_setting_open = false;
		MainActivity.page_from = 0;
		MainActivity.my_info = "";
		MainActivity.theme_main_background_color = "#e2edf6";
		MainActivity.lat1 = MainActivity.lon1 = MainActivity.lat2 = MainActivity.lon2 = 0;
		MainActivity.dist_all = 0;
	}

	/** Ends this test's client thread and line, so the next test connects afresh. */
	@SuppressWarnings({"deprecation", "removal"})
	@After
	public void disconnect() throws Exception {
		// The timer is cancelled, then the client thread is stopped and its socket closed
		// repeatedly, joining up to 500 ms each time, for at most 20 rounds.
		if (MainActivity.myTimer != null) MainActivity.myTimer.cancel();
		Thread client = MainActivity.start_prog;
		for (int i = 0; client != null && client.isAlive() && i < 20; i++) {
			client.stop();
			if (MainActivity.socket != null) MainActivity.socket.close();
			client.join(500);
		}
		// Cleared even if the thread outlived the loop, so the next launch starts unconnected.
		MainActivity.connected = false;
		MainActivity.socket = null;
		afterDisconnect();
	}

	/** Clean-up of a test's own that must wait until the app's line is gone. */
	void afterDisconnect() throws Exception {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the server answers on its own thread). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives the condition 25 seconds; the failure message includes the current info text.
		long end = System.currentTimeMillis() + 25000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out waiting; info: " + MainActivity.info.getText(), System.currentTimeMillis() < end);
			// The 30 ms sleep lets the server and client threads progress between looper runs.
			Thread.sleep(30);
		}
	}

	static String info() {
		return MainActivity.info.getText().toString();
	}

	static String toast() {
		// Empty string when no toast has shown, so equality checks compare text instead of hitting
		// null.
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	static String serverLog() throws Exception {
		return serverLog.toString("UTF-8");
	}

	/** The next activity the app starts, created as the system would create it. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T open(Class<T> expected) throws InterruptedException {
		// Waits for a start request, takes it off the queue, checks it names the expected class,
		// and builds the activity from that same intent so its extras arrive.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Picks a menu item the way a tap on the dropdown does. */
	void menu(String item) {
		ListAdapter adapter = MainActivity.b_menu.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(item)) {
				// Parent and view are null and both position and id are the index.
				MainActivity.b_menu.getOnItemClickListener().onItemClick(null, null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** Picks a suggestion of a dropdown field: its text goes into the field, then the listener runs. */
	static void pick(AutoCompleteTextView field, String item) {
		ListAdapter adapter = field.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(item)) {
				// The field text is set before the listener runs, as a real tap would, since
				// listeners read the field.
				field.setText(item);
				field.getOnItemClickListener().onItemClick(null, null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no suggestion " + item);
	}

	/** Types one letter into a street field and waits for the server's list. */
	static void type(AutoCompleteTextView field, String text) throws InterruptedException {
		ListAdapter before = field.getAdapter();
		field.setText(text);
		// Only an adapter different from the one before counts, so a list left from earlier typing
		// is not mistaken for the answer.
		waitFor(() -> field.getAdapter() != null && field.getAdapter() != before);
	}

	/** Presses the "yes" of the latest dialog: setButton2 puts it in the negative slot. */
	static void yes() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	static String dialogText() {
		// Empty when no dialog was shown; the message is trimmed.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
	}

	void installPlayServices() {
		// Registers a package under the Play Services name so the app's lookup of it succeeds.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Sets the pickup address and phone as AddressFrom's OK and typing would. */
	static void pickupAndPhone() {
		MainActivity.b_address_from.setText("Крещатик, 1");
		MainActivity.mobil.setText("0501112233");
	}

	/** Orders through the button and its confirm dialog, and waits for the server to accept. */
	void order() throws Exception {
		// Waits until this theme colour reads #C62828 before ordering.
		waitFor(() -> MainActivity.theme_button_zakaz_no_background_color.equals("#C62828"));
		pickupAndPhone();
		MainActivity.b_zakaz.performClick();
		assertEquals("Вы подтверждаете свой заказ?", dialogText());
		yes();
		// The order counts as accepted once the button offers cancelling it.
		waitFor(() -> MainActivity.b_zakaz.getText().toString().equals("Отказаться от заказа"));
	}
}
