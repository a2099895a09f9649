/*
 * Shows the activity_main layout with a SpaceNavigationView and adds four items to it: share,
 * settings, update and Quran. Each item pairs a menu id with an Arabic label and a drawable icon.
 */
package com.belnorex.apps.quraadz;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SpaceNavigationView spaceNavigationView = (SpaceNavigationView) findViewById(R.id.space);
        // savedInstanceState is null on first creation and is passed on unchanged.
        spaceNavigationView.a(savedInstanceState);
        spaceNavigationView.a(R.drawable.ic_islam);
        spaceNavigationView.a();

        SpaceItem item1 = new SpaceItem(R.id.nav_share, "شارك", R.drawable.ic_share_app);
        SpaceItem item2 = new SpaceItem(R.id.nav_settings, "إعدادات", R.drawable.elbadripng);
        SpaceItem item3 = new SpaceItem(R.id.nav_update, "تحديث", R.drawable.ic_home);
        SpaceItem item4 = new SpaceItem(R.id.nav_quran, "القرآن", R.drawable.ic_mushaf);
        // Items are added in this sequence: share, settings, update, then Quran.
        spaceNavigationView.addSpaceItem(item1);
        spaceNavigationView.addSpaceItem(item2);
        spaceNavigationView.addSpaceItem(item3);
        spaceNavigationView.addSpaceItem(item4);


    }
}
