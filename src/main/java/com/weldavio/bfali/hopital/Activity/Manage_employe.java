/*
 * Shows and edits the profile of the signed-in hospital employee. On creation it takes the
 * employee's email from the local employer session or, if there is none, from the Firebase user.
 * It then fetches the record from the web API synchronously and fills the text fields, the service
 * spinner and the profile photo. The text save button sends the edited fields as a GET query,
 * updates the session when the reply carries an id, and refreshes the form two seconds later. The
 * photo buttons let the user pick a gallery image, preview it, and then either upload it as Base64
 * or roll back. selectedPhoto, link_img and progressDialog are shared between the click handlers,
 * the gallery result and the upload callback.
 */
package com.weldavio.bfali.hopital.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Employes;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.ImageBase64;
import com.kosalgeek.android.photoutil.ImageLoader;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Manage_employe extends AppCompatActivity {
    private static final String TAG = Manage_employe.class.getSimpleName();
    private Toolbar toolbar;
    private Button btn_save_manage;
    private CircleImageView img_profil;
    private Employes employe;
    private  FirebaseAuth mAuth;
    /**
     * Path of the image picked in the gallery; onActivityResult sets it and uploadImg reads it.
     */
    String selectedPhoto;
    GalleryPhoto galleryPhoto;
    private FloatingActionButton btn_manage_profil,btn_save,btn_rollback;
    private TextView txt_name;
    private TextView txt_prenom;
    private TextView txt_adresse;
    private TextView txt_telephone;
    private TextView txt_emploi;
    private  Spinner sp_service;
    /**
     * One dialog is shared by both save flows: each flow shows it before its work and dismisses it
     * from its own completion callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Photo URL loaded at start; the rollback button reloads it to drop a previewed but unsaved
     * image.
     */
    private String link_img="";
    private SessionManagerEmployer sessionManagerEmployer;
    /**
     * Delay in milliseconds between a text save and the refresh of the form.
     */
    private static final int PERIOD = 2000;
    private long lastPressedTime;
    /**
     * Request code passed to startActivityForResult so onActivityResult can recognise the gallery
     * reply.
     */
    final int GALLERY_REQUEST = 22131;
    CameraPhoto cameraPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_employe);

        //Section relative à la toolbar de la formulaire
        toolbar = (Toolbar) findViewById(R.id.toolbar_manage_employe);
        toolbar.setTitle("Modifier mo profil");
        toolbar.setTitleMarginEnd(60);
        setSupportActionBar(toolbar);
        // Enabling the home/up arrow makes it deliver android.R.id.home to onOptionsItemSelected,
        // which closes the screen.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // GalleryPhoto gets the application context so it can build the pick intent and turn the
        // returned URI into a file path.
        galleryPhoto=new GalleryPhoto(getApplicationContext());
        mAuth = FirebaseAuth.getInstance();

        getIntent().getStringExtra("email");

        //Initialisation des variables
        btn_save_manage=(Button)findViewById(R.id.save_manage_employe);
        img_profil=(CircleImageView) findViewById(R.id.img_manage_profil_employe);
        btn_manage_profil=(FloatingActionButton) findViewById(R.id.f_btn_manage_profil) ;
        btn_save=(FloatingActionButton) findViewById(R.id.f_btn_save_manage_profil) ;
        btn_rollback=(FloatingActionButton) findViewById(R.id.f_btn_roolback_manage_profil);
        txt_name=(TextView)findViewById(R.id.m_name_employe);
        txt_prenom=(TextView)findViewById(R.id.m_prenom_employe);
        txt_adresse=(TextView)findViewById(R.id.m_adresse_employe);
        txt_telephone=(TextView)findViewById(R.id.m_tel_employe);
        txt_emploi=(TextView)findViewById(R.id.m_emploi_employe);
        sp_service=(Spinner)findViewById(R.id.m_service_employe);

        sessionManagerEmployer=new SessionManagerEmployer(this);

        final FirebaseUser user = mAuth.getCurrentUser();

        // The session decides the identity source. A session login uses the session email and
        // appends the server's photo file name to the API's image folder. Otherwise the Firebase
        // user's photo URL and email are used. get_Employer blocks until the server answers.
        if (sessionManagerEmployer.isLoggedIn()){
            employe=get_Employer(sessionManagerEmployer.getLoggedInEmployer().getEmail());
            link_img="http://clinic-service.example/Hopital_API/webroot/employes/"+employe.getPhoto();
        }else{
            link_img=String.valueOf(user.getPhotoUrl());
            employe=get_Employer(user.getEmail());
        }

        // A Firebase display name of two or more space-separated words overrides the server names:
        // "First Last" gives prenom "First" and nom "Last", and any words after the second are
        // dropped. A one-word name or no user falls back to the fetched record.
        if(user != null && user.getDisplayName() != null && user.getDisplayName().split(" ").length > 1){
            String[] part=user.getDisplayName().split(" ");
            txt_name.setText(part[1]);
            txt_prenom.setText(part[0]);
        }else{
            txt_name.setText(employe.getNom_employe());
            txt_prenom.setText(employe.getPrenom_employe());
        }

        // With a session login, address, phone and job come from the stored session copy rather
        // than from the record just fetched.
        if (sessionManagerEmployer.isLoggedIn()){
            txt_adresse.setText(sessionManagerEmployer.getLoggedInEmployer().getAdresse());
            // The literal text "null" for the phone is shown as an empty field instead of being
            // printed.
            if (!"null".equals(employe.getTel())){
                txt_telephone.setText(sessionManagerEmployer.getLoggedInEmployer().getTel());
            }else{
                txt_telephone.setText("");
            }
            txt_emploi.setText(sessionManagerEmployer.getLoggedInEmployer().getEmploi());
        }else{
            txt_adresse.setText(employe.getAdresse());
            if ("null".equals(employe.getTel())){
                txt_telephone.setText("");
            }else{
                txt_telephone.setText(employe.getTel());
            }
            txt_emploi.setText(employe.getEmploi());
        }

        // Walks every spinner entry and selects the one whose label equals the service title from
        // the server. If several match, the last one wins; if none matches, the spinner keeps its
        // default selection.
        int nbr=sp_service.getCount();
        for (int i=0;i<nbr;i++){
            if(sp_service.getItemAtPosition(i).toString().equals(employe.getService())){
                sp_service.setSelection(i);
            }
        }

        Glide.with(this).load(link_img).fitCenter().into(img_profil);

        btn_save_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nom=txt_name.getText().toString().trim();
                String prenom=txt_prenom.getText().toString().trim();
                String adresse=txt_adresse.getText().toString().trim();
                String tel=txt_telephone.getText().toString().trim();
                String emploi=txt_emploi.getText().toString().trim();
                String service=String.valueOf(sp_service.getSelectedItem());
                // Phone and service may be empty; name, first name, address and job are required.
                if(!nom.equals("") && !prenom.equals("") && !adresse.equals("") && !emploi.equals("")){
                    progressDialog= ProgressDialog.show(Manage_employe.this,"","Modification en cours...",true);
                    // Reuses the id of the loaded record so the server updates that employee's
                    // row.
                    Employes emp=new Employes(employe.getId(),nom,prenom,adresse,tel,emploi,service);

                    // Returns only after the server has replied or the request has failed, since
                    // manage_employer does blocking I/O on this thread.
                    final Employes reponse=manage_employer(emp);
                    // le serveur renvoie l'employé modifié (id 0 en cas d'échec)
                    if (reponse.getId() != 0){
                        // The session stores the values that were sent, not the ones in the
                        // server's reply.
                        sessionManagerEmployer.manage_employe(emp);
                    }

                    // onTick does nothing, so the 500 ms interval has no effect. Only onFinish
                    // matters: it runs 2000 ms later and keeps the dialog on screen until then.
                    CountDownTimer timer=new CountDownTimer(PERIOD,500) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                           if (reponse.getId() != 0){
                                // Re-fetches the record so employe holds the updated data. The
                                // visible fields, however, are refilled from the session copy
                                // written before the timer.
                                employe=get_Employer(sessionManagerEmployer.getLoggedInEmployer().getEmail());
                                txt_name.setText(sessionManagerEmployer.getLoggedInEmployer().getNom_employe());
                                txt_prenom.setText(sessionManagerEmployer.getLoggedInEmployer().getPrenom_employe());
                                txt_adresse.setText(sessionManagerEmployer.getLoggedInEmployer().getAdresse());
                                txt_telephone.setText(sessionManagerEmployer.getLoggedInEmployer().getTel());
                                txt_emploi.setText(sessionManagerEmployer.getLoggedInEmployer().getEmploi());
                            }else{
                                Toast.makeText(getApplicationContext(),"Une erreur est survenue",Toast.LENGTH_LONG).show();
                            }
                            progressDialog.dismiss();
                        }
                    };
                    timer.start();
                }else{
                    Toast.makeText(getApplicationContext(),"Les champs nom,prenom,adresse et emploi ne peuvent pas être vide!",Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_manage_profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=galleryPhoto.openGalleryIntent();
                // The picked image comes back through onActivityResult with GALLERY_REQUEST.
                startActivityForResult(intent,GALLERY_REQUEST);
            }
        });
        btn_rollback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the photo shown before the pick and returns the buttons to their
                // initial state: pick visible, save and rollback hidden.
                Glide.with(Manage_employe.this).load(link_img).fitCenter().into(img_profil);
                btn_manage_profil.setVisibility(view.VISIBLE);
                btn_save.setVisibility(view.GONE);
                btn_rollback.setVisibility(view.GONE);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog= ProgressDialog.show(Manage_employe.this,"","Un instant...",true);
                // Uploads under the session employee's id; the boolean result is not used here,
                // and the dialog is dismissed from the upload callbacks.
                uploadImg(sessionManagerEmployer.getLoggedInEmployer().getId());
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled picks and replies to other request codes are ignored.
        if ((resultCode == RESULT_OK) && (requestCode == GALLERY_REQUEST)) {
            // Récupération du chemin de la photo choisie
            Uri uri = data.getData();
            galleryPhoto.setPhotoUri(uri);
            String photoPath = galleryPhoto.getPath();
            selectedPhoto=photoPath;
            try {
                // The preview is decoded at a requested 512x512. The buttons switch to
                // save/rollback only after decoding succeeds, so an unreadable file leaves them as
                // they were.
                Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                img_profil.setImageBitmap(bitmap);
                btn_manage_profil.setVisibility(View.GONE);
                btn_save.setVisibility(View.VISIBLE);
                btn_rollback.setVisibility(View.VISIBLE);
            } catch (FileNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Something Wrong while choosing photos", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Encodes the selected image and posts it asynchronously. It returns false only when no image
     * was selected, so true means the task was started, not that the upload succeeded. The outcome
     * arrives in processFinish or in the exception handlers.
     */
    private boolean uploadImg(int id) {
        boolean result=true;
        if (!selectedPhoto.equals("")){
            try {
                // The upload is decoded at a requested 1024x1024, larger than the 512x512 preview.
                Bitmap bitmap = ImageLoader.init().from(selectedPhoto).requestSize(1024, 1024).getBitmap();
                String encodedImage = ImageBase64.encode(bitmap);
                HashMap<String, String> postData = new HashMap<>();
                // A single form field "image" carries the Base64 text, while the employee id
                // travels in the query string.
                postData.put("image", encodedImage);
                PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The server's reply text is not read. Instead the record is fetched again
                        // so the new photo file name reaches the session through manage_profil.
                        Employes enp=get_Employer(sessionManagerEmployer.getLoggedInEmployer().getEmail());
                        sessionManagerEmployer.manage_profil(enp);
                        btn_manage_profil.setVisibility(View.VISIBLE);
                        btn_save.setVisibility(View.GONE);
                        btn_rollback.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Les modifications vont prendre effet lors de la prochaine connexion", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });

                task.execute("http://clinic-service.example/Hopital_API/upload_profil_employer.php?id="+id);
                task.setEachExceptionsHandler(new EachExceptionsHandler() {
                    @Override
                    public void handleIOException(IOException e) {
                        Toast.makeText(getApplicationContext(), "Exception détectée.", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void handleMalformedURLException(MalformedURLException e) {
                        Toast.makeText(getApplicationContext(), "URL Error.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void handleProtocolException(ProtocolException e) {
                        Toast.makeText(getApplicationContext(), "Protocol Error.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                        Toast.makeText(getApplicationContext(), "Encoding Error.", Toast.LENGTH_SHORT).show();
                    }
                });



            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Aucune image sélectionnée.", Toast.LENGTH_SHORT).show();
            result= false;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes the screen with the same slide animation as the back
            // key.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
        // super is still called, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventHandled = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                eventHandled = true;
                break;
        }
        return eventHandled;
    }


    /**
     * Looks up an employee by email and parses the first line of the reply as a JSON object into a
     * new Employes. Missing keys fall back to the optString and optInt defaults, "" and 0. On a
     * network or JSON error, the object is returned as constructed, with no setter called.
     */
    private Employes get_Employer(String email){
        Employes employer=new Employes();
        // A permit-all thread policy lifts StrictMode's main-thread checks, so the blocking HTTP
        // call below is not rejected with NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        BufferedReader bufferedReader=null;
        String link="http://clinic-service.example/Hopital_API/Employer/search_employe_email.php?email="
                +(email != null ? URLEncoder.encode(email) : null);

        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(link));
            //get the response
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));
            // Only the first line is read, so the server has to return the whole JSON object on
            // one line.
            String sResponse = bufferedReader.readLine();
            Log.d(TAG, "Employé trouvé: " + sResponse);

            JSONObject jsonObject = new JSONObject(sResponse);
            //set employer id
            employer.setId(jsonObject.optInt("id"));
            employer.setMatricule(jsonObject.optString("matricule"));
            employer.setNom_employe(jsonObject.optString("nom_employer"));
            employer.setPrenom_employe(jsonObject.optString("prenom_employer"));
            employer.setAdresse(jsonObject.optString("adresse"));
            employer.setTel(jsonObject.optString("tel"));
            employer.setPhoto(jsonObject.optString("photo"));
            employer.setEmploi(jsonObject.optString("emploi"));
            employer.setIdservice(jsonObject.optInt("idservice"));
            // The service title comes from the "titre" key; the service id is stored separately
            // through setIdservice.
            employer.setService(jsonObject.optString("titre"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed only if the response body was opened, which a failed execute
            // never reaches.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return employer;
    }


    /**
     * Sends every field of the given employee as query parameters and parses the reply the same
     * way as get_Employer. The caller takes a non-zero id in the returned object as success and
     * keeps using its own copy of the values that were sent.
     */
    private Employes manage_employer(Employes employe){
        Employes employer=new Employes();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        BufferedReader bufferedReader=null;
        // Every text field is form-encoded, so spaces, accents or "&" in the values cannot split
        // the query, while the numeric id is appended as is.
        String link="http://clinic-service.example/Hopital_API/Employer/manage_employe.php?id="+
                employe.getId()+"&nom="+ URLEncoder.encode(employe.getNom_employe())+"&prenom="+
                URLEncoder.encode(employe.getPrenom_employe())+"&adresse="+URLEncoder.encode(employe.getAdresse())+
                "&tel="+URLEncoder.encode(employe.getTel())+"&emploi="+URLEncoder.encode(employe.getEmploi())
                +"&service="+URLEncoder.encode(employe.getService());

        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(link));
            //get the response
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));
            // As in get_Employer, the reply must fit on a single line of JSON.
            String sResponse = bufferedReader.readLine();
            Log.d(TAG, "Réponse du serveur: " + sResponse);

            JSONObject jsonObject = new JSONObject(sResponse);
            //set employer id
            employer.setId(jsonObject.optInt("id"));
            employer.setMatricule(jsonObject.optString("matricule"));
            employer.setNom_employe(jsonObject.optString("nom_employer"));
            employer.setPrenom_employe(jsonObject.optString("prenom_employer"));
            employer.setAdresse(jsonObject.optString("adresse"));
            employer.setTel(jsonObject.optString("tel"));
            employer.setPhoto(jsonObject.optString("photo"));
            employer.setEmploi(jsonObject.optString("emploi"));
            employer.setIdservice(jsonObject.optInt("idservice"));
            employer.setService(jsonObject.optString("titre"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return employer;
    }
}
