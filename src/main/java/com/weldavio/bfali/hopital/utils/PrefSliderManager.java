package com.weldavio.bfali.hopital.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the first-launch flag in the "hopital-welcome" preferences file.
 */
public class PrefSliderManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 matches Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE=0;

    private static final String PREF_NAME = "hopital-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";


    public PrefSliderManager(Context context ){
        this._context=context;
        // The file name is written again here instead of using PREF_NAME, so both must be changed
        // together.
        pref=_context.getSharedPreferences("hopital-welcome",PRIVATE_MODE);
        editor=pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit() writes synchronously and returns a result that is ignored here.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until the flag is set to
        // false.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
