/*
 * The one way callers get raw text from a source, with failures reported as AppException.
 */
package olla.mobile.khmerdailynews.source;

import olla.mobile.khmerdailynews.exception.AppException;

public interface ContentSource {

    String getContent() throws AppException;

}
