/*
 * Exercises address entry: the city choice, the pickup screen with street, house, entrance and
 * remark, favourites, the destination and via-point slots, and the price request each change
 * sends. Street and house suggestions come from the server, so fields are filled with type, which
 * waits for a new adapter, and pick, which runs the dropdown listener directly. Each completed
 * address triggers a price request; tests wait for info to read "Стоимость поездки" with the sum
 * the test server answers, which shows the round trip finished.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestBase {

	@Test
	public void pickingACityLoadsItsListsAndAsksThePrice() throws Exception {
		// A pickup is set first so that choosing the city has an address to price.
		MainActivity.b_address_from.setText("Дерибасовская, 1");
		pick(MainActivity.b_city_list, "Одесса");
		assertEquals("Одесса", MainActivity.zakaz_city);
		// Choosing Одесса replaces the class and parameter lists with that city's; index 2 is the
		// third parameter.
		assertEquals(2, MainActivity.p_class_list.length);
		assertEquals("Багаж", MainActivity.p_param_list[2]);
		waitFor(() -> info().equals("Стоимость поездки: 50 грн"));
	}

	@Test
	public void pickupAddressComesFromTheServersLists() throws Exception {
		MainActivity.b_address_from.performClick();
		AddressFrom screen = open(AddressFrom.class);
		assertEquals("Откуда (адрес)", AddressFrom.title_from.getText().toString());
		// The entrance field offers 20 choices.
		assertEquals(20, AddressFrom.podezd.getAdapter().getCount());
		// Typing "к" asks the server for matching streets; two come back.
		type(AddressFrom.address_from, "к");
		assertEquals(2, AddressFrom.address_from.getAdapter().getCount());
		pick(AddressFrom.address_from, "Крещатик");
		// House numbers load only after the street is picked, on the server's reply.
		waitFor(() -> AddressFrom.house_from.getAdapter() != null);
		assertEquals(9, AddressFrom.house_from.getAdapter().getCount());
		pick(AddressFrom.house_from, "10");
		AddressFrom.podezd.setText("2");
		// a remark may run past the street's 50 characters, up to 150
		String remark = "у входа второй подъезд позвонить за пять минут до подачи";
		AddressFrom.remark.setText(remark);
		AddressFrom.b_from_ok.performClick();
		assertTrue(screen.isFinishing());
		assertEquals("Крещатик, 10", MainActivity.b_address_from.getText().toString());
		assertEquals("2", MainActivity.zakaz_podezd);
		assertEquals(remark, MainActivity.zakaz_remark);
		waitFor(() -> info().equals("Стоимость поездки: 60 грн"));
	}

	@Test
	public void pickupOkChecksCityStreetAndHouseAndClearsWhenEmpty() throws Exception {
		MainActivity.b_address_from.performClick();
		AddressFrom screen = open(AddressFrom.class);
		AddressFrom.house_from.setText("5");
		// Checks run street first: with a house set but no street, the toast names the street.
		AddressFrom.b_from_ok.performClick();
		assertEquals("Выберите улицу", toast());
		AddressFrom.address_from.setText("Крещатик");
		AddressFrom.house_from.setText("");
		AddressFrom.b_from_ok.performClick();
		assertEquals("Выберите дом", toast());
		// With street and house both filled, clearing the city makes the same OK fail on the city,
		// and the screen stays open.
		MainActivity.zakaz_city = "";
		AddressFrom.house_from.setText("5");
		AddressFrom.b_from_ok.performClick();
		assertEquals("Выберите город", toast());
		assertTrue(!screen.isFinishing());
		// With street and house both empty, OK is not refused: it resets the main pickup button to
		// its hint and closes.
		MainActivity.b_address_from.setText("Крещатик, 1");
		AddressFrom.address_from.setText("");
		AddressFrom.house_from.setText("");
		AddressFrom.b_from_ok.performClick();
		assertEquals("Откуда (адрес)", MainActivity.b_address_from.getText().toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void favouritesAreAddedListedPickedAndCleared() throws Exception {
		MainActivity.b_address_from.performClick();
		open(AddressFrom.class);
		// With nothing kept yet, the favourite button only reports the empty list.
		AddressFrom.b_favorite_from.performClick();
		assertEquals("В избранных адресах нет ни одного адреса.", toast());
		AddressFrom.address_from.setText("Крещатик");
		AddressFrom.house_from.setText("55");
		AddressFrom.b_favorite_from.performClick();
		assertEquals("Адрес [Крещатик, 55] успешно добавлен в избранное. ", toast());
		// the start of a kept address is another address
		AddressFrom.house_from.setText("5");
		AddressFrom.b_favorite_from.performClick();
		assertEquals("Адрес [Крещатик, 5] успешно добавлен в избранное. ", toast());
		AddressFrom.address_from.setText("Саксаганского");
		AddressFrom.house_from.setText("");
		// An empty house is kept too, as "Саксаганского, " with a trailing separator, which pick
		// uses later.
		AddressFrom.b_favorite_from.performClick();
		// The favourites XML carries its entry count in a count tag; three entries are kept now.
		assertTrue(MainActivity.favorites_xml.contains("<count>3</count>"));
		// an address already kept shows the list instead of adding it again
		AddressFrom.address_from.setText("Крещатик");
		AddressFrom.house_from.setText("5");
		AddressFrom.b_favorite_from.performClick();
		// The stored preference still holds three after the repeated press, and the dropdown lists
		// the three addresses with the clear item fourth.
		assertTrue(app.getSharedPreferences(MainActivity.SETTING_NAME, 0).getString("favorites", "").contains("<count>3</count>"));
		assertEquals(4, AddressFrom.address_from.getAdapter().getCount());
		assertEquals("  очистить избранное", AddressFrom.address_from.getAdapter().getItem(3));
		// a favourite without a house fills the street and stays open
		pick(AddressFrom.address_from, "Саксаганского, ");
		assertEquals("Саксаганского", AddressFrom.address_from.getText().toString());
		// in AddressTo the list shows for an empty street; one with a house fills and closes
		AddressFrom.b_from_back.performClick();
		MainActivity.b_address_to.performClick();
		AddressTo to = open(AddressTo.class);
		AddressTo.address_from.setText("Крещатик");
		AddressTo.b_favorite_to.performClick();
		// AddressTo keeps a street with an empty house as "Крещатик, ".
		assertEquals("Адрес [Крещатик, ] успешно добавлен в избранное. ", toast());
		AddressTo.address_from.setText("");
		AddressTo.b_favorite_to.performClick();
		// A kept address with a house goes straight to the main destination button and closes
		// AddressTo.
		pick(AddressTo.address_from, "Крещатик, 5");
		assertEquals("Крещатик, 5", MainActivity.b_address_to.getText().toString());
		assertTrue(to.isFinishing());
		MainActivity.b_address_to.performClick();
		open(AddressTo.class);
		AddressTo.b_favorite_to.performClick();
		// The clear item stores an empty string, distinct from the "x" default that a missing key
		// would return.
		pick(AddressTo.address_from, "  очистить избранное");
		assertEquals("", app.getSharedPreferences(MainActivity.SETTING_NAME, 0).getString("favorites", "x"));
	}

	@Test
	public void destinationAndStopsAreFilledAddedAndDeleted() throws Exception {
		// A pickup and phone are needed before destination changes are priced.
		pickupAndPhone();
		MainActivity.b_address_to.performClick();
		AddressTo to = open(AddressTo.class);
		type(AddressTo.address_from, "с");
		pick(AddressTo.address_from, "Саксаганского");
		waitFor(() -> AddressTo.house_from.getAdapter() != null);
		AddressTo.house_from.setText("9");
		AddressTo.b_to_ok.performClick();
		assertTrue(to.isFinishing());
		assertEquals("Саксаганского, 9", MainActivity.b_address_to.getText().toString());
		waitFor(() -> info().equals("Стоимость поездки: 75 грн"));
		// Reopening AddressTo splits the destination back into street and house.
		MainActivity.b_address_to.performClick();
		open(AddressTo.class);
		assertEquals("Саксаганского", AddressTo.address_from.getText().toString());
		assertEquals("9", AddressTo.house_from.getText().toString());
		AddressTo.b_to_back.performClick();

		// The add button reveals the first hidden stop slot; tapping slot 1 sets address_active to
		// 3, and slot 5 gives 7 in the next test, so a slot's number plus two is stored.
		MainActivity.b_ars_add.performClick();
		assertEquals(View.VISIBLE, MainActivity.b_ars1.getVisibility());
		MainActivity.b_ars1.performClick();
		assertEquals(3, MainActivity.address_active);
		open(AddressTo.class);
		AddressTo.address_from.setText("Хмельницкого");
		AddressTo.house_from.setText("3");
		AddressTo.b_to_ok.performClick();
		assertEquals("Хмельницкого, 3", MainActivity.b_ars1.getText().toString());
		// One stop raises the price from 75 to 90; deleting it returns 75.
		waitFor(() -> info().equals("Стоимость поездки: 90 грн"));

		// Deleting hides the slot and restores its hint text.
		MainActivity.b_ars1_del.performClick();
		assertEquals(View.GONE, MainActivity.b_ars1.getVisibility());
		assertEquals("Куда (адрес)", MainActivity.b_ars1.getText().toString());
		waitFor(() -> info().equals("Стоимость поездки: 75 грн"));
	}

	@Test
	public void stopSlotsOpenInOrderRefillTheFirstGapAndStopAtFive() throws Exception {
		// Three adds show slots 1 to 3; after slot 2 is deleted the next add refills slot 2, not
		// slot 4; four more adds open 4 and 5, and the extra clicks change nothing.
		for (int i = 0; i < 3; i++) MainActivity.b_ars_add.performClick();
		assertEquals(View.VISIBLE, MainActivity.b_ars3.getVisibility());
		assertEquals(View.GONE, MainActivity.b_ars4.getVisibility());
		MainActivity.b_ars2_del.performClick();
		MainActivity.b_ars_add.performClick();
		assertEquals(View.VISIBLE, MainActivity.b_ars2.getVisibility());
		assertEquals(View.GONE, MainActivity.b_ars4.getVisibility());
		for (int i = 0; i < 4; i++) MainActivity.b_ars_add.performClick();
		assertEquals(View.VISIBLE, MainActivity.b_ars5_del.getVisibility());
		MainActivity.b_ars5.performClick();
		assertEquals(7, MainActivity.address_active);
		// AddressTo receives the slot's own number 5 as p_active, while address_active holds 7.
		assertEquals(5, open(AddressTo.class).getIntent().getIntExtra("p_active", 0));
	}

	@Test
	public void priceRequestNumbersOnlyFilledAddressesAndCarriesTheOrderFields() throws Exception {
		// With no filled address, get_new_money returns 0.
		assertEquals(0, MainActivity.get_new_money());
		MainActivity.b_address_from.setText("Крещатик, 1");
		// Two slots open but only the second filled: slot 1 is skipped, so the pickup becomes
		// address1 and slot 2 address2, and the method returns 1.
		MainActivity.b_ars_add.performClick();
		MainActivity.b_ars_add.performClick();
		MainActivity.b_ars2.setText("Хмельницкого, 3");
		MainActivity.zakaz_class = "<class>Универсал</class>";
		MainActivity.zakaz_param = "<param_count>1</param_count><param1>Pets</param1>";
		MainActivity.zakaz_add_summa = "<add_summa>7</add_summa>";
		assertEquals(1, MainActivity.get_new_money());
		assertEquals("<address1>Крещатик, 1</address1><address2>Хмельницкого, 3</address2>", MainActivity.zakaz_ars);
		// Универсал 95 + one extra address 15 + pets 25 + 7
		waitFor(() -> info().equals("Стоимость поездки: 142 грн"));
		// resetStatics does not reset zakaz_add_summa, so it is restored here or later tests would
		// carry the 7.
		MainActivity.zakaz_add_summa = "<add_summa></add_summa>";
	}

	@Test
	public void viaPointScreenUsesItsOwnCityAndWritesTheSlot() throws Exception {
		// Slot 1 is opened, then the via-point screen is built straight from an intent, since no
		// click in the app starts it here.
		MainActivity.b_ars_add.performClick();
		Intent intent = new Intent(app, AddressArs.class).putExtra("p_active", 1).putExtra("p_address", "")
				.putExtra("p_city", MainActivity.p_city_list);
		AddressArs screen = Robolectric.buildActivity(AddressArs.class, intent).setup().get();
		// The three cities come from the p_city extra.
		assertEquals(3, AddressArs.city_ars.getAdapter().getCount());
		pick(AddressArs.city_ars, "Львов");
		type(AddressArs.address_ars, "г");
		pick(AddressArs.address_ars, "Городоцкая");
		waitFor(() -> AddressArs.house_ars.getAdapter() != null);
		assertEquals(3, AddressArs.house_ars.getAdapter().getCount());
		AddressArs.b_ars_ok.performClick();
		assertEquals("Выберите дом", toast());
		AddressArs.house_ars.setText("25");
		AddressArs.b_ars_ok.performClick();
		assertTrue(screen.isFinishing());
		// The slot text joins street, house and city as "Городоцкая , 25 [Львов]", with a space
		// before the comma.
		assertEquals("Городоцкая , 25 [Львов]", MainActivity.b_ars1.getText().toString());
		// reopened with that text it splits it back; its menu clears the slot
		intent.putExtra("p_address", MainActivity.b_ars1.getText().toString());
		AddressArs again = Robolectric.buildActivity(AddressArs.class, intent).setup().get();
		assertEquals("Городоцкая", AddressArs.address_ars.getText().toString());
		assertEquals("25", AddressArs.house_ars.getText().toString());
		// The clear menu item resets the slot to its hint "через (адрес)".
		org.robolectric.Shadows.shadowOf(again).clickMenuItem(again.ID_MENU_CLEAR);
		assertEquals("через (адрес)", MainActivity.b_ars1.getText().toString());
		AddressArs.b_ars_back.performClick();
	}
}
