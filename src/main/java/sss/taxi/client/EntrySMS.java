/*
 * Collects the SMS code for the number kept in MainActivity.s_entry_mobil and sends it with my_id
 * through send_cmd. Replies come back as messages to main_handler: a set_theme message re-styles
 * the screen, and any other shows its <info> text as HTML and closes the screen when <status> is
 * ok. Leaving by the Back button or the system back key clears MainActivity's entry flags, while a
 * successful reply closes without touching them.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Entry of the SMS code sent to s_entry_mobil. The server answers entry|; on ok MainActivity marks
 * the client registered and this screen closes.
 */
public class EntrySMS extends Activity {
	public static RelativeLayout main_background;
	public static TextView title_sms;
	public static TextView s_mobil;
	public static TextView s_info;
	public static EditText e_sms;
	public static Button b_sms_ok;
	public static Button b_sms_back;
	public static Message main_message;
	public static Handler main_handler;

	/**
	 * Labels and hint follow my_lang 0, 1 or 2; s_mobil and s_info are not relabelled here, and
	 * other values leave the layout's texts.
	 */
	public static void load_lang() {
		if (MainActivity.my_lang==0) {
			title_sms.setText("Код из SMS");
			e_sms.setHint("код");
			b_sms_ok.setText("Войти");
			b_sms_back.setText("Назад");
		}
		if (MainActivity.my_lang==1) {
			title_sms.setText("Код з SMS");
			e_sms.setHint("код");
			b_sms_ok.setText("Увійти");
			b_sms_back.setText("Назад");
		}
		if (MainActivity.my_lang==2) {
			title_sms.setText("SMS code");
			e_sms.setHint("code");
			b_sms_ok.setText("Enter");
			b_sms_back.setText("Back");
		}
	}

	/**
	 * Rebuilds the drawables for the code field and both buttons and recolours every text,
	 * including s_mobil and s_info; the handler calls it again on set_theme.
	 */
	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		GradientDrawable e_sms_gd = new GradientDrawable();
		GradientDrawable b_sms_ok_gd = new GradientDrawable();
		GradientDrawable b_sms_back_gd = new GradientDrawable();
		e_sms_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		b_sms_ok_gd.setColor(Color.parseColor(MainActivity.theme_button_ok_background_color));
		b_sms_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));
		e_sms_gd.setCornerRadius(MainActivity.theme_radius);
		b_sms_ok_gd.setCornerRadius(MainActivity.theme_radius);
		b_sms_back_gd.setCornerRadius(MainActivity.theme_radius);
		if (Build.VERSION.SDK_INT > 16) {
			main_background.setBackground(background_gd);
			e_sms.setBackground(e_sms_gd);
			b_sms_ok.setBackground(b_sms_ok_gd);
			b_sms_back.setBackground(b_sms_back_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
			e_sms.setBackgroundDrawable(e_sms_gd);
			b_sms_ok.setBackgroundDrawable(b_sms_ok_gd);
			b_sms_back.setBackgroundDrawable(b_sms_back_gd);
		}
		title_sms.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		s_mobil.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		s_info.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		e_sms.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		e_sms.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_sms_ok.setTextColor(Color.parseColor(MainActivity.theme_button_ok_font_color));
		b_sms_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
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
		setContentView(R.layout.activity_entry_sms);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(MainActivity.firma_name);
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		title_sms = (TextView)findViewById(R.id.title_sms);
		s_mobil = (TextView)findViewById(R.id.s_mobil);
		s_info = (TextView)findViewById(R.id.s_info);
		e_sms = (EditText)findViewById(R.id.e_sms);
		b_sms_ok = (Button)findViewById(R.id.b_sms_ok);
		b_sms_back = (Button)findViewById(R.id.b_sms_back);
		// Shows the number the code was sent to, as saved by Register's OK before that screen
		// closed.
		s_mobil.setText(MainActivity.s_entry_mobil);
		load_theme();
		load_lang();
		// Answers entry|<status>ok or error</status><info>T</info>..., and "set_theme".
		main_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				String cmd = msg.obj.toString();
				if (cmd.indexOf("set_theme") != -1) {
					try {
						load_theme();
					} catch (Exception e) {
					}
					// Returning here keeps a theme message from being read as a login reply.
					return;
				}
				// Every reply, ok or error, replaces s_info, so the user sees why a code was
				// refused; fromHtml renders markup such as <br> inside the info text.
				s_info.setText(Html.fromHtml(MainActivity.get_xml(cmd, "info")));
				// Any status other than ok, including a missing tag, keeps the screen open for
				// another try.
				if (MainActivity.get_xml(cmd, "status").equals("ok")) finish();
			}
		};
	}

	public void b_sms_ok_click(View v) {
		// Stored even when empty, before the check below.
		MainActivity.s_entry_sms = e_sms.getText().toString();
		// An empty field sends nothing; the prompt is chosen by my_lang, and a value outside 0 to
		// 2 shows none.
		if (MainActivity.s_entry_sms.length()==0) {
			if (MainActivity.my_lang==0) MainActivity.show_message("Введите код из SMS");
			if (MainActivity.my_lang==1) MainActivity.show_message("Введіть код з SMS");
			if (MainActivity.my_lang==2) MainActivity.show_message("Enter the SMS code");
			return;
		}
		// Example with number 0501234567 and code 1234:
		// android_client_sms|<mobil>0501234567</mobil><sms>1234</sms><id>…</id>, with my_id in the
		// last tag.
		MainActivity.send_cmd("android_client_sms|<mobil>" + MainActivity.s_entry_mobil + "</mobil><sms>" + MainActivity.s_entry_sms + "</sms><id>" + MainActivity.my_id + "</id>");
	}

	/**
	 * Clears the entry flags, so MainActivity.onResume does not open this screen again.
	 */
	public void b_sms_back_click(View v) {
		MainActivity.client_entry_sms = false;
		MainActivity.client_manual_autologin = false;
		finish();
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through the Back button's method, so it clears the entry
		// flags too instead of only finishing.
		b_sms_back_click(null);
	}
}
