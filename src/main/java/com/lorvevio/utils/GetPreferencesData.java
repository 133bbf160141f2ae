/*
 * Reads display and messaging settings from the default SharedPreferences and turns stored names
 * into resource ids by looking them up as fields of the generated R classes. Background and font
 * values are stored strings that default to the first entry of their resource arrays. getResId
 * maps a name to an id and gives -1 when the lookup fails. setPreferences applies the colors to
 * views, while the other methods return raw ids, flags, the signature text or sound names. One int
 * sign mode drives both messageSmsSign and messageEmailSign.
 */
package com.lorvevio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lorvevio.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GetPreferencesData {
    public GetPreferencesData(Context ctx){

    }
/**
 * set background and text font color
 */
    public static void setPreferences(Context context, View v, View ... views){
        // A null v skips the background, and no extra views skips the font color, so either part
        // can be used alone.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(v != null){
            String[] arrayColors = context.getResources().getStringArray(R.array.background_color_values);
            String backgroundColor = prefs.getString(context.getString(R.string.lvPreferencesActivity_backgroundKey), arrayColors[0]);
            // Only "color_blue" maps to a drawable (background_blue); every other stored value is
            // used directly as an R.color field name.
            if(backgroundColor.equals("color_blue")){
                v.setBackgroundDrawable(context.getResources().getDrawable(getResId("background_blue", context, R.drawable.class)));
            } else{
                v.setBackgroundColor(context.getResources().getColor(getResId(backgroundColor, context, R.color.class)));
            }

        }
        if(views.length > 0){
            // The font color is resolved once before the loop; every view passed must be a
            // TextView or the cast throws ClassCastException.
            String[] arrayColorsFont = context.getResources().getStringArray(R.array.font_color_values);
            String fontColor = prefs.getString(context.getString(R.string.lvPreferencesActivity_font_colorKey), arrayColorsFont[0]);
            for(View item : views){
                ((TextView)item).setTextColor(context.getResources().getColor(getResId(fontColor, context, R.color.class)));
            }
        }
    }

    /**
     * Returns a resource id, not a color value; the caller still has to resolve it, and -1 comes
     * back when the name is not in R.color.
     */
    public static int getBackgroundColor(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String[] arrayColors = context.getResources().getStringArray(R.array.background_color_values);
        String backgroundColor = prefs.getString(context.getString(R.string.lvPreferencesActivity_backgroundKey), arrayColors[0]);
        return getResId(backgroundColor, context, R.color.class);
    }
    public static int getTextColor(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String[] arrayColorsFont = context.getResources().getStringArray(R.array.font_color_values);
        String fontColor = prefs.getString(context.getString(R.string.lvPreferencesActivity_font_colorKey), arrayColorsFont[0]);
        return getResId(fontColor, context, R.color.class);
    }
    public static int getStyleId(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String[] arrayColors = context.getResources().getStringArray(R.array.background_color_values);
        // The style name is the stored value with a prefix, e.g. a stored "color_blue" looks up
        // R.style field "background_color_blue".
        String variableName = "background_"+prefs.getString(context.getString(R.string.lvPreferencesActivity_backgroundKey), arrayColors[0]);
        return getResId(variableName, context, R.style.class);
    }
    // looks up a resource id by field name in the given R class, -1 if absent
    private static int getResId(String variableName, Context context, Class<?> c) {

        Field idField;
        int resId = -1;
        try {
            // getDeclaredField only sees fields declared on c itself; any exception is printed and
            // the -1 default is returned.
            idField = c.getDeclaredField(variableName);
            // R fields are static, so the object passed to getInt is ignored.
            resId = idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public boolean getTimeType(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // True when the key is missing or holds exactly "true"; any other stored string gives
        // false.
        return prefs.getString(context.getString(R.string.lvPreferencesActivity_timeKey), "true").equals("true");
    }

    public static String getMessageSign(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A newline is always prepended, so an empty signature still yields "\n", not "".
        return "\n"+prefs.getString(context.getString(R.string.lvPreferencesActivity_signTextKey), "");
    }

    public static boolean messageSmsSign(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Mode 0 or 2 adds the signature to SMS and mode 1 or 2 to email; the default 3 enables
        // neither.
        return (prefs.getInt(context.getString(R.string.lvPreferencesActivity_signKey), 3)==0)||(prefs.getInt(context.getString(R.string.lvPreferencesActivity_signKey), 3)==2);
    }

    public static boolean messageEmailSign(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return (prefs.getInt(context.getString(R.string.lvPreferencesActivity_signKey), 3)==1)||(prefs.getInt(context.getString(R.string.lvPreferencesActivity_signKey), 3)==2);
    }

    public static boolean sendSmsNotification(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.cbPreferencesActivity_soundCheckKey), false);
    }

    public static ArrayList<String> getSounds(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String[] arraySounds = context.getResources().getStringArray(R.array.sound_value);
        ArrayList<String> sounds = new ArrayList<String>();
        // The list always has two entries, the success sound at index 0 and the error sound at
        // index 1, so sound_value needs at least two items.
        sounds.add(prefs.getString(context.getString(R.string.lvPreferencesActivity_soundGoodKey), arraySounds[0]));
        sounds.add(prefs.getString(context.getString(R.string.lvPreferencesActivity_soundErrorKey), arraySounds[1]));
        return sounds;
    }
}
