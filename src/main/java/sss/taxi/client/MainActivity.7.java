package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

@SuppressLint("NewApi")
public class MainActivity extends Activity {

	public static boolean popup_active = false; // для закрытия приложения
	public static int alert_size = 24;
	public static int my_lang = 0; // 0-русский, 1-украинский, 2-английский
	public static AutoCompleteTextView b_menu;
	
	public static String[] p_city_list;	
	
	public static boolean address_map_active=false;
	
	public static int address_active = 0; // 0-не активен, 1-адрес откуда, 2-адрес куда, 3-ars click
	
	public static String zakaz_city="";
	public static String zakaz_podezd="";
	public static String zakaz_remark="";
	
	@Override
	public void onBackPressed(){
	    // While popup_active is set, Back only closes the b_menu dropdown and clears the flag; it
	    // never leaves the screen in that case.
	    if(popup_active){
	          if (b_menu.isPopupShowing()) {
	          b_menu.dismissDropDown();
	          }
	          popup_active = false;
	    } else {//pop up not active
	    	// With no popup open, Back does not go back. It opens the map when GPS is on, and asks
	    	// to close the app only when GPS is off.
	    	my_gps_position = false;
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
		return false;
	}

	public static Thread start_prog;
	public void b_exit_click(View v) {
		try {
            android.os.Process.killProcess(android.os.Process.myPid()); //kill
            start_prog.destroy();//kill thread start_prog		
            connected=false;
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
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
	public static Button b_address_from;
	public static Button b_address_to;
	public static EditText mobil;

	public void b_address_from_click(View v) {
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
		
	public static boolean gps_setting_open=false;
	public static boolean connected=false;
	public static String my_mobil="";
	public static boolean my_gps_position=false;
	
    public boolean isOnline() {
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
        if (conMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
            return true;
        else
            return false;
    }
        
	public void start_automap(){
		try {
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
}
