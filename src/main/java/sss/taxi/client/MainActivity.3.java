package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Its static fields hold the order draft, the server configuration and the connection used by the
 * static helpers below.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity {

/// menu	
	public static String theme_menu_background_color="#6B83A3";
	public static String theme_menu_font_color="#ffffff";
	/**
	 * 1 selects AddressFrom's fields and 2 to 7 AddressTo's; see set_address_from_list.
	 */
	public static int address_active=0;
	public static String zakaz_city=""; 
	public static String zakaz_podezd=""; 
	public static String zakaz_remark="";
	public static String zakaz_param="";
	public static String zakaz_class="";
	/**
	 * Read with get_xml; "yes" inside this tag marks payment from balance.
	 */
	public static String zakaz_beznal="<beznal></beznal>";
	public static String zakaz_class_active="";
/// system	
	public static String mobil_mts="";
	public static String mobil_kievstar="";
	public static String mobil_life="";
	public static Socket socket=null;
	public static Button b_ars1,b_ars2,b_ars3,b_ars4,b_ars5;
	public static Button b_address_from;
	public static Button b_address_to;
	public static String[] address_list;
	public static String my_mobil="";
/// system_signal	
   public static String system_xml="";               
   public static PrintWriter buf_out;
   public static Toast ast_msg=null;	
   public static int alert_size=24;

   /**
    * Rebuilds the class, option and time lists from system_xml for the city in zakaz_city. It then
    * re-applies the saved class, option and balance choices. Counts must be decimal integers, or
    * Integer.valueOf throws out of this method. Expects my_lang in 0..2; other values leave
    * p_param_list[0] null.
    */
   public static void reload_city_sel(){
	   String str=get_xml(system_xml,"city_count");
	   int id_city=0;
	   int count;
	   String city_data;
	   if(str.length()!=0){
		   id_city=1;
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
 	         try {
		 	       if(socket.isConnected()){
		 	          buf_out.println(cmd);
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
    
  public void call_show(){
	  Intent intent = new Intent(this, Call.class); 
	  startActivity(intent); 
  }
  
  public static String my_number1="";
  public static String my_number2="";
  public static String my_number3="";
  /**
   * Reads the text after the first '|' (the whole string if there is none) as '~'-terminated items
   * and keeps the first three. Example: "n|111~222~" sets my_number1="111" and my_number2="222"
   * and leaves my_number3 as it was. Text after the last '~' is dropped.
   */
  public void number_list(String out2){
 		   int i=0,j=0;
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
					address_list[q]=out.substring(j,i);
					j=i+1;	
					q+=1;
				}
		   }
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

public static String[] p_city_list;
public static String[] p_class_list;
public static String[] p_class_list_ru;
public static String[] p_class_list_ua;
public static String[] p_class_list_en;
public static String[] p_param_list;
public static String[] p_param_list_ru;
public static String[] p_param_list_ua;
public static String[] p_param_list_en;
public static boolean[] p_param_check_list;
public static String[] p_time_list;
public static AutoCompleteTextView b_city_list;
public static String my_login="";
public static String my_pass="";

public void load_city_list(){
	SharedPreferences settings_local = this.getSharedPreferences("My_Setting_File", 0);
	// A saved city wins. Otherwise p_city_list must hold at least one city, or p_city_list[0]
	// throws.
	String city_default=settings_local.getString("b_city_list","");
    if(city_default.length()!=0){
    	b_city_list.setText(city_default);
    	zakaz_city=b_city_list.getText().toString();
    }else{
    	city_default=p_city_list[0];
    	b_city_list.setText(city_default);
     	zakaz_city=b_city_list.getText().toString();
    }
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
 	    b_city_list.setThreshold(1);
 	    b_city_list.setAdapter(adapter3);
}

/**
 * Same '~'-terminated format. It always fills AddressArs.address_ars, whatever address_active
 * holds.
 */
public void set_address_ars_list(String out2){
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

  	        AddressArs.address_ars.setThreshold(1);
  	        AddressArs.address_ars.setAdapter(adapter); 
}
/**
 * Same format; it always fills AddressArs.house_ars.
 */
public void set_house_ars_list(String out2){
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
public static int my_lang=0; // 0=ru,1=ua,2=en
public static String firma_name=" Такси";
public static SharedPreferences settings;

	/**
	 * The static settings field must be set before any of these savers run. commit writes
	 * synchronously.
	 */
	public static void save_param_play_main(int main){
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
	 	     
		 	editor.putString("remark",zakaz_remark);
		    editor.putString("podezd",zakaz_podezd);
		    // Commit the edits!
		    editor.commit();
	 }
	 public void show_msg(String title, String msg){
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
		 intent.putExtra("help_text", help);
		 startActivity(intent);
	 }

	 public void start_entry(String cmd){
		 try{
			 Intent intent = new Intent(this, EntrySMS.class);
			 startActivity(intent);
		 }catch(Exception e){}
	 }

}
