/*
 * Adapts a list of Employes into colleague rows for a ListView, each showing a photo, the full
 * name and the job, and turns a tap on a row's card into a jump to Profil_Collegue. The viewer's
 * own id comes from SessionManagerEmployer when it reports a logged-in employer. Otherwise it
 * comes from get_Employer, which looks the Firebase user's email up on the server with a blocking
 * HTTP GET. The adapter keeps the caller's list without copying it, so count and rows follow
 * whatever that list holds.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldavio.bfali.hopital.Activity.Profil_Collegue;
import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Employes;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Employer_Adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Employes> employerItems;
    /**
     * mAuth and user are filled only inside a row's click handler on the non-session path, and
     * every row's listener writes to the same pair.
     */
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    public Employer_Adapter(Activity activity,List<Employes> employerItems){
        this.activity=activity;
        this.employerItems=employerItems;
    }
    @Override
    public int getCount() {
        return employerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return employerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a different employee whenever the list is
        // reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created on the first getView call and reused for every later row.
        if (inflater==null){
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A recycled row keeps its old widgets, so every view below is reset for the new position
        // rather than assumed empty.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.collegue_item, null);
        }

        ImageView img_profil= (ImageView) convertView.findViewById(R.id.img_collegue_add);
        TextView txt_nom = (TextView) convertView.findViewById(R.id.txt_name_collegue_add);
        TextView txt_emploi = (TextView) convertView.findViewById(R.id.txt_emploi_collegue);
        // Final so the click listener captures this row's employee; each bind installs a new
        // listener, replacing the one a recycled card carried.
        final Employes employe = employerItems.get(position);
        // getPhoto() is appended to the server's employes image folder, so it must hold a bare
        // file name such as "a.jpg".
        String link_img= "http://hospital-api.example/Hopital_API/webroot/employes/"+employe.getPhoto();
        // thumbnail(0.5f) shows a half-resolution image while the full one loads, and centerCrop
        // fills the view, cropping the overflow.
        Glide.
                with(activity) .
                load(link_img).
                thumbnail(0.5f).
                centerCrop().
                into(img_profil);

        txt_nom.setText(employe.getPrenom_employe()+" "+employe.getNom_employe());
        txt_emploi.setText(employe.getEmploi());
        CardView crd= (CardView) convertView.findViewById(R.id.card_row);
        crd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManagerEmployer sessionManagerEmployer = new SessionManagerEmployer(activity);
                Intent intent = new Intent(activity,Profil_Collegue.class);
                if (sessionManagerEmployer.isLoggedIn()){
                    // With an employer session the viewer id is read locally, with no network
                    // call.
                    intent.putExtra("id", sessionManagerEmployer.getLoggedInEmployer().getId());
                }else {
                    mAuth = FirebaseAuth.getInstance();
                    user = mAuth.getCurrentUser();
                    // The id comes from the server lookup; if the request or the JSON parsing
                    // fails, get_Employer returns an Employes whose id was never set.
                    intent.putExtra("id",get_Employer(user.getEmail()).getId());
                }
                intent.putExtra("idcol", employe.getId());
                intent.putExtra("activity", "collegue");
                activity.startActivity(intent);
                // The current activity is finished after the launch, so Back from the profile does
                // not return to this list.
                activity.finish();
            }
        });
        return convertView;
    }
    /**
     * Fetches the employer matching an email and returns a fresh Employes with only its id filled
     * in, never throwing on I/O or JSON errors.
     */
    private Employes get_Employer(String email){
        Employes employer=new Employes();
        // Allows the blocking HTTP request below to run on the calling thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        BufferedReader bufferedReader = null;
        String url_select = "http://hospital-api.example/Hopital_API/Employer/search_employe_email.php?email=" + Uri.encode(email);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url_select));
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            // Only the first line of the body is read, so the server must return the whole JSON
            // object on a single line.
            String result = bufferedReader.readLine();

            JSONObject jo = new JSONObject(result);
            // optInt yields 0 when "id" is missing or not numeric, so a failed lookup and an
            // unknown email both end up with id 0.
            employer.setId(jo.optInt("id"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the response stream is released on success and on
            // every caught error.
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
