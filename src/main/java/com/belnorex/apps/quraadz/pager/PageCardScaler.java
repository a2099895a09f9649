/*
 * Enlarges and raises the card of the page the user is moving towards as a ViewPager scrolls. The
 * constructor registers the instance as a page-change listener. From then on, onPageScrolled
 * receives every scroll step and fetches the two cards in view through CardProvider. It always
 * sets their elevation, and sets their scale only while active is true. setActive snaps the
 * current card to or from the enlarged size when the flag flips.
 */
package com.belnorex.apps.quraadz.pager;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class PageCardScaler implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager pager;
    private CardProvider provider;
    private boolean active;
    /**
     * Offset from the previous scroll step, compared with the new one to tell which way the pager
     * is moving.
     */
    private float lastOffset;

    public PageCardScaler(ViewPager pager, CardProvider provider) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        this.provider = provider;
    }

   /**
    * Acts only when the state changes, so repeated calls with the same value animate nothing. 1.1
    * is the same peak that onPageScrolled(int, float, int) gives a resting card (1 + 0.1 * 1), so cards look
    * the same whichever path set them.
    */
   public void setActive(boolean active) {

        if (this.active && !active) {
            FrameLayout cur = provider.getCardAt(pager.getCurrentItem());
            if (cur != null) {
                cur.animate().scaleY(1f);
                cur.animate().scaleX(1f);
            }
        } else if (!this.active && active) {
            FrameLayout cur = provider.getCardAt(pager.getCurrentItem());
            if (cur != null) {
                cur.animate().scaleY(1.1f);
                cur.animate().scaleX(1.1f);
            }
        }
        this.active = active;
    }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float realOffset;
        int currentPosition;
        int nextPosition;
        float base = this.provider.getBaseElevation();
        // a shrinking offset means the pager is moving back towards the previous page
        if (this.lastOffset > positionOffset) {
            // When going back, the right-hand page is the one being left, so its offset is
            // flipped. For example, position 2 at offset 0.3 after 0.5 gives current 3, next 2 and
            // realOffset 0.7.
            currentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            realOffset = positionOffset;
            currentPosition = position;
            nextPosition = position + 1;
        }

        // With 4 cards, scrolling forward from position 3 asks for card 4, so the method returns
        // early and lastOffset is not updated for that step.
        if (nextPosition > this.provider.getCount()-1 || currentPosition > this.provider.getCount()-1) {
            return;
        }

        CardView currentCard = this.provider.getCardAt(currentPosition);

        if (currentCard != null) {
            if (active) {
                // Scale falls from 1.1 to 1 as a card leaves. At realOffset 0.3 the current card
                // gets 1 + 0.1 * 0.7 = 1.07 and elevation base * 4.5, while the next card gets
                // 1.03 and base * 2.5.
                currentCard.setScaleX((float) (1 + 0.1 * (1 - realOffset)));
                currentCard.setScaleY((float) (1 + 0.1 * (1 - realOffset)));
            }
            currentCard.setCardElevation(base + base * 5 * (1 - realOffset));
        }

        CardView nextCard = this.provider.getCardAt(nextPosition);

        if (nextCard != null) {
            if (active) {
                nextCard.setScaleX((float) (1 + 0.1 * (realOffset)));
                nextCard.setScaleY((float) (1 + 0.1 * (realOffset)));
            }
            nextCard.setCardElevation(base + base * 5 * (realOffset));
        }

        this.lastOffset = positionOffset;
    }

    @Override
    public void transformPage(View page, float position) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Every caller here checks getCardAt for null, so an implementation can return null for a
     * position that has no card built.
     */
    public interface CardProvider {
        float getBaseElevation();
        CardView getCardAt(int position);
        int getCount();
    }
}
