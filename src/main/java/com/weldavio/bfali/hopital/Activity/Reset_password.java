/*
 * Lets a patient reset a forgotten password in two steps. The search button looks up an account by
 * email with an HTTP GET that returns one line of JSON, then shows the account and reveals the
 * password fields. The reset button checks the two password entries and sends the new one with a
 * second GET, then compares the server's reply line against a fixed success message. Both network
 * helpers loosen the StrictMode thread policy and block the click handler until the server
 * answers. Each result is shown through a two-second CountDownTimer, and the `ligne` field carries
 * the found patient from the search handler into its timer.
 */
package com.weldavio.bfali.hopital.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Patient;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Reset_password extends AppCompatActivity {
private Button btnSearch, btnResetPassword;
    private EditText txtemail, txtPassword, txtRepeatPassword;
    /**
     * Holds the Patient returned by the latest search; the search handler treats an id of 0 as no
     * matching account.
     */
    private Patient ligne;
    /**
     * Log tag used by both network helpers; it is built from Dasboard_Patient's simple name, so
     * log lines appear under that name.
     */
    private static final String TAG = Dasboard_Patient.class.getSimpleName();
    private ProgressDialog progressDialog;
    private ImageView imgPatient;
    private TextView txtMesssage;
    private ProgressBar pb;

    Toolbar toolbar;
    private TextView txtnamePatient, txtemailPatient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        toolbar=(Toolbar)findViewById(R.id.toolbar_reset);
        // The toolbar must be set as the action bar before getSupportActionBar() is called below.
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Ré-initialiser le password") ;
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow's click reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtemail = (EditText) findViewById(R.id.txt_patient_reset_email);
        txtnamePatient = (TextView) findViewById(R.id.txt_name_patient_compte);
        txtemailPatient= (TextView)findViewById(R.id.txt_email_patient_compte);
        txtMesssage = (TextView)findViewById(R.id.txt_message_sear);
        txtPassword = (EditText) findViewById(R.id.text_patient_reset_password);
        txtRepeatPassword = (EditText) findViewById(R.id.text_patient_repeat_password);
        imgPatient = (ImageView) findViewById(R.id.img_compte_patient);
        btnSearch=(Button)findViewById(R.id.btn_search_email_patient);
        btnResetPassword=(Button)findViewById(R.id.btn_reset_my_password);
        pb=(ProgressBar)findViewById(R.id.search_progress);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pb.setVisibility(View.VISIBLE);

                // Trimmed so that leading or trailing spaces do not fail the pattern or the server
                // lookup.
                final String mail= txtemail.getText().toString().trim();

                String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                // The lookup runs before the empty and pattern checks below, on every click, and
                // returns only when the server replies or the request fails.
                ligne = search_patient(mail);

                if(!mail.equals("")){
                    if(mail.matches(emailPattern)){
                        if(ligne.getId()!= 0){
                            // Waits 2000 ms with 1000 ms ticks; onTick does nothing, so only
                            // onFinish has any effect.
                            new CountDownTimer(2000,1000){
                                public void onTick(long millisUntilFinished) {
                                }
                                public void onFinish() {
                                    txtnamePatient.setText(ligne.getPrenom_patient()+" "+ligne.getNom_patient());
                                    txtemailPatient.setText(ligne.getEmail());
                                    txtMesssage.setText("Un compte corespond à cette email");
                                    String lien_img = "http://hospital-api.example/Hopital_API/webroot/img_patient/"+ligne.getProfil();
                                    Picasso.with(getBaseContext()).load(lien_img).fit().centerCrop().into(imgPatient);
                                    pb.setVisibility(View.GONE);
                                    // Locking the email field and the search button ties the reset
                                    // to this account, because the reset handler reads the email
                                    // back from txtemail.
                                    txtemail.setEnabled(false);
                                    btnSearch.setClickable(false);
                                    btnSearch.setBackgroundColor(Color.GRAY);
                                    btnSearch.setTextColor(Color.BLACK);
                                    txtPassword.setVisibility(View.VISIBLE);
                                    txtRepeatPassword.setVisibility(View.VISIBLE);
                                    btnResetPassword.setVisibility(View.VISIBLE);
                                }
                            }.start();
                        }else {
                            // The builder is captured by the button listener below, so it must
                            // stay final or effectively final.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Reset_password.this);
                            alertDialogBuilder.setTitle("Informations incorrectes");
                            alertDialogBuilder.setMessage("Aucun compte correspondant à cette adresse email n'a été trouvé. Veuillez réessayer!");
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.hide();
                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            // Clears the field so the user can type another address.
                            txtemail.setText("");
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Cette adresse email n'est pas valide !",Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(getApplicationContext(),"Veillez remplir le champs email !",Toast.LENGTH_LONG).show();
                }


            }
        });

        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               pb.setVisibility(View.VISIBLE);
                // Read from the now disabled field, so this is the email whose account was found.
                String email = txtemail.getText().toString().trim();
                String password= txtPassword.getText().toString().trim();
                String repeatPass= txtRepeatPassword.getText().toString().trim();

                // Checks run in order: an empty password first, then a mismatch; e.g. two empty
                // fields give only the first message.
                if(password.equals("")){
                    Toast.makeText(getApplicationContext(),"Veuillez saisir le nouveau mot de passe !",Toast.LENGTH_LONG).show();
                    pb.setVisibility(View.GONE);
                }else if(!(password.equals(repeatPass))){
                    Toast.makeText(getApplicationContext(),"Les deux mots de passes ne correspondent pas !",Toast.LENGTH_LONG).show();
                    pb.setVisibility(View.GONE);
                    // Both fields are cleared on a mismatch, so the user must type the pair again.
                    txtPassword.setText("");
                    txtRepeatPassword.setText("");
                }else {
                    // Blocks until the server replies; the reply is "" when the request throws,
                    // and null when the body has no line.
                    final String reponse = manage_Password(email,password);
                    new CountDownTimer(2000,1000){
                        public void onTick(long millisUntilFinished) {
                        }
                        public void onFinish() {
                            pb.setVisibility(View.GONE);
                            // Exact match against the server's success text, with the constant
                            // first so that a null reply gives false; any other reply, including
                            // extra spaces, counts as a failure.
                            if("Mot de passe modifié".equals(reponse)){
                                Toast.makeText(getApplicationContext(),"Votre mot de passe a été changé avec succès",Toast.LENGTH_LONG).show();
                                // The transition is set right after finish() so that the closing
                                // animation slides left.
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }else {
                                Toast.makeText(getApplicationContext(),"Le mot de passe n'a pas pu être changé, veuillez réessayer !",Toast.LENGTH_LONG).show();
                            }
                        }
                    }.start();
                }
            }
        });

    }

    //methode pour afficher les resultats de la recherche du patient
    private void show_data(String name, String prenom, String email, String image){
        // Shows a spinner dialog, then after two seconds fills the name (name then prenom), the
        // email and the profile image, and dismisses the dialog.
        final ProgressDialog progressDialog= new ProgressDialog(getApplicationContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Patienter recherche en cours...");
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        new CountDownTimer(2000,1000){
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                txtnamePatient.setText(name+" "+prenom);
                txtemailPatient.setText(email);
                String lien_img = "http://hospital-api.example/Hopital_API/webroot/img_patient/"+image;
                Picasso.with(getBaseContext()).load(lien_img).fit().centerCrop().into(imgPatient);
                progressDialog.dismiss();
            }
        }.start();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the toolbar's up arrow by closing the screen with the same slide animation
            // used after a successful reset.
            case android.R.id.home:
                this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // encode une valeur pour la query string
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on the Java platform, so this raw fallback only runs if
            // that charset lookup fails.
            return value;
        }
    }

    /*
    RESET PASSWORD
    **/
    private String manage_Password(String email, String password){
        // Returned unchanged when the request throws an IOException.
        String lign = "";
        BufferedReader buffer = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // permitAll lets the request run on the calling thread, here the UI thread of the click
        // handler, without StrictMode stopping it.
        StrictMode.setThreadPolicy(policy);
        // URL du service web

        String URL = "http://hospital-api.example/Hopital_API/Patient/reset_password.php?email="+encodeParam(email)+"&password="+encodeParam(password);
        // objet permettant de récupérer le service
        HttpClient httpClient = new DefaultHttpClient();
        // Only the first line of the response body is read; any further lines are ignored.
        try {
            // execution de la requete en recupération la réponce du serveur
            HttpResponse response = httpClient.execute(new HttpGet(URL));
            // la traduction de la réponce
            buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));
            // je lis la réponse du serveur
            lign = buffer.readLine();
            // Logs only that a reply arrived, not its content.
            Log.d(TAG, "Nouveau mot de passe: réponse reçue");
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            // The buffer stays null if execute() or getContent() threw, so there is nothing to
            // close.
            if(buffer!=null){
                try {
                    // on ferme le buffer
                    buffer.close();
                }catch (IOException e){
                    e.printStackTrace();

                }
            }
        }

        //on retourne la réponse du serveur
        return lign;
    }

    /*
    * SEARCH PATIENT
    **/
    private Patient search_patient(String email) {

        //instance de la classe patient qui stocke les données
        Patient patient = new Patient();
        BufferedReader buffer = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Same thread policy change as in manage_Password, needed for the same blocking request.
        StrictMode.setThreadPolicy(policy);
        // URL du service web

        String URL = "http://hospital-api.example/Hopital_API/Patient/search_patient_email.php?email="+encodeParam(email);
        // objet permettant de récupérer le service
        HttpClient httpClient = new DefaultHttpClient();
        // On any failure the method still returns the Patient filled so far, which the search
        // handler then reads as found or not found by its id.
        try {
            // execution de la requete en recupération la réponce du serveur
            HttpResponse response = httpClient.execute(new HttpGet(URL));
            // la traduction de la réponce
            buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));
            // j'extrais les données au format JSON
            String line = buffer.readLine();
            // Logs only whether a line came back, not its content.
            Log.d(TAG, "Résultat de la recherche: " + (line != null ? "reçu" : "vide"));
            // la transforamtion des données JSON en objet
            if(line!=null){
                // The whole JSON object must sit on the first line; a missing or empty line leaves
                // the Patient unfilled.
                JSONObject jsonli = new JSONObject(line);
                if(jsonli !=null){
                    // je remplis l'instance patient par les données extraits de JSON
                    patient.setId(jsonli.optInt("id"));
                    // The opt* getters return "" or 0 for missing keys, and optInt also returns 0
                    // for non-numeric values, so a partial object still fills what it can.
                    patient.setNom_patient(jsonli.optString("nom_patient"));
                    patient.setPrenom_patient(jsonli.optString("prenom_patient"));
                    patient.setAdresse(jsonli.optString("adresse"));
                    patient.setCode_postal(jsonli.optInt("code_postal"));
                    patient.setVille(jsonli.optString("ville"));
                    patient.setEmail(jsonli.optString("email"));
                    patient.setPassword(jsonli.optString("password"));
                    // getString throws JSONException when "profil" is absent; the fields set
                    // above, including id, are kept, and tel stays unset.
                    patient.setProfil(jsonli.getString("profil"));
                    patient.setTel(jsonli.optInt("tel"));
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        } catch (JSONException e) {
            // Both exceptions are only printed, so the caller gets the Patient in whatever state
            // it reached.
            e.printStackTrace();
        }finally {
            if(buffer!=null){
                try {
                    // on ferme le buffer
                    buffer.close();
                }catch (IOException e){
                    e.printStackTrace();

                }
            }
        }

        //on retourne l'insrtance patient
        return patient;
    }
}
