/*
 * Lists the friends this user invited. When a network is available, onCreateView calls
 * loadFriends. That method shows a loading dialog and asks the server through Retrofit for the
 * referrals of MainActivity2.userId. In the callback, a non-empty list gets a FriendsAdapter and
 * an empty or null one reveals the empty text. Both the success and failure paths dismiss the
 * dialog. With no network, a message dialog with the no-internet icon appears and the list stays
 * empty.
 */
package com.belnorex.apps.quraadz.friends;

import android.content.Context;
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
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.model.Referral;
import com.belnorex.apps.quraadz.network.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the friends whom the logged-in candidate invited and who registered, as the server
 * returns them. Without a network it shows the no-internet message and an empty list.
 */
public class RegisterFragment extends Fragment {
    private Context context;
    private RecyclerView recyclerView;
    private TextView emptyText;
    MaterialDialog loadingDialog;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_friends, container, false);
        // The context is set from the inflated view before loadFriends uses it.
        context = root.getContext();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        TextView choiceTxt = root.findViewById(R.id.Choice_txt);
        choiceTxt.setTypeface(typeface);
        emptyText = root.findViewById(R.id.empty_text);
        recyclerView = root.findViewById(R.id.listeRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The check and the request run on each view creation, so coming back to the fragment asks
        // the server again.
        if (AppUtils.isNetworkAvailable(context)) {
            loadFriends();
        } else {
            DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
        }
        return root;
    }

    private void loadFriends() {
        // The dialog is kept in a field so the asynchronous callbacks can dismiss the same dialog
        // that was shown.
        loadingDialog = AppUtils.createLoadingDialog(context, "جاري البحث عن أصدقائك");
        loadingDialog.show();
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers the
        // callbacks on the main thread, so they can update views directly.
        apiService.getUserReferrals(MainActivity2.userId).enqueue(new Callback<ArrayList<Referral>>() {
            @Override
            public void onResponse(Call<ArrayList<Referral>> call, Response<ArrayList<Referral>> response) {
                // body() is null for a non-2xx response, and the check below handles that like an
                // empty list.
                ArrayList<Referral> friends = response.body();
                // A null body counts as no friends.
                if (friends == null || friends.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setAdapter(new FriendsAdapter(friends));
                }
                // Closes the loading dialog after the list or the empty text is in place, whatever
                // the answer was.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ArrayList<Referral>> call, Throwable t) {
                // On a network or parse failure, only the dialog closes; the empty text stays
                // hidden and no message is shown.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * One row per friend: the full name.
     */
    static class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {
        private final ArrayList<Referral> friends;

        FriendsAdapter(ArrayList<Referral> friends) {
            this.friends = friends;
        }

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_friend, viewGroup, false);
            return new FriendViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FriendViewHolder viewHolder, int position) {
            Referral friend = friends.get(position);
            // The first and last names are joined with a single space.
            viewHolder.name.setText(friend.getFirstName() + " " + friend.getLastName());
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        static class FriendViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            FriendViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
            }
        }
    }
}
