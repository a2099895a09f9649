/*
 * Adapter for the candidate grid, backed by one list of CandidatureDetail. During paging,
 * showLoading appends an empty CandidatureDetail and sets isLoading, so getItemViewType gives the
 * last position the loading layout; removeLoading drops that last entry again. Normal holders show
 * the thumbnail, full name and category. A tap replaces R.id.myContainer with
 * CandidateDetailFragment, passing the entry's fields as arguments and adding the change to the
 * back stack.
 */
package com.belnorex.apps.quraadz.CandidateurJury;

import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.fragments.CandidateDetailFragment;

import java.util.List;

public class PostRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private Context context;
    FragmentManager fragmentManager;
    String postType ;


    private List<com.belnorex.apps.quraadz.model.CandidatureDetail> items;
    private boolean isLoading = false;

    public PostRecyclerAdapter(List<com.belnorex.apps.quraadz.model.CandidatureDetail> items,Context context,FragmentManager fragmentManager,String postType) {
        this.items = items;
        this.postType=postType;
        this.context = context;
        this.fragmentManager = fragmentManager;

    }
    /**
     * Removes the last entry if it is not null; the placeholder is a new CandidatureDetail, so it
     * passes that check. An empty list is left as is.
     */
    public void removeLoading() {
        isLoading = false;
        int position = items.size() - 1;
        if (position >= 0 && getItem(position) != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Example: with 4 items and a placeholder the size is 5, so only position 4 uses the
        // loading layout while isLoading is true.
        return (isLoading && position == items.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(position);
    }
    public void clear() {
        items.clear();
        notifyDataSetChanged();

    }
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case VIEW_TYPE_LOADING:
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading,parent,false));
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_candidateur_jury,parent,false));
        }
        // Only reached for a view type this adapter never returns.
        return null;
    }

    public void addItems(List<com.belnorex.apps.quraadz.model.CandidatureDetail> postItems) {
        items.addAll(postItems);
        // Whole-list refresh rather than a range insert, so every visible holder is rebound.
        notifyDataSetChanged();
    }
    public void showLoading() {
        isLoading = true;
        items.add(new com.belnorex.apps.quraadz.model.CandidatureDetail());
        // Added after the items that addItems appended, so the placeholder sits at the last
        // position, where getItemViewType looks for it.
        notifyItemInserted(items.size() - 1);
    }
    com.belnorex.apps.quraadz.model.CandidatureDetail getItem(int position){
        return items.get(position);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.category)
        TextView category;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.logo)
        ImageView img;
        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the three @BindView fields through
            // PostRecyclerAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBindContent() {

        }
        @Override
        public void bind(int position) {
            super.bind(position);
            // Read from the adapter's list by position; the click listener below captures this
            // item, so a tap opens the entry bound here.
            com.belnorex.apps.quraadz.model.CandidatureDetail postItem = items.get(position);
            // Glide loads a non-empty thumb; otherwise the image view is cleared of the picture
            // of the entry it showed before.
            if(postItem.getThumb()!=null && !postItem.getThumb().isEmpty())
                Glide.with(context).load(postItem.getThumb()).into(img);
            else
                Glide.with(context).clear(img);

            // If either name is missing, the name view is emptied.
            if(postItem.getFirstName()!=null && postItem.getLastName()!=null){
                name.setText(postItem.getFirstName()+" "+postItem.getLastName());
            } else {
                name.setText("");
            }
            category.setText(postItem.getCategory());
            // The listener is replaced on every bind, so a recycled view opens the entry it
            // currently shows.
            itemView.setOnClickListener(view -> {
                Fragment myFragment = new CandidateDetailFragment();
                Bundle args = new Bundle();
                args.putString("type", postType);
                args.putString("category", postItem.getCategory());
                args.putInt("id_candidat", postItem.getCandidateId());
                args.putInt("id_candidateur", postItem.getId());
                args.putInt("level_id", postItem.getLevelId());
                args.putString("video_link", postItem.getVideoLink());
                args.putString("fullname", postItem.getFirstName()+" "+postItem.getLastName());
                args.putInt("level", postItem.getLevel());
                args.putString("ma9ta3", postItem.getClip());
                args.putString("riwaya", postItem.getNarration());
                args.putString("thumb", postItem.getThumb());
                args.putString("hosted_link", postItem.getHostedLink());
                args.putString("willaya", postItem.getWilaya());
                myFragment.setArguments(args);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // replace swaps out the container's content, and addToBackStack lets Back pop this
                // transaction and show the list again, which runs its onResume and reloads page 1.
                ft.replace(R.id.myContainer, myFragment);
                ft.addToBackStack("tag");
                ft.commit();
            });
        }
    }
    public class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder (View itemView) {
            super(itemView);
            // Binds nothing, as this holder declares no @BindView fields.
            ButterKnife.bind(this, itemView);
        }
        @Override
        protected void onBindContent() {
        }
    }
}
