/*
 * Reads every album row from the local database when the view is built and shows the rows in a
 * vertical RecyclerView. An empty-state text appears when the query returns none. The Hacen
 * typeface is loaded once here and handed to GalleriesAdapter, which applies it to each new row
 * title and loads each cover through Glide. A tap on a row replaces the myContainer view with an
 * ImagesFragment whose arguments carry the album id, its title and is_belnorex set to false. That
 * transaction goes on the back stack, so back returns to this list.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.model.Gallery;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the photo albums of the local database (table galleries). Tapping an album opens its
 * images in an ImagesFragment.
 */
public class GalleriesFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    ArrayList<Gallery> galleries;

    public static GalleriesFragment newInstance() {
        return new GalleriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context that the adapter uses for Glide loads; onCreate runs
        // before onCreateView, so it is set by the time the adapter is built.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_galleries, container, false);
        // The typeface is read from the assets once per view creation and shared by the header,
        // the empty text and every row.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        ((TextView) rootView.findViewById(R.id.Choice_txt)).setTypeface(typeface);

        recyclerView = rootView.findViewById(R.id.listeRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The database is opened, queried and closed in this order on the calling thread; the
        // adapter keeps using the list that getGalleries returned after close.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        galleries = databaseAccess.getGalleries();
        databaseAccess.close();

        TextView emptyView = rootView.findViewById(R.id.empty_txt);
        emptyView.setTypeface(typeface);
        // Only the empty text's visibility changes; the adapter is still attached with the empty
        // list, so getItemCount returns 0 and no rows show.
        emptyView.setVisibility(galleries.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter stores the same list instance as the galleries field, not a copy.
        recyclerView.setAdapter(new GalleriesAdapter(context, galleries, getFragmentManager(), typeface));
        return rootView;
    }

    /**
     * Shows each album's cover and title.
     */
    static class GalleriesAdapter extends RecyclerView.Adapter<GalleriesAdapter.GalleryViewHolder> {

        private final Context context;
        private final List<Gallery> items;
        private final FragmentManager fragmentManager;
        private final Typeface typeface;

        GalleriesAdapter(Context context, List<Gallery> items, FragmentManager fragmentManager, Typeface typeface) {
            this.context = context;
            this.items = items;
            this.fragmentManager = fragmentManager;
            this.typeface = typeface;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery, parent, false);
            GalleryViewHolder holder = new GalleryViewHolder(itemView);
            // The typeface is set when a holder is created, not on each bind, so it is applied
            // once per row view and kept when the row is recycled.
            holder.titleView.setTypeface(typeface);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
            final Gallery gallery = items.get(position);
            Glide.with(context).load(gallery.getImage()).into(holder.imageView);
            holder.titleView.setText(gallery.getTitle());

            // The listener is set again on every bind, so a recycled row opens the album it now
            // shows, captured through the final gallery variable.
            holder.itemView.setOnClickListener(v -> {
                Fragment f = new ImagesFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("gallery_id", gallery.getId());
                bundle.putString("gallery_title", gallery.getTitle());
                // False makes ImagesFragment query the albums' image table; these key names must
                // match the ones ImagesFragment reads.
                bundle.putBoolean("is_belnorex", false);
                f.setArguments(bundle);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.myContainer, f);
                // Adding the transaction to the back stack lets back pop the ImagesFragment and
                // restore this list.
                ft.addToBackStack("tag");
                ft.commit();
            });
        }

        static class GalleryViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleView;

            GalleryViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.media_image);
                titleView = itemView.findViewById(R.id.title);
            }
        }
    }
}
