/*
 * HttpContentSource throws this for socket, unknown-host and timeout failures; the message comes
 * from the resource id.
 */
package olla.mobile.khmerdailynews.exception;

public class NetworkException extends AppException {

    public NetworkException(int resId, Throwable throwable) {
        super(resId, throwable);
    }

}
