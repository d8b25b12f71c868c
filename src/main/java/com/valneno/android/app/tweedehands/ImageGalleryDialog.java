/*
 * Shows a list of image URLs in a horizontally scrolling gallery inside an alert dialog with a
 * single OK button. showDialog inflates the dialog layout and attaches an inner adapter that reads
 * the URL list held by the outer instance. Each showDialog call builds a fresh dialog over the
 * same list.
 */
package com.valneno.android.app.tweedehands;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageGalleryDialog {

    private final List<String> imageUrls;
    private final LayoutInflater inflater;
    private Context context;

    public ImageGalleryDialog(Context ctx, List<String> imageUrls) {
        context = ctx;
        this.imageUrls = imageUrls;
        this.inflater = LayoutInflater.from(ctx);
    }

    // Nothing to do here; the dialog closes itself.
    private static void onDialogButtonClick(DialogInterface dialog, int which) {
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        // Inflated without a parent, because the dialog builder attaches the view itself.
        View root = inflater.inflate(R.layout.imagegallerydialog, null);

        Gallery gallery = (Gallery) root.findViewById(R.id.gallery);
        ImageGalleryAdapter galleryAdapter = new ImageGalleryAdapter();
        gallery.setAdapter(galleryAdapter);


        builder.setTitle(R.string.imagesTitle);
        builder.setView(root);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onDialogButtonClick(dialog, which));

        builder.create().show();
    }

    private class ImageGalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are just their positions; the URL is looked up again in getView.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View existingView, ViewGroup gallery) {
            ImageView imageView = (ImageView) existingView;
            // A recycled view is reused rather than inflated again.
            if (imageView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.item_gallery_image, gallery, false);
            }

            // Picasso cancels any earlier request aimed at the same view, so a recycled view does
            // not end up showing the image of its old position.
            Picasso.get().load(imageUrls.get(i)).into(imageView);
            return imageView;
        }
    }
}
