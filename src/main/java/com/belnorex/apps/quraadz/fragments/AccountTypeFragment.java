/*
 * Shows a title in a custom asset font and two buttons, each of which replaces the activity's
 * myContainer with a new PageListFragment on the back stack. The register button passes status 2
 * and the CV button passes status 1, so the list fragment can tell which button opened it. Both
 * click listeners capture the same Bundle and FragmentManager, which are created once each time
 * the view is built.
 */
package com.belnorex.apps.quraadz.fragments;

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

import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.pages.PageListFragment;

public class AccountTypeFragment extends Fragment {

    Button registerButton, cvButton;
    TextView titleText;
    Typeface titleFont;

    /**
     * This factory takes no arguments, because the fragment needs no setup beyond what
     * onCreateView does.
     */
    public static AccountTypeFragment newInstance() {
        return new AccountTypeFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chaksya, container, false);

        // Loading the font from the activity's assets needs the fragment to be attached, because
        // it calls getActivity() while the view is created.
        titleFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Hacen.ttf");

        // Both listeners share this single bundle, and each press writes its own status into it
        // before handing it to the new fragment.
        final Bundle args = new Bundle();
        final FragmentManager fragmentManager = getFragmentManager();


        titleText = (TextView) view.findViewById(R.id.title_txt);
        titleText.setTypeface(titleFont);


        registerButton = (Button) view.findViewById(R.id.btn_a9wal);
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Status 2 tells the receiving PageListFragment that the register button opened
                // it.
                args.putInt("status", 2);
                Fragment frag = new PageListFragment();
                frag.setArguments(args);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Because the transaction replaces the container and goes on the back stack, Back
                // returns to this screen.
                transaction.replace(R.id.myContainer, frag);
                transaction.addToBackStack("التسجيل");
                transaction.commit();
            }

        });

        cvButton = (Button) view.findViewById(R.id.btn_cv);
        cvButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Status 1 marks the CV path, and the rest of the transaction matches the register
                // button's.
                args.putInt("status", 1);
                Fragment frag = new PageListFragment();
                frag.setArguments(args);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.myContainer, frag);
                transaction.addToBackStack("التسجيل");
                transaction.commit();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
