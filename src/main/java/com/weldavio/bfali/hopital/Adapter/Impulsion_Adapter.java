/*
 * Binds a list of Impulsions to a RecyclerView, loading each item's image from the server's
 * impulsions folder by its path. A tap on an image opens Slider_impulsion with the item's
 * position, id and path. The view holder caches the ImageView lookup so binding only reloads the
 * image and resets the listener.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldavio.bfali.hopital.Activity.Slider_impulsion;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Impulsions;

import java.util.List;

public class Impulsion_Adapter extends RecyclerView.Adapter<Impulsion_Adapter.MyViewHolder> {
    private Context context;
    private List<Impulsions> impulsions;

    public Impulsion_Adapter(Context context,List<Impulsions> impulsions){
        this.context=context;
        this.impulsions=impulsions;
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImg ;
        public MyViewHolder(View itemView) {

            super(itemView);
            // The lookup runs once per created view, not on every bind.
            mImg = (ImageView) itemView.findViewById(R.id.img_impulsion);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // and leaves attaching to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.impulsion_item, parent, false);
        return new MyViewHolder(v);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Impulsions impulsion = impulsions.get(position);
        // getPath() is appended to the impulsions folder, so a path "x.png" loads the file of that
        // name from there.
        String link_img= "http://hospital-api.example/Hopital_API/webroot/impulsions/"+impulsion.getPath();
        Glide.
                with(context) .
                load(link_img).
                thumbnail(0.5f).
                centerCrop().
                crossFade().
                into(holder.mImg);
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Slider_impulsion.class);
                // Slider_impulsion receives the list position along with the id and path.
                intent.putExtra("position",position);
                intent.putExtra("id", impulsion.getId());
                intent.putExtra("path",impulsion.getPath());
                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return impulsions.size();
    }
}
