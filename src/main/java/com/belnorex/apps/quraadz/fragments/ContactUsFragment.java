/*
 * Presents four cards that open the app's Facebook page, Instagram profile, website and YouTube
 * channel. Every card uses the fragment's single onClick, which chooses what to open from the
 * tapped view's id. For Instagram and YouTube it first limits the intent to the official app's
 * package, and if that app is missing, it retries without the package so another app, such as a
 * browser, can open the link. In the Facebook, website and Instagram cases, a failed start can end
 * in a dialog that shows the address to visit by hand.
 */
package com.belnorex.apps.quraadz.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;

public class ContactUsFragment extends Fragment implements View.OnClickListener {

    CardView youtubeCard,facebookCard,instagramCard, webCard;

    Context context;

    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // The context is kept so that onClick can build the Facebook URL and show dialogs long
        // after onCreateView has returned.
        context = view.getContext();
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the cards wired in initViews reach this method, and an id that matches no case does
        // nothing.
        switch (v.getId()) {
            case R.id.bu_facebook:
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // Unlike the other cards, the Facebook address is not written inline but is
                    // resolved through AppUtils with the stored context.
                    browserIntent.setData(Uri.parse(AppUtils.getFacebookUrl(context)));
                    startActivity(browserIntent);
                }
                catch (Exception e) {
                    // Any exception from starting the activity ends here, including when no app
                    // can handle the link, and the user sees a dialog with the page address.
                    DialogUtils.showMessageDialog(context, "حصل مشكل","يرجى زيارة الصفحة من هذا الرابط : facebook.com/exampleapp",
                            R.drawable.ic_close_2);
                }
                break;
            case R.id.bu_instagram:
                Uri uri = Uri.parse("https://www.instagram.com/example.app");
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Prefer the Instagram app, fall back to the browser
                instagramIntent.setPackage("com.instagram.android");

                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    // The retry has no package restriction, so any app that handles this link can
                    // open it.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/exampleapp")));
                }
                catch (Exception e) {
                    // This is reached only when the first attempt throws something other than
                    // ActivityNotFoundException.
                    DialogUtils.showMessageDialog(context, "حصل مشكل","يرجى زيارة الصفحة من هذا الرابط : instagram.com/exampleapp",
                            R.drawable.ic_close_2);
                }
                break;
            case R.id.bu_web:
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // The website address is fixed, and if starting the activity fails, a dialog
                    // shows the same site to visit by hand.
                    browserIntent.setData(Uri.parse("https://app.example"));
                    startActivity(browserIntent);
                }
                catch (Exception e) {
                    DialogUtils.showMessageDialog(context, "حصل مشكل","يرجى زيارة الموقع من هذا الرابط: www.app.example",
                            R.drawable.ic_close_2);
                }
                break;
            case R.id.bu_youtube:
                // Prefer the YouTube app, fall back to any handler of the link
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setPackage("com.google.android.youtube");
                    // Because the intent is limited to the YouTube package, a device without that
                    // app throws ActivityNotFoundException, which leads to the unrestricted retry
                    // below.
                    browserIntent.setData(Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID"));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID"));
                    startActivity(browserIntent);
                }
                catch (Exception e) {

                }
                break;

        }
    }

    /**
     * Registers this fragment as the click listener of every card, and the switch in onClick
     * depends on these card ids matching its cases.
     */
    public void initViews(View view) {
        youtubeCard = (CardView) view.findViewById(R.id.bu_youtube);
        youtubeCard.setOnClickListener(this);

        facebookCard = (CardView) view.findViewById(R.id.bu_facebook);
        facebookCard.setOnClickListener(this);

        facebookCard = (CardView) view.findViewById(R.id.bu_facebook);
        facebookCard.setOnClickListener(this);

        webCard = (CardView) view.findViewById(R.id.bu_web);
        webCard.setOnClickListener(this);

        instagramCard = (CardView) view.findViewById(R.id.bu_instagram);
        instagramCard.setOnClickListener(this);

    }


}
