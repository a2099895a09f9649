/*
 * Feeds a RecyclerView with news cards and opens the full article when one is tapped. Items are
 * appended through addItems with one insertion notice each. onCreateViewHolder inflates
 * list_item_news and loads the bundled font into the static typeface field before constructing the
 * holder, which applies that font to its text views. onBindViewHolder loads the news image with
 * Glide, shows a title cut to 60 characters, and sets a click handler. That handler builds a
 * NewsContentFragment from the item's title, page description and image path, then swaps it into
 * myContainer with a back-stack entry.
 */
package com.belnorex.apps.quraadz.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsViewHolder> {

    private List<News> items;
    private Context context;
    FragmentManager fragmentManager;
    private Activity activity;
    /**
     * Static, so it is shared by every instance of this adapter and read by NewsViewHolder's
     * constructor. It holds the font most recently loaded in onCreateViewHolder.
     */
    public static Typeface typeface;

    public NewsListAdapter(Activity activity, Context context,FragmentManager fragmentManager) {
        this.context = context;
        this.items = new ArrayList<>();
        this.fragmentManager = fragmentManager;
        this.activity = activity;

    }
    private void addItem(News item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_news, parent, false);
        // Must be assigned before the holder is built, because the holder's constructor reads
        // typeface. Before the first call it still holds its default of null.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        return new NewsViewHolder(itemView);
    }

   public void addItems(List<News> items){
        for (News item: items){
                addItem(item);
        }
   }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
       final News news = items.get(position);
        com.bumptech.glide.Glide.with(this.context).load(news.getImage()).into(holder.imageView);

        String title = news.getTitle();
        // A 75-character title shows its first 60 characters, and one of 60 or fewer shows whole.
        // A null title skips setText and leaves the view's current text.
        if(title!=null){
            if(title.length()>60)
                holder.titleView.setText(title.substring(0,60));
            else
                holder.titleView.setText(title);
        }
        // The whole card is clickable, and the full title, not the shortened one, goes to the
        // detail screen.
        holder.itemView.setOnClickListener(v -> {
            Fragment f = new NewsContentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title",news.getTitle());
            bundle.putString("content",news.getPageDescription());
            bundle.putString("path",news.getImage());

            f.setArguments(bundle);
            androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.myContainer, f);
            ft.addToBackStack("tag");
            ft.commit();
        });

    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {

        CardView shareCard;
        TextView shareTextView;
        ImageView imageView;
        TextView titleView;
        TextView detailsView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            imageView =  itemView.findViewById(R.id.media_image);
            titleView =  itemView.findViewById(R.id.title);
            titleView.setTypeface(typeface);

            detailsView =  itemView.findViewById(R.id.details);
            detailsView.setTypeface(typeface);

            shareCard =  itemView.findViewById(R.id.share);
            shareTextView =  itemView.findViewById(R.id.share_txt);
            shareTextView.setTypeface(typeface);
        }

    }
}
