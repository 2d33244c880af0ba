/*
 * Shows one HTML text from the launching intent in a themed window whose only button closes it.
 * onCreate must bind the three static views before load_theme and load_lang run, because both
 * write through those fields. Colours, corner radius, language and title are read from
 * MainActivity statics at creation, so later changes to them show only the next time the screen
 * opens.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The dispatcher's question (server line vopros|), shown as HTML from the "vopros" extra.
 */
public class activity_query extends Activity {
	/**
	 * Static so load_lang can run without an instance; every onCreate rebinds them to the newest
	 * window's views.
	 */
	public static RelativeLayout main_background;
	public static TextView text_query;
	public static Button b_query_ok;

	/**
	 * Values 0, 1 and 2 of my_lang each set a caption; any other value leaves the caption the
	 * layout gives.
	 */
	public static void load_lang() {
		if (MainActivity.my_lang==0) b_query_ok.setText("Понятно");
		if (MainActivity.my_lang==1) b_query_ok.setText("Зрозуміло");
		if (MainActivity.my_lang==2) b_query_ok.setText("OK");
	}

	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		GradientDrawable b_query_ok_gd = new GradientDrawable();
		b_query_ok_gd.setColor(Color.parseColor(MainActivity.theme_button_ok_background_color));
		b_query_ok_gd.setCornerRadius(MainActivity.theme_radius);
		// Devices at API 16 or lower take the older setBackgroundDrawable call; newer ones use
		// setBackground.
		if (Build.VERSION.SDK_INT > 16) {
			main_background.setBackground(background_gd);
			b_query_ok.setBackground(b_query_ok_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
			b_query_ok.setBackgroundDrawable(b_query_ok_gd);
		}
		text_query.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		b_query_ok.setTextColor(Color.parseColor(MainActivity.theme_button_ok_font_color));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate and setContentView, and any exception
		// from the request is swallowed so the screen still opens.
		if (MainActivity.my_portrait) {
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} catch (Exception e) {
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(MainActivity.firma_name);
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		text_query = (TextView)findViewById(R.id.text_query);
		b_query_ok = (Button)findViewById(R.id.b_query_ok);
		// The extra is rendered as HTML, so markup in it is formatted instead of shown as text.
		text_query.setText(Html.fromHtml(getIntent().getStringExtra("vopros")));
		load_theme();
		load_lang();
	}

	/**
	 * Only closes the screen; no result is set for the caller.
	 */
	public void b_query_ok_click(View v) {
		finish();
	}
}
