/*
 * server() copies the shared data file into a temporary one for a DispatchServer owned by this
 * test and records the port that server took. prepare points the client's preferences at that
 * port, and afterDisconnect stops the server. The tests check the theme and update offer sent on
 * connecting, the no-car question during an order, reconnecting after the server drops the line,
 * and how load_theme_xml merges theme tags.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sss.taxi.stub.DispatchServer;

/**
 * Lines the shared data never sends (set_update, vopros) and a dropped line, against a server of
 * this class's own: its data has no cars, an update offer and its own theme colour.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLinesTest extends AppTestBase {
	DispatchServer own;
	/**
	 * Port of the last server started; a restart reuses it so the client reconnects to the same
	 * address.
	 */
	int ownPort;

	DispatchServer server(String mainColor, int port) throws Exception {
		List<String> data = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			// Without car lines the stub never finds a free car, so the poll made in the find
			// state sends the vopros line once.
			if (line.startsWith("car|")) continue;
			// This only works if the data holds this exact main_color tag, which is the built-in
			// colour StartTest checks.
			data.add(line.replace("<main_color>#F2F5F8</main_color>", "<main_color>" + mainColor + "</main_color>"));
		}
		// An update record makes the server send set_update| right after the system and theme
		// lines.
		data.add("update|<update>Исправления</update><link>http://127.0.0.1/taxi.apk</link>");
		File file = File.createTempFile("dispatch", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), data, StandardCharsets.UTF_8);
		// The server's log output goes to an in-memory stream and is discarded.
		DispatchServer s = new DispatchServer(file.getPath(), new PrintStream(new ByteArrayOutputStream()));
		ownPort = s.start(port);
		return s;
	}

	@Override
	void prepare() throws Exception {
		own = server("#FFEEDD", 0);
		app.getSharedPreferences(MainActivity.SETTING_NAME, 0).edit().putInt("server_port", ownPort).commit();
	}

	@Override
	void afterDisconnect() throws Exception {
		own.stop();
	}

	@Test
	public void themeIsSavedAndAppliedAndAnUpdateIsOffered() throws Exception {
		waitFor(() -> MainActivity.theme_main_background_color.equals("#FFEEDD"));
		assertTrue(MainActivity.read_theme().contains("<main_color>#FFEEDD</main_color>"));
		// The theme colour arrives as #FFEEDD and is drawn fully opaque, as 0xFFFFEEDD.
		assertEquals(0xFFFFEEDD, ((GradientDrawable) MainActivity.main_background.getBackground()).getColor().getDefaultColor());
		assertTrue(dialogText().contains("Доступна новая версия программы."));
		assertTrue(dialogText().contains("Исправления"));
	}

	@Test
	public void dispatcherQuestionOpensTheQueryScreen() throws Exception {
		order();
		activity_query screen = open(activity_query.class);
		assertEquals("Свободных машин сейчас нет. Подождать, пока машина освободится?", activity_query.text_query.getText().toString());
		activity_query.b_query_ok.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void droppedLineIsRestoredAndTheThemeReachesOpenScreens() throws Exception {
		waitFor(() -> MainActivity.theme_main_background_color.equals("#FFEEDD"));
		MainActivity.my_control = true;
		MainActivity.b_address_from.performClick();
		open(AddressFrom.class);
		// stop() closes the listener and every open connection, so the client loses its line.
		own.stop();
		waitFor(() -> toast().startsWith("Восстановление связи..."));
		// connect while the client thread still retries starts no second one
		Thread client = MainActivity.start_prog;
		MainActivity.mobil.setText("0501112233");
		activity.findViewById(R.id.b_connect).performClick();
		assertEquals("Идет подключение...", info());
		assertEquals(client, MainActivity.start_prog);
		// A different colour on restart proves that the client reconnected and took the fresh
		// theme.
		own = server("#DDEEFF", ownPort);
		waitFor(() -> MainActivity.theme_main_background_color.equals("#DDEEFF"));
		assertTrue(MainActivity.connected);
		waitFor(() -> ((GradientDrawable) AddressFrom.main_background.getBackground()).getColor().getDefaultColor() == 0xFFDDEEFF);
		MainActivity.mobil.setText("123");
		activity.findViewById(R.id.b_connect).performClick();
		assertEquals("Введите корректный номер телефона пассажира.", toast());
		MainActivity.mobil.setText("0501112233");
		activity.findViewById(R.id.b_connect).performClick();
		assertEquals("Подключение к серверу установлено.", info());
		MainActivity.my_control = false;
	}

	@Test
	public void themeTagsOverrideOnlyWhatTheyCarry() throws Exception {
		MainActivity.theme_menu_background_color = "#111111";
		MainActivity.theme_xml = "set_theme<theme><main_color>#010203</main_color><radius></radius></theme>";
		MainActivity.load_theme_xml();
		assertEquals("#010203", MainActivity.theme_main_background_color);
		assertEquals("#111111", MainActivity.theme_menu_background_color);
		// Absent tags keep their old value, as the menu colour shows, while an empty radius tag
		// gives 0.
		assertEquals(0, MainActivity.theme_radius);
		MainActivity.theme_xml = "set_theme<theme><radius>7</radius></theme>";
		MainActivity.load_theme_xml();
		assertEquals(7, MainActivity.theme_radius);
	}
}
