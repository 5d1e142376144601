/*
 * Lists videos in a RecyclerView and lets the user either open one or pick several for saving.
 * Selection state lives in two shared fields on Constants: imagelongclick marks selection mode and
 * longClickArrayList holds the picked StatusModal items. A long press turns selection mode on,
 * shows the fragment's save button and toggles the pressed item. Later taps toggle items until
 * none are left, which ends the mode and hides the button. Outside selection mode a tap opens the
 * video through VideoFragment.openVideo.
 */
package com.seldavan.statussaver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.statussaver.Fragments.VideoFragment;
import com.seldavan.statussaver.Modals.StatusModal;
import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private final List<StatusModal> videoList;
    Context context;
    /**
     * Set to the last position bound, not the one tapped, and returned by getCurrentPosition.
     */
    int position = 0;
    VideoFragment videoFragment;

    public VideoAdapter(List<StatusModal> videoList, Context context, VideoFragment videoFragment) {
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
        // Rows are recycled, so the tick is set on every bind from the shared selection list;
        // otherwise a reused view would keep another item's tick.
        if (Constants.longClickArrayList.contains(model)) {
            holder.ivTick.setVisibility(View.VISIBLE);
        } else {
            holder.ivTick.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public int getCurrentPosition() {
        return position;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView iv, ivTick;
        ImageButton btnSave;

        public VideoViewHolder(View itemView) {
            super(itemView);
            btnSave = itemView.findViewById(R.id.btnSaveToGallery);
            iv = itemView.findViewById(R.id.ivThumnail);
            ivTick = itemView.findViewById(R.id.ivTick);

            // A fresh row starts unticked until onBindViewHolder decides from the selection list.
            ivTick.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While selection mode is on, a tap toggles the item's selection instead of
                    // opening it.
                    if (Constants.imagelongclick) {
                        if (Constants.longClickArrayList.contains(videoList.get(getAdapterPosition()))) {
                            Constants.longClickArrayList.remove(videoList.get(getAdapterPosition()));
                            ivTick.setVisibility(View.GONE);
                        } else {
                            Constants.longClickArrayList.add(videoList.get(getAdapterPosition()));
                            ivTick.setVisibility(View.VISIBLE);
                        }
                        // Deselecting the last item ends selection mode and hides the save button,
                        // so the next tap opens a video again.
                        if (Constants.longClickArrayList.size()==0){
                            Constants.imagelongclick=false;
                            videoFragment.hideSaveBtn();
                        }

                    } else {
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
                }
            });


            // Example: long-press an unselected row, and the flag turns on, the save button shows,
            // the item is added and ticked. Long-press the same row again, and it is removed, the
            // list size drops to 0, the flag turns off and the button is hidden.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Constants.imagelongclick = true;
                    videoFragment.showSaveBtn();
                    if (Constants.longClickArrayList.contains(videoList.get(getAdapterPosition()))) {
                        Constants.longClickArrayList.remove(videoList.get(getAdapterPosition()));
                        ivTick.setVisibility(View.GONE);

                    } else {
                        Constants.longClickArrayList.add(videoList.get(getAdapterPosition()));
                        ivTick.setVisibility(View.VISIBLE);
                    }
                    if (Constants.longClickArrayList.size()==0){
                        Constants.imagelongclick=false;
                        videoFragment.hideSaveBtn();
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for the same gesture.
                    return true;
                }
            });

        }
    }





}
