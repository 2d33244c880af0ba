/*
 * Stand-in for the taxi dispatch server, which commands the drivers' cars and cannot be had here.
 * It speaks the client's protocol (../../../shared/PROTOCOL.md): Cp1251 text lines over TCP, one
 * thread per connection, all answers worked out from dispatch-data.txt and from what the clients
 * sent. It prints what a dispatcher would see (orders, callback requests, feedback) and, standing
 * in for the SMS gateway, each code it sends.
 *
 * Alone:      java stubs/server/DispatchServer.java [port] [data file]
 * From tests: DispatchServer server = new DispatchServer(data, System.out); server.start(0);
 */
package sss.taxi.stub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DispatchServer {
	static final Charset WIN = Charset.forName("Cp1251");

	static class City {
		String name;
		List<String[]> classes = new ArrayList<>();
		List<String[]> options = new ArrayList<>();
		LinkedHashMap<String, String[]> streets = new LinkedHashMap<>();
	}

	static class Order {
		int number;
		String client, city, fields, addresses, status = "new";
		int price;
		String[] car;
		boolean asked;
	}

	static class Client {
		String name = "", phone = "";
		int balance, lang;
		boolean registered;
		List<String> bonuses = new ArrayList<>();
		int bonusSum;
		List<Order> orders = new ArrayList<>();
		Set<String> lockedCars = new HashSet<>();
	}

	final List<City> cities = new ArrayList<>();
	final List<String[]> cars = new ArrayList<>();
	final List<String> times = new ArrayList<>();
	final LinkedHashMap<String, String> help = new LinkedHashMap<>();
	final HashMap<String, String[]> texts = new HashMap<>();
	final HashMap<String, Client> clients = new HashMap<>();
	final HashMap<String, String> codes = new HashMap<>();
	String[] operators = {"", "", ""};
	String theme = "", update = "";
	int extraAddress, orderCounter = 1000;
	final PrintStream log;
	final Random random = new Random();
	final Timer timer = new Timer(true);
	ServerSocket listener;
	final List<Socket> sockets = new ArrayList<>();

	public DispatchServer(String dataFile, PrintStream log) throws Exception {
		this.log = log;
		City city = null;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
				case "operators": operators = new String[] {f[1], f[2], f[3]}; break;
				case "time": times.add(f[1]); break;
				case "extra_address": extraAddress = Integer.parseInt(f[1]); break;
				case "city": city = new City(); city.name = f[1]; cities.add(city); break;
				case "class": city.classes.add(f); break;
				case "option": city.options.add(f); break;
				case "street": city.streets.put(f[1], f[2].split(",")); break;
				case "car": cars.add(new String[] {f[1], f[2]}); break;
				case "help": help.put(f[1], f[2]); break;
				case "theme": theme = f[1]; break;
				case "update": update = f[1]; break;
				case "text": texts.put(f[1], new String[] {f[2], f[3], f[4]}); break;
				default: throw new IllegalArgumentException("unknown record: " + line);
			}
		}
	}

	/** Listens on port (0: a free one) and returns the port. */
	public int start(int port) throws Exception {
		listener = new ServerSocket(port);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket socket = listener.accept();
					synchronized (sockets) { sockets.add(socket); }
					Thread t = new Thread(() -> serve(socket));
					t.setDaemon(true);
					t.start();
				}
			} catch (Exception e) {
				// listener closed
			}
		});
		accept.setDaemon(true);
		accept.start();
		return listener.getLocalPort();
	}

	/** Closes the listener and drops every client's line. */
	public void stop() throws Exception {
		listener.close();
		synchronized (sockets) {
			for (Socket socket : sockets) socket.close();
		}
	}

	static String tag(String xml, String name) {
		int a = xml.indexOf("<" + name + ">"), b = xml.indexOf("</" + name + ">");
		return a == -1 || b < a ? "" : xml.substring(a + name.length() + 2, b);
	}

	static String wrap(String name, Object value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}

	String text(int lang, String key, Object... values) {
		return String.format(texts.get(key)[lang], values);
	}

	City city(String name) {
		for (City c : cities) if (c.name.equals(name)) return c;
		return null;
	}

	String systemXml() {
		StringBuilder s = new StringBuilder(wrap("city_count", cities.size()));
		for (int i = 0; i < cities.size(); i++) {
			City c = cities.get(i);
			StringBuilder x = new StringBuilder(wrap("city_name", c.name) + wrap("class_count", c.classes.size()));
			for (int k = 0; k < c.classes.size(); k++) {
				String[] f = c.classes.get(k);
				x.append(wrap("class" + (k + 1), f[1])).append(wrap("c_ru" + (k + 1), f[2])).append(wrap("c_ua" + (k + 1), f[3])).append(wrap("c_en" + (k + 1), f[4]));
			}
			x.append(wrap("param_count", c.options.size()));
			for (int k = 0; k < c.options.size(); k++) {
				String[] f = c.options.get(k);
				x.append(wrap("param" + (k + 1), f[1])).append(wrap("p_ru" + (k + 1), f[2])).append(wrap("p_ua" + (k + 1), f[3])).append(wrap("p_en" + (k + 1), f[4]));
			}
			s.append(wrap("city" + (i + 1), x));
		}
		s.append(wrap("time_count", times.size()));
		for (int i = 0; i < times.size(); i++) s.append(wrap("time" + (i + 1), times.get(i)));
		return s + wrap("kievstar", operators[0]) + wrap("mts", operators[1]) + wrap("life", operators[2]);
	}

	/** A class or option line whose name in any language is the given one. */
	static String[] named(List<String[]> list, String name) {
		for (String[] f : list) for (int i = 1; i <= 4; i++) if (f[i].equals(name)) return f;
		return null;
	}

	/** class price + extra address price x (address_count - 1) + each checked option + add_summa */
	int price(City c, String xml) {
		String[] cls = named(c.classes, tag(xml, "class"));
		int sum = cls == null ? Integer.parseInt(c.classes.get(0)[5]) : Integer.parseInt(cls[5]);
		int addresses = tag(xml, "address_count").isEmpty() ? 1 : Integer.parseInt(tag(xml, "address_count"));
		sum += extraAddress * Math.max(0, addresses - 1);
		String count = tag(xml, "param_count");
		for (int i = 1; !count.isEmpty() && i <= Integer.parseInt(count); i++) {
			String[] option = named(c.options, tag(xml, "param" + i));
			if (option != null) sum += Integer.parseInt(option[5]);
		}
		if (tag(xml, "add_summa").matches("\\d+")) sum += Integer.parseInt(tag(xml, "add_summa"));
		return sum;
	}

	synchronized Client client(String id) {
		return clients.computeIfAbsent(id, k -> new Client());
	}

	Order active(Client c) {
		for (int i = c.orders.size() - 1; i >= 0; i--) {
			String s = c.orders.get(i).status;
			if (!s.equals("done") && !s.equals("cancel")) return c.orders.get(i);
		}
		return null;
	}

	static String status(Order o, String info) {
		return "zakaz_status|" + wrap("status", o.status) + wrap("zakaz_id", o.number) + wrap("info", info);
	}

	String statusInfo(Order o, int lang) {
		if (o.status.equals("new")) return text(lang, "new", o.number, o.price);
		if (o.car != null && (o.status.equals("run") || o.status.equals("wait"))) return text(lang, o.status, o.number, o.car[1], o.car[0]);
		return text(lang, o.status, o.number);
	}

	/** Checks an order and takes it; the answer line for the client. */
	synchronized String newOrder(String id, String xml, int lang) {
		City c = city(tag(xml, "city_name"));
		if (c == null) return text(lang, "bad_city");
		if (tag(xml, "address1").isEmpty()) return text(lang, "bad_address");
		if (!tag(xml, "mobil").matches("\\d{10}")) return text(lang, "bad_phone");
		Order o = new Order();
		o.number = ++orderCounter;
		o.client = id;
		o.city = c.name;
		o.fields = xml;
		o.price = price(c, xml);
		StringBuilder a = new StringBuilder();
		for (int i = 1; !tag(xml, "address" + i).isEmpty(); i++) a.append(i > 1 ? " - " : "").append(tag(xml, "address" + i));
		o.addresses = a.toString();
		client(id).orders.add(o);
		log.println("[dispatcher] order " + o.number + ": " + o.city + ", " + o.addresses + ", " + tag(xml, "class") + ", phone " + tag(xml, "mobil") + ", " + o.price + " UAH");
		return status(o, statusInfo(o, lang));
	}

	boolean busy(String[] car) {
		for (Client c : clients.values()) for (Order o : c.orders) if (o.car == car && (o.status.equals("run") || o.status.equals("wait"))) return true;
		return false;
	}

	/** One poll: the client's order moves one step. */
	synchronized List<String> poll(String id, int lang) {
		List<String> out = new ArrayList<>();
		Client c = client(id);
		Order o = active(c);
		if (o == null) { out.add(text(lang, "no_order")); return out; }
		if (o.status.equals("new")) o.status = "find";
		else if (o.status.equals("find")) {
			for (String[] car : cars) if (!busy(car) && !c.lockedCars.contains(car[0])) { o.car = car; break; }
			if (o.car != null) {
				o.status = "run";
				log.println("[dispatcher] order " + o.number + ": car " + o.car[0] + " sent");
			} else if (!o.asked) {
				o.asked = true;
				out.add("vopros|" + text(lang, "no_car"));
			}
		} else if (o.status.equals("run")) o.status = "wait";
		out.add(0, status(o, statusInfo(o, lang)));
		return out;
	}

	synchronized String cancel(String id, int lang) {
		Order o = active(client(id));
		if (o == null) return text(lang, "no_order");
		o.status = "cancel";
		log.println("[dispatcher] order " + o.number + " cancelled by the client");
		return status(o, statusInfo(o, lang));
	}

	/** The client is out: the trip ends a few seconds later and 5 % of the price goes to bonuses. */
	void clientRun(String id, int lang, PrintWriter out) {
		timer.schedule(new TimerTask() {
			@Override public void run() {
				String line;
				synchronized (DispatchServer.this) {
					Client c = client(id);
					Order o = active(c);
					if (o == null) return;
					o.status = "done";
					int bonus = Math.round(o.price * 0.05f);
					c.bonusSum += bonus;
					c.bonuses.add(text(c.lang, "bonus_info", o.number, bonus));
					log.println("[dispatcher] order " + o.number + " done, car " + (o.car == null ? "-" : o.car[0]) + " free, bonus " + bonus);
					line = status(o, statusInfo(o, lang));
				}
				send(out, line);
			}
		}, 3000);
	}

	static void send(PrintWriter out, String line) {
		synchronized (out) {
			out.println(line);
			out.flush();
		}
	}

	void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), WIN));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), WIN));
			int[] lang = {0};
			send(out, "system|" + systemXml());
			if (!theme.isEmpty()) send(out, "set_theme" + theme);
			if (!update.isEmpty()) send(out, "set_update|" + update);
			String line;
			while ((line = in.readLine()) != null) {
				for (String answer : answer(line, lang)) send(out, answer);
				if (line.startsWith("zakaz_android_client_run|")) clientRun(tag(line, "id"), lang[0], out);
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try { socket.close(); } catch (Exception e) { }
		}
	}

	static List<String> list(String prefix, Collection<String> items, String typed) {
		StringBuilder s = new StringBuilder(prefix);
		for (String item : items) if (item.toLowerCase().startsWith(typed.toLowerCase())) s.append(item).append('~');
		List<String> out = new ArrayList<>();
		out.add(s.toString());
		return out;
	}

	/** The answers to one client line; lang[0] is the language the client last reported. */
	List<String> answer(String line, int[] lang) {
		List<String> out = new ArrayList<>();
		String[] f = line.split("\\|", -1);
		String cmd = f[0];
		int l = lang[0];
		if ((cmd.equals("get_address_from") || cmd.equals("get_address_ars")) && f.length > 2) {
			City c = city(f[1]);
			return list(cmd.equals("get_address_from") ? "address_from_list|" : "address_ars_list|", c == null ? Collections.<String>emptyList() : c.streets.keySet(), f[2]);
		}
		if ((cmd.equals("get_list_house_from") || cmd.equals("get_list_house_ars")) && f.length > 3) {
			City c = city(f[1]);
			String[] houses = c == null || !c.streets.containsKey(f[2]) ? new String[0] : c.streets.get(f[2]);
			return list(cmd.equals("get_list_house_from") ? "house_from_list|" : "house_ars_list|", Arrays.asList(houses), f[3]);
		}
		String xml = line.substring(line.indexOf('|') + 1);
		if (cmd.equals("new_android_money")) {
			City c = city(tag(xml, "city_name"));
			out.add(c == null ? text(l, "bad_city") : text(l, "price", price(c, xml)));
		} else if (cmd.equals("new_android_zakaz")) {
			out.add(newOrder(tag(xml, "id"), xml, l));
		} else if (cmd.equals("new_android_status")) {
			out.addAll(poll(xml, l));
		} else if (cmd.equals("zakaz_android_otkaz")) {
			out.add(cancel(xml, l));
		} else if (cmd.equals("android_call_me")) {
			log.println("[dispatcher] callback request: phone " + f[1] + ", city " + f[2]);
			out.add("call|" + text(l, "callback", f[1]));
		} else if (cmd.equals("sys_client_android_lang")) {
			lang[0] = Integer.parseInt(tag(xml, "my_lang"));
			client(tag(xml, "my_imei")).lang = lang[0];
		} else if (cmd.equals("android_client_otzuv")) {
			log.println("[dispatcher] feedback on order " + tag(xml, "zakaz_id") + ", rating " + tag(xml, "rating") + ", phone " + tag(xml, "mobil") + ": " + tag(xml, "otzuv"));
			out.add(text(l, "feedback"));
		} else if (cmd.equals("android_client_car_lock")) {
			out.add(carLock(tag(xml, "my_imei"), tag(xml, "zakaz_id"), l));
		} else if (cmd.equals("android_my_zakaz_repeat")) {
			out.add(repeat(tag(xml, "my_imei"), tag(xml, "zakaz_id"), l));
		} else if (cmd.equals("android_client_register")) {
			out.add(register(tag(xml, "fio"), tag(xml, "mobil"), l));
		} else if (cmd.equals("android_client_sms")) {
			out.add(entry(tag(xml, "id"), tag(xml, "mobil"), tag(xml, "sms"), l));
		} else if (line.startsWith("balance_android_client")) {
			out.add(balance(tag(line, "id"), l));
		} else if (line.startsWith("android_my_zakaz_list")) {
			out.add(orders(tag(line, "id"), l));
		} else if (line.startsWith("android_my_bonus_list")) {
			out.add(bonuses(tag(line, "id")));
		} else if (line.startsWith("get_android_help")) {
			out.add("help|" + String.join("<br><br>", help.values()));
		} else if (cmd.equals("get_my_help")) {
			out.add("help|" + help.getOrDefault(f[1], String.join("<br><br>", help.values())));
		}
		return out;
	}

	synchronized String carLock(String id, String number, int lang) {
		for (Order o : client(id).orders) if (String.valueOf(o.number).equals(number) && o.car != null) {
			client(id).lockedCars.add(o.car[0]);
			log.println("[dispatcher] car " + o.car[0] + " is not to be sent to client " + id);
			return text(lang, "car_lock", o.car[0]);
		}
		return text(lang, "no_order");
	}

	synchronized String repeat(String id, String number, int lang) {
		for (Order o : client(id).orders) if (String.valueOf(o.number).equals(number)) return newOrder(id, o.fields, lang);
		return text(lang, "no_order");
	}

	synchronized String register(String name, String phone, int lang) {
		if (!phone.matches("\\d{10}")) return "register|" + wrap("status", "error") + wrap("info", text(lang, "bad_phone"));
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code + "|" + name);
		log.println("[sms] to " + phone + ": code " + code);
		return "register|" + wrap("status", "sms") + wrap("info", text(lang, "sms_sent", phone));
	}

	synchronized String entry(String id, String phone, String code, int lang) {
		String pending = codes.get(phone);
		if (pending == null || !pending.startsWith(code + "|")) return "entry|" + wrap("status", "error") + wrap("info", text(lang, "entry_bad"));
		codes.remove(phone);
		Client c = client(id);
		c.registered = true;
		c.name = pending.substring(code.length() + 1);
		c.phone = phone;
		c.balance = 0;
		log.println("[dispatcher] client " + id + " registered: " + c.name + ", " + phone);
		return "entry|" + wrap("status", "ok") + wrap("info", text(lang, "entry_ok")) + wrap("login", phone) + wrap("pass", code);
	}

	synchronized String balance(String id, int lang) {
		Client c = client(id);
		if (!c.registered) return "balance|" + text(lang, "not_registered");
		return "balance|" + text(lang, "balance", c.name, c.phone, c.balance, c.bonusSum);
	}

	synchronized String orders(String id, int lang) {
		List<Order> list = client(id).orders;
		StringBuilder s = new StringBuilder("zakaz_list|" + wrap("count", list.size()));
		for (int i = 0; i < list.size(); i++) {
			Order o = list.get(i);
			s.append(wrap("zakaz" + (i + 1), wrap("id", o.number) + wrap("info", text(lang, "order_info", o.number, o.addresses, o.price, o.status))));
		}
		return s.toString();
	}

	synchronized String bonuses(String id) {
		List<String> list = client(id).bonuses;
		StringBuilder s = new StringBuilder("bonus_list|" + wrap("count", list.size()));
		for (int i = 0; i < list.size(); i++) s.append(wrap("bonus" + (i + 1), list.get(i)));
		return s.toString();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1313;
		String data = args.length > 1 ? args[1] : "stubs/server/dispatch-data.txt";
		DispatchServer server = new DispatchServer(data, System.out);
		System.out.println("[dispatcher] listening on port " + server.start(port));
		Thread.currentThread().join();
	}
}
