// Stand-in for SpaceNavigationView (com.github.armcha, not served): a bottom bar of items around a centre button.
package com.luseen.spacenavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items sit half on each side of the centre button. Each item view carries its item's id and the
 * centre view the centre button id, so they can be found with findViewById.
 */
public class SpaceNavigationView extends LinearLayout {

    private static final String CURRENT_ITEM_KEY = "SpaceNavigationView.currentItem";
    /**
     * These bar, item and centre button colours are fixed in this stub, whereas the library's view
     * reads its colours from XML attributes such as the active and inactive item colours; the
     * attrs given to the constructor only go to LinearLayout.
     */
    private static final int BAR_COLOR = 0xFF1B5E20;
    private static final int ACTIVE_COLOR = Color.WHITE;
    private static final int INACTIVE_COLOR = 0xFF81C784;
    private static final int CENTRE_COLOR = 0xFFFFB300;

    private final List<SpaceItem> items = new ArrayList<>();
    private final List<LinearLayout> itemViews = new ArrayList<>();
    private final ImageButton centreButton;
    private int currentItem = 0;
    private boolean centreSelectable;
    private boolean iconOnly;
    private SpaceOnClickListener clickListener;
    private SpaceOnLongClickListener longClickListener;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(BAR_COLOR);
        centreButton = new ImageButton(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(CENTRE_COLOR);
        centreButton.setBackground(circle);
        centreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        centreButton.setOnClickListener(v -> {
            if (centreSelectable) {
                currentItem = -1;
                updateColors();
            }
            if (clickListener != null) {
                clickListener.onCentreButtonClick();
            }
        });
        centreButton.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onCentreButtonLongClick();
            }
            return true;
        });
        int size = dp(56);
        addView(centreButton, new LayoutParams(size, size));
    }

    public void addSpaceItem(SpaceItem item) {
        final int index = items.size();
        items.add(item);
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setId(item.id);
        view.setContentDescription(item.itemName);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.itemIcon);
        view.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView label = new TextView(getContext());
        label.setText(item.itemName);
        label.setTextSize(12);
        label.setVisibility(iconOnly ? GONE : VISIBLE);
        view.addView(label);
        view.setOnClickListener(v -> {
            if (index == currentItem) {
                if (clickListener != null) {
                    clickListener.onItemReselected(index, item.itemName);
                }
                return;
            }
            currentItem = index;
            updateColors();
            if (clickListener != null) {
                clickListener.onItemClick(index, item.itemName);
            }
        });
        view.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(index, item.itemName);
            }
            return true;
        });
        itemViews.add(view);
        // The first half of the items goes before the centre button, the rest after it.
        removeAllViews();
        for (int i = 0; i < itemViews.size(); i++) {
            if (i == itemViews.size() / 2) {
                addView(centreButton);
            }
            addView(itemViews.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateColors();
    }

    public void setCentreButtonId(int id) {
        centreButton.setId(id);
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        clickListener = listener;
    }

    public void setSpaceOnLongClickListener(SpaceOnLongClickListener listener) {
        longClickListener = listener;
    }

    /** initWithSaveInstanceState: restores the selected item saved by b(Bundle). */
    public void a(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_ITEM_KEY)) {
            currentItem = savedInstanceState.getInt(CURRENT_ITEM_KEY);
            updateColors();
        }
    }

    /** onSaveInstanceState */
    public void b(Bundle outState) {
        outState.putInt(CURRENT_ITEM_KEY, currentItem);
    }

    /** showIconOnly: hides the item labels. */
    public void a() {
        iconOnly = true;
        for (LinearLayout view : itemViews) {
            view.getChildAt(1).setVisibility(GONE);
        }
    }

    /** setCentreButtonIcon */
    public void a(int iconRes) {
        centreButton.setImageResource(iconRes);
    }

    /** setCentreButtonSelectable: a click on the centre button then selects it instead of an item. */
    public void a(boolean selectable) {
        centreSelectable = selectable;
    }

    private void updateColors() {
        for (int i = 0; i < itemViews.size(); i++) {
            int color = i == currentItem ? ACTIVE_COLOR : INACTIVE_COLOR;
            LinearLayout view = itemViews.get(i);
            ((ImageView) view.getChildAt(0)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ((TextView) view.getChildAt(1)).setTextColor(color);
        }
        centreButton.setColorFilter(currentItem == -1 ? ACTIVE_COLOR : BAR_COLOR, PorterDuff.Mode.SRC_IN);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
