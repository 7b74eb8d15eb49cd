/*
 * Patient space: a login form plus three buttons that open Prendre_Rv, Prestations and
 * Reset_password on top of this screen. Login validates the fields, calls the patient login
 * endpoint and builds a Patient. A non-zero id stores that patient through SessionManagerPatient
 * and replaces this screen with Home. Back and the toolbar home button only finish() this screen
 * instead of starting Home, so they return to the activity beneath it.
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
import android.widget.Toast;

import com.weldavio.bfali.hopital.Helper.SessionManagerPatient;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Patient;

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
 * Espace patient : connexion d'un patient (gardé dans sa session avant le retour à l'accueil), et liens
 * vers la prise de rendez-vous, les prestations et la ré-initialisation du mot de passe.
 */
public class Espace_Patient extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText txt_email, txt_password;
    /**
     * btn_connexion submits the form; the other three only navigate through ouvrir.
     */
    private Button btn_connexion, btn_prendre_rv, btn_prestations, btn_reset_password;
    private SessionManagerPatient sessionManagerPatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_espace_patient);

        toolbar = (Toolbar) findViewById(R.id.toolbar_espace_patient);
        toolbar.setTitle("Espace patient");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManagerPatient = new SessionManagerPatient(this);
        txt_email = (EditText) findViewById(R.id.txt_email_patient);
        txt_password = (EditText) findViewById(R.id.txt_password_patient);
        btn_connexion = (Button) findViewById(R.id.btn_connexion_patient);
        btn_prendre_rv = (Button) findViewById(R.id.btn_prendre_rv);
        btn_prestations = (Button) findViewById(R.id.btn_prestations);
        btn_reset_password = (Button) findViewById(R.id.btn_reset_password_patient);

        btn_connexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = txt_email.getText().toString().trim();
                String password = txt_password.getText().toString().trim();
                String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                // Empty fields are reported before the pattern is even tried.
                if (email.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Tous les champs doivent être remplis", Toast.LENGTH_LONG).show();
                } else if (!email.matches(emailPattern)) {
                    Toast.makeText(getApplicationContext(), "Cette adresse email n'est pas valide !", Toast.LENGTH_LONG).show();
                } else {
                    Patient patient = login(email, password);
                    // login returns a Patient whose id is still 0 after a network failure, bad
                    // JSON or a reply without id, so this single test covers each case.
                    if (patient.getId() != 0) {
                        // The session is written before Home is started, so it is already in place
                        // when Home opens.
                        sessionManagerPatient.storeUserData(patient);
                        startActivity(new Intent(getApplicationContext(), Home.class));
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        // finish() keeps the login form out of the back stack after success.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Email ou mot de passe incorrect", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        btn_prendre_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvrir(Prendre_Rv.class);
            }
        });
        btn_prestations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvrir(Prestations.class);
            }
        });
        btn_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvrir(Reset_password.class);
            }
        });
    }

    /**
     * Starts the given screen without finish(), so this one stays beneath it and back returns
     * here, with the same slide transition as the other screens.
     */
    private void ouvrir(Class<?> ecran) {
        startActivity(new Intent(getApplicationContext(), ecran));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing instead of starting Home hands control to the previous activity; the
            // transition is set right after finish() so it applies to this exit.
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and does the same finish-with-transition as the toolbar button;
            // other keys report not handled.
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return true;
        }
        return false;
    }

    private Patient login(String email, String password) {
        Patient patient = new Patient();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Allows the blocking login call on the UI thread, which would otherwise raise
        // NetworkOnMainThreadException.
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // Email and password are percent-encoded so characters like & or + stay inside their
        // parameters.
        String url = "http://hopital-api.example/Hopital_API/Patient/login.php?email=" + Uri.encode(email)
                + "&password=" + Uri.encode(password);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // The reply must be one JSON object on the first line; a JSONException leaves the
            // Patient with id 0.
            JSONObject jsonObject = new JSONObject(reader.readLine());
            patient.setId(jsonObject.optInt("id"));
            patient.setNom_patient(jsonObject.optString("nom_patient"));
            patient.setPrenom_patient(jsonObject.optString("prenom_patient"));
            patient.setAdresse(jsonObject.optString("adresse"));
            // code_postal and tel are read as integers; optInt yields 0 when the key is absent or
            // cannot be read as a number.
            patient.setCode_postal(jsonObject.optInt("code_postal"));
            patient.setVille(jsonObject.optString("ville"));
            patient.setEmail(jsonObject.optString("email"));
            // profil holds the picture file name that Dasboard_Patient later appends to the photo
            // folder URL.
            patient.setProfil(jsonObject.optString("profil"));
            patient.setTel(jsonObject.optInt("tel"));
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
        return patient;
    }
}
