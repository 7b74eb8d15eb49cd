/*
 * Shows the message thread between two employees and lets the local one send new messages.
 * onCreate reads the extras, fetches the thread once with get_Messages and gives it to a
 * Chat_Adapter. The send button posts through send_Message, and only when the reply is "ok" does
 * it add the message to that same adapter, without fetching the thread again. Both network methods
 * block the calling thread after loosening StrictMode. Back and the toolbar home button both go
 * through retour_profil, which reopens Profil_Collegue with the same three extras and closes this
 * screen.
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

import com.weldavio.bfali.hopital.Adapter.Chat_Adapter;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Chats;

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
 * Discussion entre l'employé (extra id) et un collègue (extra idcol) : les messages et l'envoi d'un nouveau.
 */
public class Chat extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView lst_chat;
    private EditText txt_message;
    private Button btn_envoyer;
    private Chat_Adapter adapter;
    /**
     * ide is the local sender and idcol the other party; the pair is reused for the fetch, for
     * every send and for the return intent.
     */
    private int ide, idcol;
    /**
     * Name of the screen that led here; it is only carried through and handed back in
     * retour_profil.
     */
    private String act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // getExtras() returns null when the intent carries no extras, so the caller must supply
        // them; a missing int key reads as 0.
        Bundle extras = getIntent().getExtras();
        ide = extras.getInt("id");
        idcol = extras.getInt("idcol");
        act = extras.getString("activity");

        toolbar = (Toolbar) findViewById(R.id.toolbar_chat);
        toolbar.setTitle("Discussion");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lst_chat = (ListView) findViewById(R.id.lst_chat);
        txt_message = (EditText) findViewById(R.id.txt_message_chat);
        btn_envoyer = (Button) findViewById(R.id.btn_envoyer_chat);

        // The thread is loaded synchronously before the list is shown; on a network or JSON error
        // get_Messages returns the rows parsed so far, possibly none.
        adapter = new Chat_Adapter(this, get_Messages(ide, idcol));
        lst_chat.setAdapter(adapter);

        btn_envoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = txt_message.getText().toString().trim();
                // The blank check comes first so empty text never reaches the server, and
                // "ok".equals(...) keeps a null reply or the "" returned on IOException from
                // throwing; e.g. typing "  bonjour " sends "bonjour" and appends it only if the
                // server answers exactly ok.
                if (!message.equals("") && "ok".equals(send_Message(ide, idcol, message))) {
                    Chats chat = new Chats();
                    // Only the sender id and the text are set on the locally built entry handed to
                    // the adapter.
                    chat.setId_sender(ide);
                    chat.setMessage(message);
                    adapter.refillAdapter(chat);
                    txt_message.setText("");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            retour_profil();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the explicit return replaces the default finish; every other key is
        // reported as not handled instead of going to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            retour_profil();
            return true;
        }
        return false;
    }

    /**
     * Hands back the extras this screen received so the profile screen gets the same ids and
     * origin; finish() then drops the chat from the back stack.
     */
    private void retour_profil() {
        Intent intent = new Intent(getApplicationContext(), Profil_Collegue.class);
        intent.putExtra("id", ide);
        intent.putExtra("idcol", idcol);
        intent.putExtra("activity", act);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    private List<Chats> get_Messages(int id_exp, int id_dest) {
        List<Chats> chats = new ArrayList<>();
        // permitAll lets the blocking HTTP call run on the UI thread, where the platform would
        // otherwise raise NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://hopital-api.example/Hopital_API/Employer/get_messages.php?id_exp=" + id_exp + "&id_dest=" + id_dest;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line of the body is parsed, so the whole JSON array has to arrive on
            // one line.
            JSONArray jsonArray = new JSONArray(reader.readLine());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                Chats chat = new Chats();
                // optInt and optString fall back to 0 and "" when a key is missing, so an
                // incomplete row still becomes an entry.
                chat.setId_sender(row.optInt("id_sender"));
                chat.setMessage(row.optString("message"));
                chats.add(chat);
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
        return chats;
    }

    private String send_Message(int id_exp, int id_dest, String message) {
        String reponse = "";
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://hopital-api.example/Hopital_API/Employer/send_message.php?id_exp=" + id_exp + "&id_dest=" + id_dest
                + "&message=" + Uri.encode(message);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // This first reply line is the status the click handler compares with "ok"; it stays
            // "" if the request throws.
            reponse = reader.readLine();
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
        return reponse;
    }
}
