package com.belnorex.apps.quraadz.data;

import android.content.Context;
import android.view.View;

import com.belnorex.apps.quraadz.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;

/**
 * The reciters of the Quran screen, and the dialog that shows while a voice request is heard.
 */
public class QuranCatalog {

    /**
     * Each reciter's folder on the mp3quran servers, the name that is listed and looked for in a
     * voice request, and the number of the server that holds the folder.
     */
    static final String[][] RECITERS = {
            {"afs", "العفاسي", "8"},
            {"maher", "المعيقلي", "12"},
            {"s_gmd", "الغامدي", "7"},
            {"sds", "السديس", "11"},
            {"shur", "الشريم", "7"},
            {"husr", "الحصري", "13"},
            {"basit", "عبد الباسط", "7"},
            {"minsh", "المنشاوي", "10"},
            {"shatri", "الشاطري", "11"},
            {"ajm", "العجمي", "10"},
            {"qtm", "القطامي", "6"},
            {"yasser", "الدوسري", "11"},
    };

    /**
     * Pairs of (folder, name).
     */
    public static ArrayList<StringPair> getReciters() {
        ArrayList<StringPair> result = new ArrayList<>();
        for (String[] reciter : RECITERS) {
            result.add(new StringPair(reciter[0], reciter[1]));
        }
        return result;
    }

    /**
     * Shows the dialog with the given view; it may be shown again with the same view.
     */
    public static void showDialog(Context context, NiftyDialogBuilder dialog, View customView) {
        dialog.withTitle("الزر الذكي")
                .withDialogColor(context.getResources().getColor(R.color.colorPrimary))
                .withMessage(null)
                .setCustomView(customView, context)
                .isCancelable(true)
                .withDuration(500)
                .withEffect(Effectstype.Newspager);
        dialog.show();
    }
}
