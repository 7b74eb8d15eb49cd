/*
 * Adapts a list of Video into ListView rows, each showing a thumbnail, a title and a description.
 * The thumbnail file name from getImage() is appended to the server's videos folder and loaded
 * with Glide, center-cropped. The constructor accepts any Context, used only to inflate rows and
 * scope Glide, and rows have no click handling.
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

public class Last_Video_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Video> videoItems;

    public Last_Video_Adapter(Context context,List<Video> videoItems){
        this.context = context;
        this.videoItems = videoItems;
    }
    @Override
    public int getCount() {
        return videoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return videoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so it is only valid for the current list contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater comes from the stored context once and is reused for every row.
        if (layoutInflater==null){
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A recycled row is reused as is, and its image and both texts are overwritten below for
        // the new video.
        if (convertView==null){
            convertView = layoutInflater.inflate(R.layout.row_video_item, null);
        }

        ImageView img_video = (ImageView) convertView.findViewById(R.id.image_last_video);
        TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title_last_video);
        TextView txt_description = (TextView) convertView.findViewById(R.id.description_video);
        Video video = videoItems.get(position);
        // getImage() is a file name inside the videos folder, for example "v.jpg".
        String link_img = "http://hospital-api.example/Hopital_API/webroot/videos/"+video.getImage();
        Glide.with(context).
                load(link_img).
                centerCrop().
                into(img_video);
        txt_title.setText(video.getTitle());
        txt_description.setText(video.getDescription());

        return convertView;
    }
}
