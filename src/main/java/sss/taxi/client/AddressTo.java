/*
 * Runs the screen where the user enters a destination street and house, picks a saved favorite, or
 * clears the destination, then writes "street, house" into the MainActivity button chosen by
 * MainActivity.address_active (2 for the main destination, 3 to 7 for the extra stops) and closes.
 * The widgets sit in static fields; load_lang and load_theme style them from MainActivity's shared
 * language index and theme colour strings, and main_handler reapplies the theme when a message
 * containing "set_theme" arrives. Typing the first street letter sends a street lookup through
 * MainActivity.send_cmd, and picking a street sends a house-list request. Favorites are one
 * tag-delimited string in MainActivity.favorites_xml, read from and written to shared preferences
 * under the key "favorites".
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AddressTo extends Activity
{
	/**
	 * All views below are static and assigned in onCreate, so they stay null until this activity
	 * has been created; the static methods here and the handler touch them directly.
	 */
	public static RelativeLayout main_background;
	/**
	 * Item id for the single entry added in onCreateOptionsMenu.
	 */
	public final int ID_MENU_CLEAR = 1;
	public static AutoCompleteTextView address_from;
	public static AutoCompleteTextView house_from;
	public static TextView b_clear_all;
	public static Button b_to_back;
	public static Button b_to_ok;
	/**
	 * Created in onCreate on the UI thread, so messages posted to it from other threads are
	 * handled on the UI thread.
	 */
	public static Handler main_handler;
	public static Message main_message;
	public static TextView title_to;
	public static Button b_favorite_to;
	/**
	 * Snapshot taken by b_favorite_to_click before the favorites list opens; the "clear favorites"
	 * row restores both fields from it, because picking a drop-down row has already replaced the
	 * street text with that row's label.
	 */
	public static String old_address = "";
	public static String old_house = "";
	
	/**
	 * Only language indexes 0, 1 and 2 set captions; any other value leaves the layout's own
	 * texts. Must run after onCreate has found the views, or the calls hit null fields.
	 */
	public static void load_lang()
	{
		if (MainActivity.my_lang == 0)
		{
			title_to.setText("Куда (адрес)");
			address_from.setHint("Улица");
			house_from.setHint("дом");
			b_clear_all.setText("очистить");
			b_to_back.setText("Назад");
			b_to_ok.setText("OK");
		}
		if (MainActivity.my_lang == 1)
		{
			title_to.setText("Куди (адреса)");
			address_from.setHint("Вулиця");
			house_from.setHint("будинок");
			b_clear_all.setText("очистити");
			b_to_back.setText("Назад");
			b_to_ok.setText("OK");
		}
		if (MainActivity.my_lang == 2)
		{
			title_to.setText("Destination address");
			address_from.setHint("Street");
			house_from.setHint("house");
			b_clear_all.setText("clear");
			b_to_back.setText("Back");
			b_to_ok.setText("OK");
		}
	}
	
	/**
	 * Each view gets its own GradientDrawable filled from a MainActivity theme colour and rounded
	 * by theme_radius. Color.parseColor throws IllegalArgumentException on a malformed colour
	 * string; the handler wraps its call in try/catch, onCreate does not.
	 */
	public void load_theme()
	{
		//theme
		GradientDrawable background_gd = new GradientDrawable();
		background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
		// The test is >16, so API 16 and older take the deprecated setBackgroundDrawable branch.
		if (Build.VERSION.SDK_INT>16)	main_background.setBackground(background_gd); else main_background.setBackgroundDrawable(background_gd);
		
		title_to.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
		b_clear_all.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));

		GradientDrawable address_from_gd = new GradientDrawable();
		GradientDrawable house_from_gd = new GradientDrawable();
		GradientDrawable b_favorite_to_gd = new GradientDrawable();
		
		GradientDrawable b_to_ok_gd = new GradientDrawable();
		GradientDrawable b_to_back_gd = new GradientDrawable();
		
		address_from_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		house_from_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		b_favorite_to_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
		b_to_ok_gd.setColor(Color.parseColor(MainActivity.theme_button_ok_background_color));
		b_to_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));

		b_to_ok.setTextColor(Color.parseColor(MainActivity.theme_button_ok_font_color));
		b_to_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
		
		address_from_gd.setCornerRadius(MainActivity.theme_radius);
		house_from_gd.setCornerRadius(MainActivity.theme_radius);
		b_favorite_to_gd.setCornerRadius(MainActivity.theme_radius);
		
		b_to_ok_gd.setCornerRadius(MainActivity.theme_radius);
		b_to_back_gd.setCornerRadius(MainActivity.theme_radius);
		
		if (Build.VERSION.SDK_INT>16)
		{
			address_from.setBackground(address_from_gd);
			house_from.setBackground(house_from_gd);
			b_favorite_to.setBackground(b_favorite_to_gd);
			b_to_ok.setBackground(b_to_ok_gd);
			b_to_back.setBackground(b_to_back_gd);
		} else
		{
			address_from.setBackgroundDrawable(address_from_gd);
			house_from.setBackgroundDrawable(house_from_gd);
			b_favorite_to.setBackgroundDrawable(b_favorite_to_gd);
			b_to_ok.setBackgroundDrawable(b_to_ok_gd);
			b_to_back.setBackgroundDrawable(b_to_back_gd);
		}
		address_from.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		address_from.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		house_from.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		house_from.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_favorite_to.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		b_favorite_to.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
		
		Drawable img_favorite = getApplicationContext().getResources().getDrawable(R.drawable.img_favorite);
		// MULTIPLY scales each colour channel of the icon by the theme colour, so white parts take
		// the theme colour exactly and black parts stay black.
		img_favorite.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);		
		b_favorite_to.setCompoundDrawablesWithIntrinsicBounds(img_favorite, null, null, null);
	}

	
	/**
	 * Shows a one-button dialog with an HTML-formatted message that cannot be dismissed by
	 * touching outside it.
	 */
	public void show_msg(String title,String msg)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title);
		alertDialog.setMessage(Html.fromHtml(msg));
		alertDialog.setPositiveButton("OK", null);
		AlertDialog dialog = alertDialog.show();
		dialog.setCanceledOnTouchOutside(false);
	    
		// The message view exists only after show() has built the dialog, so this lookup must
		// follow show().
		TextView textView = (TextView) dialog.findViewById(android.R.id.message);  
		textView.setGravity(Gravity.CENTER);
	}
	
	
	/**
	 * Requests portrait before super.onCreate when MainActivity.my_portrait is set, and a failing
	 * request is ignored. Then finds the views, applies favorites, theme and language, prefills
	 * from the intent, and attaches watchers, click, touch and key listeners and input filters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		//portrait or landscape
		if (MainActivity.my_portrait)
		try
		{
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_to);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(MainActivity.firma_name);

		main_background = (RelativeLayout)findViewById(R.id.main_background);
		address_from = (AutoCompleteTextView)findViewById(R.id.address_from);
		house_from = (AutoCompleteTextView)findViewById(R.id.house_from);
		b_to_back = (Button)findViewById(R.id.b_to_back);
		b_to_ok = (Button)findViewById(R.id.b_to_ok);
		b_clear_all = (TextView)findViewById(R.id.b_clear_all);
		title_to = (TextView)findViewById(R.id.title_to);
		b_favorite_to = (Button)findViewById(R.id.b_favorite_to);

		// Reloads the stored favorites into MainActivity.favorites_xml so find_favorites and
		// b_favorite_to_click work on the saved copy.
		load_favorites();
		
		// The street drop-down spans the whole screen width and the house drop-down half of it.
		address_from.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
		house_from.setDropDownWidth(getResources().getDisplayMetrics().widthPixels/2);
		
		// Both need the views found above, so they cannot move before the findViewById calls.
		load_theme();
		load_lang();
		main_handler = new Handler()
		{
		        public void handleMessage(Message msg)
		        {
					// msg.obj must be non-null, since toString() is called on it; any text
					// containing "set_theme" triggers a rethemed screen.
					if (msg.obj.toString().indexOf("set_theme")!=-1)
					{
						try
						{
							load_theme();				
						} catch (Exception e) {}
					}
		        }
	    };

		// The caller must supply the "p_address" extra. A non-empty value must contain a comma:
		// the street is the text before the first comma and the house starts two characters after
		// it, so "Park, 3" gives "Park" and "3"; without a comma indexOf returns -1 and substring
		// throws.
		String p_address = getIntent().getExtras().getString("p_address");
		
		if (p_address.length()!=0)
		{
			String a_from = p_address.substring(0, p_address.indexOf(","));
			// This prefill runs before the text watchers and input filters are attached, so it
			// neither triggers the clearing watcher nor passes through the character filters.
			address_from.setText(a_from);
			String h_from = p_address.substring(p_address.indexOf(",")+2, p_address.length());
			house_from.setText(h_from);
		}
		
		try
		{
		// The "clear" link is visible only while either field has text.
		if ((address_from.getText().length()>0)||(house_from.getText().length()>0)) b_clear_all.setVisibility(View.VISIBLE); else
		b_clear_all.setVisibility(View.INVISIBLE);
		} catch (Exception e) {}
		
		if (MainActivity.client_keyboard)
		{
			try
			{
			// Opens the soft keyboard on entry when MainActivity.client_keyboard is set.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			} catch (Exception e) {}
		}

		TextWatcher address_from_textWatcher = new TextWatcher()
		{
		    @Override
		    public void afterTextChanged(Editable arg0) 
		    {
		        // Any street edit while a house is filled empties both fields, so a house is never
		        // left paired with a changed street. Clearing the street re-enters this method,
		        // but the house is empty by then, so the recursion stops after one step.
		        if (house_from.getText().length()!=0)
		        {
		        	house_from.setText("");
		        	address_from.setText("");
		        }
		    }

		    @Override
		    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		    {
		    }

		    @Override
		    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		    {
		    	try
		    	{
				if ((address_from.getText().length()>0)||(house_from.getText().length()>0)) b_clear_all.setVisibility(View.VISIBLE); else
				b_clear_all.setVisibility(View.INVISIBLE);
		    	} catch (Exception e) {}

				// Sends the lookup only when the street is exactly one character long and
				// MainActivity.address_from_lock is off: typing "P" sends
				// "get_address_from|<city>|P", while "Pa" sends nothing more.
				if ((!MainActivity.address_from_lock)&&(address_from.getText().length()==1))
				MainActivity.send_cmd("get_address_from|"+MainActivity.zakaz_city+"|"+address_from.getText().toString());
		    }
		};
		
		address_from.addTextChangedListener(address_from_textWatcher);

		TextWatcher house_from_textWatcher = new TextWatcher()
		{
		    @Override
		    public void afterTextChanged(Editable arg0) 
		    {
		    }

		    @Override
		    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		    {
		    }

		    @Override
		    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		    {
		    	try
		    	{
				if ((address_from.getText().length()>0)||(house_from.getText().length()>0)) b_clear_all.setVisibility(View.VISIBLE); else
				b_clear_all.setVisibility(View.INVISIBLE);
		    	} catch (Exception e) {}
		    }	    
		};
		
		house_from.addTextChangedListener(house_from_textWatcher);
	
		// Three kinds of drop-down rows are told apart by their text: the localized "clear
		// favorites" row, favorite rows (their info text is built as "street, " plus house, so it
		// holds a comma), and street names without a comma, which fall through to the house
		// request.
		address_from.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			boolean click=false;
			String selected;
			
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				if (position!=-1)
				{
					String cmd = address_from.getAdapter().getItem(position).toString();
					//clear favorites
					if ((cmd.indexOf("  очистить избранное")!=-1)||(cmd.indexOf("  очистити обране")!=-1)||(cmd.indexOf("  clear favorites")!=-1))
					{
						// Puts back the snapshot taken before the list opened, then empties and
						// saves the favorites string.
						address_from.setText(old_address);
						house_from.setText(old_house);
						MainActivity.favorites_xml = "";			
						save_favorites();
						return;
					} else
					if (cmd.indexOf(",")!=-1)
					{
						//my favorite select
						String res = find_favorites(cmd);
						address_from.setText(MainActivity.get_xml(res, "address"));
						house_from.setText(MainActivity.get_xml(res, "house"));
						try
						{
						// Mirrors the choice onto the map screen's destination button even without
						// a house; a failure there is ignored.
						if ((MainActivity.address_active==2)&&(MainActivity.address_map_active)) Map.b_address_to.setText(address_from.getText().toString()+", "+house_from.getText().toString());
						} catch (Exception e) {}
						// A favorite with a house completes the choice: it is written to the
						// button picked by address_active, the keyboard is hidden,
						// MainActivity.get_new_money is called and the screen closes. A favorite
						// without a house stays open for house entry.
						if (house_from.getText().toString().length()!=0)
						{
							if (MainActivity.address_active==2) MainActivity.b_address_to.setText(address_from.getText().toString()+", "+house_from.getText().toString());
							if (MainActivity.address_active==3) MainActivity.b_ars1.setText(address_from.getText().toString()+", "+house_from.getText().toString());
							if (MainActivity.address_active==4) MainActivity.b_ars2.setText(address_from.getText().toString()+", "+house_from.getText().toString());
							if (MainActivity.address_active==5) MainActivity.b_ars3.setText(address_from.getText().toString()+", "+house_from.getText().toString());
							if (MainActivity.address_active==6) MainActivity.b_ars4.setText(address_from.getText().toString()+", "+house_from.getText().toString());
							if (MainActivity.address_active==7) MainActivity.b_ars5.setText(address_from.getText().toString()+", "+house_from.getText().toString());
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(address_from.getWindowToken(), 0);
							
							MainActivity.get_new_money();	
							finish();
							return;
						}
						return;
					}
				}

				//load_house
				if (address_from.getText().length()!=0)
				{
					// Requests the house list for the chosen street, passing the city, the street
					// and the current house text.
					MainActivity.send_cmd("get_list_house_from|"+MainActivity.zakaz_city+"|"+address_from.getText().toString()+"|"+house_from.getText().toString());
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(address_from.getWindowToken(), 0);
					// Moves the cursor to the start so a long street name shows its beginning.
					address_from.setSelection(0);
					// If the street contains "*", its last character is dropped and the house is
					// set to "0", so "Park*" becomes street "Park" with house "0".
					if (address_from.getText().toString().indexOf("*")!=-1)
					{
						String s = address_from.getText().toString().substring(0, address_from.getText().toString().length()-1);
						address_from.setText(s);
						house_from.setText("0");
						house_from.requestFocus();
					} else
					if (address_from.getText().toString().length()>0)
					{
						house_from.requestFocus();
					}
				}
			}
		});

		//show house list
		house_from.setOnTouchListener(new View.OnTouchListener()
		{
		   @Override
		   public boolean onTouch(View v, MotionEvent event)
		   {
			   // Opens the house list on any touch; returning false lets the normal focus and
			   // cursor handling run as well.
			   house_from.showDropDown();

			  return false;
		   }
		});
		
		house_from.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			boolean click=false;
			String selected;
			
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				// The drop-down has already put the picked house into the field, so only the
				// keyboard needs hiding.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(house_from.getWindowToken(), 0);
			}
		});
		house_from.setOnKeyListener(new View.OnKeyListener()
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event)
		    {
		    	// Enter is always consumed, so it never reaches the field; with a house entered it
		    	// also hides the keyboard and drops focus, and with an empty field it does nothing
		    	// else. Both key-down and key-up count.
		    	if (keyCode==KeyEvent.KEYCODE_ENTER)
		    	{
		    		if (house_from.getText().length()>0)
		    		{
		    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    			imm.hideSoftInputFromWindow(house_from.getWindowToken(), 0);
		    			house_from.clearFocus();
		    		}
		    		return true;
		    	}
		    	return false;
		    }
		});
		
		//filter
	    InputFilter address_to_filter = new InputFilter()
	    {
			// Returning "" rejects the whole inserted chunk and null accepts it unchanged. A
			// deletion has an empty source, so the loop does not run and it is accepted.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// The length test looks at the current text, not the result: at 50 characters one
				// more letter is still accepted, giving 51, and after that every insertion is
				// rejected.
				if ((source.length()>50)||(address_from.getText().length()>50)) return "";
				for (int i = start; i < end; i++)
				{
					// One disallowed character rejects the whole chunk, so pasting "Park, 3" fails
					// on the comma. Allowed are letters, digits, space characters and . / \ ( ) [
					// ] - * •, which keeps commas out of typed street names.
					if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isSpaceChar(source.charAt(i)) && (!(source.charAt(i)=='.'))&& (!(source.charAt(i)=='/')) && (!(source.charAt(i)=='\\'))&&(!(source.charAt(i)=='('))&& (!(source.charAt(i)==')'))&& (!(source.charAt(i)=='['))&& (!(source.charAt(i)==']'))&& (!(source.charAt(i)=='-'))&& (!(source.charAt(i)=='*'))&&(!(source.charAt(i)=='•')))
					{
						return "";
					}
				}
				return null;
			}
	    };
	    address_from.setFilters(new InputFilter[]{address_to_filter});
	    // Turns off keyboard suggestions so typed text reaches the filter and watcher as entered.
	    address_from.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

	    InputFilter house_to_filter = new InputFilter()
	    {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// Same scheme as the street filter with a limit of 15 and a different set: - . / (
				// ) * < > are allowed, while \, [ ], and • are not.
				if ((source.length()>15)||(house_from.getText().length()>15)) return "";
				for (int i = start; i < end; i++)
				{
					if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isSpaceChar(source.charAt(i)) && (!(source.charAt(i)=='-'))&& (!(source.charAt(i)=='.'))&& (!(source.charAt(i)=='/'))&& (!(source.charAt(i)=='('))&& (!(source.charAt(i)==')'))&& (!(source.charAt(i)=='*'))&& (!(source.charAt(i)=='<'))&& (!(source.charAt(i)=='>')))
					{
						return "";
					}
				}
				return null;
			}
	    };
	    house_from.setFilters(new InputFilter[]{house_to_filter});
	    // A text keyboard, so houses such as "12a" or "5/1" that the filter admits can be typed.
	    house_from.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The caption is always the Russian one, whatever my_lang is.
		menu.add(0, ID_MENU_CLEAR, 0, "Очистить");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	// Returns false for every item, so the menu entry is not handled by this activity.
	return false;
	}

	public void load_favorites()
	{
		// Mode 0 is the private mode; a missing key yields "", which the favorites code reads as
		// no entries.
		SharedPreferences settings = getSharedPreferences("My_Setting_File",0);
		MainActivity.favorites_xml = settings.getString("favorites","");
	}
	
	public void save_favorites()
	{
		SharedPreferences settings = getSharedPreferences("My_Setting_File",0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("favorites",MainActivity.favorites_xml);
		// commit writes synchronously before returning, so the saved string is on disk before the
		// screen can close.
		editor.commit();
	}
	
	/**
	 * The stored string has the shape
	 * "<count>N</count><favorite1>…</favorite1>…<favoriteN>…</favoriteN>", each block holding
	 * info, address and an optional house tag. A match needs the info to contain the query and
	 * have the same length, i.e. the same text: "Park, 3" does not match a stored "Park, 31".
	 * Returns the whole block, or "" when there is no match or no count. A non-numeric count makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public static String find_favorites(String info)
	{
		String find = "";
		String str = MainActivity.get_xml(MainActivity.favorites_xml, "count");
		int count = 0;
		if (str.length()!=0) count = Integer.valueOf(str);
		if (count!=0)
		{
			for (int i=0;i<count;i++)
			{
				String my_favorite = MainActivity.get_xml(MainActivity.favorites_xml,"favorite"+Integer.toString(i+1));
				my_favorite = MainActivity.get_xml(my_favorite, "info");
				if ((my_favorite.length()!=0)&&(my_favorite.indexOf(info)!=-1)&&(my_favorite.length()==info.length()))
				{
					find = MainActivity.get_xml(MainActivity.favorites_xml,"favorite"+Integer.toString(i+1));
					break;
				}
			}
		}
		return find;
	}
	
	/**
	 * Puts every favorite's info text into a list with one extra last row, the localized "clear
	 * favorites" label whose two leading spaces onItemClick matches, and shows it as the street
	 * drop-down. With a language index outside 0 to 2 that last row stays null.
	 */
	public void show_favorites()
	{
		MainActivity.p_favorites_list=null;
		String str = MainActivity.get_xml(MainActivity.favorites_xml, "count");
		int count = 0;
		if (str.length()!=0) count = Integer.valueOf(str);
		if (count!=0)
		{
			MainActivity.p_favorites_list=new String[count+1];
			for (int i=0;i<count;i++)
			{
				String my_favorite = MainActivity.get_xml(MainActivity.favorites_xml,"favorite"+Integer.toString(i+1));
				my_favorite = MainActivity.get_xml(my_favorite, "info");
				MainActivity.p_favorites_list[i]=my_favorite;
			}
			
			if (MainActivity.my_lang == 0)
			MainActivity.p_favorites_list[count]="  очистить избранное";
			if (MainActivity.my_lang == 1)
			MainActivity.p_favorites_list[count]="  очистити обране";
			if (MainActivity.my_lang == 2)
			MainActivity.p_favorites_list[count]="  clear favorites";			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_list_item_3, MainActivity.p_favorites_list)
			{
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					TextView textView=(TextView) super.getView(position, convertView, parent);
					textView.setTextColor(Color.parseColor(MainActivity.theme_menu_font_color));
					textView.setBackgroundColor(Color.parseColor(MainActivity.theme_menu_background_color));
					return textView;
				}
			};	
			// A threshold of 1 together with showDropDown opens the list at once, even though the
			// adapter replaces whatever the street drop-down showed before.
			address_from.setThreshold(1);
			address_from.setAdapter(adapter);
			address_from.showDropDown();
		} else
		{
			if (MainActivity.my_lang == 0)
			MainActivity.show_message("В избранных адресах нет ни одного адреса.");
			if (MainActivity.my_lang == 1)
			MainActivity.show_message("В обраних адресах немає жодної адреси.");
			if (MainActivity.my_lang == 2)
			MainActivity.show_message("Favorites empty.");
		}
	}
	
	/**
	 * With a street entered, saves it as a new favorite or, if the same info text is already
	 * stored, opens the list; with no street it only opens the list. The snapshot is taken first
	 * so the "clear favorites" row can restore it.
	 */
	public void b_favorite_to_click(View v)
	{
		old_address = address_from.getText().toString();
		old_house = house_from.getText().toString();
		
		if (address_from.getText().toString().length()!=0)
		{
			String get_address = address_from.getText().toString();
			String get_house = house_from.getText().toString();
			String favorites_temp = "";
			// Street "Park" with house "3" gives info "Park, 3" and the block body
			// "<address>Park</address><house>3</house>"; without a house the info is "Park, " with
			// a trailing space and no house tag.
			String info = get_address+", ";
			String cmd = "<address>"+get_address+"</address>";
			if (get_house.length()!=0)
			{
				info+=get_house;
				cmd+="<house>"+get_house+"</house>";
			}
			
			String str = MainActivity.get_xml(MainActivity.favorites_xml, "count");
			int count = 0;
			if (str.length()!=0) count = Integer.valueOf(str);
			if (count!=0)
			{
				//find duplicate
				boolean find = false;
				for (int i=0;i<count;i++)
				{
					String my_favorite = MainActivity.get_xml(MainActivity.favorites_xml,"favorite"+Integer.toString(i+1));
					// Every existing block is copied in order while checking for duplicates, so
					// the rebuilt string keeps all old entries.
					favorites_temp+="<favorite"+Integer.toString(i+1)+">"+my_favorite+"</favorite"+Integer.toString(i+1)+">";
					my_favorite = MainActivity.get_xml(my_favorite, "info");
					// Only the same text is a duplicate: "Lenina, 5" beside a kept "Lenina, 55"
					// is a new entry, and a kept "Lenina, 5" shows the list instead.
					if ((my_favorite.length()!=0)&&(my_favorite.equals(info))) find = true;
				}
				
				if (find)
				{
					show_favorites();
				} else
				{
					count++;
					favorites_temp += "<favorite"+Integer.toString(count)+"><info>"+info+"</info>"+cmd+"</favorite"+Integer.toString(count)+">";						
					// With two stored entries the result is "<count>3</count>", the copied
					// favorite1 and favorite2 blocks, then "<favorite3><info>Park,
					// 3</info>…</favorite3>".
					MainActivity.favorites_xml = "<count>"+Integer.toString(count)+"</count>"+favorites_temp;
					save_favorites();
					if (MainActivity.my_lang == 0)
					MainActivity.show_message("Адрес ["+info+"] успешно добавлен в избранное. ");
					if (MainActivity.my_lang == 1)
					MainActivity.show_message("Адресу ["+info+"] успішно додано в обране. ");
					if (MainActivity.my_lang == 2)
					MainActivity.show_message("Address ["+info+"] successfully added to favorites. ");
				}
			} else
			{
				count++;
				// First entry: the count starts at 1 and the string is rebuilt from scratch.
				MainActivity.favorites_xml = "<count>"+Integer.toString(count)+"</count>";
				MainActivity.favorites_xml+= "<favorite"+Integer.toString(count)+"><info>"+info+"</info>"+cmd+"</favorite"+Integer.toString(count)+">";
				save_favorites();
				if (MainActivity.my_lang == 0)
				MainActivity.show_message("Адрес ["+info+"] успешно добавлен в избранное. ");
				if (MainActivity.my_lang == 1)
				MainActivity.show_message("Адресу ["+info+"] успішно додано в обране. ");
				if (MainActivity.my_lang == 2)
				MainActivity.show_message("Address ["+info+"] successfully added to favorites. ");
			}
		} else
		{
			//show my favorite list
			show_favorites();
		}
	}
	
	public void b_to_back_click(View v)
	{
		// Closes without writing anything to the target buttons.
		if (MainActivity.b_address_to.getText().toString().indexOf("Куда (адрес)")!=-1)//not select address
		{
			
		}
		finish();
	}

	public void b_clear_all_click(View v)
	{
		try
		{
		// Emptying the fields runs the text watchers, which hide the "clear" link; focus then goes
		// back to the street.
		address_from.setText("");
		house_from.setText("");
		address_from.requestFocus();
		} catch (Exception e) {}
	}
	
	public void b_to_ok_click(View v)
	{
		// Two empty fields mean "no address": the target button chosen by address_active gets its
		// localized placeholder caption back, and for the main destination the map button does too
		// when the map is active.
		if ((address_from.getText().length()==0)&&(house_from.getText().length()==0))
		{
				if (MainActivity.address_active==2)//to
				{
					if (MainActivity.my_lang == 0)	MainActivity.b_address_to.setText("Куда (адрес)");
					if (MainActivity.my_lang == 1)	MainActivity.b_address_to.setText("Куди (адреса)");
					if (MainActivity.my_lang == 2)	MainActivity.b_address_to.setText("Destination address");
					if (MainActivity.address_map_active)
					{
						if (MainActivity.my_lang == 0)	Map.b_address_to.setText("Куда (адрес)");
						if (MainActivity.my_lang == 1)	Map.b_address_to.setText("Куди (адреса)");
						if (MainActivity.my_lang == 2)	Map.b_address_to.setText("Destination address");
					}
				}
				if (MainActivity.address_active==3)//ars1
				{
					if (MainActivity.my_lang == 0)	MainActivity.b_ars1.setText("Куда (адрес)");
					if (MainActivity.my_lang == 1)	MainActivity.b_ars1.setText("Куди (адреса)");
					if (MainActivity.my_lang == 2)	MainActivity.b_ars1.setText("Destination address");
				}
				if (MainActivity.address_active==4)//ars2
				{
					if (MainActivity.my_lang == 0)	MainActivity.b_ars2.setText("Куда (адрес)");
					if (MainActivity.my_lang == 1)	MainActivity.b_ars2.setText("Куди (адреса)");
					if (MainActivity.my_lang == 2)	MainActivity.b_ars2.setText("Destination address");
				}
				if (MainActivity.address_active==5)//ars3
				{
					if (MainActivity.my_lang == 0)	MainActivity.b_ars3.setText("Куда (адрес)");
					if (MainActivity.my_lang == 1)	MainActivity.b_ars3.setText("Куди (адреса)");
					if (MainActivity.my_lang == 2)	MainActivity.b_ars3.setText("Destination address");
				}
				if (MainActivity.address_active==6)//ars4
				{
					if (MainActivity.my_lang == 0)	MainActivity.b_ars4.setText("Куда (адрес)");
					if (MainActivity.my_lang == 1)	MainActivity.b_ars4.setText("Куди (адреса)");
					if (MainActivity.my_lang == 2)	MainActivity.b_ars4.setText("Destination address");
				}
				if (MainActivity.address_active==7)//ars5
				{
					if (MainActivity.my_lang == 0)	MainActivity.b_ars5.setText("Куда (адрес)");
					if (MainActivity.my_lang == 1)	MainActivity.b_ars5.setText("Куди (адреса)");
					if (MainActivity.my_lang == 2)	MainActivity.b_ars5.setText("Destination address");
				}
				
				MainActivity.get_new_money();	
				finish();
		} else
		if (MainActivity.zakaz_city.length()==0)
		{
			// The checks run in order city, street, house, so only the first missing item is
			// reported: with a city chosen and street "Park" but no house, the house prompt is
			// shown and the house field gets focus.
			if (MainActivity.my_lang == 0)	MainActivity.show_message("Выберите город");
			if (MainActivity.my_lang == 1)	MainActivity.show_message("Виберіть місто");
			if (MainActivity.my_lang == 2)	MainActivity.show_message("Select a city");
		} else
		if (address_from.getText().toString().length()==0)
		{
			if (MainActivity.my_lang == 0)	MainActivity.show_message("Выберите улицу");
			if (MainActivity.my_lang == 1)	MainActivity.show_message("Виберіть вулицю");
			if (MainActivity.my_lang == 2)	MainActivity.show_message("Select the street");
			address_from.requestFocusFromTouch();
		} else
		if (house_from.getText().toString().length()==0)
		{
			if (MainActivity.my_lang == 0)	MainActivity.show_message("Выберите дом");
			if (MainActivity.my_lang == 1)	MainActivity.show_message("Виберіть будинок");
			if (MainActivity.my_lang == 2)	MainActivity.show_message("Select the house");
			house_from.requestFocusFromTouch();
		} else
		{
				// All three are present: "street, house" goes to the target button, mirrored onto
				// the map button for the main destination. An address_active outside 2 to 7 writes
				// nothing, though get_new_money and finish still run.
				if (MainActivity.address_active==2)//to
				{
					MainActivity.b_address_to.setText(address_from.getText().toString()+", "+house_from.getText().toString());
					if (MainActivity.address_map_active)	Map.b_address_to.setText(address_from.getText().toString()+", "+house_from.getText().toString());
				}
				if (MainActivity.address_active==3)//ars1
				MainActivity.b_ars1.setText(address_from.getText().toString()+", "+house_from.getText().toString());
				if (MainActivity.address_active==4)//ars2
				MainActivity.b_ars2.setText(address_from.getText().toString()+", "+house_from.getText().toString());
				if (MainActivity.address_active==5)//ars3
				MainActivity.b_ars3.setText(address_from.getText().toString()+", "+house_from.getText().toString());
				if (MainActivity.address_active==6)//ars4
				MainActivity.b_ars4.setText(address_from.getText().toString()+", "+house_from.getText().toString());
				if (MainActivity.address_active==7)//ars5
				MainActivity.b_ars5.setText(address_from.getText().toString()+", "+house_from.getText().toString());
				
				MainActivity.get_new_money();	
				finish();
		}
	}
}
