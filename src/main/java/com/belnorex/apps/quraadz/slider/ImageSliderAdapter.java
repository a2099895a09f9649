/*
 * Feeds an image slider with items that each show a title over a picture and open the full item
 * when tapped. setItems replaces the item list and signals the change, and the holder-creating
 * override inflates image_slider_layout_item. The binding override sets a white title in the Hacen
 * font and loads the image with Glide. On click it replaces R.id.myContainer with a
 * NewsContentFragment carrying the item's title, content and path. The item count follows the
 * current list, which stays empty until setItems is called.
 */
package com.belnorex.apps.quraadz.slider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.news.NewsContentFragment;
import com.smarteist.autoimageslider.g_2;

import java.util.ArrayList;
import java.util.List;

public class ImageSliderAdapter extends g_2<ImageSliderAdapter.SliderViewHolder> {
  /**
   * Starts empty, so getCount returns 0 before any items are set.
   */
  private List<SliderItem> items = new ArrayList<>();
  private Activity activity;
    FragmentManager fragmentManager;

  public ImageSliderAdapter(Context context, Activity activity, FragmentManager fragmentManager) {
    this.activity = activity;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  public void setItems(List<SliderItem> items) {
    // The given list itself is kept, not a copy, and a null list would make getCount throw.
    this.items = items;
    // tell the slider that its data changed
    b();
  }

  @Override
  public SliderViewHolder c(ViewGroup viewGroup) {

    View view =
        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_slider_layout_item, null);

    return new SliderViewHolder(view);
  }

  @Override
  public void a(SliderViewHolder viewHolder, int position) {
    final SliderItem item = items.get(position);
    viewHolder.title.setText(item.getTitle());
    viewHolder.title.setTextSize(16);
    Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Hacen.ttf");
    viewHolder.title.setTypeface(typeface);
    viewHolder.title.setTextColor(Color.WHITE);
    // DiskCacheStrategy.ALL caches both the source and the transformed image, so a slide shown
    // again can come from disk; fitCenter scales the image to fit inside the view.
    com.bumptech.glide.Glide.with(viewHolder.itemView)
        .load(item.getPath())
        .fitCenter()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(viewHolder.image);
    // Each bind sets a fresh listener, so a click opens the item now at this position, which the
    // final local captures.
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Fragment fragment = new NewsContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", item.getTitle());
        bundle.putString("content", item.getContent());
        bundle.putString("path", item.getPath());
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The back stack entry lets the back button return to the screen that holds the slider.
        transaction.replace(R.id.myContainer, fragment);
        transaction.addToBackStack("tag");
        transaction.commit();
      }
    });
  }

  class SliderViewHolder extends g_2.a {
    View itemView;
    ImageView image;
    ImageView gifContainer;
    TextView title;

    public SliderViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.iv_auto_image_slider);
      gifContainer = itemView.findViewById(R.id.iv_gif_container);
      title = itemView.findViewById(R.id.tv_auto_image_slider);
      this.itemView = itemView;
    }
  }
}
