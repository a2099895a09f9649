/*
 * Lists quizzes in a RecyclerView, showing each row as unlocked or locked according to the quiz
 * status. getItemViewType maps the status to a view type, and onCreateViewHolder inflates the
 * matching row. onBindViewHolder fills unlocked rows with a title and a result badge from the
 * questions map built by the first constructor, then wires each row's click. Tapping an unlocked
 * row swaps myContainer to a QuizFragment for that quiz. Tapping a locked row opens a dialog whose
 * confirm button runs a data sync and then shows QuizFragment2.
 */
package com.belnorex.apps.quraadz.quiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.ActionCallback;
import com.belnorex.apps.quraadz.Utils.DataSyncManager;
import com.belnorex.apps.quraadz.model.Question;
import com.belnorex.apps.quraadz.model.Quiz;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<Quiz> items;
    private Context context;
    private Activity activity;
    /**
     * Shared by every instance of the adapter. onCreateViewHolder assigns it just before each
     * QuizViewHolder constructor reads it.
     */
    public static Typeface typeface;
    FragmentManager fragmentManager;
    /**
     * Keyed by quiz number. If two questions share a number, the later one overwrites the earlier.
     * The map stays empty when the second constructor is used.
     */
    Map<Integer, Question> resultsById = new HashMap<>();

    public QuizListAdapter(Activity activity, Context context, FragmentManager fm, List<Quiz> items, ArrayList<Question> questions) {
        this.context = context;
        this.items = items;
        this.fragmentManager = fm;
        this.activity = activity;
        // A null questions list throws here, because the for-each loop dereferences it.
        for (Question q : questions) {
            resultsById.put(q.getQuizNumber(), q);
        }


    }

    /**
     * Without questions, resultsById stays empty. Every unlocked row's lookup then returns null,
     * so the catch in onBindViewHolder clears its badge.
     */
    public QuizListAdapter(Activity activity, Context context, FragmentManager fm, List<Quiz> items) {
        this.context = context;
        this.items = items;
        this.fragmentManager = fm;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Status 1 gives view type 1, and status 0 gives view type 0. Any other status, for
        // example 2, gives -1, which onCreateViewHolder also inflates as a locked row.
        switch (items.get(position).getStatus()) {
            case 1:
                return 1;
            case 0:
                return 0;
            default:
                return -1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    static class QuizViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView badgeView;
        LinearLayout buttonLayout;

        public QuizViewHolder(View itemView) {
            super(itemView);


            // The typeface read here was set by onCreateViewHolder immediately before this
            // constructor ran.
            titleView = (TextView) itemView.findViewById(R.id.name);
            titleView.setTypeface(QuizListAdapter.typeface);
            badgeView = (TextView) itemView.findViewById(R.id.quiz_badge);

            buttonLayout = (LinearLayout) itemView.findViewById(R.id.btn_quiz);

        }


    }

    /**
     * Holds no views, because binding a locked row only attaches a click listener.
     */
    static class LockedViewHolder extends RecyclerView.ViewHolder {

        public LockedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Quiz item = items.get(position);
        if (item != null) {
            // A status other than 0 or 1 binds nothing and sets no listener, so such a row keeps
            // whatever listener it last had.
            switch (item.getStatus()) {
                // The locked row's content comes entirely from its layout. Only the tap behaviour
                // is set here, and it opens a fixed dialog.
                case 0:
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLockedQuizDialog(context, "فتح المرحلة", "تحتاج لتحديث البيانات للتحقق من وجود أسئلة اليوم"
                                    , R.drawable.ic_lock);
                        }
                    });

                    break;
                case 1:
                    ((QuizViewHolder) viewHolder).titleView.setText("" + item.getName());
                    // The lookup key is item.getName(), while the map is keyed by quiz number.
                    // When get returns null, calling getScore throws a NullPointerException, which
                    // the catch below handles.
                    try {
                        // a score of 10 means every question was answered
                        if (resultsById.get(item.getName()).getScore() == 10) {
                            ((QuizViewHolder) viewHolder).badgeView.setText("إجابة مكتملة");
                            ((QuizViewHolder) viewHolder).badgeView.setBackgroundResource(R.drawable.item_green);
                        } else {

                            ((QuizViewHolder) viewHolder).badgeView.setText("إجابة ناقصة");
                            ((QuizViewHolder) viewHolder).badgeView.setBackgroundResource(R.drawable.item_yellow);
                        }
                    } catch (Exception ex) {
                        // no stored result for this quiz: the badge is cleared, as a recycled row
                        // may still show another quiz's
                        ((QuizViewHolder) viewHolder).badgeView.setText("");
                        ((QuizViewHolder) viewHolder).badgeView.setBackgroundResource(0);
                    }

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A new fragment is built on each tap. It receives the id of the quiz
                            // captured when the row was bound.
                            Fragment myFragment = new QuizFragment();
                            Bundle bundle = new Bundle();

                            bundle.putInt("id", item.getId());
                            myFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.myContainer, myFragment);
                            // Adding the transaction to the back stack lets the back button return
                            // to this list.
                            fragmentTransaction.addToBackStack("tag");
                            fragmentTransaction.commit();

                        }
                    });

                    break;

            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The font is reloaded from assets on every holder creation. It must be assigned before
        // the QuizViewHolder constructor runs, or that holder would use the previous value or
        // null.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto.ttf");

        View view;
        // Only view type 1 gets the unlocked layout; types 0 and -1 both fall to the locked
        // layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quiz, parent, false);
            return new QuizViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quiz_lock, parent, false);
            return new LockedViewHolder(view);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Shows the locked-quiz dialog with message msg and icon resource iconId. Its confirm button
     * starts a data sync.
     */
    public void showLockedQuizDialog(Context c, String title, String msg, int iconId) {
        LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(c.LAYOUT_INFLATER_SERVICE);
        // With a null root, layout params from the XML root are not applied. The dialog attaches
        // the view itself later.
        View layout = inflater.inflate(R.layout.reward_dialogue, null,
                false);
        TextView messageView = (TextView) layout
                .findViewById(R.id.text_succes);


        ImageView iconView = (ImageView) layout.findViewById(R.id.image_icon);
        iconView.setImageResource(iconId);
        Typeface face = Typeface.createFromAsset(c.getAssets(),
                "fonts/Hacen.ttf");
        messageView.setTypeface(face);
        messageView.setText(msg);
        // The builder comes from the NiftyModalDialogEffects library and is bound to the context
        // c.
        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(c);


        dialog.withTitle(title);
        dialog.withDialogColor(c.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);


        // Back presses and outside touches do not close the dialog, so only the two buttons
        // dismiss it.
        dialog.isCancelable(false);

        dialog.setCustomView(layout, c);
        dialog.withButton2Text("تحديث البيانات");
        dialog.withButton1Text("إلغاء ");

        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the sync starts, so it is no longer shown when the
                // sync callback navigates.
                dialog.dismiss();

                // The sync uses the adapter's context field rather than the context c passed to
                // this method. The callback swaps myContainer to QuizFragment2 through the
                // adapter's fragment manager.
                new DataSyncManager(context, true, new ActionCallback() {
                    @Override
                    public void onAction() {


                        // The screen change is kept even when the activity state was already
                        // saved. If it throws, for example once the activity is destroyed, the
                        // exception is swallowed and no navigation happens.
                        try {
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            fragmentTransaction.replace(
                                    R.id.myContainer, QuizFragment2.newInstance());
                            fragmentTransaction.addToBackStack("tag");
                            fragmentTransaction.commitAllowingStateLoss();
                        } catch (Exception ex) {

                        }
                    }
                }).startSync();


            }

        });

        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes the dialog and starts no sync.
                dialog.dismiss();

            }

        });

        // The dialog appears with a 100 ms shake animation.
        dialog.withDuration(100);
        dialog.withEffect(Effectstype.Shake);

        dialog.show();

    }
}
