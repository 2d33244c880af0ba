/*
 * Preloads a saved city and car class before start-up, then checks that the saved city is chosen
 * with its own class and option lists and that the saved class stays active.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedCityTest extends AppTestBase {

	@Override
	void prepare() {
		app.getSharedPreferences(MainActivity.SETTING_NAME, 0).edit()
				.putString("b_city_list", "Одесса").putString("car_class", "Комфорт").commit();
	}

	@Test
	public void savedCityIsChosenWithItsOwnListsAndTheSavedClassKept() throws Exception {
		assertEquals("Одесса", MainActivity.b_city_list.getText().toString());
		assertEquals("Одесса", MainActivity.zakaz_city);
		assertEquals(2, MainActivity.p_class_list.length);
		assertEquals("Багаж", MainActivity.p_param_list[2]);
		assertEquals("Комфорт", MainActivity.zakaz_class_active);
	}
}
