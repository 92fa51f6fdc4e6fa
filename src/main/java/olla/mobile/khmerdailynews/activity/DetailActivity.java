/*
 * Shows one news article. onCreate takes an Article parcel from the intent extras and starts
 * LoadArticleTask, which shows a spinner, reads the content from the local database by id on a
 * background thread, then fills the title, date, image and HTML body on the UI thread. The loaded
 * article is kept in a field that the share menu reads. A banner ad is created in onCreate and
 * paused, resumed and destroyed with the activity.
 */
package olla.mobile.khmerdailynews.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import olla.mobile.khmerdailynews.KhmerDailyNewsApp;
import olla.mobile.khmerdailynews.R;
import olla.mobile.khmerdailynews.util.Logger;
import olla.mobile.khmerdailynews.database.Article;
import olla.mobile.khmerdailynews.database.ArticleDao;
import olla.mobile.khmerdailynews.database.SQLHelper;
import olla.mobile.khmerdailynews.image.FadeInImageListener;

public class DetailActivity extends AppCompatActivity {

    /**
     * Null until showArticle runs; the share action reads its title and article identifier from
     * it.
     */
    private Article article;
    private DisplayImageOptions displayOptions;
    private FirebaseAnalytics analytics;

    private AdView adView = null;
    private LinearLayout adContainer;
    /** onDestroy cancels a load still running, with its dialog. */
    private LoadArticleTask loadArticleTask;

    private ImageLoadingListener loadingListener = new FadeInImageListener();

    /**
     * Reads the Article stored under its fully qualified class name; when it is absent no task or
     * dialog is started.
     */
    private void handleIntentArticle(Bundle bundle) {
        Article article = bundle.getParcelable(Article.class.getName());
        if (article != null) {
            Logger.logInfo("test", article.getTitle());
            loadArticleTask = new LoadArticleTask();
            loadArticleTask.execute(new Article[]{article});
        }
    }

    /**
     * Sends one Firebase VIEW_ITEM event carrying the given name as ITEM_NAME.
     */
    protected void logViewItem(String itemName) {
        Bundle properties = new Bundle();
        properties.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, properties);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        analytics = FirebaseAnalytics.getInstance(this);
        // Images for the header are cached in memory and on disk, and EXIF orientation is taken
        // into account when decoding.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // Extras are null when the activity is started without any, in which case only the ad and
        // analytics are set up.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            handleIntentArticle(data);
        }

        adContainer = (LinearLayout) findViewById(R.id.linearLayoutAds);
        adView = new AdView(this);

        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Add the AdView to the view hierarchy.
        adContainer.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        logViewItem(DetailActivity.class.getSimpleName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_detail, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(false) lets a running query finish, but the framework then calls onCancelled
        // instead of onPostExecute, so showArticle never dismisses the dialog; it is dismissed
        // here instead.
        if (loadArticleTask != null) {
            loadArticleTask.cancel(false);
            loadArticleTask.progressDialog.dismiss();
        }
        // Destroy the AdView.
        if (adView != null) {
            adContainer.removeView(adView);
            adView.removeAllViews();
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items fall through to the base class, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_share:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                // The link is built by substituting article.getArticle() into the fixed URL
                // pattern.
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("http://news.example/article/%s.html", article.getArticle()));

                startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Called to pause ad rendering and other operations
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called to start ad rendering and other operations
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Declared as a raw AsyncTask, so the framework callbacks take Object arrays and cast them to
     * Article before delegating to loadContent and showArticle.
     */
    private class LoadArticleTask extends AsyncTask {

        private ProgressDialog progressDialog;

        /**
         * Runs on the background thread and returns the same Article instance with its content
         * filled in. For id 42 it reads the content column where the id column equals 42; only the
         * first row is used, and with no match the content keeps its earlier value.
         */
        protected Article loadContent(Article... params) {
            Article article = params[0];
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ").append(ArticleDao.Properties.Content.columnName).append(" ");
            sb.append("FROM ").append(ArticleDao.TABLENAME);
            if (article != null) {
                sb.append(" WHERE ").append(ArticleDao.Properties.Id.columnName)
                        .append(" = ").append(article.getId());
            }
            Cursor cursor = SQLHelper.getDatabase(DetailActivity.this, SQLHelper.DB_ARTICLE).rawQuery(sb.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                article.setContent(cursor.getString(0));
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
            return article;
        }

        /**
         * Runs on the UI thread after the load. The article field is set first so sharing works
         * once content is shown; the body and title are parsed as HTML and drawn with the app's
         * shared typeface.
         */
        protected void showArticle(Article result) {
            if (result != null) {
                DetailActivity.this.article = result;
                Logger.logInfo("test", "result=" + result.getContent());
                TextView title = (TextView) findViewById(R.id.title);
                TextView createdDate = (TextView) findViewById(R.id.createdDate);
                TextView content = (TextView) findViewById(R.id.content);
                content.setBackgroundColor(Color.TRANSPARENT);
                createdDate.setTypeface(KhmerDailyNewsApp.getTypeface());
                // A null date leaves the date view with whatever text the layout gives it.
                if (result.getCreatedDate() != null) {
                    createdDate.setText(result.getCreatedDate());
                }
                ImageView bigImage = (ImageView) findViewById(R.id.bigImage);
                Logger.logInfo("test", "image = " + result.getImage());
                // The image is hidden when the URL is null or the literal text null in any letter
                // case, such as NULL.
                if (result.getImage() != null && !result.getImage().equalsIgnoreCase("null")) {
                    bigImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(result.getImage(), bigImage, displayOptions, loadingListener);
                } else {
                    bigImage.setVisibility(View.GONE);
                }
                content.setText(Html.fromHtml(result.getContent()));
                content.setTypeface(KhmerDailyNewsApp.getTypeface());
                title.setText(Html.fromHtml(result.getTitle().trim()));
                title.setTypeface(KhmerDailyNewsApp.getTypeface());
                Logger.logInfo("test", "article=" + String.format("http://news.example/article/%s.html", result.getArticle()));
            }
            // Dismissed even when the result is null, so the spinner never stays up after a
            // finished load.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        protected void updateProgress(Void... value) {
            super.onProgressUpdate(value);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadContent((Article[]) params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object o) {
            showArticle((Article) o);
        }

        @Override
        protected void onPreExecute() {
            // The spinner cannot be dismissed by the user; it closes only in showArticle or
            // onDestroy.
            progressDialog = new ProgressDialog(DetailActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[]) values);
        }

    }


}
