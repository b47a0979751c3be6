/*
 * Contract for a title bar that shows the page title, URL and load progress, and reports whether
 * it is showing.
 */
package app.web.callback;

public interface TitleBar {

    void setTitle(String title);

    boolean isShowing();

    void setUrl(String url);

    void setProgress(int newProgress);

}
