// Stand-in for SpaceNavigationView's SpaceOnClickListener (com.github.armcha, not served).
package com.luseen.spacenavigation;

public interface SpaceOnClickListener {

    void onCentreButtonClick();

    void onItemClick(int itemIndex, String itemName);

    void onItemReselected(int itemIndex, String itemName);
}
