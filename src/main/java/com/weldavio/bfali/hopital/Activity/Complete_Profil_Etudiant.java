/*
 * Lets a logged-in student finish their profile: set a new password, a telephone number and a
 * nationality, and pick a profile photo from the camera or the gallery. The complete button checks
 * the fields, sends them through a blocking HTTP GET in manage_profil, then waits two seconds
 * before opening Home_Etudiant. The photo flow goes from the add button to a chooser dialog and
 * then to onActivityResult, which stores the path in SlectedPhoto and shows a preview. The
 * validate button then fetches the student with get_Etudiant and posts the image through
 * uploadImg, and the rollback button restores a default picture. Every flow shares the single
 * progressDialog field, showing it and later dismissing it.
 */
package com.weldavio.bfali.hopital.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;
import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.ImageBase64;
import com.kosalgeek.android.photoutil.ImageLoader;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Complete_Profil_Etudiant extends AppCompatActivity {


/* ----------------------VARIABLE GLOBALE ---------------*/
final int CAMERA_REQUEST=13323,GALLERY_REQUEST=22131;

    private long lastPressedTime;
    /**
     * Delay in milliseconds that the countdown waits after a successful profile update before
     * Home_Etudiant opens.
     */
    private static final int PERIOD = 2000;

 /**
  * Gallery and camera helpers are built in onCreate with the application context, and
  * onActivityResult later resolves the chosen photo's file path through them.
  */
 GalleryPhoto galleryPhoto;
 CameraPhoto cameraPhoto;
/**
 * Path of the last chosen photo. It is written only by onActivityResult and read by uploadImg to
 * decide whether an image is sent.
 */
String SlectedPhoto;

    //etudiant obejet
private Etudiant etudiant=null;
/**
 * Shared by every flow. Each show replaces the reference, so a later dismiss closes whichever
 * dialog was shown last.
 */
private ProgressDialog progressDialog;
private static final String TAG = Complete_Profil_Etudiant.class.getSimpleName();
private TextView txt_newpass,txt_repeat_pass,txt_tel;
private Spinner sp_nationalite;
private CircleImageView img_etudiant;
/**
 * Only add is visible while idle. After a photo is picked, add is hidden and validate and rollback
 * appear, until one of those two restores the idle state.
 */
private FloatingActionButton btn_add_picture,btn_validate_add,btn_rallback;
private Button btn_complete;
    private LayoutInflater inflater;
    private SessionManagerEtudiant sessionManagerEtudiant;
    private Toolbar toolbar;
    /**
     * Revealed by the validate handler only when the fetched student already has a non-empty
     * nationality.
     */
    private LinearLayout layout_fild_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete__profil__etudiant);

      /*--------------------------SETUP TOOLBAR----------------------------*/
        toolbar=(Toolbar) findViewById(R.id.toolbar_complete_profil_etudiant);
        toolbar.setTitle("Compléter votre profil");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Supplies the logged-in student whose id the complete and validate handlers send to the
        // server.
        sessionManagerEtudiant= new SessionManagerEtudiant(this);
        galleryPhoto = new GalleryPhoto(getApplicationContext());
        cameraPhoto= new CameraPhoto(getApplicationContext());
      /*----------------------------SETUP COMPONENT ----------------------------------------*/
       btn_add_picture=(FloatingActionButton)findViewById(R.id.btn_etudiant_add);
       btn_validate_add=(FloatingActionButton)findViewById(R.id.btn_etudiant_validate); btn_rallback=(FloatingActionButton)findViewById(R.id.btn_etudiant_rollback);
        img_etudiant=(CircleImageView) findViewById(R.id.img_etudiant_add);
        txt_newpass=(TextView)findViewById(R.id.newpasswordEditText);
        txt_repeat_pass=(TextView)findViewById(R.id.repeatpasswordEditText);
        txt_tel=(TextView)findViewById(R.id.telephoneEditText);
        sp_nationalite=(Spinner)findViewById(R.id.txt_nationalite_etudiant);
        btn_complete=(Button)findViewById(R.id.btn_complete_profil);
        layout_fild_change=(LinearLayout)findViewById(R.id.layout_fild_change);

      /*-----------------------COMPLETION DU PROFIL----------------------------------------------------------------------*/
    btn_complete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimming makes input of only spaces count as empty in the check below.
            String new_pass=txt_newpass.getText().toString().trim();
            String repeat_pass=txt_repeat_pass.getText().toString().trim();
            // String.valueOf turns a null selection into the text "null", so the nationality is
            // never a Java null.
            String nationalite= String.valueOf(sp_nationalite.getSelectedItem());


            // Emptiness is checked before parsing, so blank telephone text gets this message
            // rather than the invalid-number one.
            if(new_pass.equals("") || repeat_pass.equals("") || txt_tel.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(), "Tous les champs doivent être remplis", Toast.LENGTH_LONG).show();
            }else{
                int tel;
                try {
                    // Parsed as an int: "0612345678" becomes 612345678, dropping the leading zero,
                    // while "22670123456" exceeds 2147483647, throws NumberFormatException and
                    // shows the toast below.
                    tel=Integer.parseInt(txt_tel.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Ce numéro de téléphone n'est pas valide", Toast.LENGTH_LONG).show();
                    return;
                }

        /*----------------------LOGIQUE DE CONNEXION AU WEB SERVICE ----------------------------*/
                if(new_pass.equals(repeat_pass)){

                    // Length is measured after trimming, so "abc12" (5 characters) is rejected and
                    // "abc123" passes.
                    if(new_pass.length()<6){
                        Toast.makeText(getApplicationContext(), "Le mot de passe entré est rop court", Toast.LENGTH_LONG).show();
                    }else{
                        // Shown before manage_profil, which blocks the UI thread until the server
                        // answers.
                        progressDialog= ProgressDialog.show(Complete_Profil_Etudiant.this, "","Modification en cours...",true);
                        // An id of 0 is taken as failure. manage_profil hands back an object with
                        // id 0 when the "id" key is absent, and otherwise leaves the freshly built
                        // object untouched when the body is empty or the request fails before
                        // setId.
                        if(manage_profil(sessionManagerEtudiant.getLoggedInEtudiant().getId(),nationalite,new_pass,tel).getId()==0){
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Une erreur est survenue", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Waits PERIOD (2000 ms) and then navigates; the 500 ms ticks do nothing.
                        new CountDownTimer(PERIOD, 500) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                Intent i = new Intent(getApplicationContext(), Home_Etudiant.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                                // Finishing removes this screen, so Back from Home_Etudiant does
                                // not return here.
                                finish();}
                        }.start();

                        }

                }else{
                    Toast.makeText(getApplicationContext(), "Les deux mots de passe ne correspondent pas", Toast.LENGTH_LONG).show();
                }

            }

        }
    });

      /*--------------------------GESTION AJOUT PHOTO ---------------------------------------------*/
    btn_add_picture.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            inflater=getLayoutInflater();

            // Inflated with a null root because the dialog, not a parent layout, owns this view.
            View view1 =inflater.inflate(R.layout.photo_item, null);
            TextView txt_get_photo_camera=(TextView)view1.findViewById(R.id.photo_on_camera);
            TextView txt_get_photo_galerie=(TextView)view1.findViewById(R.id.photo_on_galerie);
            AlertDialog.Builder builder = new AlertDialog.Builder(Complete_Profil_Etudiant.this);
            builder.setView(view1)
                    .setTitle("Ajouter une photo de profil");


            // Final so the two option listeners below can close the dialog before leaving for the
            // camera or gallery.
            final AlertDialog dialog=builder.create();
            dialog.show();

            txt_get_photo_galerie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The gallery result comes back to onActivityResult under GALLERY_REQUEST.
                    startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);
                }
            });

            txt_get_photo_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // takePhotoIntent declares IOException. Dismissing first means a failure
                    // leaves only the toast on screen.
                    try {
                        dialog.dismiss();
                        startActivityForResult(cameraPhoto.takePhotoIntent(),CAMERA_REQUEST);
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(),"Une erreur est survenue",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    });

        /*_______________________________ANNULATION LOGIC___________________________________________________*/

    btn_rallback.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            progressDialog= ProgressDialog.show(Complete_Profil_Etudiant.this, "","Annulation en cours...",true);
            // Waits one second; the default image is loaded and the buttons reset only in
            // onFinish.
            new CountDownTimer(1000, 250) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    String link_img="http://hopital-api.example/Hopital_API/webroot/chu_ressource/boy.jpg";
                    // Picasso loads the image asynchronously; fit().centerInside() scales it to
                    // the view's size without cropping.
                    Picasso.with(getApplicationContext()).load(link_img).fit().centerInside().into(img_etudiant);
                    // Restores the idle state: only the add button is shown.
                    btn_add_picture.setVisibility(View.VISIBLE);
                    btn_validate_add.setVisibility(View.GONE);
                    btn_rallback.setVisibility(View.GONE);
                    progressDialog.dismiss();

                }
            }.start();

        }
    });

        /*----------------------VALIDATION DE L'AJOUT DE PHOTO -----------------------------------------------------*/

    btn_validate_add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Buttons return to the idle state before the network work starts.
            btn_add_picture.setVisibility(View.VISIBLE);
            btn_validate_add.setVisibility(View.GONE);
            btn_rallback.setVisibility(View.GONE);

            int idetudiant=sessionManagerEtudiant.getLoggedInEtudiant().getId();
            // Blocking fetch of the current student on the UI thread. When it fails, the returned
            // object holds only the fields set before the failure.
            Etudiant etudiant= get_Etudiant(idetudiant);

            // Sends the photo under the fetched student's id.
            uploadImg(etudiant.getId());

            if(!"".equals(etudiant.getNationalite())){
                progressDialog= ProgressDialog.show(Complete_Profil_Etudiant.this, "","Un instant...",true);
                // CountDownTimer calls onTick right after start and then every 500 ms, so the
                // layout appears and the dialog closes almost at once; later ticks repeat the same
                // calls.
                new CountDownTimer(2000, 500) {
                    public void onTick(long millisUntilFinished) {
                        layout_fild_change.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                    public void onFinish() {

                    }
                }.start();
            }




        }
    });



    }

    /**
     * Returns false only when SlectedPhoto is empty. It returns true once the upload task starts,
     * and also after a FileNotFoundException, because the POST finishes asynchronously and its
     * outcome reaches only the callback and the handlers.
     */
    private boolean uploadImg(final int id){
        boolean stats=true;
        if(!SlectedPhoto.equals("")){
            try {
                Bitmap bitmap= null;
                // The image is decoded at a requested 512x512 before Base64 encoding, which keeps
                // the POST body small whatever the camera resolution.
                bitmap = ImageLoader.init().from(SlectedPhoto).requestSize(512,512).getBitmap();
                String encodImage= ImageBase64.encode(bitmap);
                HashMap<String,String> postData=new HashMap<String, String>();
                // The server receives the Base64 text in the "image" POST field, and the student
                // id in the URL query.
                postData.put("image",encodImage);

                // processFinish runs once the server's response text arrives.
                PostResponseAsyncTask task = new PostResponseAsyncTask(Complete_Profil_Etudiant.this, postData,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {

                                get_Etudiant(id);
                                // Closes whichever dialog the shared field holds when the response
                                // arrives.
                                progressDialog.dismiss();

                            }

                        });

                task.execute("http://hopital-api.example/Hopital_API/add_profil.php?id=" + id);

                // Each handler reports only a short toast for its exception type.
                task.setEachExceptionsHandler(new EachExceptionsHandler() {
                    @Override
                    public void handleIOException(IOException e) {
                        Toast.makeText(getApplicationContext(),
                                "Une exception est survenue.", Toast.LENGTH_SHORT).show();}
                    @Override
                    public void handleMalformedURLException(MalformedURLException e) {
                        Toast.makeText(getApplicationContext(),
                                "URL Error.", Toast.LENGTH_SHORT).show();}

                    @Override
                    public void handleProtocolException(ProtocolException e) {
                        Toast.makeText(getApplicationContext(),
                                "Protocol Error.", Toast.LENGTH_SHORT).show();}

                    @Override
                    public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                        Toast.makeText(getApplicationContext(),
                                "Encoding Error.", Toast.LENGTH_SHORT).show();}
                });
            } catch (FileNotFoundException e) {
                // A missing file is only logged, and stats stays true.
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Aucune image sélectionnée.",Toast.LENGTH_SHORT).show();
           // No image chosen, so nothing is sent and the caller gets false.
           stats= false;
        }
        return stats;
    }

    /**
     * A gallery result is accepted whenever data is non-null, whatever its result code. A camera
     * result needs RESULT_OK. For example, a cancelled camera shot returns RESULT_CANCELED and is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean camera=requestCode==CAMERA_REQUEST && resultCode==RESULT_OK;
        if((requestCode==GALLERY_REQUEST && data!=null) || camera){
            progressDialog= ProgressDialog.show(Complete_Profil_Etudiant.this, "","Upload en cours...",true);
            if(camera){
                cameraPhoto.addToGallery();
            }else{
                // Only the gallery returns a Uri, which galleryPhoto needs to resolve a file path;
                // the camera path comes from cameraPhoto itself.
                Uri uri=data.getData();
                galleryPhoto.setPhotoUri(uri);
            }
            final String photoPath=camera ? cameraPhoto.getPhotoPath() : galleryPhoto.getPath();
            // Kept for uploadImg, which runs later when the validate button is pressed.
            SlectedPhoto=photoPath;

            // The preview appears after a one-second wait.
            new CountDownTimer(1000, 250) {
                public void onTick(long millisUntilFinished) { }
                public void onFinish() {
                    // The buttons switch to validate and rollback before decoding, so they switch
                    // even when loading the file fails.
                    btn_add_picture.setVisibility(View.GONE);
                    btn_validate_add.setVisibility(View.VISIBLE);
                    btn_rallback.setVisibility(View.VISIBLE);
                    try {
                        Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        img_etudiant.setImageBitmap(bitmap);
                        progressDialog.dismiss();
                    }
                    catch (FileNotFoundException e) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Something Wrong while choosing photos",Toast.LENGTH_SHORT).show();}
                }
            }.start();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly. Every key returns false, and super.onKeyDown is
        // never called.
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){finish();}return false;
    }

     /*-----------------------------------GESTION DU MENU --------------------------------------------------*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dasboard_etudiant, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Home opens Home, not Home_Etudiant, and this activity finishes.
        if(id ==R.id.action_dasboard_home){

            Intent i = new Intent(getApplicationContext(), Home.class);
            startActivity(i);
            finish();
        }
        if(id ==R.id.action_dasboard_logout){
            Logout_Etudiant();;
        }


        // The superclass still receives the selection after it is handled here.
        return super.onOptionsItemSelected(item);
    }

 /*------------------------------LOGOUT PROCESSING------------------------------------------------*/
    private void Logout_Etudiant(){

        // With no logged-in student, logout does nothing: no dialog and no navigation.
        if(sessionManagerEtudiant.isLoggedIn()){
            // Session data is cleared immediately, before the three-second wait, so it is gone
            // even if the activity ends before onFinish.
            sessionManagerEtudiant.clearEtudiantData();
            progressDialog= ProgressDialog.show(Complete_Profil_Etudiant.this, "","Déconnexion en cours...",true);
            new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    progressDialog.dismiss();
                    Intent i = new Intent(getApplicationContext(), Home.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    finish();
                }
            }.start();
        }
    }
 /*-----------------------END LOGOUT PROCESSING----------------------------------------------*/

    /*---------------------CONNEXION A LA WEB SERVICE -------------------------------------*/
private Etudiant manage_profil(int id,String nationalite,String password,int tel){

    // Returned as-is when the request or parsing fails, which the caller detects through an id of
    // 0.
    Etudiant etudiant= new Etudiant();

    // A permit-all thread policy lets the blocking request below run on the calling UI thread
    // without NetworkOnMainThreadException. The policy stays in force for that thread afterwards.
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);
    BufferedReader reader=null;
    // Create a new HTTP Client
    String str_url="http://hopital-api.example/Hopital_API/Etudiant/update_etudiant.php?id="+ id+"&nationalite="+ Uri.encode(nationalite)+"&password="+Uri.encode(password)+"&telephone="+tel;


    // Uri.encode in the URL above escapes spaces and reserved characters in the nationality and
    // password (a space becomes %20). The telephone is an int and needs no escaping.
    HttpClient defaultClient = new DefaultHttpClient();
    try {

        // Setup the get request
        HttpGet httpGetRequest = new HttpGet(str_url);

        // Execute the request in the client
        HttpResponse httpResponse = defaultClient.execute(httpGetRequest);

        // Grab the response
      reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));


            // Only the first line is read, so the server's JSON must arrive on a single line.
            String json = reader.readLine();
            // An empty response returns the blank object, which the caller counts as a failure.
            if(json == null) return etudiant;

            // Instantiate a JSON object from the request response
            JSONObject jsonObject = new JSONObject(json);

            // optInt yields 0 when "id" is absent, which the complete handler treats as failure.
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

        // getInt throws JSONException when the key is missing or not numeric. Fields set above are
        // kept, so the id can already be non-zero.
        etudiant.setTel_etudiant(jsonObject.getInt("tel_etudiant"));
        etudiant.setIdOption(jsonObject.getInt("idOption"));
            etudiant.setOption(jsonObject.optString("intitule_option"));


         }  catch (IOException e) {

        // Failures are only logged; the partly filled object is still returned.
        e.printStackTrace();
    } catch (JSONException e) {
        e.printStackTrace();
    } finally{
            // The reader is closed on every path, including after the early return for an empty
            // body.
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  etudiant;
}
    /*------------------------- FIN ----------------------------------------------*/
    /*--------------------------GET ETUDIANT---------------------------------------------------*/

    private Etudiant get_Etudiant(int id){

        // Same request and parsing shape as manage_profil, but it only reads the student
        // identified by id.
        Etudiant etudiant= new Etudiant();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Permits the blocking request on the UI thread, which is where the validate handler calls
        // this.
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader=null;
        // Create a new HTTP Client
        String str_url="http://hopital-api.example/Hopital_API/Etudiant/search_etudiant.php?id="+ id;
        HttpClient defaultClient = new DefaultHttpClient();
        try {

            // Setup the get request
            HttpGet httpGetRequest = new HttpGet(str_url);

            // Execute the request in the client
            HttpResponse httpResponse = defaultClient.execute(httpGetRequest);

            // Grab the response
            reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

            // As in manage_profil, the JSON must arrive on one line.
            String json = reader.readLine();
            // The response carries the password, so only the id is logged
            Log.d(TAG,"Infos de l'étudiant :" +id);
            // An empty body returns the blank object; the validate handler still uploads under its
            // id.
            if(json == null) return etudiant;

            // Instantiate a JSON object from the request response
            JSONObject jsonObject = new JSONObject(json);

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

            // A missing or non-numeric telephone or option id aborts parsing here, leaving the
            // earlier fields set.
            etudiant.setTel_etudiant(jsonObject.getInt("tel_etudiant"));
            etudiant.setIdOption(jsonObject.getInt("idOption"));
            etudiant.setOption(jsonObject.optString("intitule_option"));


        }  catch (IOException e) {

            e.printStackTrace();
        } catch (JSONException e) {
            // Parsing errors are only logged, and whatever was filled in is returned.
            e.printStackTrace();
        } finally{
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Callers get a non-null object in every case and have to judge success from its fields.
        return  etudiant;
    }


}
