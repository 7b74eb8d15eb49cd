package com.weldavio.bfali.hopital.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.weldavio.bfali.hopital.R;

public class Info_evenement extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_evenement);

        //récupérer les informations passée via l'intent
        int id = getIntent().getExtras().getInt("id");
        String str = String.valueOf(id);
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();

    }
}
