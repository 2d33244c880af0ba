package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * setBackground only exists from API 16; every call to it is guarded by a Build.VERSION.SDK_INT
 * check, which is why the lint warning is suppressed here.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity
{
	//*****************************************************************************************************
	//Темы
	public static String theme_main_background_color = "#e2edf6";
	/**
	 * Every theme_ string goes through Color.parseColor, so each must be #RRGGBB, #AARRGGBB or a
	 * color name it accepts; anything else throws IllegalArgumentException inside load_theme.
	 */
	public static String theme_main_font_color = "#5a6679";
	//общие настройки для цветов контролов
	public static String theme_control_background_color = "#6B83A3";
	public static String theme_control_font_color = "#ffffff";
	//svoi nastroiki dlya zakaz_yes
	public static String theme_button_zakaz_yes_background_color = "#4CA909";
	public static String theme_button_zakaz_yes_font_color = "#ffffff";
	//svoi_nastroiki_dlya_zakaz_no
	public static String theme_button_zakaz_no_background_color = "#DD3700";
	public static String theme_button_zakaz_no_font_color = "#ffffff";
	//nastyoiki tsveta ikonok na knopkah
	public static String theme_icons_color = "#ffffff";
	//radius zakruglenia uglov 0 - uglov net
	public static int theme_radius = 0;
	//******************************************************************************************************
	public static boolean active=false; //активна ли активити
	/**
	 * Must be assigned before check_gps or check_gps_network is called, since both call it
	 * directly.
	 */
	public static LocationManager LM;
	public static RelativeLayout main_background;
	public static AutoCompleteTextView b_city_list;
	public static AutoCompleteTextView b_menu;
	public static Button b_address_from,b_map,b_ars_add,b_ars1,b_ars1_del,b_ars2,b_ars2_del;
	public static Button b_ars3,b_ars3_del,b_ars4,b_ars4_del,b_ars5,b_ars5_del,b_param;		
	public static Button b_address_to;
	public static TextView info,label38;
    public static EditText mobil;
    public static Button b_zakaz;
    public static boolean client_manual_autologin=false; //идет автоматический вход для клиента
    public static boolean client_register=false; //клиент зарегистрирован
    public static boolean client_entry_sms=false; //клиент ввел свой номер
    public static int my_lang=0;  //язык  0-ru,1-uk,2-en
    /**
     * load_theme reads this: 0 paints b_zakaz with the zakaz_yes colors, any other value with the
     * zakaz_no colors, so load_theme has to run again after it changes.
     */
    public static int zakaz_cancel=0; //нажата ли была кнопка отказаться
 
//открытие меню настройки GPS прогеров	
    public static boolean gps_setting_open=false;
    
    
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
    	background_gd.setColor(Color.parseColor(theme_main_background_color));
    	// The cutoff is >16, so API 16 itself also takes the setBackgroundDrawable path.
    	if (Build.VERSION.SDK_INT>16) main_background.setBackground(background_gd);
    	else main_background.setBackgroundDrawable(background_gd);
    	//theme to control
    	info.setTextColor(Color.parseColor(theme_main_font_color)); //text zakaz fulls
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
		return LM.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    public static boolean check_gps_network()//проверка включена ли геолокация   				
	{
    	return LM.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    
    
    /**
     * Shared by all play_ methods. Each one stops and releases the previous player before creating
     * the next, so at most one melody plays at a time.
     */
    public static MediaPlayer main_player=null; //мелодии не должны играть одновременно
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
  	        if (my_lang==0) MainActivity.show_message("Загрузка карты. Ждите...");
  	        if (my_lang==1) MainActivity.show_message("Завантаження карти. Чекайте...");
  	        if (my_lang==2) MainActivity.show_message("Loading the map. Wait...");
    		Intent map_intent_6 = new Intent(MainActivity.this, Map.class);
    		startActivity(map_intent_6);
    	  }
    	}
    }
    
}
