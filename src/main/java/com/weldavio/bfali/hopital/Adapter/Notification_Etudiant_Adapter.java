/*
 * Shows student records in an Android list and lets the viewer act on each one: tapping a card
 * opens that student's profile, and the accept button sends the accept request to a remote HTTP
 * API. Before binding a row, getView works out the viewer's own student id (id_dest). It takes it
 * from the student session if one is logged in, otherwise it looks it up by the Firebase account's
 * email. After a successful accept, the click handler fetches a new list with get_Etudiants, swaps
 * it into the adapter after a three-second timer and restarts the notification screen. Every
 * network helper first relaxes StrictMode, runs a synchronous GET on the calling thread and reads
 * only the first response line. On failure each helper returns 0, an empty list or an Etudiant
 * whose id was never set.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.Activity.Notification_Etudiant;
import com.weldavio.bfali.hopital.Activity.Profil_Etudiant;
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

public class Notification_Etudiant_Adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Backing list for the rows; reloadAllData clears and refills this same object, so it must be
     * a mutable list.
     */
    private List<Etudiant> etudiantItems;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private SessionManagerEtudiant sessionManagerEtudiant;
    private ProgressDialog progressDialog;

    /**
     * Viewer's own id, rewritten on every getView call and read later by the accept listener at
     * click time; it depends only on the session or Firebase user, so every row computes the same
     * value.
     */
    private int id_dest;

    /**
     * Leaves activity and etudiantItems null; getView needs activity, which only the two-argument
     * constructor sets, and getCount needs a list from setEtudiantItems.
     */
    public Notification_Etudiant_Adapter() {
    }

    public Notification_Etudiant_Adapter(Activity activity, List<Etudiant> etudiantItems) {
        this.activity = activity;
        this.etudiantItems = etudiantItems;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the list view itself.
     */
    public void setEtudiantItems(List<Etudiant> etudiantItems) {
        this.etudiantItems = etudiantItems;
    }

    public List<Etudiant> getEtudiantItems() {
        return etudiantItems;
    }

    @Override
    public int getCount() {
        return etudiantItems.size();
    }

    @Override
    public Object getItem(int position) {
        return etudiantItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they are not stable when the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is created once on first use and reused for every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Recycled rows are reused as they are; the child views are still looked up and fully
        // rebound on each call, so no stale text or listener survives.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notification_etudiant_item, null);
        }

        ImageView img_profil = (ImageView) convertView.findViewById(R.id.img_profil_etudiant_send);
        TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name_etudiant_send);
        TextView txt_niveau = (TextView) convertView.findViewById(R.id.txt_niveau_etudiant_send);
        TextView txt_adresse = (TextView) convertView.findViewById(R.id.txt_adresse_etudiant_send);
        TextView txt_formation = (TextView) convertView.findViewById(R.id.formation_etudiant_send);
        FloatingActionButton btn_add = (FloatingActionButton) convertView.findViewById(R.id.float_accepte);
        FloatingActionButton btn_cancel = (FloatingActionButton) convertView.findViewById(R.id.float_cancel);
        CardView card = (CardView) convertView.findViewById(R.id.card_item_etudiant);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        sessionManagerEtudiant = new SessionManagerEtudiant(activity);
        // Without a student session, the id comes from a network lookup by email, which runs again
        // for every row that is bound.
        if (sessionManagerEtudiant.isLoggedIn()) {
            id_dest = sessionManagerEtudiant.getLoggedInEtudiant().getId();
        } else {
            Etudiant e = search_etudiant(user.getEmail());
            id_dest = e.getId();
        }
        // Final so the anonymous click listeners below can capture this row's student.
        final Etudiant etudiant = etudiantItems.get(position);
        // The stored photo file name is appended to the image folder URL; Glide caches both the
        // original and the resized image on disk.
        String link_img = "http://hopital-api.example/Hopital_API/webroot/img_etudiant/" + etudiant.getPhoto_etudiant();
        Glide.with(activity)
                .load(link_img)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_profil);
        txt_name.setText(etudiant.getPrenom_etudiant() + " " + etudiant.getNom_etudiant());

        txt_niveau.setText(etudiant.getNiveau());
        txt_adresse.setText(etudiant.getAdresse());
        txt_formation.setText(etudiant.getOption());

        // Passes the student id plus an "activity" marker of "notification" to the profile screen,
        // then finishes this screen so it does not stay on the back stack.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Profil_Etudiant.class);
                intent.putExtra("id_etudiant", etudiant.getId());
                intent.putExtra("activity", "notification");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.finish();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(activity, "", "Opération en cours...", true);

                // The server's first response line is taken as a count; 0 means either the server
                // reported nothing changed or the request or parse failed.
                int rel = accepte_demande(etudiant.getId(), id_dest);
                if (rel != 0) {
                    // The new list is fetched synchronously here, before the timer starts, so the
                    // timer only delays the screen change.
                    final List<Etudiant> etudiants = get_Etudiants(id_dest);

                    // Runs for 3000 ms with ticks every 1000 ms that do nothing; onFinish fires
                    // once, after about three seconds.
                    new CountDownTimer(3000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            // Refreshes this adapter first, then relaunches the notification
                            // screen and finishes the current one, dismissing the dialog last.
                            reloadAllData(etudiants);
                            activity.startActivity(new Intent(activity, Notification_Etudiant.class));
                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            activity.finish();
                            progressDialog.dismiss();
                        }

                    }.start();
                } else {
                    // On a zero result the dialog is simply closed, and the user sees no message.
                    progressDialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only shows a toast; it sends no request and leaves the list unchanged.
                Toast.makeText(activity, "Ok", Toast.LENGTH_LONG).show();
            }
        });
        return convertView;
    }

    /**
     * Clear runs before addAll, so passing in the adapter's own list object would leave it empty.
     */
    public void reloadAllData(List<Etudiant> etudiants) {
        this.etudiantItems.clear();
        this.etudiantItems.addAll(etudiants);
        this.notifyDataSetChanged();
    }

    /**
     * Sends both ids as unencoded integers and parses the first line as an int; for example, a
     * reply of "1" returns 1. A missing or non-numeric line throws NumberFormatException, which is
     * caught and leaves the result at 0.
     */
    public int accepte_demande(int id_exp, int id_dest) {

        // Allows the blocking network call on the calling (UI) thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String url = "http://hopital-api.example/Hopital_API/Etudiant/accepter_demande.php?id_exp=" + id_exp + "&id_dest=" + id_dest;
        HttpClient httpClient = new DefaultHttpClient();
        int count = 0;
        try {
            HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

            String result = reader.readLine();
            count = Integer.parseInt(result);
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Only the id field of the returned Etudiant is filled; optInt gives 0 if the JSON has no
     * usable "id".
     */
    public Etudiant search_etudiant(String email) {
        Etudiant etudiant = new Etudiant();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String url = "http://hopital-api.example/Hopital_API/Etudiant/search_etudiant_email.php?email=" + Uri.encode(email);
        HttpClient httpClient = new DefaultHttpClient();
        BufferedReader reader = null;
        try {
            HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

            String result = reader.readLine();
            // An empty response returns the untouched Etudiant; the finally block still closes the
            // reader.
            if (result == null) return etudiant;
            JSONObject jsonObject = new JSONObject(result);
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
     * Expects the first response line to be a JSON array of student objects and builds one
     * Etudiant per element.
     */
    public List<Etudiant> get_Etudiants(int id) {
        List<Etudiant> etudiants = new ArrayList<>();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String url = "http://hopital-api.example/Hopital_API/Etudiant/get_demandes.php?id=" + id;
        HttpClient httpClient = new DefaultHttpClient();
        BufferedReader reader = null;
        try {
            HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

            String result = reader.readLine();
            if (result == null) return etudiants;
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                Etudiant etudiant = new Etudiant();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Makes one extra count_friend request per element, so a reply with n students
                // costs n+1 GET requests.
                int count = count_friend(jsonObject.optInt("id"));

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
                // Unlike the optX calls, getInt throws JSONException when "tel_etudiant" or
                // "idOption" is missing or non-numeric; the loop then stops, and the students
                // already added are returned.
                etudiant.setTel_etudiant(jsonObject.getInt("tel_etudiant"));
                etudiant.setIdOption(jsonObject.getInt("idOption"));
                etudiant.setOption(jsonObject.optString("intitule_option"));
                etudiant.setNbr_friend(count);

                etudiants.add(etudiant);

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
        return etudiants;
    }

    /**
     * Same single-line integer protocol as accepte_demande, returning 0 on any I/O or parse error,
     * but this one closes the reader in finally.
     */
    public int count_friend(int id) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String url = "http://hopital-api.example/Hopital_API/Etudiant/count_friend.php?id=" + id;
        HttpClient httpClient = new DefaultHttpClient();
        BufferedReader reader = null;
        int count = 0;
        try {
            HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

            String result = reader.readLine();
            count = Integer.parseInt(result);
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
