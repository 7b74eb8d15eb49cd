/*
 * Keeps the signed-in student's record in a private SharedPreferences file named EtudiantDetails,
 * with one key per field. storeEtudiantUserData writes everything, manage_profil replaces only the
 * photo name, and getLoggedInEtudiant rebuilds an Etudiant from the stored keys. clearEtudiantData
 * wipes the file. Each write uses a fresh editor and a synchronous commit.
 */
package com.weldavio.bfali.hopital.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldavio.bfali.hopital.model.Etudiant;

public class SessionManagerEtudiant {
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "EtudiantDetails";
    SharedPreferences pref;
    Context _context;
    private static final String KEY_IS_LOGGEDIN = "statut";
    private static String TAG = SessionManagerEtudiant.class.getSimpleName();

    public SessionManagerEtudiant(Context context){
        this._context = context;
        pref =this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

    }
    public void storeEtudiantUserData(Etudiant etudiant){
        editor = pref.edit();
        editor.putInt("id",etudiant.getId());
        editor.putString("nom_etudiant",etudiant.getNom_etudiant());
        editor.putString("prenom_etudiant",etudiant.getPrenom_etudiant());
        editor.putString("code_etudiant",etudiant.getCode_etudiant());
        editor.putString("nationalite",etudiant.getNationalite());
        editor.putString("niveau",etudiant.getNiveau());
        editor.putString("adresse",etudiant.getAdresse());
        editor.putString("email",etudiant.getEmail());
        editor.putString("photo_etudiant",etudiant.getPhoto_etudiant());
        // The phone number is kept as an int, the type that Etudiant returns.
        editor.putInt("tel_etudiant",etudiant.getTel_etudiant());
        editor.putInt("idOption",etudiant.getIdOption());
        editor.commit();
    }
    /**
     * Only the photo name changes, while other fields keep their stored values.
     */
    public void manage_profil(String photo){
        editor = pref.edit();
        editor.putString("photo_etudiant",photo);
        editor.commit();
    }
    /**
     * Defaults are 0 and empty strings, so an empty file yields id 0, tel 0 and blank text.
     */
    public Etudiant getLoggedInEtudiant(){
        int id = pref.getInt("id",0);
        String nom = pref.getString("nom_etudiant","");
        String prenom = pref.getString("prenom_etudiant","");
        String code_etudiant = pref.getString("code_etudiant","");
        String nationalite = pref.getString("nationalite","");
        String niveau = pref.getString("niveau","");
        String adresse = pref.getString("adresse","");
        String email = pref.getString("email","");
        String photo = pref.getString("photo_etudiant","");
        int tel = pref.getInt("tel_etudiant",0);
        int idOption = pref.getInt("idOption",0);
        Etudiant etudiant = new Etudiant(id,nom,prenom,code_etudiant,nationalite,niveau,adresse,email,photo,tel,idOption);

        return etudiant;
    }
    public void setLoggedInEtudiant(boolean isLoggedIn){
        editor = pref.edit();
        editor.putBoolean("LoggedIn",isLoggedIn);
        editor.commit();
    }
    /**
     * Clears every key, including the login flag.
     */
    public void clearEtudiantData(){

        editor = pref.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Uses the stored statut value when present. Otherwise the result is true only if a non-empty
     * email is stored, because the second read defaults to true.
     */
    public boolean isLoggedIn(){
        Etudiant p = getLoggedInEtudiant();
        boolean statut = pref.getBoolean(KEY_IS_LOGGEDIN,false);
        if(!"".equals(p.getEmail())){
            statut = pref.getBoolean(KEY_IS_LOGGEDIN,true);
        }
        return statut;
    }
}
