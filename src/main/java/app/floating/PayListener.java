package app.floating;

/**
 * Payment callbacks; onDetail carries account, game, amount and order as strings.
 */
public interface PayListener {

    void onStart( String result);

    void onResult(String result);

    void onError(String msg);

    void onStop(String msg);


    void onDetail(String account, String game, String money,String order);
}
