/*
 * Logs an employee in. The form is checked locally, then the credentials go to the employee login
 * endpoint and the reply becomes an Employes. A non-zero id counts as success: the employee is
 * written to SessionManagerEmployer and Home replaces this screen. Any other result shows a Toast
 * and leaves the form in place, and that includes a network or JSON failure inside login. Back and
 * the toolbar home button also return to Home.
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

import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Employes;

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
 * Espace employé : connexion d'un employé, qui est gardé dans sa session avant le retour à l'accueil.
 */
public class Employer extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText txt_email, txt_password;
    private Button btn_connexion;
    private SessionManagerEmployer sessionManagerEmployer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer);

        toolbar = (Toolbar) findViewById(R.id.toolbar_employer);
        toolbar.setTitle("Espace employé");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManagerEmployer = new SessionManagerEmployer(this);
        txt_email = (EditText) findViewById(R.id.txt_email_employer);
        txt_password = (EditText) findViewById(R.id.txt_password_employer);
        btn_connexion = (Button) findViewById(R.id.btn_connexion_employer);

        btn_connexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = txt_email.getText().toString().trim();
                String password = txt_password.getText().toString().trim();
                String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                // Empty fields are tested before the pattern so the user gets the matching
                // message.
                if (email.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Tous les champs doivent être remplis", Toast.LENGTH_LONG).show();
                } else if (!email.matches(emailPattern)) {
                    Toast.makeText(getApplicationContext(), "Cette adresse email n'est pas valide !", Toast.LENGTH_LONG).show();
                } else {
                    Employes employe = login(email, password);
                    // login leaves the id at 0 when the request or parsing fails or the reply has
                    // no id, so 0 is the one failure signal here.
                    if (employe.getId() != 0) {
                        // The session is written before Home starts, so it is already stored when
                        // that screen opens.
                        sessionManagerEmployer.storeInfoEmployer(employe);
                        startActivity(new Intent(getApplicationContext(), Home.class));
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        // finish() removes the login form from the back stack after success.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Email ou mot de passe incorrect", Toast.LENGTH_LONG).show();
                    }
                }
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
            // Back is consumed and leads to Home; other keys report not handled.
            retour_accueil();
            return true;
        }
        return false;
    }

    private void retour_accueil() {
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    private Employes login(String email, String password) {
        Employes employe = new Employes();
        // Lets the blocking login request run on the UI thread without
        // NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // Both values are percent-encoded so an @, & or + in them cannot break the query.
        String url = "http://hopital-api.example/Hopital_API/Employer/login.php?email=" + Uri.encode(email)
                + "&password=" + Uri.encode(password);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // The reply is one JSON object on the first line; anything else raises JSONException,
            // and the Employes returned then still has id 0.
            JSONObject jsonObject = new JSONObject(reader.readLine());
            // opt getters turn absent keys into 0 or "", so a reply without id reads as a failed
            // login.
            employe.setId(jsonObject.optInt("id"));
            employe.setMatricule(jsonObject.optString("matricule"));
            // The server keys nom_employer and prenom_employer map to the nom_employe and
            // prenom_employe setters.
            employe.setNom_employe(jsonObject.optString("nom_employer"));
            employe.setPrenom_employe(jsonObject.optString("prenom_employer"));
            employe.setAdresse(jsonObject.optString("adresse"));
            employe.setTel(jsonObject.optString("tel"));
            employe.setEmail(jsonObject.optString("email"));
            employe.setPhoto(jsonObject.optString("photo"));
            employe.setCouverture(jsonObject.optString("couverture"));
            employe.setEmploi(jsonObject.optString("emploi"));
            employe.setIdservice(jsonObject.optInt("idservice"));
            // The service title arrives under the key titre.
            employe.setService(jsonObject.optString("titre"));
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
        return employe;
    }
}
