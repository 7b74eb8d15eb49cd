/*
 * Shows a student's pending requests and their friends, loaded from an HTTP JSON API. onCreate
 * first resolves the student id: the stored session email is tried first, then the Firebase user's
 * email, and either goes through search_etudiant. That id then drives count_demande, which shows
 * or hides the request section, and get_Etudiants and get_Friends, which fill the two ListViews.
 * Every helper loosens StrictMode, makes a blocking request on the calling thread and reads only
 * the first response line. Failures are printed and give back defaults (0, an empty list or a bare
 * Etudiant), so the screen always opens. Back and Up both start Home_Etudiant and finish this
 * activity.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weldavio.bfali.hopital.Adapter.Friend_Adapter;
import com.weldavio.bfali.hopital.Adapter.Notification_Etudiant_Adapter;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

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

public class Notification_Etudiant extends AppCompatActivity {
    private LayoutInflater inflater;
    private Toolbar toolbar;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private ListView lst_not;
    private SessionManagerEtudiant sessionManagerEtudiant;
    LinearLayout layout_etudiant;
    private Notification_Etudiant_Adapter adapter;
    private ListView lst_friends;
    private Friend_Adapter friend_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_notification__etudiant);

        toolbar = (Toolbar) findViewById(R.id.toolbar_notification_etudiant);
        toolbar.setTitle("Notifications");
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar, so this order is
        // required.
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManagerEtudiant=new SessionManagerEtudiant(this);
        mAuth=FirebaseAuth.getInstance();
        user=mAuth.getCurrentUser();
        lst_not=(ListView)findViewById(R.id.lst_demande_etudiant_wait);
        layout_etudiant=(LinearLayout)findViewById(R.id.l_sect_notification_etudiant);
        lst_friends=(ListView)findViewById(R.id.lst_friend_etudiant);
        // If neither a session nor a Firebase user exists, id stays 0 and every request below is
        // sent with id=0.
        int id=0;
        // The app session wins over Firebase. search_etudiant never returns null, so getId is safe
        // even when the lookup fails; the id is then whatever a new Etudiant holds.
        if(sessionManagerEtudiant.isLoggedIn()){
            Etudiant etudiant=search_etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getEmail());
            id=etudiant.getId();
        }
        else if(user!=null)
        {
            Etudiant etudiant=search_etudiant(user.getEmail());
            id=etudiant.getId();
        }
        // A failed request also yields 0, so a network error hides the section the same way as
        // having no requests.
        int nbr_demande=count_demande(id);
        if(nbr_demande!=0)
        {
            layout_etudiant.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_etudiant.setVisibility(View.GONE);
        }

    //GET Etudiants demandes
        List<Etudiant> lst_etudiant=get_Etudiants(id);
        // Both lists are fully loaded before the adapters are built, because the helpers block
        // until every response, including each per-entry friend count, has arrived.
        adapter=new Notification_Etudiant_Adapter(Notification_Etudiant.this,lst_etudiant);
        lst_not.setAdapter(adapter);
        lst_not.refreshDrawableState();
        adapter.notifyDataSetChanged();

    //GET Etudiants Friend
        List<Etudiant> lst_friend=get_Friends(id);
        friend_adapter=new Friend_Adapter(Notification_Etudiant.this,lst_friend);
        lst_friends.setAdapter(friend_adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Only the Up arrow is handled here; every item still reaches super.
        switch (item.getItemId())
        {
            case android.R.id.home:
                // A new Home_Etudiant is started instead of returning to an existing one, and
                // finish drops this screen from the stack.
                startActivity(new Intent(getApplicationContext(),Home_Etudiant.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // This switch reads event.getKeyCode, which matches the keyCode parameter. It returns
        // false for every key and never calls super.onKeyDown, so Back is handled only by the code
        // in this case.
        switch(event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(getApplicationContext(),Home_Etudiant.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
        }
        return false;
    }

    /**
     * Builds the friend list for student id. Each JSON entry becomes an Etudiant whose own friend
     * count is fetched separately.
     */
    private List<Etudiant> get_Friends(int id)
    {
        List<Etudiant> lstfriends=new ArrayList<Etudiant>();
        // permitAll lets the network call run on the main thread, where onCreate calls it. Without
        // it, Android's default main-thread policy throws NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader=null;
        String url_select="http://hopital-api.example/Hopital_API/Etudiant/get_friends.php?id="+id;
        HttpClient httpClient=new DefaultHttpClient();
        try {
            HttpResponse httpResponse=httpClient.execute(new HttpGet(url_select));
            reader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
            // The whole JSON array must come on the first line; anything after a line break is
            // ignored.
            String json_result=reader.readLine();
            // An empty body gives null here, and the method returns an empty list.
            if(json_result!=null) {
                JSONArray jsonArray = new JSONArray(json_result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Etudiant etudiant = new Etudiant();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // This makes one extra GET per entry: 3 friends cost 1 + 3 = 4 requests. It
                    // runs before the getInt calls, so it is sent even for an entry that later
                    // fails.
                    int nbr_friend=count_friend(jsonObject.optInt("id"));
                    etudiant.setId(jsonObject.optInt("id"));
                    etudiant.setNom_etudiant(jsonObject.optString("nom_etudiant"));
                    etudiant.setPrenom_etudiant(jsonObject.optString("prenom_etudiant"));
                    etudiant.setCode_etudiant(jsonObject.optString("code_etudiant"));
                    etudiant.setNationalite(jsonObject.optString("nationalite"));
                    etudiant.setNiveau(jsonObject.optString("niveau"));
                    etudiant.setAdresse(jsonObject.optString("adresse"));
                    etudiant.setEmail(jsonObject.optString("email"));
                    etudiant.setPassword(jsonObject.optString("password"));
                    etudiant.setPhoto_etudiant(jsonObject.optString("photo_etudiant"));
                    // getInt throws if tel_etudiant or idOption is missing or not numeric. The
                    // catch sits outside the loop, so parsing stops and the entries already added
                    // are kept: if the third of five entries fails, two are returned.
                    etudiant.setTel_etudiant(jsonObject.getInt("tel_etudiant"));
                    etudiant.setIdOption(jsonObject.getInt("idOption"));
                    etudiant.setOption(jsonObject.optString("intitule_option"));
                    etudiant.setNbr_friend(nbr_friend);
                    lstfriends.add(etudiant);
                }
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
        return lstfriends;
    }

    /**
     * Same parsing as get_Friends, but against the requests endpoint. The result backs the request
     * list, whose section visibility was already set from count_demande.
     */
    private List<Etudiant> get_Etudiants(int id)
    {
        List<Etudiant> lstetudiant=new ArrayList<Etudiant>();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader=null;
        String url_select="http://hopital-api.example/Hopital_API/Etudiant/get_demandes.php?id="+id;
        HttpClient httpClient=new DefaultHttpClient();
        try {
            HttpResponse httpResponse=httpClient.execute(new HttpGet(url_select));
            reader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
            String json_result=reader.readLine();
            // This return still runs the finally block, so the reader is closed.
            if(json_result==null) return lstetudiant;
            JSONArray jsonArray=new JSONArray(json_result);
            for (int i=0;i<jsonArray.length();i++)
            {
                Etudiant etudiant=new Etudiant();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                int nbr_friend=count_friend(jsonObject.optInt("id"));
                etudiant.setId(jsonObject.optInt("id"));
                etudiant.setNom_etudiant(jsonObject.optString("nom_etudiant"));
                etudiant.setPrenom_etudiant(jsonObject.optString("prenom_etudiant"));
                etudiant.setCode_etudiant(jsonObject.optString("code_etudiant"));
                etudiant.setNationalite(jsonObject.optString("nationalite"));
                etudiant.setNiveau(jsonObject.optString("niveau"));
                etudiant.setAdresse(jsonObject.optString("adresse"));
                etudiant.setEmail(jsonObject.optString("email"));
                etudiant.setPassword(jsonObject.optString("password"));
                etudiant.setPhoto_etudiant(jsonObject.optString("photo_etudiant"));
                etudiant.setTel_etudiant(jsonObject.getInt("tel_etudiant"));
                etudiant.setIdOption(jsonObject.getInt("idOption"));
                etudiant.setOption(jsonObject.optString("intitule_option"));
                etudiant.setNbr_friend(nbr_friend);
                lstetudiant.add(etudiant);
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
        return lstetudiant;
    }

    /**
     * Looks a student up by email and fills only the id. The result is always a new Etudiant, left
     * unfilled if the request or parsing fails.
     */
    private Etudiant search_etudiant(String _email){

        Etudiant etudiant=new Etudiant();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader=null;
        // The email is URI-encoded because characters such as + or & would otherwise break the
        // query string; the integer ids elsewhere need no encoding.
        String url_select="http://hopital-api.example/Hopital_API/Etudiant/search_etudiant_email.php?email="+Uri.encode(_email);
        HttpClient httpClient=new DefaultHttpClient();
        try {
            HttpResponse httpResponse=httpClient.execute(new HttpGet(url_select));
            reader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
            String json_result=reader.readLine();
            if(json_result==null) return etudiant;
            // The response must be a single JSON object; an array or empty object leaves the id
            // unset, and bad JSON is caught below.
            JSONObject jsonObject=new JSONObject(json_result);
            etudiant.setId(jsonObject.optInt("id"));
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

    /**
     * Returns how many friends student id has, read as one integer on the first response line.
     */
    private int count_friend(int id){
        int count=0;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader=null;
        String url_select="http://hopital-api.example/Hopital_API/Etudiant/count_friend.php?id="+id;
        HttpClient httpClient=new DefaultHttpClient();
        try {
            HttpResponse httpResponse=httpClient.execute(new HttpGet(url_select));
            reader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
            String result=reader.readLine();
            // Integer.parseInt throws NumberFormatException on null, on "" and on padded text such
            // as "5 ". That is caught, count stays 0, and so a real zero cannot be told from a
            // failure.
            count=Integer.parseInt(result);
        } catch (IOException | NumberFormatException e) {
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
        return count;
    }

    /**
     * Returns the number of pending requests for student id, using the same first-line integer
     * parsing as count_friend. onCreate uses it only to decide whether the request section is
     * shown.
     */
    public int count_demande(int id){
        int count=0;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader=null;
        String url_select="http://hopital-api.example/Hopital_API/Etudiant/count_demande.php?id="+id;
        HttpClient httpClient=new DefaultHttpClient();
        try {
            HttpResponse httpResponse=httpClient.execute(new HttpGet(url_select));
            reader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
            String result=reader.readLine();
            count=Integer.parseInt(result);
        } catch (IOException | NumberFormatException e) {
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
        return count;
    }
}
