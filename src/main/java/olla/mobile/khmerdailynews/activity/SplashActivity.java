/*
 * Shows the splash screen, logs a view event to Firebase Analytics, then fetches the article index
 * off the main thread and moves on to MainActivity once the fetch ends, whether or not it
 * succeeded. The background task checks connectivity, gets JSON text from the ContentSource that
 * SourceFactory picks for the URL, and parses it with Gson. On an OK status it stores the total in
 * preferences and writes the articles to the local database. Only then does onPostExecute start
 * the main screen and close this one.
 */
package olla.mobile.khmerdailynews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import olla.mobile.khmerdailynews.KhmerDailyNewsApp;
import olla.mobile.khmerdailynews.database.Article;
import olla.mobile.khmerdailynews.database.SQLHelper;
import olla.mobile.khmerdailynews.exception.AppException;
import olla.mobile.khmerdailynews.model.JsonResult;
import olla.mobile.khmerdailynews.model.ResultCode;
import olla.mobile.khmerdailynews.source.ContentSource;
import olla.mobile.khmerdailynews.source.SourceFactory;
import olla.mobile.khmerdailynews.util.ApiUrls;
import olla.mobile.khmerdailynews.util.Logger;
import olla.mobile.khmerdailynews.util.NetworkUtils;
import olla.mobile.khmerdailynews.util.Preferences;

public class SplashActivity extends Activity {
    private FirebaseAnalytics analytics;

    /**
     * Sends a standard view_item event with the given name as the item name; onCreate must set
     * analytics first, or this call hits a null field.
     */
    protected void logViewItem(String name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        logViewItem(SplashActivity.class.getSimpleName());

        // The splash stays on screen until the task's onPostExecute runs, so how long it shows
        // depends on how long the fetch takes, including its network timeouts.
        new ArticleLoadTask().execute(ApiUrls.indexUrl);
    }

    /**
     * fetchArticles runs on a worker thread and its list, possibly null, goes to
     * launchMainActivity on the UI thread.
     */
    private class ArticleLoadTask extends AsyncTask<String, Void, ArrayList<Article>> {
        @Override
        protected ArrayList<Article> doInBackground(String... params) {
            return fetchArticles(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(ArrayList<Article> result) {
            launchMainActivity(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void updateProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Returns null when there is no network, when the source throws, when the JSON does not
         * parse, or when the status is not OK; otherwise it returns obj.results. Only params[0] is
         * read, so at least one URL must be passed to execute.
         */
        protected ArrayList<Article> fetchArticles(String... params) {
            ArrayList<Article> objList = null;
            if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                ContentSource source = SourceFactory.createSource(params[0]);
                String jsonString = null;

                try {
                    // An AppException from the source is logged and swallowed, leaving jsonString
                    // null so parsing and saving are skipped.
                    jsonString = source.getContent();
                    Logger.logInfo("test", "http result=" + jsonString);
                } catch (AppException e) {
                    Logger.logError("test", e.getMessage(), e);
                }

                if (jsonString != null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Dates in the JSON must use a 'T' between date and time and a numeric zone
                    // offset, or Gson fails and the catch below leaves obj null.
                    gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    Gson gson = gsonBuilder.create();
                    Logger.logInfo("test", "http result=" + jsonString);
                    JsonResult obj = null;
                    try {
                        obj = gson.fromJson(jsonString, JsonResult.class);
                    } catch (JsonSyntaxException e) {
                        Logger.logError("test", e.getMessage(), e);
                    }
                    if (obj != null) {
                        Logger.logInfo("test", "obj.status=" + obj.status);
                        ResultCode status = ResultCode.fromCode(obj.status);
                        // Only OK has a case; any other status falls through, leaving objList null
                        // and the database untouched.
                        switch (status) {
                            case OK:
                                // The total is stored as a long under the key "total", replacing
                                // any earlier value.
                                Preferences.saveLongPref(SplashActivity.this, "total", obj.total);
                                objList = obj.results;

                                // Writes on the worker thread in one transaction; articles whose
                                // _id already exists replace the stored row instead of failing.
                                SQLHelper.getDaoMaster(KhmerDailyNewsApp.getAppContext(), SQLHelper.DB_ARTICLE)
                                        .newSession().getArticleDao().insertOrReplaceInTx(obj.results, true);
                                break;
                        }
                    }
                }
            }
            return objList;
        }

        /**
         * Starts MainActivity with no extras, so the fetched list does not travel with it, and
         * finishes the splash so Back does not return here.
         */
        protected void launchMainActivity(ArrayList<Article> result) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            SplashActivity.this.finish();
            super.onPostExecute(result);
        }
    }
}
