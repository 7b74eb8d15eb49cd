/*
 * Lists the hospital's calls for tenders. get_Offres fetches them once in onCreate and hands the
 * list to an Adapter_Pdf bound to lst_offre. Each offer is built from the id, title, date added
 * and PDF path in one JSON row. Back and the toolbar home button return to Home and close this
 * screen.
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

import com.weldavio.bfali.hopital.Adapter.Adapter_Pdf;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Offre;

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
 * Espace fournisseurs : les appels d'offres du CHU.
 */
public class Fournisseurs extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView lst_offre;
    private Adapter_Pdf adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fournisseurs);

        toolbar = (Toolbar) findViewById(R.id.toolbar_fournisseurs);
        toolbar.setTitle("Appels d'offres");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lst_offre = (ListView) findViewById(R.id.lst_offre);
        // The fetch is synchronous, so the list is already filled when shown; after a failure the
        // adapter gets whatever offers were parsed, possibly none.
        adapter = new Adapter_Pdf(this, get_Offres());
        lst_offre.setAdapter(adapter);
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
        // Back is consumed and leads to Home; other keys report not handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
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

    private List<Offre> get_Offres() {
        List<Offre> offres = new ArrayList<>();
        // permitAll allows this blocking request on the UI thread without
        // NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // No parameters are sent, so every opening requests the same full list.
        String url = "http://hopital-api.example/Hopital_API/Offre/list_offre.php";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line is read, so the array must arrive on a single line.
            String ligne = reader.readLine();
            // An empty body makes readLine return null; the early return hands back an empty list,
            // and the finally block still closes the reader.
            if (ligne == null) return offres;
            JSONArray jsonArray = new JSONArray(ligne);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                // The arguments follow the order used by this Offre constructor: id, intitule,
                // date_ajout, path_pdf; absent keys become 0 or "" through the opt getters.
                offres.add(new Offre(row.optInt("id"), row.optString("intitule"), row.optString("date_ajout"),
                        row.optString("path_pdf")));
            }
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
        return offres;
    }
}
