/*
 * Shows every brand from the local database in a two-column grid. onCreate stores the activity as
 * context, and onCreateView inflates the layout and then calls setupViews and loadBrands.
 * setupViews sets the title font and builds the grid, the adapter and a loading dialog. loadBrands
 * reads the brands through DatabaseAccess, hands them to the adapter and attaches it to the
 * RecyclerView, so it must run after setupViews has created both.
 */
package com.belnorex.apps.quraadz.brands;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.model.Brand;

import java.util.ArrayList;

public class BrandsFragment extends Fragment {

    private Context context;
    private BrandsAdapter adapter;
    private RecyclerView recyclerView;
    ArrayList<Brand> brandList;
    MaterialDialog loadingDialog;
    RecyclerView.LayoutManager layoutManager;

    private void setupViews(View view){

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        TextView titleView = (TextView)view.findViewById(R.id.Choice_txt);
        titleView.setTypeface(typeface);

        recyclerView = view.findViewById(R.id.listeRecycler);
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size, so
        // it can skip measuring itself again on updates.
        recyclerView.setHasFixedSize(true);
        // two-column grid
        layoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter and the loading dialog use the context field, which only onCreate() assigns.
        adapter = new BrandsAdapter(getActivity(),context,getFragmentManager());

        loadingDialog =  AppUtils.createLoadingDialog(context,"جاري البحث عن الجديد");

    }
    private void loadBrands() {
        DatabaseAccess db = DatabaseAccess.getInstance(getContext());
        db.openDatabase();
        // Replaces the empty list set in onCreateView with the database result; addBrands then
        // adds each item to the adapter's own list one by one.
        brandList = db.getBrands();
        adapter.addBrands(brandList);
        // Because the adapter already holds all the brands when it is attached, the first layout
        // pass shows the full list.
        recyclerView.setAdapter(adapter);

    }


    public static BrandsFragment newInstance(){
        return new BrandsFragment();
    }
    public void onAttach(Context context){
        super.onAttach(context);
    }
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so context is already set when setupViews reads it.
        context = getActivity();
    }

    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

            View rootView = inflater.inflate(R.layout.fragment_brands, container, false);
            Bundle vars= getArguments();
            setupViews(rootView);
            brandList = new ArrayList<Brand>();
            loadBrands();
        return rootView;
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
         super.onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }





}
