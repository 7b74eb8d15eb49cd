/*
 * Shows the gallery photos full screen in an auto-scrolling pager, opened on the photo whose index
 * arrives in the "position" extra. It fetches the photo list itself through get_Impulsions, using
 * the same request as Impulsion, so the index points at the intended photo only if both fetches
 * return the list in the same order. Unlike its neighbours, which return by launching a screen,
 * this activity only finishes when left, so whatever sits beneath it in the task shows again.
 */
package com.weldavio.bfali.hopital.Activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.weldavio.bfali.hopital.Adapter.Slider_Impulsion_Adapter;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Impulsions;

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
 * Les photos d'Impulsion en plein écran, ouvertes sur celle que l'on a touchée (extra "position").
 */
public class Slider_impulsion extends AppCompatActivity {
    private Toolbar toolbar;
    private AutoScrollViewPager list_image;
    private Slider_Impulsion_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_impulsion);

        // getIntExtra falls back to 0, the first photo, when no position was passed.
        int position = getIntent().getIntExtra("position", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar_slider_impulsion);
        toolbar.setTitle("Impulsion");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list_image = (AutoScrollViewPager) findViewById(R.id.list_image_impulsion);
        // The list is fetched while blocking, and after a failure the pager gets an empty or
        // partial list.
        adapter = new Slider_Impulsion_Adapter(this, get_Impulsions());
        list_image.setAdapter(adapter);
        // This must come after setAdapter, since the pager can only move to a page its adapter
        // provides. ViewPager clamps an index past the last page to the last one, so a position of
        // 9 with 4 photos shows the fourth.
        list_image.setCurrentItem(position);
        list_image.setBorderAnimation(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only finishes, with no new launch; overridePendingTransition called after finish()
            // sets the exit animation.
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here and closes the pager the same way as Up, returning to the
            // screen beneath.
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return true;
        }
        return false;
    }

    private List<Impulsions> get_Impulsions() {
        List<Impulsions> impulsions = new ArrayList<>();
        // permitAll lifts StrictMode's thread policy on the calling UI thread so the blocking
        // request below is not refused.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://hopital-api.example/Hopital_API/Impulsion/list_impulsion.php";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // An empty body yields null and an empty pager; otherwise the whole array must be on
            // this first line.
            String ligne = reader.readLine();
            if (ligne == null) return impulsions;
            JSONArray jsonArray = new JSONArray(ligne);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                Impulsions impulsion = new Impulsions();
                // optInt gives 0 for a missing or non-numeric id rather than throwing.
                impulsion.setId(row.optInt("id"));
                impulsion.setPath(row.optString("path"));
                impulsions.add(impulsion);
            }
        } catch (IOException e) {
            // Photos parsed before an error are kept, so the pager may show fewer pages than the
            // server holds.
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
        return impulsions;
    }
}
