/*
 * Shows the jury menu: it inflates the layout, applies the bundled Hacen font to the title, links
 * four buttons to fragment swaps in R.id.myContainer, and starts a settings request. When a
 * response has a body, its current level is stored in the level field. The two candidate-list
 * buttons read that field when tapped and pass it along with the type no_rated or rated. The
 * archive button opens JuryLevelFragment so a level can be picked by hand, and the concour button
 * opens QuizFragment2.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.CandidateurJury.CandidateurJuryFragment;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.model.Settings;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.quiz.QuizFragment2;

import i.a.a.d_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JuryFragment extends Fragment {

    TextView titleText;
    Context context;
    /**
     * Stays 0 until a settings response with a body arrives, so a tap on a candidate-list button
     * before then sends level 0.
     */
    int level =0;
    Typeface typeface;
    Button ratedButton,noRateButton,archiveButton,concourButton;
    /**
     * Always points at the newest loading dialog, while each callback dismisses its own captured
     * copy.
     */
    MaterialDialog loadingDialog;

    public static JuryFragment newInstance() {
        return new JuryFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_jury, container, false);
        context = view.getContext();
        // Read again from the assets on every view creation, and getActivity() must be non-null
        // here, which holds while the fragment is attached.
        typeface = Typeface.createFromAsset( getActivity( ).getAssets( ), "fonts/Hacen.ttf" );

        // Captured once per view and reused by the click handlers, except the archive handler,
        // which asks for the manager again at click time.
        final FragmentManager fm = getFragmentManager( );
        // One Bundle is shared by the two candidate-list handlers; each click rewrites both keys
        // before handing it over, so the last click's level and type win.
        final Bundle args = new Bundle();

        titleText =(TextView)view.findViewById(R.id.title_txt);
        titleText.setTypeface(typeface);

        noRateButton =view.findViewById(R.id.btn_no_rate);
        noRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads level at click time, so the value from the latest finished settings
                // request is sent, not the value present when the listener was set.
                args.putInt("level",level);
                args.putString("type","no_rated");
                // The swap happens only when a network is available; otherwise a message dialog is
                // shown and this screen stays.
                if (AppUtils.isNetworkAvailable(context)){
                    Fragment fragment = new CandidateurJuryFragment();
                    fragment.setArguments (args);
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.myContainer,fragment);
                    // Back-stacked so that pressing back returns to this menu, which rebuilds the
                    // view and runs loadData again.
                    fragmentTransaction.addToBackStack("tag");
                    fragmentTransaction.commit();
                } else {
                    DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت"
                            ,"لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
                }

            }
        });

        ratedButton =view.findViewById(R.id.btn_rated);
        ratedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                args.putInt("level",level);
                // Differs from the no-rated handler only in this type value.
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

        archiveButton =view.findViewById(R.id.btn_archive);
        archiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes no arguments, because JuryLevelFragment chooses the level itself.
                FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.myContainer, JuryLevelFragment.newInstance());
                fragmentTransaction.addToBackStack("التسجيل");
                fragmentTransaction.commit();

            }
        });

        concourButton =view.findViewById(R.id.btn_concour);
        concourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the quiz without a network check, unlike the candidate-list buttons.
                FragmentTransaction fragmentTransaction=fm.beginTransaction();
                fragmentTransaction.replace(R.id.myContainer, QuizFragment2.newInstance());
                fragmentTransaction.addToBackStack("التسجيل");
                fragmentTransaction.commit();

            }
        });

        // Runs on every view creation, so coming back from the back stack starts a fresh request
        // and a new loading dialog.
        loadData();
        return  view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Fetches the current level from the server and reveals the jury buttons.
    public void loadData(){
        loadingDialog = AppUtils.createLoadingDialog(context,"جاري جلب البيانات");
        loadingDialog.show();
        // Each request's callbacks close the dialog shown for it, even after a newer one has
        // replaced the field.
        final MaterialDialog dialog = loadingDialog;

        ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Settings> call = api.getSettings();

        call.enqueue(new Callback<Settings>() {
            @Override
            public void onResponse(Call<Settings> call, Response<Settings> response) {

                // Retrofit yields a null body for unsuccessful HTTP responses, so in that case
                // level keeps its previous value and no button visibility is changed.
                if (response.body()!=null){
                    level=response.body().getCurrentLevel();
                    // concourButton is not touched here; only the three jury buttons are made
                    // visible.
                    noRateButton.setVisibility(View.VISIBLE);
                    ratedButton.setVisibility(View.VISIBLE);
                    archiveButton.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<Settings> call, Throwable t) {
                dialog.dismiss();
                // Reached on network or conversion errors, and it leaves level and the buttons
                // unchanged.
                d_2.a(context,"توجد مشكلة ما .. أعد المحاولة").show();
            }
        });
    }
}
