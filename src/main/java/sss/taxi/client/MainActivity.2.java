package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import java.util.List;
import java.util.Vector;

/**
 * Static fields hold state shared with other screens. The send_ methods post a what=1 message with
 * the command string as obj.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity {

	public ActivityManager task;

	public static Button b_ars1;
	public static Button b_ars2;
	public static Button b_ars3;

	public static String system_xml = "";
	public static int my_lang = 0;

	public static Handler    msg_handler;
	public static MediaPlayer    main_player;

	public static Vector     play_list;

	public static String[]   p_city_list;
	public static String[]   p_class_list;
	public static String[]   p_time_list;
	public static String[]   p_param_list;

	public static String[]  p_class_list_ru;
	public static String[]  p_param_list_ru;

	public static String[]  p_class_list_ua;
	public static String[]  p_param_list_ua;

	public static String[]  p_class_list_en;
	public static String[]  p_param_list_en;

	public static boolean[]  p_param_check_list;

	public static String zakaz_city     = ""; // последний выбранный город  <city>
	public static String zakaz_param    = ""; // последнии выбранные параметры  <param_count>0</param_count><param1>Бесплатный WIFI</param1><param2>Бесплатно животные</param2>
	public static String zakaz_class    = ""; // активный класс <class>
	public static String zakaz_beznal   = "<beznal></beznal>"; // активный бесналичный расчет <beznal>yes</beznal>
	public static String zakaz_class_active = ""; // последний выбранный класс  <class_active>

	public static Message msg_message;
	public static Message call_message;
	public static Message register_message;
	public static Message entry_message;
	public static Message map_message;
	public static Message param_message;
	public static Message address_from_message;
	public static Message address_to_message;

	public static String mobil_mts  = "";
	public static String mobil_kievstar = "";
	public static String mobil_life = "";

	public static int gps_x = 0;
	public static int gps_y = 0;

	/**
	 * Stores both axes in gps_x and gps_y but returns only gps_x, so callers read gps_y from the
	 * field.
	 */
	public static int lat_to_xy( double lat, double lon){

	    int zoom = 17;

	    gps_x = 0;
	    gps_y = 0;

	    double lat_rad = lat * Math.PI / 180.0;
	    double n = Math.pow(2, zoom);

	    // номер тайла (с дробной частью) на зуме 17
	    double x = n * ((lon + 180) / 360.0);
	    // Mercator tile row. At lat 0 this is n / 2 = 65536, and it grows toward the south.
	    double y = (1 - Math.log(Math.tan(lat_rad) + 1 / Math.cos(lat_rad)) / Math.PI) * n / 2.0;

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

	public static void player_stop(){
		if(main_player!=null){
	         main_player.stop();
	         main_player.release();
	         main_player = null;
		}
	}

	public static void play_list_add(String value){
		try{
			// Keeps entries unique. Any exception, such as a null play_list, silently drops the
			// add.
			if(play_list.indexOf(value)==-1)play_list.add(value);
		}catch(Exception e){}
	}

	public void play_list_clear(){
		play_list.removeAllElements();
	}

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
		msg_message = msg_handler.obtainMessage(1, cmd);
		msg_handler.sendMessage(msg_message);
	}

	/**
	 * Exceptions are dropped, so sending to a null handler does nothing.
	 */
	public static void send_cmd_call(String cmd){
		try{
			call_message = Call.main_handler.obtainMessage(1, cmd);
			Call.main_handler.sendMessage(call_message);
		}catch(Exception e){}
	}

	public static void send_cmd_register(String cmd){
		register_message = Register.main_handler.obtainMessage(1, cmd);
		Register.main_handler.sendMessage(register_message);
	}

	public static void send_cmd_entry(String cmd){
		try{
			entry_message = EntrySMS.main_handler.obtainMessage(1, cmd);
			EntrySMS.main_handler.sendMessage(entry_message);
		}catch(Exception e){}
	}

	public void send_map(String cmd){
		try{
			map_message = Map.main_handler.obtainMessage(1, cmd);
			Map.main_handler.sendMessage(map_message);
		}catch(Exception e){}
	}

	public void send_zakaz_param(String cmd){
		try{
			param_message = AddressParam.main_handler.obtainMessage(1, cmd);
			AddressParam.main_handler.sendMessage(param_message);
		}catch(Exception e){}
	}

	public void send_address_from(String cmd){
		try{
			address_from_message = AddressFrom.main_handler.obtainMessage(1, cmd);
			AddressFrom.main_handler.sendMessage(address_from_message);
		}catch(Exception e){}
	}

	public void send_address_to(String cmd){
		try{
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

			int start_pos = xml.indexOf(start_tag);
			int close_pos = xml.indexOf(close_tag);

			if (start_pos != -1 && close_pos != -1) {
				result = xml.substring(start_tag.length() + start_pos, close_pos);
			}

		} catch (Exception e) {
		}

		return result;

	}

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

		ret = get_xml(MainActivity.system_xml, "city_count");

		if(ret.length()==0){

		}else{
			// A non-numeric count throws NumberFormatException out of this method.
			city_count = Integer.valueOf(ret );

			p_city_list  = null;
			p_city_list  = new String[(city_count)];

			id_city = 1;

			for(int id=0;id<city_count;id++){
				city = get_xml(system_xml, "city" + Integer.toString(id+1) );
				city_name = get_xml(city, "city_name");

				// indexOf == 0 means the name starts with zakaz_city. The last matching city wins,
				// and an empty zakaz_city matches every name. If nothing matches, city1 is used.
				if(city_name.indexOf(MainActivity.zakaz_city)==0)id_city = id+1;

				p_city_list[id] = city_name;
			}

			load_city_list();
		}

        // This runs even when city_count is missing, in which case id_city stays 1.
        city = get_xml(MainActivity.system_xml, "city" + Integer.toString(id_city));
        mobil_mts  = get_xml(MainActivity.system_xml, "mts");
        mobil_kievstar  = get_xml(MainActivity.system_xml, "kievstar");
        mobil_life  = get_xml(MainActivity.system_xml, "life");
        ret = get_xml(city, "class_count");

		if(ret.length()==0){

		}else{
			class_count = Integer.valueOf(ret );

			p_class_list = null;
			p_class_list_ru = null;
			p_class_list_ua = null;
			p_class_list_en = null;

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
			city_param = get_xml(zakaz_param, "param_count");

			if(city_param.length()==0){

			}else{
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

}
