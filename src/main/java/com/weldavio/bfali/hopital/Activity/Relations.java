/*
 * Lists the accepted relations of the employee whose id arrives in the "id" extra. onCreate reads
 * that id, get_Relations fetches and parses the relations from the server while blocking, and
 * Relation_Adapter shows them in a ListView. Each Relation carries the request fields plus the
 * name, photo, job, address and relation count returned in the same row. Up and back both lead to
 * Accompte_employer through retour_compte, which finishes this screen.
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

import com.weldavio.bfali.hopital.Adapter.Relation_Adapter;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Relation;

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
 * Les collègues (relations acceptées) de l'employé dont l'id est donné en extra.
 */
public class Relations extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView lst_relations;
    private Relation_Adapter adapter;
    private int ide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relations);

        // getInt returns 0 when the extras have no "id" key, and that 0 is then sent to the server
        // as the id.
        ide = getIntent().getExtras().getInt("id");

        toolbar = (Toolbar) findViewById(R.id.toolbar_relations);
        toolbar.setTitle("Mes relations");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lst_relations = (ListView) findViewById(R.id.lst_relations);
        // The list is fetched once, here. A failure leaves it empty or partial, and the ListView
        // shows only what was parsed.
        adapter = new Relation_Adapter(this, get_Relations(ide));
        lst_relations.setAdapter(adapter);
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
        // Goes back by launching Accompte_employer anew rather than popping the stack, then
        // finishes so this screen is not kept.
        startActivity(new Intent(getApplicationContext(), Accompte_employer.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    private List<Relation> get_Relations(int id) {
        List<Relation> relations = new ArrayList<>();
        // permitAll lifts StrictMode's thread policy on the calling UI thread so the blocking
        // request below is not refused. The policy persists on that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // The id is appended as a decimal query parameter, so an id of 7 ends the request with
        // ?id=7.
        String url = "http://hopital-api.example/Hopital_API/Employer/get_relations.php?id=" + id;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line of the response is parsed, so the array must arrive on a single
            // line.
            JSONArray jsonArray = new JSONArray(reader.readLine());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                // The five constructor arguments are the request's id, sender id, recipient id,
                // date and status. The setters that follow add the employee details returned in
                // the same row.
                Relation relation = new Relation(row.optInt("id"), row.optInt("id_exp"), row.optInt("id_dest"),
                        row.optString("date_re"), row.optString("statut"));
                relation.setNom_employe(row.optString("nom_employe"));
                relation.setPrenom_employe(row.optString("prenom_employe"));
                relation.setPhoto(row.optString("photo"));
                relation.setEmploi(row.optString("emploi"));
                relation.setAdresse(row.optString("adresse"));
                // optInt yields 0 when nbr_rel is missing or not a number.
                relation.setNbr_rel(row.optInt("nbr_rel"));
                // Every row is stamped with the id the list was fetched for, the same value on all
                // rows.
                relation.setId_session(id);
                relations.add(relation);
            }
        } catch (IOException e) {
            // After a failure, the rows parsed before the error stay in the list and are returned.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // reader is null if the request failed before the stream was opened.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return relations;
    }
}
