/*
 * Lets a student find their account by email, then set a new password or ask for a locked account
 * to be unlocked, using blocking HTTP GET calls to a remote web service. The search button checks
 * the email and calls search_etudiant. If the returned Etudiant has a non-zero id, a three-second
 * progress dialog runs, then the photo, name, programme and password form are shown and the email
 * field and search button are locked. The reset button reuses that locked email, and on the exact
 * reply "Mot de passe modifié" moves on to the formation screen. The unlock dialog sends a
 * separately typed email and shows the server's first reply line as a toast.
 */
package com.weldavio.bfali.hopital.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Reset_password_Etudiant extends AppCompatActivity {
    private static final String TAG = Reset_password_Etudiant.class.getSimpleName();
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Event time of the last back press that showed the exit toast. It starts at 0, so a first
     * press normally falls outside the window and only shows the toast.
     */
    private long lastPressedTime;
    private Switch sw_validate;
    private CardView myform_etudiant;
    private TextView txt_nom_etudiant,txt_formation,txt_result_search;
    private  EditText txt_email_etudiant,txt_new_password,txt_repeat_password;
    private CircleImageView img_etudiant;
    private Button btn_search_compte,btn_reset_password,btn_activate_compte;
    private LinearLayout layout_content_info_etudiant,layout_form_reset_password_etudiant;
    /**
     * Window in milliseconds within which a second back press closes the screen.
     */
    private static final int PERIOD = 2000;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password__etudiant);

        toolbar = (Toolbar)findViewById(R.id.toolbar_reset_password_etudiant);
        toolbar.setTitle("Ré-initiliser le mot de passe");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sw_validate = (Switch) this.findViewById(R.id.validate_compte);
        layout_content_info_etudiant = (LinearLayout)findViewById(R.id.layout_content_info_etudiant);
        layout_form_reset_password_etudiant = (LinearLayout)findViewById(R.id.layout_form_reset_password_etudiant);

        myform_etudiant = (CardView)findViewById(R.id.myform_etudiant);
        btn_search_compte = (Button)findViewById(R.id.btn_search_compte_etudiant);
        btn_activate_compte = (Button)findViewById(R.id.btn_activate_compte_etudiant);
        btn_reset_password = (Button)findViewById(R.id.btn_validate_reset_password_etudiant);

        txt_email_etudiant = (EditText)findViewById(R.id.txt_email_etudiant_reset);
        txt_new_password = (EditText)findViewById(R.id.txt_new_password_etudiant);
        txt_repeat_password = (EditText)findViewById(R.id.txt_repeat_password_etudiant);

        txt_nom_etudiant = (TextView)findViewById(R.id.txt_reset_name_etudiant);
        txt_formation = (TextView)findViewById(R.id.txt_reset_description);

        img_etudiant = (CircleImageView)findViewById(R.id.img_compte_see_etudiant);

        txt_result_search = (TextView)findViewById(R.id.txt_result_search);

        // The switch only reacts to clicks, so the card's visibility before the first toggle comes
        // from the layout.
        sw_validate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sw_validate.isChecked()) {
                    myform_etudiant.setVisibility(View.VISIBLE);
                } else{
                    myform_etudiant.setVisibility(View.GONE);
                }
            }
        });

        // Result panels stay hidden until a search succeeds; they are only revealed in the search
        // timer's onFinish.
        layout_content_info_etudiant.setVisibility(View.GONE);
        layout_form_reset_password_etudiant.setVisibility(View.GONE);
        txt_result_search.setVisibility(View.GONE);
        //Action du bouton recherche
        btn_search_compte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = txt_email_etudiant.getText().toString().trim();
                String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                // The empty case is tested first so it gets its own message rather than the
                // invalid-address one.
                if(email.equals("")){
                    Toast.makeText(getApplicationContext(),"Tous les champs champs doivent être remplis!",Toast.LENGTH_LONG).show();
                }else {
                    if(email.matches(emailPattern)){
                            // Blocks until the server answers. An id of 0 means no match;
                            // search_etudiant sets no id when the reply is empty or not a JSON
                            // object, and optInt gives 0 when the "id" key is missing.
                            final Etudiant etudiant = search_etudiant(email);
                            if(etudiant.getId() != 0){
                                // The data is already fetched at this point, so the dialog and the
                                // 3000 ms timer only delay the display. onTick is empty, so only
                                // onFinish has an effect.
                                progressDialog = ProgressDialog.show(Reset_password_Etudiant.this,"","Patientez un instant...",true);
                                new CountDownTimer(3000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    public void onFinish() {
                                        progressDialog.dismiss();
                                        layout_content_info_etudiant.setVisibility(View.VISIBLE);
                                        layout_form_reset_password_etudiant.setVisibility(View.VISIBLE);
                                        txt_result_search.setVisibility(View.VISIBLE);
                                        // Locking the email field and search button fixes the
                                        // address that the reset button later reads, so the
                                        // password change targets the account shown here.
                                        txt_email_etudiant.setEnabled(false);
                                        btn_search_compte.setEnabled(false);

                                        btn_search_compte.setBackgroundColor(Color.parseColor("#bdbdbd"));
                                        btn_search_compte.setTextColor(Color.parseColor("#ffffff"));

                                        // The photo address is the server's image folder plus the
                                        // file name returned in photo_etudiant.
                                        String link_img = "http://api.example/Hopital_API/webroot/img_etudiant/"+etudiant.getPhoto_etudiant();
                                        // Chargement de l'image avec Glide
                                        Glide.with(getApplicationContext())
                                                .load(link_img)
                                                .thumbnail(0.5f)
                                                .crossFade()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(img_etudiant);

                                        // Shows "prenom nom"; for niveau "L2" and option
                                        // "Informatique" the second line reads "Étudiant en L2 de
                                        // Informatique".
                                        txt_nom_etudiant.setText(etudiant.getPrenom_etudiant()+" "+etudiant.getNom_etudiant());
                                        txt_formation.setText("Étudiant en "+etudiant.getNiveau()+" de "+etudiant.getOption());
                                    }
                                }.start();

                            }else {
                                // The builder is final so the button listener can reach it;
                                // choosing Ok also dismisses the dialog, as alert dialog buttons
                                // do after their listener runs.
                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Reset_password_Etudiant.this);
                                alertDialogBuilder.setTitle("Erreur de la recherche");
                                alertDialogBuilder.setMessage("Aucun compte ne correspond à cette adresse email. Ré-essayer avec une autre adresse email!");
                                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.hide();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                    } else {
                        Toast.makeText(getApplicationContext(),"Cette adresse email n'est pas valide!",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        //Modifier le mot de passe
        btn_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email comes from the field disabled after the search. The password form only
                // becomes visible after a successful search, so this is the address that was
                // found.
                String mail = txt_email_etudiant.getText().toString().trim();
                String newpassword = txt_new_password.getText().toString().trim();
                String repeatPass = txt_repeat_password.getText().toString().trim();
                // Only the new password is checked for emptiness. A blank repeat field with a
                // filled new password falls through to the mismatch message, and both values are
                // trimmed, so "abc " and "abc" count as equal.
                if(newpassword.equals("")){
                    Toast.makeText(getApplicationContext(),"Tous les champs doivent être remplis",Toast.LENGTH_LONG).show();
                }else if(newpassword.equals(repeatPass)){
                    String result = reset_password(mail,newpassword);
                    // Success needs this exact first reply line. Any other reply, including ""
                    // after an IOException or null for an empty body, leaves the screen as it is
                    // with no message.
                    if (result != null && result.equals("Mot de passe modifié")) {
                        progressDialog = ProgressDialog.show(Reset_password_Etudiant.this, "", "Modification en cours...", true);
                        new CountDownTimer(3000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }
                            public void onFinish() {
                                Toast.makeText(getApplicationContext(),"Votre mot de passe a été modifié avec succès",Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                                // This screen is finished after opening the formation screen, so
                                // back does not return to it.
                                startActivity(new Intent(getApplicationContext(),formation.class));
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        }.start();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Les deux mots de pass ne correspondent pas",Toast.LENGTH_LONG).show();
                }
            }
        });

        //Debloquer le compte de l'étudiant en entrant juste son adresse email
        btn_activate_compte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog view is inflated again on each click, so its email field always
                // starts empty.
                inflater = getLayoutInflater();
                View content = inflater.inflate(R.layout.lock_item, null);
                final EditText email_etudiant = (EditText)content.findViewById(R.id.email_patient_compte);
                // The support-library dialog is used here, while the search error uses the
                // framework AlertDialog.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Reset_password_Etudiant.this);
                builder.setView(content)
                        .setTitle("Débloquer mon compte")
                        .setPositiveButton("Valider", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String email = email_etudiant.getText().toString().trim();
                                String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                                if(!email.equals("")){
                                    if(email.matches(emailPattern)){
                                        // The server's first reply line is shown as it is. It is
                                        // the empty string if the request throws an IOException.
                                        String message = Activate_compte(email);
                                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                                    }else {
                                        Toast.makeText(getApplicationContext(),"Cette adresse email n'est pas valide!",Toast.LENGTH_LONG).show();
                                    }
                                }else {
                                    Toast.makeText(getApplicationContext(),"Indiquez votre adresse email!",Toast.LENGTH_LONG).show();
                                }

                            }
                        })
                        .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }
    //Action sur le bouton back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the back key's ACTION_DOWN is handled. For example, with lastPressedTime 0 a press
        // at down time 10000 gives 10000 ≥ 2000, so the toast shows and 10000 is stored. A second
        // press at 11500 gives 1500 < 2000, so the screen closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (event.getDownTime() - lastPressedTime < PERIOD) {
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Toast.makeText(getApplicationContext(), "Appuyer une seconde fois pour quitter.", Toast.LENGTH_SHORT).show();
                        lastPressedTime = event.getEventTime();
                    }
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        // super.onKeyDown is never called for back, so the default back handling never starts and
        // one press cannot close the screen. Other keys return false.
        return handled;
    }
    //Action sur le bouton flèche précedente
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar arrow explicitly opens the formation screen instead of popping back. Any
            // other menu item is left to the superclass.
            case android.R.id.home:
                Intent intent = new Intent(Reset_password_Etudiant.this,formation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Returns the server's first reply line. That is "" if the request or read throws an
     * IOException, and null if the body is empty. The email is appended as typed; the caller's
     * pattern check limits it to letters, digits, '.', '_', '-' and '@'.
     */
    private String Activate_compte(String email){
        // permitAll lets network I/O run on the calling thread, here the UI thread.
        // setThreadPolicy keeps that policy on the thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String result = "";
        String url = "http://api.example/Hopital_API/Etudiant/unlock_compte.php?email="+email;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            result = bufferedReader.readLine();
            Log.d(TAG, "Réponse du serveur: "+result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Always returns a new Etudiant, never null. Its fields are filled only when the first reply
     * line is non-null and parses as a JSON object, so the server must send the record on a single
     * line. On IOException or JSONException the object is returned unfilled.
     */
    private Etudiant search_etudiant(String email){
        Etudiant etudiant = new Etudiant();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // On prépare la requête pour l'appel au service web
        String url = "http://api.example/Hopital_API/Etudiant/search_etudiant_email.php?email="+email;
        // Instanciation de HttpClient
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Instanciation de HttpGet
            HttpGet getRequest = new HttpGet(url);
            HttpResponse response = httpClient.execute(getRequest);
            // On met le résultat dans un buffer
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String result = reader.readLine();
            // La réponse contient le mot de passe : on ne la journalise pas
            Log.d(TAG, "Résultat de la requête: "+(result != null ? "reçu" : "vide"));
            if(result!=null){
                // On parse le JSON
                JSONObject jsonResponse = new JSONObject(result);
                // On remplit l'objet étudiant
                etudiant.setId(jsonResponse.optInt("id"));
                etudiant.setNom_etudiant(jsonResponse.optString("nom_etudiant"));
                etudiant.setPrenom_etudiant(jsonResponse.optString("prenom_etudiant"));
                etudiant.setCode_etudiant(jsonResponse.optString("code_etudiant"));
                etudiant.setNationalite(jsonResponse.optString("nationalite"));
                etudiant.setNiveau(jsonResponse.optString("niveau"));
                etudiant.setAdresse(jsonResponse.optString("adresse"));
                etudiant.setEmail(jsonResponse.optString("email"));
                etudiant.setPassword(jsonResponse.optString("password"));
                etudiant.setPhoto_etudiant(jsonResponse.optString("photo_etudiant"));
                // optInt turns a numeric string such as "70123456" into a number; a non-numeric
                // value gives 0.
                etudiant.setTel_etudiant(jsonResponse.optInt("tel_etudiant"));
                // The option label comes from the key "intitule_option", and its id from
                // "idOption".
                etudiant.setOption(jsonResponse.optString("intitule_option"));
                etudiant.setIdOption(jsonResponse.optInt("idOption"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The reader is still null if execute throws, so it is closed only when a response
            // stream was actually opened.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return etudiant;
    }

    /**
     * Both values go through Uri.encode, so characters such as '&' or '+' in a password cannot
     * split or change the query; "a&b" is sent as "a%26b". Returns "" on IOException and null for
     * an empty body, and the caller treats both as failure.
     */
    private String reset_password(String email,String password){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String result = "";
        // On prépare la requête pour l'appel au service web
        String url = "http://api.example/Hopital_API/Etudiant/manage_password.php?email="+Uri.encode(email)+"&password="+Uri.encode(password);
        // Instanciation de HttpClient
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Instanciation de HttpGet
            HttpGet getRequest = new HttpGet(url);
            HttpResponse response = httpClient.execute(getRequest);
            // On met le résultat dans un buffer
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            result = reader.readLine();
            Log.d(TAG, "Réponse du serveur: "+result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
