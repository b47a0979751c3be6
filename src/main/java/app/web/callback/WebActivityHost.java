/*
 * Lets web code reach the host's title bar and mark the host's UI as closed.
 */
package app.web.callback;

public interface WebActivityHost {


    TitleBar getTitleView();


    void markUiClose();
}
