/*
 * Shows one gallery's images in a two-column grid, driven by the arguments its caller sets.
 * gallery_id picks the gallery and gallery_title becomes the header text. is_belnorex picks the
 * query: getBelnorexImages when true, getGalleryImages otherwise. The images are read once, when
 * the view is built. ImagesAdapter then loads each image through Glide into a cell. The arguments
 * must be set before the fragment is shown, as GalleriesFragment does before its transaction.
 */
package com.belnorex.apps.quraadz.Gallery;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.model.GalleryImage;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one gallery's title and its images in a two-column grid. Arguments: "gallery_id",
 * "gallery_title" and "is_belnorex" (the company-works galleries, table belnorex_images; else the
 * albums' table images).
 */
public class ImagesFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    ArrayList<GalleryImage> images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_images, container, false);
        Bundle args = getArguments();
        // Bundle.getInt returns 0 when the key is absent, and that 0 is then passed as the gallery
        // id to the query.
        int galleryId = args.getInt("gallery_id");

        TextView titleView = rootView.findViewById(R.id.Choice_txt);
        titleView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf"));
        titleView.setText(args.getString("gallery_title"));

        recyclerView = rootView.findViewById(R.id.listeRecycler);
        // Two columns; each cell is a single image view from list_item_gallery_image.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        // getBoolean returns false for a missing key, so the albums' image table is the default.
        images = args.getBoolean("is_belnorex") ? databaseAccess.getBelnorexImages(galleryId)
                : databaseAccess.getGalleryImages(galleryId);
        // The returned list outlives close and is handed straight to the adapter.
        databaseAccess.close();

        recyclerView.setAdapter(new ImagesAdapter(context, images));
        return rootView;
    }

    static class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImageViewHolder> {

        private final Context context;
        private final List<GalleryImage> items;

        ImagesAdapter(Context context, List<GalleryImage> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_gallery_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            // Glide clears any earlier request on the same image view, so a recycled cell does not
            // keep loading the image of its previous position.
            Glide.with(context).load(items.get(position).getImage()).into(holder.imageView);
        }

        static class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            ImageViewHolder(View itemView) {
                super(itemView);
                // The cast requires the row layout's root to be an ImageView itself; any other
                // root throws ClassCastException when the holder is created.
                imageView = (ImageView) itemView;
            }
        }
    }
}
