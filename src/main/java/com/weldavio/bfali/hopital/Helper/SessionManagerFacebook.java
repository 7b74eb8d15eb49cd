/*
 * Keeps the profile of a user signed in through Facebook in a private SharedPreferences file named
 * FacebookUserDetails. storeFacebookUserData saves id, name, email and profile picture, and
 * manageEmailUserFacebook later replaces just the email. getLoginUSerDetail rebuilds a User from
 * the stored keys, and clearEtudiantFacebookData wipes them all.
 */
package com.weldavio.bfali.hopital.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldavio.bfali.hopital.model.User;

public class SessionManagerFacebook {
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "FacebookUserDetails";
    SharedPreferences pref;
    Context _context;
    private static final String KEY_IS_LOGGEDIN = "statut";
    private static String TAG = SessionManagerPatient.class.getSimpleName();

    public SessionManagerFacebook(Context context){
        this._context = context;
        pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }
    public void storeFacebookUserData(User user){
        editor = pref.edit();
        // The Facebook id is stored as a string, not as an int like the other session ids.
        editor.putString("id",user.getId());
        editor.putString("name",user.getName());
        editor.putString("email",user.getEmail());
        editor.putString("profil",user.getProfil());
        editor.commit();
    }
    public void manageEmailUserFacebook(String email){
        editor = pref.edit();
        editor.putString("email",email);
        editor.commit();
    }
    /**
     * Absent keys read as empty strings, so after a clear every field of the returned User is
     * blank.
     */
    public User getLoginUSerDetail(){
        String id = pref.getString("id","");
        String name = pref.getString("name","");
        String email =pref.getString("email","");
        String profil = pref.getString("profil","");
        User user = new User(id,name,email,profil);
        return user;
    }
    public void setLoggedInEtudiantFacebook(boolean isLoggedIn){
        editor = pref.edit();
        editor.putBoolean("LoggedIn",isLoggedIn);
        editor.commit();
    }
    public void clearEtudiantFacebookData(){
        editor = pref.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Uses the stored statut value when present. Without it, a non-empty email gives true and an
     * empty one gives false.
     */
    public boolean isLoggedIn(){
        User p = getLoginUSerDetail();
        boolean statut = pref.getBoolean(KEY_IS_LOGGEDIN,false);
        if(!"".equals(p.getEmail())){
            statut = pref.getBoolean(KEY_IS_LOGGEDIN,true);
        }
        return statut;
    }
}
