/*
 * Prints the text, or hint, of each main-screen control and the city and class lists, then renders
 * the decor view to a PNG. The wait on #F2F5F8 holds everything until the theme from the server
 * has replaced the #e2edf6 that resetStatics set. Native graphics mode makes draw produce real
 * pixels.
 */
package sss.taxi.client;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=MainScreen): starts the stand-in dispatch server,
 * launches MainActivity against it on 127.0.0.1 in Robolectric, prints what the main screen shows
 * and saves it as target/main-screen.png. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreen extends AppTestBase {

	@Test
	public void show() throws Exception {
		waitFor(() -> MainActivity.theme_main_background_color.equals("#F2F5F8"));
		System.out.println("== main screen (" + activity.getTitle() + ")");
		int[] ids = {R.id.b_city_list, R.id.b_menu, R.id.b_address_from, R.id.b_map, R.id.b_address_to, R.id.b_ars_add,
				R.id.b_param, R.id.label38, R.id.mobil, R.id.b_zakaz, R.id.info};
		for (int id : ids) {
			TextView view = activity.findViewById(id);
			// A view with no text prints its hint, marked "(hint)".
			String text = view.getText().length() > 0 ? view.getText().toString() : "(hint) " + view.getHint();
			System.out.println(activity.getResources().getResourceEntryName(id) + ": " + text);
		}
		System.out.println("cities: " + String.join(", ", MainActivity.p_city_list));
		System.out.println("classes: " + String.join(", ", MainActivity.p_class_list));
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; writing fails if the target directory
		// does not exist.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/main-screen.png");
	}
}
