/*
 * Maps color keys to color resources and scales dimension resources by a font factor, using the
 * default shared preferences. Each public getter first rereads its preference: getColor rebuilds
 * the static map from night_mode, and the size getters reload zoom from font_size. Because of
 * this, a preference change shows up on the next call without a restart. In night mode the day
 * entries are loaded first and the night entries then replace some of them. A key missing from the
 * map falls back to WHITE.
 */
package pdd.app.y2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class Style {
    /**
     * The getters never see the initial 0, because each one calls zoomInit before reading it.
     */
    private static float zoom = 0;
    /**
     * Holds color resource ids, not resolved colors; getColor replaces the whole map on every
     * call.
     */
    private static Map<String, Integer> colors;

    /**
     * A fresh map on each call means keys from the previous mode can't survive a switch from night
     * to day.
     */
    private static void initColors(Context context){
        colors = new HashMap<String, Integer>();
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean night_mode = sPref.getBoolean("night_mode", false);
        if (night_mode) {
            // Order matters: initDay must run first so the night entries replace the day ones.
            // Keys that initNight never touches, such as RIGHT or BLUE, keep their day resources.
            initDay();
            initNight();
        } else {
            initDay();
        }
    }

    private static void initNight(){
        // BG_COLOR and TEXT_WHITE are only put here. In day mode, asking for them falls back to
        // the WHITE resource.
        colors.put("BG_COLOR", R.color.NIGHT_BG_COLOR);
        colors.put("TEXT_WHITE", R.color.NIGHT_TEXT_WHITE);

        colors.remove("WHITE");
        colors.put("WHITE", R.color.NIGHT_BG_COLOR);
        colors.remove("WHITE_GREY");
        colors.put("WHITE_GREY", R.color.NIGHT_LIGHT_GRAY);
        colors.remove("GREY");
        colors.put("GREY", R.color.NIGHT_GRAY);
        colors.remove("HIDDEN");
        colors.put("HIDDEN", R.color.NIGHT_HIDDEN);

        colors.remove("tabDefaultTextColor");
        colors.put("tabDefaultTextColor", R.color.NIGHT_TEXT_WHITE);
        colors.remove("statusWrongColor");
        colors.put("statusWrongColor", R.color.WRONG);
        colors.remove("statusCorrectColor");
        colors.put("statusCorrectColor", R.color.RIGHT);
    }
    private static void initDay(){
        colors.put("RIGHT", R.color.RIGHT);
        colors.put("WRONG", R.color.WRONG);
        colors.put("BLUE", R.color.BLUE);
        colors.put("ORANGE", R.color.ORANGE);
        colors.put("WHITE", R.color.WHITE);
        colors.put("GREY", R.color.GREY);
        colors.put("HIDDEN", R.color.HIDDEN);
        colors.put("WHITE_GREY", R.color.WHITE_GREY);

        colors.put("indicatorColor", R.color.indicatorColor);
        colors.put("underlineColor", R.color.underlineColor);
        colors.put("statusWrongColor", R.color.statusWrongColor);
        colors.put("statusCorrectColor", R.color.statusCorrectColor);
        colors.put("statusHiddenColor", R.color.statusHiddenColor);
        colors.put("statusDefaultColor", R.color.statusDefaultColor);
        colors.put("tabDefaultTextColor", R.color.tabDefaultTextColor);
        colors.put("tabActiveTextColor", R.color.tabActiveTextColor);
        colors.put("background_tab_pressed", R.color.background_tab_pressed);
    }

    /**
     * Example: in day mode getColor(ctx, "BG_COLOR") finds no such key, so it takes the resource
     * stored under WHITE, which is R.color.WHITE, and resolves it.
     */
    public static int getColor(Context context, String lexeme) {
        initColors(context);
        int color_id;
        if (colors.containsKey(lexeme)) {
            color_id = colors.get(lexeme);
        } else {
            color_id = colors.get("WHITE");
        }
        // Resolves the resource id into an actual packed color value for the current resources.
        return context.getResources().getColor(color_id);
    }

    private static void zoomInit(Context c){
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(c);
        // The default of 1 leaves sizes unscaled when the setting was never saved. The settings
        // screen stores a percent divided by 100, for example 1.25 for 125%.
        zoom = sPref.getFloat("font_size", 1);
    }

    public static float getTextSize(Context c, int id){
        zoomInit(c);
        // Example: a 14px dimension with zoom 1.25 returns 17.5px.
        return c.getResources().getDimension(id) * zoom;
    }

    public static int getRowSize(Context c, int id){
        zoomInit(c);
        // The cast truncates toward zero, so 100.9px becomes 100.
        return (int)(c.getResources().getDimension(id) * zoom);
    }

    public static float getZoom(Context c){
        zoomInit(c);
        return zoom;
    }
}
