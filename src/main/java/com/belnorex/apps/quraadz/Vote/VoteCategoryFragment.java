/*
 * Shows six category buttons whose layout and target categories depend on the "far3" argument, and
 * opens a VoteYoutubeFragment for the one tapped. onCreateView reads the argument into the gender
 * field, inflates one of two layouts and then calls bindButtons. Each button's listener checks
 * gender again when clicked and passes a category id and name to openCategory. openCategory
 * forwards gender, id and name as arguments and swaps the new fragment into R.id.myContainer,
 * adding a back-stack entry.
 */
package com.belnorex.apps.quraadz.Vote;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belnorex.apps.quraadz.R;

public class VoteCategoryFragment extends Fragment {


    /**
     * Assigned in bindButtons from views of the inflated layout; the fields keep the references
     * after binding.
     */
    Button cat1Button, cat2Button, cat3Button,cat4Button,cat5Button,cat6Button;
    /**
     * Defaults to the value that selects fragment_vote_cat; a non-null "far3" argument overrides
     * it in onCreateView, and the click listeners read it when clicked, not when bound.
     */
    String gender="الذكور";

    public void onResume(){
        super.onResume();
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }


    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

        // Inflate the layout for this fragment
        Bundle args= getArguments();

        // Only a non-null value replaces the default, so a missing key keeps the default layout
        // and the default set of category ids.
        if(args.getString("far3") != null){
            gender =args.getString("far3");
        }
        View rootView = null;

        // The string comparison picks the layout: the default value inflates fragment_vote_cat and
        // the second value inflates fragment_vote_cat_women.
        if (gender.equals("الذكور")){
            rootView = inflater.inflate(R.layout.fragment_vote_cat,
                    container, false);
        }else if (gender.equals("الإناث")){
            rootView = inflater.inflate(R.layout.fragment_vote_cat_women,
                    container, false);
        }



        Context ctx = rootView.getContext();
        Typeface fonts = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        // Binding must follow inflation because each listener is attached to a view looked up
        // inside rootView.
        bindButtons(rootView);

        return rootView;
    }

    /**
     * Each button maps to one category id per gender value. For example, cat1 opens id 8 under the
     * default value and id 15 under the other, and cat6 opens 21 or 22; cat5 and cat6 pass the
     * same name text for both values and differ only in the id.
     */
    public void bindButtons(View rootView){

        cat1Button = (Button) rootView.findViewById(R.id.btn_cat1);
        cat1Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gender.equals("الذكور")){
                            openCategory(8,"فئة تلاميذ الإبتدائية");
                        }
                        else if (gender.equals("الإناث")){
                            openCategory(15,"فئة تلميذات الإبتدائية");
                        }
                    }
                }
        );
        cat2Button = (Button) rootView.findViewById(R.id.btn_cat2);
        cat2Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gender.equals("الذكور")){
                        openCategory(9,"فئة تلاميذ المتوسطة");
                        }
                        else if (gender.equals("الإناث")){
                        openCategory(16,"فئة تلميذات المتوسطة");
                        }

                    }
                }
        );
        cat3Button = (Button) rootView.findViewById(R.id.btn_cat3);
        cat3Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gender.equals("الذكور")){
                        openCategory(10,"فئة تلاميذ الثانوية");
                        }
                        else if (gender.equals("الإناث")){
                        openCategory(17,"فئة تلميذات الثانوية");
                        }
                    }
                }
        );

        cat4Button = (Button) rootView.findViewById(R.id.btn_cat4);
        cat4Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gender.equals("الذكور")){
                        openCategory(11,"فئة طلاب الجامعة");
                        }
                        else if (gender.equals("الإناث")){
                        openCategory(18,"فئة طالبات الجامعة");
                        }
                    }
                }
        );
        cat5Button = (Button) rootView.findViewById(R.id.btn_cat5);
        cat5Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gender.equals("الذكور")){
                        openCategory(13,"باقي الفئات");
                        }
                        else if (gender.equals("الإناث")){
                        openCategory(19,"باقي الفئات");
                        }
                    }
                }
        );
        cat6Button = (Button) rootView.findViewById(R.id.btn_cat6);
        cat6Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gender.equals("الذكور")){
                            openCategory(21,"فئة الأوائل");
                        }
                        else if (gender.equals("الإناث")){
                            openCategory(22,"فئة الأوائل");
                        }
                    }
                }
        );
    }


    /**
     * Packs gender, id and name under "far3", "cat_id" and "cat_name", so the next fragment
     * receives the same gender value that this screen used for its layout.
     */
    public void openCategory(int categoryId,String categoryName){
        Bundle bundle = new Bundle();
        bundle.putString("far3",gender);
        bundle.putInt("cat_id",categoryId);
        bundle.putString("cat_name",categoryName);
        Fragment fragment = new VoteYoutubeFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes the fragment currently in myContainer, and addToBackStack lets the back
        // button bring this category screen back.
        transaction.replace(R.id.myContainer,fragment);
        transaction.addToBackStack("tag");
        transaction.commit();
    }



}
