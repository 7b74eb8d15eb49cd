/*
 * Shows the conversation between the logged-in student, whose id comes from
 * SessionManagerEtudiant, and the student named by the id_etudiant extra, and lets the former post
 * messages. afficher_messages fetches the whole thread with get_Discussion and binds it; it runs
 * once in onCreate and again after each send. send_discussion posts the text and ignores the
 * reply, so the reloaded list, with no local append, shows whether the message was stored. Back
 * and the toolbar home button return to Profil_Etudiant with the incoming extras.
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
import android.widget.ListView;

import com.weldavio.bfali.hopital.Adapter.Discussion_Adapter;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Discussions;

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
 * Discussion entre l'étudiant connecté et un autre étudiant (extra id_etudiant) : les messages et l'envoi d'un message.
 */
public class Discussion extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView lst_discussion;
    private EditText txt_message;
    private Button btn_envoyer;
    private SessionManagerEtudiant sessionManagerEtudiant;
    /**
     * id_online is the local sender and id_etudiant the recipient; both fetch and send take them
     * in that order.
     */
    private int id_online, id_etudiant;
    /**
     * Carried unchanged from the incoming intent back to Profil_Etudiant.
     */
    private String activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion);
        // The intent must carry extras, since getExtras() returns null otherwise; a missing
        // id_etudiant reads as 0.
        Bundle extras = getIntent().getExtras();
        id_etudiant = extras.getInt("id_etudiant");
        activity = extras.getString("activity");

        toolbar = (Toolbar) findViewById(R.id.toolbar_discussion);
        toolbar.setTitle("Discussion");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManagerEtudiant = new SessionManagerEtudiant(this);
        // The sender id comes from the stored session and not from the intent.
        id_online = sessionManagerEtudiant.getLoggedInEtudiant().getId();
        lst_discussion = (ListView) findViewById(R.id.lst_discussion);
        txt_message = (EditText) findViewById(R.id.txt_message_discussion);
        btn_envoyer = (Button) findViewById(R.id.btn_envoyer_discussion);
        // Called only after the views are looked up, because it sets the adapter on
        // lst_discussion.
        afficher_messages();

        btn_envoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = txt_message.getText().toString().trim();
                // Text that is empty after trimming is not sent and the list is not reloaded.
                if (!message.equals("")) {
                    // Send, clear, then reload: the input is cleared even when the request fails,
                    // and the reload is what shows the new message once the server holds it.
                    send_discussion(id_online, id_etudiant, message);
                    txt_message.setText("");
                    afficher_messages();
                }
            }
        });
    }

    /**
     * Un nouvel adaptateur à chaque fois : Discussion_Adapter ne réécrit pas les lignes qu'il recycle.
     */
    private void afficher_messages() {
        lst_discussion.setAdapter(new Discussion_Adapter(this, get_Discussion(id_online, id_etudiant)));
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
        Intent intent = new Intent(getApplicationContext(), Profil_Etudiant.class);
        intent.putExtra("id_etudiant", id_etudiant);
        intent.putExtra("activity", activity);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    private List<Discussions> get_Discussion(int id_exp, int id_dest) {
        List<Discussions> discussions = new ArrayList<>();
        // Without permitAll the blocking request on the UI thread would raise
        // NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://hopital-api.example/Hopital_API/Etudiant/get_discussion.php?id_exp=" + id_exp + "&id_dest=" + id_dest;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // The array must be on the first line of the body; entries parsed before a JSON error
            // are kept and returned.
            JSONArray jsonArray = new JSONArray(reader.readLine());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Discussions discussion = new Discussions();
                discussion.setId_sender(jsonObject.optInt("id_sender"));
                discussion.setMessage(jsonObject.optString("message"));
                // photo_etudiant is kept on each message for the adapter; absent fields become ""
                // or 0 through the opt getters.
                discussion.setPhoto_etudiant(jsonObject.optString("photo_etudiant"));
                discussions.add(discussion);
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
        return discussions;
    }

    private void send_discussion(int id_exp, int id_dest, String message) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // Uri.encode keeps characters such as &, # or spaces inside the message parameter.
        String url = "http://hopital-api.example/Hopital_API/Etudiant/send_discussion.php?id_exp=" + id_exp + "&id_dest=" + id_dest
                + "&message=" + Uri.encode(message);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // The reply line is read and discarded; this class never checks it.
            reader.readLine();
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
    }
}
