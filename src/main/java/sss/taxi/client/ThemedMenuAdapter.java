/*
 * Supplies menu rows from a string array and paints each row's text and background in the current
 * theme's menu colours.
 */
package sss.taxi.client;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ThemedMenuAdapter extends ArrayAdapter<String> {

    ThemedMenuAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource must have a TextView as its root, or the cast fails. Colours are set on
        // every call, so recycled rows pick up the current theme too.
        TextView tv = (TextView)super.getView(position, convertView, parent);
        tv.setTextColor(Color.parseColor(MainActivity.theme_menu_font_color));
        tv.setBackgroundColor(Color.parseColor(MainActivity.theme_menu_background_color));
        return tv;
    }
}
