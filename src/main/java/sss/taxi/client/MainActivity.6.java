package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
 
    public static Thread start_prog;

    public static Context my_context;
    
    public static Toast ast_msg=null;
    
    public static Handler msg_handler;
    
    public static Vibrator vibr;
    
    public static LocationManager LM;
    
    public static String theme_xml="";
    
    public static String theme_menu_background_color="#6B83A3";
    public static String theme_menu_font_color="#ffffff";
    public static String theme_main_background_color="#e2edf6";
    public static String theme_main_font_color="#5a6679";
    public static String theme_control_background_color="#6B83A3";
    public static String theme_control_font_color="#ffffff";
    public static String theme_button_back_background_color="#5C6C8C";
    public static String theme_button_back_font_color="#ffffff";
    public static String theme_button_ok_background_color  ="#4ca909";
    public static String theme_button_ok_font_color="#ffffff";
    public static String theme_button_zakaz_yes_background_color="#4CA909";
    public static String theme_button_zakaz_yes_font_color="#ffffff";
    public static String theme_button_zakaz_no_background_color="#DD3700";
    public static String theme_button_zakaz_no_font_color="#ffffff";
    public static String theme_icons_color="#ffffff";
    
    public static int theme_radius=0;
    public static MediaPlayer main_player;
    public static Timer play_timer;
    public static Vector play_list;
    
    public static Message login_message;
    
    public  ActivityManager task;
    public static RelativeLayout main_background;
 
    public static Button b_map;
    public static Button b_param;
    public static Button b_address_from;
    public static Button b_address_to;
    public static Button b_ars1;
    public static Button b_ars2;
    public static Button b_ars3;
    public static Button b_ars4;
    public static Button b_ars5;
    
    public static Button b_ars_add;
    public static Button b_ars1_del;
    public static Button b_ars2_del;
    public static Button b_ars3_del;
    public static Button b_ars4_del;
    public static Button b_ars5_del;
    
    public static ScrollView scroll_view;
    public static AutoCompleteTextView b_city_list;
    public static AutoCompleteTextView b_menu;
        
    public static Button b_zakaz;
    public static TextView info;
    public static TextView label38;
    public static EditText mobil;
    
    public static SharedPreferences settings;
    public static ArrayAdapter<String> adapter_menu;
    public static boolean popup_active=false;
    public static int page_from=0;
 
    public static String my_firma="My Taxi";
    public static String firma_name=" Такси";
    public static String cmd;
    public static String my_mobil="";
    public static String my_login="";
    public static String my_pass="";
    public static String my_id="";
    
    public static boolean client_manual_autologin=false; // запуск авторизации из меню
    public static boolean client_register=false; // признак зарегистрированного клиента
    
    public static boolean play_main=false;   // программа воспроизводит
    public static boolean play_summa=false;  // программа воспроизводит
    public static boolean play_vibrate=false;// программа воспроизводит
   
    public static int my_lang=0; 
    
    public static boolean my_control=false;
    public static boolean my_portrait=true;
    public static boolean my_rating=true;
    
    public static boolean connected=false;
    
  
    public static int gps_direction=0;
        
    public static double gps_dist=0;
    public static double gps_speed=0;
    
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
    public static double gps_posadka=0;
    public static double gps_podacha=0;
    public static Boolean gps_manual=true;
    public static Boolean gps_city=true;
    
    public static double gps_coef=1;
    public static double gps_km_min=0;
    public static double gps_summa_min=0;
    public static double gps_prostoy_min=0;
    
    public static double gps_km_one_summa=0;
    public static double gps_km_dal_one_summa=0;
    public static double gps_prostoy_one_summa=0;
    
    public static String gps_zakaz_status="";
    
    public static int gps_x=0;
    public static int gps_y=0;    
    
    public static boolean address_map_active=false;
    public static  String zakaz_city="";
    public static String zakaz_podezd="";
    public static String zakaz_remark="";
    public static String zakaz_param="";
    public static String zakaz_class="";
    public static String zakaz_beznal="<beznal></beznal>";
    public static String zakaz_time="<time></time>";
    public static String zakaz_class_active="";
    public static String zakaz_prostoy="<prostoy>0</prostoy>";
    public static String zakaz_add_summa="<add_summa></add_summa>";
    public static String my_server="";
    public static int zakaz_cancel=0;
    public static Vector zakaz_list_id;
    public static Vector zakaz_list_info;
    
    public static Vector bonus_list_info;
    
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
	 		
	 		 startService(new Intent(this, MyService.class));
	 		 try {	
	 		 // Mode 0 opens the preferences privately. A stored car class is restored wrapped in
	 		 // class tags. An empty one leaves zakaz_class empty.
	 		 settings = getSharedPreferences("My_Setting_File", 0);
             String get_car_class = settings.getString("car_class", "");
             if (get_car_class.length()>0) {
		    	 zakaz_class_active=get_car_class; 
                 zakaz_class="<class>"+zakaz_class_active+"</class>";  
             }
	 		 } catch (Exception e){}
	 		 
	 		 try {	
	 			 zakaz_list_info=new Vector();
	 			 zakaz_list_id=new Vector();
	 		     } 
	 		 catch (Exception e){} 
	 		 
	 		 try {	
	 			 bonus_list_info=new Vector();
	 		 } 
	 		 catch (Exception e){} 
	 		 
	 		 try {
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
	    	    my_control=false;
	    	    
	 			} 
	 		 catch (Exception e){}
	 		 try {
		 			 task = ( ActivityManager ) getSystemService( ACTIVITY_SERVICE );
		         }
		 		 catch (Exception e){}
	
	 		 try {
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
            	     messageTextView.setTextSize(22);
	                 messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
	             }
	 		 catch (Exception e){} 
	 		 
	 		 try {
	 		     vibr = (Vibrator) getSystemService( Context.VIBRATOR_SERVICE );
	         }
	 		 catch (Exception e){}
	 		 
	 		// The screen stays on while this window is visible.
	 		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
	 		setContentView(R.layout.activity_main);
	 		setTitle(firma_name);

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
     			
	 	   theme_xml=read_theme();
	    	
	 	   // Without a saved theme, this built-in theme is used.
	 	   if (theme_xml.length()==0) { theme_xml="set_theme<theme><menu_color>#D1D1D1</menu_color><menu_font>#282828</menu_font><main_color>#0D0D0D</main_color><main_font>#FF8000</main_font><control_color>#252525</control_color><control_font>#FF8000</control_font><b_back_color>#595959</b_back_color><b_back_font>#000000</b_back_font><b_ok_color>#646464</b_ok_color><b_ok_font>#000000</b_ok_font><bz_yes_color>#F07800</bz_yes_color><bz_yes_font>#000000</bz_yes_font><bz_no_color>#E10000</bz_no_color><bz_no_font>#000000</bz_no_font><radius>39</radius><icons>#FF8000</icons></theme>";}
	    	      	 	  	   
	    	  if (theme_xml.length()>0) {
		   
	    	      // Each tag overrides its field default only when present and non-empty, so a
	    	      // partial theme keeps the defaults for the rest.
	    	      if (get_xml(theme_xml,"icons").length()!=0) {theme_icons_color=get_xml(theme_xml,"icons");}
	   
	    	      if (get_xml(theme_xml,"main_color").length()!=0) {theme_main_background_color=get_xml(theme_xml,"main_color");}
			   	  if (get_xml(theme_xml,"main_font").length()!=0) {theme_main_font_color=get_xml(theme_xml,"main_font");}
			    	 
			      if (get_xml(theme_xml,"menu_color").length()!=0) {theme_menu_background_color=get_xml(theme_xml,"menu_color");}
			      if (get_xml(theme_xml,"menu_font").length()!=0) {theme_menu_font_color=get_xml(theme_xml,"menu_font");}
		   
			      if (get_xml(theme_xml,"control_color").length()!=0) {theme_control_background_color=get_xml(theme_xml,"control_color");}
			      if (get_xml(theme_xml,"control_font").length()!=0) {theme_control_font_color=get_xml(theme_xml,"control_font");}
		   
			      if (get_xml(theme_xml,"b_ok_color").length()!=0) {theme_button_ok_background_color=get_xml(theme_xml,"b_ok_color");}
			      if (get_xml(theme_xml,"b_ok_font").length()!=0) {theme_button_ok_font_color=get_xml(theme_xml,"b_ok_font");}
			        
				  if (get_xml(theme_xml,"b_back_color").length()!=0) {theme_button_back_background_color=get_xml(theme_xml,"b_back_color");}
				  if (get_xml(theme_xml,"b_back_font").length()!=0) {theme_button_back_font_color=get_xml(theme_xml,"b_back_font");}
				    
				  if (get_xml(theme_xml,"bz_yes_color").length()!=0) {theme_button_zakaz_yes_background_color=get_xml(theme_xml,"bz_yes_color");}
				  if (get_xml(theme_xml,"bz_yes_font").length()!=0) {theme_button_zakaz_yes_font_color=get_xml(theme_xml,"bz_yes_font");}
				
				  if (get_xml(theme_xml,"bz_no_color").length()!=0) {theme_button_zakaz_no_background_color=get_xml(theme_xml,"bz_no_color");}
				  if (get_xml(theme_xml,"bz_no_font").length()!=0) {theme_button_zakaz_no_font_color=get_xml(theme_xml,"bz_no_font");}
	   
				  // radius must be a plain integer. Any other text throws NumberFormatException
				  // here, outside a try. A missing radius sets it to 0.
				  if (get_xml(theme_xml,"radius").length()!=0) {theme_radius=Integer.parseInt(get_xml(theme_xml,"radius"));} else {theme_radius=0;}
			   
	    	      // All theme fields are assigned before load_theme runs, and load_lang runs after
	    	      // it.
	    	      load_theme();	  
	    	      load_lang(); 
	    	  }  
	    	  
         play_list = new Vector();
	     // play_timer and play_list are static and outlive the activity. Cancelling the old timer
	     // first keeps a recreated activity from running two timers over the queue.
	     if (play_timer != null) {play_timer.cancel(); play_timer = null;}
	     play_timer = new Timer();
	     // Every 100 ms, starting at once, the head of play_list goes to send_cmd_progress. It is
	     // removed only in msg_handler, so the same item can be sent on several ticks.
	     play_timer.schedule(new TimerTask() {@Override public void run() {
	     if (play_list.size()!=0) {
    	  send_cmd_progress(play_list.get(0).toString());
	     }    	  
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
    	  if (xml.indexOf("play")!=-1) { 
    		  find_cmd=true;
    		  if (main_player != null) {
    		   // The head of play_list is dropped and played only when no player exists or it has
    		   // stopped. While a player is running, the message is ignored and the head stays
    		   // queued.
    		   if (main_player.isPlaying()) {} else {if (play_list.size()!=0) {play_list.removeElementAt(0);play_file(xml);}}
    		  } else {if (play_list.size()!=0) {play_list.removeElementAt(0);play_file(xml);}}	  
    	  }
    	  if (xml.indexOf("restore")!=-1) {
    		 find_cmd=true;  
   	         try {Restore_Task();} catch (Exception e){}
    	  }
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
                    String cmd=adapter_menu.getItem(position).toString();
            /***********************/		    		
                    if ((cmd.indexOf("Авторизация")==0)|| (cmd.indexOf("Авторизація")==0)|| (cmd.indexOf("Authorization")==0)) { // авторизация
                        client_manual_autologin=true;	
                        start_entry("");
                    } 
                    
                    if ((cmd.indexOf("Регистрация")==0)|| (cmd.indexOf("Реєстрація")==0)|| (cmd.indexOf("Registration")==0)) { // регистрация
                     	start_register("");
                    } 
                     
                    if ((cmd.indexOf("Личные данные")==0)|| (cmd.indexOf("Особисті дані")==0)|| (cmd.indexOf("Personal Data")==0)) { // личные даные
                      // Without a server connection this item does nothing.
                      if (connected) {	
                      send_cmd("balance_android_client<id>"+my_id+"</id>");
                      start_login("");
                      }
                    } 
                     
                    if ((cmd.indexOf("Настройки")==0)|| (cmd.indexOf("Налаштування")==0)|| (cmd.indexOf("Settings")==0)) { // настройки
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
                        send_cmd("android_my_bonus_list<id>"+my_id+"</id>");
                        } else {
                        if (my_lang==0) show_message("Вы не зарегистрированы.");	
                        if (my_lang==1) show_message("Ви не зареєстровані.");	
                        if (my_lang==2) show_message("You are not registered."); 
                        }
                      }

                     
                     // Any item starting with my_firma requests help, sending my_server.
                     if (cmd.indexOf(my_firma)==0) { // помощь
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
		        reload_city_sel();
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


LM  =  (LocationManager) getSystemService(LOCATION_SERVICE);
((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {

	public void onLocationChanged(Location loc) {
         // A bearing of exactly 0 is treated as none reported, so the last direction is kept.
         if ((loc.getBearing()>0) || (loc.getBearing()<0)) {gps_direction=roundUp(loc.getBearing(),0).intValue();}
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
 	         
 	         double summa_km=0; double summa_km_dal=0; double summa_prostoy=0;
 	         // The per-km charge uses the coefficient-scaled distance, minus the included minimum
 	         // and minus the out-of-city part. For example, gps_km_temp 10, gps_km_dal 2,
 	         // gps_km_min 3 and rate 5 give (10-3-2)*5 = 25. A negative result is clamped to 0.
 	         if ((gps_km_temp-gps_km_dal)>gps_km_min) {
 	        	 summa_km=(((gps_km_temp-gps_km_min)-gps_km_dal)*gps_km_one_summa);
 	        	 if (summa_km<0) {summa_km=0;}
 	        	 }
    	     if (gps_km_dal>0) summa_km_dal=gps_km_dal*gps_km_dal_one_summa;
   	    	// gps_prostoy is an int, so /60 drops the remainder. 150 gives 2, and with
   	    	// gps_prostoy_min 1 only one unit is charged.
   	    	if ((gps_prostoy/60)>gps_prostoy_min) {
   	    	summa_prostoy=((gps_prostoy/60)-gps_prostoy_min)*gps_prostoy_one_summa;	
		    }
   	    	// The total is rebuilt from the running totals on every fix, not added to the previous
   	    	// total. If gps_manual is false it adds gps_podacha, otherwise gps_posadka.
   	    	if (gps_manual==false) {  
		    	gps_summa=gps_summa_min+gps_podacha+summa_km+summa_km_dal+summa_prostoy;
		    } else {
		    	gps_summa=gps_summa_min+gps_posadka+summa_km+summa_km_dal+summa_prostoy; 
		    }
	         
	         } else {send_map("<status>find</status><lat>"+Double.toString(lat_pos)+"</lat><lon>"+Double.toString(lon_pos)+"</lon>");}
	}
	public void onProviderDisabled(String arg0) {}
	public void onProviderEnabled(String arg0) {}
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}
});
		      	
LM.addGpsStatusListener (new GpsStatus.Listener() {
public void onGpsStatusChanged(int event) {
		    		
}
});
		    	
LM.addNmeaListener (new GpsStatus.NmeaListener() {	    	 
@Override
public void onNmeaReceived(long arg0, String arg1) {
}
});

try {
    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    // If the device ID cannot be read, my_id keeps its previous value.
    my_id=tm.getDeviceId();
    } catch (Exception e) { }
	
try {
	// This local settings shadows the static field, and both read the same file.
	SharedPreferences settings = getSharedPreferences("My_Setting_File", 0);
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
}
