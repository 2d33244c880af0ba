/*
 * Shows a screen for contacting the operator. Three buttons dial stored phone numbers directly, a
 * fourth asks the dispatcher to call back, and a back button closes the screen. onCreate binds the
 * views into static fields, labels the dial buttons, applies colours and language, and last
 * installs main_handler. load_lang, load_theme and the handler all use those static views, so they
 * work only after onCreate has run. Other code can post a message to main_handler to recolour the
 * screen or to put HTML status text in c_info.
 */
package sss.taxi.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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
import android.widget.Toast;

public class Call extends Activity {
	/**
	 * Static so that the static load_lang and code outside this activity can reach the views; each
	 * onCreate overwrites them with the newest instance's views.
	 */
	public static TextView c_info;
	public static TextView text_help;
	public static Button b_call_exit;
	public static Button b_call0;
	public static Button b_call1;
	public static Button b_call2;
	public static Button b_call3;
	public static RelativeLayout main_background;

	public static String my_number1;
	public static String my_number2;
	public static String my_number3;

	/**
	 * True from onStart/onResume until onStop; being static, it can be read without an instance.
	 */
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
	 * Shows a modal OK dialog whose message is parsed as HTML and which touches outside don't
	 * dismiss; the message view is looked up after show(), when it exists, and centred.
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
	 * Sets texts for my_lang 0, 1 or 2 (Russian, Ukrainian, English); any other value leaves the
	 * layout's texts as they are. b_call1 to b_call3 are skipped because onCreate labels them with
	 * numbers.
	 */
	public static void load_lang() {
		if (MainActivity.my_lang==0) {
			b_call0.setText("Перезвонить Вам");
			b_call_exit.setText("Назад");
			text_help.setText("Связь с оператором");
		}
		if (MainActivity.my_lang==1) {
			b_call0.setText("Передзвонити Вам");
			b_call_exit.setText("Назад");
			text_help.setText("Зв'язок з оператором");
		}
		if (MainActivity.my_lang==2) {
			b_call0.setText("Callback");
			b_call_exit.setText("Back");
			text_help.setText("\u0421all the dispatcher");
		}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on an unreadable theme string, so one bad
	 * value stops the rest of this method. Each button gets its own GradientDrawable sharing
	 * theme_radius; the back button uses the back-button colours.
	 */
	public void load_theme(){
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		// setBackground is used from API 17 up; older releases take the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > 16) { 
			main_background.setBackground(background_gd);
		} else {
			main_background.setBackgroundDrawable(background_gd);
		}
		c_info.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		text_help.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		GradientDrawable b_call0_gd = new GradientDrawable();
		GradientDrawable b_call1_gd = new GradientDrawable(); 
		GradientDrawable b_call2_gd = new GradientDrawable(); 
		GradientDrawable b_call3_gd = new GradientDrawable(); 
		GradientDrawable b_call_exit_gd = new GradientDrawable(); 
		b_call0_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));  
		b_call1_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color)); 
		b_call2_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color)); 
		b_call3_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color)); 
		b_call_exit_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color)); 
		b_call0_gd.setCornerRadius(MainActivity.theme_radius); 
		b_call1_gd.setCornerRadius(MainActivity.theme_radius); 
		b_call2_gd.setCornerRadius(MainActivity.theme_radius); 
		b_call3_gd.setCornerRadius(MainActivity.theme_radius); 
		b_call_exit_gd.setCornerRadius(MainActivity.theme_radius); 
		if (Build.VERSION.SDK_INT > 16) { 
			b_call0.setBackground(b_call0_gd);
			b_call1.setBackground(b_call1_gd);
			b_call2.setBackground(b_call2_gd);
			b_call3.setBackground(b_call3_gd);
			b_call_exit.setBackground(b_call_exit_gd);
		} else {
			b_call0.setBackgroundDrawable(b_call0_gd);
			b_call1.setBackgroundDrawable(b_call1_gd);
			b_call2.setBackgroundDrawable(b_call2_gd);
			b_call3.setBackgroundDrawable(b_call3_gd);
			b_call_exit.setBackgroundDrawable(b_call_exit_gd);
		}
		b_call0.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_call0.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_call1.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_call1.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_call2.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_call2.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_call3.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_call3.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_call_exit.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
		b_call_exit.setHintTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
	}

	public static Message main_message;
	public static Handler main_handler;

	/**
	 * Formats exactly ten characters as (XXX) XXX-XX-XX, e.g. 0501234567 becomes (050) 123-45-67;
	 * any other length is returned unchanged.
	 */
	public static String correct_mobil(String mobil) {
		String res="";
		if (mobil.length()==10) {
			res+="("+mobil.substring(0,3)+") ";
			res+=mobil.substring(3,6)+"-";
			res+=mobil.substring(6,8)+"-";
			res+=mobil.substring(8,10);
			mobil=res;
		}
		return mobil;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate, and any exception from it is ignored so
		// the screen still opens.
		if (MainActivity.my_portrait) {
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			} catch (Exception e) {
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("");
		main_background = (RelativeLayout)findViewById(R.id.main_background);
		b_call_exit = (Button)findViewById(R.id.b_call_exit);
		b_call0 = (Button)findViewById(R.id.b_call0);
		b_call1 = (Button)findViewById(R.id.b_call1);
		b_call2 = (Button)findViewById(R.id.b_call2);
		b_call3 = (Button)findViewById(R.id.b_call3);

		c_info = (TextView)findViewById(R.id.c_info);
		text_help = (TextView)findViewById(R.id.text_help);

		// INVISIBLE hides the callback button but keeps its space, so the other buttons don't
		// shift.
		if (MainActivity.callback_lock) {
			b_call0.setVisibility(View.INVISIBLE);
		} else {
			b_call0.setVisibility(View.VISIBLE);
		}

		// A dial button gets the formatted number and an operator label only when the stored
		// number has ten characters; otherwise it keeps its layout text.
		String mobil=MainActivity.mobil_kievstar;
		if (mobil.length()==10) {
			b_call1.setText(correct_mobil(mobil) + " KyivStar");
		}

		mobil=MainActivity.mobil_mts;
		if (mobil.length()==10) {
			b_call2.setText(correct_mobil(mobil) + " Vodafone");
		}

		mobil=MainActivity.mobil_life;
		if (mobil.length()==10) {
			b_call3.setText(correct_mobil(mobil) + " LifeCell");
		}

		load_theme();
		load_lang();
		// Created on the UI thread, so posted messages run there and may touch views; each
		// onCreate replaces the previous handler.
		main_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// msg.obj must be non-null. Text containing set_theme anywhere reloads the
				// colours, with parse errors swallowed; any other text is shown as HTML in c_info.
				String cmd = msg.obj.toString();
				if (cmd.indexOf("set_theme") != -1) {
					try {
						load_theme();
					} catch (Exception e) {
					}
				} else {
					c_info.setText(Html.fromHtml(cmd));
				}
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void b_call_exit_click(View v) {
		finish();
	}

	/**
	 * ACTION_CALL dials at once, with no dialer step. If starting it throws, e.g. a
	 * SecurityException without call permission, a toast with duration 1 (LENGTH_LONG) reports it
	 * in the current language. An empty number does nothing.
	 */
	public void b_call1_click(View v) {
		String phoneNumber=MainActivity.mobil_kievstar;
		if (phoneNumber.length()>0) {
			try {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(callIntent);
			} catch (Exception e) {
				if (MainActivity.my_lang==0) {
					Toast.makeText(getApplicationContext(), "Ошибка набора.", 1).show();				
				}
				if (MainActivity.my_lang==1) {
					Toast.makeText(getApplicationContext(), "Помилка набору.", 1).show();				
				}
				if (MainActivity.my_lang==2) {
					Toast.makeText(getApplicationContext(), "Error call.", 1).show();				
				}
			}
		}
	}

	/**
	 * Works as b_call1_click, for the second stored number.
	 */
	public void b_call2_click(View v) {
		String phoneNumber=MainActivity.mobil_mts;
		if (phoneNumber.length()>0) {
			try {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(callIntent);
			} catch (Exception e) {
				if (MainActivity.my_lang==0) {
					Toast.makeText(getApplicationContext(), "Ошибка набора.", 1).show();				
				}
				if (MainActivity.my_lang==1) {
					Toast.makeText(getApplicationContext(), "Помилка набору.", 1).show();				
				}
				if (MainActivity.my_lang==2) {
					Toast.makeText(getApplicationContext(), "Error call.", 1).show();				
				}
			}
		}
	}

	/**
	 * Works as b_call1_click, for the third stored number.
	 */
	public void b_call3_click(View v) {
		String phoneNumber=MainActivity.mobil_life;
		if (phoneNumber.length()>0) {
			try {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(callIntent);
			} catch (Exception e) {
				if (MainActivity.my_lang==0) {
					Toast.makeText(getApplicationContext(), "Ошибка набора.", 1).show();				
				}
				if (MainActivity.my_lang==1) {
					Toast.makeText(getApplicationContext(), "Помилка набору.", 1).show();				
				}
				if (MainActivity.my_lang==2) {
					Toast.makeText(getApplicationContext(), "Error call.", 1).show();				
				}
			}
		}
	}

	/**
	 * Shows a sent status, then sends a pipe-separated request: android_call_me, the phone text
	 * from MainActivity.mobil, and the city button's text.
	 */
	public void b_call0_click(View v) {
		if (MainActivity.my_lang==0) {
			c_info.setText("Запрос отправлен");
		}
		if (MainActivity.my_lang==1) {
			c_info.setText("Запит відправлено");			
		}
		if (MainActivity.my_lang==2) {
			c_info.setText("Request has been sent");			
		}
		MainActivity.send_cmd("android_call_me|" + MainActivity.mobil.getText().toString()+"|"+MainActivity.b_city_list.getText().toString());
	}
}
