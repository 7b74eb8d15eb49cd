/*
 * Shows one colleague's profile. On creation it fetches the colleague record by the "idcol" extra
 * with a blocking HTTP GET, then fills the toolbar title, the cover and profile images and the
 * text fields from it. It then makes two more GETs to decide whether to show the add-colleague
 * section. Tapping that section sends a relation request, and the discussion button opens Chat.
 * The toolbar home button and the back key both return to Relations or See_collegues, chosen by
 * the "activity" extra. Each request helper lifts StrictMode checks on the calling thread, reads
 * only the first response line and falls back to a default on failure.
 */
package com.weldavio.bfali.hopital.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Employes;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Profil_Collegue extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * ide is the viewing employee and idcol the colleague shown. Both come from the intent and are
     * passed to every request and to the next screen.
     */
    private int ide, idcol;
    /**
     * Only the value "relation" is tested here. Any other value sends navigation back to
     * See_collegues.
     */
    private String act;
    private ProgressDialog progressDialog;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private CircleImageView img_profil;
    private ImageView img_couverture;
    private TextView txt_nom,txt_emploi,txt_adresse,txt_email,txt_phone;
    private LinearLayout layout_phone,layout_add_collegue;
    private Button btn_discussion;
    private static final int PERIOD = 2000;
    private long lastPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil__collegue);

        // recuperer l'extra id
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, or extras is null here. A missing int key reads as 0, so
        // the requests would then run for id 0.
        ide=extras.getInt("id");
        idcol=extras.getInt("idcol");
        // Both navigation handlers call act.equals, so the "activity" extra must be present.
        act=extras.getString("activity");
        // Runs before any view is looked up and blocks until the server answers. If the request
        // fails, the returned Employes keeps whatever its constructor set, and the screen is
        // filled from that.
        final Employes emp= get_Employer(idcol);
        // initialisation de la toolbar
        toolbar=(Toolbar)findViewById(R.id.toolbar_profil_collegue);

        // The title is the first name and last name joined by a single space.
        toolbar.setTitle(emp.getPrenom_employe()+" "+emp.getNom_employe());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initialisation de firebase
        mAuth=FirebaseAuth.getInstance();

        // initialisation du cercleImageView profil
        img_profil=(CircleImageView)findViewById(R.id.img_collegue_profil);
        // initialisation de la couverture
        img_couverture=(ImageView)findViewById(R.id.img_couv_profil_collegue);

        // initialisation de components
        txt_nom=(TextView)findViewById(R.id.txt_title_profil_collegue);
        txt_emploi=(TextView)findViewById(R.id.txt_emploi_collegue_profil);
        txt_adresse=(TextView)findViewById(R.id.txt_adresse_collegue);
        txt_email=(TextView)findViewById(R.id.txt_email_collegue);
        txt_phone=(TextView)findViewById(R.id.txt_tel_collegue);
        layout_phone=(LinearLayout)findViewById(R.id.l_sect_phone_collegue);
        btn_discussion=(Button)findViewById(R.id.btn_discussion);
        layout_add_collegue=(LinearLayout)findViewById(R.id.l_add_collegue);

        // The cover file name from the record is appended to the resource folder URL. Glide loads
        // it asynchronously, so onCreate does not wait for the image.
        String link_couverture = "http://hopital-api.example/Hopital_API/webroot/chu_ressource/"+emp.getCouverture();
        Glide.with(this)
                .load(link_couverture)
                .thumbnail(0.5f)
                .centerCrop()
                .into(img_couverture);

        // The profile photo comes from the employes folder. thumbnail(0.5f) first shows a
        // half-size version while the full image loads.
        String link_profil = "http://hopital-api.example/Hopital_API/webroot/employes/"+emp.getPhoto();
        Glide.with(this)
                .load(link_profil)
                .thumbnail(0.5f)
                .crossFade()
                .fitCenter()
                .into(img_profil);

        // set data in the profil
        txt_nom.setText(emp.getPrenom_employe()+" "+emp.getNom_employe());
        txt_emploi.setText(emp.getEmploi());
        txt_adresse.setText(emp.getAdresse());
        txt_email.setText(emp.getEmail());
        // For a JSON null value, optString returns the text "null", so both that text and a Java
        // null leave the phone row unchanged. A missing key gives "", which passes the check and
        // shows an empty number.
        if (emp.getTel()!=null && !emp.getTel().equals("null")) {
            layout_phone.setVisibility(View.VISIBLE);
            txt_phone.setText(emp.getTel());
        }

        // verifier is friend or not
        int cont=verifier_friend(ide,idcol);
        // Both checks return 0 on any network or parse failure. A failure therefore looks the same
        // as "no relation" and shows the add section.
        int is_friend=is_friend(ide,idcol);
        // The add section is shown only when both results are 0. For example, cont=0 with
        // is_friend=1 hides it.
        if(cont==0 && is_friend==0) {
            // aucune relation : afficher l'ajout d'un collègue
            layout_add_collegue.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_add_collegue.setVisibility(View.GONE);
        }

        // click sur l'ajout d'un collègue
        layout_add_collegue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This request runs on the UI thread inside the click. On failure it returns "",
                // so the toast is empty and the section stays visible for another try.
                String reponse=add_Demande(ide,idcol);
                // This is an exact comparison with the server's first reply line. Any other text,
                // such as an error message, is only toasted and leaves the section visible.
                if(reponse.equals("Demande envoyé")) {
                    // set view de d'ajout d'un collègue to gone
                    layout_add_collegue.setVisibility(View.GONE);
                    // afficher le msg de reponse
                    Toast.makeText(getApplicationContext(),reponse,Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(getApplicationContext(),reponse,Toast.LENGTH_LONG).show();
            }
        });

        btn_discussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),Chat.class);
                intent.putExtra("id",ide);
                // This passes the id from the fetched record, not idcol. The two differ when the
                // fetch failed and the record's id was never set.
                intent.putExtra("idcol",emp.getId());
                intent.putExtra("activity","collegue");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                // finish removes this profile from the back stack, so leaving Chat does not return
                // here.
                finish();
            }
        });

    }

    /**
     * The home arrow repeats the back-key routing, so both exits lead to the same previous screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // verifier activity precedent
            if(act.equals("relation"))
            {
                Intent intent=new Intent(getApplicationContext(),Relations.class);
                intent.putExtra("id",ide);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                finish();
            }
            else
            {
                Intent intent=new Intent(getApplicationContext(),See_collegues.class);
                intent.putExtra("id",ide);
                intent.putExtra("idcol",idcol);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                finish();
            }
        }
        // super is still called after the home case has started the other activity and finished
        // this one.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers navigation. Other keys fall through to the return below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            // verifier activity precedent
            if(act.equals("relation"))
            {
                Intent intent=new Intent(getApplicationContext(),Relations.class);
                intent.putExtra("id",ide);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                finish();
            }
            else
            {
                Intent intent=new Intent(getApplicationContext(),See_collegues.class);
                intent.putExtra("id",ide);
                intent.putExtra("idcol",idcol);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                finish();
            }
        }
        // false is returned for every key, back included, so the event is reported as not
        // consumed.
        return false;
    }


    /// verifier is friend or not
    private int is_friend(int idexp,int id_dest)
    {
        // Returns the integer on the first line of the is_friend.php reply for this pair. An empty
        // body makes readLine return null, and parseInt(null) throws NumberFormatException, so
        // result stays 0.
        int result=0;
        // permitAll disables the network-on-main-thread check for the current thread. Because
        // onCreate calls this, the UI thread waits for the reply.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String inputLine;
        // The ids are concatenated into the query. For example, ide 3 and idcol 7 give
        // ?idexp=3&idDest=7.
        String url = "http://hopital-api.example/Hopital_API/Employer/is_friend.php?idexp="+idexp+"&idDest="+id_dest;
        // Create the httpclient
        HttpClient httpclient = new DefaultHttpClient();

        try {

            // Prepare a request object
            HttpGet httpget = new HttpGet(url);

            // Execute the request
            HttpResponse response = httpclient.execute(httpget);

            // Read the response
            reader  = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            inputLine = reader.readLine();
            // A reply of "1" gives 1. A reply such as "1 " with trailing space fails to parse and
            // leaves result at 0.
            result=Integer.parseInt(inputLine);
        } catch (IOException | NumberFormatException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // reader is still null if execute threw, so closing is skipped in that case.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    // fct qui verifier la relation entre deux employes
    private int verifier_friend(int idexp,int id_dest)
    {
        // Uses the same protocol as is_friend against verifier_friend.php. onCreate treats any
        // nonzero value as an existing relation and hides the add section.
        int result=0;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String inputLine;
        String url = "http://hopital-api.example/Hopital_API/Employer/verifier_friend.php?idexp="+idexp+"&idDest="+id_dest;
        // Create the httpclient
        HttpClient httpclient = new DefaultHttpClient();

        try {

            // Prepare a request object
            HttpGet httpget = new HttpGet(url);

            // Execute the request
            HttpResponse response = httpclient.execute(httpget);

            // Read the response
            reader  = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            inputLine = reader.readLine();
            // Any non-numeric or missing first line falls into the catch and returns 0.
            result=Integer.parseInt(inputLine);
        } catch (IOException | NumberFormatException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    // fct qui extraire un employer par id
    private Employes get_Employer(int id)
    {
        // The object is created before the request, so the caller always gets a non-null Employes,
        // even when every step below fails.
        Employes emp=new Employes();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String inputLine;
        String url = "http://hopital-api.example/Hopital_API/Employer/search_employe.php?id="+id;
        // Create the httpclient
        HttpClient httpclient = new DefaultHttpClient();

        try {

            // Prepare a request object
            HttpGet httpget = new HttpGet(url);

            // Execute the request
            HttpResponse response = httpclient.execute(httpget);

            // A Simple JSON Response Read
            reader  = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            // A Simple JSONObject Creation
            inputLine = reader.readLine();
            // The whole record must be one JSON object on the first line. Text after a line break
            // is never read.
            JSONObject jsonResponse = new JSONObject(inputLine);

            // remplir l'employer
            emp.setId(jsonResponse.optInt("id"));
            // The opt getters return "" or 0 for absent keys instead of throwing, so a partial
            // record still fills the remaining fields.
            emp.setMatricule(jsonResponse.optString("matricule"));
            emp.setNom_employe(jsonResponse.optString("nom_employer"));
            emp.setPrenom_employe(jsonResponse.optString("prenom_employer"));
            emp.setAdresse(jsonResponse.optString("adresse"));
            emp.setTel(jsonResponse.optString("tel"));
            emp.setEmail(jsonResponse.optString("email"));
            emp.setPassword(jsonResponse.optString("password"));
            emp.setPhoto(jsonResponse.optString("photo"));
            emp.setCouverture(jsonResponse.optString("couverture"));
            emp.setEmploi(jsonResponse.optString("emploi"));
            // If parsing fails partway, fields set before the exception keep their values and the
            // rest stay at their defaults.
            emp.setIdservice(jsonResponse.optInt("idservice"));
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return emp;
    }

    // fct d'ajout d'un demande d'ami
    private String add_Demande(int id_exp,int id_dest)
    {
        // reponse starts empty and is replaced only by a non-null first line. On any failure the
        // caller receives "".
        String reponse="";
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String inputLine;
        String url = "http://hopital-api.example/Hopital_API/Employer/add_relation.php?idexp="+id_exp+"&idDest="+id_dest;
        // Create the httpclient
        HttpClient httpclient = new DefaultHttpClient();

        try {

            // Prepare a request object
            HttpGet httpget = new HttpGet(url);

            // Execute the request
            HttpResponse response = httpclient.execute(httpget);

            // Read the response
            reader  = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            inputLine = reader.readLine();
            // readLine returns null when the body is empty, which keeps the empty default.
            if (inputLine != null) {
                reponse=inputLine;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // The raw server line is returned unchanged, and the caller compares it word for word with
        // the success message.
        return reponse;
    }

}
