/*
 * Shows a list of hospital committees, each with an id, name and president, that is fetched from a
 * web service. The `comites` field initializer calls `get_Comites` while the activity object is
 * being constructed, so the blocking HTTP request and JSON parsing finish before `onCreate` runs.
 * `onCreate` then binds that list to the list view through the adapter. The toolbar's Up arrow
 * closes the screen with a slide-out animation.
 */
package com.weldavio.bfali.hopital.Activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.weldavio.bfali.hopital.Adapter.Comite_Adapter;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Comite;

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

public class Comite_CHU extends AppCompatActivity {
    private Toolbar toolbar;

    private ListView lst_comite;
    private Comite_Adapter adapter;

    private List<Comite>comites=get_Comites();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comite__chu);

        toolbar=(Toolbar)findViewById(R.id.toolbar_comite_chu);
        toolbar.setTitle("Comité du CHU");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lst_comite=(ListView)findViewById(R.id.lst_comite);
        adapter=new Comite_Adapter(this,comites);
        lst_comite.setAdapter(adapter);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
        // The superclass still sees every item, including home after it has been handled here.
        return super.onOptionsItemSelected(item);
    }
    private List<Comite> get_Comites() {
        List<Comite>comites=new ArrayList<>();
        // Allow the request to run on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy must be set before `client.execute` below, or StrictMode's default check
        // could reject network access on the main thread.
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader=null;
        String url="http://api.hospital.example/Hopital_API/Comite/list_comite.php";
        HttpClient client = new DefaultHttpClient();
        HttpGet getRequest = null;
        HttpResponse getResponse = null;
        try {
            getRequest = new HttpGet(url);
            getResponse = client.execute(getRequest);
            reader = new BufferedReader(
                    new InputStreamReader(getResponse.getEntity().getContent(), "UTF-8"));
            // Only the first line is parsed, so the server must send the whole JSON array on one
            // line; a null line from an empty body gives the empty list, as a failed request does.
            String resultjson = reader.readLine();
            if (resultjson == null) return comites;
            JSONArray json_array=new JSONArray(resultjson);
            Comite comite;
            for (int i=0;i<json_array.length();i++)
            {
                comite=new Comite();
                JSONObject row=json_array.getJSONObject(i);
                // The `opt` getters return defaults instead of throwing when a key is missing, so
                // a malformed row still yields a `Comite`.
                comite.setId(row.optInt("id"));
                comite.setNom_comite(row.optString("nom_comite"));
                comite.setPresident(row.optString("president"));
                comites.add(comite);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            if (reader!=null)
            {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return comites;
    }

}
