/*
 * Shows Brand records in a RecyclerView, each row with a Glide-loaded logo, a name, a description
 * and an optional click that opens the brand's link. Brands enter only through addBrands, which
 * appends them one at a time and signals one insert per item. onCreateViewHolder loads the Hacen
 * font into the static hacenFont field before it constructs each BrandViewHolder, and the holder's
 * constructor applies that font to the name and description.
 */
package com.belnorex.apps.quraadz.brands;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.model.Brand;

import java.util.ArrayList;
import java.util.List;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.BrandViewHolder> {

    private Context context;
    private List<Brand> brands;
    private Activity activity;
    /**
     * Static and shared by every holder; onCreateViewHolder assigns it just before the holder
     * constructor reads it, so holders must be created through that method to get the font.
     */
    public static Typeface hacenFont;



    /**
     * The fragmentManager argument is not stored, and the brand list starts empty.
     */
    public BrandsAdapter(Activity activity,Context context , FragmentManager fragmentManager){
        this.context = context;
        brands = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void addBrand(Brand b){
        brands.add(b);
        // Signals only the new last position, so rows that are already shown are not rebound.
        notifyItemInserted(brands.size()-1);

    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View brandView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_brands, parent, false);
        // A new Typeface is created from the asset each time a row view is created, not once per
        // adapter.
        hacenFont = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");

        return new BrandViewHolder(brandView);
    }

    public void addBrands(List<Brand> brands){
        for (Brand b : brands){
            addBrand(b);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {
        Brand brand = brands.get(position);
        // A missing or empty image name skips the logo load and clears a reused row's logo.
        if(brand.getImage() != null && !brand.getImage().isEmpty()){
            // The URL is the quraadz.brands.url system property, or the shown default base when it
            // is unset, with the image name appended directly, e.g. base + "logo.png".
            Glide.with(context).load(System.getProperty("quraadz.brands.url", "https://cdn.example/controle/assets/uploads//brands/")+brand.getImage()).into(holder.logoView);

        } else {
            Glide.with(context).clear(holder.logoView);
        }
        holder.descriptionView.setText(brand.getDescription());
        holder.nameView.setText(brand.getName());
        
        // A brand with a null link gets no click listener, and a reused row loses its old one.
        if(brand.getLink() != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // brand is the local captured during this bind, so the click opens the link of
                    // the brand last bound to this row.
                    AppUtils.openUrl(context,brand.getLink());
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    static class BrandViewHolder extends RecyclerView.ViewHolder{
        ImageView logoView;
        TextView descriptionView, nameView;

        public BrandViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.logo);
            descriptionView = itemView.findViewById(R.id.description);
            descriptionView.setTypeface(hacenFont);
            // setSelected(true) puts the text views in the selected state, which marquee scrolling
            // needs in order to run.
            descriptionView.setSelected(true);
            nameView = itemView.findViewById(R.id.name);
            nameView.setTypeface(hacenFont);
            nameView.setSelected(true);


        }
    }
}
