/*
 * Robolectric tests of the main menu and the screens it opens: settings, help, the call screen,
 * clearing an order, closing the app and the info line's clear button. The views checked are
 * static fields of MainActivity and of each screen class, so the tests click and read them
 * directly once open() has brought the screen up. Answers from the server arrive off the test
 * thread, so anything that depends on them is awaited with waitFor rather than asserted at once.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {

	@Test
	public void settingsSaveRelabelAndTellTheServerTheLanguage() throws Exception {
		menu("Настройки");
		Module screen = open(Module.class);
		assertTrue(Module.b_lang_ru.isChecked());
		Module.b_lang_en.performClick();
		assertEquals("Settings", Module.title_setting.getText().toString());
		Module.b_play_main.setChecked(false);
		Module.b_rating.setChecked(false);
		Module.b_save.performClick();
		// Saving closes the settings screen and relabels the main screen's views in the same step.
		assertTrue(screen.isFinishing());
		assertEquals("Order a taxi", MainActivity.b_zakaz.getText().toString());
		assertEquals("Location address", MainActivity.b_address_from.getText().toString());
		idle();
		assertEquals("Registration", MainActivity.b_menu.getAdapter().getItem(0));
		// English is stored as 2, and the stub server indexes its three-language texts by this
		// value, so 2 also picks the English replies.
		assertEquals(2, app.getSharedPreferences(MainActivity.SETTING_NAME, 0).getInt("lang", 0));
		// The default 1 makes a missing key fail the check, so 0 proves the unchecked box was
		// written.
		assertEquals(0, app.getSharedPreferences(MainActivity.SETTING_NAME, 0).getInt("play_main", 1));
		assertEquals(0, app.getSharedPreferences(MainActivity.SETTING_NAME, 0).getInt("my_rating", 1));
		// the server answers in English from now on
		MainActivity.b_address_from.setText("Крещатик, 1");
		// Adding a stop and deleting it again makes the client ask for a new price, which is
		// awaited below.
		MainActivity.b_ars_add.performClick();
		MainActivity.b_ars1_del.performClick();
		waitFor(() -> info().equals("Trip price: 60 UAH"));
		// Saving the unchecked boxes turned these static flags off, so they are set back here for
		// the tests that follow.
		MainActivity.my_rating = true;
		MainActivity.play_main = true;
	}

	@Test
	public void helpComesFromTheServerWholeOrBySection() throws Exception {
		menu("My Taxi");
		open(Help.class);
		waitFor(() -> Help.text_help.getText().toString().contains("Звонок дежурному оператору"));
		activity.findViewById(R.id.b_help).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Position 2 of the section list is picked; the server sends back only that section, or
		// all sections for an unknown name.
		dialog.getListView().performItemClick(null, 2, 2);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Help section = open(Help.class);
		assertTrue(Help.text_help.getText().toString().startsWith("Номер телефона пассажира"));
		// Text from another section must be absent, which tells a single section apart from the
		// whole help.
		assertTrue(!Help.text_help.getText().toString().contains("Постоянные маршруты"));
		Help.b_help_exit.performClick();
		assertTrue(section.isFinishing());
	}

	@Test
	public void callShowsTheOperatorsDialsAndAsksForACallback() throws Exception {
		MainActivity.mobil.setText("0501112233");
		menu("Звонок");
		open(Call.class);
		// Each button shows an operator number from the system line formatted as (067) 123-45-67,
		// followed by a network label.
		assertEquals("(067) 123-45-67 KyivStar", Call.b_call1.getText().toString());
		assertEquals("(050) 123-45-67 Vodafone", Call.b_call2.getText().toString());
		assertEquals("(063) 123-45-67 LifeCell", Call.b_call3.getText().toString());
		Call.b_call1.performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0671234567", dial.getDataString());
		Call.b_call0.performClick();
		assertEquals("Запрос отправлен", Call.c_info.getText().toString());
		waitFor(() -> Call.c_info.getText().toString().equals("Оператор перезвонит Вам на номер 0501112233."));
		// The server logs the phone and city fields of the request, and the city is the one chosen
		// at start-up.
		assertTrue(serverLog().contains("callback request: phone 0501112233, city Киев"));
	}

	@Test
	public void clearOrderPutsTheAddressesAndFieldsBack() throws Exception {
		MainActivity.b_address_from.setText("Крещатик, 1");
		MainActivity.b_address_to.setText("Саксаганского, 9");
		MainActivity.b_ars_add.performClick();
		MainActivity.b_ars1.setText("Хмельницкого, 3");
		MainActivity.zakaz_remark = "у входа";
		MainActivity.zakaz_time = "<time>Через 15 минут</time>";
		MainActivity.zakaz_class_active = "Комфорт";
		menu("Очистить заказ");
		assertEquals("Откуда (адрес)", MainActivity.b_address_from.getText().toString());
		assertEquals("Куда (адрес)", MainActivity.b_address_to.getText().toString());
		assertEquals("Куда (адрес)", MainActivity.b_ars1.getText().toString());
		assertEquals(View.GONE, MainActivity.b_ars1.getVisibility());
		assertEquals(View.GONE, MainActivity.b_ars1_del.getVisibility());
		assertEquals("", MainActivity.zakaz_remark);
		assertEquals("<time></time>", MainActivity.zakaz_time);
		// The chosen class survives clearing, because zakaz_class is rebuilt in tagged form from
		// zakaz_class_active.
		assertEquals("<class>Комфорт</class>", MainActivity.zakaz_class);
		assertEquals("", info());
	}

	@Test
	public void exitAndBackWithGpsOffAskToClose() throws Exception {
		menu("Выход");
		assertEquals("Закрыть приложение?", dialogText());
		// The menu's dialog is forgotten here so that the next check reads the one opened by the
		// back press.
		ShadowAlertDialog.reset();
		installPlayServices();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		activity.onBackPressed();
		assertEquals("Закрыть приложение?", dialogText());
	}

	@Test
	public void clearEmptiesInfoAndTappingInfoChangesNothing() throws Exception {
		assertEquals("Подключение к серверу...", info());
		MainActivity.info.performClick();
		assertEquals("Подключение к серверу...", info());
		activity.findViewById(R.id.b_clear).performClick();
		assertEquals("", info());
	}
}
