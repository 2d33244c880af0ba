/*
 * Lets the user change the current order's car class, extra options and pickup time, reading and
 * writing MainActivity's shared static order state. onCreate fills the two suggestion fields from
 * zakaz_class_active and zakaz_time and builds one checkbox per p_param_list entry, ticked from
 * p_param_check_list. It then applies theme and language, and while the screen is open
 * main_handler re-applies the theme when a message mentioning set_theme arrives. OK turns the
 * choices into the tag-wrapped strings zakaz_class, zakaz_beznal, zakaz_param and zakaz_time,
 * stores the class in settings, calls get_new_money and closes; Back closes without writing
 * anything.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Extra order options: the car class from p_class_list, the options of p_param_list (slot 0 is
 * paying from the balance) and the time from p_time_list. OK writes them into the order fields.
 */
public class AddressParam extends Activity {
	public static RelativeLayout main_background;
	public static TextView title_param;
	public static AutoCompleteTextView p_class;
	public static AutoCompleteTextView p_time;
	public static LinearLayout param_list;
	/**
	 * Filled in onCreate with one box per p_param_list entry, so box i, p_param_list[i] and
	 * p_param_check_list[i] share an index; load_theme loops over it, so it must exist before
	 * load_theme runs.
	 */
	public static CheckBox[] param_check;
	public static Button b_param_ok;
	public static Button b_param_back;
	public static Message main_message;
	/**
	 * Built in onCreate on the UI thread, so its messages are handled there; each message's obj
	 * must be non-null, because the handler calls toString on it.
	 */
	public static Handler main_handler;

	/**
	 * Uses the static views bound in onCreate, so calling it before that throws. A my_lang outside
	 * 0 to 2 matches no branch and leaves the layout's own texts.
	 */
	public static void load_lang() {
		if (MainActivity.my_lang==0) {
			title_param.setText("Дополнительно");
			p_class.setHint("Класс авто");
			p_time.setHint("Время подачи");
			b_param_ok.setText("OK");
			b_param_back.setText("Назад");
		}
		if (MainActivity.my_lang==1) {
			title_param.setText("Додатково");
			p_class.setHint("Клас авто");
			p_time.setHint("Час подачі");
			b_param_ok.setText("OK");
			b_param_back.setText("Назад");
		}
		if (MainActivity.my_lang==2) {
			title_param.setText("Additionally");
			p_class.setHint("Car class");
			p_time.setHint("Pickup time");
			b_param_ok.setText("OK");
			b_param_back.setText("Back");
		}
	}

	/**
	 * Each call makes new drawables, so it can be run again to re-theme. Color.parseColor throws
	 * IllegalArgumentException on a colour string it cannot read, which is why the handler wraps
	 * this call in a try.
	 */
	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		GradientDrawable p_class_gd = new GradientDrawable();
		GradientDrawable p_time_gd = new GradientDrawable();
		GradientDrawable b_param_ok_gd = new GradientDrawable();
		GradientDrawable b_param_back_gd = new GradientDrawable();
		p_class_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		p_time_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		b_param_ok_gd.setColor(Color.parseColor(MainActivity.theme_button_ok_background_color));
		b_param_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));
		p_class_gd.setCornerRadius(MainActivity.theme_radius);
		p_time_gd.setCornerRadius(MainActivity.theme_radius);
		b_param_ok_gd.setCornerRadius(MainActivity.theme_radius);
		b_param_back_gd.setCornerRadius(MainActivity.theme_radius);
		// setBackground exists from API 16 on; this test still sends API 16 itself to
		// setBackgroundDrawable, the older call that works on every level.
		if (Build.VERSION.SDK_INT > 16) {
			main_background.setBackground(background_gd);
			p_class.setBackground(p_class_gd);
			p_time.setBackground(p_time_gd);
			b_param_ok.setBackground(b_param_ok_gd);
			b_param_back.setBackground(b_param_back_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
			p_class.setBackgroundDrawable(p_class_gd);
			p_time.setBackgroundDrawable(p_time_gd);
			b_param_ok.setBackgroundDrawable(b_param_ok_gd);
			b_param_back.setBackgroundDrawable(b_param_back_gd);
		}
		title_param.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		p_class.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		p_class.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		p_time.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		p_time.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		for (int i=0;i<param_check.length;i++) param_check[i].setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		b_param_ok.setTextColor(Color.parseColor(MainActivity.theme_button_ok_font_color));
		b_param_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception from the orientation request is swallowed so the screen still opens.
		if (MainActivity.my_portrait) {
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} catch (Exception e) {
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_param);
		// The display stays on while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(MainActivity.firma_name);
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		title_param = (TextView)findViewById(R.id.title_param);
		p_class = (AutoCompleteTextView)findViewById(R.id.p_class);
		p_time = (AutoCompleteTextView)findViewById(R.id.p_time);
		param_list = (LinearLayout)findViewById(R.id.param_list);
		b_param_ok = (Button)findViewById(R.id.b_param_ok);
		b_param_back = (Button)findViewById(R.id.b_param_back);

		p_class.setText(MainActivity.zakaz_class_active);
		// Threshold 1 shows matching suggestions after the first typed character.
		p_class.setThreshold(1);
		p_class.setAdapter(new ThemedMenuAdapter(this, R.layout.simple_list_item_1, MainActivity.p_class_list));
		// zakaz_time holds the <time> wrapper that b_param_ok_click writes; get_xml pulls the
		// inner value back out for editing.
		p_time.setText(MainActivity.get_xml(MainActivity.zakaz_time, "time"));
		p_time.setThreshold(1);
		p_time.setAdapter(new ThemedMenuAdapter(this, R.layout.simple_list_item_1, MainActivity.p_time_list));
		// Tapping a list field opens its whole list.
		View.OnTouchListener show_list = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((AutoCompleteTextView)v).showDropDown();
				// Returning false leaves the event unconsumed, so the field still takes focus and
				// places the cursor as usual.
				return false;
			}
		};
		p_class.setOnTouchListener(show_list);
		p_time.setOnTouchListener(show_list);

		// p_param_check_list is read at the same indexes, so it must be at least as long as
		// p_param_list.
		param_check = new CheckBox[MainActivity.p_param_list.length];
		for (int i=0;i<param_check.length;i++) {
			param_check[i] = new CheckBox(this);
			param_check[i].setText(MainActivity.p_param_list[i]);
			param_check[i].setChecked(MainActivity.p_param_check_list[i]);
			param_list.addView(param_check[i]);
		}
		// Theme comes after the loop because load_theme colours param_check, which is complete
		// only now.
		load_theme();
		load_lang();
		main_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Every other message is ignored; a colour that fails to parse leaves the old look
				// instead of crashing.
				if (msg.obj.toString().indexOf("set_theme") != -1) {
					try {
						load_theme();
					} catch (Exception e) {
					}
				}
			}
		};
	}

	/**
	 * Options are numbered by how many ticked boxes follow slot 0, not by list index. With four
	 * options and boxes 0, 2 and 3 ticked, the loop skips slot 0 and gives count 2, with <param1>
	 * holding p_param_list[2] and <param2> holding p_param_list[3]; zakaz_beznal becomes
	 * <beznal>yes</beznal>. With nothing ticked, zakaz_param is just <param_count>0</param_count>.
	 */
	public void b_param_ok_click(View v) {
		MainActivity.zakaz_class_active = p_class.getText().toString();
		MainActivity.zakaz_class = "<class>" + MainActivity.zakaz_class_active + "</class>";
		// commit writes the preference synchronously, before the screen closes.
		MainActivity.settings.edit().putString("car_class", MainActivity.zakaz_class_active).commit();
		int count = 0;
		String param = "";
		for (int i=0;i<param_check.length;i++) {
			// The ticks are copied back so the next opening of this screen starts from them.
			MainActivity.p_param_check_list[i] = param_check[i].isChecked();
			if (i>0 && param_check[i].isChecked()) {
				count++;
				param += "<param" + Integer.toString(count) + ">" + MainActivity.p_param_list[i] + "</param" + Integer.toString(count) + ">";
			}
		}
		// Reads slot 0 directly, so p_param_list needs at least one entry.
		if (param_check[0].isChecked()) MainActivity.zakaz_beznal = "<beznal>yes</beznal>";
		else MainActivity.zakaz_beznal = "<beznal></beznal>";
		MainActivity.zakaz_param = "<param_count>" + Integer.toString(count) + "</param_count>" + param;
		MainActivity.zakaz_time = "<time>" + p_time.getText().toString() + "</time>";
		// Called only after every order field above holds its new value.
		MainActivity.get_new_money();
		finish();
	}

	/**
	 * Closes without touching MainActivity, so edits made here are dropped.
	 */
	public void b_param_back_click(View v) {
		finish();
	}
}
