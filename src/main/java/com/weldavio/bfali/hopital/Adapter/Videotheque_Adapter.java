/*
 * Fills a list view with one row per Video, made of a thumbnail from the videos folder of the
 * remote API, a title and a description. getView creates the inflater once and inflates a row only
 * when no recycled view is passed in. It then sets every field, so reused rows never show the
 * previous video.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Video;

import java.util.List;

public class Videotheque_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Video> videoItems;
    /**
     * Any Context is accepted. It supplies the inflater service and is the object Glide ties each
     * load to.
     */
    public Videotheque_Adapter(Context context,List<Video> videoItems){
           this.context = context;
           this.videoItems  = videoItems;
    }
    @Override
    public int getCount() {
        return videoItems.size();
    }

    @Override
    public Object getItem(int i) {
        return videoItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(layoutInflater==null){
            layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if(view==null){
            view = layoutInflater.inflate(R.layout.videotheque_item,null);
        }
        ImageView img_video = (ImageView)view.findViewById(R.id.img_video);
        TextView txt_title = (TextView)view.findViewById(R.id.txt_title_video);
        TextView txt_description = (TextView)view.findViewById(R.id.txt_description_video);

        Video video = videoItems.get(i);
        // For an image name of v1.jpg, this gives a URL ending in videos/v1.jpg.
        String link_img = "http://api.example/Hopital_API/webroot/videos/"+video.getImage();
        // No thumbnail or disk strategy is set, so Glide's defaults apply. centerCrop fills the
        // image view and cuts off the overflow.
        Glide.with(context)
                .load(link_img)
                .centerCrop()
                .into(img_video);

        txt_title.setText(video.getTitle());
        txt_description.setText(video.getDescription());
        return view;
    }
}
