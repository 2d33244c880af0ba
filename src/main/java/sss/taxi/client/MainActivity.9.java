package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	public static int my_lang=0;//0-rus, 1-ukr,2-eng
	public static boolean my_control=false;
	public static boolean connected=false;
	public static Thread start_prog;
	public static String server_ip; 
	public static int server_port;
	public static String server_ip1="203.0.113.10";
	public static Socket socket=null;
	public static PrintWriter buf_out;
	public static BufferedReader buf_in;
	public static int recovery_count=0;
	public static boolean recovery_cancel=false;
	public class ClientThread implements Runnable 
	{
		/**
		 * Handler() binds to the looper of the thread that builds ClientThread. b_connect_click
		 * builds it on the UI thread, so handleMessage runs there and may touch the views.
		 */
		Handler myHandle = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message mes) 
			{
				switch(mes.what) 
				{
				case 1: {
					//Отображение сообщений от сервера
					String message=(String)mes.obj;
					// A blank or whitespace-only server line is shown as a single space instead of
					// an empty text.
					if(message.trim().length()==0) message=" ";
					info.setText(message);
					break;
							}
				case 2:{
					//Сообщение в тоаст window
					CharSequence message=(CharSequence)mes.obj;
					// Toast texts of five characters or fewer are dropped without being shown.
					if(message.length()>5)
					{
					Toast to = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					}
					break;
				}
				}
			}
		};

		@SuppressLint("ShowToast")
		public  void get_data() 
		{
			Charset win_cp;
			try
			{
				server_ip=server_ip1;
				server_port=1313;
				if(my_lang==0 && my_control==true) send_cmd_progress("Подключение к серверу...");
				if(my_lang==1 && my_control==true) send_cmd_progress("Підключення до сервера...");
				if(my_lang==2 && my_control==true) send_cmd_progress("Connect to server...");
				socket=new Socket();
				// Waits up to 7000 ms for the connection. A timeout or refusal throws and ends in
				// the Exception branch, which retries.
				socket.connect(new InetSocketAddress(server_ip, server_port), 7000);
				connected=true;
				// Both directions use Cp1251, so the server must read and write lines in that
				// encoding.
				win_cp=Charset.forName("Cp1251");
				buf_out=new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), win_cp));
				buf_in=new BufferedReader(new InputStreamReader(socket.getInputStream(), win_cp));
				if(my_lang==0 && my_control==true) send_cmd_progress("Подключение к серверу установлено.");
				if(my_lang==1 && my_control==true) send_cmd_progress("Підключення до сервера встановлено.");
				if(my_lang==2 && my_control==true) send_cmd_progress("Connection to the server is established.");
				String msg;
				// Each received line is posted as message 1 and shown in info.
				while(connected)
				{
					msg=buf_in.readLine();
					// A null line means the server closed the stream. This leaves the loop and
					// goes on to reconnect.
					if(msg==null) break;
					Message message=myHandle.obtainMessage(1, msg);
					myHandle.sendMessage(message);
				}
				connected=false;
				// The count goes up on every drop and is shown in the "Restoring communication"
				// text, e.g. "... 3" on the third attempt.
				recovery_count++;
				try
				{
					if(socket!=null) {try{socket.close();socket=null;} catch(Exception rrr){}}
					if(buf_out!=null) {buf_out=null;}
					if(buf_in!=null) {buf_in=null;}
				}
				finally
				{
					if(my_lang==0 && my_control==true) send_cmd_progress("Сервер недоступен...");
					if(my_lang==1 && my_control==true) send_cmd_progress("Сервер не доступний...");
					if(my_lang==2 && my_control==true) send_cmd_progress("Server is not available...");
					// Together with the two later sleeps, there are about 3 seconds between a drop
					// and the next connect attempt.
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
				}
				if(recovery_cancel==false)
				{
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					if(my_lang==0 && my_control==true) send_cmd_progress("Восстановление связи... " +Integer.toString(recovery_count));
					if(my_lang==1 && my_control==true) send_cmd_progress("Відновлення зв'язку... " +Integer.toString(recovery_count));
					if(my_lang==2 && my_control==true) send_cmd_progress("Restoring communication... " +Integer.toString(recovery_count));
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					// Reconnects by calling itself on the same thread, so run() continues only
					// when the whole retry chain returns.
					get_data();
				}else
				{
					// When recovery is cancelled, the whole process is ended instead of retrying.
					if(recovery_cancel) 
					{
						moveTaskToBack(true);
						finish();
						System.runFinalizersOnExit(true);
						System.exit(0);
					}
				}
			}catch (UnknownHostException e1) 
			{
				connected=false;
				recovery_count++;
				try
				{
					if(socket!=null) {try{socket.close();socket=null;} catch(Exception rrr){}}
					if(buf_out!=null) {buf_out=null;}
					if(buf_in!=null) {buf_in=null;}
				}
				finally
				{
					if(my_lang==0 && my_control==true) send_cmd_progress("Сервер недоступен...");
					if(my_lang==1 && my_control==true) send_cmd_progress("Сервер не доступний...");
					if(my_lang==2 && my_control==true) send_cmd_progress("Server is not available...");
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
				}
				if(recovery_cancel==false)
				{
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					if(my_lang==0 && my_control==true) send_cmd_progress("Восстановление связи... " +Integer.toString(recovery_count));
					if(my_lang==1 && my_control==true) send_cmd_progress("Відновлення зв'язку... " +Integer.toString(recovery_count));
					if(my_lang==2 && my_control==true) send_cmd_progress("Restoring communication... " +Integer.toString(recovery_count));
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					get_data();
				}else
				{
					if(recovery_cancel) 
					{
						moveTaskToBack(true);
						finish();
						System.runFinalizersOnExit(true);
						System.exit(0);
					}
				}
			}catch (Exception e2)
			{
				recovery_count++;
				connected=false;
				try
				{
					if(socket!=null) {try{socket.close();socket=null;} catch(Exception rrr){}}
					if(buf_out!=null) {buf_out=null;}
					if(buf_in!=null) {buf_in=null;}
				}
				finally
				{
					if(my_lang==0 && my_control==true) send_cmd_progress("Сервер недоступен...");
					if(my_lang==1 && my_control==true) send_cmd_progress("Сервер не доступний...");
					if(my_lang==2 && my_control==true) send_cmd_progress("Server is not available...");
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
				}
				if(recovery_cancel==false)
				{
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					if(my_lang==0 && my_control==true) send_cmd_progress("Восстановление связи... " +Integer.toString(recovery_count));
					if(my_lang==1 && my_control==true) send_cmd_progress("Відновлення зв'язку... " +Integer.toString(recovery_count));
					if(my_lang==2 && my_control==true) send_cmd_progress("Restoring communication... " +Integer.toString(recovery_count));
					try{TimeUnit.MILLISECONDS.sleep(1000);} catch(Exception e){}
					get_data();
				}else
				{
					if(recovery_cancel) 
					{
						moveTaskToBack(true);
						finish();
						System.runFinalizersOnExit(true);
						System.exit(0);
					}
				}
			}
		}

		//Входные функции потока клиента--------------------------------
		public void run() 
		{
			get_data();
			connected=false;
			if(recovery_cancel==false)
			{
			}
		}
	}
	//--------------------------------------------------------------------------
	@SuppressLint("ShowToast")
	public void b_connect_click(View target) 
	{
		// The passenger number must be exactly 10 characters before a connection is tried.
		if(mobil.getText().length()!=10)
		{
			if(my_lang==0) show_message("Введите корректный номер телефона пассажира.");
			if(my_lang==1) show_message("Введіть коректний номер телефону пасажира.");
			if(my_lang==2) show_message("Enter the correct phone number passenger.");
			return;
		}else
		{
			// Only one client thread is started while connected is true. Otherwise the user is
			// told the link already exists.
			if(connected==false)
			{
				if(my_lang==0) info.setText("Идет подключение...");
				if(my_lang==1) info.setText("Триває підключення...");
				if(my_lang==2) info.setText("Connecting to server...");
				start_prog=new Thread(new ClientThread());
				start_prog.start();
			}else
			{
				if(my_lang==0)info.setText("Подключение к серверу установлено.");
				if(my_lang==1)info.setText("Підключення до сервера встановлено.");
				if(my_lang==2)info.setText("Connection to the server is established.");
			}
		}
	}
	public void b_clear_click(View target) 
	{
		info.setText("");
	}
	public void b_show_click(View target) 
	{
		// Parameters are saved before the second screen opens.
		save_param();
		Intent go = new Intent(this, MainActivity2.class);
		startActivity(go);
	}
	//Справка
	public void b_help_click(View v) 
	{
		save_param();
		AlertDialog.Builder alert;
		alert = new AlertDialog.Builder(this);
		alert.setTitle("Выберите раздел справки");
		CharSequence[] items = {"Новый маршрут поездки",
				"Постоянные маршруты",
				"Номер телефона пассажира",
				"Стоимость поездки Добавка к тарифу",
				"Предварительный заказ Доп. требования к авто",
				"Звонок дежурному оператору"
		};
		// Stores the zero-based index of the chosen help section.
		alert.setSingleChoiceItems(items,-1, new AlertDialog.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				pos_item=item;
			}
		});
		// The negative-slot button, labelled "Да", sends the request. The positive-slot button,
		// labelled "Нет", only closes the dialog.
		alert.setNegativeButton("Да", new AlertDialog.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// -13 means no section was picked.
				if(pos_item!=-13)
				{
					if(connected)
					{
						setTitle("Идет загрузка...");
						// The server gets a one-based section number, e.g. the third item (index
						// 2) sends "get_my_help|3". Nothing is sent while disconnected.
						send_cmd("get_my_help|"+Integer.toString(pos_item+1));
						dialog.cancel();
					}
				}else
				{
					dialog.cancel();
					show_message("Вы не выбрали раздел справки.");
				}
			}
		});
		alert.setPositiveButton("Нет", new AlertDialog.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.cancel();
			}
		});
		// Resets the selection before each showing, so pos_item is never null inside the
		// listeners.
		pos_item=-13;
		AlertDialog ad = alert.create();
		ad.show();
	}
	public static EditText mobil;
	public static TextView info;
	public static Integer pos_item;

	public void info_click(View v)
	{
	}


}
