package app.net.api;

import java.io.IOException;

/**
 * @desc:  网络异常未连接
 */

public class NoNetworkException extends IOException {

}
