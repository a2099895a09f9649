/*
 * Shows four cards that each open an ImagesFragment for one gallery, plus a send button that opens
 * a web address. The shared onClick turns the tapped card's id into a gallery number from 1 to 4
 * and a matching title. It then sets is_belnorex to true and replaces the activity's myContainer
 * with the gallery fragment on the back stack.
 */
package com.belnorex.apps.quraadz.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belnorex.apps.quraadz.Gallery.ImagesFragment;
import com.belnorex.apps.quraadz.R;

public class GalleryMenuFragment extends Fragment implements View.OnClickListener {

    CardView ahlQuranCard,bacCard,bemCard, ecolerRadjaCard;
    Button sendButton;

    public static GalleryMenuFragment newInstance() {
        return new GalleryMenuFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_belnorex, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {

        // A fresh bundle and ImagesFragment are built on every tap, so each navigation carries
        // only its own arguments.
        int id = v.getId();
        Bundle args = new Bundle();
        Fragment frag  = new ImagesFragment();

        // Only the four cards register this listener, so one case always matches; for example,
        // tapping bu_bac gives gallery_id 3 along with its title.
        switch (id) {
            case R.id.bu_ahlquran:
                args.putInt("gallery_id", 1);
                args.putString("gallery_title", "نظام أهل القرآن");
                break;
            case R.id.bu_ecolerradja:
                args.putInt("gallery_id", 2);
                args.putString("gallery_title", "موقع المدرسة النموذجية");
                break;
            case R.id.bu_bac:
                args.putInt("gallery_id", 3);
                args.putString("gallery_title", "تطبيق الباك بين يديك");
                break;
            case R.id.bu_bem:
                args.putInt("gallery_id", 4);
                args.putString("gallery_title", "تطبيق البيام بين يديك");
                break;
        }

        // The flag is set whichever card was tapped, so an ImagesFragment opened from this menu
        // always receives is_belnorex as true.
        args.putBoolean("is_belnorex", true);
        frag.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.myContainer, frag);
        // The back-stack entry lets Back return from the gallery to this menu.
        transaction.addToBackStack("tag");
        transaction.commit();
    }

    public void initViews(View view) {

        ahlQuranCard = (CardView) view.findViewById(R.id.bu_ahlquran);
        ahlQuranCard.setOnClickListener(this);

        ecolerRadjaCard = (CardView) view.findViewById(R.id.bu_ecolerradja);
        ecolerRadjaCard.setOnClickListener(this);

        bacCard = (CardView) view.findViewById(R.id.bu_bac);
        bacCard.setOnClickListener(this);

        bemCard = (CardView) view.findViewById(R.id.bu_bem);
        bemCard.setOnClickListener(this);


        // The send button has its own listener rather than this fragment's onClick, so it never
        // reaches the gallery switch and only tries to open the fixed address.
        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://developer.example"));
                    startActivity(browserIntent);
                }catch (Exception e) {}
            }
        });

    }
}
