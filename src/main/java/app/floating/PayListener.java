package app.floating;

/**
 * Payment callbacks of the web page; onDetail gets its order_id, status, cp_status and msg.
 */
public interface PayListener {

    void onStart( String result);

    void onResult(String result);

    void onError(String msg);

    void onStop(String msg);


    void onDetail(String orderId, String status, String cpStatus, String msg);
}
