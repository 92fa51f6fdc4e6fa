/*
 * Stand-in for android.net.http.AndroidHttpClient, Android's legacy HTTP library, which
 * android-all 35 lacks and no registry serves: the two gzip helpers that the app calls, on top of
 * Apache httpclient 4.5.
 */
package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class AndroidHttpClient {

    /** Asks the server for a gzip-encoded response. */
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    /** The body's stream, unzipped when the response is gzip-encoded. */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream body = entity.getContent();
        if (body == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
            return new GZIPInputStream(body);
        }
        return body;
    }
}
