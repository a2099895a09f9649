/*
 * Runs the first-launch intro: five slides, then a permission step on the finish button before
 * recording first_run as false and opening MainActivity2. On later launches the first_run flag
 * sends the user straight to MainActivity2. Independently, while no user id is stored, it saves
 * the invitedby query parameter of a Uri obtained from the launch intent as a referrer id.
 */
package com.belnorex.apps.quraadz;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.intro.IntroActivity;
import com.belnorex.apps.quraadz.intro.IntroSlide;

import com.google.android.gms.tasks.OnSuccessListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class Splash extends IntroActivity {

    /**
     * Both point at the private file com.google.android.gms.xml; user_id and reffered_by live
     * there.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public int userId;
    /**
     * Every entry must be granted before the intro can finish; the same array is checked before
     * and after the request.
     */
    // From Android 13 the system denies WRITE_EXTERNAL_STORAGE to an app that targets 33 or more.
    String permissions[] = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}
            : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Stays 0 when the invitedby value cannot be parsed, and 0 is then what gets stored.
     */
    int referredBy = 0;

    /**
     * The dialog cannot be cancelled, so its single button is the only way onward. The button
     * dismisses the dialog and starts the system request, whose answer arrives in
     * onRequestPermissionsResult.
     */
    public void showPermissionDialog(Context mContext) {


        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_dialogue = inflater.inflate(R.layout.reward_dialogue, null, false);
        TextView text_succes = view_dialogue.findViewById(R.id.text_succes);
        ImageView image = view_dialogue.findViewById(R.id.image_icon);
        image.setImageResource(R.drawable.ic_login);
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Hacen.ttf");
        text_succes.setTypeface(font);
        text_succes.setText("لتشغيل التطبيق والتمكن من المشاركة يتوجب عليك الموافقة على السماحيات التالية");

        dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(mContext);
        dialog.withTitle("تنبيه");
        dialog.withDialogColor(mContext.getResources().getColor(R.color.colorPrimary));

        dialog.withMessage(null);

        dialog.isCancelable(false);
        dialog.setCustomView(view_dialogue, mContext);
        dialog.withButton1Text("الموافقة");
        dialog.setButton1Click(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Request code 112 must match the case in onRequestPermissionsResult, or
                        // the answer is ignored.
                        ActivityCompat.requestPermissions(Splash.this, permissions, 112);
                    }
                });
        dialog.withDuration(500);
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Newspager);
        dialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Without this wrapping, the font interceptor installed in ApplicationClass would not
        // reach this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        prefs = getSharedPreferences("com.google.android.gms.xml", Context.MODE_PRIVATE);
        editor = getSharedPreferences("com.google.android.gms.xml", Context.MODE_PRIVATE).edit();
        // A value of 0 means no user id is stored; only then is a referral recorded.
        userId = prefs.getInt("user_id", 0);


        com.google.firebase.o.b.b()
                .a(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<com.google.firebase.o.c_2>() {
                    @Override
                    public void onSuccess(com.google.firebase.o.c_2 pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.a();
                        }

                        if (userId == 0) {
                            // getBooleanQueryParameter is false when the parameter is missing or
                            // equals "false" or "0". So ?invitedby=42 passes, while ?invitedby=0
                            // is skipped.
                            if (deepLink != null && deepLink.getBooleanQueryParameter("invitedby", false)) {
                                try {
                                    // A non-numeric value such as "abc" throws. The empty catch
                                    // keeps referredBy at its previous value, 0 at first, which is
                                    // still stored below.
                                    referredBy = Integer.valueOf(deepLink.getQueryParameter("invitedby"));
                                } catch (Exception e) {
                                }
                                editor.putInt("reffered_by", referredBy);
                                editor.apply();
                                editor.commit();

                            }
                        }
                    }
                });


        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Hacen.ttf");
        setButtonBackFont(font);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // first_run defaults to true, so a missing flag shows the intro. finish() does not end
        // this method, so the slides below are still built for the finishing activity.
        if (!settings.getBoolean("first_run", true)) {
            // Start the home activity
            Intent intent = new Intent(this, MainActivity2.class);
            startActivity(intent);
            finish();
        }

        IntroSlide slide1 = new IntroSlide("مسابقة قراء الجزائر", "أول وأكبر مسابقة وطنية لترتيل القرآن الكريم عبر الأنترنت", R.mipmap.logo_quraadz);

        IntroSlide slide2 = new IntroSlide("تنظيم : ", "جمعية الفجر الثقافية \n فضاءات الإبداع \n بوزريعة الجزائر", R.drawable.nadi1);
        IntroSlide slide3 = new IntroSlide("إشراف : ", "جمعية العلماء المسلمين الجزائريين \n «الإسلام ديننا و العربية لغتنا و الجزائر وطننا»", R.drawable.logo_jam3ia);
        IntroSlide slide4 = new IntroSlide("برمجة : ", "مؤسسة الواحة الرقمية المختصة في تصميم وتطوير المواقع الالكترونية و تطبيقات الهواتف الذكية", R.drawable.logo_belnorex_big);
        IntroSlide slide5 = new IntroSlide("دخول التطبيق", "قم بالضغط على زر دخول في الاسفل لدخول التطبيق", R.drawable.mapquraadz);


        slide1.setBackgroundColor(R.color.White);
        slide2.setBackgroundColor(R.color.White);
        slide3.setBackgroundColor(R.color.White);
        slide4.setBackgroundColor(R.color.White);
        slide5.setBackgroundColor(R.color.White);


        List<IntroSlide> slideList = new ArrayList<>();
        // The slides are created 1 to 5 but added in reverse, so the list holds slide5 first and
        // slide1 last.
        slideList.add(slide5);
        slideList.add(slide4);
        slideList.add(slide3);
        slideList.add(slide2);
        slideList.add(slide1);

        for (IntroSlide slide : slideList) {
            slide.setTitleColor(R.color.colorPrimary);
            slide.setDescriptionColor(R.color.grey_600);
        }
        setFinishButtonText("دخول");
        setNavigationVisible(true);
        setBackgroundImage(R.drawable.custom_drawable);
        // Always true on any device new enough to reach here, since this runs at API 16 and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setFinishButtonDrawable(ContextCompat.getDrawable(this, R.drawable.rounded_button));
        }


        setSlides(slideList);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 112: {

                // this.permissions is needed because the parameter of the same name shadows the
                // field. The field array is rechecked rather than grantResults, so a partial grant
                // shows the warning, and the user must press the finish button again to retry.
                if (hasPermissions(this, this.permissions)) {
                    //permission granted
                    finishSetup();

                } else {
                    //permission not granted like CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO
                    DialogUtils.showMessageDialog(
                            Splash.this,
                            "تنبيه",
                            "يجب الموافقة على كامل السماحيات لدخول التطبيق",
                            R.drawable.ic_confirm
                    );

                }
            }
        }
    }

    @Override
    public void onFinishButtonPressed() {

        // Below API 23, permissions are granted at install time, so the intro finishes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded();
        } else {
            //no need to grant permission, it is already granted at installation
            finishSetup();
        }

    }

    public void requestPermissionsIfNeeded() {

        // When every permission is already granted, the explanatory dialog is skipped.
        if (hasPermissions(this, permissions)) {
            //permission granted

            finishSetup();


        } else {
            //permission not granted like CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO

            showPermissionDialog(Splash.this);

        }

    }

    /**
     * The flag is written before leaving, so the next launch bypasses the intro in onCreate.
     */
    public void finishSetup() {
        // Mark first run as complete
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("first_run", false);
        editor.apply();
        // Mark done and start main Activity
        Intent intent = new Intent(this, MainActivity2.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true for a null context, a null array or an empty array, and stops at the first
     * permission not granted. For example, CAMERA granted and RECORD_AUDIO denied gives false.
     */
    public boolean hasPermissions(Context context, String... permission) {
        boolean hasAllPermissions = true;
        if (context != null && permission != null) {

            for (String p : permission) {

                int result = ContextCompat.checkSelfPermission(context, p);

                //when any of the permission not granted, return false
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = false;
                    break;
                }
            }
        }

        return hasAllPermissions;
    }
}
