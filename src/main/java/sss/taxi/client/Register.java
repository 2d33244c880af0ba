/*
 * Collects the client's name and a ten-character phone number and asks for an SMS code with
 * android_client_register through send_cmd. Fields start from MainActivity.s_entry_fio and the
 * text of the main screen's mobil field. Validation comes before anything is stored: only an
 * accepted number updates s_entry_fio and s_entry_mobil, which EntrySMS later shows and sends back
 * with the code. Replies reach main_handler, which re-styles on set_theme, otherwise shows the
 * info text and on status sms sets client_entry_sms.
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
 * Registration screen: name and phone go to the server, which answers register| and sends the
 * SMS code. Status sms closes this screen, and MainActivity.onResume opens EntrySMS.
 */
public class Register extends Activity {
	public static RelativeLayout main_background;
	public static TextView title_register;
	public static TextView r_info;
	public static EditText e_fio;
	public static EditText e_mobil;
	public static Button b_register_ok;
	public static Button b_register_back;
	public static Message main_message;
	public static Handler main_handler;

	/**
	 * Labels and hints follow my_lang 0, 1 or 2; r_info keeps the last reply text, and other
	 * values leave the layout's texts.
	 */
	public static void load_lang() {
		if (MainActivity.my_lang==0) {
			title_register.setText("Регистрация");
			e_fio.setHint("Ваше имя");
			e_mobil.setHint("номер");
			b_register_ok.setText("Получить SMS");
			b_register_back.setText("Назад");
		}
		if (MainActivity.my_lang==1) {
			title_register.setText("Реєстрація");
			e_fio.setHint("Ваше ім'я");
			e_mobil.setHint("номер");
			b_register_ok.setText("Отримати SMS");
			b_register_back.setText("Назад");
		}
		if (MainActivity.my_lang==2) {
			title_register.setText("Registration");
			e_fio.setHint("Your name");
			e_mobil.setHint("number");
			b_register_ok.setText("Get SMS");
			b_register_back.setText("Back");
		}
	}

	/**
	 * Rebuilds drawables for both fields and both buttons; the title and r_info take the main font
	 * colour.
	 */
	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		GradientDrawable e_fio_gd = new GradientDrawable();
		GradientDrawable e_mobil_gd = new GradientDrawable();
		GradientDrawable b_register_ok_gd = new GradientDrawable();
		GradientDrawable b_register_back_gd = new GradientDrawable();
		e_fio_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		e_mobil_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		b_register_ok_gd.setColor(Color.parseColor(MainActivity.theme_button_ok_background_color));
		b_register_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));
		e_fio_gd.setCornerRadius(MainActivity.theme_radius);
		e_mobil_gd.setCornerRadius(MainActivity.theme_radius);
		b_register_ok_gd.setCornerRadius(MainActivity.theme_radius);
		b_register_back_gd.setCornerRadius(MainActivity.theme_radius);
		if (Build.VERSION.SDK_INT > 16) {
			main_background.setBackground(background_gd);
			e_fio.setBackground(e_fio_gd);
			e_mobil.setBackground(e_mobil_gd);
			b_register_ok.setBackground(b_register_ok_gd);
			b_register_back.setBackground(b_register_back_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
			e_fio.setBackgroundDrawable(e_fio_gd);
			e_mobil.setBackgroundDrawable(e_mobil_gd);
			b_register_ok.setBackgroundDrawable(b_register_ok_gd);
			b_register_back.setBackgroundDrawable(b_register_back_gd);
		}
		title_register.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		r_info.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		e_fio.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		e_fio.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		e_mobil.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		e_mobil.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_register_ok.setTextColor(Color.parseColor(MainActivity.theme_button_ok_font_color));
		b_register_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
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
		setContentView(R.layout.activity_register);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(MainActivity.firma_name);
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		title_register = (TextView)findViewById(R.id.title_register);
		r_info = (TextView)findViewById(R.id.r_info);
		e_fio = (EditText)findViewById(R.id.e_fio);
		e_mobil = (EditText)findViewById(R.id.e_mobil);
		b_register_ok = (Button)findViewById(R.id.b_register_ok);
		b_register_back = (Button)findViewById(R.id.b_register_back);
		e_fio.setText(MainActivity.s_entry_fio);
		// Copies the text currently in MainActivity's mobil field, so that view must already
		// exist.
		e_mobil.setText(MainActivity.mobil.getText().toString());
		load_theme();
		load_lang();
		// Answers register|<status>sms or error</status><info>T</info>, and "set_theme".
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
					// Returning here keeps a theme message from being read as a registration
					// reply.
					return;
				}
				// Shown for every reply, so an error explains itself; fromHtml renders markup in
				// the text.
				r_info.setText(Html.fromHtml(MainActivity.get_xml(cmd, "info")));
				if (MainActivity.get_xml(cmd, "status").equals("sms")) {
					// The flag is set before finish, so it is already true when the screen
					// underneath resumes.
					MainActivity.client_entry_sms = true;
					finish();
				}
			}
		};
	}

	public void b_register_ok_click(View v) {
		// Only the length is checked: exactly 10 characters pass, while 9 or 11 show the message
		// and send nothing; a my_lang outside 0 to 2 shows no message.
		if (e_mobil.getText().length()!=10) {
			if (MainActivity.my_lang==0) MainActivity.show_message("Введите корректный номер телефона пассажира.");
			if (MainActivity.my_lang==1) MainActivity.show_message("Введіть коректний номер телефону пасажира.");
			if (MainActivity.my_lang==2) MainActivity.show_message("Enter the correct phone number passenger.");
			return;
		}
		// Stored only after the check, so EntrySMS shows and sends the number accepted here.
		MainActivity.s_entry_fio = e_fio.getText().toString();
		MainActivity.s_entry_mobil = e_mobil.getText().toString();
		MainActivity.send_cmd("android_client_register|<fio>" + MainActivity.s_entry_fio + "</fio><mobil>" + MainActivity.s_entry_mobil + "</mobil><id>" + MainActivity.my_id + "</id>");
	}

	/**
	 * Unlike EntrySMS, leaving this screen changes no MainActivity flag.
	 */
	public void b_register_back_click(View v) {
		finish();
	}
}
