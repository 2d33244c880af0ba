/*
 * Shows the settings screen, where the user picks one of three interface languages and switches
 * voice events, vibration, comments and connection control on or off. In onCreate it reads each
 * saved value from MainActivity.settings, ticks the checkboxes to match, and copies the values
 * into MainActivity's static flags. It then colours the views from MainActivity's theme strings
 * and sets their text for the chosen language. Language taps are stored at once. The other
 * checkboxes are stored only when OK is pressed, which also tells the server the language and
 * closes the screen.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Module extends Activity {
    /**
     * These static view fields stay null until onCreate runs findViewById, so load_theme and
     * load_lang may only be called after that.
     */
    public static TextView title_setting;
    public static Button b_back;
    public static Button b_save; 
    public static CheckBox b_play_main;
    public static CheckBox b_play_vibrate;
    public static CheckBox b_lang_en;
    public static CheckBox b_lang_ru;
    public static CheckBox b_lang_ua;
    public static CheckBox b_rating;
    public static CheckBox b_control;
    public static RelativeLayout main_background;


    /**
     * Each colour is a string turned into a colour by Color.parseColor, which throws
     * IllegalArgumentException for a malformed string, so a bad theme value stops the screen from
     * opening.
     */
    public void load_theme(){
        GradientDrawable main_background_gd = new GradientDrawable();
        main_background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
        // On API 16 and below the older setBackgroundDrawable call is used instead of
        // setBackground.
        if(Build.VERSION.SDK_INT>16){main_background.setBackground(main_background_gd);}else{
        	main_background.setBackgroundDrawable(main_background_gd);
        }
        title_setting.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
        b_play_main.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
        b_play_vibrate.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
        b_lang_en.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
        b_lang_ru.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
        b_lang_ua.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
        b_rating.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
        b_control.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));

        // Each button gets its own GradientDrawable because the two have different colours; one
        // drawable shared by both would carry a single colour and radius.
        GradientDrawable b_back_gd = new GradientDrawable();
        GradientDrawable b_save_gd = new GradientDrawable();
        b_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));
        b_save_gd.setColor(Color.parseColor(MainActivity.theme_button_ok_background_color));
        b_back_gd.setCornerRadius(MainActivity.theme_radius);
        b_save_gd.setCornerRadius(MainActivity.theme_radius);
        if(Build.VERSION.SDK_INT>16){b_back.setBackground(b_back_gd);b_save.setBackground(b_save_gd);}else{
        	b_back.setBackgroundDrawable(b_back_gd);
        	b_save.setBackgroundDrawable(b_save_gd);
        }
        b_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
        // The hint colour is set as well, so a button with no text still shows its hint in the
        // theme's font colour.
        b_back.setHintTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
        b_save.setTextColor(Color.parseColor(MainActivity.theme_button_ok_font_color));       
        b_save.setHintTextColor(Color.parseColor(MainActivity.theme_button_ok_font_color));       
    	}
    /**
     * Picks the labels by MainActivity.my_lang: 0 gives Russian, 1 Ukrainian and 2 English. Any
     * other value leaves the labels as the layout set them. Callers must set my_lang first.
     */
    public void load_lang() {
    	if (MainActivity.my_lang==0) {
    		title_setting.setText("Настройки");
            b_back.setText("Назад"); 
            b_save.setText("\u041e\u041a");
            b_play_main.setText("Озвучивать события");
            b_play_vibrate.setText("Включить вибрацию");
            b_lang_en.setText("Английский язык");
            b_lang_ru.setText("Русский язык");
            b_lang_ua.setText("Украинский язык");
            b_rating.setText("Включить отзывы");
            b_control.setText("Контроль связи");    		
    	}
    	if (MainActivity.my_lang==1) {
    		title_setting.setText("Налаштування");
            b_back.setText("Назад"); 
            b_save.setText("\u041e\u041a");
            b_play_main.setText("Озвучувати події");
            b_play_vibrate.setText("Увімкнути вібрацію");
            b_lang_en.setText("Англійська мова");
            b_lang_ru.setText("Російська мова");
            b_lang_ua.setText("Українська мова");
            b_rating.setText("Включити відгуки");
            b_control.setText("Контроль зв`язку");    		
    	}
    	if (MainActivity.my_lang==2) {
    		title_setting.setText("Settings");
            b_back.setText("Back"); 
            b_save.setText("\u041e\u041a");
            b_play_main.setText("Speak event");
            b_play_vibrate.setText("Enable vibration");
            b_lang_en.setText("English");
            b_lang_ru.setText("Russian");
            b_lang_ua.setText("Ukrainian");
            b_rating.setText("Enable comments");
            b_control.setText("Control connection");    		
    	}
    }    
 
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The orientation is requested before super.onCreate and setContentView, so the layout is
        // built in portrait from the start. A failure is ignored and the screen keeps its default
        // orientation.
        if (MainActivity.my_portrait){
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
            catch (Exception ex){}
        }
    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        main_background = (RelativeLayout) findViewById(R.id.main_background);
        title_setting = (TextView) findViewById(R.id.title_setting);
        b_back = (Button) findViewById(R.id.b_back); 
        b_save = (Button) findViewById(R.id.b_save);
        b_play_main = (CheckBox) findViewById(R.id.b_play_main);
        b_play_vibrate = (CheckBox) findViewById(R.id.b_play_vibrate);
        b_lang_en = (CheckBox) findViewById(R.id.b_lang_en);
        b_lang_ru = (CheckBox) findViewById(R.id.b_lang_ru);
        b_lang_ua = (CheckBox) findViewById(R.id.b_lang_ua);
        b_rating = (CheckBox) findViewById(R.id.b_rating);
        b_control = (CheckBox) findViewById(R.id.b_control);
               
        // A missing key reads as 1, so voice events are on by default, and any value other than 0
        // also counts as on.
        int get_play_main = MainActivity.settings.getInt("play_main", 1);
        if (get_play_main == 0) {b_play_main.setChecked(false); MainActivity.play_main=false;}
        else {b_play_main.setChecked(true); MainActivity.play_main=true;}

        
        // A stored value outside 0–2 ticks none of the three language boxes and leaves
        // MainActivity.my_lang as it was.
        int get_lang = MainActivity.settings.getInt("lang", 0);
        if (get_lang == 0) {MainActivity.my_lang=0; b_lang_en.setChecked(false); b_lang_ru.setChecked(true);  b_lang_ua.setChecked(false);}
        if (get_lang == 1) {MainActivity.my_lang=1; b_lang_en.setChecked(false); b_lang_ru.setChecked(false); b_lang_ua.setChecked(true);}
        if (get_lang == 2) {MainActivity.my_lang=2; b_lang_en.setChecked(true);  b_lang_ru.setChecked(false); b_lang_ua.setChecked(false);}
        
        int get_play_vibrate = MainActivity.settings.getInt("play_vibrate", 1);
        if (get_play_vibrate == 0) {b_play_vibrate.setChecked(false); MainActivity.play_vibrate=false;}
        else {b_play_vibrate.setChecked(true); MainActivity.play_vibrate=true;}
        
        // Unlike play_main, only exactly 1 counts as on here, so a stored 2 turns comments off.
        // The my_control check below works the same way.
        int get_b_rating = MainActivity.settings.getInt("my_rating", 1);
        if (get_b_rating == 1) {b_rating.setChecked(true); MainActivity.my_rating=true;}
        else {b_rating.setChecked(false); MainActivity.my_rating=false;}

        int get_b_control = MainActivity.settings.getInt("my_control", 1);
        if (get_b_control == 1) {b_control.setChecked(true); MainActivity.my_control=true;}
        else {b_control.setChecked(false); MainActivity.my_control=false;}
  
        // Both run only after every view is found. load_lang also needs my_lang, which was set
        // from storage above.
        load_theme();
        load_lang();  
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_module, menu);
        return true;
    }
    
    /**
     * The three language boxes act like radio buttons: each handler ticks its own box and clears
     * the other two. The choice is saved at once rather than on OK, so leaving with Back keeps the
     * new language. my_lang is set before load_lang because load_lang reads it.
     */
    public void b_lang_ru_click(View v) {
    	b_lang_en.setChecked(false);
    	b_lang_ru.setChecked(true);
    	b_lang_ua.setChecked(false);
    	MainActivity.my_lang=0;
    	MainActivity.save_lang(0);
    	load_lang();
    }
    
    public void b_lang_ua_click(View v) {
    	b_lang_en.setChecked(false);
    	b_lang_ru.setChecked(false);
    	b_lang_ua.setChecked(true);
    	MainActivity.my_lang=1;
    	MainActivity.save_lang(1);
    	load_lang();
    }
    public void b_lang_en_click(View v) {
    	b_lang_en.setChecked(true);
    	b_lang_ru.setChecked(false);
    	b_lang_ua.setChecked(false);
    	MainActivity.my_lang=2;
    	MainActivity.save_lang(2);
    	load_lang();
    }
    
    /**
     * Closes without saving the checkbox states. MainActivity's flags still hold the stored values
     * that onCreate loaded, and a language picked here has already been saved.
     */
    public void b_back_click(View v) {
    	finish();
    }

       
    
    /**
     * Stores every option as 1 or 0 and copies it into MainActivity's matching static flag, so the
     * rest of the app sees the change without reading storage again.
     */
    public void b_save_click(View v) {

        // The checks run in the order ru, ua, en. If more than one box were ticked, the last
        // match, English, would win.
        if (b_lang_ru.isChecked()) {
      	  MainActivity.save_lang(0); MainActivity.my_lang=0;
        }
        if (b_lang_ua.isChecked()) {
      	  MainActivity.save_lang(1); MainActivity.my_lang=1;
        }
        if (b_lang_en.isChecked()) {
      	  MainActivity.save_lang(2); MainActivity.my_lang=2;
        } 
        if (b_play_main.isChecked()) {MainActivity.save_param_play_main(1); MainActivity.play_main=true;}
        else {MainActivity.save_param_play_main(0);MainActivity.play_main=false;}

        if (b_play_vibrate.isChecked()) {MainActivity.save_param_play_vibrate(1); MainActivity.play_vibrate=true;}
        else {MainActivity.save_param_play_vibrate(0); MainActivity.play_vibrate=false;}
    	
        if (b_rating.isChecked()) {MainActivity.save_rating(1); MainActivity.my_rating=true;}
        else {MainActivity.save_rating(0);MainActivity.my_rating=false;}

        if (b_control.isChecked()) {MainActivity.save_control(1); MainActivity.my_control=true;}
        else {MainActivity.save_control(0);MainActivity.my_control=false;}

                
        // The main screen's texts are refreshed. When page_from is 1 the Map screen's texts are
        // refreshed too.
        MainActivity.load_lang();
        MainActivity.send_cmd_progress("settings");
        if(MainActivity.page_from == 1) {Map.load_lang(); };
        // For example, with my_id "42" and English chosen the command is
        // sys_client_android_lang|<my_imei>42</my_imei><my_lang>2</my_lang>.
        MainActivity.send_cmd("sys_client_android_lang|"+"<my_imei>"+ MainActivity.my_id + "</my_imei>"+"<my_lang>" + Integer.toString(MainActivity.my_lang)+"</my_lang>");
        finish();
    }
}
