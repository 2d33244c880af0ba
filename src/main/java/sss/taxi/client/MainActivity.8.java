package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import java.util.Timer;

/**
 * All order and UI state is kept in static fields so dialog callbacks and other activities can
 * reach it; it lives as long as the process, not the activity.
 */
@SuppressLint("NewApi")public class MainActivity extends Activity {
	
	/**
	 * Gates every sound call below; each call is wrapped so a sound failure never stops the order
	 * flow.
	 */
	public static boolean play_main=false;

	/**
	 * Passed to setTextSize(float), so it is in scaled pixels; it applies to the message and both
	 * buttons of every dialog here.
	 */
	public static int alert_size=24;

	/**
	 * 0, 1 and 2 pick the Russian, Ukrainian and English texts; any other value shows no message
	 * and leaves labels unchanged.
	 */
	public static int my_lang=0;

	public static Button b_zakaz;
	
	public static Button b_ars1;
	public static Button b_ars2;
	public static Button b_ars3;
	public static Button b_ars4;
	public static Button b_ars5;
	public static Button b_address_from;
	public static Button b_address_to;

	public static EditText mobil;
	
	public static int address_count=0;
	public static int address_active=0;
	public static String[] p_city_list;
	public static AutoCompleteTextView b_city_list;
	
	public static String zakaz_city="";
	public static String zakaz_ars="";
	public static String zakaz_podezd="";
	public static String zakaz_remark="";
	public static String zakaz_param="";
	public static String zakaz_class="";
	/**
	 * These default to empty or zero elements so the order string always carries every tag, e.g.
	 * prostoy is sent as <prostoy>0</prostoy> when untouched.
	 */
	public static String zakaz_beznal="<beznal></beznal>";
	public static String zakaz_time="<time></time>";
	public static String zakaz_prostoy="<prostoy>0</prostoy>";
	public static String zakaz_add_summa="<add_summa></add_summa>";

	public static int zakaz_cancel=0;
	public static Timer myTimer;
	public static String my_id="";
	public static TextView info;

	public static int z_car_find=0;
	public static int z_car_wait=0;

	public static boolean connected = false;
    
	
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
 				
 				
 				send_cmd("zakaz_android_otkaz|"+my_id);
				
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
    	 	
    	
    	
    	if(b_zakaz.getText().toString().indexOf("Выхожу")==-1 && b_zakaz.getText().toString().indexOf("Виходжу")==-1 && b_zakaz.getText().toString().indexOf("I go out")==-1)
    	{
	    	if(b_zakaz.getText().toString().indexOf("Отказаться от заказа")==-1 && b_zakaz.getText().toString().indexOf("Відмовитися від замовлення")==-1 && b_zakaz.getText().toString().indexOf("Cancel order")==-1)
	    	{
	    		
	    	  //------- Оформляем заказ ---//
	    	  set_zakaz_res_yes();
	    	
	          // check
	          if(b_city_list.getText().toString().length()==0)
	          {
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
				                  alertDialog.setButton2(Html.fromHtml(b_ok), new DialogInterface.OnClickListener(){  
				          			public void onClick(DialogInterface dialog, int which) {
				          				dialog.cancel();
				          				// new zakaz
				          				send_cmd("new_android_zakaz|<city_name>"+b_city_list.getText().toString()+"</city_name><address_count>"+Integer.toString(address_count)+"</address_count>"+zakaz_ars+zakaz_class+zakaz_beznal+zakaz_param+"<remark>"+zakaz_remark+"</remark><podezd>"+zakaz_podezd+"</podezd>"+zakaz_prostoy+zakaz_add_summa+zakaz_time+"<mobil>"+mobil.getText().toString()+"</mobil><id>"+my_id+"</id>");
				          				if(my_lang==0) {info.setText("Идет оформление заказа...");}
				          				if(my_lang==1) {info.setText("Триває оформлення замовлення...");}
				          				if(my_lang==2) {info.setText("Order's processing...");}
				          				
				          				// Car counters restart for the new order before the
				          				// parameters are saved.
				          				z_car_wait=0;
				          				z_car_find=0;
				          				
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
	    		
	    		if(play_main){try{play_zakaz_otkaz_query();}catch(Exception E){}}
	    		// Cancelling is only confirmed through the dialog; nothing is sent until "Yes".
	    		query_zakaz_cancel();
		}}else
    	{
    		if(my_lang==0){b_zakaz.setText("Вызвать такси");}
			if(my_lang==1){b_zakaz.setText("Замовити таксі");}
			if(my_lang==2){b_zakaz.setText("Order a taxi");}
    		
    		set_zakaz_res_yes();
    		// Reports to the server that the client is coming out, then restores the order label.
    		send_cmd("zakaz_android_client_run|<id>"+my_id+"</id>");
    		if(play_main){try{play_zakaz_run();}catch(Exception E){}}
    		
    		
    		// Any failure here is ignored so the label reset and sent command stand.
    		try{query_program_buy();}catch(Exception E){}
    	}
    }
    
    
    
}
