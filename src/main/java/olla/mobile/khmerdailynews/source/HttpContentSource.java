/*
 * Fetches a URL with an HTTP GET and returns the body as UTF-8 text, asking for gzip and unzipping
 * the reply when the server compresses it. Each request builds a new client with 3-second timeouts
 * and shuts it down afterwards. Socket, unknown-host and socket-timeout failures become
 * NetworkException; an HTTP status of 400 or above and any other failure become AppException with
 * a generic message.
 */
package olla.mobile.khmerdailynews.source;

import android.net.http.AndroidHttpClient;

import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import olla.mobile.khmerdailynews.R;
import olla.mobile.khmerdailynews.exception.AppException;
import olla.mobile.khmerdailynews.exception.NetworkException;
import olla.mobile.khmerdailynews.model.KeyValue;
import olla.mobile.khmerdailynews.util.IoUtils;
import olla.mobile.khmerdailynews.util.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpContentSource implements ContentSource {

    private static final String TAG = HttpContentSource.class.getSimpleName();
    private String url = null;

    public HttpContentSource(String url) {
        this.url = url;
    }

    private String requestUrl(String path, List<KeyValue> params) throws AppException {
        String returnContent = null;
        InputStream content = null;
        HttpClient httpClient = null;

        try {
            if (params != null) {
                StringBuilder urlBuilder = new StringBuilder(path);

                for (KeyValue param : params) {
                    urlBuilder.append(param.getKey()).append("=").append(param.getValue());
                    urlBuilder.append("&");
                }

                path = urlBuilder.substring(0, urlBuilder.length() - 1);
            }

            Logger.logInfo(TAG, path);

            HttpParams httpParameters = new BasicHttpParams();
            // The same 3000 ms limit applies to waiting for a pooled connection and to
            // establishing the connection.
            int timeoutConnection = 3000;
            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 3000;
            // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpClient = new DefaultHttpClient(httpParameters);
            HttpGet request = new HttpGet(path);
            // Adds the header asking for gzip; getUngzippedContent below decompresses only when
            // the response says the body is gzipped.
            AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
            HttpResponse response = httpClient.execute(request);
            // An error status is a failure, not content.
            if (response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
                // Example: a 404 throws here, and the catch-all below turns it into an
                // AppException with msg_error_occurred, not a NetworkException.
                throw new HttpResponseException(response.getStatusLine().getStatusCode(),
                        response.getStatusLine().getReasonPhrase());
            }

            HttpEntity entity = response.getEntity();

            content = AndroidHttpClient.getUngzippedContent(entity);
            returnContent = IoUtils.readStream(content, "utf-8");

        } catch (SocketException e) {
            //handle cannot connect to server or weak of signal
            throw new NetworkException(R.string.msg_network_socket_error, e);
        } catch (UnknownHostException e) {
            //handle no internet access
            throw new NetworkException(R.string.msg_network_unknown_host_error, e);
        } catch (SocketTimeoutException e) {
            //handle connection timeout
            throw new NetworkException(R.string.msg_network_timeout_error, e);
        } catch (Exception e) {
            // Must stay after the narrower catches, which take socket, unknown-host and timeout
            // errors first; HTTP status errors and read failures end up here.
            throw new AppException(R.string.msg_error_occurred, e);
        } finally {
            // Runs on both success and failure, so the stream and the client's connections are
            // closed on every path.
            IoUtils.closeQuietly(content);
            if (httpClient != null) {
                // The client is never reused, so shutting down its connection manager releases its
                // connections after every request.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return returnContent;
    }

    @Override
    public String getContent() throws AppException {
        // Passes no query parameters, so the URL is requested exactly as given.
        return requestUrl(url, null);
    }

}
