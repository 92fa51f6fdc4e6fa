/*
 * A checked exception whose message comes from a string resource id, with the underlying cause
 * kept attached.
 */
package olla.mobile.khmerdailynews.exception;

import olla.mobile.khmerdailynews.KhmerDailyNewsApp;

public class AppException extends Exception {
    public AppException(int resId, Throwable throwable){
        super(KhmerDailyNewsApp.getStringRes(resId), throwable);
    }
}
