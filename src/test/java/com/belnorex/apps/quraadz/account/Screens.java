package com.belnorex.apps.quraadz.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.fragments.LoginFragment;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the account screens: type, tap, pick from a list dialog, log in. */
final class Screens {
    private Screens() {
    }

    static Fragment shown(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.myContainer);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text a Nifty or message dialog shows in its custom view. */
    static String dialogText() {
        TextView text = dialog() == null ? null : dialog().findViewById(R.id.text_succes);
        return text == null ? "" : text.getText().toString();
    }

    /** The first view of that type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps button 1 or 2 of the latest Nifty dialog. */
    static void button(int which) {
        dialog().findViewById(which == 1 ? com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1
                : com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2).performClick();
        idle();
    }

    /** Taps the row that shows the text in the latest list dialog. */
    static void pick(String text) {
        MaterialDialog d = (MaterialDialog) dialog();
        int i = d.getItems().indexOf(text);
        assertTrue(text + " not in " + d.getItems(), i >= 0);
        RecyclerView list = d.getRecyclerView();
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    /** The next activity started (for a result or not) with that action; earlier starts are passed over. */
    static ShadowActivity.IntentForResult startedForResult(MainActivity2 main, String action) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(main).getNextStartedActivityForResult();
        } while (next != null && !action.equals(next.intent.getAction()));
        assertTrue("no " + action, next != null);
        return next;
    }

    /** Opens the login screen by the toolbar's account button and logs in. */
    static void login(MainActivity2 main, String email, String password) {
        main.findViewById(R.id.login_btn).performClick();
        App.waitFor(() -> shown(main) instanceof LoginFragment);
        Fragment login = shown(main);
        type(login, R.id.field_email, email);
        type(login, R.id.field_password, password);
        tap(login, R.id.buttonSend);
    }
}
