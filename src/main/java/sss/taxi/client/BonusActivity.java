/*
 * Shows the client's bonus entries, the strings in MainActivity.bonus_list_info, as a read-only
 * themed list with a back button. onCreate binds the views, loads the list once, then applies
 * theme and language; there is no handler, so theme or language changes do not reach this screen
 * while it is open.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The client's bonuses from the server's bonus_list.
 */
public class BonusActivity extends Activity {
	public static RelativeLayout main_background;
	public static TextView title_bonus;
	public static ListView bonus_list;
	public static Button b_bonus_back;

	/**
	 * my_lang 0, 1 and 2 pick the labels; any other value keeps the layout's texts. Needs onCreate
	 * to have bound the views first.
	 */
	public static void load_lang() {
		if (MainActivity.my_lang==0) {title_bonus.setText("Мои бонусы"); b_bonus_back.setText("Назад");}
		if (MainActivity.my_lang==1) {title_bonus.setText("Мої бонуси"); b_bonus_back.setText("Назад");}
		if (MainActivity.my_lang==2) {title_bonus.setText("My bonuses"); b_bonus_back.setText("Back");}
	}

	/**
	 * Only the background, title and back button are styled here; nothing in this method touches
	 * the list rows.
	 */
	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		GradientDrawable b_bonus_back_gd = new GradientDrawable();
		b_bonus_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));
		b_bonus_back_gd.setCornerRadius(MainActivity.theme_radius);
		if (Build.VERSION.SDK_INT > 16) {
			main_background.setBackground(background_gd);
			b_bonus_back.setBackground(b_bonus_back_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
			b_bonus_back.setBackgroundDrawable(b_bonus_back_gd);
		}
		title_bonus.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		b_bonus_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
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
		setContentView(R.layout.activity_bonus);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(MainActivity.firma_name);
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		title_bonus = (TextView)findViewById(R.id.title_bonus);
		bonus_list = (ListView)findViewById(R.id.bonus_list);
		b_bonus_back = (Button)findViewById(R.id.b_bonus_back);
		// toArray copies the list into a new array, so the screen shows the entries present now;
		// later additions appear only when it is reopened.
		String[] items = (String[])MainActivity.bonus_list_info.toArray(new String[0]);
		bonus_list.setAdapter(new ThemedMenuAdapter(this, R.layout.simple_list_item_3, items));
		load_theme();
		load_lang();
	}

	public void b_bonus_back_click(View v) {
		finish();
	}
}
