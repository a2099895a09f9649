/*
 * Shows one level's details. onCreateView inflates the level_content layout, bindViews caches its
 * views in fields, then populate copies the "title", "start", "end" and "result" strings from the
 * fragment arguments into the text views and loads the "path" string into the image with Glide.
 * bindViews must run before populate, since populate writes into the fields bindViews sets.
 */
package com.belnorex.apps.quraadz.levels;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnorex.apps.quraadz.R;

public class LevelContentFragment extends Fragment {
    TextView titleView ;
    TextView startView ;
    TextView endView ;
    TextView resultView ;
    ImageView newsImage;

    private void bindViews(View view){
         titleView = (TextView) view.findViewById(R.id.title2);
         startView = (TextView) view.findViewById(R.id.start);
         endView = (TextView) view.findViewById(R.id.end);
         resultView = (TextView) view.findViewById(R.id.result);
         newsImage = (ImageView) view.findViewById(R.id.news_img);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.level_content, container, false);
        Bundle args = getArguments();
        rootView.getContext();
        bindViews(rootView);
        populate(args,rootView);

        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        return rootView;
    }

    /**
     * Each key is checked on its own, so a missing key leaves only that view with its layout text
     * while the others still fill. args itself is dereferenced, so the fragment must be created
     * with an arguments bundle.
     */
    private void populate(Bundle args,View rootView) {
        if (args.getString("title") != null)
            titleView.setText(args.getString("title"));
        if (args.getString("start") != null)
            startView.setText(args.getString("start"));
        if (args.getString("end") != null)
            endView.setText(args.getString("end"));
        if (args.getString("result") != null)
            resultView.setText(args.getString("result"));

        // Only a present path starts a Glide load; without one the image keeps whatever the layout
        // gives it.
        if (args.getString("path") != null) {
            com.bumptech.glide.Glide.with(rootView.getContext()).load(args.getString("path")).into(newsImage);
        }

    }
}
