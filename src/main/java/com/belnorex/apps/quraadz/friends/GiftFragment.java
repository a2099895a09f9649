/*
 * Shows the invite screen. On each tap, the share button builds a plain-text message with the
 * app's store page for this package and an invitedby parameter set to MainActivity2.userId. It
 * then sends that message through the system chooser. Because the text is built at tap time, it
 * carries whatever userId holds at that moment.
 */
package com.belnorex.apps.quraadz.friends;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;

/**
 * Invite screen: shares a link to the app that carries invitedby=<userId>. Splash stores that
 * value as reffered_by when the invited friend opens the app through the link, and the
 * registration then reports the referral.
 */
public class GiftFragment extends Fragment {

    public static GiftFragment newInstance() {
        return new GiftFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gift, container, false);
        // The font is loaded once per view and is applied only to the header text.
        Typeface typeface = Typeface.createFromAsset(root.getContext().getAssets(), "fonts/Hacen.ttf");
        TextView choiceTxt = root.findViewById(R.id.Choice_txt);
        choiceTxt.setTypeface(typeface);
        Button shareButton = root.findViewById(R.id.bu_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name comes from the running app, so the link points to whichever
                // build is installed.
                String shareBody = "\n"
                        + "شارك الان في مسابقة قراء الجزائر واربح جوائز بقيمة 500 مليون سنتيم "
                        + "\n\n" + "https://play.google.com/store/apps/details?id=" + v.getContext().getPackageName()
                        + "&invitedby=" + MainActivity2.userId + "\n\n";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "مسابقة قراء الجزائر");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // createChooser asks the user to pick the target app every time instead of using a
                // remembered default.
                startActivity(Intent.createChooser(sharingIntent, "اختر تطبيق"));
            }
        });
        return root;
    }
}
