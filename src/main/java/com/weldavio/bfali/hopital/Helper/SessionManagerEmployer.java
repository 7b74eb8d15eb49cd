/*
 * Keeps the signed-in employee's profile in a private SharedPreferences file named
 * EmployerDetails, with one key per field. storeInfoEmployer writes the whole record, and
 * manage_employe and manage_profil overwrite parts of it after edits. getLoggedInEmployer rebuilds
 * an Employes from whatever keys exist, and clearEmployerData empties the file. Every writer opens
 * a fresh editor and commits synchronously, so a read made right after a write sees the change.
 */
package com.weldavio.bfali.hopital.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldavio.bfali.hopital.model.Employes;

public class SessionManagerEmployer {
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "EmployerDetails";
    SharedPreferences pref;
    Context _context;
    private static final String KEY_IS_LOGGEDIN = "statut";
    private static String TAG = SessionManagerEmployer.class.getSimpleName();

    public SessionManagerEmployer(Context context){
        this._context = context;
        pref =this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

    }
    public void storeInfoEmployer(Employes employer){
        editor = pref.edit();
        editor.putInt("id",employer.getId());
        editor.putString("matricule",employer.getMatricule());
        editor.putString("nom",employer.getNom_employe());
        editor.putString("prenom",employer.getPrenom_employe());
        editor.putString("adresse",employer.getAdresse());
        editor.putString("tel",employer.getTel());
        editor.putString("email",employer.getEmail());
        editor.putString("photo",employer.getPhoto());
        editor.putString("couverture",employer.getCouverture());
        editor.putString("emploi",employer.getEmploi());
        editor.putInt("idservice",employer.getIdservice());
        editor.putString("titre",employer.getService());
        editor.commit();
    }
    /**
     * Leaves matricule, email, photo, couverture and idservice as they were stored, so those
     * fields survive a profile edit.
     */
    public void manage_employe(Employes employer){
        editor = pref.edit();
        editor.putInt("id",employer.getId());
        editor.putString("nom",employer.getNom_employe());
        editor.putString("prenom",employer.getPrenom_employe());
        editor.putString("adresse",employer.getAdresse());
        editor.putString("tel",employer.getTel());
        editor.putString("emploi",employer.getEmploi());
        editor.putString("titre",employer.getService());
        editor.commit();
    }
    /**
     * Changes only the photo key, leaving the rest of the record untouched.
     */
    public void manage_profil(Employes employer){
        editor = pref.edit();
        editor.putString("photo",employer.getPhoto());
        editor.commit();
    }
    /**
     * Missing keys fall back to 0 or an empty string. Before any store, or after a clear, this
     * therefore returns an Employes with id 0 and blank text fields.
     */
    public Employes getLoggedInEmployer(){
        int id = pref.getInt("id",0);
        String matricule = pref.getString("matricule","");
        String nom = pref.getString("nom","");
        String prenom = pref.getString("prenom","");
        String adresse = pref.getString("adresse","");
        String tel = pref.getString("tel","");
        String email = pref.getString("email","");
        String photo = pref.getString("photo","");
        String couverture = pref.getString("couverture","");
        String emploi = pref.getString("emploi","");
        int idservice = pref.getInt("idservice",0);
        String titre = pref.getString("titre","");

        Employes employer = new Employes(id,matricule,nom,prenom,adresse,tel,email,photo,couverture,emploi,idservice,titre);

        return employer;
    }
    public void setLoggedInEmployer(boolean isLoggedIn){
        editor = pref.edit();
        editor.putBoolean("LoggedIn",isLoggedIn);
        editor.commit();
    }
    /**
     * Removes every key, including the login flag, after which reads return only defaults.
     */
    public void clearEmployerData(){
        editor = pref.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Returns the boolean stored under statut if that key exists. If it does not, the first read
     * gives false, and a non-empty stored email lets the second read return its default of true.
     * Example: after storeInfoEmployer with an email and no statut key, the result is true; after
     * clearEmployerData, it is false.
     */
    public boolean isLoggedIn(){
        Employes p = getLoggedInEmployer();
        boolean statut = pref.getBoolean(KEY_IS_LOGGEDIN,false);
        if(!"".equals(p.getEmail())){
            statut = pref.getBoolean(KEY_IS_LOGGEDIN,true);
        }
        return statut;
    }
}
