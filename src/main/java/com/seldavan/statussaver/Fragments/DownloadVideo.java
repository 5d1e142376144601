/*
 * Shows a search field and a button whose gradient is built from a colour saved in preferences.
 * Tapping the field pastes the clipboard's first text item into it. Pressing the button starts
 * YTDownloaderEx with the field's text as the "url" extra.
 */
package com.seldavan.statussaver.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.seldavan.statussaver.Activity.YTDownloaderEx;
import com.seldavan.statussaver.R;

public class DownloadVideo extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_download_video, container, false);

        Button button = view.findViewById(R.id.btnSearch);
        EditText etSearch=view.findViewById(R.id.etSearch);
        button.setBackgroundResource(R.drawable.button_shape);
        // The button colour comes from the "color" key in the "bgColor" preferences and is
        // expected in "#AARRGGBB" form.
        SharedPreferences sf = getActivity().getSharedPreferences("bgColor", Context.MODE_PRIVATE);
        GradientDrawable buttonShape = (GradientDrawable) button.getBackground();
        // The gradient runs from the stored colour to the same RGB at alpha 0x66. For "#FF123456",
        // split gives "FF123456", and substring(2) drops the alpha to leave "123456", producing
        // "#66123456".
        buttonShape.setColors(new int[]{
                Color.parseColor(sf.getString("color", "0")),
                Color.parseColor("#66" + sf.getString("color", "0").split("#")[1].substring(2)),
        });
        buttonShape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);



        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field replaces its whole text with the clipboard text rather than
                // inserting at the cursor.
                ClipboardManager myClipboard =(ClipboardManager)getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip = myClipboard.getPrimaryClip();
                // Nothing to paste when the clipboard is empty or holds no text
                if (clip == null || clip.getItemCount() == 0) {
                    return;
                }
                ClipData.Item item = clip.getItemAt(0);
                // getText is null for items that hold only a URI or an intent, so those leave the
                // field unchanged.
                if (item.getText() != null) {
                    etSearch.setText(item.getText().toString());
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent as typed, with no check that it is a URL or non-empty.
                Intent intent= new Intent(getActivity(), YTDownloaderEx.class);
                intent.putExtra("url",etSearch.getText().toString());

                startActivity(intent);
            }
        });

        return view;

    }
}
