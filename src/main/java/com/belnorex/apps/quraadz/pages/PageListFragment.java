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
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.model.Page;

import java.util.ArrayList;

/**
 * Lists the pages of one category, picked by the "status" integer in the fragment's arguments.
 */
public class PageListFragment extends Fragment {
    private RecyclerView recyclerView;
     ArrayList<Page> pages;
    RecyclerView.LayoutManager layoutManager;
    private PageListAdapter adapter;
    MaterialDialog loadingDialog;
    private Context context;
    int status;
    public PageListFragment() {

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Read before initViews and loadPages, because both the header and the query depend on it.
        // A missing key gives 0, which shows the second header.
        status=args.getInt("status");
        initViews(root);
        // Must come after initViews, which creates the adapter and the recycler view used here.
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
        // the header text depends on which list is shown
        if (status == 1)
            choiceTxt.setText("السيرة الذهبية للشيخ الإبراهيمي");
        else
            choiceTxt.setText("أقوالٌ وحِكَمٌ ودُرَر للشيخ الإبراهيميّ");
        recyclerView = v.findViewById(R.id.listeRecycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is built each time the view is created, so reloading the pages never
        // doubles the rows.
        adapter = new PageListAdapter(getActivity(), context, getFragmentManager());
        loadingDialog = DialogUtils.createLoadingDialog(context, "جاري البحث عن الجديد");
    }

    private void loadPages() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        // The same status value that chose the header selects the rows, so the list matches its
        // title.
        pages = databaseAccess.getActors(status);
        // Filled before it is attached, so the first layout already has every row.
        adapter.addPages(pages);
        recyclerView.setAdapter(adapter);

    }



}
