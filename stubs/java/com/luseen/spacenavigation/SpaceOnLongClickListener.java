// Stand-in for SpaceNavigationView's SpaceOnLongClickListener (com.github.armcha, not served).
package com.luseen.spacenavigation;

public interface SpaceOnLongClickListener {

    void onCentreButtonLongClick();

    void onItemLongClick(int itemIndex, String itemName);
}
