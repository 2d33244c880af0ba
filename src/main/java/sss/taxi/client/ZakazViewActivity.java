/*
 * Shows one order from MainActivity.zakaz_list_id and lets the user rate it with five star
 * buttons, write a comment, repeat the order or send a car-lock request, each as a text command
 * through MainActivity.send_cmd. onCreate binds the views into static fields, applies the theme
 * colors and language texts from MainActivity, resets the shared state, then resolves the order id
 * from the "id" intent extra and attaches a character filter to the comment box. Star taps store
 * their value in rating and redraw the stars through set_rating. The send, repeat and car-lock
 * handlers read z_id and rating, show a confirmation in the chosen language and close the screen.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ZakazViewActivity extends Activity {

    /**
     * The views are static and are only filled by onCreate, so they stay null until then. Each new
     * creation of this screen overwrites them with its own views.
     */
    public static TextView v_zakaz;
    public static EditText v_otzuv;
    public static TextView l_otzuv;
    public static Button b_repeat;
    public static Button b_otzuv;
    public static Button b_car_lock;
    public static Button b_back;
    public static RelativeLayout main_background;
    public static Button r1;
    public static Button r2;
    public static Button r3;
    public static Button r4;
    public static Button r5;
    /**
     * Reset in onCreate, so each opening of this screen starts unrated. It is 0 until a star is
     * tapped.
     */
    public static int rating = 0;
    /**
     * Holds the order id as text, taken from MainActivity.zakaz_list_id, and is empty when the
     * intent carries -1 or no usable id. It goes between zakaz_id tags in every command this
     * screen sends, so an empty value sends empty tags.
     */
    public static String z_id = "";

    /**
     * Turns line breaks and tabs into spaces so the comment stays on one line inside the command
     * string. Each pattern is a regular expression, so "\\n" matches the same newline as "\n".
     * Trace: "a\r\nb" loses the LF first, giving "a\r b", then the CR, giving "a  b" with two
     * spaces. Other characters pass through unchanged, and a null msg throws a
     * NullPointerException.
     */
    public static String correct_str(String msg) {
        msg = msg.replaceAll("\n", " ");
        msg = msg.replaceAll("\t", " ");
        msg = msg.replaceAll("\\n", " ");
        msg = msg.replaceAll("\\t", " ");
        msg = msg.replaceAll("\r", " ");
        msg = msg.replaceAll("\\r", " ");
        msg = msg.replaceAll("\r\n", " ");
        msg = msg.replaceAll("\\r\\n", " ");
        return msg;
    }

    /**
     * Load language
     */
    public static void load_lang() {
        // Picks the texts by MainActivity.my_lang: 0 for Russian, 1 for Ukrainian, 2 for English.
        // Any other value changes nothing and leaves the texts from the layout. Because the method
        // is static and reads the static view fields, it needs onCreate to have set them first.
        if (MainActivity.my_lang==0) {v_zakaz.setText("Ваша оценка"); b_repeat.setText("Повторить заказ");  l_otzuv.setText("Ваш отзыв");  b_otzuv.setText("Отправить отзыв");  b_car_lock.setText("Не присылать авто");  b_back.setText("Назад");}
        if (MainActivity.my_lang==1) {v_zakaz.setText("Ваша оцінка"); b_repeat.setText("Повторити замовлення");  l_otzuv.setText("Ваш відгук");  b_otzuv.setText("Відправити відгук");  b_car_lock.setText("Не надсилати авто");  b_back.setText("Назад");}
        if (MainActivity.my_lang==2) {v_zakaz.setText("Your rating"); b_repeat.setText("Repeat order");  l_otzuv.setText("Your comment");  b_otzuv.setText("Send comment");  b_car_lock.setText("Do not send car");  b_back.setText("Back");}
    }

    /**
     * Load theme
     */
    public void load_theme()
    {
        // theme_radius goes to setCornerRadius, which takes pixels, for the buttons, the comment
        // box and the star buttons alike.
        int RadiusImage = MainActivity.theme_radius;

        // Color.parseColor throws IllegalArgumentException on a theme string it can't parse.
        // Outside the try block further down, that exception leaves load_theme and so also
        // onCreate.
        GradientDrawable background_gd = new GradientDrawable(); background_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
        // API levels above 16 use setBackground and older ones use setBackgroundDrawable. The same
        // split repeats for every view below.
        if (android.os.Build.VERSION.SDK_INT>16) {main_background.setBackground(background_gd);} else {main_background.setBackgroundDrawable(background_gd);}

        l_otzuv.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));
        v_zakaz.setTextColor(Color.parseColor(MainActivity.theme_main_font_color));

        // Each view gets its own GradientDrawable, filled and rounded alike. The back button uses
        // its own pair of theme colors, while the other three buttons and the comment box share
        // the control colors.
        GradientDrawable b_repeat_gd = new GradientDrawable();
        GradientDrawable b_otzuv_gd = new GradientDrawable();
        GradientDrawable b_car_lock_gd = new GradientDrawable();
        GradientDrawable b_back_gd = new GradientDrawable();
        GradientDrawable v_otzuv_gd = new GradientDrawable();
        b_repeat_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
        b_otzuv_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
        b_car_lock_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
        b_back_gd.setColor(Color.parseColor(MainActivity.theme_button_back_background_color));
        v_otzuv_gd.setColor(Color.parseColor(MainActivity.theme_control_background_color));
        b_repeat_gd.setCornerRadius(RadiusImage);  b_otzuv_gd.setCornerRadius(RadiusImage);
        b_car_lock_gd.setCornerRadius(RadiusImage);  b_back_gd.setCornerRadius(RadiusImage);
        v_otzuv_gd.setCornerRadius(RadiusImage);
        if (android.os.Build.VERSION.SDK_INT>16) {
            b_repeat.setBackground(b_repeat_gd);
            b_otzuv.setBackground(b_otzuv_gd);
            b_car_lock.setBackground(b_car_lock_gd);
            b_back.setBackground(b_back_gd);
            v_otzuv.setBackground(v_otzuv_gd);}
        else {
            b_repeat.setBackgroundDrawable(b_repeat_gd);
            b_otzuv.setBackgroundDrawable(b_otzuv_gd);
            b_car_lock.setBackgroundDrawable(b_car_lock_gd);
            b_back.setBackgroundDrawable(b_back_gd);
            v_otzuv.setBackgroundDrawable(v_otzuv_gd);
        }
        // The hint color is set to the same value as the text color, so a hint in the comment box
        // shows in the control font color.
        b_repeat.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
        b_repeat.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
        b_otzuv.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
        b_otzuv.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
        b_car_lock.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
        b_car_lock.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));
        b_back.setTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
        b_back.setHintTextColor(Color.parseColor(MainActivity.theme_button_back_font_color));
        v_otzuv.setTextColor(Color.parseColor(MainActivity.theme_control_font_color));
        v_otzuv.setHintTextColor(Color.parseColor(MainActivity.theme_control_font_color));

        // Off icons are tinted with the back-button background color and on icons with
        // theme_icons_color, both with MULTIPLY, which scales each icon pixel by the tint. Every
        // star starts out off here, which matches a rating of 0. If loading or parsing fails
        // partway, the empty catch swallows the error, so stars before the failure keep their new
        // icon and later ones keep the layout's.
        try {
            Drawable img_r1_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_on); img_r1_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r2_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_on); img_r2_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r3_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_on); img_r3_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r4_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_on); img_r4_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r5_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_on); img_r5_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_r1_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off); img_r1_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            // The icon goes in the top slot of the button's compound drawables, sized to its
            // intrinsic bounds.
            r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_off, null, null);
            Drawable img_r2_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off); img_r2_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
            Drawable img_r3_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off); img_r3_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
            Drawable img_r4_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off); img_r4_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
            Drawable img_r5_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off); img_r5_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);

            r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_off, null, null);
            r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
            r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
            r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
            r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
        }
        catch(Exception e)
        {
        }

        // The star buttons get the main background color, so only their icons stand out against
        // the screen.
        GradientDrawable r1_gd = new GradientDrawable();
        GradientDrawable r2_gd = new GradientDrawable();
        GradientDrawable r3_gd = new GradientDrawable();
        GradientDrawable r4_gd = new GradientDrawable();
        GradientDrawable r5_gd = new GradientDrawable();

        r1_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
        r2_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
        r3_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
        r4_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));
        r5_gd.setColor(Color.parseColor(MainActivity.theme_main_background_color));

        r1_gd.setCornerRadius(RadiusImage);  r2_gd.setCornerRadius(RadiusImage);
        r3_gd.setCornerRadius(RadiusImage);  r4_gd.setCornerRadius(RadiusImage);  r5_gd.setCornerRadius(RadiusImage);
        if (android.os.Build.VERSION.SDK_INT>16) {
            r1.setBackground(r1_gd);  r2.setBackground(r2_gd);  r3.setBackground(r3_gd);  r4.setBackground(r4_gd);  r5.setBackground(r5_gd);
        } else {
            r1.setBackgroundDrawable(r1_gd); r2.setBackgroundDrawable(r2_gd); r3.setBackgroundDrawable(r3_gd); r4.setBackgroundDrawable(r4_gd); r5.setBackgroundDrawable(r5_gd);
        }
    }

    /**
     * Set main rating image
     */
    public void set_rating(int rating_now) {
        // Loads and tints all ten icons on each call, then lights stars 1 to rating_now and dims
        // the rest. For example, rating_now 3 gives r1 to r3 on and r4 and r5 off. A value outside
        // 1 to 5, including 0, matches no branch and leaves the stars as they were. An exception
        // while loading is swallowed and also leaves them unchanged.
        try {
            Drawable img_r1_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_on);
            img_r1_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r2_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_on);
            img_r2_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r3_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_on);
            img_r3_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r4_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_on);
            img_r4_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r5_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_on);
            img_r5_on.setColorFilter(Color.parseColor(MainActivity.theme_icons_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r1_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off);
            img_r1_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r2_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off);
            img_r2_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r3_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off);
            img_r3_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r4_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off);
            img_r4_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            Drawable img_r5_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off);
            img_r5_off.setColorFilter(Color.parseColor(MainActivity.theme_button_back_background_color), PorterDuff.Mode.MULTIPLY);
            if (rating_now == 1) {
                r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
                r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
                r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
                r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
            }
            if (rating_now == 2) {
                r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
                r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
                r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
            }
            if (rating_now == 3) {
                r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
                r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
                r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
            }
            if (rating_now == 4) {
                r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
                r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
                r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
            }
            if (rating_now == 5) {
                r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
                r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
                r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_on, null, null);
            }
        }
        catch(Exception e)
        {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // When MainActivity.my_portrait is set, the orientation is requested before
        // super.onCreate. Any exception from that request is ignored.
        if (MainActivity.my_portrait) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception error) {
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zakaz_view);
        // Keeps the screen on while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // findViewById has to come after setContentView, or each lookup returns null.
        main_background = (RelativeLayout)findViewById(R.id.main_background);

        v_zakaz = (TextView)findViewById(R.id.v_zakaz);
        v_otzuv = (EditText)findViewById(R.id.v_otzuv);
        l_otzuv = (TextView)findViewById(R.id.l_otzuv);
        b_repeat = (Button)findViewById(R.id.b_repeat);
        b_otzuv = (Button)findViewById(R.id.b_otzuv);
        b_car_lock = (Button)findViewById(R.id.b_car_lock);
        b_back = (Button)findViewById(R.id.b_back);

        r1 = (Button)findViewById(R.id.r1);
        r2 = (Button)findViewById(R.id.r2);
        r3 = (Button)findViewById(R.id.r3);
        r4 = (Button)findViewById(R.id.r4);
        r5 = (Button)findViewById(R.id.r5);

        // Theme and language both use the view fields assigned just above. The reset of z_id and
        // rating that follows does not touch the views.
        load_theme(); load_lang();

        // Reset on every creation, so a value from an earlier order can't carry over when the
        // extra fails to resolve, nor the stars of an earlier opening.
        z_id = "";
        rating = 0;

        try
        {
            // Reads the "id" extra as a string and uses it as an index into
            // MainActivity.zakaz_list_id. For example, "2" picks the third element and stores its
            // toString as z_id, while "-1" keeps z_id empty. Missing extras, a non-numeric string
            // or an index out of range all throw, and the empty catch then leaves z_id empty.
            int id = Integer.valueOf(getIntent().getExtras().getString("id"));
            if (id!=-1) {z_id = MainActivity.zakaz_list_id.elementAt(id).toString();}
        }
        catch(Exception e)
        {
        }

        try
        {
            if (MainActivity.client_keyboard)
            {
                // When MainActivity.client_keyboard is set, this asks for the soft keyboard to be
                // shown once the window gets input focus.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
        catch (Exception e)
        {
        }

        // The filter accepts an edit by returning null and rejects the whole inserted chunk by
        // returning "". A chunk over 350 characters is rejected, as is any insert while the box
        // already holds more than 350. Because the test uses >, a box at 350 still takes one more
        // character and reaches 351.
        InputFilter v_otzuv_filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length()>350) {return "";}
            if (((EditText)v_otzuv).getText().length() > 350) return "";
            // On a deletion the source is empty, so the loop doesn't run and null lets the edit
            // through. Even when the length test returns "", replacing the deleted range with ""
            // still deletes it.
            for (int i = start; i < end; i++) {

                // A single character outside letters, digits, space characters and - . / ( ) *
                // rejects the whole chunk. So '<', '>' and '|', which delimit the commands built
                // below, can't be entered. Line breaks and tabs are not space characters to
                // isSpaceChar, so they are rejected too.
                if (!Character.isLetterOrDigit(source.charAt(i)) &&
                        !Character.isSpaceChar(source.charAt(i)) &&
                        source.charAt(i) != '-' &&
                        source.charAt(i) != '.' &&
                        source.charAt(i) != '/' &&
                        source.charAt(i) != '(' &&
                        source.charAt(i) != ')' &&
                        source.charAt(i) != '*'
                        ) {

                    return "";
                }
            }
            return null;
        }
    };
        // setFilters replaces any filters already on the box, such as a length limit, with this
        // single filter.
        v_otzuv.setFilters(new InputFilter[]{v_otzuv_filter});
        // Plain text with suggestions turned off.
        v_otzuv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Flattens the comment and then refuses only a zero-length result. correct_str turns line
     * breaks into spaces rather than removing them, and the filter allows spaces, so a comment
     * made only of blanks passes.
     */
    public void b_otzuv_click(View view) {
        String otzuv = v_otzuv.getText().toString();
        otzuv = correct_str(otzuv);
        if (otzuv.length() == 0) {
            if (MainActivity.my_lang==0) {MainActivity.show_message("Введите отзыв");}
            if (MainActivity.my_lang==1) {MainActivity.show_message("Введіть відгук");}
            if (MainActivity.my_lang==2) {MainActivity.show_message("Enter a comment");}
        } else {
            // Builds the command as a name, a '|' and tagged fields: the order id, the star rating
            // (0 if no star was tapped), the flattened comment and the text of MainActivity.mobil.
            // With z_id "17", rating 4 and comment "ok" the middle reads
            // <zakaz_id>17</zakaz_id><rating>4</rating><otzuv>ok</otzuv>. The confirmation is
            // shown as soon as send_cmd returns, and finish then closes the screen.
            MainActivity.send_cmd("android_client_otzuv|<zakaz_id>" + z_id + "</zakaz_id><rating>" + Integer.toString(rating) + "</rating><otzuv>" + otzuv + "</otzuv><mobil>" + MainActivity.mobil.getText().toString() + "</mobil>");
            if (MainActivity.my_lang==0) {MainActivity.show_message("Отзыв отправлен.");}
            if (MainActivity.my_lang==1) {MainActivity.show_message("Відгук відправлений.");}
            if (MainActivity.my_lang==2) {MainActivity.show_message("Comment sent.");}
            finish();
        }
    }

    public void b_car_lock_click(View view)
    {
        // Sends the order id with MainActivity.my_id in the my_imei tag, then confirms in the
        // chosen language and closes. An empty z_id goes out as empty tags.
        MainActivity.send_cmd("android_client_car_lock|<zakaz_id>"+ z_id +"</zakaz_id><my_imei>" + MainActivity.my_id + "</my_imei>");
        if (MainActivity.my_lang==0) {MainActivity.show_message("Запрос отправлен");}
        if (MainActivity.my_lang==1) {MainActivity.show_message("Запит відправлено");}
        if (MainActivity.my_lang==2) {MainActivity.show_message("Request has been sent");}
        finish();
    }

    public void b_back_click(View view)
    {
        // Closes without sending anything, so the typed comment and chosen rating are dropped. The
        // next creation of this screen resets rating anyway.
        finish();
    }

    public void b_repeat_click(View view)
    {
        // Sends the same fields as the car-lock request under a different command name. It also
        // sets MainActivity.zakaz_repeat, which stays true after this screen closes.
        MainActivity.send_cmd("android_my_zakaz_repeat|<zakaz_id>"+ z_id +"</zakaz_id><my_imei>" + MainActivity.my_id + "</my_imei>");
        MainActivity.zakaz_repeat = true;
        if (MainActivity.my_lang==0) {MainActivity.show_message("Запрос отправлен");}
        if (MainActivity.my_lang==1) {MainActivity.show_message("Запит відправлено");}
        if (MainActivity.my_lang==2) {MainActivity.show_message("Request has been sent");}
        finish();
    }

    public void r1_click(View view)
    {
        // Each star handler stores its value in the static rating, which b_otzuv_click later
        // sends, then redraws all five stars.
        rating = 1;
        set_rating(rating);
    }

    public void r2_click(View view)
    {
        rating = 2;
        set_rating(rating);
    }

    public void r3_click(View view)
    {
        rating = 3;
        set_rating(rating);
    }

    public void r4_click(View view)
    {
        rating = 4;
        set_rating(rating);
    }

    public void r5_click(View view)
    {
        // Five is the only value that lights every star.
        rating = 5;
        set_rating(rating);
    }
}
