/*
 * Builds the personal-data screen. onCreate binds views into static fields, fills e_info, applies
 * theme and language, and last installs main_handler. load_lang, load_theme and the handler use
 * the static views, so they need onCreate to have run. active tells other code whether the screen
 * is between start and stop.
 */
package sss.taxi.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Personal-data screen. It shows MainActivity.my_info as HTML in onCreate; a balance answer that
 * comes later reaches e_info through main_handler.
 */
public class Login extends Activity {
	/**
	 * Static so that load_lang and other classes can reach them; each new instance overwrites
	 * them.
	 */
	public static TextView e_info;
	public static TextView title_info;
	public static Button b_login_exit;
	public static RelativeLayout main_background;
	public static boolean active = false;

	public void onStart() {
		super.onStart();
		active = true;
	}

	public void onStop() {
		super.onStop();
		active = false;
	}

	protected void onResume() {
		super.onResume();
		active = true;
	}

	/**
	 * Modal OK dialog with an HTML message that touches outside don't dismiss; the message view is
	 * looked up after show(), when it exists, and centred.
	 */
	public void show_msg(String title, String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(Html.fromHtml(msg));
		// Setting OK Button
		alertDialog.setPositiveButton("OK",
				null);
		AlertDialog dialog = alertDialog.show();
		dialog.setCanceledOnTouchOutside(false);
		TextView messageText = (TextView) dialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	/**
	 * Sets texts for my_lang 0, 1 or 2 (Russian, Ukrainian, English); other values keep the layout
	 * texts. The window title that onCreate sets in Russian is not changed here.
	 */
	public static void load_lang() {
		if (MainActivity.my_lang==0) {
			title_info.setText("Личные данные");
			b_login_exit.setText("Назад");
		}
		if (MainActivity.my_lang==1) {
			title_info.setText("Особисті дані");
			b_login_exit.setText("Назад");
		}
		if (MainActivity.my_lang==2) {
			title_info.setText("Personal Data");
			b_login_exit.setText("Back");
		}
	}

	/**
	 * A theme string that Color.parseColor can't read throws and leaves the later steps undone.
	 */
	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		if (Build.VERSION.SDK_INT > 16) { 
			main_background.setBackground(background_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
		}
		e_info.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		title_info.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		GradientDrawable b_login_exit_gd = new GradientDrawable();
		b_login_exit_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color)); 
		b_login_exit_gd.setCornerRadius(MainActivity.theme_radius); 
		if (Build.VERSION.SDK_INT > 16) { 
			b_login_exit.setBackground(b_login_exit_gd);
		} else {
			b_login_exit.setBackgroundDrawable(b_login_exit_gd);
		}
		b_login_exit.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
		b_login_exit.setHintTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
	}

	public static Message main_message;
	public static Handler main_handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MainActivity.my_portrait) {
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			} catch (Exception e) {
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("   Личные данные");
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		b_login_exit = (Button)findViewById(R.id.b_login_exit);
		e_info = (TextView)findViewById(R.id.e_info);
		title_info = (TextView)findViewById(R.id.title_info);
		// my_info is read only once here; later text reaches e_info only through main_handler.
		e_info.setText(Html.fromHtml(MainActivity.my_info));
		load_theme();
		load_lang();
		main_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Unlike Call's handler, every message replaces e_info as HTML and there is no
				// set_theme command; msg.obj must be non-null.
				String cmd = msg.obj.toString();
				e_info.setText(Html.fromHtml(cmd));
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Unlike Call and Help, this screen fills its options menu from R.menu.activity_login.
		getMenuInflater().inflate(R.menu.activity_login, menu);
		return true;
	}

	public void b_login_exit_click(View v) {
		finish();
	}

}
