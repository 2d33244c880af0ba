/*
 * Shows a scrollable HTML help text handed over by the launching Intent, coloured from
 * MainActivity's theme, with a back button that closes the screen.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Help extends Activity {
	public static TextView text_help;
	public static Button b_help_exit;
	public static RelativeLayout main_background;

	/**
	 * Recolours only the background, the text and the back button; every theme string must be a
	 * colour that Color.parseColor can read, or it throws.
	 */
	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		if (Build.VERSION.SDK_INT > 16) { 
			main_background.setBackground(background_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
		}
		text_help.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		b_help_exit.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
		GradientDrawable b_help_exit_gd = new GradientDrawable();
		b_help_exit_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color)); 
		b_help_exit_gd.setCornerRadius(MainActivity.theme_radius); 
		if (Build.VERSION.SDK_INT > 16) { 
			b_help_exit.setBackground(b_help_exit_gd); 
		} else {
			b_help_exit.setBackgroundDrawable(b_help_exit_gd);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MainActivity.my_portrait) {
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			} catch (Exception e) {
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The title is fixed in Russian; this screen has no language switch.
		setTitle("   Руководство пользователя");
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		b_help_exit = (Button)findViewById(R.id.b_help_exit);
		text_help = (TextView)findViewById(R.id.text_help);
		// Lets the TextView itself scroll text longer than its height.
		text_help.setMovementMethod(new ScrollingMovementMethod());
		load_theme();
		// The Intent must carry a help_text string extra; getExtras() returns null when the Intent
		// has no extras at all, and the next line would then throw.
		Bundle extras = getIntent().getExtras();
		String get_help = extras.getString("help_text");
		text_help.setText(Html.fromHtml(get_help));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void b_help_exit_click(View v) {
		finish();
	}
}
