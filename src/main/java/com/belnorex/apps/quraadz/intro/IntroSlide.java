package com.belnorex.apps.quraadz.intro;

/**
 * One page of the onboarding screen: a title, a text and an image, with the colour resources of the
 * page, the title and the text (0 keeps the layout's own colour).
 */
public class IntroSlide {

    final String title;
    final String description;
    final int imageRes;
    int backgroundColor;
    int titleColor;
    int descriptionColor;

    public IntroSlide(String title, String description, int imageRes) {
        this.title = title;
        this.description = description;
        this.imageRes = imageRes;
    }

    public void setBackgroundColor(int colorRes) {
        backgroundColor = colorRes;
    }

    public void setTitleColor(int colorRes) {
        titleColor = colorRes;
    }

    public void setDescriptionColor(int colorRes) {
        descriptionColor = colorRes;
    }
}
