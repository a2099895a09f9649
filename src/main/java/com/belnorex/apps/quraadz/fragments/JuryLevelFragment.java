/*
 * Offers four fixed level choices for browsing rated candidates. Each button puts its own level, 1
 * to 4, and the type rated into a Bundle, then swaps CandidateurJuryFragment into
 * R.id.myContainer. Unlike JuryFragment, this screen fetches nothing from the server, so the level
 * comes only from which button is tapped. Each swap needs an available network and adds a
 * back-stack entry, and the four handlers share a single argument Bundle.
 */
package com.belnorex.apps.quraadz.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnorex.apps.quraadz.CandidateurJury.CandidateurJuryFragment;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;

public class JuryLevelFragment extends Fragment {
    TextView titleText;
    Context context;
    /**
     * Loaded from the assets on each onCreateView and used only for the title.
     */
    Typeface typeface;
    Button level1Button,level2Button,level3Button,level4Button;


    public static JuryLevelFragment newInstance() {

        return new JuryLevelFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_jury_level, container, false);
        context = view.getContext();
        typeface = Typeface.createFromAsset( getActivity( ).getAssets( ), "fonts/Hacen.ttf" );

        // Captured when the view is built and used by all four handlers at click time.
        final FragmentManager fm = getFragmentManager( );
        // Shared by the four handlers; each click overwrites both level and type, so the arguments
        // always match the last button tapped.
        final Bundle args = new Bundle();


        titleText =(TextView)view.findViewById(R.id.title_txt);
        titleText.setTypeface(typeface);


        level1Button =view.findViewById(R.id.btn_level1);
        level1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // A fixed level rather than the server's current level: this button always
                    // sends level 1 with type rated.
                    args.putInt("level",1);
                    args.putString("type","rated");
                    // Without a network, a message dialog is shown instead and no fragment is
                    // pushed.
                    if (AppUtils.isNetworkAvailable(context)){
                        Fragment fragment = new CandidateurJuryFragment();
                        fragment.setArguments (args);
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.replace(R.id.myContainer,fragment);
                        // Back-stacked so that pressing back returns to this level picker.
                        fragmentTransaction.addToBackStack("tag");
                        fragmentTransaction.commit();
                    } else {
                        DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت"
                                ,"لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
                    }

            }
        });

        level2Button =view.findViewById(R.id.btn_level2);
        level2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flow as the first button, with level 2.
                args.putInt("level",2);
                args.putString("type","rated");
                if (AppUtils.isNetworkAvailable(context)){
                    Fragment fragment = new CandidateurJuryFragment();
                    fragment.setArguments (args);
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.myContainer,fragment);
                    fragmentTransaction.addToBackStack("tag");
                    fragmentTransaction.commit();
                } else {
                    DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت"
                            ,"لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
                }

            }
        });

        level3Button =view.findViewById(R.id.btn_level3);
        level3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flow, with level 3.
                args.putInt("level",3);
                args.putString("type","rated");
                if (AppUtils.isNetworkAvailable(context)){
                    Fragment fragment = new CandidateurJuryFragment();
                    fragment.setArguments (args);
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.myContainer,fragment);
                    fragmentTransaction.addToBackStack("tag");
                    fragmentTransaction.commit();
                } else {
                    DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت"
                            ,"لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
                }

            }
        });

        level4Button =view.findViewById(R.id.btn_level4);
        level4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flow, with level 4, the highest choice offered here.
                args.putInt("level",4);
                args.putString("type","rated");
                if (AppUtils.isNetworkAvailable(context)){
                    Fragment fragment = new CandidateurJuryFragment();
                    fragment.setArguments (args);
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.myContainer,fragment);
                    fragmentTransaction.addToBackStack("tag");
                    fragmentTransaction.commit();
                } else {
                    DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت"
                            ,"لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
                }

            }
        });


        // The view is returned with no loading step, since all work happens in the click handlers.
        return  view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only calls through to the superclass; no setup here depends on activity creation.
        super.onActivityCreated(savedInstanceState);
    }
}
