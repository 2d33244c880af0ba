/*
 * Lists the client's orders from MainActivity.zakaz_list_info in a themed list; tapping a row
 * opens ZakazViewActivity for that order. The rows are a copy taken in onCreate, and there is no
 * handler, so the list, theme and language stay as they were when the screen opened.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The client's orders from the server's zakaz_list; an order opens ZakazViewActivity with its
 * index in zakaz_list_id as the "id" extra.
 */
public class ZakazActivity extends Activity {
	public static RelativeLayout main_background;
	public static TextView title_zakaz;
	public static ListView zakaz_list;
	public static Button b_zakaz_back;

	/**
	 * my_lang 0, 1 and 2 pick the labels; other values keep the layout's texts.
	 */
	public static void load_lang() {
		if (MainActivity.my_lang==0) {title_zakaz.setText("Мои заказы"); b_zakaz_back.setText("Назад");}
		if (MainActivity.my_lang==1) {title_zakaz.setText("Мої замовлення"); b_zakaz_back.setText("Назад");}
		if (MainActivity.my_lang==2) {title_zakaz.setText("My Orders"); b_zakaz_back.setText("Back");}
	}

	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		GradientDrawable b_zakaz_back_gd = new GradientDrawable();
		b_zakaz_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));
		b_zakaz_back_gd.setCornerRadius(MainActivity.theme_radius);
		if (Build.VERSION.SDK_INT > 16) {
			main_background.setBackground(background_gd);
			b_zakaz_back.setBackground(b_zakaz_back_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
			b_zakaz_back.setBackgroundDrawable(b_zakaz_back_gd);
		}
		title_zakaz.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		b_zakaz_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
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
		setContentView(R.layout.activity_zakaz);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(MainActivity.firma_name);
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		title_zakaz = (TextView)findViewById(R.id.title_zakaz);
		zakaz_list = (ListView)findViewById(R.id.zakaz_list);
		b_zakaz_back = (Button)findViewById(R.id.b_zakaz_back);
		// toArray makes a new array, so row positions follow zakaz_list_info's order at this
		// moment.
		String[] items = (String[])MainActivity.zakaz_list_info.toArray(new String[0]);
		zakaz_list.setAdapter(new ThemedMenuAdapter(this, R.layout.simple_list_item_3, items));
		zakaz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				Intent intent = new Intent(ZakazActivity.this, ZakazViewActivity.class);
				// The zero-based row position is sent as a string: tapping the third row sends
				// "2", which the opened screen must parse back to an index.
				intent.putExtra("id", Integer.toString(position));
				startActivity(intent);
			}
		});
		load_theme();
		load_lang();
	}

	public void b_zakaz_back_click(View v) {
		finish();
	}
}
