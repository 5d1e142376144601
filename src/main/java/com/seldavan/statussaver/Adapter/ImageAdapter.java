/*
 * Binds StatusModal thumbnails into item_status rows for ImageFragment and runs a multi-select
 * mode whose state lives in Constants. Constants.imagelongclick marks whether selection mode is
 * on, and Constants.longClickArrayList holds the selected items, so both outlast this adapter. A
 * long press turns the mode on, shows the fragment's save button and toggles the pressed item.
 * While the mode is on, a tap toggles an item instead of opening it, and emptying the selection
 * turns the mode off and hides the button. With the mode off, a tap calls imageFragment.openImage
 * with the row position.
 */
package com.seldavan.statussaver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.statussaver.Fragments.ImageFragment;
import com.seldavan.statussaver.Modals.StatusModal;
import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private final List<StatusModal> imgList;
    Context context;
    ImageFragment imageFragment;
    /**
     * Holds the position most recently bound, which need not be the row on screen or the one
     * tapped.
     */
    int position=0;

    public ImageAdapter(List<StatusModal> imgList, Context context, ImageFragment imageFragment) {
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


        // Overwritten on every bind, so getCurrentPosition reports whichever row was bound last.
        this.position = position;
        final StatusModal imageModal = imgList.get(position);
        holder.iv.setImageBitmap(imageModal.getThumbnail());

        // Membership is rechecked on each bind, so a recycled row shows the tick only if its new
        // item is selected.
        if (Constants.longClickArrayList.contains(imageModal)){
            holder.ivTick.setVisibility(View.VISIBLE);
        }else {
            holder.ivTick.setVisibility(View.GONE);
        }

    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageButton btnSave;
        ImageView iv,ivTick;

        public ImageViewHolder(View itemView) {
            super(itemView);
            btnSave = itemView.findViewById(R.id.btnSaveToGallery);
            iv = itemView.findViewById(R.id.ivThumnail);
            ivTick = itemView.findViewById(R.id.ivTick);

            // The tick starts hidden until onBindViewHolder sets it for the bound item.
            ivTick.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

               // In selection mode a tap only toggles the item and never opens it.
               if (Constants.imagelongclick){

                   if (Constants.longClickArrayList.contains(imgList.get(getAdapterPosition()))) {
                       Constants.longClickArrayList.remove(imgList.get(getAdapterPosition()));
                       ivTick.setVisibility(View.GONE);

                   } else {
                       Constants.longClickArrayList.add(imgList.get(getAdapterPosition()));
                       ivTick.setVisibility(View.VISIBLE);

                   }
                   // Deselecting the last item ends selection mode and hides the save button.
                   if (Constants.longClickArrayList.size() == 0) {
                       Constants.imagelongclick = false;
                       imageFragment.hideSaveBtn();
                   }
               }

                    else {
                        StatusModal imageModal = imgList.get(getAdapterPosition());
                        if (imageModal != null) {
                            // Any exception from opening the image is caught and shown as a toast,
                            // so a failed open does not end the tap handler abnormally.
                            try {
                                imageFragment.openImage(getAdapterPosition());

                            } catch (Exception e) {
                                System.out.println("Error " + e);
                                Toast.makeText(context, "Error ==> " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }


                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The mode is turned on and the button shown before toggling. So long-pressing
                    // the only selected item removes it, and the size check below at once turns
                    // the mode off and hides the button again.
                    Constants.imagelongclick = true;

                    imageFragment.showSaveBtn();

                    if (Constants.longClickArrayList.contains(imgList.get(getAdapterPosition()))){

                        Constants.longClickArrayList.remove(imgList.get(getAdapterPosition()));
                        ivTick.setVisibility(View.GONE);

                    }else {
                        Constants.longClickArrayList.add(imgList.get(getAdapterPosition()));
                        ivTick.setVisibility(View.VISIBLE);

                    }
                    if (Constants.longClickArrayList.size()==0){
                        Constants.imagelongclick = false;
                        imageFragment.hideSaveBtn();
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // toggle the same item.
                    return true;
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
