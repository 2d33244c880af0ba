package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.Socket;
import java.util.Timer;
import java.util.Vector;

@SuppressLint("NewApi")
public class MainActivity extends Activity
{
	
	//------------------------------------------------------------------------------
	//-----------------------------------Основной класс-----------------------------
	//------------------------------------------------------------------------------
	
	public ActivityManager task;
	
	//---переменные-----------------------------------------------------------------------------------
	
	public static LocationManager LM;
	public static final String SETTING_NAME = "My_Setting_File";
	public static ArrayAdapter<String> adapter_menu;
	public static String address_from_list;
	public static Message address_from_message;
	public static String[] address_list;
	public static String address_to_list;
	public static Message address_to_message;
	public static AudioManager audioManager;
	public static Button b_address_from;
	public static Button b_address_to;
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
	public static AutoCompleteTextView b_city_list;
	public static Button b_map;
	public static AutoCompleteTextView b_menu;
	public static Button b_param;
	public static Button b_show;
	public static Button b_zakaz;
	public static Vector bonus_list_info;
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
	public static MediaPlayer main_player;
	public static Message map_message;
	public static EditText mobil;
	public static Handler msg_handler;
	public static Message msg_message;
	public static Timer myTimer;
	public static Context my_context;
	public static int old_style_address;
	public static int old_style_house;
	public static String[] p_city_list;
	public static String[] p_class_list;
	public static String[] p_class_list_en;
	public static String[] p_class_list_ru;
	public static String[] p_class_list_ua;
	public static String[] p_favorites_list;
	public static boolean[] p_param_check_list;
	public static String[] p_param_list;
	public static String[] p_param_list_en;
	public static String[] p_param_list_ru;
	public static String[] p_param_list_ua;
	public static String[] p_time_list;
	public static Message param_message;
	public static Vector play_list;
	public static Timer play_timer;
	public static MediaPlayer player;
	public static Message register_message;
	public static ScrollView scroll_view;
	public static SharedPreferences settings;
	public static String spytnik;
	public static Thread start_prog;
	public static TextView text_help;
	public static Vibrator vibr;
	public static Vector zakaz_list_id;
	public static Vector zakaz_list_info;
	
	public static RelativeLayout main_background;
	public static String theme_xml = "";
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
	public static int theme_radius = 0;
	
	public static boolean active=false;
	public static int my_result=-1;
	public static boolean popup_active=false;
	public static boolean zakaz_repeat=false;
	public static int page_from=0;
	public static String update_xml="";
	public static String my_login="";
	public static String my_pass="";
	public static String my_balans="";
	public static String my_info="";
	public static String my_summa="";
	public static int my_autologin=0;
	public static String my_autologin_text="";
	
	
	public static int my_oplata=0; 
	public static boolean client_manual_autologin=false;
	public static boolean client_register=false;
	public static boolean client_entry_sms=false;
	public static String client_balance="";
	public static String client_zakaz_info="";
	public static int client_lang=0;
	public static boolean client_keyboard=false;
	public static boolean client_autologin=false;
	public static boolean callback_lock=false;
	
	
	public static boolean address_from_manual=false;
	
	public static boolean play_main=false;
	public static boolean play_summa=false;
	public static boolean play_vibrate=false;
	public static String zakaz_count="";
	public static String bonus_count="";
	public static String system_xml="";
	public static String favorites_xml="";

	public static int alert_size=24;
	 
	
	public static int my_lang=0;
	public static boolean my_control=false;
	public static boolean my_portrait=true;
	public static boolean my_rating=true;
	public static String my_version="1.13";
	public static String my_firma="My Taxi";
	public static String my_device="android";
	public static String my_http="";
	public static boolean lock_oplata=false;
	public static boolean lock_doplata=false;
	public static boolean lock_bonus=false;
	public static boolean lock_pred_zakaz=false;
	
	public static int recovery_count=0;
	public static boolean recovery_cancel=false;
	public static int socket_timeout=20000;
	public static String my_number="";
	public static String my_mobil="";
	public static String probki_info="";
	
	public static String firma_name=" Такси";

	
	public static int address_count=0;
	public static boolean address_map_active=false;
	public static int address_active=0;
	
	public static String zakaz_city="";
	public static String zakaz_ars="";
	public static String zakaz_podezd="";
	public static String zakaz_remark="";
	public static String zakaz_param="";
	public static String zakaz_class="";
	public static String zakaz_beznal="<beznal></beznal>";
	public static String zakaz_time="<time></time>";
	
	
	public static String zakaz_class_active="";
	public static String zakaz_prostoy="<prostoy>0</prostoy>";
	public static String zakaz_add_summa="<add_summa></add_summa>";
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
	
	public static String my_server="";
	public static String server_ip;
	public static String server_ip1="203.0.113.10";
	public static String server_ip2="203.0.113.10";
	public static int server_port;
	public static int zakaz_cancel=0;
	public static int zakaz_exit=0;
	public static String my_id="";
	public static boolean map_active=false;
	public static boolean gps_setting_open=false;
	public static boolean connected=false;
	public static int z_car_find=0;
	public static int z_car_wait=0;
	public static Socket socket=null;
	
	//GPS
	
	public static double gps_dist=0;
	public static double gps_speed=0;
	public static int gps_direction=0;
	public static double lat_pos=0;
	public static double lon_pos=0;
	public static double lat1=0;
	public static double lon1=0;
	public static double lat2=0;
	public static double lon2=0;
	public static double dist_all=0;
	public static double gps_km=0;
	public static double gps_km_dal=0;
	public static double gps_km_temp=0;
	public static double gps_summa=0;
	public static int gps_prostoy=0;
	public static String gps_road="нормальная";
	public static double gps_posadka=0;
	public static double gps_podacha=0;
	public static Boolean gps_manual=true;
	public static Boolean gps_work=false;
	public static Boolean gps_city=true;
	public static String gps_info="";
	public static double gps_coef=1;
	public static double gps_km_min=0;
	public static double gps_summa_min=0;
	
	public static double gps_prostoy_min=0;
	public static double gps_km_one_summa=0;
	public static double gps_km_dal_one_summa=0;
	public static double gps_prostoy_one_summa=0;
	public static boolean my_gps_position=false;
	public static boolean my_gps_address=false;
	public static String gps_zakaz_status="";
	
	public static boolean address_from_lock=false;
	public static boolean address_to_lock=false;
	public static boolean address_ars_lock=false;
	public static boolean house_from_lock=false;
	public static boolean house_to_lock=false;
	public static boolean house_ars_lock=false;
	
	public static Integer pos_item;
	
	public static Integer satel=0;
	public static int exit_flag=0;
	
	public static String my_phone="0999999999";
	public static String my_number1="";
	public static String my_number2="";
	public static String my_number3="";
	public static int gps_x=0;
	public static int gps_y=0;
	public static Toast ast_msg=null;
	
    
    //запрос на закрытие приложения
    
	
	public void query_program_buy()
	{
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

		
		
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		
        try
		{
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
        catch(Exception e) {};
        
		alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));
		
        
		alertDialog.setButton2(Html.fromHtml(b_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				
		
				stopService(new Intent(getApplicationContext(), MyService.class));
				
				moveTaskToBack(true);
				finish();
				System.runFinalizersOnExit(true);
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
	 
		alertDialog.setCanceledOnTouchOutside(false);
		
		try
		{
		TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		messageText.setTextSize(alert_size);
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(alert_size);
		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(alert_size);
		}
		catch(Exception e) {}
			
		
		
	}
	

	public void user_query(String vopros) 
	{
		play_vopros();
		Intent intent = new Intent(this,activity_query.class);
		intent.putExtra("vopros",vopros);
		startActivity(intent);
	}
	public static void save_lang(int lang)
	{
	     // Get preferences
	     SharedPreferences.Editor ed = settings.edit();
	     ed.putInt("lang",lang);
	     ed.commit();
	 
	}

	public static int read_lang()
	{
	     // Read preferences
	     return settings.getInt("lang", 0);
	}
	
	
	public static void save_rating(int rating)
	{
	     // Get preferences
	     SharedPreferences.Editor ed = settings.edit();
	     ed.putInt("my_rating",rating);
	     ed.commit();
	 
	}
	

	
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
    	double lon=0;
    	double n=131072;
    	
    	double xTile_new = (x / 256.0) + 71679 + 1;
    	double yTile_new = (y / 256.0) + 40959 + 1;
    	
    	
    	lon = ((double)360) * ((double)xTile_new) / ((double)n) - ((double)180);                                                              	
    	
    	double ln1_n_new = ((double)2) * ((double)yTile_new) / ((double)n);
    	double ln1_new = ((double)(1 - ln1_n_new)) * Math.PI;
        
         
        try
    	{
	    	double t1_c1 = Math.exp(ln1_new);
	    	double t1_c2 = Math.atan(t1_c1);
	    	double t1_c3 = 0.785398163397448;
	    	double t1_c4 = (t1_c2 - t1_c3);
	    	double t1_c5 = 8.7266462e-07;
	    	double t1_c6 = (t1_c4/t1_c5);
	    	double t1_c7=t1_c6/10000;
	    
    	}
    	catch(Exception e)
    	{
    		
    	}
    
        return lon;
    	
    }
    
    
    public static double y_to_lat(double x, double y)
    {
    	double lat=0;
    	double n=131072;
    	
    	double xTile_new = (x / 256.0) + 71679 + 1;
    	double yTile_new = (y / 256.0) + 40959 + 1;
    	
    	
    	double lon = ((double)360) * ((double)xTile_new) / ((double)n) - ((double)180);                                                              	
    	
    	double ln1_n_new = ((double)2) * ((double)yTile_new) / ((double)n);
    	double ln1_new = ((double)(1 - ln1_n_new)) * Math.PI;
        
         
        try
    	{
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
 		update_xml=xml;
 		String info=get_xml(xml,"update");
 		get_xml(xml,"link");
 		String title="";
 		String msg="";
 		String b_yes="";
 		String b_no="";
 		
 		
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
 		
 		alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int which) {
 		
 				String link=get_xml(update_xml,"link");
 				
 				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
 				startActivity(browserIntent);
 				dialog.cancel();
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

 		TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
 		messageText.setGravity(Gravity.CENTER);
 		messageText.setTextSize(alert_size);
 		
 			}
 
    // Возвращает округленное значение
    public BigDecimal roundUp(double d, int decimalPlace)
    {
        BigDecimal bd = new BigDecimal(""+d+"");
        bd=bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd;
    };
    
    public static double Log2(double n)  
    {  
    return Math.log(n) / Math.log(2);  
    }  
  
   
  
    public static double get_dist(double lat_a, double lng_a, double lat_b, double lng_b) 
    {  
    double result=0;
    boolean lock=false;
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
    a = Math.acos(Math.sin(lat_f)*Math.sin(lat_t) +
    		Math.cos( lat_f)*Math.cos( lat_t) *
            Math.cos( lngDiff ));
    }
    catch (Throwable e) 
    {
    	if (Double.isNaN(result)) result=0;
    	return result;
    }
    
    
    double d=60*(a/(Math.PI/180)); //число миль
    
    double dd=1852*d/1000;  
    result=dd;
    if (Double.isNaN(result)) result=0;
    return result;
    
    }  
    

//----------------------------------------------------------------------------
	public static int get_new_money()
	{
		
		int result=0;
		int ars=0;
		zakaz_ars="";
		
		if (b_city_list.getText().toString().length()==0) return 0;
		if (b_address_from.getText().toString().indexOf(",")==-1)  return 0;
		
    	ars++;
    	zakaz_ars+="<address1>"+b_address_from.getText().toString()+"</address1>";
		if (b_address_to.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address2>"+b_address_to.getText().toString()+"</address2>";}
		if (b_ars1.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars1.getText().toString()+"</address"+Integer.toString(ars)+">";}
		if (b_ars2.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars2.getText().toString()+"</address"+Integer.toString(ars)+">";}
		if (b_ars3.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars3.getText().toString()+"</address"+Integer.toString(ars)+">";}
		if (b_ars4.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars4.getText().toString()+"</address"+Integer.toString(ars)+">";}
		if (b_ars5.getText().toString().indexOf(",")!=-1)  {ars++;zakaz_ars+="<address"+Integer.toString(ars)+">"+b_ars5.getText().toString()+"</address"+Integer.toString(ars)+">";}
		
		result=1;
		if (connected) send_cmd("new_android_money|<city_name>"+b_city_list.getText().toString()+"</city_name><address_count>"+Integer.toString(ars)+"</address_count>"+zakaz_ars+zakaz_class+zakaz_beznal+zakaz_param+zakaz_remark+zakaz_podezd+zakaz_prostoy+zakaz_add_summa+zakaz_time+"<mobil>"+mobil.getText().toString()+"</mobil><id>"+my_id+"</id>");
		return result;
		
	}
	
}
