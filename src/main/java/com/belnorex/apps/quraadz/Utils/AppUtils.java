/*
 * Static helpers that keep no state of their own apart from the two Facebook fields, which
 * getFacebookUrl reads at call time. They cover opening links and checking connectivity, building
 * a styled TapTarget and a blocking loading dialog (both use the same asset font), rounding, MD5
 * hex hashing, wrapping a Uri for the e.c.a.b.n1 types, and a fixed ordered list of 114 StringPair
 * entries. The methods do not call each other, so no call order is required. Every method that
 * takes a Context reads assets, resources or system services through it.
 */
package com.belnorex.apps.quraadz.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.data.StringPair;
import com.getkeepsafe.taptargetview.TapTarget;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import e.c.a.b.n1.f0;
import e.c.a.b.n1.z;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class AppUtils {

    /**
     * Public and mutable, so a change made anywhere affects every later getFacebookUrl call. The
     * web fallback and the newer-app deep link both embed this URL.
     */
    public static String facebookPageUrl = "https://m.facebook.com/example.page";
    public static String facebookPageId = "FACEBOOK_PAGE_ID";

    /**
     * Chooses a link form from the installed package "com.facebook.katana": if it is missing,
     * getPackageInfo throws and the plain web URL is returned. Otherwise the version code picks
     * between the href-wrapped web URL and the page-id scheme.
     */
    public static String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // versionCode is the int field on PackageInfo. Flags 0 requests no extra package data,
            // only the basic info needed here.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookPageUrl;
            } else { //older versions of fb app
                return "fb://page/" + facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookPageUrl; //normal web url
        }
    }

    /**
     * Lets the system pick a handler for the Uri. If no activity can handle it, startActivity
     * throws ActivityNotFoundException, which this method does not catch.
     */
    public static void openUrl(Context context, String url) {
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
        context.startActivity(viewIntent);
    }

    /**
     * Checks only the default active network. A network that is still connecting counts as
     * available, so true does not guarantee that traffic will get through yet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which the next line turns into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * targetId is looked up inside view, so view must contain that id. A missing id makes
     * findViewById return null, which is then passed to TapTarget.forView. targetRadius is passed
     * through unchanged.
     */
    public static TapTarget createTapTarget(Context context, View view, int targetId, String title, String description, int targetRadius) {
        // The font is loaded from assets on every call, and a missing asset file makes
        // createFromAsset throw.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");

        TapTarget tapTarget = TapTarget.forView(view.findViewById(targetId), title, description);
        tapTarget.outerCircleColor(R.color.colorPrimary);
        tapTarget.outerCircleAlpha(0.88f);
        tapTarget.targetCircleColor(R.color.white);
        tapTarget.titleTextSize(25);
        tapTarget.titleTextColor(R.color.white);
        tapTarget.descriptionTextSize(20);
        tapTarget.descriptionTextColor(R.color.white);
        tapTarget.descriptionTextAlpha(0.8f);
        tapTarget.targetRadius(targetRadius);
        tapTarget.textColor(R.color.white);
        tapTarget.textTypeface(typeFace);
        tapTarget.dimColor(R.color.black);
        tapTarget.drawShadow(true);
        // Not cancelable, so tapping outside the target does not dismiss it.
        tapTarget.cancelable(false);
        tapTarget.tintTarget(true);
        return tapTarget;
    }

    /**
     * Negative inputs are clamped to 0 rather than rounded. Example: 1.236 becomes 123.6,
     * Math.round gives 124, and 124 / 100.0 gives 1.24.
     */
    public static double roundToTwoDecimals(double d) {
        if (d < 0) return 0;
        // Math.round returns a long, and dividing by 100.0 rather than 100 keeps the result
        // fractional. Values beyond the long range saturate at Long.MAX_VALUE before the division.
        return Math.round(d * 100) / 100.0;
    }

    /**
     * Builds a DefaultDataSourceFactory with the given context and a fixed user-agent string. It
     * hands the factory to f0.a and returns the result of calling a with the uri.
     */
    public static z createMediaSource(Uri uri, Context context) {
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        context, "exoplayer-codelab");
        return new f0.a(dataSourceFactory).a(uri);
    }

    /**
     * Returns 32 lowercase hex characters, two per byte of the 16-byte digest. getBytes uses the
     * platform default charset, so non-ASCII input hashes according to that charset.
     */
    public static String md5Hex(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a signed byte into 0..255. For example, byte -1 becomes
                // 255, which is "ff", and byte 5 gives "5", which the loop pads to "05" so every
                // byte takes exactly two characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the dialog already built but not shown. Because cancelable is false, the caller must
     * dismiss it when loading ends.
     */
    public static MaterialDialog createLoadingDialog(Context context, String titleText) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");

        return new MaterialDialog.Builder(context)
                .content(context.getString(R.string.now_loading))
                .title(titleText)
                .cancelable(false)
                .typeface(typeFace, typeFace)
                .contentGravity(GravityEnum.CENTER)
                .titleGravity(GravityEnum.CENTER)
                .itemsColor(context.getResources().getColor(R.color.colorPrimary))
                .widgetColor(context.getResources().getColor(R.color.colorPrimary))
                .progress(true, 100, false)
                .build();
    }

    /**
     * Builds a fresh list on every call, so a caller may modify it without affecting other
     * callers. The 114 entries are in ascending order of their three-digit, zero-padded keys "001"
     * to "114". Because of the padding, string order matches numeric order.
     */
    public static ArrayList<StringPair> getSurahList() {
        ArrayList<StringPair> result = new ArrayList<StringPair>();
        result.add(new StringPair("001", "الفاتحة"));
        result.add(new StringPair("002", "البقرة"));
        result.add(new StringPair("003", "ال عمران"));
        result.add(new StringPair("004", "النساء"));
        result.add(new StringPair("005", "المائده"));
        result.add(new StringPair("006", "الانعام"));
        result.add(new StringPair("007", "الأعراف"));
        result.add(new StringPair("008", "الأنفال"));
        result.add(new StringPair("009", "التوبة"));
        result.add(new StringPair("010", "يونس"));
        result.add(new StringPair("011", "هود"));
        result.add(new StringPair("012", "يوسف"));
        result.add(new StringPair("013", "الرعد"));
        result.add(new StringPair("014", "إبراهيم"));
        result.add(new StringPair("015", "الحجر"));
        result.add(new StringPair("016", "النحل"));
        result.add(new StringPair("017", "الإسراء"));
        result.add(new StringPair("018", "الكهف"));
        result.add(new StringPair("019", "مريم"));
        result.add(new StringPair("020", "طه"));
        result.add(new StringPair("021", "الأنبياء"));
        result.add(new StringPair("022", "الحج"));
        result.add(new StringPair("023", "المؤمنون"));
        result.add(new StringPair("024", "النور"));
        result.add(new StringPair("025", "الفرقان"));
        result.add(new StringPair("026", "الشعراء"));
        result.add(new StringPair("027", "النمل"));
        result.add(new StringPair("028", "القصص"));
        result.add(new StringPair("029", "العنكبوت"));
        result.add(new StringPair("030", "الروم"));
        result.add(new StringPair("031", "لقمان"));
        result.add(new StringPair("032", "السجدة"));
        result.add(new StringPair("033", "الأحزاب"));
        result.add(new StringPair("034", "سبأ"));
        result.add(new StringPair("035", "فاطر"));
        result.add(new StringPair("036", "يس"));
        result.add(new StringPair("037", "الصافات"));
        result.add(new StringPair("038", "ص"));
        result.add(new StringPair("039", "الزمر"));
        result.add(new StringPair("040", "غافر"));
        result.add(new StringPair("041", "فصلت"));
        result.add(new StringPair("042", "الشورى"));
        result.add(new StringPair("043", "الزخرف"));
        result.add(new StringPair("044", "الدخان"));
        result.add(new StringPair("045", "الجاثية"));
        result.add(new StringPair("046", "الأحقاف"));
        result.add(new StringPair("047", "محمد"));
        result.add(new StringPair("048", "الفتح"));
        result.add(new StringPair("049", "الحجرات"));
        result.add(new StringPair("050", "ق"));
        result.add(new StringPair("051", "الذاريات"));
        result.add(new StringPair("052", "الطور"));
        result.add(new StringPair("053", "النجم"));
        result.add(new StringPair("054", "القمر"));
        result.add(new StringPair("055", "الرحمن"));
        result.add(new StringPair("056", "الواقعة"));
        result.add(new StringPair("057", "الحديد"));
        result.add(new StringPair("058", "المجادلة"));
        result.add(new StringPair("059", "الحشر"));
        result.add(new StringPair("060", "الممتحنة"));
        result.add(new StringPair("061", "الصف"));
        result.add(new StringPair("062", "الجمعة"));
        result.add(new StringPair("063", "المنافقون"));
        result.add(new StringPair("064", "التغابن"));
        result.add(new StringPair("065", "الطلاق"));
        result.add(new StringPair("066", "التحريم"));
        result.add(new StringPair("067", "الملك"));
        result.add(new StringPair("068", "القلم"));
        result.add(new StringPair("069", "الحاقه"));
        result.add(new StringPair("070", "المعارج"));
        result.add(new StringPair("071", "نوح"));
        result.add(new StringPair("072", "الجن"));
        result.add(new StringPair("073", "المزمل"));
        result.add(new StringPair("074", "المدثر"));
        result.add(new StringPair("075", "القيامه"));
        result.add(new StringPair("076", "الإنسان"));
        result.add(new StringPair("077", "المرسلات"));
        result.add(new StringPair("078", "النبأ"));
        result.add(new StringPair("079", "النازعات"));
        result.add(new StringPair("080", "عبس"));
        result.add(new StringPair("081", "التكوير"));
        result.add(new StringPair("082", "الإنفطار"));
        result.add(new StringPair("083", "المطففين"));
        result.add(new StringPair("084", "الإنشقاق"));
        result.add(new StringPair("085", "البروج"));
        result.add(new StringPair("086", "الطارق"));
        result.add(new StringPair("087", "الأعلى"));
        result.add(new StringPair("088", "الغاشية"));
        result.add(new StringPair("089", "الفجر"));
        result.add(new StringPair("090", "البلد"));
        result.add(new StringPair("091", "الشمس"));
        result.add(new StringPair("092", "الليل"));
        result.add(new StringPair("093", "الضحى"));
        result.add(new StringPair("094", "الشرح"));
        result.add(new StringPair("095", "التين"));
        result.add(new StringPair("096", "العلق"));
        result.add(new StringPair("097", "القدر"));
        result.add(new StringPair("098", "البينة"));
        result.add(new StringPair("099", "الزلزلة"));
        result.add(new StringPair("100", "العاديات"));
        result.add(new StringPair("101", "القارعة"));
        result.add(new StringPair("102", "التكاثر"));
        result.add(new StringPair("103", "العصر"));
        result.add(new StringPair("104", "الهمزه"));
        result.add(new StringPair("105", "الفيل"));
        result.add(new StringPair("106", "قريش"));
        result.add(new StringPair("107", "الماعون"));
        result.add(new StringPair("108", "الكوثر"));
        result.add(new StringPair("109", "الكافرون"));
        result.add(new StringPair("110", "النصر"));
        result.add(new StringPair("111", "المسد"));
        result.add(new StringPair("112", "الإخلاص"));
        result.add(new StringPair("113", "الفلق"));
        result.add(new StringPair("114", "الناس"));
        return result;
    }
}
