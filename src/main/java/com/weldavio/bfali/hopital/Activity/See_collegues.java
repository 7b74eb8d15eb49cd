/*
 * Lists employees for the employee whose id comes in the "id" extra. onCreate reads the id,
 * get_Employes fetches the employee list for it while blocking and turns each row into an Employes
 * object with id, last name, first name, photo and job, and Employer_Adapter shows them in a
 * ListView. Up and back go to Accompte_employer through retour_compte, which finishes this screen.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.weldavio.bfali.hopital.Adapter.Employer_Adapter;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Employes;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tous les autres employés du CHU, vus par l'employé dont l'id est donné en extra.
 */
public class See_collegues extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView lst_collegues;
    private Employer_Adapter adapter;
    private int ide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_collegues);

        // getInt gives 0 when the extras carry no "id" key, and that 0 is then sent as the id.
        ide = getIntent().getExtras().getInt("id");

        toolbar = (Toolbar) findViewById(R.id.toolbar_see_collegues);
        toolbar.setTitle("Collègues");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lst_collegues = (ListView) findViewById(R.id.lst_collegues);
        // The list is fetched once. A failure leaves it empty or partial, and the ListView shows
        // only what was parsed.
        adapter = new Employer_Adapter(this, get_Employes(ide));
        lst_collegues.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            retour_compte();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            retour_compte();
            return true;
        }
        return false;
    }

    private void retour_compte() {
        startActivity(new Intent(getApplicationContext(), Accompte_employer.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    private List<Employes> get_Employes(int id) {
        List<Employes> employes = new ArrayList<>();
        // permitAll lifts StrictMode's thread policy on the calling UI thread so the blocking
        // request below is not refused.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // The id is appended as a decimal query parameter, so an id of 3 ends the request with
        // ?id=3.
        String url = "http://hopital-api.example/Hopital_API/Employer/list_employes.php?id=" + id;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line of the body is parsed, so the array must fit on one line.
            JSONArray jsonArray = new JSONArray(reader.readLine());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                Employes employe = new Employes();
                employe.setId(row.optInt("id"));
                // The server keys end in "employer" while the setters say "employe". If a key were
                // renamed on either side, optString would not throw; the name would just come back
                // blank.
                employe.setNom_employe(row.optString("nom_employer"));
                employe.setPrenom_employe(row.optString("prenom_employer"));
                employe.setPhoto(row.optString("photo"));
                employe.setEmploi(row.optString("emploi"));
                employes.add(employe);
            }
        } catch (IOException e) {
            // Employees parsed before an error stay in the returned list.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // reader is null if execute or getContent failed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return employes;
    }
}
