/*
 * Lets the user enter a city, street and house for one of three address buttons held by
 * MainActivity, then writes the result back to that button. The starting intent must carry the
 * extras "p_active" (which button), "p_address" (the button's current text, or empty) and "p_city"
 * (the city suggestions). Typing the first street character sends a street lookup through
 * MainActivity.send_cmd, and picking a street sends a house lookup. OK or the Clear menu item
 * updates the chosen button, calls MainActivity.get_new_money and closes the screen; Back only
 * recolours the buttons.
 */
package sss.taxi.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

public class AddressArs extends Activity {

    /**
     * Static, so they always point at the widgets of the most recently created instance; onCreate
     * reassigns them each time.
     */
    public static AutoCompleteTextView city_ars, address_ars, house_ars;
    /**
     * 1, 2 or 3 selects MainActivity.b_ars1, b_ars2 or b_ars3; any other value makes OK and Clear
     * change no button.
     */
    public static int p_active = 0;
    public static Button b_ars_back, b_ars_ok;
    // menu
    public final int ID_MENU_CLEAR = 1;

    // метод выдачи сообщения
    public void show_msg(String title, String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        // The message is parsed as HTML, so tags in msg are rendered rather than shown literally.
        alertDialog.setMessage(Html.fromHtml(msg));
        alertDialog.setPositiveButton("OK", null);

        AlertDialog dialog = alertDialog.show();

        dialog.setCanceledOnTouchOutside(false); // запрет закрытия диалога при нажатии вне окна
        // Looked up only after show(), because the message view exists only once the dialog has
        // been created.
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER); // выравнивание диалогового окна по центру
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // фиксация ориентации экрана при старте приложения
        if (MainActivity.my_portrait) {
            // Any exception from the orientation request is swallowed and the screen keeps its
            // default orientation.
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_ars);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // постоянно включен экран
        setTitle(MainActivity.firma_name); // наименование фирмы
        city_ars = (AutoCompleteTextView) findViewById(R.id.city_ars);
        address_ars = (AutoCompleteTextView) findViewById(R.id.address_ars);
        house_ars = (AutoCompleteTextView) findViewById(R.id.house_ars);
        b_ars_back = (Button) findViewById(R.id.b_ars_back);
        b_ars_ok = (Button) findViewById(R.id.b_ars_ok);
        // getExtras() is used without a null check, so the caller must always supply these extras.
        p_active = getIntent().getExtras().getInt("p_active");

        // The street list is as wide as the screen and the house list half as wide; the house
        // touch handler later narrows it to 150 px.
        address_ars.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        house_ars.setDropDownWidth(getResources().getDisplayMetrics().widthPixels/2);

        String p_address=getIntent().getExtras().getString("p_address");
        // Parses the format written by b_ars_ok_click. For "Main St , 12 [Town]" the city is the
        // text between the brackets, "Town". The street ends one character before the first comma
        // (index 8), giving "Main St". The house runs from comma+2 to one before "[", giving "12".
        // The input filters admit no comma or square bracket, so typed values survive this round
        // trip.
        if ( p_address.length()!=0) {
            String a_city=p_address.substring(p_address.indexOf("[")+1,p_address.indexOf("]"));
            city_ars.setText(a_city);
            String a_from=p_address.substring(0, p_address.indexOf(",")-1);
            address_ars.setText(a_from);
            String h_from=p_address.substring(p_address.indexOf(",")+2,p_address.indexOf("[")-1);
            house_ars.setText(h_from);
        }

        // присвоим список городов ArrayAdapter 'у, зададим вид отображения списка и в поле ввода
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, getIntent().getExtras().getStringArray("p_city"));
        // Suggestions appear after a single typed character.
        city_ars.setThreshold(1); // количество символов для начала подсказок
        city_ars.setAdapter(cityAdapter);

        // нажатие на AutoText View раскрывает список вариантов (TouchListener())
        city_ars.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch opens the list; returning false lets normal touch handling (focus,
                // cursor) still run.
                city_ars.showDropDown(); // показать список подсказок ...
                return false;
            }
        });

        // ItemClickListener() - срабатывает при выборе любого пункта в списке
        city_ars.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    boolean click = false;
                    String selected;

                    public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Choosing a city only hides the keyboard; nothing is sent.
                        imm.hideSoftInputFromWindow(city_ars.getWindowToken(), 0); // скрыть клавиатуру после выбора пункта меню

                    }
                });

        // addTextChangedListener() - реагирует на изменение текста в поле ввода
        TextWatcher address_ars_textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // While MainActivity.address_ars_lock is set, no request is sent. Otherwise a
                // request "get_address_ars|city|street" goes out only when the street has exactly
                // one character, so later characters send nothing.
                if (!MainActivity.address_ars_lock) {
                    if (address_ars.getText().length() == 1) {
                        MainActivity.send_cmd("get_address_ars|" + city_ars.getText().toString() + "|" + address_ars.getText().toString());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any street edit while a house is filled clears both fields. The nested
                // setText("") re-enters this watcher, but the house is already empty by then, so
                // it stops after one extra call. The watcher is attached after the prefill in
                // onCreate, so prefilling does not clear anything.
                if (house_ars.getText().length()!=0) {
                    house_ars.setText("");
                    address_ars.setText("");
                }
            }
        };

        address_ars.addTextChangedListener(address_ars_textWatcher);

        // addTextChangedListener() - реагирует на изменение текста в поле ввода
        TextWatcher house_ars_textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // The house watcher does nothing; it is attached only for symmetry with the street field.
        house_ars.addTextChangedListener(house_ars_textWatcher);

        // ItemClickListener() - срабатывает при выборе любого пункта в списке
        address_ars.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    boolean click = false;
                    String selected;

                    public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        if (address_ars.getText().length() != 0) {

                            // Sent with the street text as chosen, before any trailing asterisk is
                            // removed below.
                            MainActivity.send_cmd("get_list_house_ars|" + city_ars.getText().toString() + "|" + address_ars.getText().toString() + "|" + house_ars.getText().toString());

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(address_ars.getWindowToken(), 0); // скрыть клавиатуру после выбора пункта меню
                            address_ars.setSelection(0); // позиция курсора
                            // Treats the asterisk as the last character. "Park*" becomes "Park"
                            // with house "0". The house is set after the street on purpose: if the
                            // house were filled first, the street watcher would clear both fields.
                            if (address_ars.getText().toString().indexOf("*") != -1) {
                                String s = address_ars.getText().toString().substring(0, address_ars.getText().toString().length() - 1);
                                address_ars.setText(s);
                                house_ars.setText("0");
                            }
                            house_ars.requestFocus(); // перевод фокуса на номер дома

                        }
                    }
                });

        // нажатие на AutoText View раскрывает список вариантов (TouchListener())
        house_ars.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Runs on every touch, overriding the half-screen width set in onCreate.
                house_ars.setDropDownWidth(150);
                house_ars.showDropDown(); // показать список подсказок ...
                return false;
            }
        });

        // ItemClickListener() - срабатывает при выборе любого пункта в списке
        house_ars.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    boolean click = false;
                    String selected;

                    public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(house_ars.getWindowToken(), 0); // скрыть клавиатуру после выбора пункта меню
                    }
                });

        // ограничим набор символов для улицы
        // описываем фильтр, что мы хотим сделать с вводимым текстом
        InputFilter address_ars_filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // допустимый набор символов
                String symbol_list = "-./()*<>";
                // сравниваем набранные в данный момент символы по одному
                // с допустимым набором, и ничего не возвращаем, если нет совпадения
                if (source.length() > 50) {
                    return "";
                }

                if (address_ars.getText().length() > 50)
                    return "";

                // One disallowed character rejects the whole inserted chunk, not just that
                // character; returning null keeps the input unchanged.
                for (int i = start; i < end; i++) {
                    if ((!Character.isLetterOrDigit(source.charAt(i)))
                            && (!Character.isSpaceChar(source.charAt(i)))
                            && (!symbol_list.contains("" + source.charAt(i)))
                    )
                        return "";
                }

                return null;
            }
        };

        // установим для поля фильтр ввода букв и цифр
        address_ars.setFilters(new InputFilter[]{address_ars_filter});
        address_ars.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); // веберём тип ввода адреса; отключаем подсказки и исправление слов

        // ограничим набор символов для номера дома
        // описываем фильтр, что мы хотим сделать с вводимым текстом
        InputFilter house_ars_filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // допустимый набор символов
                String symbol_list = "-./()*<>";
                // сравниваем набранные в данный момент символы по одному
                // с допустимым набором, и ничего не возвращаем, если нет совпадения
                if (source.length() > 15) {
                    return "";
                }

                if (house_ars.getText().length() > 15)
                    return "";

                for (int i = start; i < end; i++) {
                    if ((!Character.isLetterOrDigit(source.charAt(i)))
                            && (!Character.isSpaceChar(source.charAt(i)))
                            && (!symbol_list.contains("" + source.charAt(i)))
                    ) return "";
                }
                return null;
            }
        };

        // установим для поля фильтр ввода букв и цифр
        house_ars.setFilters(new InputFilter[]{house_ars_filter});
        house_ars.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); // текстовый тип ввода номера дома: буквы и дробь, как разрешает фильтр
    }


    // создание меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(0, ID_MENU_CLEAR, 0, "Очистить");
        return true;
    }

    // обработка нажатий на пункты меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown item ids return false, so other handlers can process them.
        boolean valueOfResult = true;

        switch (item.getItemId()) {


            case ID_MENU_CLEAR:

                // Clears the fields, resets the chosen button to the default background and
                // placeholder text, recalculates through get_new_money and closes the screen.
                city_ars.setText("");
                address_ars.setText("");
                house_ars.setText("");
                if (p_active==1) {MainActivity.b_ars1.setBackgroundResource(R.drawable.b_button); MainActivity.b_ars1.setText("через (адрес)");}
                if (p_active==2) {MainActivity.b_ars2.setBackgroundResource(R.drawable.b_button); MainActivity.b_ars2.setText("через (адрес)");}
                if (p_active==3) {MainActivity.b_ars3.setBackgroundResource(R.drawable.b_button); MainActivity.b_ars3.setText("через (адрес)");}
                MainActivity.get_new_money();
                finish();
                break;

            default:
                valueOfResult = false;
        }

        return valueOfResult;
    }

    // нажатие на кнопку Назад
    public void b_ars_back_click(View v) {

        // Each of the three buttons whose text is not the placeholder "через (адрес)" gets the
        // green background; placeholder buttons and all button texts stay as they were. Edits in
        // the fields are discarded.
        if (MainActivity.b_ars1.getText().toString().indexOf("через (адрес)")==-1) MainActivity.b_ars1.setBackgroundResource(R.drawable.b_green);
        if (MainActivity.b_ars2.getText().toString().indexOf("через (адрес)")==-1) MainActivity.b_ars2.setBackgroundResource(R.drawable.b_green);
        if (MainActivity.b_ars3.getText().toString().indexOf("через (адрес)")==-1) MainActivity.b_ars3.setBackgroundResource(R.drawable.b_green);
        finish();

    }

    // нажатие на кнопку ОК
    public void b_ars_ok_click(View v) {

        // Checks city, then street, then house; only the first empty field is reported and
        // focused, and the screen stays open.
        if (city_ars.getText().toString().length()==0) {
            MainActivity.show_message("Выберите город");
            city_ars.requestFocusFromTouch();
        } else if (address_ars.getText().toString().length()==0) {
            MainActivity.show_message("Выберите улицу");
            address_ars.requestFocusFromTouch();
        } else if (house_ars.getText().toString().length()==0) {
            MainActivity.show_message("Выберите дом");
            house_ars.requestFocusFromTouch();
        } else {

            if (p_active==1) {
                MainActivity.b_ars1.setBackgroundResource(R.drawable.b_green);
                // Writes "street , house [city]", the same format onCreate parses, so reopening
                // this button prefills the fields.
                MainActivity.b_ars1.setText(address_ars.getText().toString() + " , " + house_ars.getText().toString() + " [" + city_ars.getText().toString() + "]");
            }
            if (p_active==2) {
                MainActivity.b_ars2.setBackgroundResource(R.drawable.b_green);
                MainActivity.b_ars2.setText(address_ars.getText().toString() + " , " + house_ars.getText().toString() + " [" + city_ars.getText().toString() + "]");
            }
            if (p_active==3) {
                MainActivity.b_ars3.setBackgroundResource(R.drawable.b_green);
                MainActivity.b_ars3.setText(address_ars.getText().toString() + " , " + house_ars.getText().toString() + " [" + city_ars.getText().toString() + "]");
            }
            // Called after the button text is set and before finish(), so the recalculation sees
            // the new address.
            MainActivity.get_new_money();
            finish();
        }
    }
}
