/*
 * Shows one news article. onCreateView inflates news_content, bindViews caches the title, content
 * and image views, and populate fills them from the arguments bundle. It renders the "content"
 * string as HTML and loads the "path" image with Glide.
 */
package com.belnorex.apps.quraadz.news;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnorex.apps.quraadz.R;

public class NewsContentFragment extends Fragment {
    TextView titleView ;
    TextView contentView ;
    ImageView newsImage;

    private void bindViews(View view){
         titleView = (TextView) view.findViewById(R.id.title2);
         contentView = (TextView) view.findViewById(R.id.content);
         newsImage = (ImageView) view.findViewById(R.id.news_img);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_content, container, false);
        Bundle args = getArguments();
        rootView.getContext();
        bindViews(rootView);
        populate(args,rootView);

        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        return rootView;
    }

    private void populate(Bundle args,View rootView) {
        if (args.getString("title") != null)
            titleView.setText(args.getString("title"));
        // Android N added the Html.fromHtml overload that takes flags; older versions use the
        // single-argument form. Content is rendered whether or not its key is set, while title and
        // path are applied only when present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            contentView.setText(Html.fromHtml(args.getString("content"),Html.FROM_HTML_MODE_COMPACT));
        else
            contentView.setText(Html.fromHtml(args.getString("content")));

        if (args.getString("path") != null) {
            com.bumptech.glide.Glide.with(rootView.getContext()).load(args.getString("path")).into(newsImage);
        }

    }
}
