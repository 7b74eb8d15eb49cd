/*
 * Shows the video library as a list: onCreate sets up the toolbar with an up arrow, then hands the
 * Video objects returned by get_Videos to a Videotheque_Adapter on the ListView. get_Videos makes
 * a blocking HTTP GET on the thread that calls it, here the main thread during onCreate, so the
 * screen is ready only once that request ends or fails. The up arrow and the back key both close
 * the screen with the same slide-left transition.
 */
package com.weldavio.bfali.hopital.Activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.weldavio.bfali.hopital.Adapter.Videotheque_Adapter;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Video;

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
 * Vidéothèque : la liste des vidéos du CHU.
 */
public class Videotheque extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView lst_video;
    private Videotheque_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videotheque);

        toolbar = (Toolbar) findViewById(R.id.toolbar_videotheque);
        toolbar.setTitle("Vidéothèque");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lst_video = (ListView) findViewById(R.id.lst_video);
        // The list is fetched once, synchronously, before the adapter is set. A network or parse
        // failure gives an empty list, so the screen then shows no rows and no error message.
        adapter = new Videotheque_Adapter(this, get_Videos());
        lst_video.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this activity and plays the transition; the super call still runs
        // afterwards and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; every other key returns false without reaching
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return true;
        }
        return false;
    }

    /**
     * Reads the first line of the response body as a JSON array and maps each element's title,
     * description and image to a Video; optString gives an empty string for a missing key. An
     * IOException or JSONException is only printed, and the Videos built before it are kept, so
     * the caller always gets a list, possibly empty or partial.
     */
    private List<Video> get_Videos() {
        List<Video> videos = new ArrayList<>();
        // Lifting the thread's StrictMode limits lets the blocking network call below run on the
        // main thread without a NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://hopital-api.example/Hopital_API/Video/list_video.php";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line is parsed, so the server must send the whole array on a single
            // line. An empty body makes readLine return null and the empty list is returned; the
            // finally block still closes the reader.
            String ligne = reader.readLine();
            if (ligne == null) return videos;
            JSONArray jsonArray = new JSONArray(ligne);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                Video video = new Video();
                video.setTitle(row.optString("title"));
                video.setDescription(row.optString("description"));
                video.setImage(row.optString("image"));
                videos.add(video);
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
        return videos;
    }
}
