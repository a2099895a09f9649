/*
 * Shows every page from the local database as a vertical list of title buttons. onCreateView
 * inflates the shared list layout, and initViews sets the header font and builds the RecyclerView,
 * adapter and loading dialog. loadPages then reads all pages through DatabaseAccess and hands them
 * to the adapter before attaching it. The context field is filled in onCreate from the host
 * activity. The adapter and dialog receive it, so it must be set before onCreateView runs, which
 * the fragment lifecycle ensures.
 */
package com.belnorex.apps.quraadz.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.model.Page;

import java.util.ArrayList;

public class AllPagesFragment extends Fragment {
    private RecyclerView recyclerView;
     ArrayList<Page> pages;
    RecyclerView.LayoutManager layoutManager;
    private PageListAdapter adapter;
    MaterialDialog loadingDialog;
    private Context context;
    public AllPagesFragment() {

    }

    public static AllPagesFragment newInstance() {
        return new AllPagesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caching the activity here gives the adapter and loading dialog built later in initViews
        // a context to use.
        context = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_page_lists, container, false);
        Bundle args=getArguments();
        // initViews must run before loadPages, because loadPages uses the recyclerView and adapter
        // that initViews creates; swapping the calls would throw a NullPointerException.
        initViews(root);
        loadPages();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View v) {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        TextView choiceTxt = v.findViewById(R.id.Choice_txt);
        choiceTxt.setTypeface(typeface);
        recyclerView = v.findViewById(R.id.listeRecycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The fragment manager is passed so that tapping a title can swap the page content into
        // the activity's container.
        adapter = new PageListAdapter(getActivity(), context, getFragmentManager());
        loadingDialog = AppUtils.createLoadingDialog(context, "جاري البحث عن الجديد");
    }

    private void loadPages() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        pages = databaseAccess.getPages();
        // Pages are added first and the adapter is attached afterwards, so the list already shows
        // them on its first layout; an empty result gives an empty list.
        adapter.addPages(pages);
        recyclerView.setAdapter(adapter);

    }



}
