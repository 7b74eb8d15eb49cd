/*
 * Keeps one boolean flag in a private preferences file named hopital-welcome, and reads it back as
 * true until a value is written.
 */
package com.weldavio.bfali.hopital.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefSliderManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE=Context.MODE_PRIVATE;

    private static final String PREF_NAME = "hopital-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";


    public PrefSliderManager(Context context ){
        this._context=context;
        pref=_context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        // One Editor is made here and reused by every write.
        editor=pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so an install with no stored value reads as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
