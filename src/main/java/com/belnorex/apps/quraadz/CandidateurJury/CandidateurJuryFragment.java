/*
 * Shows a jury member's candidatures for one level in a two-column grid, four per page, with
 * pull-to-refresh and endless scrolling. onCreateView reads the level and list type from the
 * arguments and builds the views. onResume and onRefresh reset to page 1, clear the adapter and
 * call loadCandidates. loadCandidates picks a Retrofit call from MainActivity2.juryId and the list
 * type, and its callback appends the page, swaps the trailing placeholder and updates the paging
 * flags. The scroll listener reads those flags and bumps page before each further load.
 */
package com.belnorex.apps.quraadz.CandidateurJury;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.model.CandidatureDetail;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.data.QuranFragment;

import e.c.a.b.c1;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CandidateurJuryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefresh;

    int level;
    String postType;
    private RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    private PostRecyclerAdapter adapter;
    MaterialDialog loadingDialog;
    ArrayList<CandidatureDetail> candidates;
    /**
     * Page number starting at 1; the request offset is (page-1)*4, so page 3 asks for four items
     * starting at offset 8.
     */
    private int page = 1;
    /**
     * Set when a page comes back short or at maxPage; cleared only by onResume and onRefresh.
     */
    private boolean reachedLastPage = false;
    /**
     * Upper bound on pages: once page reaches it, no placeholder is added and paging stops.
     */
    private int maxPage = 100;
    /**
     * Set by loadMore and cleared by both callbacks, so the scroll listener does not start a
     * second request while one is in flight.
     */
    private boolean loading = false;
    private Context context;


    public static CandidateurJuryFragment newInstance() {
        return new CandidateurJuryFragment();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs on first display too, after onCreateView has built the adapter, so the list is
        // refetched from page 1 each time the fragment resumes.
        page = 1;
        reachedLastPage = false;
        adapter.clear();
        loadCandidates();

    }

    public void loadCandidates() {
        try {
            ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
            Call<ArrayList<CandidatureDetail>> call = null;
            // The two fixed jury ids use calls that take no jury id; other jurors get the rated or
            // unrated list by postType. Any other postType leaves call null, so no request is sent
            // and no callback runs.
            if (MainActivity2.juryId == 999999) {
                call = service.getPagedCandidatures(level, 4, (page-1)*4);
            } else if (MainActivity2.juryId == 888888) {
                call = service.getPagedCandidaturesZ(level, 4, (page-1)*4);
            } else if (postType.equals("rated")) {
                call = service.getJuryRatedCandidatures(MainActivity2.juryId, level, 4, (page-1)*4);
            } else if (postType.equals("no_rated")) {
                call = service.getJuryCandidatures(MainActivity2.juryId, level, 4, (page-1)*4);
            }
            if (call != null) {
                // Retrofit's enqueue runs the request in the background and delivers these
                // callbacks on the main thread, so the adapter and views are updated directly.
                call.enqueue(new Callback<ArrayList<CandidatureDetail>>() {
                    @Override
                    public void onFailure(Call<ArrayList<CandidatureDetail>> call, Throwable t) {
                        // A later page is asked for again at the next scroll; its placeholder stays.
                        if (page != 1)
                            page -= 1;
                        swipeRefresh.setRefreshing(false);
                        loading = false;
                        loadingDialog.dismiss();
                    }
                    @Override
                    public void onResponse(Call<ArrayList<CandidatureDetail>> call, Response<ArrayList<CandidatureDetail>> response) {
                        candidates = response.body();
                        // An error status has no body: it ends like a failed request.
                        if (candidates == null) {
                            onFailure(call, null);
                            return;
                        }
                        // From page 2 on, the list ends with the placeholder added after the
                        // previous page; it is removed before the new items are appended.
                        if (page != 1 )
                            adapter.removeLoading();
                        adapter.addItems(candidates);
                        swipeRefresh.setRefreshing(false);
                        // A full page below maxPage gets a placeholder for the next page; a short
                        // page, or maxPage, ends paging until a refresh.
                        if (page < maxPage && candidates.size() == 4)
                            adapter.showLoading();
                        else
                            reachedLastPage = true;
                        loading = false;
                        loadingDialog.dismiss();
                    }
                });
            }
        } catch (Exception ignored) {
            // Reached when building the request throws, for example a null postType when the jury
            // id is neither fixed value; the error is dropped and only the dialog closes.
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onRefresh() {
        // Same reset as onResume: paging restarts at page 1 on an empty list.
        page = 1;
        reachedLastPage = false;
        adapter.clear();
        loadCandidates() ;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void initViews(View view) {

        TextView textChoice = view.findViewById(R.id.Choice_txt);

        // Only the rated list gets a title with the level; the unrated list keeps the layout's
        // text.
        if(postType.equals("rated")) {
            textChoice.setText("قائمة المشاركات المقيمة - المرحلة " + level);
        }else if(postType.equals("no_rated")){
        }
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.listeRecycler);
        recyclerView.setHasFixedSize(true);
        // Two columns, so a full page of four fills two rows.
        layoutManager =new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostRecyclerAdapter(new ArrayList<>(),context,getFragmentManager(),postType);
        recyclerView.setAdapter(adapter);
        loadingDialog = AppUtils.createLoadingDialog(context, "جاري البحث عن مشاركات جديدة");
        // Shown once here and dismissed by the first load's callback or catch.
        loadingDialog.show();
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return reachedLastPage;
            }
            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            protected void loadMore() {
                // loading is set before page is bumped so scroll events during the request are
                // ignored; onFailure steps page back if the request fails.
                loading = true;
                page += 1;
                loadCandidates();
            }
        });

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_candidateur_jury, container, false);
        Bundle bundle = getArguments();
        // getArguments must be set; a missing level reads as 0 and a missing type as null.
        level = bundle.getInt("level");
        postType  =bundle.getString("type");

        // Stop any playback still running from the Quran screen
        c1 player = com.belnorex.apps.quraadz.data.QuranFragment.player;
        if (player != null) {
            // Any exception here is swallowed so the view is still built.
            try {
                player.a(false);
                QuranFragment.player.f();
            } catch (Exception ignore) {
            }
        }
        initViews(v);
        return v;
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
