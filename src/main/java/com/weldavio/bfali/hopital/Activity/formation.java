/*
 * Signs a student in. The button handler checks that both trimmed fields are filled and that the
 * email fits a simple pattern, then login sends them to the API and builds an Etudiant from the
 * JSON reply. A non-zero id counts as success: the student is stored through
 * SessionManagerEtudiant and Home is opened; any other result shows a toast. The
 * forgotten-password link opens Reset_password_Etudiant, and the up arrow and the back key both go
 * to Home through retour_accueil, closing this screen.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Espace étudiant : connexion d'un étudiant, qui est gardé dans sa session avant le retour à l'accueil.
 */
public class formation extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText txt_email, txt_password;
    private Button btn_connexion;
    private TextView txt_mot_de_passe_oublie;
    private SessionManagerEtudiant sessionManagerEtudiant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formation);

        toolbar = (Toolbar) findViewById(R.id.toolbar_formation);
        toolbar.setTitle("Espace étudiant");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The session manager is created in onCreate, before the first click, because a successful
        // login stores the student through it.
        sessionManagerEtudiant = new SessionManagerEtudiant(this);
        txt_email = (EditText) findViewById(R.id.txt_email_formation);
        txt_password = (EditText) findViewById(R.id.txt_password_formation);
        btn_connexion = (Button) findViewById(R.id.btn_connexion_formation);
        txt_mot_de_passe_oublie = (TextView) findViewById(R.id.txt_reset_password_formation);

        btn_connexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so spaces around the password are not sent, and a field
                // holding only spaces counts as empty.
                String email = txt_email.getText().toString().trim();
                String password = txt_password.getText().toString().trim();
                // The pattern needs letters, digits, dots, underscores or hyphens, then an @, then
                // lowercase letters, one or more dots and lowercase letters, and matches() must
                // cover the whole string. A domain like chu.fr passes. CHU.fr fails on case,
                // mail.chu.fr fails because only one dotted pair is allowed, and a domain with a
                // digit or a hyphen fails.
                String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                if (email.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Tous les champs doivent être remplis", Toast.LENGTH_LONG).show();
                } else if (!email.matches(emailPattern)) {
                    Toast.makeText(getApplicationContext(), "Cette adresse email n'est pas valide!", Toast.LENGTH_LONG).show();
                } else {
                    Etudiant etudiant = login(email, password);
                    // login returns an Etudiant with id 0 when the request fails, the reply does
                    // not parse, or the reply has no id key, because optInt gives 0. Every kind of
                    // refusal therefore ends in this else branch.
                    if (etudiant.getId() != 0) {
                        sessionManagerEtudiant.storeEtudiantUserData(etudiant);
                        // Finishing right after startActivity takes this form off the back stack,
                        // so pressing back on Home does not return to it.
                        startActivity(new Intent(getApplicationContext(), Home.class));
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Email ou mot de passe incorrect, ou compte bloqué", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        txt_mot_de_passe_oublie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Reset_password_Etudiant.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            retour_accueil();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            retour_accueil();
            return true;
        }
        return false;
    }

    /**
     * Used by both the up arrow and the back key. It starts Home before finishing, so leaving this
     * screen lands on Home whichever screen opened it.
     */
    private void retour_accueil() {
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Blocks the calling thread, which is the main thread when called from the click handler, on
     * an HTTP GET. The email and password go in the query, each escaped with Uri.encode so that a
     * character such as & or + in the password does not split the query. The first response line
     * must be one JSON object, read with optInt and optString, so a missing key becomes 0 or an
     * empty string. On IOException or JSONException nothing has been set on the Etudiant yet, so
     * it is returned as new Etudiant() left it.
     */
    private Etudiant login(String email, String password) {
        Etudiant etudiant = new Etudiant();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://hopital-api.example/Hopital_API/Etudiant/login.php?email=" + Uri.encode(email)
                + "&password=" + Uri.encode(password);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            JSONObject jsonObject = new JSONObject(reader.readLine());
            etudiant.setId(jsonObject.optInt("id"));
            etudiant.setNom_etudiant(jsonObject.optString("nom_etudiant"));
            etudiant.setPrenom_etudiant(jsonObject.optString("prenom_etudiant"));
            etudiant.setCode_etudiant(jsonObject.optString("code_etudiant"));
            etudiant.setNationalite(jsonObject.optString("nationalite"));
            etudiant.setNiveau(jsonObject.optString("niveau"));
            etudiant.setAdresse(jsonObject.optString("adresse"));
            etudiant.setEmail(jsonObject.optString("email"));
            etudiant.setPhoto_etudiant(jsonObject.optString("photo_etudiant"));
            // tel_etudiant is read with optInt, so the phone number is held as an int. A value
            // that is missing or cannot be read as a number gives 0.
            etudiant.setTel_etudiant(jsonObject.optInt("tel_etudiant"));
            etudiant.setIdOption(jsonObject.optInt("idOption"));
            etudiant.setOption(jsonObject.optString("intitule_option"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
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
        return etudiant;
    }
}
