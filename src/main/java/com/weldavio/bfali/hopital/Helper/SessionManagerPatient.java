/*
 * Keeps the signed-in patient's record in a private SharedPreferences file named PatientDetails.
 * storeUserData writes every field, manageUserData rewrites the editable ones and manage_photo
 * only the picture name. getLoggedInPatient rebuilds a Patient from the stored keys, and
 * clearPatientData empties the file. Each write commits synchronously through a fresh editor.
 */
package com.weldavio.bfali.hopital.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldavio.bfali.hopital.model.Patient;

public class SessionManagerPatient {
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "PatientDetails";
    SharedPreferences pref;
    Context _context;
    private static final String KEY_IS_LOGGEDIN = "statut";
    private static String TAG = SessionManagerPatient.class.getSimpleName();

    public SessionManagerPatient(Context context){
        this._context = context;
        pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }
    public void storeUserData(Patient user){
        editor = pref.edit();
        editor.putInt("id",user.getId());
        editor.putString("nom_patient",user.getNom_patient());
        editor.putString("prenom_patient",user.getPrenom_patient());
        editor.putString("adresse",user.getAdresse());
        editor.putString("ville",user.getVille());
        editor.putString("email",user.getEmail());
        // The value from getProfil is kept under photo, the same key that manage_photo writes and
        // getLoggedInPatient reads.
        editor.putString("photo",user.getProfil());
        editor.putInt("code_postal",user.getCode_postal());
        editor.putInt("tel",user.getTel());
        editor.commit();
    }
    /**
     * Leaves email and photo as they are stored.
     */
    public void manageUserData(Patient user){
        editor = pref.edit();
        editor.putInt("id",user.getId());
        editor.putString("nom_patient",user.getNom_patient());
        editor.putString("prenom_patient",user.getPrenom_patient());
        editor.putString("adresse",user.getAdresse());
        editor.putString("ville",user.getVille());
        editor.putInt("code_postal",user.getCode_postal());
        editor.putInt("tel",user.getTel());
        editor.commit();
    }
    public void manage_photo(String nom_image){
        editor = pref.edit();
        editor.putString("photo",nom_image);
        editor.commit();
    }
    public Patient getLoggedInPatient(){
         int id =pref.getInt("id",0);
         String nom = pref.getString("nom_patient","");
         String prenom = pref.getString("prenom_patient","");
         String adresse = pref.getString("adresse","");
         String ville = pref.getString("ville","");
         String email = pref.getString("email","");
         String photo = pref.getString("photo","");
         int code_postal = pref.getInt("code_postal",0);
         int tel = pref.getInt("tel",0);
        // The constructor order differs from the storage order: code_postal comes before ville,
        // and id goes last.
        Patient StoreUser = new Patient(nom,prenom,adresse,code_postal,ville,email,photo,tel,id);
        return StoreUser;
    }
    public void setLoggedInPatient(boolean isLoggedIn){
        editor = pref.edit();
        editor.putBoolean("LoggedIn",isLoggedIn);
        editor.commit();
    }

    /**
     * Removes every key, so later reads return id 0 and blank fields.
     */
    public void clearPatientData() {

        editor = pref.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Uses the stored statut value when present. Otherwise the result is true only when a
     * non-empty email is stored.
     */
    public boolean isLoggedIn(){
        Patient p = getLoggedInPatient();
        boolean statut = pref.getBoolean(KEY_IS_LOGGEDIN,false);
        if(!"".equals(p.getEmail())){
            statut = pref.getBoolean(KEY_IS_LOGGEDIN,true);
        }
        return statut;
    }
}
