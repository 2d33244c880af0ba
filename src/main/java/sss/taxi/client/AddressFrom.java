/*
 * Collects a taxi pickup address (street, house, entrance and a remark for the driver) and writes
 * the accepted values back into MainActivity's static fields and buttons, and into Map's button
 * while the map screen is active. onCreate binds the static view fields and prefills them from the
 * starting intent's extras. It then applies theme colors and language texts, and wires filters,
 * drop-downs and focus moves from street to house to entrance to remark. Typing the first street
 * letter and picking a street each send a pipe-separated command through MainActivity.send_cmd.
 * The street drop-down also serves as the favorites list, kept as a tag string in
 * MainActivity.favorites_xml and saved in shared preferences. The OK button checks city, street
 * and house before publishing, while an empty street and house resets the pickup address.
 */
package sss.taxi.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AddressFrom extends Activity {

	/**
	 * Views live in static fields so the static load_lang and other classes can reach them; they
	 * point at this screen's views only after onCreate has bound them, and at the most recently
	 * created instance.
	 */
	public static RelativeLayout main_background;
	/**
	 * Created in onCreate; a message whose obj text contains "set_theme" makes it reapply the
	 * colors through load_theme.
	 */
	public static Handler main_handler;
	public static Message main_message;	
	public static TextView title_from,b_clear_all;
	public static Button b_from_back,b_from_ok,b_favorite_from;
	public static AutoCompleteTextView address_from,house_from,podezd;
	public static EditText remark;
	/**
	 * The four old_* values are a snapshot of the form taken when the favorite button is pressed.
	 * Picking the clear-favorites entry restores them, because choosing a list item otherwise
	 * overwrites the street field.
	 */
	public static String old_address = "";
	public static String old_house = "";
	public static String old_podezd = "";
	public static String old_remark = "";
	/**
	 * Item id of the single options menu entry added in onCreateOptionsMenu.
	 */
	public final int ID_MENU_CLEAR = 1;
	
    /**
     * Sets the title, hints and button texts for my_lang 0, 1 or 2; any other value leaves the
     * layout's texts untouched. Being static, it needs onCreate to have bound the view fields
     * first, otherwise the first setText throws NullPointerException.
     */
    public static void load_lang()
    {
		if(MainActivity.my_lang == 0)
		{
		title_from.setText("Откуда (адрес)");
		address_from.setHint("Улица");
		house_from.setHint("дом");
		podezd.setHint("под");
		remark.setHint("Примечания для водителя");
		b_clear_all.setText("очистить");
		b_from_back.setText("Назад");
		b_from_ok.setText("OK");
		}
		
		if(MainActivity.my_lang == 1)
		{	
		title_from.setText("Звідки (адреса)");
		address_from.setHint("Вулиця");
		house_from.setHint("будинок");
		podezd.setHint("під'їзд");
		remark.setHint("Примітки для водія");
		b_clear_all.setText("очистити");
		b_from_back.setText("Назад");
		b_from_ok.setText("OK");
		}
		
		if(MainActivity.my_lang == 2)
		{	
		title_from.setText("Location address");
		address_from.setHint("Street");
		house_from.setHint("house");
		podezd.setHint("entrance");
		remark.setHint("Remarks for the driver");
		b_clear_all.setText("clear");
		b_from_back.setText("Back");
		b_from_ok.setText("OK");
		}
    }	
   
    /**
     * Every themed view gets its own GradientDrawable with the shared corner radius, so each
     * background is a separate object. Color.parseColor throws IllegalArgumentException on an
     * unparsable theme string; onCreate does not catch that, while the handler path does.
     */
    public void load_theme()
    {
  		GradientDrawable background_gd = new GradientDrawable();
  		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
     	
  		// View.setBackground exists from API 16. The check is strictly greater than 16, so API 16
  		// itself also takes the older setBackgroundDrawable branch, which still works there.
  		if (Build.VERSION.SDK_INT > 16)
  		{
  		//Для новых устройств
  		main_background.setBackground(background_gd);
   		}
      	
      	else
      	{
  		//Для старых устройств
  		main_background.setBackgroundDrawable(background_gd);
   		}
      	
      	title_from.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
      	b_clear_all.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
        
        GradientDrawable address_from_gd = new GradientDrawable();
        GradientDrawable house_from_gd = new GradientDrawable();
        GradientDrawable b_favorite_from_gd = new GradientDrawable();
        GradientDrawable podezd_gd = new GradientDrawable();
        GradientDrawable remark_gd = new GradientDrawable();
        GradientDrawable b_from_ok_gd = new GradientDrawable();
        GradientDrawable b_from_back_gd = new GradientDrawable();
        
       	address_from_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
       	house_from_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
       	b_favorite_from_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
       	podezd_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
       	remark_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
        b_from_ok_gd.setColor(Color.parseColor(MainActivity.theme_button_ok_background_color));
        b_from_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));  
        
        b_from_ok.setTextColor(Color.parseColor(MainActivity.theme_button_ok_font_color));
        b_from_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));  	        
        
        address_from_gd.setCornerRadius(MainActivity.theme_radius);
        house_from_gd.setCornerRadius(MainActivity.theme_radius);
        b_favorite_from_gd.setCornerRadius(MainActivity.theme_radius);
        podezd_gd.setCornerRadius(MainActivity.theme_radius);
        remark_gd.setCornerRadius(MainActivity.theme_radius);
        b_from_ok_gd.setCornerRadius(MainActivity.theme_radius);
        b_from_back_gd.setCornerRadius(MainActivity.theme_radius);
        
	    if (Build.VERSION.SDK_INT > 16)
	    {
	    //Для новых устройств
        address_from.setBackground(address_from_gd);
        house_from.setBackground(house_from_gd);
        b_favorite_from.setBackground(b_favorite_from_gd);
        podezd.setBackground(podezd_gd);
        remark.setBackground(remark_gd);
        b_from_ok.setBackground(b_from_ok_gd);
        b_from_back.setBackground(b_from_back_gd);
    	}
	    
	    else
	    {
	    //Для старых устройств
        address_from.setBackgroundDrawable(address_from_gd);
        house_from.setBackgroundDrawable(house_from_gd);
        b_favorite_from.setBackgroundDrawable(b_favorite_from_gd);
        podezd.setBackgroundDrawable(podezd_gd);
        remark.setBackgroundDrawable(remark_gd);
        b_from_ok.setBackgroundDrawable(b_from_ok_gd);
        b_from_back.setBackgroundDrawable(b_from_back_gd);		    
	    }
	    
	    address_from.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
	    address_from.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color)); 
	    
	    house_from.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
	    house_from.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color)); 
	    
	    b_favorite_from.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
	    b_favorite_from.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color)); 
	    
	    podezd.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
	    podezd.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
	    
	    remark.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
	    remark.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
	    
	    // The favorite icon's pixels are multiplied by the theme icon color and placed to the left
	    // of the button text.
	    Drawable img_favorite = getApplicationContext().getResources().getDrawable(R.drawable.img_favorite);
	    img_favorite.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
	    b_favorite_from.setCompoundDrawablesWithIntrinsicBounds(img_favorite, null, null, null);	    
    }	
   
    /**
     * Shows a dialog whose message is rendered from HTML, with one OK button that only dismisses
     * it; a tap outside does not close it. The message view is looked up after adb.show() because
     * the dialog's views exist only once it is shown.
     */
    public void show_msg(String msg_caption,String msg_dialog)
    {
	//Создание диалогового окна
	AlertDialog.Builder adb = new AlertDialog.Builder(this);
	adb.setTitle(msg_caption);
	adb.setMessage(Html.fromHtml(msg_dialog));
	adb.setPositiveButton("OK", null);
	AlertDialog dialog = adb.show();
		
	//Выделяем сообщение
	dialog.setCanceledOnTouchOutside(false);
	TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
	messageText.setGravity(Gravity.CENTER);
    }
    
    /**
     * Same dialog as show_msg, but the message is plain text, so any tags in it appear literally.
     */
    public void show_msg_no_html(String msg_caption,String msg_dialog)
    {
	//Создание диалогового окна
	AlertDialog.Builder adb = new AlertDialog.Builder(this);
	adb.setTitle(msg_caption);
	adb.setMessage(msg_dialog);
	adb.setPositiveButton("OK", null);
	AlertDialog dialog = adb.show();
		
	//Выделяем сообщение
	dialog.setCanceledOnTouchOutside(false);
	TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
	messageText.setGravity(Gravity.CENTER);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		
	    // The orientation request comes before super.onCreate so the screen starts in portrait
	    // instead of rotating afterwards; any failure is ignored and leaves the default
	    // orientation.
	    if(MainActivity.my_portrait == true)
	    {
	    	try
	    	{	
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	}
	    	
	    	catch (Exception e)
	    	{}
	    }
	    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_from);
        
    	// The display stays on for as long as this window is visible.
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	this.setTitle(MainActivity.firma_name);        
        
        main_background = (RelativeLayout) findViewById(R.id.main_background); 
	    title_from = (TextView) findViewById(R.id.title_from);
	    address_from = (AutoCompleteTextView) findViewById(R.id.address_from);
	    house_from = (AutoCompleteTextView) findViewById(R.id.house_from);
	    podezd = (AutoCompleteTextView) findViewById(R.id.podezd);
	    remark = (EditText) findViewById(R.id.remark);
	    b_from_back = (Button) findViewById(R.id.b_from_back);
	    b_from_ok = (Button) findViewById(R.id.b_from_ok);
	    b_favorite_from = (Button) findViewById(R.id.b_favorite_from); 
	    b_clear_all = (TextView) findViewById(R.id.b_clear_all);
	    
	    address_from.requestFocusFromTouch();
	    
	    try
	    {
	    // With client_keyboard set, the soft keyboard opens as soon as the window shows.
	    if(MainActivity.client_keyboard) 
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    }
	    
	    catch (Exception e)
	    {}
	  
	    // Favorites must be loaded before the street list or the favorite button reads
	    // MainActivity.favorites_xml.
	    load_favorites();
	    // Entrance numbers 1 to 20 are offered in the entrance drop-down.
	    final String[] podezd_list = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
	    
	    //Заполнить подъезд и примечание
	    podezd.setText(getIntent().getExtras().getString("p_podezd"));
		remark.setText(getIntent().getExtras().getString("p_remark"));
		
		// The street list spans the full screen width, while the house and entrance lists take
		// half each.
		address_from.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
		house_from.setDropDownWidth(getResources().getDisplayMetrics().widthPixels/2);
		podezd.setDropDownWidth(getResources().getDisplayMetrics().widthPixels/2);
		
		load_theme();
	   	load_lang();
    	
    	//Обработчик мультипоточности.Поток основной программы (получение сообщения)
    	main_handler = new Handler()
        {
    		@Override
    		public void handleMessage(Message msg)
    		{  
    			// msg.obj must be non-null, since toString() is called on it. Exceptions from
    			// load_theme are swallowed so that a bad color in a later theme does not crash the
    			// screen.
    			if(msg.obj.toString().indexOf("set_theme") != -1)
    			{	
    			try
    			{			
    			load_theme();
    			}
    		    catch (Exception e)
    		    {}
    			}
    		}
        };	
	    
        //Заполнить адрес,номер дома
        String p_address = getIntent().getExtras().getString("p_address");
        
        // p_address is expected as "street, house", with one space after the first comma. For
        // "Lenina, 12" the street is the text before index 6 ("Lenina"), and the house runs from
        // index 8 to the end ("12"). A street that itself contains a comma is cut at that first
        // comma.
        if(p_address.length() != 0)
        {
        String a_from = p_address.substring(0, p_address.indexOf(",")); 
	    address_from.setText(a_from);
	    
        String h_from = p_address.substring(p_address.indexOf(",")+2,p_address.length());
	    house_from.setText(h_from);
        }

	    try
	    {
		// After prefilling, the clear link shows only if the street or house holds text.
		if(address_from.getText().length() > 0 || house_from.getText().length() > 0)
        b_clear_all.setVisibility(View.VISIBLE);
		else
        b_clear_all.setVisibility(View.INVISIBLE);
	    }
	    catch (Exception e)
	    {}	    
        
	    //Создаем стиль списка, подключаем массив	    
 	    final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,R.layout.simple_list_item_1, podezd_list) 
        {
 	    @Override 
 	    public View getView(int position, View convertView, ViewGroup parent) 
 	    {
 	       	// Получить ссылку на TextView и установить его цвет 
 	       	TextView text_view = (TextView) super.getView(position,convertView,parent); 
 	       	text_view.setTextColor(Color.parseColor(MainActivity.theme_menu_font_color));
 	       	text_view.setBackgroundColor(Color.parseColor(MainActivity.theme_menu_background_color));
 	       	return text_view; 
 	     	}  
        };

		// A threshold of 1 lets the list filter after one typed character; the touch listener
		// below also opens the whole list on touch.
		podezd.setThreshold(1);
	    podezd.setAdapter(adapter2);
	    
		address_from.addTextChangedListener(address_from_textWatcher);
		
		// Handles a pick from whatever adapter the street field holds at that moment, whether the
		// favorites list from show_favorites or street suggestions.
		address_from.setOnItemClickListener(new OnItemClickListener() 
        {
	    	boolean click = false;
	        String selected;
	       	       	
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) 
			{	 
				if(position != -1)
				{	
				String cmd = address_from.getAdapter().getItem(position).toString();
					
				// The clear-favorites entry is recognised by its label in any of the three
				// languages. It restores the form from the old_* snapshot, empties favorites_xml
				// and saves it, which deletes every stored favorite.
				if(cmd.indexOf("  очистить избранное") != -1 || cmd.indexOf("  очистити обране") != -1 || cmd.indexOf("  clear favorites") != -1)
				{
					//Очистить избранное
        	        address_from.setText(old_address);
                    house_from.setText(old_house);
                    podezd.setText(old_podezd);
                    remark.setText(old_remark);
                    
                   //Сохранение избранного
            	   MainActivity.favorites_xml = "";
            	   save_favorites();
            	   return;
				} 
					
				// A comma marks a favorite entry, because every favorite info string starts with
				// "street, ". The full record from find_favorites fills all four fields from its
				// address, house, podezd and remark tags.
				if(cmd.indexOf(",") != -1)
				{
        	    //Найти адрес в избранном
    		    String res = find_favorites(cmd);
        	    address_from.setText(MainActivity.get_xml(res,"address"));
        	    house_from.setText(MainActivity.get_xml(res,"house"));
        	    podezd.setText(MainActivity.get_xml(res,"podezd"));
        	    remark.setText(MainActivity.get_xml(res,"remark"));
        	    
        	    // A favorite is applied straight away only if it has a house. Then the pickup
        	    // text, entrance and remark go to MainActivity, MainActivity.get_new_money is
        	    // called, and the screen closes. Without a house the fields stay filled and the
        	    // screen stays open.
        	    if(house_from.getText().toString().length() != 0)
        	    {
        	    MainActivity.address_from_manual = true;
        	    MainActivity.b_address_from.setText(address_from.getText().toString()+", "+house_from.getText().toString());
        	    
        	    // The Map button update sits in try/catch so a failure there cannot stop the
        	    // keyboard hiding and the closing that follow.
        	    try
        	    {
        	    if(MainActivity.address_map_active)
        	    Map.b_address_from.setText(address_from.getText().toString()+", "+house_from.getText().toString());
        	    }catch (Exception e){}
        	    
        	    //Спрятать клавиатуру
        	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	    imm.hideSoftInputFromWindow(address_from.getWindowToken(),0);
        	    
        	    MainActivity.zakaz_podezd = podezd.getText().toString();
            	MainActivity.zakaz_remark = remark.getText().toString();
            	MainActivity.get_new_money();
            	
        	    AddressFrom.this.finish();
        	    }
        	    
        	    return;
				}				
				}

		        // Any other picked item is a street. It goes out as
		        // "get_list_house_from|city|street|house", and the house field's current text may
		        // be empty.
		        if(address_from.getText().length() != 0)
		        {
		        MainActivity.send_cmd("get_list_house_from|"+MainActivity.zakaz_city+"|"+address_from.getText().toString()+"|"+house_from.getText().toString());
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(address_from.getWindowToken(),0);
			    // Moving the cursor to position 0 keeps the start of a long street name in view.
			    address_from.setSelection(0);
			    
		        // A street containing "*" loses its last character and gets house and entrance
		        // "0", then focus jumps to the remark. For example, "Vokzal*" becomes "Vokzal"
		        // with house "0".
		        if(address_from.getText().toString().indexOf("*") != -1)
		        {
			    String s = address_from.getText().toString().substring(0,address_from.getText().toString().length()-1);
		        address_from.setText(s);
			    house_from.setText("0");
		        podezd.setText("0");
        	    remark.requestFocus();
		        }
		        else
		        
		        if(address_from.getText().toString().length() > 0)
		        house_from.requestFocus();
		        }
		    }
		 });
		
		house_from.setOnTouchListener(new View.OnTouchListener() 
		{ 
		// Touching the house field opens its drop-down; returning false lets normal touch handling
		// (focus, cursor) go on.
		public boolean onTouch(View v, MotionEvent event) 
		{ 
		house_from.showDropDown();
		return false;
		} 
		});

		// Создаем и устанавливаем фильтр на поле ввода
		InputFilter address_from_filter = new InputFilter()
		{
  	    // Rejects the whole inserted chunk (returns "") if the chunk is over 50 characters or the
  	    // field already holds over 50. It also rejects it if any character is not a letter, digit,
  	    // space character, . / \ ( ) [ ] - * or the bullet. Returning null keeps the input as
  	    // typed. At 50 characters one more is still accepted, so the field can reach 51.
  	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
		{
  	    if(source.length() > 50) return "";
  	    if(address_from.getText().length() > 50) return "";

  	    // Проверяем 
  	    for (int index = start; index < end; index++) 
		{ 	
  	    if (!Character.isLetterOrDigit(source.charAt(index)) && !Character.isSpaceChar(source.charAt(index)) && source.charAt(index) != '.' && 
  	    	source.charAt(index) != '/' && source.charAt(index) != '\\' && source.charAt(index) != '(' && source.charAt(index) != ')' && 
  	    	source.charAt(index) != '[' && source.charAt(index) != ']' && source.charAt(index) != '-' && 
  	    	source.charAt(index) != '*'  && source.charAt(index) != '\u2022' )  
  		return "";
  	    }
  	
  	    // Еcли все ок то возвращаем null
  	    return null;
 	    }
		};
			
  	    // Установка фильтра
		address_from.setFilters(new InputFilter[] { address_from_filter });  
		// Plain single-line text with keyboard suggestions turned off.
		address_from.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
  	    
		// Создаем и устанавливаем фильтр на поле ввода
		InputFilter house_from_filter = new InputFilter()
		{
  	    // Same rule as the street filter, with a 15-character limit and the extra characters . / (
  	    // ) * < >.
  	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
		{
  	    if(source.length() > 15) return "";
  	    if(house_from.getText().length() > 15) return "";
		  	
  	    // Проверяем 
  	    for (int index = start; index < end; index++) 
		{ 	  	
  	    if (!Character.isLetterOrDigit(source.charAt(index)) && !Character.isSpaceChar(source.charAt(index)) && source.charAt(index) != '.' && 
  	        source.charAt(index) != '/' && source.charAt(index) != '(' && source.charAt(index) != ')' && source.charAt(index) != '*' && source.charAt(index) != '<' && 
  		source.charAt(index) != '>')  
  		return "";
  	    }
  	  	
  	    // Еcли все ок то возвращаем null
  	    return null;
 	    }
		};
		
		// Установка фильтра
		house_from.setFilters(new InputFilter[] { house_from_filter });  
		house_from.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		house_from.setOnKeyListener(new OnKeyListener() 
		{
		// Enter is always consumed, even when the house field is empty. With text present it hides
		// the keyboard and moves to the entrance field. Other keys pass through. onKey receives
		// both the down and the up event, so this body runs twice per press.
		public boolean onKey(View v, int keyCode, KeyEvent event) 
		{
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER) 
		{
		if(house_from.getText().length() > 0)
		{	
		//Спрятать клавиатуру
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(house_from.getWindowToken(),0);
		podezd.requestFocus();
		}
		
		result = true;
		}
			
		return result;
		}
		});
			
		podezd.setOnTouchListener(new View.OnTouchListener() 
		{ 
		public boolean onTouch(View v, MotionEvent event) 
		{ 
		// Touching the entrance field opens the 1 to 20 list without consuming the touch.
		podezd.showDropDown();
		return false;
		} 
		});		
			
		// The watchers are added only after the prefill, so setting the extras above did not run
		// them.
		podezd.addTextChangedListener(podezd_textWatcher);
        remark.addTextChangedListener(remark_textWatcher);
        house_from.addTextChangedListener(house_from_textWatcher);
        
        house_from.setOnItemClickListener(new OnItemClickListener() 
        {
    	boolean click = false;
        String selected;
       	       	
		// Picking a house hides the keyboard and moves on to the entrance field.
		public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) 
		{	 
		//Спрятать клавиатуру
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(house_from.getWindowToken(),0);
		podezd.requestFocus();
		}
        });
        
        podezd.setOnItemClickListener(new OnItemClickListener() 
        {
    	boolean click = false;
        String selected;
       	       	
		// Picking an entrance hides the keyboard and moves on to the remark.
		public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) 
		{	 
		//Спрятать клавиатуру
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(podezd.getWindowToken(),0);	    
		remark.requestFocus();
		}
        });
		
		podezd.setOnKeyListener(new OnKeyListener() 
		{
		// Works like the house Enter handler: Enter is always consumed, and only non-empty text
		// moves focus to the remark.
		public boolean onKey(View v, int keyCode, KeyEvent event) 
		{
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER) 
		{
		if(podezd.getText().toString().length() > 0)
		{	
		//Спрятать клавиатуру
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(podezd.getWindowToken(),0);
		remark.requestFocus();
		}
		
		result = true;
		}
			
		return result;
		}
		});
		
	    remark.setOnTouchListener(new View.OnTouchListener() 
		{ 
		public boolean onTouch(View v, MotionEvent event) 
		{ 
	    return false;
		} 
		});
        
		InputFilter remark_filter = new InputFilter()
		{
  	    // Remark rule: the chunk and the existing text are each limited to 150 characters, and the
  	    // allowed extra characters are - . / ( ) * < >.
  	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
		{
  	    if(source.length() > 150) return "";
  	    if(remark.getText().length() > 150) return "";

  	    // Проверяем 
  	    for (int index = start; index < end; index++) 
		{ 	
  	    if (!Character.isLetterOrDigit(source.charAt(index)) && !Character.isSpaceChar(source.charAt(index)) && source.charAt(index) != '-' && source.charAt(index) != '.' && source.charAt(index) != '/' && source.charAt(index) != '(' && source.charAt(index) != ')' && 
  	        source.charAt(index) != '*' && source.charAt(index) != '<' && source.charAt(index) != '>' )  
  		return "";
  	    }
  	  	
  	    //Еcли все ок то возвращаем null
  	    return null;
 	    }
		};
		
		//Установка фильтра
		remark.setFilters(new InputFilter[] { remark_filter });		  	    	
		remark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);		
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
	// A single entry labelled in Russian whatever my_lang is; onOptionsItemSelected returns true
	// without acting on it.
	menu.add(0, ID_MENU_CLEAR, 0, "Очистить");
 	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    return true;
    }
    
	public void load_favorites()
	{
	// Mode 0 is MODE_PRIVATE; with no saved "favorites" key the list becomes the empty string.
	SharedPreferences settings = getSharedPreferences("My_Setting_File",0); 
	//Читаем xml
	MainActivity.favorites_xml = settings.getString("favorites","");
	}
	
	public void save_favorites()
	{
	SharedPreferences settings = getSharedPreferences("My_Setting_File",0); 
    SharedPreferences.Editor editor = settings.edit();
	editor.putString("favorites",MainActivity.favorites_xml);	
	// commit() writes synchronously on the calling (UI) thread.
	editor.commit();
	}
    
	/**
	 * Favorites are stored as
	 * "<count>N</count><favorite1><info>…</info><address>…</address>…</favorite1>…", numbered from
	 * 1. Returns the inner content of the first record whose info has the argument as a substring
	 * with the same length, which amounts to exact equality. Returns "" when none matches. A count
	 * that is not a number makes Integer.valueOf throw NumberFormatException.
	 */
	public static String find_favorites(String info)
	{
    String my_favorite,find = "";
	int count = 0;
	
	String countText = MainActivity.get_xml(MainActivity.favorites_xml,"count");
    if(countText.length() != 0)
	count = Integer.valueOf(countText);
    
    if(count != 0)
	{
	for(int i=0;i<count;i++)
	{
    my_favorite = MainActivity.get_xml(MainActivity.get_xml(MainActivity.favorites_xml,"favorite"+Integer.toString(i+1)),"info");
	if(my_favorite.length() != 0)
	{
	if(my_favorite.indexOf(info) != -1 && my_favorite.length() == info.length())
	{
    find = MainActivity.get_xml(MainActivity.favorites_xml,"favorite"+Integer.toString(i+1));
    break;
	}			
	}
	}
	}
		
	return find;
  }
    
    /**
     * Builds an array of count+1 entries: the info text of favorites 1 to count, then the
     * clear-favorites label in the current language. It installs this as the street field's
     * adapter, replacing any street suggestions, and opens the list. With count 2 the list reads
     * info1, info2, then the clear entry.
     */
    public void show_favorites()
    { 		
    String info;
    MainActivity.p_favorites_list = null;
	//Читаем кол-во адресов
	int count = 0;
	String countText = MainActivity.get_xml(MainActivity.favorites_xml,"count");
    if(countText.length() != 0)
	count = Integer.valueOf(countText);
   	
    if(count != 0)
    {
   	MainActivity.p_favorites_list = new String[count+1];
   	
	//Массив для заполнения
	for(int i=0;i<count;i++)
	{
		info = MainActivity.get_xml(MainActivity.get_xml(MainActivity.favorites_xml,"favorite"+Integer.toString(i+1)),"info");
				
		MainActivity.p_favorites_list[i] = info;				
	}

	 //Создаем стиль списка, подключаем массив
   	 if(MainActivity.my_lang == 0) MainActivity.p_favorites_list[count] = "  очистить избранное";
   	 if(MainActivity.my_lang == 1) MainActivity.p_favorites_list[count] = "  очистити обране";
   	 if(MainActivity.my_lang == 2) MainActivity.p_favorites_list[count] = "  clear favorites";
   	 	 
   	 final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_3, MainActivity.p_favorites_list)
     {
 	 @Override 
 	 public View getView(int position, View convertView, ViewGroup parent) 
 	 {
 	 // Получить ссылку на TextView и установить его цвет 
     TextView text_view = (TextView) super.getView(position,convertView,parent); 
 	 text_view.setTextColor(Color.parseColor(MainActivity.theme_menu_font_color));
 	 text_view.setBackgroundColor(Color.parseColor(MainActivity.theme_menu_background_color));
 	 return text_view; 
  	} 
     };
     
   	address_from.setThreshold(1);
   	address_from.setAdapter(adapter);
   	address_from.showDropDown();
   	}
    
	else
	{
    // With no favorites a message is shown instead and the adapter is left unchanged.
    if(MainActivity.my_lang == 0) MainActivity.show_message("В избранных адресах нет ни одного адреса.");
    if(MainActivity.my_lang == 1) MainActivity.show_message("В обраних адресах немає жодної адреси.");
    if(MainActivity.my_lang == 2) MainActivity.show_message("Favorites empty."); return;
	}     
    }
      
	/**
	 * Snapshots the form first so the clear-favorites entry can restore it. An empty street just
	 * shows the list; otherwise the current form is added as a favorite unless an identical info
	 * string already exists.
	 */
	public void b_favorite_from_click(View v)
	{ 
		old_address = address_from.getText().toString();
		old_house = house_from.getText().toString();
		old_podezd = podezd.getText().toString();
		old_remark = remark.getText().toString();
		
		if(address_from.getText().toString().length() == 0)
		{
		show_favorites();
		return;
		}
		
		String get_address = address_from.getText().toString();
		String get_house = house_from.getText().toString();	
		String get_podezd = podezd.getText().toString();	
		String get_remark = remark.getText().toString();
    	String favorites_temp = "";
		// The info line always has ", " after the street, even with no house. The entrance and
		// remark labels are Russian abbreviations in every language. Street "Lenina", house "12",
		// entrance "3" gives "Lenina, 12, под.3", and cmd gets address, house and podezd tags.
		String info = get_address + ", ";
		String cmd = "<address>"+get_address+"</address>";
		if(get_house.length() != 0) {info = info + get_house; cmd = cmd + "<house>"+get_house+"</house>";}
		if(get_podezd.length() != 0) {info = info + ", под." + get_podezd; cmd = cmd + "<podezd>"+get_podezd+"</podezd>";}
		if(get_remark.length() != 0) {info = info + ", прим." + get_remark; cmd = cmd + "<remark>"+get_remark+"</remark>";}
		
		//Читаем кол-во адресов	
		int count = 0;
		String countText = MainActivity.get_xml(MainActivity.favorites_xml,"count");
		if(countText.length() != 0)
		count = Integer.valueOf(countText);
		   
    	if(count != 0)
    	{
    	String my_favorite;
    	boolean find = false;
    	
    	//Общий список
		for(int i=0;i<count;i++)
		{
		//Читаем избранное
    	my_favorite = MainActivity.get_xml(MainActivity.favorites_xml,"favorite"+Integer.toString(i+1));
		// Every existing record is copied into favorites_temp with its numbered wrapper. This
		// happens during the duplicate check, so the new record can be appended after them with a
		// new count in front.
		favorites_temp = favorites_temp+"<favorite"+Integer.toString(i+1)+">"+my_favorite+"</favorite"+Integer.toString(i+1)+">";
		    
		my_favorite = MainActivity.get_xml(my_favorite,"info");
		if(my_favorite.length() != 0)
		{	
		// Only the same text counts as a duplicate, so "Lenina, 1" beside a stored "Lenina, 12" is
		// added.
		if(my_favorite.equals(info))
		find = true;
		}			
		}
		    
		// On a duplicate nothing is saved and the list is shown instead.
		if(find)	
		{
		//Перейти к списку поиска избранного
		show_favorites();			
		}
		    
		else
		{
		// The new record takes number count+1, and the count tag is rewritten at the front of the
		// rebuilt string before saving.
		count++;
    	favorites_temp = favorites_temp+"<favorite"+Integer.toString(count)+"><info>"
		+info+"</info>"+cmd+"</favorite"+Integer.toString(count)+">";		
    	MainActivity.favorites_xml = "<count>"+Integer.toString(count)+"</count>"+favorites_temp;
    	save_favorites();
    		        	
    	//Выводим сообщение
    	if(MainActivity.my_lang == 0) MainActivity.show_message("Адрес ["+info+"] успешно добавлен в избранное. ");
    	if(MainActivity.my_lang == 1) MainActivity.show_message("Адресу ["+info+"] успішно додано в обране. ");
    	if(MainActivity.my_lang == 2) MainActivity.show_message("Address ["+info+"] successfully added to favorites. ");
		}
	}
		
	else
	{
    // With count 0 the stored string is replaced outright, so this first record becomes favorite1
    // under "<count>1</count>".
    count++;
   	MainActivity.favorites_xml = "<count>"+Integer.toString(count)+"</count>";
	MainActivity.favorites_xml = MainActivity.favorites_xml+"<favorite"+Integer.toString(count)+"><info>"
	+info+"</info>"+cmd+"</favorite"+Integer.toString(count)+">";
	save_favorites();
			        	
	//Выводим сообщение
  	if(MainActivity.my_lang == 0) MainActivity.show_message("Адрес ["+info+"] успешно добавлен в избранное. ");
  	if(MainActivity.my_lang == 1) MainActivity.show_message("Адресу ["+info+"] успішно додано в обране. ");
  	if(MainActivity.my_lang == 2) MainActivity.show_message("Address ["+info+"] successfully added to favorites. ");
	} 
    }
    
	public void b_from_back_click(View v)
	{ 
		// Closes without changing anything in MainActivity.
		AddressFrom.this.finish();
	}
	
	public void b_clear_all_click(View v)
	{ 
			// Emptying the fields makes the text watchers hide the clear link, and the street
			// watcher also empties the house.
			try
			{
	        address_from.setText("");
            house_from.setText("");
            podezd.setText("");
            remark.setText("");		        		
			address_from.requestFocus();
			}
		
			catch (Exception e)
			{}
	}
	
	/**
	 * Has three outcomes: empty street and house reset the pickup address; a missing city, street
	 * or house shows a message and keeps the screen open; otherwise "street, house" is published.
	 */
	public void b_from_ok_click(View v)
	{ 
		if(address_from.getText().length() == 0 && house_from.getText().length() == 0)
		{
		//Закрыть окно без выбора автоматом удаление адреса
		MainActivity.info.setText("");
        if(MainActivity.my_lang == 0) MainActivity.b_address_from.setText("Откуда (адрес)");
        if(MainActivity.my_lang == 1) MainActivity.b_address_from.setText("Звідки (адреса)");
        if(MainActivity.my_lang == 2) MainActivity.b_address_from.setText("Location address");
		
		MainActivity.zakaz_podezd = "";
		MainActivity.zakaz_remark = "";
		
		if(MainActivity.address_map_active)
		{
		if(MainActivity.my_lang == 0) Map.b_address_from.setText("Откуда (адрес)");
		if(MainActivity.my_lang == 1) Map.b_address_from.setText("Звідки (адреса)");
		if(MainActivity.my_lang == 2) Map.b_address_from.setText("Location address");
		}
		
		MainActivity.get_new_money();
		AddressFrom.this.finish();
		}
			
		else
			
		//Если город не выбран
		if(MainActivity.zakaz_city.length() == 0)
		{
		if(MainActivity.my_lang == 0) MainActivity.show_message("Выберите город");
		if(MainActivity.my_lang == 1) MainActivity.show_message("Виберіть місто");
		if(MainActivity.my_lang == 2) MainActivity.show_message("Select a city"); return;
		}
		else
		
		//Если не выбрана улица
		if(address_from.getText().toString().length() == 0)
		{
		if(MainActivity.my_lang == 0) MainActivity.show_message("Выберите улицу");
		if(MainActivity.my_lang == 1) MainActivity.show_message("Виберіть вулицю");
		if(MainActivity.my_lang == 2) MainActivity.show_message("Select the street"); 
		address_from.requestFocusFromTouch();
		return;
		}
		else
		
		//Если не выбран номер дома
		if(house_from.getText().toString().length() == 0)
		{
		if(MainActivity.my_lang == 0) MainActivity.show_message("Выберите дом");
		if(MainActivity.my_lang == 1) MainActivity.show_message("Виберіть будинок");
		if(MainActivity.my_lang == 2) MainActivity.show_message("Select the house"); 
		house_from.requestFocusFromTouch();
		return;
		}
		else			
		{
		// The same "street, house" text goes to MainActivity and to Map when the map screen is
		// active. The entrance and remark follow before get_new_money is called and the screen
		// closes.
		MainActivity.b_address_from.setText(address_from.getText().toString()+", "+house_from.getText().toString());  
		if(MainActivity.address_map_active)
		Map.b_address_from.setText(address_from.getText().toString()+", "+house_from.getText().toString());  
		MainActivity.address_from_manual = true;
		MainActivity.zakaz_podezd = podezd.getText().toString();
		MainActivity.zakaz_remark = remark.getText().toString();
		MainActivity.get_new_money();
		AddressFrom.this.finish();
		}
	}
		
	/**
	 * Emptying the street also empties the house, so a house never remains without its street.
	 */
	TextWatcher address_from_textWatcher = new TextWatcher() 
	{
	public void afterTextChanged(Editable s)
	{	
	if(address_from.getText().length() == 0)
	{
	house_from.setText("");
	}
    }
		
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{	
	try
	{
	// The clear link is visible while any of the four fields holds text; the house, entrance and
	// remark watchers repeat this rule.
	if(address_from.getText().length() > 0 || house_from.getText().length() > 0 || podezd.getText().length() > 0 || remark.getText().length() > 0)
    b_clear_all.setVisibility(View.VISIBLE);
	else
	b_clear_all.setVisibility(View.INVISIBLE);		
	}
	catch (Exception e)
	{}
		
	// A suggestion request "get_address_from|city|letter" goes out only when the street is exactly
	// one character long and address_from_lock is off. Typing "Le" sends once at "L", and deleting
	// back to "L" sends again.
	if(!MainActivity.address_from_lock && address_from.getText().length() == 1) 
	MainActivity.send_cmd("get_address_from|"+MainActivity.zakaz_city+"|"+address_from.getText().toString());
	}

	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
	}
	};
	
	TextWatcher house_from_textWatcher = new TextWatcher() 
	{
	public void afterTextChanged(Editable s)
	{	
    }

	// Only keeps the clear link in step with the four fields; the house text itself triggers no
	// request.
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{		
	try
	{
	if(address_from.getText().length() > 0 || house_from.getText().length() > 0 || podezd.getText().length() > 0 || remark.getText().length() > 0)
    b_clear_all.setVisibility(View.VISIBLE);
	else
	b_clear_all.setVisibility(View.INVISIBLE);		
	}
	catch (Exception e)
	{}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
	}
	};

	TextWatcher podezd_textWatcher = new TextWatcher() 
	{
	public void afterTextChanged(Editable s)
	{	
    }

	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{		
    try
    {
	if(address_from.getText().length() > 0 || house_from.getText().length() > 0 || podezd.getText().length() > 0 || remark.getText().length() > 0)	
    b_clear_all.setVisibility(View.VISIBLE);
	else
	b_clear_all.setVisibility(View.INVISIBLE);
    }
    catch (Exception e)
	{}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
	}
	};
	
	TextWatcher remark_textWatcher = new TextWatcher() 
	{
	public void afterTextChanged(Editable s)
	{	
    }

	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{		
    try
	{
    if(address_from.getText().length() > 0 || house_from.getText().length() > 0 || podezd.getText().length() > 0 || remark.getText().length() > 0)
    b_clear_all.setVisibility(View.VISIBLE);
    else
    b_clear_all.setVisibility(View.INVISIBLE);
	}
	catch (Exception e)
	{}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
	}
	};
}
