/*
 * A settings screen that, as written, only sets up its toolbar. Leaving by the Up arrow or the
 * back key starts Home and finishes this activity, so the screen does not stay on the back stack.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.weldavio.bfali.hopital.R;

/**
 * Écran des paramètres : rien n'y est encore réglable.
 */
public class Settings extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbar = (Toolbar) findViewById(R.id.toolbar_settings);
        toolbar.setTitle("Paramètres");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Enabling the home button makes the Up arrow deliver android.R.id.home to
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        // Back is consumed and sent the same way to Home; any other key returns false.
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
}
