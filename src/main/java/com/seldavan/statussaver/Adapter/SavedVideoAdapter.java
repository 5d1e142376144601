/*
 * Lists saved videos in a RecyclerView, one row per StatusModal, showing its thumbnail bitmap and
 * the file's last-modified time. The adapter keeps the list it was given rather than a copy, so
 * changes the owner makes must be followed by a notify call. A tap on a row passes that row's
 * adapter position to SavedVideoFragment.openVideo, and any exception it throws is shown in a
 * toast.
 */
package com.seldavan.statussaver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.statussaver.Fragments.SavedVideoFragment;
import com.seldavan.statussaver.Modals.StatusModal;
import com.seldavan.statussaver.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SavedVideoAdapter extends RecyclerView.Adapter<SavedVideoAdapter.VideoViewHolder> {
    private final List<StatusModal> videoList;
    Context context;
    /**
     * Holds the position from the most recent onBindViewHolder call and is what getCurrentPosition
     * returns. RecyclerView binds rows as they scroll in, so this is the last row bound, not
     * necessarily the one visible or tapped.
     */
    int position = 0;
    SavedVideoFragment videoFragment;

    public SavedVideoAdapter(List<StatusModal> videoList, Context context, SavedVideoFragment videoFragment) {
        this.videoList = videoList;
        this.context = context;
        this.videoFragment = videoFragment;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View videoView = LayoutInflater.from(context).inflate(R.layout.item_status, parent, false);
        return new VideoViewHolder(videoView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        this.position = position;
        final StatusModal model = videoList.get(position);

        holder.iv.setImageBitmap(model.getThumbnail());
        holder.textView.setVisibility(View.VISIBLE);
        // File.lastModified gives milliseconds since the epoch, or 0 when the file cannot be read,
        // which would display as the epoch start.
        Date lastModDate = new Date(model.getFile().lastModified());
        // hh is the 12-hour clock and aa the am/pm marker, upper-cased below so the marker always
        // reads in capitals.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy  hh:mm aa");
        holder.textView.setText("" + format.format(lastModDate).toUpperCase());


    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public int getCurrentPosition() {
        return position;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        ImageButton btnSave;
        TextView textView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            btnSave = itemView.findViewById(R.id.btnSaveToGallery);
            iv = itemView.findViewById(R.id.ivThumnail);
            textView=itemView.findViewById(R.id.textViewDate);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so the
                    // tap maps to the row's present place in videoList even after items shift.
                    final StatusModal model = videoList.get(getAdapterPosition());
                    if (model != null ) {
                        try {
                            videoFragment.openVideo(getAdapterPosition());
                        } catch (Exception e) {
                            System.out.println("Error " + e);
                            Toast.makeText(context, "Error ==> " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


        }
    }





}
