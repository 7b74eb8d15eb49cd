/*
 * Shows students suggested to the logged-in student. onCreate takes that student's id from
 * SessionManagerEtudiant and passes it to get_Suggestions, which fetches the suggestion list and
 * calls count_friend for each suggested student to get their friend count; Social_Adapter then
 * shows the result. A list of n suggestions costs n + 1 blocking HTTP requests, all made in
 * onCreate before the screen appears. Tapping a row opens Profil_Etudiant for that student and
 * finishes this screen. Up and back return to Home_Etudiant.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldavio.bfali.hopital.Adapter.Social_Adapter;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Réseau social : les étudiants suggérés à l'étudiant connecté (aucune demande entre eux), avec leur nombre d'amis.
 */
public class Reseau_Social extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView lst_suggestions;
    private Social_Adapter adapter;
    private SessionManagerEtudiant sessionManagerEtudiant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseau_social);

        toolbar = (Toolbar) findViewById(R.id.toolbar_reseau_social);
        toolbar.setTitle("Réseau social");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManagerEtudiant = new SessionManagerEtudiant(this);
        // The list is final so the click listener below can read from the same list object handed
        // to the adapter, using a row's position as the index.
        final List<Etudiant> etudiants = get_Suggestions(sessionManagerEtudiant.getLoggedInEtudiant().getId());
        lst_suggestions = (ListView) findViewById(R.id.lst_reseau_social);
        adapter = new Social_Adapter(this, etudiants);
        lst_suggestions.setAdapter(adapter);
        lst_suggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), Profil_Etudiant.class);
                // The position indexes etudiants directly: tapping the third row sends the id from
                // etudiants.get(2).
                intent.putExtra("id_etudiant", etudiants.get(position).getId());
                intent.putExtra("activity", "reseau");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // This screen is finished, so coming back means relaunching it, which fetches
                // every suggestion and count again.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            retour();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            retour();
            return true;
        }
        return false;
    }

    private void retour() {
        // Home_Etudiant is launched rather than returned to, since it finished itself when it
        // opened this screen.
        startActivity(new Intent(getApplicationContext(), Home_Etudiant.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    private List<Etudiant> get_Suggestions(int id) {
        List<Etudiant> etudiants = new ArrayList<>();
        // permitAll lifts StrictMode's thread policy on the calling UI thread so the blocking
        // requests here and in count_friend are not refused.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://hopital-api.example/Hopital_API/Etudiant/get_suggestions.php?id=" + id;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // An empty body gives a null first line and returns the empty list. Otherwise the
            // whole array must sit on that one line.
            String ligne = reader.readLine();
            if (ligne == null) return etudiants;
            JSONArray jsonArray = new JSONArray(ligne);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Etudiant etudiant = new Etudiant();
                etudiant.setId(jsonObject.optInt("id"));
                etudiant.setNom_etudiant(jsonObject.optString("nom_etudiant"));
                etudiant.setPrenom_etudiant(jsonObject.optString("prenom_etudiant"));
                etudiant.setNiveau(jsonObject.optString("niveau"));
                etudiant.setAdresse(jsonObject.optString("adresse"));
                etudiant.setPhoto_etudiant(jsonObject.optString("photo_etudiant"));
                // The option label is read from the intitule_option key.
                etudiant.setOption(jsonObject.optString("intitule_option"));
                // Each student costs one more request, made inside the loop. A failed count leaves
                // nbr_friend at 0 rather than dropping the student.
                etudiant.setNbr_friend(count_friend(etudiant.getId()));
                etudiants.add(etudiant);
            }
        } catch (IOException e) {
            // A parse error midway keeps the students added so far.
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
        return etudiants;
    }

    /**
     * Fetches one student's friend count, sent as a plain integer on the first line of the
     * response; a body of 12 returns 12.
     */
    private int count_friend(int id) {
        int count = 0;
        // The permissive policy is applied again so this method does not depend on get_Suggestions
        // having set it first.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://hopital-api.example/Hopital_API/Etudiant/count_friend.php?id=" + id;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // A null line, or text such as "12 " with a trailing space, makes parseInt throw
            // NumberFormatException. That exception is caught below, so count stays 0.
            count = Integer.parseInt(reader.readLine());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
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
        // 0 is returned both for a real zero and for any failure, and the caller cannot tell the
        // two apart.
        return count;
    }
}
