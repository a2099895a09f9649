/*
 * setSlides must run after onCreate, because it uses the pager found there. It replaces the whole
 * slide list, attaches a new adapter and jumps to the highest index. updateButtons works out the
 * visibility of the three buttons from the current index. It runs after every page change, every
 * new slide list and every navigation toggle. The font passed to setButtonBackFont reaches only
 * pages built after it is set.
 */
package com.belnorex.apps.quraadz.intro;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnorex.apps.quraadz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding screen: the slides as swipeable pages over a background image, with back and next
 * buttons and a finish button on the last page that calls onFinishButtonPressed.
 * The pages read from right to left, as Arabic does: the list is laid out from left to right, the
 * screen opens on its last slide, and next moves left towards its first slide, the last page.
 */
public abstract class IntroActivity extends AppCompatActivity {

    private ViewPager pager;
    private Button backButton;
    private Button nextButton;
    private Button finishButton;
    private final List<IntroSlide> slides = new ArrayList<>();
    private Typeface font;
    private boolean navigationVisible = true;

    public abstract void onFinishButtonPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        pager = findViewById(R.id.intro_pager);
        backButton = findViewById(R.id.intro_back);
        nextButton = findViewById(R.id.intro_next);
        finishButton = findViewById(R.id.intro_finish);
        // Back raises the index, toward the slides shown first; ViewPager clamps the index, so on
        // the opening page the call stays put.
        backButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        // Next lowers the index, toward index 0, which is the final page.
        nextButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        finishButton.setOnClickListener(v -> onFinishButtonPressed());
        // Swipes and button presses both end up here, so button visibility follows every page
        // change.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
    }

    public void setSlides(List<IntroSlide> slideList) {
        slides.clear();
        slides.addAll(slideList);
        pager.setAdapter(new SlideAdapter());
        // The jump has no scroll animation. For example, with 4 slides the screen opens on index 3
        // and next walks through 2, 1 and 0.
        pager.setCurrentItem(slides.size() - 1, false);
        updateButtons();
    }

    /**
     * The font of the buttons and of the slides' texts.
     */
    public void setButtonBackFont(Typeface typeface) {
        // The font is also stored so that pages instantiated later use it; pages already built
        // keep their current typeface.
        font = typeface;
        backButton.setTypeface(typeface);
        nextButton.setTypeface(typeface);
        finishButton.setTypeface(typeface);
    }

    public void setFinishButtonText(String text) {
        finishButton.setText(text);
    }

    public void setFinishButtonDrawable(Drawable drawable) {
        finishButton.setBackground(drawable);
    }

    /**
     * Shows or hides the back and next buttons; the pages can be swiped either way.
     */
    public void setNavigationVisible(boolean visible) {
        navigationVisible = visible;
        updateButtons();
    }

    public void setBackgroundImage(int drawableRes) {
        findViewById(R.id.intro_root).setBackgroundResource(drawableRes);
    }

    private void updateButtons() {
        int position = pager.getCurrentItem();
        // Index 0 is the final page, where the finish button takes the place of next.
        boolean last = position == 0;
        // With 4 slides: index 3 shows only next, indexes 2 and 1 show both buttons, and index 0
        // shows back and finish.
        backButton.setVisibility(navigationVisible && position < slides.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(navigationVisible && !last ? View.VISIBLE : View.INVISIBLE);
        // Finish does not depend on navigationVisible, so it still appears on the final page when
        // navigation is hidden.
        finishButton.setVisibility(last ? View.VISIBLE : View.INVISIBLE);
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object that instantiateItem returns is the page view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            IntroSlide slide = slides.get(position);
            View page = getLayoutInflater().inflate(R.layout.intro_slide, container, false);
            TextView title = page.findViewById(R.id.intro_title);
            TextView description = page.findViewById(R.id.intro_description);
            title.setText(slide.title);
            description.setText(slide.description);
            ((ImageView) page.findViewById(R.id.intro_image)).setImageResource(slide.imageRes);
            // A colour resource of 0 counts as unset and keeps the layout's colour.
            if (slide.backgroundColor != 0) {
                page.findViewById(R.id.intro_card).setBackgroundColor(ContextCompat.getColor(IntroActivity.this, slide.backgroundColor));
            }
            if (slide.titleColor != 0) {
                title.setTextColor(ContextCompat.getColor(IntroActivity.this, slide.titleColor));
            }
            if (slide.descriptionColor != 0) {
                description.setTextColor(ContextCompat.getColor(IntroActivity.this, slide.descriptionColor));
            }
            // Font is null until setButtonBackFont is called; pages built before that keep the
            // layout's typeface.
            if (font != null) {
                title.setTypeface(font);
                description.setTypeface(font);
            }
            // The page is added to the container here and removed in destroyItem, which receives
            // this returned view back as its object.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
