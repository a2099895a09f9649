/*
 * Shows one page as a title, an HTML body and an image, all read from the argument bundle under
 * the keys title, content and path, which PageListAdapter fills. onCreateView inflates the layout,
 * initViews finds the three views, and populateViews copies each value that is present into its
 * view.
 */
package com.belnorex.apps.quraadz.pages;

import android.content.Context;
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

public class PageContentFragment extends Fragment {
    TextView title;
    TextView content;
    ImageView newsImage;

    public PageContentFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.page_content, container, false);
        Bundle bundle = getArguments();
        Context context = root.getContext();
        initViews(root);
        // getArguments must not return null here, since populateViews reads from the bundle
        // without checking it.
        populateViews(bundle, root);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        return root;
    }

    private void initViews(View root) {
        title = root.findViewById(R.id.title2);
        content = root.findViewById(R.id.content);
        newsImage = root.findViewById(R.id.news_img);

    }

    private void populateViews(Bundle bundle, View root) {
        // Each key is optional: a missing title, content or path leaves that view as the layout
        // defines it.
        if (bundle.getString("title") != null) {
            title.setText(bundle.getString("title"));
        }
        String contentValue = bundle.getString("content");
        if (contentValue != null) {
            // From API 24 the flag form of Html.fromHtml is used; older releases only have the
            // single-argument form, which parses the same legacy way.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                content.setText(Html.fromHtml(contentValue, Html.FROM_HTML_MODE_LEGACY));
            } else
                content.setText(Html.fromHtml(contentValue));
        }
        // Glide loads the path asynchronously into newsImage, tied to the view's context.
        if (bundle.getString("path") != null)
            com.bumptech.glide.Glide.with(root.getContext())
                    .load(bundle.getString("path"))
                    .into(newsImage);

    }
}
