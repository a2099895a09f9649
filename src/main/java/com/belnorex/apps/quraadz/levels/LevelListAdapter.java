/*
 * Feeds a RecyclerView with Level rows and opens a detail screen when one is tapped. Levels are
 * appended through addItems, and each insertion is announced separately. onCreateViewHolder
 * inflates list_item_page and the holder caches its button. onBindViewHolder labels that button
 * with the level name and sets a click listener. The listener builds a LevelContentFragment from
 * the level's name and dates and swaps it into myContainer through the fragment manager given at
 * construction.
 */
package com.belnorex.apps.quraadz.levels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.model.Level;

import java.util.ArrayList;
import java.util.List;

public class LevelListAdapter extends RecyclerView.Adapter<LevelListAdapter.LevelViewHolder> {

    private List<Level> items;
    private Context context;
    FragmentManager fragmentManager;
    private Activity activity;

    public LevelListAdapter(Activity activity, Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.items = new ArrayList<>();
        this.fragmentManager = fragmentManager;
        this.activity = activity;

    }
    /**
     * Notifies with the new last index, so appending to a list of 3 items reports position 3.
     */
    private void addItem(Level item) {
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
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_page, parent, false);
        Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        return new LevelViewHolder(itemView);
    }

    /**
     * The parameter shadows the field, so each item reaches the stored list through addItem, in
     * list order with one insertion notice per item. An empty list changes nothing.
     */
    public void addItems(List<Level> items){
        for (Level item: items){
            addItem(item);
        }
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
       final Level level = items.get(position);

        String title = level.getName();
        holder.titleButton.setText(title);

        // The listener captures this position's level, so a recycled holder gets a fresh listener
        // for its new level rather than keeping the old one.
        holder.titleButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Fragment f = new LevelContentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title",level.getName());
                bundle.putString("start",level.getFromDate());
                bundle.putString("end",level.getToDate());
                bundle.putString("result",level.getResultDate());

                f.setArguments(bundle);
                // replace swaps out whatever sits in myContainer, and addToBackStack lets the back
                // button return to this list.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.myContainer, f);
                ft.addToBackStack("tag");
                ft.commit();

            }
        });

    }

    static class LevelViewHolder extends RecyclerView.ViewHolder {

        Button titleButton;

        public LevelViewHolder(View itemView) {
            super(itemView);
            titleButton =  itemView.findViewById(R.id.title);

        }

    }
}
