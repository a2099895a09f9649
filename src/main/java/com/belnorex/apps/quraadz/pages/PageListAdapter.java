/*
 * Backs a RecyclerView of page titles and opens the page that is tapped. Pages arrive through
 * addPages, which appends them one by one and sends an insert notification for each.
 * onBindViewHolder shows each title on a button. A click on it packs the page's title, description
 * and image path into a bundle and replaces the contents of R.id.myContainer with a
 * PageContentFragment. The adapter owns its list, which starts empty, so getItemCount is zero
 * until pages are added.
 */
package com.belnorex.apps.quraadz.pages;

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
import com.belnorex.apps.quraadz.model.Page;

import java.util.ArrayList;
import java.util.List;

public class PageListAdapter extends RecyclerView.Adapter<PageListAdapter.PageViewHolder> {
    private Context context;
    private List<Page> pages;
    FragmentManager fragmentManager;
    private Activity activity;

    public PageListAdapter(Activity activity, Context context, FragmentManager fragmentManager) {
        this.context = context;
        // A fresh list, so addPages copies the caller's elements into it instead of sharing the
        // caller's list.
        this.pages = new ArrayList<Page>();
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    private void addPage(Page page) {
        pages.add(page);
        // The new item sits at the last index, so size minus one is its position; for example,
        // adding to a list of 3 notifies position 3.
        notifyItemInserted(pages.size() - 1);
    }

    @Override
    public int getItemCount() {
        return pages.size();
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
    public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_page, viewGroup, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        return new PageViewHolder(itemView);
    }

    /**
     * Appends after any pages already held; a null list throws a NullPointerException from the
     * loop.
     */
    public void addPages(List<Page> pages) {
        for (Page page : pages)
            addPage(page);
    }

    @Override
    public void onBindViewHolder(PageViewHolder viewHolder, int position) {
        final Page page = pages.get(position);
        String title = page.getPageTitle();
        viewHolder.title.setText(title);
        // A recycled holder gets a new listener on each bind, so a click always opens the page now
        // bound, which the final local captures.
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new PageContentFragment();
                Bundle bundle = new Bundle();
                // These keys match the ones PageContentFragment reads.
                bundle.putString("title", page.getPageTitle());
                bundle.putString("content", page.getPageDescription());
                bundle.putString("path", page.getPageImage());
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.myContainer, fragment);
                // Adding the transaction to the back stack lets the back button return to the
                // list.
                transaction.addToBackStack("tag");
                transaction.commit();

            }
        });
    }

    /**
     * The title Button found in list_item_page serves as both the label and the click target.
     */
    static class PageViewHolder extends RecyclerView.ViewHolder {
        Button title;

        public PageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);

        }
    }
}
