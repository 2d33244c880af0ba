/*
 * A single Robolectric test of start-up. It checks that the service is launched and that the
 * server's system line fills the city, class, option and time lists and the operator numbers. It
 * also checks that the unregistered menu shows Russian labels with extra stops hidden, and that
 * the server's theme colour reaches the main background.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void launchConnectsAndFillsTheScreenFromTheServer() throws Exception {
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Подключение к серверу...", info());
		// system|: cities (the first chosen), classes, options, times, operator numbers
		assertEquals("Киев", MainActivity.b_city_list.getText().toString());
		assertEquals("Киев", MainActivity.zakaz_city);
		// The adapter holds all three cities from the system line.
		assertEquals(3, MainActivity.b_city_list.getAdapter().getCount());
		assertEquals("Комфорт", MainActivity.p_class_list[1]);
		assertEquals("Оплатить с баланса", MainActivity.p_param_list[0]);
		assertEquals("Кондиционер", MainActivity.p_param_list[1]);
		assertEquals(4, MainActivity.p_time_list.length);
		assertEquals("0671234567", MainActivity.mobil_kievstar);
		// The mts tag carries the number that MenuTest expects on the second call button.
		assertEquals("0501234567", MainActivity.mobil_mts);
		assertEquals("0631234567", MainActivity.mobil_life);
		// menu of an unregistered client, labels in Russian, extra stops hidden
		assertEquals("Регистрация", MainActivity.b_menu.getAdapter().getItem(0));
		assertEquals("Вызвать такси", MainActivity.b_zakaz.getText().toString());
		assertEquals("Откуда (адрес)", MainActivity.b_address_from.getText().toString());
		assertEquals(View.GONE, MainActivity.b_ars1.getVisibility());
		assertEquals(View.GONE, MainActivity.b_ars5_del.getVisibility());
		// the server's theme follows the built-in one
		waitFor(() -> MainActivity.theme_main_background_color.equals("#F2F5F8"));
		int color = ((GradientDrawable) MainActivity.main_background.getBackground()).getColor().getDefaultColor();
		// This is the opaque form of #F2F5F8, the colour that ServerLinesTest replaces in its
		// data.
		assertEquals(0xFFF2F5F8, color);
	}
}
