/*
 * Holds the title, content and image path of one slider entry as plain fields with getters and
 * setters, which ImageSliderAdapter reads when it binds a slide and when it opens its news page.
 */
package com.belnorex.apps.quraadz.slider;

public class SliderItem {
  private String content;
  private String title;
  private String path;

  public String getContent() {
    return content;
  }

  public String getTitle() {
    return title;
  }

  public String getPath() {
    return path;
  }
  public void setPosition(int position) {

    }

  public void setContent(String content) {
    this.content = content;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setPath(String path) {
    this.path = path;
  }
}
