/*
 * Drives the account screens through the UI against the server the base class launches:
 * registration with its SMS code, personal data, the order list with rating, car lock and repeat,
 * bonuses, and feedback without an order. Most tests begin with register(), which leaves the
 * client registered under 0501112233. Screens are reached by choosing a menu item or button and
 * then building the activity the app asked to start, so each open call must follow the action that
 * started it.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	/**
	 * Scans the whole server log and keeps the last four-digit code sent to that phone, so the
	 * newest code wins when earlier tests logged others; null when none was logged. The phone goes
	 * into the regex as is, so a digits-only number matches literally.
	 */
	static String smsCode(String phone) throws Exception {
		Matcher m = Pattern.compile("\\[sms\\] to " + phone + ": code (\\d{4})").matcher(serverLog());
		String code = null;
		while (m.find()) code = m.group(1);
		return code;
	}

	/** Registration as the user does it: Register, then the SMS code in EntrySMS. */
	void register() throws Exception {
		MainActivity.mobil.setText("0501112233");
		menu("Регистрация");
		Register register = open(Register.class);
		assertEquals("0501112233", Register.e_mobil.getText().toString());
		Register.e_fio.setText("Иван");
		Register.b_register_ok.performClick();
		waitFor(register::isFinishing);
		assertTrue(MainActivity.client_entry_sms);
		// Cycling MainActivity through pause and resume while client_entry_sms is set is what
		// starts EntrySMS; open then waits for that start.
		main.pause().resume();
		EntrySMS entry = open(EntrySMS.class);
		assertEquals("0501112233", EntrySMS.s_mobil.getText().toString());
		String code = smsCode("0501112233");
		// A code that is surely wrong goes first: one above the real one, wrapped to four digits,
		// so 0412 becomes 0413 and 9999 becomes 0000; the wrong-code message must appear before
		// the real code is accepted.
		EntrySMS.e_sms.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		EntrySMS.b_sms_ok.performClick();
		waitFor(() -> EntrySMS.s_info.getText().toString().equals("Неверный код."));
		EntrySMS.e_sms.setText(code);
		EntrySMS.b_sms_ok.performClick();
		waitFor(entry::isFinishing);
	}

	@Test
	public void registrationBySmsCodeOpensThePersonalMenu() throws Exception {
		register();
		assertTrue(MainActivity.client_register);
		assertEquals("0501112233", app.getSharedPreferences(MainActivity.SETTING_NAME, 0).getString("my_login", ""));
		assertEquals("Личные данные", MainActivity.b_menu.getAdapter().getItem(2));
		assertEquals("Мои бонусы", MainActivity.b_menu.getAdapter().getItem(4));
		main.pause().resume();
		// Once registered, a resume must start no further screen, unlike the resume that brought
		// up EntrySMS.
		org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void registerChecksThePhoneAndSmsEntryTheCode() throws Exception {
		menu("Регистрация");
		open(Register.class);
		// Five digits are too few, so the register button only toasts and stays open.
		Register.e_mobil.setText("05011");
		Register.b_register_ok.performClick();
		assertEquals("Введите корректный номер телефона пассажира.", toast());
		// Setting the flag by hand makes the next resume open EntrySMS without any registration.
		MainActivity.client_entry_sms = true;
		main.pause().resume();
		EntrySMS entry = open(EntrySMS.class);
		// OK with the code field empty is refused with a toast.
		EntrySMS.b_sms_ok.performClick();
		assertEquals("Введите код из SMS", toast());
		EntrySMS.b_sms_back.performClick();
		assertTrue(entry.isFinishing());
		main.pause().resume();
		org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void personalDataShowsTheServersBalance() throws Exception {
		register();
		menu("Личные данные");
		open(Login.class);
		// The balance arrives on the server's thread, so the text is polled until it appears.
		waitFor(() -> Login.e_info.getText().toString().contains("Баланс: 0 грн"));
		assertTrue(Login.e_info.getText().toString().startsWith("Иван"));
	}

	@Test
	public void myOrdersListOpensAnOrderToRateLockItsCarAndRepeatIt() throws Exception {
		register();
		order();
		waitFor(() -> info().contains("к Вам едет"));
		menu("Мои заказы");
		assertEquals("Запрос отправлен", toast());
		ZakazActivity list = open(ZakazActivity.class);
		assertEquals(1, ZakazActivity.zakaz_list.getAdapter().getCount());
		String number = MainActivity.zakaz_list_id.get(0).toString();
		assertTrue(ZakazActivity.zakaz_list.getAdapter().getItem(0).toString().startsWith("№" + number));
		// A null view is passed; the list's click listener is reached with position 0.
		ZakazActivity.zakaz_list.performItemClick(null, 0, 0);
		open(ZakazViewActivity.class);
		assertEquals(number, ZakazViewActivity.z_id);
		ZakazViewActivity.r4.performClick();
		// A rating alone is not enough: with no review text the send button only toasts.
		ZakazViewActivity.b_otzuv.performClick();
		assertEquals("Введите отзыв", toast());
		ZakazViewActivity.v_otzuv.setText("Хорошо");
		ZakazViewActivity.b_otzuv.performClick();
		assertEquals("Отзыв отправлен.", toast());
		waitFor(() -> info().equals("Спасибо за отзыв!"));
		assertTrue(serverLog().contains("feedback on order " + number + ", rating 4, phone 0501112233: Хорошо"));

		ZakazActivity.zakaz_list.performItemClick(null, 0, 0);
		open(ZakazViewActivity.class);
		ZakazViewActivity.b_car_lock.performClick();
		waitFor(() -> info().startsWith("Машина АА 1234 ВС больше не будет"));

		ZakazActivity.zakaz_list.performItemClick(null, 0, 0);
		open(ZakazViewActivity.class);
		ZakazViewActivity.b_repeat.performClick();
		// The repeated order is expected to get the number one above the first order's.
		waitFor(() -> info().startsWith("Заказ №" + (Integer.parseInt(number) + 1) + " принят"));
		ZakazActivity.b_zakaz_back.performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void myBonusesOpensTheServersList() throws Exception {
		// Before register() runs, this menu item only toasts.
		menu("Мои бонусы");
		assertEquals("Вы не зарегистрированы.", toast());
		register();
		menu("Мои бонусы");
		open(BonusActivity.class);
		assertEquals(MainActivity.bonus_list_info.size(), BonusActivity.bonus_list.getAdapter().getCount());
		assertEquals("Мои бонусы", BonusActivity.title_bonus.getText().toString());
	}

	@Test
	public void feedbackWithoutAnOrderSendsTheComment() throws Exception {
		menu("Ваш отзыв");
		ZakazViewActivity screen = open(ZakazViewActivity.class);
		// Opened from the menu instead of an order, the screen has an empty z_id, which is why the
		// server log later shows an empty order and phone.
		assertEquals("", ZakazViewActivity.z_id);
		assertEquals("Ваша оценка", ZakazViewActivity.v_zakaz.getText().toString());
		ZakazViewActivity.r5.performClick();
		ZakazViewActivity.v_otzuv.setText("Спасибо");
		ZakazViewActivity.b_otzuv.performClick();
		assertTrue(screen.isFinishing());
		waitFor(() -> info().equals("Спасибо за отзыв!"));
		assertTrue(serverLog().contains("feedback on order , rating 5, phone : Спасибо"));
		// the next opening starts unrated
		menu("Ваш отзыв");
		open(ZakazViewActivity.class);
		ZakazViewActivity.v_otzuv.setText("Ещё");
		// Clearing info makes the wait below see the new thanks, not the one left from the first
		// feedback.
		MainActivity.info.setText("");
		ZakazViewActivity.b_otzuv.performClick();
		waitFor(() -> info().equals("Спасибо за отзыв!"));
		assertTrue(serverLog().contains("feedback on order , rating 0, phone : Ещё"));
	}
}
