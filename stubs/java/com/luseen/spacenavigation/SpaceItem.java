// Stand-in for SpaceNavigationView's SpaceItem (com.github.armcha, not served): one bottom-bar item.
package com.luseen.spacenavigation;

public class SpaceItem {

    final int id;
    final String itemName;
    final int itemIcon;

    public SpaceItem(int id, String itemName, int itemIcon) {
        this.id = id;
        this.itemName = itemName;
        this.itemIcon = itemIcon;
    }
}
