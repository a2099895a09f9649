/*
 * Lists the levels read from the local database in a vertical RecyclerView. onCreate stores the
 * activity as context, and onCreateView inflates the layout. initViews then styles the header with
 * the bundled font and builds the list, adapter and loading dialog, and loadLevels reads the
 * levels and hands them to the adapter before attaching it. That order is required: loadLevels
 * uses the adapter and recyclerView that initViews creates.
 */
package com.belnorex.apps.quraadz.levels;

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
import com.belnorex.apps.quraadz.model.Level;
import com.belnorex.apps.quraadz.database.DatabaseAccess;

import java.util.ArrayList;

public class LevelListFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    MaterialDialog loadingDialog;
    private LevelListAdapter adapter;
    ArrayList<Level> levels;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Creates the adapter and the dialog from the context field, so onCreate(Bundle) must already have
     * set it.
     */
    private void initViews(View rootView) {
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        TextView textView = (TextView) rootView.findViewById(R.id.Choice_txt);
        textView.setTypeface(myTypeface);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listeRecycler);
        // Declares that adapter changes do not alter the RecyclerView's own size, so inserting
        // items does not make it re-measure itself.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The activity, context and fragment manager passed here are what the adapter later uses
        // to open a tapped level's details.
        adapter = new LevelListAdapter(getActivity(),context,getFragmentManager());
        loadingDialog = com.belnorex.apps.quraadz.Utils.AppUtils.createLoadingDialog(context, "جاري البحث عن الجديد");

    }

    public static LevelListFragment newInstance() {
        return new LevelListFragment();
    }

    private void loadLevels() {
        // The shared database instance is opened before it is queried. The adapter is filled first
        // and attached afterwards, so its first layout already sees every level.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        levels = databaseAccess.getLevels();
        adapter.addItems(levels);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() returns the host activity here, because onCreate runs after the fragment
        // is attached.
        context = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_level_lists, container, false);

        getArguments();
        initViews(rootView);
        loadLevels();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
