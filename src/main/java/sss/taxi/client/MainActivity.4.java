package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

@SuppressLint("NewApi") public class MainActivity extends Activity {

    /**
     * These views are static and are used by static methods without null checks, so they must be
     * assigned before load_lang or set_zakaz_res_* run.
     */
    public static AutoCompleteTextView b_city_list;
    public static AutoCompleteTextView b_menu;

    public static Button b_param;
    public static Button b_address_from, b_address_to;
    public static Button b_ars1, b_ars2, b_ars3, b_ars4, b_ars5;
    public static Button b_zakaz;

    public static EditText mobil;

    public static ArrayAdapter<String> adapter_menu;

    public static String theme_menu_background_color = "#6B83A3";
    public static String theme_menu_font_color = "#ffffff";
    public static String theme_button_zakaz_yes_background_color = "#4CA909";
    public static String theme_button_zakaz_yes_font_color = "#ffffff";
    public static String theme_button_zakaz_no_background_color = "#DD3700";
    public static String theme_button_zakaz_no_font_color = "#ffffff";
    /**
     * The radius is passed straight to setCornerRadius; 0 gives square corners.
     */
    public static int theme_radius = 0;

    public static boolean client_register = false;
    public static String client_balance = "";

    public static String system_xml = "";
    /**
     * 0, 1 and 2 select the label language in load_lang and load_lang_menu.
     */
    public static int my_lang = 0;

    public static String my_firma = "My Taxi";

    public static boolean lock_bonus = false; //true- BONUS:OFF, false - BONUS:ON

    public static String firma_name = " Такси";
    /**
     * 0 and 1 choose which label the order button shows in load_lang.
     */
    public static int zakaz_cancel = 0;

    //запуск окна оценки заказа
    public void show_otzuv(String zakaz_status) {

       // Any failure to start the rating screen, such as ActivityNotFoundException, is silently
       // ignored.
       try {

           Intent intent = new Intent(MainActivity.this, Otzuv.class);

           MainActivity.this.startActivity(intent);

       } catch (Exception e) {

       }
    }

    public void start_register(String regiser_mobil) {

        Intent intent = new Intent(MainActivity.this, Register.class);
        // The window title is reset to the firm name before the registration screen opens.
        setTitle(firma_name);
        MainActivity.this.startActivity(intent);

    }

    public void start_login(String regiser_mobil) {

        Intent intent = new Intent(MainActivity.this, Login.class);
        setTitle(firma_name);
        MainActivity.this.startActivity(intent);

    }

    public void start_setting() {

        Intent intent = new Intent(MainActivity.this, Module.class);
        MainActivity.this.startActivity(intent);

    }

    public void start_zakaz() {

        Intent intent = new Intent(MainActivity.this, ZakazActivity.class);

        MainActivity.this.startActivity(intent);

    }


    public void start_bonus() {

        Intent intent = new Intent(MainActivity.this, BonusActivity.class);

        MainActivity.this.startActivity(intent);

    }

    /**
     * Paints the order button in the "yes" theme colors; b_zakaz must already be assigned or this
     * throws NullPointerException.
     */
    public static void set_zakaz_res_yes() {

        // A fresh drawable per call keeps the yes and no states from sharing one mutable
        // background.
        GradientDrawable b_zakaz_gd = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException on a malformed theme string, and
        // nothing here catches it.
        b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_yes_background_color)); // Changes this drawbale to use a single color instead of a gradient
        b_zakaz_gd.setCornerRadius(theme_radius);

        // setBackground only exists from API 16; older devices need the deprecated
        // setBackgroundDrawable, and the class-level NewApi suppression relies on this check.
        if (Build.VERSION.SDK_INT > 16) {
            b_zakaz.setBackground(b_zakaz_gd);
        }
        else{
            b_zakaz.setBackgroundDrawable(b_zakaz_gd);
        }

        b_zakaz.setTextColor(Color.parseColor(MainActivity.theme_button_zakaz_yes_font_color));
        // The hint color is set too, so an empty button uses the same font color as its text.
        b_zakaz.setHintTextColor(Color.parseColor(MainActivity.theme_button_zakaz_yes_font_color));


    }
    /**
     * Paints the order button in the "no" theme colors; it has the same preconditions as
     * set_zakaz_res_yes.
     */
    public static void set_zakaz_res_no() {

        GradientDrawable b_zakaz_gd = new GradientDrawable();
        b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_no_background_color)); // Changes this drawbale to use a single color instead of a gradient
        b_zakaz_gd.setCornerRadius(theme_radius);

        if (Build.VERSION.SDK_INT > 16) {
            b_zakaz.setBackground(b_zakaz_gd);
        }
        else{
            b_zakaz.setBackgroundDrawable(b_zakaz_gd);
        }

        b_zakaz.setTextColor(Color.parseColor(MainActivity.theme_button_zakaz_no_font_color));
        b_zakaz.setHintTextColor(Color.parseColor(MainActivity.theme_button_zakaz_no_font_color));

    }


    /**
     * Rebuilds the dropdown menu for the current language, registration state and bonus setting,
     * then refreshes the balance.
     */
    public void load_lang_menu() {

        // Any failure while building the menu, including a null menu view or a malformed theme
        // color, is swallowed and leaves the previous adapter in place.
        try {

            String[] menu_list;
            int menu_size;

        if (client_register) {

            if (lock_bonus) {

                menu_size = 8;
                menu_list = new String[menu_size];

                if (my_lang == 0) {
                    menu_list[0] = "Очистить заказ";
                    menu_list[1] = "Звонок";
                    menu_list[2] = "Личные данные";
                    menu_list[3] = "Мои заказы";
                    menu_list[4] = "Ваш отзыв";
                    menu_list[5] = "Настройки";
                    // The firm name is shown as a plain menu entry at the second-to-last position
                    // in every variant.
                    menu_list[6] = my_firma;
                    menu_list[7] = "Выход";
                }

                if (my_lang == 1) {
                    menu_list[0] = "Очистити замовлення";
                    menu_list[1] = "Дзвінок";
                    menu_list[2] = "Особисті дані";
                    menu_list[3] = "Мої замовлення";
                    menu_list[4] = "Ваш відгук";
                    menu_list[5] = "Налаштування";
                    menu_list[6] = my_firma;
                    menu_list[7] = "Вихід";
                }

                if (my_lang == 2) {
                    menu_list[0] = "Clear order";
                    menu_list[1] = "Call";
                    menu_list[2] = "Personal Data";
                    menu_list[3] = "My Orders";
                    menu_list[4] = "Your feedback";
                    menu_list[5] = "Settings";
                    menu_list[6] = my_firma;
                    menu_list[7] = "Exit";
                }
            }
            else
            {

                // With bonuses on, "My bonuses" is inserted at index 4, so every entry after it
                // sits one position later than in the 8-item list.
                menu_size = 9;
                menu_list = new String[menu_size];

                if (my_lang == 0) {

                    menu_list[0] = "Очистить заказ";
                    menu_list[1] = "Звонок";
                    menu_list[2] = "Личные данные";
                    menu_list[3] = "Мои заказы";
                    menu_list[4] = "Мои бонусы";
                    menu_list[5] = "Ваш отзыв";
                    menu_list[6] = "Настройки";
                    menu_list[7] = my_firma;
                    menu_list[8] = "Выход";
                }

                if (my_lang == 1) {

                    menu_list[0] = "Очистити замовлення";
                    menu_list[1] = "Дзвінок";
                    menu_list[2] = "Особисті дані";
                    menu_list[3] = "Мої замовлення";
                    menu_list[4] = "Мої бонуси";
                    menu_list[5] = "Ваш відгук";
                    menu_list[6] = "Налаштування";
                    menu_list[7] = my_firma;
                    menu_list[8] = "Вихід";

                }

                if (my_lang == 2) {

                    menu_list[0] = "Clear order";
                    menu_list[1] = "Call";
                    menu_list[2] = "Personal Data";
                    menu_list[3] = "My Orders";
                    menu_list[4] = "My bonuses";
                    menu_list[5] = "Your feedback";
                    menu_list[6] = "Settings";
                    menu_list[7] = my_firma;
                    menu_list[8] = "Exit";
                }
            }

        adapter_menu= new ArrayAdapter <String>(this, R.layout.simple_list_item_2, menu_list) {


            // Rows are recolored on every bind because recycled views keep whatever colors they
            // had; the theme fields are read here, so theme changes show on the next redraw.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                TextView tv = (TextView) super.getView(position, convertView, parent);

                tv.setTextColor(Color.parseColor(MainActivity.theme_menu_font_color));
                tv.setBackgroundColor(Color.parseColor(MainActivity.theme_menu_background_color));

                return tv;

            }
        };


        // With a threshold of 1, the dropdown needs at least one typed character to filter.
        b_menu.setThreshold(1);
        b_menu.setAdapter(adapter_menu);
        adapter_menu.notifyDataSetChanged();

        }
        else
        {

        // Unregistered menus put "Registration" at index 0 and have no personal data entry, so
        // positions differ from the registered menus.
        if (lock_bonus) {
            menu_size = 8;
            menu_list = new String[menu_size];

            if (my_lang == 0) {

                menu_list[0] = "Регистрация";
                menu_list[1] = "Очистить заказ";
                menu_list[2] = "Звонок";
                menu_list[3] = "Мои заказы";
                menu_list[4] = "Ваш отзыв";
                menu_list[5] = "Настройки";
                menu_list[6] = my_firma;
                menu_list[7] = "Выход";
            }

            if (my_lang == 1) {

                menu_list[0] = "Реєстрація";
                menu_list[1] = "Очистити замовлення";
                menu_list[2] = "Дзвінок";
                menu_list[3] = "Мої замовлення";
                menu_list[4] = "Ваш відгук";
                menu_list[5] = "Налаштування";
                menu_list[6] = my_firma;
                menu_list[7] = "Вихід";

            }

            if (my_lang == 2) {

                menu_list[0] = "Registration";
                menu_list[1] = "Clear order";
                menu_list[2] = "Call";
                menu_list[3] = "My Orders";
                menu_list[4] = "Your feedback";
                menu_list[5] = "Settings";
                menu_list[6] = my_firma;
                menu_list[7] = "Exit";
            }

        }
        else
        {

            menu_size = 9;
            menu_list = new String[menu_size];

            if (my_lang == 0) {

                menu_list[0] = "Регистрация";
                menu_list[1] = "Очистить заказ";
                menu_list[2] = "Звонок";
                menu_list[3] = "Мои заказы";
                menu_list[4] = "Мои бонусы";
                menu_list[5] = "Ваш отзыв";
                menu_list[6] = "Настройки";
                menu_list[7] = my_firma;
                menu_list[8] = "Выход";

            }

            if (my_lang == 1) {

                menu_list[0] = "Реєстрація";
                menu_list[1] = "Очистити замовлення";
                menu_list[2] = "Дзвінок";
                menu_list[3] = "Мої замовлення";
                menu_list[4] = "Мої бонуси";
                menu_list[5] = "Ваш відгук";
                menu_list[6] = "Налаштування";
                menu_list[7] = my_firma;
                menu_list[8] = "Вихід";

            }

            if (my_lang == 2) {

                menu_list[0] = "Registration";
                menu_list[1] = "Clear order";
                menu_list[2] = "Call";
                menu_list[3] = "My Orders";
                menu_list[4] = "My bonuses";
                menu_list[5] = "Your feedback";
                menu_list[6] = "Settings";
                menu_list[7] = my_firma;
                menu_list[8] = "Exit";
            }
        }

        adapter_menu= new ArrayAdapter <String>(this, R.layout.simple_list_item_2, menu_list) {


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                TextView tv = (TextView) super.getView(position, convertView, parent);

                tv.setTextColor(Color.parseColor(MainActivity.theme_menu_font_color));
                tv.setBackgroundColor(Color.parseColor(MainActivity.theme_menu_background_color));

                return tv;

            }
        };


        b_menu.setThreshold(1);
        b_menu.setAdapter(adapter_menu);
        adapter_menu.notifyDataSetChanged();


        }

        // The balance is refreshed from the system XML every time the menu is rebuilt, for both
        // registered and unregistered users.
        client_balance = get_xml(system_xml,"balance");


        }
        catch (Exception e) {

        }

    }

    /**
     * Applies the current language to hints and labels, keeping any address already entered.
     */
    public static void load_lang() {

        // Languages are 0, 1 and 2; any other value changes no label or hint.
        if (my_lang == 0) {

            b_city_list.setHint("Город");

            b_menu.setHint(" Меню");

            mobil.setHint("номер");

            b_param.setText("Дополнительно");

            // Only 0 and 1 set the order button label; any other value leaves the current text as
            // it is.
            if (zakaz_cancel == 0)
            b_zakaz.setText("Вызвать такси");

            if (zakaz_cancel == 1)
            b_zakaz.setText("Отказаться от заказа");


            // A comma in the current text is taken to mean a real address has been chosen and is
            // kept; without one, the button still shows a placeholder, which is replaced by the
            // placeholder for this language.
            if (b_address_from.getText().toString().indexOf(",") == -1)
                b_address_from.setText("Откуда (адрес)");
                // This check stands on its own and is not nested under the one above, whatever the
                // indentation suggests.
                if (b_address_to.getText().toString().indexOf(",") == -1)
                b_address_to.setText("Куда (адрес)");

            if (b_ars1.getText().toString().indexOf(",") == -1)
                b_ars1.setText("Куда (адрес)");

            if (b_ars2.getText().toString().indexOf(",") == -1)
                b_ars2.setText("Куда (адрес)");

            if (b_ars3.getText().toString().indexOf(",") == -1)
                b_ars3.setText("Куда (адрес)");

            if (b_ars4.getText().toString().indexOf(",") == -1)
                b_ars4.setText("Куда (адрес)");

            if (b_ars5.getText().toString().indexOf(",") == -1)
                b_ars5.setText("Куда (адрес)");

        }

        if (my_lang == 1) {

            b_city_list.setHint("Місто");

            b_menu.setHint(" Меню");

            mobil.setHint("номер");

            b_param.setText("Додатково");

            if (zakaz_cancel == 0)
                b_zakaz.setText("Замовити таксі");

            if (zakaz_cancel == 1)
                b_zakaz.setText("Відмовитися від замовлення");

            if (b_address_from.getText().toString().indexOf(",") == -1)
                b_address_from.setText("Звідки (адреса)");
            if (b_address_to.getText().toString().indexOf(",") == -1)
                b_address_to.setText("Куди (адреса)");

            if (b_ars1.getText().toString().indexOf(",") == -1)
                b_ars1.setText("Куди (адреса)");

            if (b_ars2.getText().toString().indexOf(",") == -1)
                b_ars2.setText("Куди (адреса)");

            if (b_ars3.getText().toString().indexOf(",") == -1)
                b_ars3.setText("Куди (адреса)");

            if (b_ars4.getText().toString().indexOf(",") == -1)
                b_ars4.setText("Куди (адреса)");

            if (b_ars5.getText().toString().indexOf(",") == -1)
                b_ars5.setText("Куди (адреса)");

        }

        if (my_lang == 2) {

            b_city_list.setHint("City");

            b_menu.setHint(" Menu");

            mobil.setHint("number");

            b_param.setText("Additionally");

            if (zakaz_cancel == 0)
                b_zakaz.setText("Order a taxi");

            if (zakaz_cancel == 1)
                b_zakaz.setText("Cancel order");

            if (b_address_from.getText().toString().indexOf(",") == -1)
                b_address_from.setText("Location address");

            if (b_address_to.getText().toString().indexOf(",") == -1)
                b_address_to.setText("Destination address");

            if (b_ars1.getText().toString().indexOf(",") == -1)
                b_ars1.setText("Destination address");

            if (b_ars2.getText().toString().indexOf(",") == -1)
                b_ars2.setText("Destination address");

            if (b_ars3.getText().toString().indexOf(",") == -1)
                b_ars3.setText("Destination address");

            if (b_ars4.getText().toString().indexOf(",") == -1)
                b_ars4.setText("Destination address");

            if (b_ars5.getText().toString().indexOf(",") == -1)
                b_ars5.setText("Destination address");

        }

    }

}
