/*
 * Lists committees, one row per Comite, rendering the committee name and its president as HTML
 * inside an expandable text view. The inflater is obtained once and reused, and recycled rows are
 * refilled.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Comite;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.List;

public class Comite_Adapter extends BaseAdapter{

    private Activity activity;
    private LayoutInflater inflater;
    private List<Comite> comiteItems;

    public Comite_Adapter(Activity activity, List<Comite> comiteItems) {
        this.activity = activity;
        this.comiteItems = comiteItems;
    }

    @Override
    public int getCount() {
        return comiteItems.size();
    }

    @Override
    public Object getItem(int position) {
        return comiteItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.comite_item, null);


        ExpandableTextView expTv1 = (ExpandableTextView)convertView.findViewById(R.id.expand_text_view).findViewById(R.id.expand_text_view);


        Comite comite=comiteItems.get(position);

        // For a committee named A with president B, the markup is <h5>A</h5> followed by a
        // paragraph holding the Président label and B, each in h6. The values are inserted
        // unescaped, so any markup they contain is interpreted by Html.fromHtml.
        String nom_comite="<h5>"+comite.getNom_comite()+"</h5>";
        String nom_president="<p><h6>Président:     </h6>"+"<span><h6>"+comite.getPresident()+"</h6></span></p>";

        expTv1.setText(Html.fromHtml(nom_comite+nom_president));



        return convertView;
    }
}
