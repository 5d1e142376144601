/*
 * Shows saved status images as item_status rows, each with its thumbnail and the file's
 * last-modified time as a caption. A tap passes the row position to SavedImageFragment.openImage,
 * and this adapter has no selection mode.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.statussaver.Fragments.SavedImageFragment;
import com.seldavan.statussaver.Modals.StatusModal;
import com.seldavan.statussaver.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SavedImageAdapter extends RecyclerView.Adapter<SavedImageAdapter.ImageViewHolder> {
    private final List<StatusModal> imgList;
    Context context;
    SavedImageFragment imageFragment;
    /**
     * Holds the position most recently bound, which getCurrentPosition returns; it need not be the
     * row on screen.
     */
    int position=0;

    public SavedImageAdapter(List<StatusModal> imgList, Context context, SavedImageFragment imageFragment) {
        this.imgList = imgList;
        this.context = context;
        this.imageFragment = imageFragment;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_status, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {


        this.position = position;
        final StatusModal imageModal = imgList.get(position);
        holder.iv.setImageBitmap(imageModal.getThumbnail());
        holder.textView.setVisibility(View.VISIBLE);
        // lastModified returns milliseconds, and 0 for a missing file, which would format as the
        // epoch.
        Date lastModDate = new Date(imageModal.getFile().lastModified());

        // The pattern gives day/month/four-digit year, two spaces, then 12-hour time with an am/pm
        // marker; toUpperCase turns that marker to upper case.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy  hh:mm aa");

        String date = formatter.format(lastModDate);

        holder.textView.setText(""+date.toUpperCase());

    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageButton btnSave;
        ImageView iv;
        TextView textView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            btnSave = itemView.findViewById(R.id.btnSaveToGallery);
            iv = itemView.findViewById(R.id.ivThumnail);
            textView = itemView.findViewById(R.id.textViewDate);


            // Each tap opens the image at the row's current adapter position, and any error is
            // shown as a toast.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    StatusModal imageModal = imgList.get(getAdapterPosition());
                    if (imageModal != null) {
                        try {
                            imageFragment.openImage(getAdapterPosition());

                        } catch (Exception e) {
                            System.out.println("Error " + e);
                            Toast.makeText(context, "Error ==> " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    public int getCurrentPosition(){
        return position;
    }

}
