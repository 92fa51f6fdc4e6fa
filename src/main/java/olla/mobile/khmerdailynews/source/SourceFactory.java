/*
 * Picks the content source for a path: HTTP by default, or a bundled asset when useAssets is true,
 * so the path must suit the chosen source.
 */
package olla.mobile.khmerdailynews.source;

public class SourceFactory {

    private static boolean useAssets = false;

    public static ContentSource createSource(String path) {

        if (useAssets) {
            return new AssetContentSource(path);
        } else {
            return new HttpContentSource(path);
        }
    }
}
