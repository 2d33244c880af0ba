/*
 * Robolectric tests of ordering a taxi: the extra-options screen writing the order's tagged
 * fields, an order followed to the end of the trip, cancelling, the checks made before anything is
 * sent, and order states fed straight into set_zakaz_status. The followed order relies on the stub
 * server moving an order one status per poll, from new to find to run to wait, and marking it done
 * three seconds after the client says it is out. zakazColor tells these states apart by the order
 * button's fill.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestBase {

	/**
	 * Reads the order button's fill colour; the cast assumes the background is a GradientDrawable
	 * and throws ClassCastException otherwise.
	 */
	static int zakazColor() {
		return ((GradientDrawable) MainActivity.b_zakaz.getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void extraOptionsWriteTheOrderFieldsAndAskThePrice() throws Exception {
		MainActivity.b_address_from.setText("Крещатик, 1");
		MainActivity.b_param.performClick();
		AddressParam screen = open(AddressParam.class);
		assertEquals("Стандарт", AddressParam.p_class.getText().toString());
		assertEquals(4, AddressParam.param_check.length);
		assertEquals("Оплатить с баланса", AddressParam.param_check[0].getText().toString());
		AddressParam.p_class.setText("Комфорт");
		AddressParam.param_check[0].setChecked(true);
		AddressParam.param_check[2].setChecked(true);
		AddressParam.p_time.setText("Через 15 минут");
		AddressParam.b_param_ok.performClick();
		assertTrue(screen.isFinishing());
		assertEquals("<class>Комфорт</class>", MainActivity.zakaz_class);
		// Checking options 0 and 2 gives beznal yes for the balance option and a one-entry param
		// list holding option 2, so the balance option is not counted among the params.
		assertEquals("<beznal>yes</beznal>", MainActivity.zakaz_beznal);
		assertEquals("<param_count>1</param_count><param1>Детское кресло</param1>", MainActivity.zakaz_param);
		assertEquals("<time>Через 15 минут</time>", MainActivity.zakaz_time);
		// The class is also saved under car_class, the key that SavedCityTest preloads so it is
		// restored at start-up.
		assertEquals("Комфорт", app.getSharedPreferences(MainActivity.SETTING_NAME, 0).getString("car_class", ""));
		waitFor(() -> info().equals("Стоимость поездки: 105 грн"));
	}

	@Test
	public void orderIsFollowedToTheCarWaitingAndTheTripsEnd() throws Exception {
		order();
		assertEquals(0xFFC62828, zakazColor());
		assertTrue(info().startsWith("Заказ №"));
		// The button turns to Выхожу once the order reaches wait, which is three polls after the
		// order was taken.
		waitFor(() -> MainActivity.b_zakaz.getText().toString().equals("Выхожу"));
		assertTrue(info().contains("Вас ожидает"));
		assertEquals(0xFF2E8B3A, zakazColor());
		assertEquals(1, MainActivity.z_car_wait);
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		waitFor(() -> MainActivity.main_player != null);

		// Pressing Выхожу reports that the client is out; the server ends the trip three seconds
		// later, which the waitFor below covers.
		MainActivity.b_zakaz.performClick();
		assertEquals("Вызвать такси", MainActivity.b_zakaz.getText().toString());
		assertTrue(dialogText().contains("Закрыть приложение?"));
		waitFor(() -> info().contains("выполнен"));
		assertEquals(0, MainActivity.zakaz_cancel);
		open(ZakazViewActivity.class);
		assertEquals("", ZakazViewActivity.z_id);
	}

	@Test
	public void cancelAsksSendsAndResetsTheButton() throws Exception {
		order();
		MainActivity.b_zakaz.performClick();
		assertEquals("Вы желаете отказаться от заказа?", dialogText());
		// Cancelling resets the button at once, before the server's answer is awaited.
		yes();
		assertEquals("Вызвать такси", MainActivity.b_zakaz.getText().toString());
		assertEquals(0, MainActivity.zakaz_cancel);
		waitFor(() -> info().contains("отменен"));
		assertTrue(serverLog().contains("cancelled by the client"));
		// Exit during an order asks to cancel it
		MainActivity.zakaz_cancel = 1;
		menu("Выход");
		assertEquals("Вы желаете отказаться от заказа?", dialogText());
	}

	@Test
	public void orderNeedsACityAPickupAndATenDigitPhone() throws Exception {
		MainActivity.b_city_list.setText("");
		MainActivity.b_zakaz.performClick();
		assertEquals("Выберите город", toast());
		MainActivity.b_city_list.setText("Киев");
		MainActivity.b_zakaz.performClick();
		assertEquals("Введите Откуда (адрес)", toast());
		MainActivity.b_address_from.setText("Крещатик, 1");
		MainActivity.mobil.setText("050111223");
		MainActivity.b_zakaz.performClick();
		assertEquals("Введите корректный номер телефона пассажира.", toast());
		// No dialog was opened, so none of the failed checks reached a confirmation.
		assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		// The options button checks zakaz_city rather than the city field's text, which still
		// reads Киев at this point.
		MainActivity.zakaz_city = "";
		MainActivity.b_param.performClick();
		assertEquals("Выберите город", toast());
	}

	@Test
	public void orderStatesDriveTheButtonThePollingAndTheSoundsAsSet() throws Exception {
		MainActivity.play_main = false;
		MainActivity.play_vibrate = false;
		MainActivity.my_rating = false;
		// The status line has the form the stub server builds: zakaz_status| followed by status,
		// zakaz_id and info tags.
		activity.set_zakaz_status("zakaz_status|<status>new</status><zakaz_id>7</zakaz_id><info>accepted</info>");
		assertEquals(1, MainActivity.zakaz_cancel);
		assertEquals("Отказаться от заказа", MainActivity.b_zakaz.getText().toString());
		assertEquals("accepted", info());
		assertTrue(MainActivity.myTimer != null);
		activity.set_zakaz_status("zakaz_status|<status>find</status><zakaz_id>7</zakaz_id><info>find</info>");
		activity.set_zakaz_status("zakaz_status|<status>wait</status><zakaz_id>7</zakaz_id><info>wait</info>");
		assertEquals(1, MainActivity.z_car_wait);
		assertEquals(0, MainActivity.play_list.size());
		// With play_main and play_vibrate off, the wait state queues no sound and no vibration.
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		activity.set_zakaz_status("zakaz_status|<status>done</status><zakaz_id>7</zakaz_id><info>done</info>");
		assertEquals(0, MainActivity.zakaz_cancel);
		assertEquals("Вызвать такси", MainActivity.b_zakaz.getText().toString());
		idle();
		// With my_rating off, a done order starts no other screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		// with sounds on, a repeated find is announced once; cancel from the server resets too
		MainActivity.play_main = true;
		activity.set_zakaz_status("zakaz_status|<status>new</status><zakaz_id>8</zakaz_id><info>n</info>");
		activity.set_zakaz_status("zakaz_status|<status>find</status><zakaz_id>8</zakaz_id><info>f</info>");
		// The queue is emptied after the first find so that the repeated find is seen on its own.
		MainActivity.play_list.removeAllElements();
		activity.set_zakaz_status("zakaz_status|<status>find</status><zakaz_id>8</zakaz_id><info>f</info>");
		assertEquals(0, MainActivity.play_list.size());
		activity.set_zakaz_status("zakaz_status|<status>run</status><zakaz_id>8</zakaz_id><info>r</info>");
		assertEquals("play_car_run", MainActivity.play_list.get(0));
		activity.set_zakaz_status("zakaz_status|<status>cancel</status><zakaz_id>8</zakaz_id><info>c</info>");
		assertEquals(0, MainActivity.zakaz_cancel);
		assertEquals("Вызвать такси", MainActivity.b_zakaz.getText().toString());
		MainActivity.my_rating = true;
	}
}
