/*
 * A dialog that loads an image from a URL with Picasso into a zoomable GestureImageView, and hides
 * a progress bar once loading ends, whether it succeeded or failed.
 */
package com.RaldaDex.PassoTime.Chat.Widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.RaldaDex.PassoTime.R;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Display_Dialog extends Dialog {

    GestureImageView image_view;
    ProgressBar progress;
    String Imageurl;
    Activity context;

    /**
     * Only the Activity and URL are kept here; the views exist only after onCreate inflates the
     * layout.
     */
    public Display_Dialog(Activity context, String Imageurl) {
        super(context);
        this.Imageurl = Imageurl;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_dialog);

        // The progress bar is looked up before the load starts, because both Picasso callbacks use
        // it.
        progress = (ProgressBar) findViewById(R.id.progressBar1);

        image_view = (GestureImageView) findViewById(R.id.customImageVIew1);
        // The gallery icon shows until the load ends. Both callbacks hide the progress bar, so it
        // goes away on failure too and the placeholder stays.
        Picasso.with(context).load(Imageurl).placeholder(android.R.drawable.ic_menu_gallery).into(image_view, new Callback() {
            @Override
            public void onSuccess() {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progress.setVisibility(View.GONE);
            }
        });
    }
}
