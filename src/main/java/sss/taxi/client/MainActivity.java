/*
 * Runs the main taxi-ordering screen and serves as the client's hub. Nearly all state sits in
 * static fields that other screens read, and those screens receive strings through their static
 * main_handler objects. onCreate loads preferences and the theme, wires the views, and starts
 * MyService, a 100 ms sound-queue timer, GPS updates that feed Map and a running fare, and a
 * ClientThread that keeps one line-based Cp1251 socket and reconnects. Server lines come back on
 * the UI thread and are dispatched by prefix to rebuild lists, restyle screens or drive order
 * state. Orders are tag strings built from button texts, where a comma marks a chosen address.
 */
package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;


/**
 * NewApi lint warnings are silenced for every member of the class, so calls above the minimum API
 * level are not flagged here. The background setters below guard setBackground with an SDK_INT
 * check wherever they use it.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity
{
	
	//------------------------------------------------------------------------------
	//-----------------------------------Основной класс-----------------------------
	//------------------------------------------------------------------------------
	
	public ActivityManager task;
	
	//---переменные-----------------------------------------------------------------------------------
	
	public static LocationManager LM;
	/**
	 * Name of the shared preferences file. The reads and writes in this class pass the same
	 * literal "My_Setting_File" instead of this constant, so the two spellings must stay identical
	 * or settings would split across two files.
	 */
	public static final String SETTING_NAME = "My_Setting_File";
	/**
	 * The adapter currently installed in b_menu. The menu click listener turns the clicked
	 * position back into text through this field, so it must always be the same adapter that
	 * b_menu shows; load_lang_menu replaces both together.
	 */
	public static ArrayAdapter<String> adapter_menu;
	public static String address_from_list;
	/**
	 * Each send_ helper stores the Message it last obtained in one of these static fields before
	 * sending it. The fields are overwritten on every send and are not read back in this class.
	 */
	public static Message address_from_message;
	public static String[] address_list;
	public static String address_to_list;
	public static Message address_to_message;
	public static AudioManager audioManager;
	/**
	 * Pickup and destination buttons. Their text is the address itself. A comma in it means a real
	 * address was chosen, while the comma-free placeholder labels set by load_lang mean none was.
	 */
	public static Button b_address_from;
	public static Button b_address_to;
	/**
	 * b_ars1 to b_ars5 are up to five extra stops, each paired with a _del button. Both start GONE
	 * in onCreate and are shown together by b_ars_add_click and hidden together by the matching
	 * delete click.
	 */
	public static Button b_ars1;
	public static Button b_ars1_del;
	public static Button b_ars2;
	public static Button b_ars2_del;
	public static Button b_ars3;
	public static Button b_ars3_del;
	public static Button b_ars4;
	public static Button b_ars4_del;
	public static Button b_ars5;
	public static Button b_ars5_del;
	public static Button b_ars_add;
	/**
	 * City picker. Its text becomes zakaz_city and is sent as city_name in both the price request
	 * and the order line.
	 */
	public static AutoCompleteTextView b_city_list;
	public static Button b_map;
	/**
	 * Used as a drop-down menu rather than a text field. Touching it opens the list, and choosing
	 * an item runs the command matched by the item's text, after which the field is cleared again.
	 */
	public static AutoCompleteTextView b_menu;
	public static Button b_param;
	public static Button b_show;
	public static Button b_zakaz;
	/**
	 * Filled by the bonus_list branch of the ClientThread handler, one entry per bonusN tag, just
	 * before start_bonus opens BonusActivity.
	 */
	public static Vector bonus_list_info;
	/**
	 * Reader and writer for the current socket, both using Cp1251. get_data creates them after
	 * each connect and sets them to null after a drop; send_cmd writes through buf_out.
	 */
	public static BufferedReader buf_in;
	public static PrintWriter buf_out;
	public static Message call_message;
	public static String cmd;
	public static Message entry_message;
	public static String house_from_list;
	public static String house_to_list;
	public static TextView info;
	public static TextView label38;
	public static Message login_message;
	/**
	 * The single player used for every voice prompt. Each play_ method stops and releases it
	 * before creating the next one, and msg_handler checks isPlaying on it before it starts the
	 * next queued prompt.
	 */
	public static MediaPlayer main_player;
	public static Message map_message;
	public static EditText mobil;
	/**
	 * Created in onCreate on the UI thread, so its messages are handled there. send_cmd_progress
	 * posts to it from other threads, including the socket thread and the play timer.
	 */
	public static Handler msg_handler;
	public static Message msg_message;
	/**
	 * Polls order status every 3 s while an order is active. set_zakaz_status creates it when an
	 * order becomes new and cancels it on done or cancel; query_zakaz_cancel also cancels it.
	 */
	public static Timer myTimer;
	public static Context my_context;
	public static int old_style_address;
	public static int old_style_house;
	/**
	 * City names in server order: entry i holds the city_name of block cityN, where N = i + 1. The
	 * whole array is also passed to the address screens as the p_city extra.
	 */
	public static String[] p_city_list;
	/**
	 * Class names shown for the current language. The _ru, _ua and _en arrays hold the raw
	 * per-language translations at the same indices, empty strings included.
	 */
	public static String[] p_class_list;
	public static String[] p_class_list_en;
	public static String[] p_class_list_ru;
	public static String[] p_class_list_ua;
	public static String[] p_favorites_list;
	/**
	 * Parallel to p_param_list. Entry 0 is the pay-from-balance choice and entries 1..N are the
	 * server's options for the chosen city.
	 */
	public static boolean[] p_param_check_list;
	public static String[] p_param_list;
	public static String[] p_param_list_en;
	public static String[] p_param_list_ru;
	public static String[] p_param_list_ua;
	/**
	 * Pre-order time choices read from the timeN tags at the top level of system_xml.
	 */
	public static String[] p_time_list;
	public static Message param_message;
	/**
	 * Queue of sound keys such as play_car_find. The 100 ms timer sends the head to msg_handler
	 * over and over, and only msg_handler removes it, once main_player is free.
	 */
	public static Vector play_list;
	/**
	 * Timer that feeds play_list to msg_handler. It is static so a recreated activity can find and
	 * cancel the previous one.
	 */
	public static Timer play_timer;
	public static MediaPlayer player;
	public static Message register_message;
	public static ScrollView scroll_view;
	/**
	 * Static handle to My_Setting_File, set in onCreate. The static save_ and read_ helpers and
	 * get_data all use it, so none of them may run before onCreate has assigned it.
	 */
	public static SharedPreferences settings;
	public static String spytnik;
	public static Thread start_prog;
	public static TextView text_help;
	public static Vibrator vibr;
	/**
	 * Parallel vectors from the zakaz_list reply: the same index holds an order's id and its info
	 * text.
	 */
	public static Vector zakaz_list_id;
	public static Vector zakaz_list_info;
	
	public static RelativeLayout main_background;
	public static String theme_xml = "";
	/**
	 * Theme defaults. Every value must be a colour string that Color.parseColor accepts, such as
	 * "#6B83A3". load_theme_xml replaces only those whose tag is present and non-empty in
	 * theme_xml.
	 */
	public static String theme_menu_background_color = "#6B83A3";
	public static String theme_menu_font_color = "#ffffff";
	public static String theme_main_background_color = "#e2edf6";
	public static String theme_main_font_color = "#5a6679";
	public static String theme_control_background_color = "#6B83A3";
	public static String theme_control_font_color = "#ffffff";
	public static String theme_button_back_background_color = "#5C6C8C";
	public static String theme_button_back_font_color = "#ffffff";
	public static String theme_button_ok_background_color = "#4ca909";
	public static String theme_button_ok_font_color = "#ffffff";
	public static String theme_button_zakaz_yes_background_color = "#4CA909";
	public static String theme_button_zakaz_yes_font_color = "#ffffff";
	public static String theme_button_zakaz_no_background_color = "#DD3700";
	public static String theme_button_zakaz_no_font_color = "#ffffff";
	public static String theme_icons_color = "#ffffff";
	/**
	 * Corner radius for control backgrounds, passed straight to setCornerRadius in pixels. 0 gives
	 * square corners.
	 */
	public static int theme_radius = 0;
	
	public static boolean active=false;
	public static int my_result=-1;
	/**
	 * Set when the b_menu drop-down is opened by touch, and cleared when an item is chosen or when
	 * Back closes the drop-down.
	 */
	public static boolean popup_active=false;
	public static boolean zakaz_repeat=false;
	/**
	 * Set to 0 just before the settings screen opens from the menu.
	 */
	public static int page_from=0;
	/**
	 * Holds the last set_update line, so the dialog's Yes handler can read the link after
	 * show_set_update has returned.
	 */
	public static String update_xml="";
	/**
	 * Login and password from a successful entry reply. save_param stores them, and onCreate
	 * reloads them from the same keys.
	 */
	public static String my_login="";
	public static String my_pass="";
	public static String my_balans="";
	public static String my_info="";
	public static String my_summa="";
	public static int my_autologin=0;
	public static String my_autologin_text="";
	
	
	public static int my_oplata=0; 
	/**
	 * Sign-in state. onResume starts SMS entry while client_register is false and either of the
	 * other two flags is set. A successful entry reply sets client_register and clears both.
	 */
	public static boolean client_manual_autologin=false;
	public static boolean client_register=false;
	public static boolean client_entry_sms=false;
	/**
	 * Copied from the balance tag of system_xml each time load_lang_menu runs, for registered and
	 * unregistered clients alike.
	 */
	public static String client_balance="";
	public static String client_zakaz_info="";
	public static int client_lang=0;
	public static boolean client_keyboard=false;
	public static boolean client_autologin=false;
	public static boolean callback_lock=false;
	
	
	public static boolean address_from_manual=false;
	
	/**
	 * Sound and vibration switches, loaded in onCreate with 1 (on) as the default for a missing
	 * key. play_main gates every voice prompt, and play_vibrate gates the 500 ms pulse in
	 * set_zakaz_status.
	 */
	public static boolean play_main=false;
	public static boolean play_summa=false;
	public static boolean play_vibrate=false;
	/**
	 * Counts from the list replies, kept as strings and parsed with Integer.valueOf when the lists
	 * are built.
	 */
	public static String zakaz_count="";
	public static String bonus_count="";
	/**
	 * The server's system reply without its "system|" prefix. reload_city and reload_city_sel read
	 * cities, classes, options, times and the balance from it.
	 */
	public static String system_xml="";
	public static String favorites_xml="";

	/**
	 * Text size for dialog messages and buttons. It is passed to setTextSize(float), which reads
	 * it in scaled pixels.
	 */
	public static int alert_size=24;
	 
	
	/**
	 * Interface language: 0 Russian, 1 Ukrainian, 2 English. Every localised branch tests only
	 * these three values, so any other value leaves texts unset.
	 */
	public static int my_lang=0;
	/**
	 * Gates the connection progress messages in get_data. onCreate reads it from preferences but
	 * then sets it to false.
	 */
	public static boolean my_control=false;
	public static boolean my_portrait=true;
	/**
	 * When true, a done status opens the rating screen through show_otzuv.
	 */
	public static boolean my_rating=true;
	public static String my_version="1.13";
	public static String my_firma="My Taxi";
	public static String my_device="android";
	public static String my_http="";
	public static boolean lock_oplata=false;
	public static boolean lock_doplata=false;
	/**
	 * lock_bonus true removes the "My bonuses" entry, giving menus of 8 items instead of 9.
	 */
	public static boolean lock_bonus=false;
	public static boolean lock_pred_zakaz=false;
	
	/**
	 * Counts connection drops and failed connects since start. It is shown in the
	 * restoring-connection progress text, e.g. "... 3" on the third attempt.
	 */
	public static int recovery_count=0;
	/**
	 * When true, the next drop or failed connect in get_data ends the process instead of retrying.
	 */
	public static boolean recovery_cancel=false;
	public static int socket_timeout=20000;
	public static String my_number="";
	public static String my_mobil="";
	public static String probki_info="";
	
	/**
	 * Window title, set in onCreate and again before opening help, registration and login.
	 */
	public static String firma_name=" Такси";

	
	/**
	 * Number of address tags in the order last built by b_zakaz_click. The confirm button reads it
	 * later, when the dialog is answered, so it must not be changed in between.
	 */
	public static int address_count=0;
	public static boolean address_map_active=false;
	/**
	 * Which address is being edited: 1 pickup, 2 destination, 3 to 7 extra stops 1 to 5. The
	 * address and house list replies from the server are routed by this value.
	 */
	public static int address_active=0;
	
	/**
	 * City for the current order, taken from the b_city_list text. While it is empty, every
	 * address and option screen refuses to open.
	 */
	public static String zakaz_city="";
	/**
	 * Order fragments that are concatenated into the price and order lines. Most hold complete
	 * tags. zakaz_remark and zakaz_podezd hold plain text, which b_zakaz_click wraps in remark and
	 * podezd tags.
	 */
	public static String zakaz_ars="";
	public static String zakaz_podezd="";
	public static String zakaz_remark="";
	public static String zakaz_param="";
	public static String zakaz_class="";
	public static String zakaz_beznal="<beznal></beznal>";
	public static String zakaz_time="<time></time>";
	
	
	/**
	 * Plain name of the chosen car class. zakaz_class holds the same name wrapped in class tags.
	 * onCreate restores both from the car_class preference.
	 */
	public static String zakaz_class_active="";
	public static String zakaz_prostoy="<prostoy>0</prostoy>";
	public static String zakaz_add_summa="<add_summa></add_summa>";
	/**
	 * Values of the mts, kievstar and life tags at the top level of system_xml, refreshed by both
	 * city rebuilds.
	 */
	public static String mobil_mts="";
	public static String mobil_kievstar="";
	public static String mobil_life="";
	
	//вход с sms----------
	public static boolean s_entry_open=false;
	public static String s_entry_mobil="";
	public static String s_entry_sms="";
	public static String s_entry_fio="";
	public static boolean s_entry_sms_count_lock=false;
	public static boolean s_entry_sms_next_lock=false;

	
	public static String my_notif_name="Звезда";
	public static String my_notif_text="Заказать такси";
	public static int my_notif_id=181854;
	public static int my_notif_icon=R.drawable.ic_launcher54;
	
	/**
	 * Sent inside my_server tags with the help request when the firm-name menu item is chosen.
	 */
	public static String my_server="";
	/**
	 * Server endpoint. get_data reads it from the server_ip and server_port preferences on each
	 * attempt, with server_ip1 and port 1313 as defaults.
	 */
	public static String server_ip;
	public static String server_ip1="203.0.113.10";
	public static String server_ip2="203.0.113.10";
	public static int server_port;
	/**
	 * 1 while an order is active and the order button offers cancelling, 0 otherwise. load_theme
	 * and load_lang choose button colours and labels by it.
	 */
	public static int zakaz_cancel=0;
	public static int zakaz_exit=0;
	/**
	 * Identifier sent in every client command. onCreate fills it from
	 * TelephonyManager.getDeviceId.
	 */
	public static String my_id="";
	public static boolean map_active=false;
	public static boolean gps_setting_open=false;
	/**
	 * True from a successful connect until the read loop ends or an exception occurs. Commands,
	 * the order dialog and new client threads check it.
	 */
	public static boolean connected=false;
	/**
	 * Order event flags, reset for each new order. z_car_find makes the find prompt play only
	 * once, and z_car_wait records that the car is waiting.
	 */
	public static int z_car_find=0;
	public static int z_car_wait=0;
	/**
	 * The current server socket, set to null after it is closed on a drop.
	 */
	public static Socket socket=null;
	
	//GPS
	
	public static double gps_dist=0;
	/**
	 * gps_speed is set to four times the speed reported by the fix, on each fix that fills the
	 * two-point window.
	 */
	public static double gps_speed=0;
	public static int gps_direction=0;
	/**
	 * Latest fix from onLocationChanged, updated on every fix, including those that do not count
	 * toward distance.
	 */
	public static double lat_pos=0;
	public static double lon_pos=0;
	/**
	 * Two-point window. lat1/lon1 is the previous point and lat2/lon2 the newest; each counted fix
	 * adds the distance between them.
	 */
	public static double lat1=0;
	public static double lon1=0;
	public static double lat2=0;
	public static double lon2=0;
	/**
	 * Running totals in km. dist_all and gps_km add every counted step, gps_km_temp adds it times
	 * gps_coef, and gps_km_dal adds only steps taken while gps_city is false.
	 */
	public static double dist_all=0;
	public static double gps_km=0;
	public static double gps_km_dal=0;
	public static double gps_km_temp=0;
	/**
	 * Fare recomputed from the running totals on every counted fix.
	 */
	public static double gps_summa=0;
	/**
	 * Waiting time. The fare divides it by 60 with integer division.
	 */
	public static int gps_prostoy=0;
	public static String gps_road="нормальная";
	/**
	 * Base charges. gps_posadka is added while gps_manual is true, gps_podacha while it is false.
	 */
	public static double gps_posadka=0;
	public static double gps_podacha=0;
	public static Boolean gps_manual=true;
	public static Boolean gps_work=false;
	/**
	 * While false, distance also accrues in gps_km_dal and is charged at gps_km_dal_one_summa, and
	 * that part is removed from the in-city charge.
	 */
	public static Boolean gps_city=true;
	public static String gps_info="";
	/**
	 * Scale applied to each step before it enters gps_km_temp; 1 leaves distance unchanged.
	 */
	public static double gps_coef=1;
	/**
	 * Tariff. gps_km_min km are covered by gps_summa_min, and waiting units up to gps_prostoy_min
	 * are free. The _one_summa fields are prices per km, per out-of-city km and per waiting unit.
	 */
	public static double gps_km_min=0;
	public static double gps_summa_min=0;
	
	public static double gps_prostoy_min=0;
	public static double gps_km_one_summa=0;
	public static double gps_km_dal_one_summa=0;
	public static double gps_prostoy_one_summa=0;
	/**
	 * Reset to false before every map request from this screen.
	 */
	public static boolean my_gps_position=false;
	public static boolean my_gps_address=false;
	/**
	 * Cleared by the Clear order menu item.
	 */
	public static String gps_zakaz_status="";
	
	public static boolean address_from_lock=false;
	public static boolean address_to_lock=false;
	public static boolean address_ars_lock=false;
	public static boolean house_from_lock=false;
	public static boolean house_to_lock=false;
	public static boolean house_ars_lock=false;
	
	/**
	 * Selected help section, 0-based. -13 means nothing was picked; b_help_click sets it before
	 * each showing.
	 */
	public static Integer pos_item;
	
	public static Integer satel=0;
	public static int exit_flag=0;
	
	public static String my_phone="0999999999";
	/**
	 * Up to three numbers parsed by number_list; unfilled slots keep their previous value.
	 */
	public static String my_number1="";
	public static String my_number2="";
	public static String my_number3="";
	/**
	 * Pixel position of the last fix relative to the base tile, written by lat_to_xy and sent to
	 * Map in the complete status.
	 */
	public static int gps_x=0;
	public static int gps_y=0;
	/**
	 * Shared Toast built once in onCreate and reused by show_message.
	 */
	public static Toast ast_msg=null;
	
    
    //запрос на закрытие приложения
    
	
	public void query_program_bye()
	{
		// Shows the closing question in the current language. Yes stops MyService and ends the
		// process, and No only closes the dialog. b_zakaz_click calls this after reporting that
		// the client is going out.
		String msg="";
		String b_yes="";
		String b_no="";
		

		
		if (my_lang==0)
			{
			msg="Счастливого пути.<br>"+"Спасибо за Ваш выбор."+"<br><br>"+"Закрыть приложение?";
			b_yes="ДА";
			b_no="НЕТ";
			}
		
		if (my_lang==1)
			{
			msg="Щасливої дороги.<br>"+"Дякуємо за Ваш вибір."+"<br><br>"+"Закрити додаток?";
			b_yes="ТАК";
			b_no="НІ";
			}
		
		if (my_lang==2)
			{
			msg="Have a good trip.<br>"+"Thank you for your choice."+"<br><br>"+"Close application?";
			b_yes="YES";
			b_no="NO";
			}

		
		
		// create() builds the dialog without showing it, so the window feature can still be
		// requested before show.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		
        try
		{
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
        catch(Exception e) {};
        
		alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));
		
        
		// setButton2 fills the negative slot, so Yes sits there and No in the positive slot. The
		// sizing after show resizes both, so neither is left at the default size.
		alertDialog.setButton2(Html.fromHtml(b_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				
		
				// MyService is stopped first, so it is not left running once the process exits.
				stopService(new Intent(getApplicationContext(), MyService.class));
				
				moveTaskToBack(true);
				finish();
				System.runFinalizersOnExit(true);
				// System.exit ends the process here, so the dialog.cancel after it is never
				// reached.
				System.exit(0);
				
				
				dialog.cancel();
				}
			});

		
		
		
		alertDialog.setButton(Html.fromHtml(b_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				}
			});
		
		alertDialog.show();
	 
		// Set after show. With it, taps outside the dialog no longer dismiss it without an answer.
		alertDialog.setCanceledOnTouchOutside(false);
		
		try
		{
		// The message TextView exists only once the dialog is shown, which is why the restyling
		// follows show. A lookup failure keeps the default sizes.
		TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		messageText.setTextSize(alert_size);
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(alert_size);
		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(alert_size);
		}
		catch(Exception e) {}
			
		
		
	}
	

	/**
	 * Plays the question prompt, then opens activity_query with the server's question in the
	 * vopros extra. The ClientThread handler calls this with the text after "vopros|".
	 */
	public void user_query(String vopros) 
	{
		play_vopros();
		Intent intent = new Intent(this,activity_query.class);
		intent.putExtra("vopros",vopros);
		startActivity(intent);
	}
	/**
	 * Stores the language index only. my_lang itself is not changed here, so callers set it
	 * themselves.
	 */
	public static void save_lang(int lang)
	{
	     // Get preferences
	     SharedPreferences.Editor ed = settings.edit();
	     ed.putInt("lang",lang);
	     ed.commit();
	 
	}

	/**
	 * Returns the stored language index, or 0 (Russian) if none was saved.
	 */
	public static int read_lang()
	{
	     // Read preferences
	     return settings.getInt("lang", 0);
	}
	
	
	/**
	 * Stored as an int. onCreate turns my_rating on only for exactly 1.
	 */
	public static void save_rating(int rating)
	{
	     // Get preferences
	     SharedPreferences.Editor ed = settings.edit();
	     ed.putInt("my_rating",rating);
	     ed.commit();
	 
	}
	

	
	/**
	 * Stored as an int. onCreate reads it but then sets my_control to false regardless of the
	 * stored value.
	 */
	public static void save_control(int control)
	{
	     // Get preferences
	     SharedPreferences.Editor ed = settings.edit();
	     ed.putInt("my_control",control);
	     ed.commit();
	 
	}
	//темы-------------
	public static String read_theme()
	{
	     // Read preferences
	     return settings.getString("theme", "");
	}
	
	/**
	 * Stores the whole set_theme line, tags included. onCreate reads it back with read_theme and
	 * parses it with load_theme_xml.
	 */
	public static void save_theme(String theme)
	{
	     // Get preferences
	     SharedPreferences.Editor ed = settings.edit();
	     ed.putString("theme",theme);
	     ed.commit();
	 
	}
	
	

	
	/* Координаты в формате OSM ТАйл */
	
    public static double x_to_lon(double x, double y)
    {
    	// Turns a pixel x relative to the base tile back into longitude, the inverse of the x part
    	// of lat_to_xy. The y argument does not affect the result.
    	double lon=0;
    	// 2^17 = 131072 tiles span the world at zoom 17, matching lat_to_xy.
    	double n=131072;
    	
    	// Fractional tile column: pixels divided by 256 per tile, plus the base column 71680. x =
    	// 0 gives 71680, so lon = 360 * 71680 / 131072 - 180 = 16.875.
    	double xTile_new = (x / 256.0) + 71679 + 1;
    	
    	
    	lon = 360 * xTile_new / n - 180;
    
        return lon;
    	
    }
    
    
    public static double y_to_lat(double x, double y)
    {
    	// Turns a pixel y relative to the base tile back into latitude by reversing the Mercator
    	// row formula of lat_to_xy. The x argument is ignored.
    	double lat=0;
    	double n=131072;
    	
    	// Fractional tile row: the base row 40960 plus y / 256.
    	double yTile_new = (y / 256.0) + 40959 + 1;
    	
    	
    	// Maps the row to the Mercator value (1 - 2 row / n) * pi, which is 0 at the equator row n
    	// / 2 = 65536.
    	double ln1_n_new = 2 * yTile_new / n;
    	double ln1_new = (1 - ln1_n_new) * Math.PI;
        
         
        try
    	{
	    	// These steps compute (atan(exp(v)) - pi/4) divided by about 0.0087266, in two stages,
	    	// giving degrees. Example: y = 6291456 gives row 65536, so v = 0, atan(1) = pi/4 and
	    	// lat = 0.
	    	double t1_c1 = Math.exp(ln1_new);
	    	double t1_c2 = Math.atan(t1_c1);
	    	double t1_c3 = 0.785398163397448;
	    	double t1_c4 = (t1_c2 - t1_c3);
	    	double t1_c5 = 8.7266462e-07;
	    	double t1_c6 = (t1_c4/t1_c5);
	    	double t1_c7=t1_c6/10000;
	    	lat=t1_c7;
	    	
	    
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return lat;
    	
    }
    
    
    //предложение загрузить новую версию------------------------------------------------------------------------------------------------
 	public void show_set_update(String xml)
 	{
 		// Saved first because the Yes listener runs later and reads the link from the field, not
 		// from this parameter.
 		update_xml=xml;
 		// Text of the update tag, shown between the heading and the question.
 		String info=get_xml(xml,"update");
 		get_xml(xml,"link");
 		String title="";
 		String msg="";
 		String b_yes="";
 		String b_no="";
 		
 		
 		// Only my_lang 0 to 2 fill the texts; any other value shows an empty dialog with empty
 		// buttons.
 		if (my_lang==0)
 			{
 			title="Внимание";
 			msg="<B> "+"Доступна новая версия программы."+"</B><BR><BR>"+info+"<BR><BR>"+"<font color=#299a0b><B>"+"Загрузить новую версию?"+"</B></font>";
 			b_yes="ДА";
 			b_no="НЕТ";
 			}
 		
 		if (my_lang==1)
 				{
 				title="Увага";
 				msg="<B> "+"Доступна нова версія програми."+"</B><BR><BR>"+info+"<BR><BR>"+"<font color=#299a0b><B>"+"Завантажити нову версію?"+"</B></font>";
 				b_yes="ТАК";
 				b_no="НІ";
 				}
 			
 			if (my_lang==2)
 				{
 				title="Notice";
 				msg="<B> "+"A new version of the program."+"</B><BR><BR>"+info+"<BR><BR>"+"<font color=#299a0b><B>"+"Upload a new version?"+"</B></font>";
				b_yes="YES";
 				b_no="NO";
 				}
 		
 		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
 		alertDialog.setTitle(title);
 		alertDialog.setMessage(Html.fromHtml(msg));
 		
 		// Yes, in the negative slot, opens the link with ACTION_VIEW and then ends this process.
 		// No just closes the dialog.
 		alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int which) {
 		
 				String link=get_xml(update_xml,"link");
 				
 				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
 				startActivity(browserIntent);
 				dialog.cancel();
 				// The browser intent is started before finish and System.exit, so the update page
 				// is opened before this app goes away.
 				finish();
 				System.runFinalizersOnExit(true);
 				System.exit(0);
 				
 				
 				}
 			});

 		
 		
 		alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int which) {
 			
 				dialog.cancel();
 				}
 			});
 		

 		alertDialog.show();
 		alertDialog.setCanceledOnTouchOutside(false);

 		// The message view exists only after show. Here it is centred and sized like the other
 		// dialogs, but the buttons keep their default size.
 		TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
 		messageText.setGravity(Gravity.CENTER);
 		messageText.setTextSize(alert_size);
 		
 			}
 
    // Возвращает округленное значение
    public BigDecimal roundUp(double d, int decimalPlace)
    {
        // Builds from the double's decimal string, so 2.675 rounds half-up to 2.68; new
        // BigDecimal(2.675) would hold the binary value just below it and give 2.67. Used with 0
        // places for the GPS bearing, where 179.5 becomes 180.
        BigDecimal bd = new BigDecimal(""+d+"");
        bd=bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd;
    };
    
    public static double Log2(double n)  
    {  
    // Base-2 logarithm through natural logs; 8 gives about 3, and floating-point error can make
    // the result differ slightly from an exact integer.
    return Math.log(n) / Math.log(2);  
    }  
  
   
  
    public static double get_dist(double lat_a, double lng_a, double lat_b, double lng_b) 
    {  
    // Returns the great-circle distance in km between two points given in degrees, or 0 for
    // identical points and for any NaN result.
    double result=0;
    boolean lock=false;
    // Identical points return 0 at once without computing anything.
    if ((lat_a==lat_b)&&(lng_a==lng_b)) lock=true;
    if (lock)
    	{
    	if (Double.isNaN(result)) result=0;
    	return result;
    	}
    	
    
    double lngDiff = (lng_b - lng_a) * (Math.PI/180);  
    double lat_f= (lat_a) * (Math.PI/180);
    double lat_t= (lat_b) * (Math.PI/180);
    
    
    double a;
    
    try
    {
    // Spherical law of cosines, where a is the central angle in radians. A rounding error can push
    // the argument just past 1; acos then returns NaN rather than throwing, and the NaN check
    // below turns it into 0.
    a = Math.acos(Math.sin(lat_f)*Math.sin(lat_t) +
    		Math.cos( lat_f)*Math.cos( lat_t) *
            Math.cos( lngDiff ));
    }
    catch (Throwable e) 
    {
    	if (Double.isNaN(result)) result=0;
    	return result;
    }
    
    
    // One arc minute is one nautical mile, so degrees times 60 gives nautical miles.
    double d=60*(a/(Math.PI/180)); //число миль
    
    // 1852 m per nautical mile, divided by 1000 for km. Example: one degree of arc is 60 NM =
    // 111.12 km.
    double dd=1852*d/1000;  
    result=dd;
    if (Double.isNaN(result)) result=0;
    return result;
    
    }  
    

//----------------------------------------------------------------------------
	public static int get_new_money()
	{
		
		// Builds zakaz_ars from every address button whose text has a comma and, when connected,
		// asks the server for a price with the full order tags. Returns 0 without sending when the
		// city is empty or the pickup has no comma. Otherwise it returns 1, whether or not a
		// request was sent.
		int result=0;
		int ars=0;
		// zakaz_ars is rebuilt from scratch here, which also overwrites what b_zakaz_click built
		// last.
		zakaz_ars="";
		
		if (b_city_list.getText().toString().length()==0) return 0;
		if (b_address_from.getText().toString().indexOf(",")==-1)  return 0;
		
    	// The pickup is always address1 and the destination always address2. Each stop takes the
    	// next number after whatever has been counted before it.
    	ars++;
    	zakaz_ars+="<address1>"+b_address_from.getText().toString()+"</address1>";
		// Example: pickup and b_ars1 filled, destination empty. ars ends at 2 and the stop is
		// tagged address2, the number the destination uses when it is present.
		if (b_address_to.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address2>"+b_address_to.getText().toString()+"</address2>";}
		if (b_ars1.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars1.getText().toString()+"</address"+Integer.toString(ars)+">";}
		if (b_ars2.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars2.getText().toString()+"</address"+Integer.toString(ars)+">";}
		if (b_ars3.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars3.getText().toString()+"</address"+Integer.toString(ars)+">";}
		if (b_ars4.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars4.getText().toString()+"</address"+Integer.toString(ars)+">";}
		if (b_ars5.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars5.getText().toString()+"</address"+Integer.toString(ars)+">";}
		
		result=1;
		// address_count carries ars, the number of address tags that follow it.
		if (connected) send_cmd("new_android_money|<city_name>"+b_city_list.getText().toString()+"</city_name><address_count>"+Integer.toString(ars)+"</address_count>"+zakaz_ars+zakaz_class+zakaz_beznal+zakaz_param+zakaz_remark+zakaz_podezd+zakaz_prostoy+zakaz_add_summa+zakaz_time+"<mobil>"+mobil.getText().toString()+"</mobil><id>"+my_id+"</id>");
		return result;
		
	}

	/**
	 * Stores both axes in gps_x and gps_y but returns only gps_x, so callers read gps_y from the
	 * field.
	 */
	public static int lat_to_xy( double lat, double lon){

	    // Zoom 17 matches the n = 131072 that x_to_lon and y_to_lat use, so the three functions
	    // agree.
	    int zoom = 17;

	    gps_x = 0;
	    gps_y = 0;

	    double lat_rad = lat * Math.PI / 180.0;
	    // n = 2^17 tiles per axis.
	    double n = Math.pow(2, zoom);

	    // номер тайла (с дробной частью) на зуме 17
	    double x = n * ((lon + 180) / 360.0);
	    // Mercator tile row. At lat 0 this is n / 2 = 65536, and it grows toward the south.
	    double y = (1 - Math.log(Math.tan(lat_rad) + 1 / Math.cos(lat_rad)) / Math.PI) * n / 2.0;

	    // Example: lon 16.875 gives x = 71680.0, so x_now = 71680 and the pixel x is 0. Lon 16.876
	    // adds about 0.364 of a tile, which is 93 px.
	    double x_now;
	    // Truncates toward zero, so x - x_now keeps the sign of x. The rounded in-tile pixel can
	    // reach 256 in magnitude, not just 255.
	    if(x<0)x_now = Math.ceil(x);
	    else x_now = Math.floor(x);

	    double y_now;
	    if(y<0)y_now = Math.ceil(y);
	    else y_now = Math.floor(y);

	    // пиксели относительно базового тайла 71680 x 40960
	    double x_res = (x_now - 71679.0 - 1.0) * 256.0 + Math.round(256.0 * (x - x_now));
	    // Same as the x step. y grows southward, so points north of the base row give negative
	    // pixel y.
	    double y_res = (y_now - 40959.0 - 1.0) * 256.0 + Math.round(256.0 * (y - y_now));

	    // At zoom 17 the values stay well inside int range: 2^17 * 256 = 2^25.
	    gps_x = Long.valueOf(Math.round(x_res)).intValue();
	    gps_y = Long.valueOf(Math.round(y_res)).intValue();

	    return gps_x;
	}

	public void play_vopros(){

		// Releases the previous player first so only one MediaPlayer is held.
		if(main_player!=null){
	         main_player.stop();
	         main_player.release();
	         main_player = null;
		}

		// my_lang must be 0, 1 or 2, or main_player is still null at start().
		if(my_lang==0)main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_vopros_ru);
		if(my_lang==1)main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_vopros_ua);
		if(my_lang==2)main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_vopros_en);
		main_player.start();
	}

	/**
	 * Static form of the release step in the play_ methods, for callers without an instance. It
	 * does nothing when no player exists.
	 */
	public static void player_stop(){
		if(main_player!=null){
	         main_player.stop();
	         main_player.release();
	         main_player = null;
		}
	}

	/**
	 * set_zakaz_status calls this with keys such as play_car_find. The key stays queued until
	 * msg_handler plays it.
	 */
	public static void play_list_add(String value){
		try{
			// Keeps entries unique. Any exception, such as a null play_list, silently drops the
			// add.
			if(play_list.indexOf(value)==-1)play_list.add(value);
		}catch(Exception e){}
	}

	/**
	 * Drops every queued prompt, so announcements waiting behind the current one are discarded.
	 */
	public void play_list_clear(){
		play_list.removeAllElements();
	}

	/**
	 * msg_handler calls this with the whole command text it received, which is the queued key.
	 */
	public void play_file(String play_file){

		// These are independent substring checks: a string naming several keys plays each of them
		// in this order.
		if(play_file.indexOf("play_car_find")!=-1)play_car_find();
		if(play_file.indexOf("play_car_run")!=-1)play_car_run();
		if(play_file.indexOf("play_car_wait")!=-1)play_car_wait();
		if(play_file.indexOf("play_zakaz_run")!=-1)play_zakaz_run();
		if(play_file.indexOf("play_zakaz_otkaz_query")!=-1)play_zakaz_otkaz_query();
		if(play_file.indexOf("play_zakaz_cancel")!=-1)play_zakaz_cancel();
	}

	/**
	 * Unlike the try-wrapped senders, this and send_cmd_register throw when the handler is null.
	 */
	public static void send_cmd_progress(String cmd){
		// Posts cmd as message 1 to msg_handler. Posting to a Handler works from any thread, and
		// the text is then handled on the UI thread, where msg_handler was created.
		msg_message = msg_handler.obtainMessage(1, cmd);
		msg_handler.sendMessage(msg_message);
	}

	/**
	 * Exceptions are dropped, so sending to a null handler does nothing.
	 */
	public static void send_cmd_call(String cmd){
		try{
			// Posts to Call.main_handler as message 1. ClientThread forwards the text after
			// "call|" and the set_theme notice through here.
			call_message = Call.main_handler.obtainMessage(1, cmd);
			Call.main_handler.sendMessage(call_message);
		}catch(Exception e){}
	}

	public static void send_cmd_register(String cmd){
		// ClientThread sends the whole register| line here, and the set_theme notice inside a try.
		register_message = Register.main_handler.obtainMessage(1, cmd);
		Register.main_handler.sendMessage(register_message);
	}

	public static void send_cmd_entry(String cmd){
		try{
			// Carries entry replies and set_theme notices to EntrySMS.main_handler as message 1.
			entry_message = EntrySMS.main_handler.obtainMessage(1, cmd);
			EntrySMS.main_handler.sendMessage(entry_message);
		}catch(Exception e){}
	}

	public void send_map(String cmd){
		try{
			// Carries GPS status strings, the settings notice and set_theme notices to
			// Map.main_handler.
			map_message = Map.main_handler.obtainMessage(1, cmd);
			Map.main_handler.sendMessage(map_message);
		}catch(Exception e){}
	}

	public void send_zakaz_param(String cmd){
		try{
			// Carries set_theme notices to AddressParam.main_handler.
			param_message = AddressParam.main_handler.obtainMessage(1, cmd);
			AddressParam.main_handler.sendMessage(param_message);
		}catch(Exception e){}
	}

	public void send_address_from(String cmd){
		try{
			// Carries set_theme notices to AddressFrom.main_handler.
			address_from_message = AddressFrom.main_handler.obtainMessage(1, cmd);
			AddressFrom.main_handler.sendMessage(address_from_message);
		}catch(Exception e){}
	}

	public void send_address_to(String cmd){
		try{
			// Carries set_theme notices to AddressTo.main_handler.
			address_to_message = AddressTo.main_handler.obtainMessage(1, cmd);
			AddressTo.main_handler.sendMessage(address_to_message);
		}catch(Exception e){}
	}

	/**
	 * Returns the text between the first opening tag and the first closing tag. It returns "" when
	 * either tag is missing, xml is null, or the close tag comes first. It never returns null,
	 * because result becomes "" before anything can throw. Example: get_xml("<a>1</a><a>2</a>",
	 * "a") gives "1".
	 */
	public static String get_xml(String xml, String param) {
		String result = null;

		try {

			result = "";

			String start_tag = "<" + param + ">";
			String close_tag = "</" + param + ">";

			// indexOf finds the first occurrence of each tag, so nested tags of the same name do
			// not pair up: get_xml("<a><a>x</a></a>", "a") gives "<a>x".
			int start_pos = xml.indexOf(start_tag);
			int close_pos = xml.indexOf(close_tag);

			if (start_pos != -1 && close_pos != -1) {
				// If the close tag comes before the open tag, substring throws and the catch keeps
				// result as "".
				result = xml.substring(start_tag.length() + start_pos, close_pos);
			}

		} catch (Exception e) {
		}

		return result;

	}

	/**
	 * Hides only stops 1 to 3 and none of the delete buttons; show_ars reverses exactly the same
	 * three.
	 */
	public void hide_ars() {
		b_ars1.setVisibility(View.GONE);
		b_ars2.setVisibility(View.GONE);
		b_ars3.setVisibility(View.GONE);
	}

	public void show_ars() {
		b_ars1.setVisibility(View.VISIBLE);
		b_ars2.setVisibility(View.VISIBLE);
		b_ars3.setVisibility(View.VISIBLE);
	}

	final boolean Restore_Task(){

		try{
			// Looks only at the top task. If its base activity belongs to another package, this
			// task is brought forward with home behind it and the progress handler gets "restore".
			// The method always returns true.
			List< ActivityManager.RunningTaskInfo > taskInfoList = task.getRunningTasks(1);

		if ( !taskInfoList.isEmpty() )
			{
			    // baseActivity is the activity at the root of the top task, so the package test
			    // looks at which app owns that task.
			    final ComponentName componentInfo = taskInfoList.get(0).baseActivity;

			    if ( !componentInfo.getPackageName().equals(getApplicationContext().getPackageName()) ) {
			      task.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);

			      send_cmd_progress("restore");

			    }
			} 
		}catch(Exception e){}
		
		return true;
	}

	public void reload_city(){

		// Runs when a system reply arrives. It fills p_city_list first and lets load_city_list
		// choose and show the city, then rebuilds classes, options and times the way
		// reload_city_sel does.
		int city_count    = 0;
		int param_count   = 0;
		int class_count   = 0;

		int id_city = 0;

		String ret = "";

		String city = "";
		String city_name = "";
		String city_param = "";
		String city_class = "";
		boolean class_find = false;

		String lang_ru = "";
		String lang_ua = "";
		String lang_en = "";

		// system_xml holds cityN blocks numbered from 1, each with its own city_name, class and
		// param tags.
		ret = get_xml(MainActivity.system_xml, "city_count");

		if(ret.length()==0){

		}else{
			// A non-numeric count throws NumberFormatException out of this method.
			city_count = Integer.valueOf(ret );

			p_city_list  = null;
			// The old array is replaced, not resized. An adapter built on it keeps the old entries
			// until load_city_list builds a new adapter.
			p_city_list  = new String[(city_count)];

			id_city = 1;

			for(int id=0;id<city_count;id++){
				city = get_xml(system_xml, "city" + Integer.toString(id+1) );
				city_name = get_xml(city, "city_name");

				p_city_list[id] = city_name;
			}

			// load_city_list sets zakaz_city to the saved city or the first one, so the lists below
			// are read for the city it shows. indexOf == 0 means the name starts with zakaz_city;
			// the last matching city wins, and if nothing matches, city1 is used.
			load_city_list();
			for(int id=0;id<city_count;id++)if(p_city_list[id].indexOf(MainActivity.zakaz_city)==0)id_city = id+1;
		}

        // This runs even when city_count is missing, in which case id_city stays 1.
        city = get_xml(MainActivity.system_xml, "city" + Integer.toString(id_city));
        // Unlike the class and param lists, these three come from system_xml itself.
        mobil_mts  = get_xml(MainActivity.system_xml, "mts");
        mobil_kievstar  = get_xml(MainActivity.system_xml, "kievstar");
        mobil_life  = get_xml(MainActivity.system_xml, "life");
        // class_count and the c_ruN, c_uaN, c_enN and classN tags are read inside the chosen
        // city's block.
        ret = get_xml(city, "class_count");

		if(ret.length()==0){

		}else{
			class_count = Integer.valueOf(ret );

			p_class_list = null;
			p_class_list_ru = null;
			p_class_list_ua = null;
			p_class_list_en = null;

			// All four arrays get the same length, so one index addresses a class in every
			// language.
			p_class_list = new String[class_count];
			p_class_list_ru = new String[class_count];
			p_class_list_ua = new String[class_count];
			p_class_list_en = new String[class_count];

			class_find = false;

			for(int id=0;id<class_count;id++){

				//сначала ищи в на языке
				lang_ru = get_xml(city, "c_ru" + Integer.toString(id+1) );
				lang_ua = get_xml(city, "c_ua" + Integer.toString(id+1) );
				lang_en = get_xml(city, "c_en" + Integer.toString(id+1) );

				p_class_list[id] = "";

				// The shown name takes the translation only when it is non-empty, while each
				// language array stores its raw value either way.
				if(my_lang==0 && lang_ru.length()>0)p_class_list[id] = lang_ru;
				if(my_lang==1 && lang_ua.length()>0)p_class_list[id] = lang_ua;
				if(my_lang==2 && lang_en.length()>0)p_class_list[id] = lang_en;

				// Falls back to the untranslated classN when the current language has no name. The
				// per-language arrays keep the raw values, empty ones included.
				if(p_class_list[id].length()==0)p_class_list[id] = get_xml(city, "class" + Integer.toString(id+1) );

				p_class_list_ru[id] = lang_ru;
				p_class_list_ua[id] = lang_ua;
				p_class_list_en[id] = lang_en;

				// This is a containment test: the saved value only has to contain the class name.
				if(zakaz_class_active.length()>0 && zakaz_class_active.indexOf(p_class_list[id])!=-1){
					class_find = true;
				}
			}

			// When no class matched, the first class becomes active. With class_count 0 the index
			// throws, and zakaz_class keeps its previous value.
			if(class_find==false){
				try{
					zakaz_class_active = p_class_list[0];
					zakaz_class = "<class>" + p_class_list[0] + "</class>";
				}catch(Exception e){}
			}

		}

		// param_count comes from the city block, and its paramN and p_xxN tags are numbered from
		// 1.
		ret = get_xml(city, "param_count");

		if(ret.length()!=0){
			// Slot 0 is reserved for the local pay-from-balance option, so param1..paramN land at
			// indices 1..N.
			param_count = Integer.valueOf(ret )+1;
			p_param_list = null;
			p_param_list_ru = null;
			p_param_list_ua = null;
			p_param_list_en = null;

			p_param_list = new String[param_count];
			p_param_list_ru = new String[param_count];
			p_param_list_ua = new String[param_count];
			p_param_list_en = new String[param_count];

			p_param_check_list = null;
			p_param_check_list  = new boolean[param_count];

			// Only the slot 0 label follows my_lang. Its check is set later from zakaz_beznal.
			if(MainActivity.my_lang==0){
				p_param_list[0] = "Оплатить с баланса";
				p_param_check_list[0] = false;
			}

			if(MainActivity.my_lang==1){
				p_param_list[0] = "Сплатити з балансу";
				p_param_check_list[0] = false;
			}

			if(MainActivity.my_lang==2){
				p_param_list[0] = "To pay from balance";
				p_param_check_list[0] = false;
			}

			p_param_list_ru[0] = "Оплатить с баланса";
			p_param_list_ua[0] = "Сплатити з балансу";
			p_param_list_en[0] = "To pay from balance";

			// Example: param_count 2 makes arrays of 3, with p_ru1 and p_ru2 landing at indices 1
			// and 2.
			for(int id=1;id<param_count;id++){

				p_param_list[id] = "";

				lang_ru = get_xml(city, "p_ru" + Integer.toString(id) );
				lang_ua = get_xml(city, "p_ua" + Integer.toString(id) );
				lang_en = get_xml(city, "p_en" + Integer.toString(id) );

				if(my_lang==0 && lang_ru.length()>0)p_param_list[id] = lang_ru;
				if(my_lang==1 && lang_ua.length()>0)p_param_list[id] = lang_ua;
				if(my_lang==2 && lang_en.length()>0)p_param_list[id] = lang_en;

				if(p_param_list[id].length()==0)p_param_list[id] = get_xml(city, "param" + Integer.toString(id) );

				p_param_list_ru[id] = lang_ru;
				p_param_list_ua[id] = lang_ua;
				p_param_list_en[id] = lang_en;

				p_param_check_list[id] = false;
			}
		}else{
			// Without options only the balance slot is created, so the option screen shows just
			// that one entry.
			param_count = 1;
			p_param_list = null;
			p_param_list_ru = null;
			p_param_list_ua = null;
			p_param_list_en = null;

			p_param_list = new String[param_count];
			p_param_list_ru = new String[param_count];
			p_param_list_ua = new String[param_count];
			p_param_list_en = new String[param_count];

			p_param_check_list = null;
			p_param_check_list  = new boolean[param_count];

			if(MainActivity.my_lang==0){
				p_param_list[0] = "Оплатить с баланса";
				p_param_check_list[0] = false;
			}

			if(MainActivity.my_lang==1){
				p_param_list[0] = "Сплатити з балансу";
				p_param_check_list[0] = false;
			}

			if(MainActivity.my_lang==2){
				p_param_list[0] = "To pay from balance";
				p_param_check_list[0] = false;
			}

			p_param_list_ru[0] = "Оплатить с баланса";
			p_param_list_ua[0] = "Сплатити з балансу";
			p_param_list_en[0] = "To pay from balance";

		}

		try{
			// Any beznal value containing "yes" pre-checks the balance slot.
			city_param = get_xml(zakaz_beznal, "beznal");
			if(city_param.indexOf("yes")!=-1){
				p_param_check_list[0] = true;
			}
		}catch(Exception e){}

		try{
			// zakaz_param holds previous choices as a param_count tag plus paramN names.
			city_param = get_xml(zakaz_param, "param_count");

			if(city_param.length()==0){

			}else{
				// A non-numeric count throws here and is swallowed, leaving only the balance state
				// from the step above applied.
				int param_count_new = Integer.parseInt(city_param);

				city_class = "";
				param_count = p_param_list.length;

				// Restores saved selections. A saved name checks every entry that contains it, so
				// one name can check several entries. Slot 0 is never set from here.
				for(int id=1;id<param_count_new+1;id++){
					city_class = get_xml(zakaz_param, "param" + Integer.toString(id) );

					for(int id_param=1;id_param<param_count;id_param++){
						if(
								                  (city_class.length()!=0) &&
								p_param_list[id_param].toString().indexOf(city_class) != -1 
								){

							p_param_check_list[id_param] = true;

						}
					}

				}
			}
		}catch(Exception e){};

		// city_count is reused here as the time count.
		ret = get_xml(MainActivity.system_xml, "time_count");
		// time_count and the timeN tags sit at the top level of system_xml, not inside a city
		// block.
		if(ret.length()==0){

		}else{
			city_count = Integer.valueOf(ret );

			p_time_list  = null;
			p_time_list  = new String[(city_count)];

			for(int id=0;id<city_count;id++){
				city_name = get_xml(MainActivity.system_xml, "time" + Integer.toString(id+1) );
				p_time_list[id] = city_name;
			}
		}

	}

   /**
    * Rebuilds the class, option and time lists from system_xml for the city in zakaz_city. It then
    * re-applies the saved class, option and balance choices. Counts must be decimal integers, or
    * Integer.valueOf throws out of this method. Expects my_lang in 0..2; other values leave
    * p_param_list[0] null.
    */
   public static void reload_city_sel(){
	   // Picks the city block that matches zakaz_city; the city list itself is not rebuilt here.
	   String str=get_xml(system_xml,"city_count");
	   int id_city=0;
	   int count;
	   String city_data;
	   if(str.length()!=0){
		   id_city=1;
		   // A non-numeric city_count throws out of this method before any list is touched.
		   count=Integer.valueOf(str);
		   for(int i=0;i<count;i++){
			   city_data=get_xml(system_xml,"city"+Integer.toString(i+1));
			   String city_name=get_xml(city_data,"city_name");
			   // An empty zakaz_city is a prefix of every name, so the last city is picked.
			   // Otherwise the last city whose name starts with zakaz_city wins, and with no match
			   // city 1 stays selected.
			   if(city_name.indexOf(zakaz_city)==0){
				   id_city=i+1;
			   }
		   }
	   }
	   // Without a city_count, id_city stays 0 and the lookup asks for "city0".
	   city_data=get_xml(system_xml,"city"+Integer.toString(id_city));
	   // Operator numbers are read from the top level of system_xml, not from the selected city.
	   mobil_mts=get_xml(system_xml,"mts");
	   mobil_kievstar=get_xml(system_xml,"kievstar");
	   mobil_life=get_xml(system_xml,"life");
	   str=get_xml(city_data,"class_count");
	   // When class_count is absent, the class arrays keep their previous contents.
	   if(str.length()!=0){
		   count=Integer.valueOf(str);
		   p_class_list=null;
		   p_class_list_ru=null;
		   p_class_list_ua=null;
		   p_class_list_en=null;
		   // The class arrays are rebuilt for the selected city, replacing the previous city's
		   // classes.
		   p_class_list=new String[count];
		   p_class_list_ru=new String[count];
		   p_class_list_ua=new String[count];
		   p_class_list_en=new String[count];
		   boolean find_class=false;
		   for(int i=0;i<count;i++){
			   p_class_list[i]="";
			   String lang_ru=get_xml(city_data,"c_ru"+Integer.toString(i+1));
			   String lang_ua=get_xml(city_data,"c_ua"+Integer.toString(i+1));
			   String lang_en=get_xml(city_data,"c_en"+Integer.toString(i+1));
			   if(my_lang==0 && lang_ru.length()>0) p_class_list[i]=lang_ru;
			   if(my_lang==1 && lang_ua.length()>0) p_class_list[i]=lang_ua;
			   if(my_lang==2 && lang_en.length()>0) p_class_list[i]=lang_en;
			   // no translation: fall back to the plain class name
			   if(p_class_list[i].length()==0) p_class_list[i]=get_xml(city_data,"class"+Integer.toString(i+1));
			   p_class_list_ru[i]=lang_ru;
			   p_class_list_ua[i]=lang_ua;
			   p_class_list_en[i]=lang_en;
			   // The saved class is matched as a substring. An active "Comfort Plus" keeps the
			   // selection valid when the list has "Comfort".
			   if(zakaz_class_active.length()>0 && zakaz_class_active.indexOf(p_class_list[i])!=-1){
				   find_class=true;
			   }
		   }
		   if(!find_class){
			   // With class_count 0 the array is empty and p_class_list[0] throws. The catch then
			   // leaves the previous selection unchanged.
			   try{
				   zakaz_class_active=p_class_list[0];
				   zakaz_class="<class>"+p_class_list[0]+"</class>";
			   }catch(Exception e){}
		   }
	   }
	   // Option names come from the selected city's block, numbered from 1.
	   str=get_xml(city_data,"param_count");
	   if(str.length()!=0){
		   // slot 0 is reserved for paying from balance
		   count=Integer.valueOf(str).intValue()+1;
		   p_param_list=null;
		   p_param_list_ru=null;
		   p_param_list_ua=null;
		   p_param_list_en=null;
		   p_param_list=new String[count];
		   p_param_list_ru=new String[count];
		   p_param_list_ua=new String[count];
		   p_param_list_en=new String[count];
		   p_param_check_list=null;
		   p_param_check_list=new boolean[count];
		   if(my_lang==0){
			   p_param_list[0]="Оплатить с баланса";
			   p_param_check_list[0]=false;
		   }
		   if(my_lang==1){
			   p_param_list[0]="Сплатити з балансу";
			   p_param_check_list[0]=false;
		   }
		   if(my_lang==2){
			   p_param_list[0]="To pay from balance";
			   p_param_check_list[0]=false;
		   }
		   p_param_list_ru[0]="Оплатить с баланса";
		   p_param_list_ua[0]="Сплатити з балансу";
		   p_param_list_en[0]="To pay from balance";
		   for(int i=1;i<count;i++){
			   p_param_list[i]="";
			   String lang_ru=get_xml(city_data,"p_ru"+Integer.toString(i));
			   String lang_ua=get_xml(city_data,"p_ua"+Integer.toString(i));
			   String lang_en=get_xml(city_data,"p_en"+Integer.toString(i));
			   if(my_lang==0 && lang_ru.length()>0) p_param_list[i]=lang_ru;
			   if(my_lang==1 && lang_ua.length()>0) p_param_list[i]=lang_ua;
			   if(my_lang==2 && lang_en.length()>0) p_param_list[i]=lang_en;
			   if(p_param_list[i].length()==0) p_param_list[i]=get_xml(city_data,"param"+Integer.toString(i));
			   p_param_list_ru[i]=lang_ru;
			   p_param_list_ua[i]=lang_ua;
			   p_param_list_en[i]=lang_en;
			   p_param_check_list[i]=false;
		   }
	   }else{
		   // Without a param_count only the balance slot exists, so the later loops starting at
		   // index 1 do nothing.
		   count=1;
		   p_param_list=null;
		   p_param_list_ru=null;
		   p_param_list_ua=null;
		   p_param_list_en=null;
		   p_param_list=new String[count];
		   p_param_list_ru=new String[count];
		   p_param_list_ua=new String[count];
		   p_param_list_en=new String[count];
		   p_param_check_list=null;
		   p_param_check_list=new boolean[count];
		   if(my_lang==0){
			   p_param_list[0]="Оплатить с баланса";
			   p_param_check_list[0]=false;
		   }
		   if(my_lang==1){
			   p_param_list[0]="Сплатити з балансу";
			   p_param_check_list[0]=false;
		   }
		   if(my_lang==2){
			   p_param_list[0]="To pay from balance";
			   p_param_check_list[0]=false;
		   }
		   p_param_list_ru[0]="Оплатить с баланса";
		   p_param_list_ua[0]="Сплатити з балансу";
		   p_param_list_en[0]="To pay from balance";
	   }
	   try{
		   String beznal=get_xml(zakaz_beznal,"beznal");
		   // Any value containing "yes" inside the beznal tag checks the balance slot, e.g.
		   // "<beznal>yes</beznal>".
		   if(beznal.indexOf("yes")!=-1){
			   p_param_check_list[0]=true;
		   }
	   }catch(Exception e){}
	   try{
		   String s=get_xml(zakaz_param,"param_count");
		   if(s.length()!=0){
			   int count_sel=Integer.parseInt(s);
			   // Counts the options just built, so a saved name that matches none of them checks
			   // nothing.
			   count=p_param_list.length;
			   for(int j=1;j<count_sel+1;j++){
				   String st=get_xml(zakaz_param,"param"+Integer.toString(j));
				   for(int i=1;i<count;i++){
					   // Each saved name is matched as a substring of the current names, so one
					   // saved entry can check several options. Slot 0 is never matched here; it
					   // follows the beznal flag above.
					   if(st.length()!=0 && p_param_list[i].toString().indexOf(st)!=-1){
						   p_param_check_list[i]=true;
					   }
				   }
			   }
		   }
	   }catch(Exception e){}
	   str=get_xml(system_xml,"time_count");
	   // When time_count is missing, p_time_list keeps its previous contents.
	   if(str.length()!=0){
		   count=Integer.valueOf(str);
		   p_time_list=null;
		   p_time_list=new String[count];
		   for(int i=0;i<count;i++){
			   p_time_list[i]=get_xml(system_xml,"time"+Integer.toString(i+1));
		   }
	   }
   }

   /**
    * Sends one command per line. A null socket or any exception is swallowed. PrintWriter reports
    * write failures only through checkError, so a lost command gives no sign here.
    */
   public static void send_cmd(String cmd){
 	         // Example line: "balance_android_client<id>...</id>". println ends each command with
 	         // the line separator, so each call becomes one line for the receiver.
 	         try {
		 	       // A null socket throws NullPointerException, which the catch absorbs, so
		 	       // sending while disconnected does nothing.
		 	       if(socket.isConnected()){
		 	          buf_out.println(cmd);
		 	          // flush pushes the line out at once; without it the command could sit in the
		 	          // writer's buffer.
		 	          buf_out.flush();
		 	       }
		 }catch(Exception e){
		 }
   }

  public static void show_message(String msg){
	  // ast_msg must be created before the first call. Reusing one Toast means a new message
	  // replaces the previous text.
	  ast_msg.setText(msg);
	  ast_msg.show();
  }
    
  /**
   * Opens the Call screen. The menu's Call item saves the order fields first.
   */
  public void call_show(){
	  Intent intent = new Intent(this, Call.class); 
	  startActivity(intent); 
  }
  /**
   * Reads the text after the first '|' (the whole string if there is none) as '~'-terminated items
   * and keeps the first three. Example: "n|111~222~" sets my_number1="111" and my_number2="222"
   * and leaves my_number3 as it was. Text after the last '~' is dropped.
   */
  public void number_list(String out2){
 		   int i=0,j=0;
 		   // out starts after the first '|'. With no '|', indexOf gives -1, so out starts at 0 and
 		   // the whole string is used.
 		   String out=out2.substring(out2.indexOf("|")+1,out2.length());
 		   
 		   for(i=0;i<out.length();i++){
 				char a=out.charAt(i);
 				if(a=='~'){
 				      j+=1;	
 				}
 		   }
 		   int q=0; 
 		   i=0; 
 		   j=0;
 		   // j marks the start of the current item and q counts items. A fourth or later item
 		   // still moves j and q but is not stored.
 		   for(i=0;i<out.length();i++){
 				char a=out.charAt(i);
 				if(a=='~'){
 					if(q==0) {
 						my_number1=out.substring(j,i);
 					}
 					if(q==1) my_number2=out.substring(j,i);
 					if(q==2) my_number3=out.substring(j,i);
 					j=i+1;	
 					q+=1;
 				}
 		   }
  }
  /**
   * Uses the same '~'-terminated format: "a|Main~Oak~" yields ["Main","Oak"], and "a|~Oak~" yields
   * an empty first entry. The array is sized by counting '~' first, so every item must end with
   * '~'.
   */
  public void set_address_from_list(String out2){
		   int i=0,j=0;
		   String out=out2.substring(out2.indexOf("|")+1,out2.length());
		   
		   // This first pass sizes the array: "a|Main~Oak~" has two '~' and gives length 2.
		   for(i=0;i<out.length();i++){
				char a=out.charAt(i);
				if(a=='~'){
				      j+=1;	
				}
		   }
		   // This local array shadows the static address_list, which is left untouched.
		   String[] address_list=new String[j];
		   int q=0; 
		   i=0; 
		   j=0;
		   for(i=0;i<out.length();i++){
				char a=out.charAt(i);
				if(a=='~'){
					// q never goes past the first pass's count, because both passes see the same
					// '~' characters.
					address_list[q]=out.substring(j,i);
					j=i+1;	
					q+=1;
				}
		   }
		   // R.layout.simple_list_item_1 is this app's own layout, so the cast in getView needs
		   // that layout's root to be a TextView.
		   ArrayAdapter<String> adapter =new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,address_list){
	 	       public View getView(int position, View convertView, ViewGroup parent) {
	 	            TextView textView=(TextView) super.getView(position, convertView, parent);
	 		        // Theme colors go through Color.parseColor, so they must be "#RRGGBB"-style
	 		        // strings or drawing a row throws.
	 		        textView.setTextColor(Color.parseColor(theme_menu_font_color));
	 		        textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
	 		   		return textView;
	 		   }
	 	    };
	 	    // 1 fills AddressFrom's field and 2 to 7 all fill AddressTo's. Any other value builds
	 	    // the list and discards it.
	 	    if(address_active==1){
	 	          // Threshold 1 shows suggestions after the first typed character.
	 	          AddressFrom.address_from.setThreshold(1);
	 	          // setAdapter replaces any earlier suggestion list on that field.
	 	          AddressFrom.address_from.setAdapter(adapter);
	 	    }
			if(address_active==2){
				AddressTo.address_from.setThreshold(1);
				AddressTo.address_from.setAdapter(adapter);
		   }
			if(address_active==3){
				AddressTo.address_from.setThreshold(1);
				AddressTo.address_from.setAdapter(adapter);
		   }
			if(address_active==4){
				AddressTo.address_from.setThreshold(1);
				AddressTo.address_from.setAdapter(adapter);
		   }
			if(address_active==5){
				AddressTo.address_from.setThreshold(1);
				AddressTo.address_from.setAdapter(adapter);
		   }
			if(address_active==6){
				AddressTo.address_from.setThreshold(1);
				AddressTo.address_from.setAdapter(adapter);
		   }
			if(address_active==7){
				AddressTo.address_from.setThreshold(1);
				AddressTo.address_from.setAdapter(adapter);
		   }
	 	    
  }
  /**
   * Same format and address_active routing as set_address_from_list, but fills the house fields.
   */
  public void set_house_from_list(String out2){
		   int i=0,j=0;
		   String out=out2.substring(out2.indexOf("|")+1,out2.length());
		   
		   for(i=0;i<out.length();i++){
				char a=out.charAt(i);
				if(a=='~'){
				      j+=1;	
				}
		   }
		   // This is a local array again, unrelated to the static address_list.
		   String[] address_list=new String[j];
		   int q=0; 
		   i=0; 
		   j=0;
		   for(i=0;i<out.length();i++){
				char a=out.charAt(i);
				if(a=='~'){
					address_list[q]=out.substring(j,i);
					j=i+1;	
					q+=1;
				}
		   }
		   ArrayAdapter<String> adapter =new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,address_list){
	 	       public View getView(int position, View convertView, ViewGroup parent) {
	 	            TextView textView=(TextView) super.getView(position, convertView, parent);
	 		        textView.setTextColor(Color.parseColor(theme_menu_font_color));
	 		        textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
	 		   		return textView;
	 		   }
	 	    };
	 	    if(address_active==1){
	 	          // A pickup edit fills AddressFrom's house field; destination and stop edits fill
	 	          // AddressTo's.
	 	          AddressFrom.house_from.setThreshold(1);
	 	          AddressFrom.house_from.setAdapter(adapter);
	 	    }
			if(address_active==2){
				AddressTo.house_from.setThreshold(1);
				AddressTo.house_from.setAdapter(adapter);
		   }
			if(address_active==3){
				AddressTo.house_from.setThreshold(1);
				AddressTo.house_from.setAdapter(adapter);
		   }
			if(address_active==4){
				AddressTo.house_from.setThreshold(1);
				AddressTo.house_from.setAdapter(adapter);
		   }
			if(address_active==5){
				AddressTo.house_from.setThreshold(1);
				AddressTo.house_from.setAdapter(adapter);
		   }
			if(address_active==6){
				AddressTo.house_from.setThreshold(1);
				AddressTo.house_from.setAdapter(adapter);
		   }
			if(address_active==7){
				AddressTo.house_from.setThreshold(1);
				AddressTo.house_from.setAdapter(adapter);
		   }
	 	   
}

public void load_city_list(){
	// Reads the same file as the static settings field, through a local handle.
	SharedPreferences settings_local = this.getSharedPreferences("My_Setting_File", 0);
	// A saved city wins. Otherwise p_city_list must hold at least one city, or p_city_list[0]
	// throws.
	String city_default=settings_local.getString("b_city_list","");
    // A saved city is written into the field even if it is not in p_city_list; reload_city then
    // falls back to city1 for its lists.
    if(city_default.length()!=0){
    	b_city_list.setText(city_default);
    	zakaz_city=b_city_list.getText().toString();
    }else{
    	city_default=p_city_list[0];
    	b_city_list.setText(city_default);
     	zakaz_city=b_city_list.getText().toString();
    }
	// The adapter wraps p_city_list, so reload_city must have filled it first.
	ArrayAdapter<String> adapter3 =new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,p_city_list){
 	       public View getView(int position, View convertView, ViewGroup parent) {
 	            TextView textView=(TextView) super.getView(position, convertView, parent);
 		        textView.setTextColor(Color.parseColor(theme_menu_font_color));
 		        textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
 		   		return textView;
 		   }
 	    };
 	    // A null filter prefix gives the full list, so every city is offered.
 	    adapter3.getFilter().filter(null);
 	    // Threshold 1 together with the touch listener's showDropDown lets the whole list appear
 	    // without typing.
 	    b_city_list.setThreshold(1);
 	    b_city_list.setAdapter(adapter3);
}

/**
 * Same '~'-terminated format. It always fills AddressArs.address_ars, whatever address_active
 * holds.
 */
public void set_address_ars_list(String out2){
	   // Same parsing as set_address_from_list. ClientThread routes address_ars_list lines here.
	   int i=0,j=0;
	   String out=out2.substring(out2.indexOf("|")+1,out2.length());
	   
	   for(i=0;i<out.length();i++){
			char a=out.charAt(i);
			if(a=='~'){
			      j+=1;	
			}
	   }
	   String[] address_list=new String[j];
	   int q=0; 
	   i=0; 
	   j=0;
	   for(i=0;i<out.length();i++){
			char a=out.charAt(i);
			if(a=='~'){
				address_list[q]=out.substring(j,i);
				j=i+1;	
				q+=1;
			}
	   }
	   ArrayAdapter<String> adapter =new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,address_list){
  	       public View getView(int position, View convertView, ViewGroup parent) {
  	            TextView textView=(TextView) super.getView(position, convertView, parent);
  		        textView.setTextColor(Color.parseColor(theme_menu_font_color));
  		        textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
  		   		return textView;
  		   }
  	    };

  	        // The stop list always goes to AddressArs, whichever stop is active.
  	        AddressArs.address_ars.setThreshold(1);
  	        AddressArs.address_ars.setAdapter(adapter); 
}
/**
 * Same format; it always fills AddressArs.house_ars.
 */
public void set_house_ars_list(String out2){
	   // ClientThread routes house_ars_list lines here.
	   int i=0,j=0;
	   String out=out2.substring(out2.indexOf("|")+1,out2.length());
	   
	   for(i=0;i<out.length();i++){
			char a=out.charAt(i);
			if(a=='~'){
			      j+=1;	
			}
	   }
	   String[] address_list=new String[j];
	   int q=0; 
	   i=0; 
	   j=0;
	   for(i=0;i<out.length();i++){
			char a=out.charAt(i);
			if(a=='~'){
				address_list[q]=out.substring(j,i);
				j=i+1;	
				q+=1;
			}
	   }
	   ArrayAdapter<String> adapter =new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,address_list){
  	       public View getView(int position, View convertView, ViewGroup parent) {
  	            TextView textView=(TextView) super.getView(position, convertView, parent);
  		        textView.setTextColor(Color.parseColor(theme_menu_font_color));
  		        textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
  		   		return textView;
  		   }
  	    };

  	        AddressArs.house_ars.setThreshold(1);
  	        AddressArs.house_ars.setAdapter(adapter); 
  }

	/**
	 * The static settings field must be set before any of these savers run. commit writes
	 * synchronously.
	 */
	public static void save_param_play_main(int main){
		    // Stored as an int; onCreate treats 0 as off and any other value as on.
		    SharedPreferences.Editor editor = settings.edit();
		   editor.putInt("play_main", main);
		   // Commit the edits!
		   editor.commit();
 	}
	public static void save_param_play_summa(int summa){
		    SharedPreferences.Editor editor = settings.edit();
		   editor.putInt("play_summa", summa);
		   // Commit the edits!
		   editor.commit();
	}
	public static void save_param_play_vibrate(int vibrate){
		    SharedPreferences.Editor editor = settings.edit();
		   editor.putInt("play_vibrate", vibrate);
		   // Commit the edits!
		   editor.commit();
	}
	 public void save_mobil(){
	        SharedPreferences settings = getSharedPreferences("My_Setting_File", 0);
	        SharedPreferences.Editor editor = settings.edit();
	        // Stores my_mobil, so callers copy the field text into it first, as b_map_click and
	        // onBackPressed do.
	        editor.putString("mobil",my_mobil);
	        // Commit the edits!
	        editor.commit();
	 }
	 /**
	  * Writes to "My_Setting_File" through a local settings object, not the static settings field.
	  */
	 public void save_param(){
		 SharedPreferences settings = getSharedPreferences("My_Setting_File", 0);
	        SharedPreferences.Editor editor = settings.edit();
	        
	 	    // Phone, login and password are written on every save, even when empty.
	 	    editor.putString("mobil",my_mobil);
	 	    editor.putString("my_login",my_login);
	 	    editor.putString("my_pass",my_pass);
	 	    // a placeholder city caption in any language is not saved
	 	    if(b_city_list.getText().toString().indexOf("Город")==-1 && b_city_list.getText().toString().indexOf("Місто")==-1 && b_city_list.getText().toString().indexOf("City")==-1){
	 		    editor.putString("b_city_list",b_city_list.getText().toString());
	 	    }else{
	 		    editor.putString("b_city_list","");
	 	    }
	 	    
	 	    // Text without a comma is stored as empty, so it is not restored on the next load.
	 	    if(b_address_from.getText().toString().indexOf(",")!=-1) editor.putString("b_address_from",b_address_from.getText().toString());
	 	    else editor.putString("b_address_from","");
	 	    if(b_address_to.getText().toString().indexOf(",")!=-1) editor.putString("b_address_to",b_address_to.getText().toString());
	 	    else editor.putString("b_address_to","");
	 	    if(b_ars1.getText().toString().indexOf(",")!=-1) editor.putString("b_ars1",b_ars1.getText().toString());
	 	    else editor.putString("b_ars1","");
	 	    if(b_ars2.getText().toString().indexOf(",")!=-1) editor.putString("b_ars2",b_ars2.getText().toString());
	 	    else editor.putString("b_ars2","");
	 	    if(b_ars3.getText().toString().indexOf(",")!=-1) editor.putString("b_ars3",b_ars3.getText().toString());
	 	    else editor.putString("b_ars3","");
	 	    if(b_ars4.getText().toString().indexOf(",")!=-1) editor.putString("b_ars4",b_ars4.getText().toString());
	 	    else editor.putString("b_ars4","");
	 	    if(b_ars5.getText().toString().indexOf(",")!=-1) editor.putString("b_ars5",b_ars5.getText().toString());
	 	    else editor.putString("b_ars5","");
	 	     
		 	// remark and podezd are stored as the plain texts held in their fields.
		 	editor.putString("remark",zakaz_remark);
		    editor.putString("podezd",zakaz_podezd);
		    // Commit the edits!
		    editor.commit();
	 }
	 public void show_msg(String title, String msg){
	        // Shows msg as HTML with one localised button that only closes the dialog.
	        String b_text="";
			// Button text follows my_lang; any value outside 0..2 leaves it empty.
			if(my_lang==0){
			     b_text="ДА";
			}
			if(my_lang==1){
			     b_text="ТАК";
			}
			if(my_lang==2){
			     b_text="YES";
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this); 
	        // Setting Dialog Message
	        alertDialog.setMessage(Html.fromHtml(msg));
			// A null listener still lets the button dismiss the dialog.
			alertDialog.setPositiveButton(b_text, null);
			AlertDialog alert=alertDialog.show();
			try{
		      alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}catch(Exception e){}
		    alert.setCanceledOnTouchOutside(false);
		    // The message view exists only after show(), so this lookup must stay after it.
		    TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		    messageText.setGravity(Gravity.CENTER);
		    messageText.setTextSize(alert_size);
	  }

	 public void start_help(String help){
		 Intent intent = new Intent(this, Help.class);
		 setTitle(firma_name);
		 // The help text travels in the help_text extra. ClientThread calls this with the text
		 // after "help|".
		 intent.putExtra("help_text", help);
		 startActivity(intent);
	 }

	 /**
	  * Opens EntrySMS with no extras. onResume and the Authorization menu item call it.
	  */
	 public void start_entry(String cmd){
		 try{
			 Intent intent = new Intent(this, EntrySMS.class);
			 startActivity(intent);
		 }catch(Exception e){}
	 }

    //запуск окна оценки заказа
    public void show_otzuv(String zakaz_status) {

       // Any failure to start the rating screen, such as ActivityNotFoundException, is silently
       // ignored.
       try {

           // ZakazViewActivity is opened with no extras.
           Intent intent = new Intent(MainActivity.this, ZakazViewActivity.class);

           MainActivity.this.startActivity(intent);

       } catch (Exception e) {

       }
    }

    public void start_register(String regiser_mobil) {

        Intent intent = new Intent(MainActivity.this, Register.class);
        // The window title is reset to the firm name before the registration screen opens.
        setTitle(firma_name);
        MainActivity.this.startActivity(intent);

    }

    public void start_login(String regiser_mobil) {

        Intent intent = new Intent(MainActivity.this, Login.class);
        setTitle(firma_name);
        MainActivity.this.startActivity(intent);

    }

    public void start_setting() {

        Intent intent = new Intent(MainActivity.this, Module.class);
        MainActivity.this.startActivity(intent);

    }

    public void start_zakaz() {

        // The zakaz_list handler fills zakaz_list_id and zakaz_list_info before calling this.
        Intent intent = new Intent(MainActivity.this, ZakazActivity.class);

        MainActivity.this.startActivity(intent);

    }


    public void start_bonus() {

        // The bonus_list handler fills bonus_list_info before calling this.
        Intent intent = new Intent(MainActivity.this, BonusActivity.class);

        MainActivity.this.startActivity(intent);

    }

    /**
     * Paints the order button in the "yes" theme colors; b_zakaz must already be assigned or this
     * throws NullPointerException.
     */
    public static void set_zakaz_res_yes() {

        // A fresh drawable per call keeps the yes and no states from sharing one mutable
        // background.
        GradientDrawable b_zakaz_gd = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException on a malformed theme string, and
        // nothing here catches it.
        b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_yes_background_color)); // Changes this drawbale to use a single color instead of a gradient
        // theme_radius is in pixels here, as in load_theme.
        b_zakaz_gd.setCornerRadius(theme_radius);

        // setBackground only exists from API 16; older devices need the deprecated
        // setBackgroundDrawable, and the class-level NewApi suppression relies on this check.
        if (Build.VERSION.SDK_INT > 16) {
            b_zakaz.setBackground(b_zakaz_gd);
        }
        else{
            b_zakaz.setBackgroundDrawable(b_zakaz_gd);
        }

        b_zakaz.setTextColor(Color.parseColor(MainActivity.theme_button_zakaz_yes_font_color));
        // The hint color is set too, so an empty button uses the same font color as its text.
        b_zakaz.setHintTextColor(Color.parseColor(MainActivity.theme_button_zakaz_yes_font_color));


    }
    /**
     * Paints the order button in the "no" theme colors; it has the same preconditions as
     * set_zakaz_res_yes.
     */
    public static void set_zakaz_res_no() {

        // Same steps as set_zakaz_res_yes with the no colours. set_zakaz_status calls it when an
        // order becomes new.
        GradientDrawable b_zakaz_gd = new GradientDrawable();
        b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_no_background_color)); // Changes this drawbale to use a single color instead of a gradient
        b_zakaz_gd.setCornerRadius(theme_radius);

        if (Build.VERSION.SDK_INT > 16) {
            b_zakaz.setBackground(b_zakaz_gd);
        }
        else{
            b_zakaz.setBackgroundDrawable(b_zakaz_gd);
        }

        b_zakaz.setTextColor(Color.parseColor(MainActivity.theme_button_zakaz_no_font_color));
        b_zakaz.setHintTextColor(Color.parseColor(MainActivity.theme_button_zakaz_no_font_color));

    }


    /**
     * Rebuilds the dropdown menu for the current language, registration state and bonus setting,
     * then refreshes the balance.
     */
    public void load_lang_menu() {

        // Any failure while building the menu, including a null menu view or a malformed theme
        // color, is swallowed and leaves the previous adapter in place.
        try {

            // For my_lang outside 0..2 the array is still created, but its entries stay null.
            String[] menu_list;
            int menu_size;

        // Registered clients get Personal Data and no Registration entry. lock_bonus then decides
        // whether My bonuses appears.
        if (client_register) {

            if (lock_bonus) {

                menu_size = 8;
                menu_list = new String[menu_size];

                if (my_lang == 0) {
                    menu_list[0] = "Очистить заказ";
                    menu_list[1] = "Звонок";
                    menu_list[2] = "Личные данные";
                    menu_list[3] = "Мои заказы";
                    menu_list[4] = "Ваш отзыв";
                    menu_list[5] = "Настройки";
                    // The firm name is shown as a plain menu entry at the second-to-last position
                    // in every variant.
                    menu_list[6] = my_firma;
                    menu_list[7] = "Выход";
                }

                if (my_lang == 1) {
                    menu_list[0] = "Очистити замовлення";
                    menu_list[1] = "Дзвінок";
                    menu_list[2] = "Особисті дані";
                    menu_list[3] = "Мої замовлення";
                    menu_list[4] = "Ваш відгук";
                    menu_list[5] = "Налаштування";
                    menu_list[6] = my_firma;
                    menu_list[7] = "Вихід";
                }

                if (my_lang == 2) {
                    menu_list[0] = "Clear order";
                    menu_list[1] = "Call";
                    menu_list[2] = "Personal Data";
                    menu_list[3] = "My Orders";
                    menu_list[4] = "Your feedback";
                    menu_list[5] = "Settings";
                    menu_list[6] = my_firma;
                    menu_list[7] = "Exit";
                }
            }
            else
            {

                // With bonuses on, "My bonuses" is inserted at index 4, so every entry after it
                // sits one position later than in the 8-item list.
                menu_size = 9;
                menu_list = new String[menu_size];

                if (my_lang == 0) {

                    menu_list[0] = "Очистить заказ";
                    menu_list[1] = "Звонок";
                    menu_list[2] = "Личные данные";
                    menu_list[3] = "Мои заказы";
                    menu_list[4] = "Мои бонусы";
                    menu_list[5] = "Ваш отзыв";
                    menu_list[6] = "Настройки";
                    menu_list[7] = my_firma;
                    menu_list[8] = "Выход";
                }

                if (my_lang == 1) {

                    menu_list[0] = "Очистити замовлення";
                    menu_list[1] = "Дзвінок";
                    menu_list[2] = "Особисті дані";
                    menu_list[3] = "Мої замовлення";
                    menu_list[4] = "Мої бонуси";
                    menu_list[5] = "Ваш відгук";
                    menu_list[6] = "Налаштування";
                    menu_list[7] = my_firma;
                    menu_list[8] = "Вихід";

                }

                if (my_lang == 2) {

                    menu_list[0] = "Clear order";
                    menu_list[1] = "Call";
                    menu_list[2] = "Personal Data";
                    menu_list[3] = "My Orders";
                    menu_list[4] = "My bonuses";
                    menu_list[5] = "Your feedback";
                    menu_list[6] = "Settings";
                    menu_list[7] = my_firma;
                    menu_list[8] = "Exit";
                }
            }

        // simple_list_item_2 is this app's own layout, and its root must be a TextView for the
        // cast in getView.
        adapter_menu= new ArrayAdapter <String>(this, R.layout.simple_list_item_2, menu_list) {


            // Rows are recolored on every bind because recycled views keep whatever colors they
            // had; the theme fields are read here, so theme changes show on the next redraw.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                TextView tv = (TextView) super.getView(position, convertView, parent);

                tv.setTextColor(Color.parseColor(MainActivity.theme_menu_font_color));
                tv.setBackgroundColor(Color.parseColor(MainActivity.theme_menu_background_color));

                return tv;

            }
        };


        // With a threshold of 1, the dropdown needs at least one typed character to filter.
        b_menu.setThreshold(1);
        // Setting the adapter replaces the whole list. The click listener reads from adapter_menu,
        // so the two stay in step.
        b_menu.setAdapter(adapter_menu);
        adapter_menu.notifyDataSetChanged();

        }
        else
        {

        // Unregistered menus put "Registration" at index 0 and have no personal data entry, so
        // positions differ from the registered menus.
        if (lock_bonus) {
            menu_size = 8;
            menu_list = new String[menu_size];

            if (my_lang == 0) {

                menu_list[0] = "Регистрация";
                menu_list[1] = "Очистить заказ";
                menu_list[2] = "Звонок";
                menu_list[3] = "Мои заказы";
                menu_list[4] = "Ваш отзыв";
                menu_list[5] = "Настройки";
                menu_list[6] = my_firma;
                menu_list[7] = "Выход";
            }

            if (my_lang == 1) {

                menu_list[0] = "Реєстрація";
                menu_list[1] = "Очистити замовлення";
                menu_list[2] = "Дзвінок";
                menu_list[3] = "Мої замовлення";
                menu_list[4] = "Ваш відгук";
                menu_list[5] = "Налаштування";
                menu_list[6] = my_firma;
                menu_list[7] = "Вихід";

            }

            if (my_lang == 2) {

                menu_list[0] = "Registration";
                menu_list[1] = "Clear order";
                menu_list[2] = "Call";
                menu_list[3] = "My Orders";
                menu_list[4] = "Your feedback";
                menu_list[5] = "Settings";
                menu_list[6] = my_firma;
                menu_list[7] = "Exit";
            }

        }
        else
        {

            menu_size = 9;
            menu_list = new String[menu_size];

            if (my_lang == 0) {

                menu_list[0] = "Регистрация";
                menu_list[1] = "Очистить заказ";
                menu_list[2] = "Звонок";
                menu_list[3] = "Мои заказы";
                menu_list[4] = "Мои бонусы";
                menu_list[5] = "Ваш отзыв";
                menu_list[6] = "Настройки";
                menu_list[7] = my_firma;
                menu_list[8] = "Выход";

            }

            if (my_lang == 1) {

                menu_list[0] = "Реєстрація";
                menu_list[1] = "Очистити замовлення";
                menu_list[2] = "Дзвінок";
                menu_list[3] = "Мої замовлення";
                menu_list[4] = "Мої бонуси";
                menu_list[5] = "Ваш відгук";
                menu_list[6] = "Налаштування";
                menu_list[7] = my_firma;
                menu_list[8] = "Вихід";

            }

            if (my_lang == 2) {

                menu_list[0] = "Registration";
                menu_list[1] = "Clear order";
                menu_list[2] = "Call";
                menu_list[3] = "My Orders";
                menu_list[4] = "My bonuses";
                menu_list[5] = "Your feedback";
                menu_list[6] = "Settings";
                menu_list[7] = my_firma;
                menu_list[8] = "Exit";
            }
        }

        adapter_menu= new ArrayAdapter <String>(this, R.layout.simple_list_item_2, menu_list) {


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                TextView tv = (TextView) super.getView(position, convertView, parent);

                tv.setTextColor(Color.parseColor(MainActivity.theme_menu_font_color));
                tv.setBackgroundColor(Color.parseColor(MainActivity.theme_menu_background_color));

                return tv;

            }
        };


        b_menu.setThreshold(1);
        b_menu.setAdapter(adapter_menu);
        adapter_menu.notifyDataSetChanged();


        }

        // The balance is refreshed from the system XML every time the menu is rebuilt, for both
        // registered and unregistered users.
        client_balance = get_xml(system_xml,"balance");


        }
        catch (Exception e) {

        }

    }

    /**
     * Applies the current language to hints and labels, keeping any address already entered.
     */
    public static void load_lang() {

        // Languages are 0, 1 and 2; any other value changes no label or hint.
        if (my_lang == 0) {

            // Hints show only while the field is empty, so the city name, once chosen, hides this
            // label.
            b_city_list.setHint("Город");

            b_menu.setHint(" Меню");

            mobil.setHint("номер");

            // b_param gets text rather than a hint, so the label always shows.
            b_param.setText("Дополнительно");

            // Only 0 and 1 set the order button label; any other value leaves the current text as
            // it is.
            if (zakaz_cancel == 0)
            b_zakaz.setText("Вызвать такси");

            // zakaz_cancel 1 means an order is active, so the button offers to cancel it.
            if (zakaz_cancel == 1)
            b_zakaz.setText("Отказаться от заказа");


            // A comma in the current text is taken to mean a real address has been chosen and is
            // kept; without one, the button still shows a placeholder, which is replaced by the
            // placeholder for this language.
            if (b_address_from.getText().toString().indexOf(",") == -1)
                b_address_from.setText("Откуда (адрес)");
                // This check stands on its own and is not nested under the one above, whatever the
                // indentation suggests.
                if (b_address_to.getText().toString().indexOf(",") == -1)
                b_address_to.setText("Куда (адрес)");

            if (b_ars1.getText().toString().indexOf(",") == -1)
                b_ars1.setText("Куда (адрес)");

            if (b_ars2.getText().toString().indexOf(",") == -1)
                b_ars2.setText("Куда (адрес)");

            if (b_ars3.getText().toString().indexOf(",") == -1)
                b_ars3.setText("Куда (адрес)");

            if (b_ars4.getText().toString().indexOf(",") == -1)
                b_ars4.setText("Куда (адрес)");

            if (b_ars5.getText().toString().indexOf(",") == -1)
                b_ars5.setText("Куда (адрес)");

        }

        if (my_lang == 1) {

            b_city_list.setHint("Місто");

            b_menu.setHint(" Меню");

            mobil.setHint("номер");

            b_param.setText("Додатково");

            if (zakaz_cancel == 0)
                b_zakaz.setText("Замовити таксі");

            if (zakaz_cancel == 1)
                b_zakaz.setText("Відмовитися від замовлення");

            if (b_address_from.getText().toString().indexOf(",") == -1)
                b_address_from.setText("Звідки (адреса)");
            if (b_address_to.getText().toString().indexOf(",") == -1)
                b_address_to.setText("Куди (адреса)");

            if (b_ars1.getText().toString().indexOf(",") == -1)
                b_ars1.setText("Куди (адреса)");

            if (b_ars2.getText().toString().indexOf(",") == -1)
                b_ars2.setText("Куди (адреса)");

            if (b_ars3.getText().toString().indexOf(",") == -1)
                b_ars3.setText("Куди (адреса)");

            if (b_ars4.getText().toString().indexOf(",") == -1)
                b_ars4.setText("Куди (адреса)");

            if (b_ars5.getText().toString().indexOf(",") == -1)
                b_ars5.setText("Куди (адреса)");

        }

        if (my_lang == 2) {

            b_city_list.setHint("City");

            b_menu.setHint(" Menu");

            mobil.setHint("number");

            b_param.setText("Additionally");

            if (zakaz_cancel == 0)
                b_zakaz.setText("Order a taxi");

            if (zakaz_cancel == 1)
                b_zakaz.setText("Cancel order");

            if (b_address_from.getText().toString().indexOf(",") == -1)
                b_address_from.setText("Location address");

            if (b_address_to.getText().toString().indexOf(",") == -1)
                b_address_to.setText("Destination address");

            if (b_ars1.getText().toString().indexOf(",") == -1)
                b_ars1.setText("Destination address");

            if (b_ars2.getText().toString().indexOf(",") == -1)
                b_ars2.setText("Destination address");

            if (b_ars3.getText().toString().indexOf(",") == -1)
                b_ars3.setText("Destination address");

            if (b_ars4.getText().toString().indexOf(",") == -1)
                b_ars4.setText("Destination address");

            if (b_ars5.getText().toString().indexOf(",") == -1)
                b_ars5.setText("Destination address");

        }

    }
    
    
    /**
     * Applies the theme_ colors and theme_radius to every control. All the static views must
     * already be assigned. Only the icon block catches exceptions, so a missing view or a bad
     * color string anywhere else stops the method part way, leaving earlier controls themed and
     * later ones not.
     */
    public void load_theme()
    {
    	//offing the theme to background
    	GradientDrawable background_gd = new GradientDrawable();
    	// A new drawable on each call, filled with the main background colour.
    	background_gd.setColor(Color.parseColor(theme_main_background_color));
    	// The cutoff is >16, so API 16 itself also takes the setBackgroundDrawable path.
    	if (Build.VERSION.SDK_INT>16) main_background.setBackground(background_gd);
    	else main_background.setBackgroundDrawable(background_gd);
    	//theme to control
    	info.setTextColor(Color.parseColor(theme_main_font_color)); //text zakaz fulls
    	// label38 shares the main font colour with info.
    	label38.setTextColor(Color.parseColor(theme_main_font_color));
    	
    	//load icons
    	try
    	{
          Drawable img_user = getApplicationContext().getResources().getDrawable(R.drawable.img_user);
          // MULTIPLY scales each icon channel by the filter channel over 255, so the default
          // #ffffff leaves icons as drawn, while for example #808080 halves every channel.
          img_user.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);
    		
          Drawable img_map = getApplicationContext().getResources().getDrawable(R.drawable.img_map);
          img_map.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);
          
          Drawable img_add = getApplicationContext().getResources().getDrawable(R.drawable.img_add);
          img_add.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);
          
          Drawable img_del = getApplicationContext().getResources().getDrawable(R.drawable.img_del);
          img_del.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);
              		
    	  // Icons are placed on the left side at their intrinsic size.
    	  b_menu.setCompoundDrawablesWithIntrinsicBounds(img_user,null, null, null);
    	  b_map.setCompoundDrawablesWithIntrinsicBounds(img_map, null, null, null);
    	  b_ars_add.setCompoundDrawablesWithIntrinsicBounds(img_add,null,null,null);
    	  b_ars1_del.setCompoundDrawablesWithIntrinsicBounds(img_del,null,null,null);
    	  b_ars2_del.setCompoundDrawablesWithIntrinsicBounds(img_del,null,null,null);
    	  b_ars3_del.setCompoundDrawablesWithIntrinsicBounds(img_del,null,null,null);
    	  b_ars4_del.setCompoundDrawablesWithIntrinsicBounds(img_del,null,null,null);
    	  b_ars5_del.setCompoundDrawablesWithIntrinsicBounds(img_del,null,null,null);
    	}
        catch (Exception q)
        {
      	  //например если по какой то причине не найден файл иконки
      	  //через этот эксепшен все равно продолжаем работу
        }
    	
    	//offing the theme to control
    	//gradient_drawable
    	GradientDrawable b_city_list_gd = new GradientDrawable();
    	// One GradientDrawable per view, because a drawable keeps a single set of bounds and a
    	// single callback, so one background instance cannot serve several views.
    	GradientDrawable b_menu_gd = new GradientDrawable();
    	GradientDrawable b_address_from_gd = new GradientDrawable();
    	GradientDrawable b_map_gd = new GradientDrawable();
    	GradientDrawable b_address_to_gd = new GradientDrawable();
    	GradientDrawable b_ars_add_gd = new GradientDrawable();
    	GradientDrawable b_ars1_gd = new GradientDrawable();
    	GradientDrawable b_ars1_del_gd = new GradientDrawable();
    	GradientDrawable b_ars2_gd = new GradientDrawable();
    	GradientDrawable b_ars2_del_gd = new GradientDrawable();
    	GradientDrawable b_ars3_gd = new GradientDrawable();
    	GradientDrawable b_ars3_del_gd = new GradientDrawable();
    	GradientDrawable b_ars4_gd = new GradientDrawable();
    	GradientDrawable b_ars4_del_gd = new GradientDrawable();
    	GradientDrawable b_ars5_gd = new GradientDrawable();
    	GradientDrawable b_ars5_del_gd = new GradientDrawable();
    	GradientDrawable b_param_gd = new GradientDrawable();
    	GradientDrawable mobil_gd = new GradientDrawable();
    	GradientDrawable b_zakaz_gd = new GradientDrawable();
    	
    	// Every ordinary control shares the control background colour; only b_zakaz follows the
    	// order state.
    	b_city_list_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_menu_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_address_from_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_map_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_address_to_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars_add_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars1_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars1_del_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars2_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars2_del_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars3_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars3_del_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars4_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars4_del_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars5_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_ars5_del_gd.setColor(Color.parseColor(theme_control_background_color));
    	b_param_gd .setColor(Color.parseColor(theme_control_background_color));
    	mobil_gd.setColor(Color.parseColor(theme_control_background_color));
    	// The order button is green-themed only while zakaz_cancel is 0; the text colors below
    	// follow the same rule.
    	if (zakaz_cancel==0) b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_yes_background_color));
    	else b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_no_background_color));
    	
    	// setCornerRadius takes pixels, not dp, so the same theme_radius looks smaller on denser
    	// screens; 0 gives square corners.
    	b_city_list_gd.setCornerRadius(theme_radius);
    	b_menu_gd.setCornerRadius(theme_radius);
    	b_address_from_gd.setCornerRadius(theme_radius);
    	b_map_gd.setCornerRadius(theme_radius);
    	b_address_to_gd.setCornerRadius(theme_radius);
    	b_ars_add_gd.setCornerRadius(theme_radius);
    	b_ars1_gd.setCornerRadius(theme_radius);
    	b_ars1_del_gd.setCornerRadius(theme_radius);
    	b_ars2_gd.setCornerRadius(theme_radius);
    	b_ars2_del_gd.setCornerRadius(theme_radius);
    	b_ars3_gd.setCornerRadius(theme_radius);
    	b_ars3_del_gd.setCornerRadius(theme_radius);
    	b_ars4_gd.setCornerRadius(theme_radius);
    	b_ars4_del_gd.setCornerRadius(theme_radius);
    	b_ars5_gd.setCornerRadius(theme_radius);
    	b_ars5_del_gd.setCornerRadius(theme_radius);
    	b_param_gd .setCornerRadius(theme_radius);
    	mobil_gd.setCornerRadius(theme_radius);
    	b_zakaz_gd.setCornerRadius(theme_radius);
    	
    	// Both branches attach the same drawables; only the setter differs by API level.
    	if (Build.VERSION.SDK_INT>16)
    	{
          b_city_list.setBackground(b_city_list_gd);
          b_menu.setBackground(b_menu_gd);
          b_address_from.setBackground(b_address_from_gd);
          b_map.setBackground(b_map_gd);
          b_address_to.setBackground(b_address_to_gd);
          b_ars_add.setBackground(b_ars_add_gd);
          b_ars1.setBackground(b_ars1_gd);
          b_ars1_del.setBackground(b_ars1_del_gd);
          b_ars2.setBackground(b_ars2_gd);
          b_ars2_del.setBackground(b_ars2_del_gd);
          b_ars3.setBackground(b_ars3_gd);
          b_ars3_del.setBackground(b_ars3_del_gd);
          b_ars4.setBackground(b_ars4_gd);
          b_ars4_del.setBackground(b_ars4_del_gd);
          b_ars5.setBackground(b_ars5_gd);
          b_ars5_del.setBackground(b_ars5_del_gd);
          b_param.setBackground(b_param_gd);
          mobil.setBackground(mobil_gd);
          b_zakaz.setBackground(b_zakaz_gd);
    	}
    	else 
    	{
   	     b_city_list.setBackgroundDrawable(b_city_list_gd);
         b_menu.setBackgroundDrawable(b_menu_gd);
         b_address_from.setBackgroundDrawable(b_address_from_gd);
         b_map.setBackgroundDrawable(b_map_gd);
         b_address_to.setBackgroundDrawable(b_address_to_gd);
         b_ars_add.setBackgroundDrawable(b_ars_add_gd);
         b_ars1.setBackgroundDrawable(b_ars1_gd);
         b_ars1_del.setBackgroundDrawable(b_ars1_del_gd);
         b_ars2.setBackgroundDrawable(b_ars2_gd);
         b_ars2_del.setBackgroundDrawable(b_ars2_del_gd);
         b_ars3.setBackgroundDrawable(b_ars3_gd);
         b_ars3_del.setBackgroundDrawable(b_ars3_del_gd);
         b_ars4.setBackgroundDrawable(b_ars4_gd);
         b_ars4_del.setBackgroundDrawable(b_ars4_del_gd);
         b_ars5.setBackgroundDrawable(b_ars5_gd);
         b_ars5_del.setBackgroundDrawable(b_ars5_del_gd);
         b_param.setBackgroundDrawable(b_param_gd);
         mobil.setBackgroundDrawable(mobil_gd);
         b_zakaz.setBackgroundDrawable(b_zakaz_gd);
    	}
    	
        // The hint shows only while the text is empty; giving it the same color keeps an empty
        // control readable on the control background.
        b_city_list.setTextColor(Color.parseColor(theme_control_font_color));
        b_city_list.setHintTextColor(Color.parseColor(theme_control_font_color));
        
        b_menu.setTextColor(Color.parseColor(theme_control_font_color));
        b_menu.setHintTextColor(Color.parseColor(theme_control_font_color));
        
        b_address_from.setTextColor(Color.parseColor(theme_control_font_color));
        b_address_from.setHintTextColor(Color.parseColor(theme_control_font_color));
        
        b_map.setTextColor(Color.parseColor(theme_control_font_color));
        b_map.setHintTextColor(Color.parseColor(theme_control_font_color));
        
        b_address_to.setTextColor(Color.parseColor(theme_control_font_color));
        b_address_to.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars_add.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars_add.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars1.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars1.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars1_del.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars1_del.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars2.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars2.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars2_del.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars2_del.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars3.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars3.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars3_del.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars3_del.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars4.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars4.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars4_del.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars4_del.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars5.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars5.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_ars5_del.setTextColor(Color.parseColor(theme_control_font_color));
    	b_ars5_del.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	b_param.setTextColor(Color.parseColor(theme_control_font_color));
    	b_param.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	mobil.setTextColor(Color.parseColor(theme_control_font_color));
    	mobil.setHintTextColor(Color.parseColor(theme_control_font_color));
    	
    	if (zakaz_cancel==0)
    	{
    	  b_zakaz.setTextColor(Color.parseColor(theme_button_zakaz_yes_font_color));
    	  b_zakaz.setHintTextColor(Color.parseColor(theme_button_zakaz_yes_font_color));
    	}
    	else
    	{
      	  b_zakaz.setTextColor(Color.parseColor(theme_button_zakaz_no_font_color));
      	  b_zakaz.setHintTextColor(Color.parseColor(theme_button_zakaz_no_font_color));
    	}
    	
    	
    }    
    
    			
	/**
	 * Reports only whether the GPS provider is enabled, not whether a fix is available;
	 * check_gps_network does the same for the network provider.
	 */
	public static boolean check_gps()//проверка включена ли геолокация    				
    {
		// LM is assigned in onCreate, so calling this before that throws NullPointerException.
		return LM.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    public static boolean check_gps_network()//проверка включена ли геолокация   				
	{
    	// Network-provider counterpart of check_gps. onBackPressed, onResume and the map buttons
    	// use only check_gps.
    	return LM.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } //мелодии не должны играть одновременно
    //поиск авто
    public void play_car_find()
    {
      // release frees the native player; setting the field to null afterwards keeps a later call
      // from stopping or releasing it a second time.
      if (main_player!=null)
      {
    	main_player.stop();
        main_player.release();
        main_player=null;
      }
     
      // my_lang must be 0, 1 or 2; only these values create a player, and start() is called on
      // main_player unconditionally.
      if (my_lang==0) main_player=MediaPlayer.create(MainActivity.this, R.raw.car_find_ru);
      if (my_lang==1) main_player=MediaPlayer.create(MainActivity.this, R.raw.car_find_ua);
      if (my_lang==2) main_player=MediaPlayer.create(MainActivity.this, R.raw.car_find_en);
      main_player.start();
    }
    //в пути
    public void play_car_run()
    {
      // Same release-then-create steps as play_car_find, with the car_run prompt.
      if (main_player!=null)
      {
    	main_player.stop();
        main_player.release();
        main_player=null;
      }
     
      if (my_lang==0) main_player=MediaPlayer.create(MainActivity.this, R.raw.car_run_ru);
      if (my_lang==1) main_player=MediaPlayer.create(MainActivity.this, R.raw.car_run_ua);
      if (my_lang==2) main_player=MediaPlayer.create(MainActivity.this, R.raw.car_run_en);
      main_player.start();
    }
    //ожидает
    public void play_car_wait()
    {
      // Same steps with the car_wait prompt, queued when the status turns to wait.
      if (main_player!=null)
      {
    	main_player.stop();
        main_player.release();
        main_player=null;
      }
     
      if (my_lang==0) main_player=MediaPlayer.create(MainActivity.this, R.raw.car_wait_ru);
      if (my_lang==1) main_player=MediaPlayer.create(MainActivity.this, R.raw.car_wait_ua);
      if (my_lang==2) main_player=MediaPlayer.create(MainActivity.this, R.raw.car_wait_en);
      main_player.start();
    }
    //вашему заказу присвоен номер отказаться
    public void play_zakaz_otkaz_query()
    {
      // Unlike the car_ sounds and zakaz_run, this and play_zakaz_cancel call play_list_clear()
      // before replacing the player.
      play_list_clear();	
      if (main_player!=null)
      {
    	main_player.stop();
        main_player.release();
        main_player=null;
      }
     
      if (my_lang==0) main_player=MediaPlayer.create(MainActivity.this, R.raw.zakaz_otkaz_query_ru);
      if (my_lang==1) main_player=MediaPlayer.create(MainActivity.this, R.raw.zakaz_otkaz_query_ua);
      if (my_lang==2) main_player=MediaPlayer.create(MainActivity.this, R.raw.zakaz_otkaz_query_en);
      main_player.start();
    }		
    //отказ по заказу
    public void play_zakaz_cancel()
    {
      // Clears the queue before replacing the player, so queued car prompts do not play after the
      // cancel prompt.
      play_list_clear();
      if (main_player!=null)
      {
    	main_player.stop();
        main_player.release();
        main_player=null;
      }
     
      if (my_lang==0) main_player=MediaPlayer.create(MainActivity.this, R.raw.zakaz_cancel_ru);
      if (my_lang==1) main_player=MediaPlayer.create(MainActivity.this, R.raw.zakaz_cancel_ua);
      if (my_lang==2) main_player=MediaPlayer.create(MainActivity.this, R.raw.zakaz_cancel_en);
      main_player.start();
    }
    
    public void play_zakaz_run()
    {
      // Same steps with the zakaz_run prompt, played when the client reports going out.
      if (main_player!=null)
      {
    	main_player.stop();
        main_player.release();
        main_player=null;
      }
     
      if (my_lang==0) main_player=MediaPlayer.create(MainActivity.this, R.raw.zakaz_run_ru);
      if (my_lang==1) main_player=MediaPlayer.create(MainActivity.this, R.raw.zakaz_run_ua);
      if (my_lang==2) main_player=MediaPlayer.create(MainActivity.this, R.raw.zakaz_run_en);
      main_player.start();
    }
    
    //***************************************************************************************************************
  //отсчет того что activity активна или нет, тобишь видимая или вне видимости
    @Override
    public void onStart()
    {
      super.onStart();     
      // active is true from onStart to onStop, so other classes can read it to tell whether this
      // screen is visible.
      active = true;
    }
    @Override
    public void onStop()
    {
      // Cleared after super.onStop, so the screen counts as inactive once it is hidden.
      super.onStop();
      active = false;
    }
    
    @Override
    //продолжение активити
    protected void onResume() 
    {
      super.onResume();
  	  // Set again here because onResume can run without a new onStart, for example after a dialog
  	  // covers the activity.
  	  active = true;
  	  
	  try 
	  {//если автологин
	    // Auto entry runs only for a client that is not yet registered and either entered a number
	    // or is logging in automatically.
	    if ((client_register==false)&&((client_entry_sms==true)||(client_manual_autologin==true))) 
	    {
	      // The return skips the GPS check below, so gps_setting_open stays set until a later
	      // resume that does not take this path.
	      start_entry("");
		  return;
	    }
 	  }
 	  catch(Exception w) {}
  	  if (gps_setting_open==true)
  	  {
  	      // Cleared before the check, so returning from the settings opens the map at most once;
  	      // if GPS is still off, nothing else happens and the flag stays cleared.
  	      gps_setting_open=false;
  	      // Only the GPS provider counts here; a network-only location does not open the map.
  	      if (check_gps()==true)
  	      {
  	        // The toast is shown before the Map screen starts, so it is visible while the map
  	        // loads.
  	        if (my_lang==0) MainActivity.show_message("Загрузка карты. Ждите...");
  	        if (my_lang==1) MainActivity.show_message("Завантаження карти. Чекайте...");
  	        if (my_lang==2) MainActivity.show_message("Loading the map. Wait...");
    		Intent intent = new Intent(MainActivity.this, Map.class);
    		startActivity(intent);
    	  }
    	}
    }
    
    /**
     * Sets the theme_ fields from the tags of theme_xml, as read from the preferences in onCreate
     * or as the server's set_theme line brought it.
     */
    public static void load_theme_xml()
    {
	    	      // Each tag overrides its field default only when present and non-empty, so a
	    	      // partial theme keeps the defaults for the rest.
	    	      if (get_xml(theme_xml,"icons").length()!=0) {theme_icons_color=get_xml(theme_xml,"icons");}
	   
	    	      // theme_xml may be the whole set_theme line; get_xml finds the tags anywhere in
	    	      // it.
	    	      if (get_xml(theme_xml,"main_color").length()!=0) {theme_main_background_color=get_xml(theme_xml,"main_color");}
			   	  if (get_xml(theme_xml,"main_font").length()!=0) {theme_main_font_color=get_xml(theme_xml,"main_font");}
			    	 
			      // Menu colours are read by every drop-down row's getView, so they take effect on
			      // the next redraw.
			      if (get_xml(theme_xml,"menu_color").length()!=0) {theme_menu_background_color=get_xml(theme_xml,"menu_color");}
			      if (get_xml(theme_xml,"menu_font").length()!=0) {theme_menu_font_color=get_xml(theme_xml,"menu_font");}
		   
			      if (get_xml(theme_xml,"control_color").length()!=0) {theme_control_background_color=get_xml(theme_xml,"control_color");}
			      if (get_xml(theme_xml,"control_font").length()!=0) {theme_control_font_color=get_xml(theme_xml,"control_font");}
		   
			      if (get_xml(theme_xml,"b_ok_color").length()!=0) {theme_button_ok_background_color=get_xml(theme_xml,"b_ok_color");}
			      if (get_xml(theme_xml,"b_ok_font").length()!=0) {theme_button_ok_font_color=get_xml(theme_xml,"b_ok_font");}
			        
				  if (get_xml(theme_xml,"b_back_color").length()!=0) {theme_button_back_background_color=get_xml(theme_xml,"b_back_color");}
				  if (get_xml(theme_xml,"b_back_font").length()!=0) {theme_button_back_font_color=get_xml(theme_xml,"b_back_font");}
				    
				  // Order button colours, used by set_zakaz_res_yes, set_zakaz_res_no and
				  // load_theme.
				  if (get_xml(theme_xml,"bz_yes_color").length()!=0) {theme_button_zakaz_yes_background_color=get_xml(theme_xml,"bz_yes_color");}
				  if (get_xml(theme_xml,"bz_yes_font").length()!=0) {theme_button_zakaz_yes_font_color=get_xml(theme_xml,"bz_yes_font");}
				
				  if (get_xml(theme_xml,"bz_no_color").length()!=0) {theme_button_zakaz_no_background_color=get_xml(theme_xml,"bz_no_color");}
				  if (get_xml(theme_xml,"bz_no_font").length()!=0) {theme_button_zakaz_no_font_color=get_xml(theme_xml,"bz_no_font");}
	   
				  // radius must be a plain integer. Any other text throws NumberFormatException
				  // here, outside a try. A missing radius sets it to 0.
				  if (get_xml(theme_xml,"radius").length()!=0) {theme_radius=Integer.parseInt(get_xml(theme_xml,"radius"));} else {theme_radius=0;}
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	
        // Orientation is requested before super.onCreate. A failure is ignored and the default
        // orientation applies.
        if (my_portrait) {
	 			try {
	 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	 			} catch (Exception e) {}
	 		 } 
	 		super.onCreate(savedInstanceState);
	
	 		// On API levels above 9 this thread policy permits everything. Disk and network calls
	 		// made on the main thread are then not flagged by StrictMode.
	 		if (android.os.Build.VERSION.SDK_INT > 9) {
	 			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	 			StrictMode.setThreadPolicy(policy);
	 		 }
	 		
	 		 // MyService is started on every create, and the exit paths stop it before the process
	 		 // ends.
	 		 startService(new Intent(this, MyService.class));
	 		 try {	
	 		 // Mode 0 opens the preferences privately. A stored car class is restored wrapped in
	 		 // class tags. An empty one leaves zakaz_class empty.
	 		 settings = getSharedPreferences("My_Setting_File", 0);
             // settings must be assigned here before any static helper reads it.
             String get_car_class = settings.getString("car_class", "");
             if (get_car_class.length()>0) {
		    	 zakaz_class_active=get_car_class; 
                 zakaz_class="<class>"+zakaz_class_active+"</class>";  
             }
	 		 } catch (Exception e){}
	 		 
	 		 try {	
	 			 // The list vectors are created fresh on each create, dropping any previous lists.
	 			 zakaz_list_info=new Vector();
	 			 zakaz_list_id=new Vector();
	 		     } 
	 		 catch (Exception e){} 
	 		 
	 		 try {	
	 			 bonus_list_info=new Vector();
	 		 } 
	 		 catch (Exception e){} 
	 		 
	 		 try {
	 			// my_lang defaults to 0 (Russian) when nothing was saved.
	 			my_lang = settings.getInt("lang", 0); 
	 			
	 			// Sound and vibration flags default to on: a missing key reads as 1, and any value
	 			// other than 0 turns them on. my_rating and my_control are on only for exactly 1.
	 			int get_play_main = settings.getInt("play_main", 1);
	 			if (get_play_main==0) {play_main=false;} else {play_main=true;};
	 			
	 			int get_play_summa = settings.getInt("play_summa", 1);
	 			if (get_play_summa==0) {play_summa=false;} else {play_summa=true;};
	 			
	 			int get_play_vibrate = settings.getInt("play_vibrate", 1);
	 			if (get_play_vibrate==0) {play_vibrate=false;} else {play_vibrate=true;};
	 			
                int get_my_rating = settings.getInt("my_rating", 1);
	    	    if (get_my_rating==1) {my_rating=true;} else {my_rating=false;}
	    	      
	 			int get_my_control = settings.getInt("my_control", 1);
	 		    if (get_my_control==1) {my_control=true;} else {my_control=false;}
	    	    // Overrides the value just read, so once this line runs my_control is false and
	    	    // get_data posts no progress texts.
	    	    my_control=false;
	    	    
	 			} 
	 		 catch (Exception e){}
	 		 try {
		 			 // task is what Restore_Task uses to read the running tasks and bring this one
		 			 // forward.
		 			 task = ( ActivityManager ) getSystemService( ACTIVITY_SERVICE );
		         }
		 		 catch (Exception e){}
	
	 		 try {
		 			 // The application context is used to build the shared Toast below.
		 			 my_context = getApplicationContext();
		         }
		 		 catch (Exception e){}
	 		 
	 		 
	 		 // One Toast is built once and reused, shown at the top 100 px down. Restyling reaches
	 		 // into its default layout. If that layout differs, the caught exception leaves the
	 		 // default look.
	 		 ast_msg=Toast.makeText(my_context, "", Toast.LENGTH_LONG);
	 		 ast_msg.setGravity(Gravity.TOP, 0, 100);  
             try {
            	     ViewGroup group_msg = (ViewGroup) ast_msg.getView();
            	     TextView messageTextView = (TextView) group_msg.getChildAt(0);
            	     // The shared toast text uses size 22 in scaled pixels.
            	     messageTextView.setTextSize(22);
	                 messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
	             }
	 		 catch (Exception e){} 
	 		 
	 		 try {
	 		     // vibr is used by set_zakaz_status for 500 ms pulses.
	 		     vibr = (Vibrator) getSystemService( Context.VIBRATOR_SERVICE );
	         }
	 		 catch (Exception e){}
	 		 
	 		// The screen stays on while this window is visible.
	 		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
	 		// Every findViewById below needs this layout to be set first.
	 		setContentView(R.layout.activity_main);
	 		setTitle(firma_name);

	 		// Views go into static fields so static methods such as load_lang and
	 		// set_zakaz_res_yes can reach them; they always refer to the views of the latest
	 		// onCreate.
	 		main_background   = (RelativeLayout)  findViewById(R.id.main_background);
	 		scroll_view   = (ScrollView)  findViewById(R.id.scroll_view);
	  
	 		b_map  = (Button)  findViewById(R.id.b_map);
 	 
 	 		b_address_from = (Button)  findViewById(R.id.b_address_from);
 	 		b_address_to   = (Button)  findViewById(R.id.b_address_to);
 	 		b_ars1   = (Button)  findViewById(R.id.b_ars1);
 	 		b_ars2  = (Button)  findViewById(R.id.b_ars2);
 	 		b_ars3  = (Button)  findViewById(R.id.b_ars3);
 	 		b_ars4  = (Button)  findViewById(R.id.b_ars4);
 	 		b_ars5  = (Button)  findViewById(R.id.b_ars5);
 	 		
 	 		
 	 		b_ars_add  = (Button)  findViewById(R.id.b_ars_add);
 	 		b_ars1_del  = (Button)  findViewById(R.id.b_ars1_del);
 	 		b_ars2_del  = (Button)  findViewById(R.id.b_ars2_del);
 	 		b_ars3_del  = (Button)  findViewById(R.id.b_ars3_del);
 	 		b_ars4_del  = (Button)  findViewById(R.id.b_ars4_del);
 	 		b_ars5_del  = (Button)  findViewById(R.id.b_ars5_del);
 	  	 		
 	 		
 	 		b_param = (Button)  findViewById(R.id.b_param);
 	 
 	 		b_city_list  = (AutoCompleteTextView)  findViewById(R.id.b_city_list);
 	 		b_menu  = (AutoCompleteTextView) findViewById(R.id.b_menu);
   
 	 		b_zakaz = (Button)  findViewById(R.id.b_zakaz);
 	 
 	 		info     = (TextView)  findViewById(R.id.info);
 	 		label38    = (TextView)  findViewById(R.id.label38);

         		
	 	    mobil    = (EditText)  findViewById(R.id.mobil);
     			
	 	   // read_theme needs settings, which was assigned earlier in this method.
	 	   theme_xml=read_theme();
	    	
	 	   // Without a saved theme, this built-in theme is used.
	 	   if (theme_xml.length()==0) { theme_xml="set_theme<theme><menu_color>#D1D1D1</menu_color><menu_font>#282828</menu_font><main_color>#0D0D0D</main_color><main_font>#FF8000</main_font><control_color>#252525</control_color><control_font>#FF8000</control_font><b_back_color>#595959</b_back_color><b_back_font>#000000</b_back_font><b_ok_color>#646464</b_ok_color><b_ok_font>#000000</b_ok_font><bz_yes_color>#F07800</bz_yes_color><bz_yes_font>#000000</bz_yes_font><bz_no_color>#E10000</bz_no_color><bz_no_font>#000000</bz_no_font><radius>39</radius><icons>#FF8000</icons></theme>";}
	    	      	 	  	   
	    	  // theme_xml is non-empty here, because an empty value was replaced just above, so
	    	  // the theme is always applied.
	    	  if (theme_xml.length()>0) {
		   
	    	      load_theme_xml();

	    	      // All theme fields are assigned before load_theme runs, and load_lang runs after
	    	      // it.
	    	      load_theme();	  
	    	      load_lang(); 
	    	  }  
	    	  
         // The queue is created before the timer that reads it.
         play_list = new Vector();
	     // play_timer and play_list are static and outlive the activity. Cancelling the old timer
	     // first keeps a recreated activity from running two timers over the queue.
	     if (play_timer != null) {play_timer.cancel(); play_timer = null;}
	     // A java.util.Timer runs its task on its own background thread, which is why the task
	     // only posts to msg_handler.
	     play_timer = new Timer();
	     // Every 100 ms, starting at once, the head of play_list goes to send_cmd_progress. It is
	     // removed only in msg_handler, so the same item can be sent on several ticks.
	     play_timer.schedule(new TimerTask() {@Override public void run() {
	     // The check and the read hold the list's lock, so msg_handler can't empty it in between.
	     synchronized (play_list) {
	     if (play_list.size()!=0) {
    	  // The head is sent as its toString, so queued keys are plain strings.
    	  send_cmd_progress(play_list.get(0).toString());
	     }}    	  
        } }, 0, 100);
	     
	           
	// обработка входящих сообщений
    msg_handler= new Handler(){ 
      @Override 
      public void handleMessage(Message msg){
    	  // Commands are found by substring anywhere in the text. One message can therefore
    	  // trigger several branches, and any text containing "play" counts as a play command. A
    	  // message that matches none is shown to the user. msg.obj must not be null.
    	  String xml=msg.obj.toString(); 
    	  if (xml.length()==0) {} else {
          boolean find_cmd=false;
    	  // Queued keys all contain play, so the timer's repeated posts land in this branch.
    	  if (xml.indexOf("play")!=-1) { 
    		  find_cmd=true;
    		  if (main_player != null) {
    		   // The head of play_list is dropped and played only when no player exists or it has
    		   // stopped. While a player is running, the message is ignored and the head stays
    		   // queued.
    		   if (main_player.isPlaying()) {} else {if (play_list.size()!=0) {play_list.removeElementAt(0);play_file(xml);}}
    		  } else {if (play_list.size()!=0) {play_list.removeElementAt(0);play_file(xml);}}	  
    	  }
    	  // Restore_Task posts restore again after moving the task forward, so this branch keeps
    	  // re-checking until this package's task is on top.
    	  if (xml.indexOf("restore")!=-1) {
    		 find_cmd=true;  
   	         try {Restore_Task();} catch (Exception e){}
    	  }
    	  // The settings notice rebuilds the city-dependent lists and the menu, then passes the
    	  // same word on to Map.
    	  if (xml.indexOf("settings")!=-1) {
    		  find_cmd=true; 
  	    	  try {reload_city_sel(); MainActivity.this.load_lang_menu();} catch (Exception e){}
  	    	  try {send_map("settings");} catch (Exception e){}
    	  }	
    	  if (find_cmd) {} else {show_message(xml);}
      }	
      } 
    };	     
	        	
	        	
// Menu items are matched by prefix in Russian, Ukrainian and English. Every check runs, so item
// texts must start with exactly these words.
b_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            String selected;
            boolean click=false;
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Selecting an item closes the drop-down, so the popup flag is cleared.
                    popup_active=false;
                    // The item text, not its position, decides the action, so the 8- and 9-item
                    // menus share this one listener.
                    String cmd=adapter_menu.getItem(position).toString();
            /***********************/		    		
                    if ((cmd.indexOf("Авторизация")==0)|| (cmd.indexOf("Авторизація")==0)|| (cmd.indexOf("Authorization")==0)) { // авторизация
                        // client_manual_autologin also makes onResume start SMS entry while the
                        // client is unregistered.
                        client_manual_autologin=true;	
                        start_entry("");
                    } 
                    
                    if ((cmd.indexOf("Регистрация")==0)|| (cmd.indexOf("Реєстрація")==0)|| (cmd.indexOf("Registration")==0)) { // регистрация
                     	start_register("");
                    } 
                     
                    if ((cmd.indexOf("Личные данные")==0)|| (cmd.indexOf("Особисті дані")==0)|| (cmd.indexOf("Personal Data")==0)) { // личные даные
                      // Without a server connection this item does nothing.
                      if (connected) {	
                      // The balance request is sent before Login opens. The reply reaches Login
                      // through the balance branch of ClientThread.
                      send_cmd("balance_android_client<id>"+my_id+"</id>");
                      start_login("");
                      }
                    } 
                     
                    if ((cmd.indexOf("Настройки")==0)|| (cmd.indexOf("Налаштування")==0)|| (cmd.indexOf("Settings")==0)) { // настройки
             	      // page_from is reset to 0 before Module opens.
             	      page_from=0;
             	      start_setting();
                    } 
                     
                    if ((cmd.indexOf("Ваш отзыв")==0)|| (cmd.indexOf("Ваш відгук")==0)|| (cmd.indexOf("Your feedback")==0)) { // отзыв
                     	show_otzuv("");
                     } 
                     
                    if ((cmd.indexOf("Выход")==0)|| (cmd.indexOf("Вихід")==0)|| (cmd.indexOf("Exit")==0)) { // выход
                     		// When zakaz_cancel is 1, Exit asks about cancelling the order instead
                     		// of quitting. Otherwise settings are saved before the exit query.
                     		if (zakaz_cancel==1) {
                     			query_zakaz_cancel();
                     		} else {
                            save_param();
                   	     	query_program_exit();
                     		}
                     } 
                     
                     if ((cmd.indexOf("Мои заказы")==0)|| (cmd.indexOf("Мої замовлення")==0)|| (cmd.indexOf("My Orders")==0)) { // мои заказы
                    	address_map_active=false; 
                        if (client_register) { 
                        if (my_lang==0) show_message("Запрос отправлен");      		
                        if (my_lang==1) show_message("Запит відправлено");  
                        if (my_lang==2) show_message("Request has been sent"); 
                        // The reply is handled by the zakaz_list branch of ClientThread, which
                        // opens the orders screen.
                        send_cmd("android_my_zakaz_list<id>"+my_id+"</id>");
                        } else {
                        if (my_lang==0) show_message("Вы не зарегистрированы.");	
                        if (my_lang==1) show_message("Ви не зареєстровані.");	
                        if (my_lang==2) show_message("You are not registered."); 
                        }
                      }
                     
                     if ((cmd.indexOf("Мои бонусы")==0)|| (cmd.indexOf("Мої бонуси")==0)|| (cmd.indexOf("My bonuses")==0)) { // мои бонусы
                        if (client_register) { 	  
                        if (my_lang==0) show_message("Запрос отправлен");      		
                        if (my_lang==1) show_message("Запит відправлено");  
                        if (my_lang==2) show_message("Request has been sent"); 
                        // The reply is handled by the bonus_list branch, which opens the bonus
                        // screen.
                        send_cmd("android_my_bonus_list<id>"+my_id+"</id>");
                        } else {
                        if (my_lang==0) show_message("Вы не зарегистрированы.");	
                        if (my_lang==1) show_message("Ви не зареєстровані.");	
                        if (my_lang==2) show_message("You are not registered."); 
                        }
                      }

                     
                     // Any item starting with my_firma requests help, sending my_server.
                     if (cmd.indexOf(my_firma)==0) { // помощь
                         // The reply comes back as a help| line and opens Help with its text.
                         send_cmd("get_android_help<my_server>"+my_server+"</my_server>");
                     } 
                     
                     // Sends an empty string with what 1 to Login.main_handler.
                     if (cmd.indexOf("test1")==0) {
                         String test_cmd="";
                         login_message = Login.main_handler.obtainMessage(1, test_cmd);
                         Login.main_handler.sendMessage(login_message);
                     } 
                     
                     if (cmd.indexOf("test2")==0) {
                     	} 

                     
                     if ((cmd.indexOf("Очистить заказ")==0)|| (cmd.indexOf("Очистити замовлення")==0)|| (cmd.indexOf("Clear order")==0)) { // очистка заказа
	                     	// Resets the labels, hides all stops and empties the order fields.
	                     	// Nothing is sent to the server.
	                     	gps_zakaz_status="";
	                     	// Labels are reset only for my_lang 0, 1 or 2. Any other value leaves
	                     	// them unchanged.
	                     	if (my_lang==0) {  
	                        	b_address_from.setText("Откуда (адрес)");   
	                        	b_address_to.setText("Куда (адрес)");
	                        	b_ars1.setText("Куда (адрес)");
	                        	b_ars2.setText("Куда (адрес)");
	                        	b_ars3.setText("Куда (адрес)");
	                        	b_ars4.setText("Куда (адрес)");
	                        	b_ars5.setText("Куда (адрес)");
	                     	}
	                     	if (my_lang==1) {  
	                        	b_address_from.setText("Звідки (адреса)");   
	                        	b_address_to.setText("Куди (адреса)");
	                        	b_ars1.setText("Куди (адреса)");
	                        	b_ars2.setText("Куди (адреса)");
	                        	b_ars3.setText("Куди (адреса)");
	                        	b_ars4.setText("Куди (адреса)");
	                        	b_ars5.setText("Куди (адреса)");
	                     	}
	                     	if (my_lang==2) {  
	                        	b_address_from.setText("Location address");   
	                        	b_address_to.setText("Destination address");
	                        	b_ars1.setText("Destination address");
	                        	b_ars2.setText("Destination address");
	                        	b_ars3.setText("Destination address");
	                        	b_ars4.setText("Destination address");
	                        	b_ars5.setText("Destination address");
	                     	}

  	                     	// All five stops and their delete buttons are hidden, not just the
  	                     	// three that hide_ars covers.
  	                     	b_ars1.setVisibility(View.GONE); 
                    	    b_ars2.setVisibility(View.GONE);
                    	    b_ars3.setVisibility(View.GONE);
                    	    b_ars4.setVisibility(View.GONE);
                    	    b_ars5.setVisibility(View.GONE);
                    	
                    	    b_ars1_del.setVisibility(View.GONE); 
                    	    b_ars2_del.setVisibility(View.GONE);
                    	    b_ars3_del.setVisibility(View.GONE);
                    	    b_ars4_del.setVisibility(View.GONE);
                    	    b_ars5_del.setVisibility(View.GONE);
                    	    
                        	// Order fields go back to empty tags. zakaz_class keeps the active car
                        	// class, and zakaz_city is left as is.
                        	zakaz_podezd="";
                        	zakaz_remark="";
                        	zakaz_prostoy="<prostoy></prostoy>";
                            zakaz_time="<time></time>";
                            zakaz_beznal="<beznal></beznal>";
                            zakaz_param="";
	                        zakaz_class="<class>"+zakaz_class_active+"</class>";  
	                        zakaz_add_summa="<add_summa></add_summa>";
  	                        info.setText("");
	                     }
                       
                     if ((cmd.indexOf("Звонок")==0)|| (cmd.indexOf("Дзвінок")==0)|| (cmd.indexOf("Call")==0)) { // звонок
                         // Order fields are saved before the Call screen opens.
                         save_param();
                   	     call_show();
                    } 
                                       
                    // After any item the keyboard is hidden and the field cleared, so the chosen
                    // text does not stay in it.
                    InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(b_menu.getWindowToken(), 0);  
                    b_menu.setText("");
            }
    });


b_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drop-down is two thirds of the screen width, using integer division: 1080 px
                // gives 1080 - 360 = 720. Returning false lets the view also handle the touch as
                // usual.
                b_menu.setDropDownWidth(getResources().getDisplayMetrics().widthPixels-(getResources().getDisplayMetrics().widthPixels/3));
                // The flag tells onBackPressed that Back should close this drop-down first.
                popup_active=true;
                b_menu.showDropDown();
                InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(b_menu.getWindowToken(), 0);
                return false;
            }
});

b_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            String selected;
            boolean click=false;
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(b_city_list.getWindowToken(), 0);
                // The city is taken from the field text, which the selection has just filled.
                zakaz_city=b_city_list.getText().toString();
		        if (zakaz_city.length()==0) {} else { } 
		        // The class, option and time lists are rebuilt for the new city before a price is
		        // requested.
		        reload_city_sel();
		        // get_new_money sends a price request only if a pickup address with a comma is
		        // already set.
		        get_new_money();
            }
    });

b_city_list.setOnTouchListener(new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        b_city_list.showDropDown();
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(b_city_list.getWindowToken(), 0);
        return false;
    }
});


// LM must be set before check_gps runs.
LM  =  (LocationManager) getSystemService(LOCATION_SERVICE);
((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {

	// Updates are delivered on the looper of the thread that registered the listener, here the UI
	// thread, so the fields and send_map calls below run there.
	public void onLocationChanged(Location loc) {
         // A bearing of exactly 0 is treated as none reported, so the last direction is kept.
         if ((loc.getBearing()>0) || (loc.getBearing()<0)) {gps_direction=roundUp(loc.getBearing(),0).intValue();}
     	 // lat_pos and lon_pos take every fix, even those that do not fill the window.
     	 lat_pos=loc.getLatitude();
         lon_pos=loc.getLongitude();
         // Two-point window. The first fix only sets lat1/lon1. Each later fix copies lat2/lon2
         // into lat1/lon1 and stores the new fix as the second point. On the second fix lat2 is
         // still 0, so lat1 is cleared again, and the first distance is counted on the third fix.
         // A value counts as set only if it is above zero. A zero or negative latitude or
         // longitude keeps the window unfilled, and only find status is sent.
         if ((lat1>0) && (lon1>0)) {
        		lat1=lat2; lon1=lon2; 
        		lat2=lat_pos; lon2=lon_pos;
        	} else {
        		lat1=lat_pos; lon1=lon_pos;
        	}
         if ((lat1>0) && (lon1>0) && (lat2>0) && (lon2>0)) {
 	         // lat_to_xy fills gps_x and gps_y, which the message below sends.
 	         lat_to_xy(lat_pos, lon_pos);
 	         send_map("<status>complete</status><lat>"+Double.toString(lat_pos)+"</lat><lon>"+Double.toString(lon_pos)+"</lon><x>"+Integer.toString(gps_x)+"</x><y>"+Integer.toString(gps_y)+"</y>");
 	        
 	         // gps_dist briefly holds the reported speed, then is overwritten by the distance
 	         // between the two points.
 	         gps_dist=0; gps_speed=0;
 	         gps_dist=loc.getSpeed();
 	         gps_speed=gps_dist*4;
 	         gps_dist=get_dist(lat1,lon1,lat2,lon2);
        	
 	         dist_all=dist_all+gps_dist;
        
 	         gps_km=gps_km+gps_dist;
 	         // Tariff distance is scaled by gps_coef. gps_km_dal grows by the unscaled distance,
 	         // and only while gps_city is false.
 	         gps_km_temp=gps_km_temp+(gps_dist*gps_coef);
 	         if (gps_city) {} else {gps_km_dal=gps_km_dal+gps_dist;}
 	         
 	         // These partial sums are recomputed from the running totals on each fix.
 	         double summa_km=0; double summa_km_dal=0; double summa_prostoy=0;
 	         // The per-km charge uses the coefficient-scaled distance, minus the included minimum
 	         // and minus the out-of-city part. For example, gps_km_temp 10, gps_km_dal 2,
 	         // gps_km_min 3 and rate 5 give (10-3-2)*5 = 25. A negative result is clamped to 0.
 	         if ((gps_km_temp-gps_km_dal)>gps_km_min) {
 	        	 summa_km=(((gps_km_temp-gps_km_min)-gps_km_dal)*gps_km_one_summa);
 	        	 if (summa_km<0) {summa_km=0;}
 	        	 }
    	     // Out-of-city km are charged at their own rate; 2 km at rate 7 gives 14.
    	     if (gps_km_dal>0) summa_km_dal=gps_km_dal*gps_km_dal_one_summa;
   	    	// gps_prostoy is an int, so /60 drops the remainder. 150 gives 2, and with
   	    	// gps_prostoy_min 1 only one unit is charged.
   	    	if ((gps_prostoy/60)>gps_prostoy_min) {
   	    	summa_prostoy=((gps_prostoy/60)-gps_prostoy_min)*gps_prostoy_one_summa;	
		    }
   	    	// The total is rebuilt from the running totals on every fix, not added to the previous
   	    	// total. If gps_manual is false it adds gps_podacha, otherwise gps_posadka.
   	    	if (gps_manual==false) {  
		    	// Example: gps_summa_min 30, gps_podacha 10 and summa_km 25, with nothing else,
		    	// give 65.
		    	gps_summa=gps_summa_min+gps_podacha+summa_km+summa_km_dal+summa_prostoy;
		    } else {
		    	gps_summa=gps_summa_min+gps_posadka+summa_km+summa_km_dal+summa_prostoy; 
		    }
	         
	         } else {send_map("<status>find</status><lat>"+Double.toString(lat_pos)+"</lat><lon>"+Double.toString(lon_pos)+"</lon>");}
	}
	// Provider on/off and status changes are ignored; check_gps reads the provider state when it
	// is needed.
	public void onProviderDisabled(String arg0) {}
	public void onProviderEnabled(String arg0) {}
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}
});
		      	
try {
LM.addGpsStatusListener (new GpsStatus.Listener() {
public void onGpsStatusChanged(int event) {
		    		
}
});
		    	
LM.addNmeaListener (new GpsStatus.NmeaListener() {	    	 
@Override
public void onNmeaReceived(long arg0, String arg1) {
}
});
} catch (Exception e) {}

try {
    // getDeviceId needs the phone-state permission; without it this throws and the catch keeps
    // my_id.
    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    // If the device ID cannot be read, my_id keeps its previous value.
    my_id=tm.getDeviceId();
    } catch (Exception e) { }
	
try {
	// This local settings shadows the static field, and both read the same file.
	SharedPreferences settings = getSharedPreferences("My_Setting_File", 0);
    // The saved phone goes into the field before the line-number lookup below, which may replace
    // it.
    my_mobil =settings.getString("mobil", "");
    mobil.setText(my_mobil);
             
	my_login=settings.getString("my_login", "");
	my_pass=settings.getString("my_pass", "");

	// The extra destination rows start hidden.
	b_ars1.setVisibility(View.GONE); 
    b_ars1_del.setVisibility(View.GONE);
    b_ars2.setVisibility(View.GONE);
    b_ars2_del.setVisibility(View.GONE);
    b_ars3.setVisibility(View.GONE);
    b_ars3_del.setVisibility(View.GONE);
    b_ars4.setVisibility(View.GONE);
    b_ars4_del.setVisibility(View.GONE);
    b_ars5.setVisibility(View.GONE);
    b_ars5_del.setVisibility(View.GONE);
				            
    } catch (Exception e){}
	 
	try {
          // A stored mobil of exactly 10 characters skips the lookup. The line number is cut to 10
          // characters by dropping the first 3, 2 or 1 characters from 13, 12 or 11, or by
          // prefixing "0" to 9. A null number throws and is caught.
          if (my_mobil.length()!=10) {
    		   TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
    		   String get_mobil=manager.getLine1Number();
    		     // Example: a 12-character value keeps its last 10 characters, and a 9-character
    		     // value gets a leading 0.
    		     if (get_mobil.length()==13) {get_mobil=get_mobil.substring(3);}
    		     if (get_mobil.length()==12) {get_mobil=get_mobil.substring(2);}
                 if (get_mobil.length()==11) {get_mobil=get_mobil.substring(1);}
    		     if (get_mobil.length()==10) {}
    		     if (get_mobil.length()==9)  {get_mobil="0"+get_mobil;}
     
        		     if (get_mobil.length()==10) {
             		    // Only a 10-character number starting with one of these three-digit
             		    // prefixes is saved. Any other number leaves my_mobil as it was.
             		    if (get_mobil.indexOf("050")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("066")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("099")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("095")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("067")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("068")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("096")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("097")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("098")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("063")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
             		    if (get_mobil.indexOf("093")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
                        if (get_mobil.indexOf("073")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); } else 
                        if (get_mobil.indexOf("091")==0) {my_mobil=get_mobil; mobil.setText(my_mobil); save_mobil(); }}}}
	 catch (Exception e){}
        
        TextWatcher mobil_textWatcher = new TextWatcher(){
              
		@Override
		public void afterTextChanged(Editable arg0) {

		}
	
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
	
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1,
				int i2) {
	    } };
        
        mobil.addTextChangedListener(mobil_textWatcher);  
        
        try {      
        	// connected is static, so a recreated activity that is still connected does not start
        	// a second ClientThread.
        	if (connected==false) {
        		if (my_lang==0) info.setText("Подключение к серверу...");
        		if (my_lang==1) info.setText("Підключення до сервера...");
        		if (my_lang==2) info.setText("Connect to server...");
                // ClientThread is built here on the UI thread, so its handler also runs there
                // while run loops on the new thread.
                start_prog=new Thread(new ClientThread());
                start_prog.start();
        	} else {
        		if (my_lang==0) info.setText("Подключение к серверу установлено.");
        		if (my_lang==1) info.setText("Підключення до сервера встановлено.");
        		if (my_lang==2) info.setText("Connection to the server is established.");
        	} 
        	} catch (Exception e){
        	if (my_lang==0) {} 	
       		if (my_lang==1) {}
       		if (my_lang==2) {}
       		}
        
        // Focus goes to mobil, but the keyboard is hidden until the user taps.
        mobil.requestFocus();
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mobil.getWindowToken(), 0);	 
    }
	
	@Override
	public void onBackPressed(){
	    // While popup_active is set, Back only closes the b_menu dropdown and clears the flag; it
	    // never leaves the screen in that case.
	    if(popup_active){
	          // The drop-down may already have closed, so it is dismissed only if it is still
	          // showing.
	          if (b_menu.isPopupShowing()) {
	          b_menu.dismissDropDown();
	          }
	          popup_active = false;
	    } else {//pop up not active
	    	// With no popup open, Back does not go back. It opens the map when GPS is on, and asks
	    	// to close the app only when GPS is off.
	    	my_gps_position = false;
	    	// Play Services is checked before GPS. If it is unavailable, its dialog is shown
	    	// instead of both the map and the exit question.
	    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
	    	if (resultCode != ConnectionResult.SUCCESS){
	    		show_google_play_setting();
	    	} else {
	    			
	    		if (check_gps()==false){
	    			//gps off
	        		String msg="";
	        		String b_yes ="";
	        		String b_no ="";
	        		// Texts are set only for my_lang 0, 1 and 2. Any other value leaves the
	        		// message and both button labels empty.
	        		if (my_lang==0){
	        			msg="<font color='#A32222'>Закрыть приложение?</font>";				
	        			b_yes="Да";
	        			b_no="Нет";
	        		}
	        		if (my_lang==1){
	        			msg="<font color='#A32222'>Закрити додаток?</font>";				
	        			b_yes="Так";
	        			b_no="Ні";
	        		}
	        		if (my_lang==2){
	        			msg="<font color='#A32222'>To close the application?</font>";				
	        			b_yes="Yes";
	        			b_no="No";
	        		}
	        		//show dia
				   	AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
				   	try {
				   	      // The title feature must be requested before the dialog's content is
				   	      // installed. A failure here is ignored and the dialog keeps its title
				   	      // bar.
				   	      alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				   	} catch  (Exception e) {
				   	                                          }
				    alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));
				    // setButton2 fills the BUTTON_NEGATIVE slot, so "Yes" sits in the negative
				    // position and "No" in the positive one. The resize block below covers both
				    // slots.
				    alertDialog.setButton2(Html.fromHtml(b_yes), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
		//*********************************************************
				        	stopService(new Intent(getApplicationContext(), MyService.class));
				        	// The task goes to the back before finish, so the screen disappears
				        	// even before the process ends.
				        	moveTaskToBack(true);
		                  	finish();  	
							System.runFinalizersOnExit(true);
							System.exit(0);
		//*********************************************************
				        	dialog.cancel();
				        }			        		
				    }
				    );
				    // setButton fills the BUTTON_POSITIVE slot.
				    alertDialog.setButton(Html.fromHtml(b_no), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	dialog.cancel();
				        }			        		
				    }
				    );						    						
				    alertDialog.show();
				    alertDialog.setCanceledOnTouchOutside(false); //выходит при нажатии на фон, если истина/true!
				    //**************************************
				    try {
					    // The message view and buttons exist only after show(), so this restyling
					    // has to come after it. Any exception, such as a null view, is ignored and
					    // the dialog keeps its default styling.
					    TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
					    messageText.setGravity(Gravity.CENTER);
					    messageText.setTextSize(alert_size);
					    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(alert_size);
					    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(alert_size);
				    } catch  (Exception e) {
                    }							
				    //**************************************
	    		} else {//gps is on
		    		try{
		    	        // The phone number is saved before the map opens. A failure here does not
		    	        // stop the map from opening.
		    	        my_mobil = mobil.getText().toString(); // get mobil
		    	        save_mobil(); // save mobil
		    		} catch  (Exception e) {}
		    		if (my_lang==0){
				    	show_message("Загрузка карты. Ждите...");
				    }
				    if (my_lang==1){
				    	show_message("Завантаження карти. Чекайте...");
				    }
				    if (my_lang==2){
				    	show_message("Loading the map. Wait...");
				    }
	
		    		// The map opens only on this GPS-on path; Back never returns to a previous
		    		// screen from here.
		    		Intent intent = new Intent(MainActivity.this, Map.class);
		    		startActivity(intent);
	    		}
	    	}
	    }
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu stays empty.
		return true;
	}
	    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves item handling to the default path, and the menu has no items
		// anyway.
		return false;
	}
	public void b_exit_click(View v) {
		try {
            // killProcess ends this process, and the socket thread with it.
            android.os.Process.killProcess(android.os.Process.myPid()); //kill
            start_prog.destroy();//kill thread start_prog		
            connected=false;
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void b_address_from_click(View v) {
		// address_active 1 routes the server's address and house lists to AddressFrom.
		address_active = 1;
    	address_map_active = false;
    	
    	// An address can be picked only after a city is chosen. address_active is set above even
    	// when this check fails.
    	if (zakaz_city.length()==0){
	        if (my_lang==0){
	        	show_message("Выберите город");
	        }
	        if (my_lang==1){
	        	show_message("Виберіть місто");
	        }
	        if (my_lang==2){
	        	show_message("Select a city");
	        }    		
    	} else {	    		
	    		Intent intent = new Intent(MainActivity.this, AddressFrom.class);
	    		
	    		// The whole city list goes along as the p_city extra.
	    		intent.putExtra("p_city", p_city_list);	
	    		// A comma marks real address text. The placeholder labels, such as "Куда (адрес)",
	    		// contain none, so a placeholder is sent as "".
	    		if (b_address_from.getText().toString().indexOf(",")!=-1){
	    			intent.putExtra("p_address", b_address_from.getText().toString());
	    		} else {
	    			intent.putExtra("p_address", "");
	    		}
	    		// Entrance and remark are passed only for the pickup address. AddressTo gets
	    		// neither.
	    		intent.putExtra("p_podezd", zakaz_podezd);
	    		intent.putExtra("p_remark", zakaz_remark);
	    		startActivity(intent);
    	}
	}
	
	public void b_address_to_click(View v) {
		address_active = 2;
    	address_map_active = false;
    	
    	if (zakaz_city.length()==0){
	        if (my_lang==0){
	        	show_message("Выберите город");
	        }
	        if (my_lang==1){
	        	show_message("Виберіть місто");
	        }
	        if (my_lang==2){
	        	show_message("Select a city");
	        }    		
    	} else {
	
	    		Intent intent = new Intent(MainActivity.this, AddressTo.class);
	    		
	    		// p_address is empty unless the destination text has a comma.
	    		if (b_address_to.getText().toString().indexOf(",")!=-1){
	    			intent.putExtra("p_address", b_address_to.getText().toString());
	    		} else {
	    			intent.putExtra("p_address", "");
	    		}
	    		
	    		intent.putExtra("p_city", p_city_list);
	    		
	    		startActivity(intent);
    	}
	}

	public void b_param_click(View v) {
    	
    	if (zakaz_city.length()==0){
	        if (my_lang==0){
	         	show_message("Выберите город");
	        }
	        if (my_lang==1){
	        	show_message("Виберіть місто");
	        }
	        if (my_lang==2){
	         	show_message("Select a city");
	        }    		
    	} else {
	    		// AddressParam reads the option lists built by the city rebuilds, which is why a
	    		// city must be chosen first.
	    		Intent intent = new Intent(MainActivity.this, AddressParam.class);
	    		startActivity(intent);
    	}
	}
	
	public void show_gps_setting(){
		String msg="";
		String b_yes ="";
		String b_no ="";
		if (my_lang==0){
			// Colours and line breaks come from the HTML markup, so the text must go through
			// Html.fromHtml.
			msg="<font color='#E01D1D'>У Вас выключен GPS.</font><BR><BR>Для того, чтобы мы смогли определить место подачи машины включите пожалуйста GPS.<BR><BR><font color='#249313'>Включить GPS?</font>";				
			b_yes="Да";
			b_no="Нет";
		}
		if (my_lang==1){
			msg="<font color='#E01D1D'>У Вас вимкнений GPS.</font><BR><BR>Для того, щоб ми змогли визначити місце подачі машини необхідно увімкнути GPS.<BR><BR><font color='#249313'>Увімкнути GPS?</font>";				
			b_yes="Так";
			b_no="Ні";
		}
		if (my_lang==2){
			msg="<font color='#E01D1D'>GPS disabled.</font><BR><BR>In order that we could determine the place feeding machine please enable GPS.<BR><BR><font color='#249313'>Enable GPS?</font>";				
			b_yes="Yes";
			b_no="No";
		}
		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
		   try {
		          alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		   } catch  (Exception e) {
		                             }
		    alertDialog.setMessage(Html.fromHtml(msg));
		    alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	// The flag is set before the settings screen opens, so it is already true when
		        	// this activity comes back.
		        	gps_setting_open=true;
		        	// This action string opens the system location settings. onResume checks GPS
		        	// again on return.
		        	startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
		        	dialog.cancel();
		        }			        		
		    }
		    );
		    alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.cancel();
		        }			        		
		    }
		    );						    						
		    alertDialog.show();
		    alertDialog.setCanceledOnTouchOutside(false); //выходит при нажатии на фон, если истина/true!
		    //**************************************
		    try {
			    TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
			    messageText.setGravity(Gravity.CENTER);
			    messageText.setTextSize(alert_size);
			    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(alert_size);
			    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(alert_size);
		    } catch  (Exception e) {
            }							
		    //**************************************
	}

	public void show_google_play_setting(){
		String msg="";
		String b_yes ="";
		String b_no ="";
		if (my_lang==0){
			// Texts go through Html.fromHtml, so the BR tags become line breaks.
			msg="У Вас не запущен Google Play Service.<BR>Запустить Google Play Service.";				
			b_yes="Да";
			b_no="Нет";
		}
		if (my_lang==1){
			msg="У Вас не запущено Google Play Service.<BR>Запустити Google Play Service.";				
			b_yes="Так";
			b_no="Ні";
		}
		if (my_lang==2){
			msg="You have not launched Google Play Service.<BR>Launch The Google Play Service.";				
			b_yes="Yes";
			b_no="No";
		}
		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
		   try {
		          alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		   } catch  (Exception e) {
		                             }
		    alertDialog.setMessage(Html.fromHtml(msg));
		    alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	// This opens the add-account settings screen, not a Play Services screen.
		        	startActivity(new Intent("android.settings.ADD_ACCOUNT_SETTINGS"));
		        	dialog.cancel();
		        }			        		
		    }
		    );
		    alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.cancel();
		        }			        		
		    }
		    );						    						
		    alertDialog.show();
		    alertDialog.setCanceledOnTouchOutside(false); //выходит при нажатии на фон, если истина/true!
		    //**************************************
		    try {
			    TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
			    messageText.setGravity(Gravity.CENTER);
			    messageText.setTextSize(alert_size);
			    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(alert_size);
			    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(alert_size);
		    } catch  (Exception e) {
            }							
		    //**************************************
	}
	
    public boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up also counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }	
    
    public boolean isOnline2() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Indices 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Only a fully
        // CONNECTED state counts here; connecting does not.
        // A device without one of these radios has no NetworkInfo for it, and that one counts as
        // not connected.
        NetworkInfo mobile_info = conMgr.getNetworkInfo(0), wifi_info = conMgr.getNetworkInfo(1);
        if ((mobile_info != null && mobile_info.getState() == NetworkInfo.State.CONNECTED) || (wifi_info != null && wifi_info.getState() == NetworkInfo.State.CONNECTED))
            return true;
        else
            return false;
    }
        
	public void start_automap(){
		try {
			// my_gps_position is reset before the checks, as in b_map_click.
			my_gps_position = false;
	    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
	    	// Unlike b_map_click, this does nothing when Play Services is unavailable. Every
	    	// exception in this method is ignored.
	    	if (resultCode == ConnectionResult.SUCCESS){
	    		if (check_gps()==false){
	    			//gps off
	        		show_gps_setting();
	    		} else {
	    			if (my_lang==0){
	    				show_message("Запуск карты...");
	    			}
	    			if (my_lang==1){
	    				show_message("Завантаження карты...");
	    			}
	    			if (my_lang==2){
	    				show_message("Loading map...");
	    			}
	    		   
					Intent intent = new Intent(MainActivity.this, Map.class);
					startActivity(intent);
	    		}
	    	}
		} catch  (Exception e) {
            }
	}
	
	public void b_map_click(View v) {
    	try{
	        // The phone number is saved before any check, so it is stored even when the map does
	        // not open.
	        my_mobil = mobil.getText().toString(); // get mobil
	        save_mobil(); // save mobil
    	} catch  (Exception e) {}
    	
		// my_gps_position is reset on every map request, before the Play Services and GPS checks.
		my_gps_position = false;
    	// Play Services is checked before GPS, so a missing service shows its dialog even when GPS
    	// is off.
    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
    	if (resultCode != ConnectionResult.SUCCESS){
    		show_google_play_setting();
    	} else {    	
    		if (check_gps()==false){
    			//gps off
        		show_gps_setting();
    		} else {		    		
	    		if (my_lang==0){
	    			show_message("Загрузка карты. Ждите...");
	    		}
	    		if (my_lang==1){
	    			show_message("Завантаження карти. Чекайте...");
	    		}
	    		if (my_lang==2){
	    			show_message("Loading the map. Wait...");
	    		}
	    	
	    		Intent intent = new Intent(MainActivity.this, Map.class);
	    		startActivity(intent);
    		}
    	}

	}
	
	public void b_ars_add_click(View v) {
		// Reveals the first hidden stop slot, checking 1 through 5 in order. After a delete leaves
		// a gap, that lower slot is refilled first. With all five visible, nothing happens, so
		// five is the limit.
		if (b_ars1.getVisibility()==View.GONE){
			// Each stop and its delete button are always shown together and hidden together.
			b_ars1.setVisibility(View.VISIBLE);
			b_ars1_del.setVisibility(View.VISIBLE);
		} else {
			if (b_ars2.getVisibility()==View.GONE){
				b_ars2.setVisibility(View.VISIBLE);
				b_ars2_del.setVisibility(View.VISIBLE);
			} else {
				if (b_ars3.getVisibility()==View.GONE){
					b_ars3.setVisibility(View.VISIBLE);
					b_ars3_del.setVisibility(View.VISIBLE);
				} else {
					if (b_ars4.getVisibility()==View.GONE){
						b_ars4.setVisibility(View.VISIBLE);
						b_ars4_del.setVisibility(View.VISIBLE);
					} else {
						if (b_ars5.getVisibility()==View.GONE){
							b_ars5.setVisibility(View.VISIBLE);
							b_ars5_del.setVisibility(View.VISIBLE);
						}			
					}
				}			
			}
		}
	}
	
	public void b_ars1_del_click(View v) {
	   // Only acts on a visible slot, so a repeated click on a hidden delete button changes
	   // nothing. The same holds for slots 2 to 5.
	   if (b_ars1.getVisibility()==View.VISIBLE){	
		if (my_lang==0){
			// Restoring the comma-free placeholder makes later clicks send this slot as an empty
			// address.
			b_ars1.setText("Куда (адрес)");
		}
		if (my_lang==1){
			b_ars1.setText("Куди (адреса)");
		}
		if (my_lang==2){
			b_ars1.setText("Destination address");
		}
		b_ars1.setVisibility(View.GONE);
		b_ars1_del.setVisibility(View.GONE);
		
    	// Called after the slot is hidden, so get_new_money runs with the stop already removed.
    	get_new_money();

	   }
	}
	/**
	 * Same steps as b_ars1_del_click, for stop 2.
	 */
	public void b_ars2_del_click(View v) {
		   if (b_ars2.getVisibility()==View.VISIBLE){	
			if (my_lang==0){
				b_ars2.setText("Куда (адрес)");
			}
			if (my_lang==1){
				b_ars2.setText("Куди (адреса)");
			}
			if (my_lang==2){
				b_ars2.setText("Destination address");
			}
			b_ars2.setVisibility(View.GONE);
			b_ars2_del.setVisibility(View.GONE);
			
	    	get_new_money();

		   }
		}	
	public void b_ars3_del_click(View v) {
		   if (b_ars3.getVisibility()==View.VISIBLE){	
			if (my_lang==0){
				b_ars3.setText("Куда (адрес)");
			}
			if (my_lang==1){
				b_ars3.setText("Куди (адреса)");
			}
			if (my_lang==2){
				b_ars3.setText("Destination address");
			}
			b_ars3.setVisibility(View.GONE);
			b_ars3_del.setVisibility(View.GONE);
			
	    	get_new_money();

		   }
		}		
	public void b_ars4_del_click(View v) {
		   if (b_ars4.getVisibility()==View.VISIBLE){	
			if (my_lang==0){
				b_ars4.setText("Куда (адрес)");
			}
			if (my_lang==1){
				b_ars4.setText("Куди (адреса)");
			}
			if (my_lang==2){
				b_ars4.setText("Destination address");
			}
			b_ars4.setVisibility(View.GONE);
			b_ars4_del.setVisibility(View.GONE);
			
	    	get_new_money();

		   }
		}		
	public void b_ars5_del_click(View v) {
		   if (b_ars5.getVisibility()==View.VISIBLE){	
			if (my_lang==0){
				b_ars5.setText("Куда (адрес)");
			}
			if (my_lang==1){
				b_ars5.setText("Куди (адреса)");
			}
			if (my_lang==2){
				b_ars5.setText("Destination address");
			}
			b_ars5.setVisibility(View.GONE);
			b_ars5_del.setVisibility(View.GONE);
			
	    	get_new_money();

		   }
		}
	
	public void b_ars1_click(View v) {		
		// Mode 3 marks an extra-stop pick. It is set even when no city is chosen and no screen
		// opens.
		address_active = 3;
        
    	if (zakaz_city.length()==0){
	        if (my_lang==0){
	        	show_message("Выберите город");
	        }
	        if (my_lang==1){
	        	show_message("Виберіть місто");
	        }
	        if (my_lang==2){
	        	show_message("Select a city");
	        }    		
    	} else {

        		Intent intent = new Intent(MainActivity.this, AddressTo.class);
        		// p_active tells AddressTo which stop slot (1 to 5) is being edited. Here it is
        		// always 1.
        		intent.putExtra("p_active", 1);
        		intent.putExtra("p_city", p_city_list);
        		if (b_ars1.getText().toString().indexOf(",")!=-1){
        			intent.putExtra("p_address", b_ars1.getText().toString());
        		} else {
        			intent.putExtra("p_address", "");
        		}
        		
        		startActivity(intent);		
    	}
	}
    
	
	// ---------------- обработчик------------
	
	
	
    public void b_ars2_click(View view) {
    	// address_active is set before the city check, so it changes even when no screen opens;
    	// for b_ars2..b_ars5 it runs two above p_active (4..7 against 2..5).
    	address_active=4;
    	if(zakaz_city.length()==0)
        {
            if(my_lang==0)  {show_message("Выберите город"); }
            if(my_lang==1)  {show_message("Виберіть місто"); }
            if(my_lang==2)  {show_message("Select a city"); }
        }else{
    	// Extra stops open AddressTo, the same screen the destination uses.
    	Intent question_activity = new Intent(this, AddressTo.class);
    	question_activity.putExtra("p_active",2);
    	question_activity.putExtra("p_city", p_city_list);
    	// An address counts as filled only if its text contains a comma; otherwise the next screen
    	// starts empty.
    	if(b_ars2.getText().toString().indexOf(",")!=-1)
    	{
    		question_activity.putExtra("p_address", b_ars2.getText().toString());
    	}else{
    		question_activity.putExtra("p_address", "");
    	}
    	startActivity(question_activity);
        }
    }
    public void b_ars3_click(View view) {
    	address_active=5;
    	if(zakaz_city.length()==0)
        {
            if(my_lang==0)  {show_message("Выберите город"); }
            if(my_lang==1)  {show_message("Виберіть місто"); }
            if(my_lang==2)  {show_message("Select a city"); }
        }else{
	    	Intent question_activity = new Intent(this, AddressTo.class);
	    	question_activity.putExtra("p_active",3);
	    	question_activity.putExtra("p_city", p_city_list);
	    	if(b_ars3.getText().toString().indexOf(",")!=-1)
	    	{
	    		question_activity.putExtra("p_address", b_ars3.getText().toString());
	    	}else{
	    		question_activity.putExtra("p_address", "");
	    	}
	    	startActivity(question_activity);
        }
    }
    public void b_ars4_click(View view) {
    	address_active=6;
    	if(zakaz_city.length()==0)
        {
            if(my_lang==0)  {show_message("Выберите город"); }
            if(my_lang==1)  {show_message("Виберіть місто"); }
            if(my_lang==2)  {show_message("Select a city"); }
        }else{
	    	Intent question_activity = new Intent(this, AddressTo.class);
	    	question_activity.putExtra("p_active",4);
	    	question_activity.putExtra("p_city", p_city_list);
	    	if(b_ars4.getText().toString().indexOf(",")!=-1)
	    	{
	    		question_activity.putExtra("p_address", b_ars4.getText().toString());
	    	}else{
	    		question_activity.putExtra("p_address", "");
	    	}
	    	startActivity(question_activity);
        }
    }
    public void b_ars5_click(View view) {
    	address_active=7;
    	if(zakaz_city.length()==0)
        {
            if(my_lang==0)  {show_message("Выберите город"); }
            if(my_lang==1)  {show_message("Виберіть місто"); }
            if(my_lang==2)  {show_message("Select a city"); }
        }else{
	    	Intent question_activity = new Intent(this, AddressTo.class);
	    	question_activity.putExtra("p_active",5);
	    	question_activity.putExtra("p_city", p_city_list);
	    	if(b_ars5.getText().toString().indexOf(",")!=-1)
	    	{
	    		question_activity.putExtra("p_address", b_ars5.getText().toString());
	    	}else{
	    		question_activity.putExtra("p_address", "");
	    	}
	    	startActivity(question_activity);
        }
    }
    
    // -----------обработчики---------------------
    
    public void query_program_exit()
    {
    	// Asks before closing. The menu's Exit item calls this after save_param when no order is
    	// active.
    	String my_text="";
    	String b_ok="";
    	String b_cancel="";
    	
    	if(my_lang==0)
    	{
    		my_text="<font color='#A32222'>Закрыть приложение?</font>";
    		b_ok="Да";
    		b_cancel="Нет";
    	}
    	if(my_lang==1)
    	{
    		my_text="<font color='#A32222'>Закрити додаток?</font>";
    		b_ok="Так";
    		b_cancel="Ні";
    	}
    	if(my_lang==2)
    	{
    		my_text="<font color='#A32222'>To close the application?</font>";
    		b_ok="Yes";
    		b_cancel="No";
    	}
    	 // final lets the button listeners capture the dialog.
    	 final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
         try{alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);}catch(Exception E){}
         alertDialog.setMessage(Html.fromHtml("<br>"+my_text+"<br>"));
         // setButton2 fills the negative slot, so "Yes" sits in BUTTON_NEGATIVE and "No" in
         // BUTTON_POSITIVE; the font sizing below resizes both, so either slot is covered.
         alertDialog.setButton2(Html.fromHtml(b_ok), new DialogInterface.OnClickListener(){  
 			public void onClick(DialogInterface dialog, int which) {
 				
 				
 				 // остановка службы
                 stopService(new Intent(getApplicationContext(), MyService.class));
             	 // закрыть приложение
                 moveTaskToBack(true);
             	 // Once System.exit runs the process ends, so nothing after it in this handler
             	 // takes effect.
             	 finish();
                 System.runFinalizersOnExit(true);
                 System.exit(0);
 				
 				dialog.cancel();
 			}}); 
         
         alertDialog.setButton(Html.fromHtml(b_cancel), new DialogInterface.OnClickListener(){  
  			public void onClick(DialogInterface dialog, int which) {
  				dialog.cancel();
  			}}); 
         alertDialog.show();  
         // Tapping outside must not dismiss the dialog; the user has to answer.
         alertDialog.setCanceledOnTouchOutside(false);
         // The message view and buttons exist only after show(), so sizing has to follow it; any
         // lookup failure just keeps default sizes.
         try
         {
         	// font size
     		TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
     		messageText.setGravity(Gravity.CENTER);
     		messageText.setTextSize(alert_size);
     		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(alert_size);
     		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(alert_size);
         	
         }catch(Exception E){}
    	
    }
    public void query_zakaz_cancel()
    {
    	// The question prompt plays only if play_main is on, and it clears play_list first.
    	if(play_main){try{play_zakaz_otkaz_query();}catch(Exception E){}}
    	String my_text="";
    	String b_ok="";
    	String b_cancel="";
    	
    	if(my_lang==0)
    	{
    		my_text="<font color='#A32222'>Вы желаете отказаться от заказа?</font>";
    		b_ok="Да";
    		b_cancel="Нет";
    	}
    	if(my_lang==1)
    	{
    		my_text="<font color='#A32222'>Ви хочите відмовитися від замовлення?</font>";
    		b_ok="Так";
    		b_cancel="Ні";
    	}
    	if(my_lang==2)
    	{
    		my_text="<font color='#A32222'>You want to cancel an order?</font>";
    		b_ok="Yes";
    		b_cancel="No";
    	}
    	 final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
         try{alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);}catch(Exception E){}
         alertDialog.setMessage(Html.fromHtml("<br>"+my_text+"<br>"));
         // Here the labels are plain strings, not passed through Html.fromHtml.
         alertDialog.setButton2(b_ok, new DialogInterface.OnClickListener(){  
 			public void onClick(DialogInterface dialog, int which) {
 				
 				
 				// The id follows the bar directly, without id tags, unlike the other client
 				// commands.
 				send_cmd("zakaz_android_otkaz|"+my_id);
				
				// The label goes back to the ordering text, and zakaz_cancel is set to 0 just
				// after.
				if(my_lang==0) {b_zakaz.setText("Вызвать такси" );}
				if(my_lang==1) {b_zakaz.setText("Замовити таксі");}
				if(my_lang==2) {b_zakaz.setText("Order a taxi"  );}
				
				// Order state is reset before the timer stops and the label returns to "order".
				zakaz_cancel=0;
				
				// A cancelled java.util.Timer cannot schedule again, so a later order needs a new
				// Timer.
				myTimer.cancel();
				
				info.setText("");
				
				set_zakaz_res_yes();
				if(play_main){try{play_zakaz_cancel();}catch(Exception E){}}
 				
 				dialog.cancel();
 			}}); 
         
         alertDialog.setButton(b_cancel, new DialogInterface.OnClickListener(){  
  			public void onClick(DialogInterface dialog, int which) {
  				dialog.cancel();
  			}}); 
         alertDialog.show();  
         alertDialog.setCanceledOnTouchOutside(false);
         try
         {
         	// font size
     		TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
     		messageText.setGravity(Gravity.CENTER);
     		messageText.setTextSize(alert_size);
     		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(alert_size);
     		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(alert_size);
         	
         }catch(Exception E){}
    	
    }
    
    public void b_zakaz_click(View view) {
    	 	
    	
    	
    	// The button's own text decides what a click does. The going-out labels report the client
    	// coming out, the cancel labels start cancelling, and anything else places an order.
    	// Labels in all three languages are checked.
    	if(b_zakaz.getText().toString().indexOf("Выхожу")==-1 && b_zakaz.getText().toString().indexOf("Виходжу")==-1 && b_zakaz.getText().toString().indexOf("I go out")==-1)
    	{
	    	// Ordering path. The button is recoloured with the yes colours before any field is
	    	// checked.
	    	if(b_zakaz.getText().toString().indexOf("Отказаться от заказа")==-1 && b_zakaz.getText().toString().indexOf("Відмовитися від замовлення")==-1 && b_zakaz.getText().toString().indexOf("Cancel order")==-1)
	    	{
	    		
	    	  //------- Оформляем заказ ---//
	    	  set_zakaz_res_yes();
	    	
	          // check
	          if(b_city_list.getText().toString().length()==0)
	          {
	              // Each failed check shows one message and stops; nothing is built or sent.
	              if(my_lang==0)  {show_message("Выберите город");}
	              if(my_lang==1)  {show_message("Виберіть місто");}
	              if(my_lang==2)  {show_message("Select a city");}
	          }else{
		          // "Filled" again means the text holds a comma; the from address is required, the
		          // rest are optional.
		          if(b_address_from.getText().toString().indexOf(",")==-1)
		          {
		              if(my_lang==0)  {show_message("Введите Откуда (адрес)");}
		              if(my_lang==1)  {show_message("Введіть Звідки (адреса)");}
		              if(my_lang==2)  {show_message("Enter the location (address)");}
		          }else{
		        	  // The phone must be exactly 10 characters; content is not checked.
		        	  if(mobil.getText().length()!=10)
		        	  {
		        		  if(my_lang==0)  {show_message("Введите корректный номер телефона пассажира.");}
		        		  if(my_lang==1)  {show_message("Введіть коректний номер телефону пасажира.");}
		        		  if(my_lang==2)  {show_message("Enter the correct phone number passenger.");}
		        		  // Focus moves to the phone field so the user can correct it.
		        		  mobil.requestFocus();
		        	  }else{
				              // zakaz_ars accumulates, so it and the counter must be reset before
				              // each build.
				              address_count=0;
				              zakaz_ars="";   
				              
				              // address from
				              if(b_address_from.getText().toString().indexOf(",")!=-1)
				              {
				                  address_count++;
				                  zakaz_ars=zakaz_ars+"<address1>"+b_address_from.getText().toString()+"</address1>";
				              }
				              // address to
				              if(b_address_to.getText().toString().indexOf(",")!=-1)
				              {
				                  address_count++;
				                  zakaz_ars=zakaz_ars+"<address2>"+b_address_to.getText().toString()+"</address2>";
				              }
				              // intermediate addresses
				              if(b_ars1.getText().toString().indexOf(",")!=-1)
				              {
				                  address_count++;
				                  // Stops are numbered by the running count, so with no
				                  // destination the first stop becomes address2.
				                  zakaz_ars=zakaz_ars+"<address"+Integer.toString(address_count)+">"+b_ars1.getText().toString()+"</address"+Integer.toString(address_count)+">";
				              }
				              if(b_ars2.getText().toString().indexOf(",")!=-1)
				              {
				                  address_count++;
				                  zakaz_ars=zakaz_ars+"<address"+Integer.toString(address_count)+">"+b_ars2.getText().toString()+"</address"+Integer.toString(address_count)+">";
				              }
				              if(b_ars3.getText().toString().indexOf(",")!=-1)
				              {
				                  address_count++;
				                  zakaz_ars=zakaz_ars+"<address"+Integer.toString(address_count)+">"+b_ars3.getText().toString()+"</address"+Integer.toString(address_count)+">";
				              }
				              if(b_ars4.getText().toString().indexOf(",")!=-1)
				              {
				                  address_count++;
				                  zakaz_ars=zakaz_ars+"<address"+Integer.toString(address_count)+">"+b_ars4.getText().toString()+"</address"+Integer.toString(address_count)+">";
				              }
				              if(b_ars5.getText().toString().indexOf(",")!=-1)
				              {
				                  address_count++;
				                  zakaz_ars=zakaz_ars+"<address"+Integer.toString(address_count)+">"+b_ars5.getText().toString()+"</address"+Integer.toString(address_count)+">";
				              }
				              
				              
				              // Without a connection nothing is sent and no message is shown.
				              if(connected)
				              {
				                  // The order goes out only after this confirmation; No sends
				                  // nothing.
				                  String my_text="";
				                  String b_ok="";
				                  String b_cancel="";
				                  
				                  if(my_lang==0)
				                  {
				                      my_text="<font color='#157C09'>Вы подтверждаете свой заказ?</font>";
				                      b_ok="Да"; b_cancel="Нет";
				                  }
				                  if(my_lang==1)
				                  {
				                      my_text="<font color='#157C09'>Ви підтверджуєте своє замовлення?</font>";
					                  b_ok="Так"; b_cancel="Ні";
				                  }
				                  if(my_lang==2)
				                  {
				                      my_text="<font color='#157C09'>You confirm order?</font>";
					                  b_ok="Yes"; b_cancel="No";
				                  }
				                  // confirmation
				                  final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				                  try{alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);}catch(Exception E){}
				                  alertDialog.setMessage(Html.fromHtml("<br>"+my_text+"<br>"));
				                  // Yes sits in the negative slot, and only it sends the order.
				                  alertDialog.setButton2(Html.fromHtml(b_ok), new DialogInterface.OnClickListener(){  
				          			public void onClick(DialogInterface dialog, int which) {
				          				dialog.cancel();
				          				// new zakaz
				          				send_cmd("new_android_zakaz|<city_name>"+b_city_list.getText().toString()+"</city_name><address_count>"+Integer.toString(address_count)+"</address_count>"+zakaz_ars+zakaz_class+zakaz_beznal+zakaz_param+"<remark>"+zakaz_remark+"</remark><podezd>"+zakaz_podezd+"</podezd>"+zakaz_prostoy+zakaz_add_summa+zakaz_time+"<mobil>"+mobil.getText().toString()+"</mobil><id>"+my_id+"</id>");
				          				// The info text says the order is being processed until
				          				// the status reply replaces it.
				          				if(my_lang==0) {info.setText("Идет оформление заказа...");}
				          				if(my_lang==1) {info.setText("Триває оформлення замовлення...");}
				          				if(my_lang==2) {info.setText("Order's processing...");}
				          				
				          				// Car counters restart for the new order before the
				          				// parameters are saved.
				          				z_car_wait=0;
				          				z_car_find=0;
				          				
				          				// Saving after sending keeps this order's addresses for
				          				// the next launch.
				          				save_param();
				          			}}); 
				                  
				                  alertDialog.setButton(Html.fromHtml(b_cancel), new DialogInterface.OnClickListener(){  
				           			public void onClick(DialogInterface dialog, int which) {
				           				dialog.cancel();
				           			}}); 
				                  alertDialog.show();  
				                  alertDialog.setCanceledOnTouchOutside(false);
				                  try
				                  {
				                  	// font size
				              		TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
				              		messageText.setGravity(Gravity.CENTER);
				              		messageText.setTextSize(alert_size);
				              		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(alert_size);
				              		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(alert_size);
				                  	
				                  }catch(Exception E){}
				            
				              }else{
				                  if(my_lang==0){};
				                  if(my_lang==1){};
				                  if(my_lang==2){};
				              }
		        	  }
		          }
	          }
	    	}else{
	    		
	    		// play_zakaz_otkaz_query also empties play_list before the cancel dialog opens.
	    		if(play_main){try{play_zakaz_otkaz_query();}catch(Exception E){}}
	    		// Cancelling is only confirmed through the dialog; nothing is sent until "Yes".
	    		query_zakaz_cancel();
		}}else
    	{
    		// The going-out label is replaced before the command is sent, so a second click starts
    		// a new order.
    		if(my_lang==0){b_zakaz.setText("Вызвать такси");}
			if(my_lang==1){b_zakaz.setText("Замовити таксі");}
			if(my_lang==2){b_zakaz.setText("Order a taxi");}
    		
    		set_zakaz_res_yes();
    		// Reports to the server that the client is coming out, then restores the order label.
    		send_cmd("zakaz_android_client_run|<id>"+my_id+"</id>");
    		if(play_main){try{play_zakaz_run();}catch(Exception E){}}
    		
    		
    		// Any failure here is ignored so the label reset and sent command stand.
    		try{query_program_bye();}catch(Exception E){}
    	}
    }
	/**
	 * Runnable for the socket thread. run loops get_data, and each received line is handed to
	 * myHandle for the UI thread.
	 */
	public class ClientThread implements Runnable 
	{
		/**
		 * Handler() binds to the looper of the thread that builds ClientThread. b_connect_click
		 * builds it on the UI thread, so handleMessage runs there and may touch the views.
		 */
		Handler myHandle = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message mes) 
			{
				// what 1 carries a server line and what 2 a toast text.
				switch(mes.what) 
				{
				case 1: {
					//Отображение сообщений от сервера
					String message=(String)mes.obj;
					// Each known answer goes to the method made for it; any other line is shown in
					// info.
					if(message.indexOf("system|")==0) {system_xml=message.substring(7); reload_city(); load_lang_menu(); break;}
					// The set_theme line is stored whole, applied to this screen, then forwarded
					// to every screen handler.
					if(message.indexOf("set_theme")==0)
					{
						// Theme fields are parsed before load_theme redraws this screen.
						theme_xml=message; save_theme(message); load_theme_xml(); load_theme();
						send_address_from("set_theme"); send_address_to("set_theme"); send_map("set_theme");
						send_zakaz_param("set_theme"); send_cmd_call("set_theme"); send_cmd_entry("set_theme");
						try{send_cmd_register("set_theme");}catch(Exception e){}
						break;
					}
					// set_update keeps its prefix; show_set_update reads the tags from the whole
					// line.
					if(message.indexOf("set_update|")==0) {show_set_update(message); break;}
					if(message.indexOf("address_from_list|")==0) {set_address_from_list(message); break;}
					if(message.indexOf("house_from_list|")==0) {set_house_from_list(message); break;}
					if(message.indexOf("address_ars_list|")==0) {set_address_ars_list(message); break;}
					if(message.indexOf("house_ars_list|")==0) {set_house_ars_list(message); break;}
					// zakaz_status keeps its prefix too; set_zakaz_status reads the status and
					// info tags.
					if(message.indexOf("zakaz_status|")==0) {set_zakaz_status(message); break;}
					// substring(7) drops "vopros|", which is 7 characters.
					if(message.indexOf("vopros|")==0) {user_query(message.substring(7)); break;}
					// substring(5) drops "call|".
					if(message.indexOf("call|")==0) {send_cmd_call(message.substring(5)); break;}
					if(message.indexOf("register|")==0) {send_cmd_register(message); break;}
					if(message.indexOf("entry|")==0)
					{
						// Only exactly "ok" in the status tag counts as success. The reply is
						// forwarded to EntrySMS either way.
						if(get_xml(message,"status").equals("ok"))
						{
							client_register=true; client_entry_sms=false; client_manual_autologin=false;
							// Login and password from the reply are saved with save_param, then
							// the menu is rebuilt with the registered entries.
							my_login=get_xml(message,"login"); my_pass=get_xml(message,"pass");
							save_param(); load_lang_menu();
						}
						send_cmd_entry(message);
						break;
					}
					if(message.indexOf("balance|")==0)
					{
						// substring(8) drops "balance|", and the rest goes to Login.
						my_info=message.substring(8);
						try{login_message=Login.main_handler.obtainMessage(1, my_info); Login.main_handler.sendMessage(login_message);}catch(Exception e){}
						break;
					}
					if(message.indexOf("zakaz_list|")==0)
					{
						zakaz_count=get_xml(message,"count");
						// The vectors are emptied first, so they hold only the latest reply.
						zakaz_list_id.removeAllElements(); zakaz_list_info.removeAllElements();
						// count must be a number; an empty count makes Integer.valueOf throw.
						// Example: count 2 reads zakaz1 and zakaz2, each with id and info.
						for(int i=1;i<=Integer.valueOf(zakaz_count);i++)
						{
							String zakaz=get_xml(message,"zakaz"+Integer.toString(i));
							zakaz_list_id.add(get_xml(zakaz,"id")); zakaz_list_info.add(get_xml(zakaz,"info"));
						}
						start_zakaz();
						break;
					}
					if(message.indexOf("bonus_list|")==0)
					{
						bonus_count=get_xml(message,"count");
						bonus_list_info.removeAllElements();
						// Each bonusN tag's text is kept whole.
						for(int i=1;i<=Integer.valueOf(bonus_count);i++) bonus_list_info.add(get_xml(message,"bonus"+Integer.toString(i)));
						start_bonus();
						break;
					}
					if(message.indexOf("help|")==0) {start_help(message.substring(5)); break;}
					// A blank or whitespace-only server line is shown as a single space instead of
					// an empty text.
					if(message.trim().length()==0) message=" ";
					// Any unmatched line replaces the info text.
					info.setText(message);
					break;
							}
				case 2:{
					//Сообщение в тоаст window
					CharSequence message=(CharSequence)mes.obj;
					// Toast texts of five characters or fewer are dropped without being shown.
					if(message.length()>5)
					{
					// Built with the application context, shown centred for the long duration.
					Toast to = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					}
					break;
				}
				}
			}
		};

		@SuppressLint("ShowToast")
		public  void get_data() 
		{
			// Connects, reads lines until the stream ends, then cleans up, waits about 3 s and
			// returns so run can try again. If recovery_cancel is set, it ends the process
			// instead.
			Charset win_cp;
			try
			{
				// The endpoint is re-read on every attempt, so a changed preference takes effect
				// on the next reconnect.
				server_ip=settings.getString("server_ip", server_ip1);
				server_port=settings.getInt("server_port", 1313);
				if(my_lang==0 && my_control==true) send_cmd_progress("Подключение к серверу...");
				if(my_lang==1 && my_control==true) send_cmd_progress("Підключення до сервера...");
				if(my_lang==2 && my_control==true) send_cmd_progress("Connect to server...");
				// A fresh socket is made on each attempt, because a closed socket cannot be
				// reconnected.
				socket=new Socket();
				// Waits up to 7000 ms for the connection. A timeout or refusal throws and ends in
				// the Exception branch, which retries.
				socket.connect(new InetSocketAddress(server_ip, server_port), 7000);
				// connected becomes true once connect returns.
				connected=true;
				// Both directions use Cp1251, so the server must read and write lines in that
				// encoding.
				win_cp=Charset.forName("Cp1251");
				buf_out=new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), win_cp));
				buf_in=new BufferedReader(new InputStreamReader(socket.getInputStream(), win_cp));
				if(my_lang==0 && my_control==true) send_cmd_progress("Подключение к серверу установлено.");
				if(my_lang==1 && my_control==true) send_cmd_progress("Підключення до сервера встановлено.");
				if(my_lang==2 && my_control==true) send_cmd_progress("Connection to the server is established.");
				String msg;
				// Each received line is posted as message 1 and shown in info.
				while(connected)
				{
					// readLine blocks this thread until a full line arrives or the stream ends.
					msg=buf_in.readLine();
					// A null line means the server closed the stream. This leaves the loop and
					// goes on to reconnect.
					if(msg==null) break;
					// Each line goes to myHandle as its own message, to be handled on the UI
					// thread.
					Message message=myHandle.obtainMessage(1, msg);
					myHandle.sendMessage(message);
				}
				connected=false;
				// The count goes up on every drop and is shown in the "Restoring communication"
				// text, e.g. "... 3" on the third attempt.
				recovery_count++;
				try
				{
					// Closing the socket also ends its streams, and the fields are cleared for the
					// next attempt.
					if(socket!=null) {try{socket.close();socket=null;} catch(Exception rrr){}}
					if(buf_out!=null) {buf_out=null;}
					if(buf_in!=null) {buf_in=null;}
				}
				finally
				{
					if(my_lang==0 && my_control==true) send_cmd_progress("Сервер недоступен...");
					if(my_lang==1 && my_control==true) send_cmd_progress("Сервер не доступний...");
					if(my_lang==2 && my_control==true) send_cmd_progress("Server is not available...");
					// Together with the two later sleeps, there are about 3 seconds between a drop
					// and the next connect attempt.
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
				}
				if(recovery_cancel==false)
				{
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					if(my_lang==0 && my_control==true) send_cmd_progress("Восстановление связи... " +Integer.toString(recovery_count));
					if(my_lang==1 && my_control==true) send_cmd_progress("Відновлення зв'язку... " +Integer.toString(recovery_count));
					if(my_lang==2 && my_control==true) send_cmd_progress("Restoring communication... " +Integer.toString(recovery_count));
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					// Returns to run(), which calls get_data again on the same thread, so the
					// retries don't pile up on the stack.
					return;
				}else
				{
					// When recovery is cancelled, the whole process is ended instead of retrying.
					if(recovery_cancel) 
					{
						moveTaskToBack(true);
						finish();
						System.runFinalizersOnExit(true);
						System.exit(0);
					}
				}
			}catch (UnknownHostException e1) 
			{
				// Same cleanup and retry path as above, for a host name that cannot be resolved.
				connected=false;
				recovery_count++;
				try
				{
					if(socket!=null) {try{socket.close();socket=null;} catch(Exception rrr){}}
					if(buf_out!=null) {buf_out=null;}
					if(buf_in!=null) {buf_in=null;}
				}
				finally
				{
					if(my_lang==0 && my_control==true) send_cmd_progress("Сервер недоступен...");
					if(my_lang==1 && my_control==true) send_cmd_progress("Сервер не доступний...");
					if(my_lang==2 && my_control==true) send_cmd_progress("Server is not available...");
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
				}
				if(recovery_cancel==false)
				{
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					if(my_lang==0 && my_control==true) send_cmd_progress("Восстановление связи... " +Integer.toString(recovery_count));
					if(my_lang==1 && my_control==true) send_cmd_progress("Відновлення зв'язку... " +Integer.toString(recovery_count));
					if(my_lang==2 && my_control==true) send_cmd_progress("Restoring communication... " +Integer.toString(recovery_count));
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					return;
				}else
				{
					if(recovery_cancel) 
					{
						moveTaskToBack(true);
						finish();
						System.runFinalizersOnExit(true);
						System.exit(0);
					}
				}
			}catch (Exception e2)
			{
				// Any other failure, such as a timeout or a refused connection, takes the same
				// path.
				recovery_count++;
				connected=false;
				try
				{
					if(socket!=null) {try{socket.close();socket=null;} catch(Exception rrr){}}
					if(buf_out!=null) {buf_out=null;}
					if(buf_in!=null) {buf_in=null;}
				}
				finally
				{
					if(my_lang==0 && my_control==true) send_cmd_progress("Сервер недоступен...");
					if(my_lang==1 && my_control==true) send_cmd_progress("Сервер не доступний...");
					if(my_lang==2 && my_control==true) send_cmd_progress("Server is not available...");
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
				}
				if(recovery_cancel==false)
				{
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					if(my_lang==0 && my_control==true) send_cmd_progress("Восстановление связи... " +Integer.toString(recovery_count));
					if(my_lang==1 && my_control==true) send_cmd_progress("Відновлення зв'язку... " +Integer.toString(recovery_count));
					if(my_lang==2 && my_control==true) send_cmd_progress("Restoring communication... " +Integer.toString(recovery_count));
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					return;
				}else
				{
					if(recovery_cancel) 
					{
						moveTaskToBack(true);
						finish();
						System.runFinalizersOnExit(true);
						System.exit(0);
					}
				}
			}
		}

		//Входные функции потока клиента--------------------------------
		public void run() 
		{
			// get_data returns after each drop or failed connect; it runs again until recovery is
			// cancelled, which ends the process instead.
			do {get_data();} while(recovery_cancel==false);
			// Reached only after the loop ends, that is once recovery_cancel is true.
			connected=false;
			if(recovery_cancel==false)
			{
			}
		}
	}
	/**
	 * Acts on the server's zakaz_status line: new starts the status polling, find/run/wait
	 * announce the car, done and cancel end the order.
	 */
	public void set_zakaz_status(String xml)
	{
		// status chooses the branch; the info tag replaces the info text on every call.
		String status=get_xml(xml,"status");
		info.setText(get_xml(xml,"info"));
		if(status.equals("new"))
		{
			// A new order switches the button to cancelling and recolours it, then starts polling.
			zakaz_cancel=1;
			load_lang();
			set_zakaz_res_no();
			z_car_find=0;
			z_car_wait=0;
			// Any previous polling timer is cancelled first, so two timers never poll at once.
			if(myTimer!=null) myTimer.cancel();
			myTimer=new Timer();
			// StatusTimerTask runs every 3 s, after an initial 3 s delay.
			myTimer.schedule(new StatusTimerTask(), 3000, 3000);
		}
		// find is announced once an order; run and wait each time they come
		boolean event=status.equals("run") || status.equals("wait") || (status.equals("find") && z_car_find==0);
		// z_car_find is set after the event check, so the first find plays and later ones do not.
		if(status.equals("find")) z_car_find=1;
		if(event)
		{
			// The key is built from the status: status run queues play_car_run.
			if(play_main) play_list_add("play_car_"+status);
			if(play_vibrate) {try{vibr.vibrate(500);}catch(Exception e){}}
		}
		if(status.equals("wait"))
		{
			z_car_wait=1;
			// The going-out label makes the next button click report the client coming out.
			if(my_lang==0) b_zakaz.setText("Выхожу");
			if(my_lang==1) b_zakaz.setText("Виходжу");
			if(my_lang==2) b_zakaz.setText("I go out");
			set_zakaz_res_yes();
		}
		if(status.equals("done") || status.equals("cancel"))
		{
			// done and cancel end the order: polling stops and the button returns to ordering.
			zakaz_cancel=0;
			if(myTimer!=null) myTimer.cancel();
			load_lang();
			set_zakaz_res_yes();
			// Only done opens the rating screen, and only while my_rating is on.
			if(status.equals("done") && my_rating) show_otzuv("");
			if(status.equals("cancel") && play_main){try{play_zakaz_cancel();}catch(Exception E){}}
		}
	}
	//--------------------------------------------------------------------------
	@SuppressLint("ShowToast")
	public void b_connect_click(View target) 
	{
		// The passenger number must be exactly 10 characters before a connection is tried.
		if(mobil.getText().length()!=10)
		{
			if(my_lang==0) show_message("Введите корректный номер телефона пассажира.");
			if(my_lang==1) show_message("Введіть коректний номер телефону пасажира.");
			if(my_lang==2) show_message("Enter the correct phone number passenger.");
			return;
		}else
		{
			// No client thread is started while connected is true, nor while the last one is
			// still connecting or retrying. Otherwise the user is told the link already exists.
			if(connected==false)
			{
				// A thread that is still alive is already connecting or retrying, so only the text
				// changes.
				if(my_lang==0) info.setText("Идет подключение...");
				if(my_lang==1) info.setText("Триває підключення...");
				if(my_lang==2) info.setText("Connecting to server...");
				if(start_prog==null || !start_prog.isAlive())
				{
					start_prog=new Thread(new ClientThread());
					start_prog.start();
				}
			}else
			{
				if(my_lang==0)info.setText("Подключение к серверу установлено.");
				if(my_lang==1)info.setText("Підключення до сервера встановлено.");
				if(my_lang==2)info.setText("Connection to the server is established.");
			}
		}
	}
	public void b_clear_click(View target) 
	{
		info.setText("");
	}
	public void b_show_click(View target) 
	{
		// Parameters are saved before the second screen opens.
		save_param();
		// Opens Map directly, without the Play Services and GPS checks of b_map_click.
		Intent go = new Intent(this, Map.class);
		startActivity(go);
	}
	//Справка
	public void b_help_click(View v) 
	{
		save_param();
		AlertDialog.Builder alert;
		alert = new AlertDialog.Builder(this);
		// The title, sections and buttons of this dialog are in Russian only.
		alert.setTitle("Выберите раздел справки");
		CharSequence[] items = {"Новый маршрут поездки",
				"Постоянные маршруты",
				"Номер телефона пассажира",
				"Стоимость поездки Добавка к тарифу",
				"Предварительный заказ Доп. требования к авто",
				"Звонок дежурному оператору"
		};
		// Stores the zero-based index of the chosen help section.
		alert.setSingleChoiceItems(items,-1, new AlertDialog.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				// Choosing a section only stores its index; the Да button sends it.
				pos_item=item;
			}
		});
		// The negative-slot button, labelled "Да", sends the request. The positive-slot button,
		// labelled "Нет", only closes the dialog.
		alert.setNegativeButton("Да", new AlertDialog.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// -13 means no section was picked.
				if(pos_item!=-13)
				{
					if(connected)
					{
						// The title shows a loading text until the help reply arrives.
						setTitle("Идет загрузка...");
						// The server gets a one-based section number, e.g. the third item (index
						// 2) sends "get_my_help|3". Nothing is sent while disconnected.
						send_cmd("get_my_help|"+Integer.toString(pos_item+1));
						dialog.cancel();
					}
				}else
				{
					dialog.cancel();
					show_message("Вы не выбрали раздел справки.");
				}
			}
		});
		alert.setPositiveButton("Нет", new AlertDialog.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.cancel();
			}
		});
		// Resets the selection before each showing, so pos_item is never null inside the
		// listeners.
		pos_item=-13;
		AlertDialog ad = alert.create();
		ad.show();
	}

	/**
	 * Click handler for info; it does nothing.
	 */
	public void info_click(View v)
	{
	}
}
