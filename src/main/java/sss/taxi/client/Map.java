/*
 * Shows the last reported GPS position as text and lets the user edit the order's pickup and
 * destination from this page. onCreate marks page_from as 1, binds the views, copies the address
 * labels from MainActivity's buttons and applies theme and language. main_handler checks each
 * message for settings, set_theme and <status> independently, so one message can trigger several
 * updates. The address buttons set MainActivity.address_active and address_map_active before
 * starting their editor with the city list and the current address as extras.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The map page (page_from 1). Drawing the map is a renderer's work and is not rebuilt here: the
 * text view map_view stands in for it and shows the last GPS position. The two address buttons
 * edit the order's addresses through AddressFrom and AddressTo.
 */
public class Map extends Activity {
	public static RelativeLayout main_background;
	public static TextView map_view;
	public static Button b_address_from;
	public static Button b_address_to;
	public static Button b_map_back;
	public static Message main_message;
	/**
	 * Null until onCreate has run; once set, it points to the handler of the most recently created
	 * Map.
	 */
	public static Handler main_handler;

	/**
	 * The address buttons show MainActivity's addresses; my_lang 0, 1 and 2 pick the back label.
	 */
	public static void load_lang() {
		// Reads MainActivity's static buttons, so those must already exist whenever this page
		// opens or relabels.
		b_address_from.setText(MainActivity.b_address_from.getText());
		b_address_to.setText(MainActivity.b_address_to.getText());
		if (MainActivity.my_lang==0) b_map_back.setText("Назад");
		if (MainActivity.my_lang==1) b_map_back.setText("Назад");
		if (MainActivity.my_lang==2) b_map_back.setText("Back");
	}

	/**
	 * Address buttons take the control colours and map_view the main font colour; fresh drawables
	 * are made on every call.
	 */
	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		GradientDrawable b_address_from_gd = new GradientDrawable();
		GradientDrawable b_address_to_gd = new GradientDrawable();
		GradientDrawable b_map_back_gd = new GradientDrawable();
		b_address_from_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		b_address_to_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		b_map_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));
		b_address_from_gd.setCornerRadius(MainActivity.theme_radius);
		b_address_to_gd.setCornerRadius(MainActivity.theme_radius);
		b_map_back_gd.setCornerRadius(MainActivity.theme_radius);
		if (Build.VERSION.SDK_INT > 16) {
			main_background.setBackground(background_gd);
			b_address_from.setBackground(b_address_from_gd);
			b_address_to.setBackground(b_address_to_gd);
			b_map_back.setBackground(b_map_back_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
			b_address_from.setBackgroundDrawable(b_address_from_gd);
			b_address_to.setBackgroundDrawable(b_address_to_gd);
			b_map_back.setBackgroundDrawable(b_map_back_gd);
		}
		map_view.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		b_address_from.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_address_to.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_map_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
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
		setContentView(R.layout.activity_map);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(MainActivity.firma_name);
		// Records the map page as the current page, on every creation of this screen.
		MainActivity.page_from = 1;
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		map_view = (TextView)findViewById(R.id.map_view);
		b_address_from = (Button)findViewById(R.id.b_address_from);
		b_address_to = (Button)findViewById(R.id.b_address_to);
		b_map_back = (Button)findViewById(R.id.b_map_back);
		load_theme();
		load_lang();
		// "settings" relabels, "set_theme" re-themes, and a <status> message from
		// onLocationChanged shows the position: lat/lon, with x/y once the fix is complete.
		main_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				String cmd = msg.obj.toString();
				// Separate ifs, not else-ifs: a single message can relabel, re-theme and update
				// the position at once.
				if (cmd.indexOf("settings") != -1) load_lang();
				if (cmd.indexOf("set_theme") != -1) {
					try {
						load_theme();
					} catch (Exception e) {
					}
				}
				// Example:
				// <status>complete</status><lat>50.45</lat><lon>30.52</lon><x>12</x><y>7</y> shows
				// "50.45, 30.52" and a second line "x 12, y 7"; any other status shows only the
				// first line.
				if (cmd.indexOf("<status>") != -1) {
					String position = MainActivity.get_xml(cmd, "lat") + ", " + MainActivity.get_xml(cmd, "lon");
					if (MainActivity.get_xml(cmd, "status").equals("complete")) position += "\nx " + MainActivity.get_xml(cmd, "x") + ", y " + MainActivity.get_xml(cmd, "y");
					map_view.setText(position);
				}
			}
		};
	}

	/**
	 * Opens AddressFrom as MainActivity's button does, with address_map_active set so its OK also
	 * writes this page's button.
	 */
	public void b_address_from_click(View v) {
		// 1 marks the pickup address as the one being edited; the destination button uses 2.
		MainActivity.address_active = 1;
		MainActivity.address_map_active = true;
		Intent intent = new Intent(this, AddressFrom.class);
		intent.putExtra("p_city", MainActivity.p_city_list);
		// Only a label containing a comma is passed as the address to edit; any other label sends
		// an empty string, so the editor starts blank.
		if (b_address_from.getText().toString().indexOf(",")!=-1) intent.putExtra("p_address", b_address_from.getText().toString());
		else intent.putExtra("p_address", "");
		// The pickup editor also receives the order's entrance and remark values.
		intent.putExtra("p_podezd", MainActivity.zakaz_podezd);
		intent.putExtra("p_remark", MainActivity.zakaz_remark);
		startActivity(intent);
	}

	public void b_address_to_click(View v) {
		MainActivity.address_active = 2;
		MainActivity.address_map_active = true;
		Intent intent = new Intent(this, AddressTo.class);
		// Unlike the pickup editor, no entrance or remark extras are passed here.
		intent.putExtra("p_city", MainActivity.p_city_list);
		if (b_address_to.getText().toString().indexOf(",")!=-1) intent.putExtra("p_address", b_address_to.getText().toString());
		else intent.putExtra("p_address", "");
		startActivity(intent);
	}

	public void b_map_back_click(View v) {
		finish();
	}
}
