/*
 * Reads a bundled asset file as UTF-8 text and is the ContentSource that SourceFactory returns
 * when it is set to use assets. The constructor's path is relative to the assets folder, not a
 * URL.
 */
package olla.mobile.khmerdailynews.source;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import olla.mobile.khmerdailynews.KhmerDailyNewsApp;
import olla.mobile.khmerdailynews.R;
import olla.mobile.khmerdailynews.exception.AppException;
import olla.mobile.khmerdailynews.util.IoUtils;
import olla.mobile.khmerdailynews.util.Logger;

public class AssetContentSource implements ContentSource {

    private static final String TAG = AssetContentSource.class.getSimpleName();
    private String path = null;

    public AssetContentSource(String path) {
        this.path = path;
    }

    private String readAsset(String path) throws AppException {
        InputStream content = null;
        String returnContent = null;

        try {
            AssetManager assets = KhmerDailyNewsApp.getAppContext().getAssets();
            // An IOException from opening or reading becomes an AppException with the
            // file-not-found message, and the finally block closes the stream on both paths.
            content = assets.open(path);
            returnContent = IoUtils.readStream(content, "utf-8");
            // The whole file text is written to the log.
            Logger.logInfo(TAG, "returnContent=" + returnContent);
        } catch (IOException ioe) {
            throw new AppException(R.string.msg_file_not_found, ioe);
        } finally {
            IoUtils.closeQuietly(content);
        }
        return returnContent;
    }

    @Override
    public String getContent() throws AppException {
        return readAsset(path);
    }
}
