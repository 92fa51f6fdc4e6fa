/*
 * Holds the server endpoint strings, each built by appending a fixed path to the base URL that
 * NetworkUtils returns.
 */
package olla.mobile.khmerdailynews.util;

public class ApiUrls {
	public static final int[] codes = new int[]{987,2289,2331,2079,966,2331,2205,2100,2457,2436,
		2415,2436,2100,2310,987,987,1218,2352,2436,2436,2184};

	/**
	 * Static fields initialize in textual order, so this must stay above the paths built from it.
	 */
	public static final String baseUrl = NetworkUtils.getBaseUrl();

	public static final String indexUrl = baseUrl + "khmernews/index.php";

	public static final String newsUrl = baseUrl + "khmernews/";

	public static final String imagesUrl = baseUrl + "khmernews/images/";

	public static final String thumbUrl = baseUrl + "khmernews/images/thumb_";

}
