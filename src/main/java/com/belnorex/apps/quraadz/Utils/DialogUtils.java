/*
 * Builds a one-button message dialog. The reward_dialogue layout is inflated, its icon and text
 * are filled in, and the view becomes the custom content of a NiftyDialogBuilder with the given
 * title and the primary colour. Callers pass only strings and an icon resource, and the dialog
 * shows immediately.
 */
package com.belnorex.apps.quraadz.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnorex.apps.quraadz.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

/**
 * The app's message dialog, built like the dialogs of MainActivity2: a title over an icon and a text
 * in the Hacen font, and one button that closes it.
 */
public class DialogUtils {

    /**
     * An iconRes of 0 shows no icon.
     */
    public static void showMessageDialog(Context context, String title, String message, int iconRes) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means no root supplies layout params; setCustomView attaches the view
        // afterwards.
        View messageDialogue = inflater.inflate(R.layout.reward_dialogue, null, false);
        TextView messageTextView = messageDialogue.findViewById(R.id.text_succes);
        ImageView messageImageView = messageDialogue.findViewById(R.id.image_icon);
        // Any nonzero value is taken as a drawable resource id.
        if (iconRes != 0) {
            messageImageView.setImageResource(iconRes);
        } else {
            messageImageView.setVisibility(View.GONE);
        }
        messageTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf"));
        messageTextView.setText(message);

        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        // The builder's own message slot is cleared, because the text shows in the custom view;
        // the dialog is cancelable and opens with a 100 ms shake effect.
        dialog.withTitle(title)
                .withDialogColor(context.getResources().getColor(R.color.colorPrimary))
                .withMessage(null)
                .isCancelable(true)
                .setCustomView(messageDialogue, context)
                .withButton1Text("حسنا")
                .setButton1Click(v -> dialog.dismiss())
                .withDuration(100)
                .withEffect(Effectstype.Shake);
        dialog.show();
    }
}
