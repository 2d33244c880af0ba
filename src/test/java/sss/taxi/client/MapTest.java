/*
 * Covers the map screen: its checks for Play Services and GPS, the ways it opens, live position
 * updates and editing addresses from it. The location helper feeds a GPS location to the location
 * manager and runs the looper so the app's listeners receive it before the next assertion.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestBase {

	LocationManager locations() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf(locations()).simulateLocation(location);
		idle();
	}

	@Test
	public void mapShowsTheAddressesAndThePositionAndEditsTheAddresses() throws Exception {
		installPlayServices();
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainActivity.b_address_from.setText("Крещатик, 1");
		MainActivity.b_map.performClick();
		assertEquals("Загрузка карты. Ждите...", toast());
		open(Map.class);
		// Opening the map from the main screen sets page_from to 1.
		assertEquals(1, MainActivity.page_from);
		assertEquals("Крещатик, 1", Map.b_address_from.getText().toString());
		assertEquals("Куда (адрес)", Map.b_address_to.getText().toString());
		fix(50.45, 30.52);
		// One location shows bare coordinates; after three, the text gains an "x" line, gps_x
		// equals lat_to_xy of the last point, and dist_all exceeds 0.1 over the path.
		assertEquals("50.45, 30.52", Map.map_view.getText().toString());
		fix(50.451, 30.521);
		fix(50.452, 30.523);
		assertTrue(Map.map_view.getText().toString().startsWith("50.452, 30.523\nx "));
		assertEquals(MainActivity.lat_to_xy(50.452, 30.523), MainActivity.gps_x);
		assertTrue(MainActivity.dist_all > 0.1);

		Map.b_address_from.performClick();
		open(AddressFrom.class);
		assertEquals("Крещатик", AddressFrom.address_from.getText().toString());
		AddressFrom.house_from.setText("5");
		AddressFrom.b_from_ok.performClick();
		// OK on AddressFrom opened from the map updates both the map's button and the main
		// screen's.
		assertEquals("Крещатик, 5", Map.b_address_from.getText().toString());
		assertEquals("Крещатик, 5", MainActivity.b_address_from.getText().toString());
		Map.b_address_to.performClick();
		open(AddressTo.class);
		AddressTo.address_from.setText("Саксаганского");
		AddressTo.house_from.setText("9");
		AddressTo.b_to_ok.performClick();
		assertEquals("Саксаганского, 9", Map.b_address_to.getText().toString());
	}

	@Test
	public void mapChecksPlayServicesAndGpsAndOpensFromBackShowAndTheNotification() throws Exception {
		MainActivity.b_map.performClick();
		// Without Play Services the map button shows a dialog; with it installed but GPS off, a
		// different one.
		assertTrue(dialogText().startsWith("У Вас не запущен Google Play Service."));
		installPlayServices();
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity.b_map.performClick();
		assertTrue(dialogText().startsWith("У Вас выключен GPS."));
		// Dialogs are reset so later steps do not see the GPS dialog.
		ShadowAlertDialog.reset();
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With both in place, back on the main screen opens the map, and so does b_show.
		activity.onBackPressed();
		open(Map.class);
		activity.findViewById(R.id.b_show).performClick();
		open(Map.class);
		// Starting MyService posts a foreground notification whose tap intent opens Map.
		MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Map.class.getName(), tap.getComponent().getClassName());
	}
}
