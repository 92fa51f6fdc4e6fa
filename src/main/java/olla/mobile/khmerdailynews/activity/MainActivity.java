/*
 * Shows news articles for a category group picked from the action-bar dropdown. Picking a group
 * posts message 1 to the handler, which runs CategoryArticlesTask to read the 20 newest cached
 * rows for that group from SQLite. A non-empty result goes back as message 2 and is shown in an
 * ArticleListFragment. An empty result for a group other than HOME posts message 4, which builds a
 * feed URL and runs FeedFetchTask; that task stores the server's articles and posts message 1 so
 * the list is read again from the database. The fragment loads further pages from the database
 * with LoadMoreTask, and all of these steps share selectedSection and the static groupNames set in
 * onCreate.
 */
package olla.mobile.khmerdailynews.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Locale;

import olla.mobile.khmerdailynews.KhmerDailyNewsApp;
import olla.mobile.khmerdailynews.R;
import olla.mobile.khmerdailynews.database.Article;
import olla.mobile.khmerdailynews.database.ArticleDao;
import olla.mobile.khmerdailynews.database.SQLHelper;
import olla.mobile.khmerdailynews.exception.AppException;
import olla.mobile.khmerdailynews.source.ContentSource;
import olla.mobile.khmerdailynews.source.SourceFactory;
import olla.mobile.khmerdailynews.model.ArticleAdapter;
import olla.mobile.khmerdailynews.model.Category;
import olla.mobile.khmerdailynews.model.CategoryGroups;
import olla.mobile.khmerdailynews.model.JsonResult;
import olla.mobile.khmerdailynews.model.KeyValue;
import olla.mobile.khmerdailynews.model.LabelledCategory;
import olla.mobile.khmerdailynews.model.ResultCode;
import olla.mobile.khmerdailynews.util.ApiUrls;
import olla.mobile.khmerdailynews.util.Logger;
import olla.mobile.khmerdailynews.util.NetworkUtils;
import olla.mobile.khmerdailynews.util.Preferences;

/**
 * An activity that shows a news feed organized by section
 */
public class MainActivity extends AppCompatActivity implements ActionBar.OnNavigationListener {

    /**
     * Filled from resources in onCreate and read by the handler when matching a category label to
     * a dropdown position.
     */
    private static String[] categoryNames = null;
    /**
     * Dropdown labels, so an index here equals a navigation position. The field is static so the
     * static ArticleListFragment can map its section number back to a group label.
     */
    private static String[] groupNames = null;
    private FirebaseAnalytics analytics;
    private AdView adView;
    private LinearLayout adContainer;
    /**
     * Dropdown position of the current group, set on each navigation. Position 0 is where the back
     * key, the reload menu item and the empty-section dialog all return.
     */
    private int selectedSection = 0;
    /** The latest section load and feed fetch, which onDestroy cancels with their dialogs. */
    private CategoryArticlesTask categoryArticlesTask;
    private FeedFetchTask feedFetchTask;
    /**
     * Each UI step runs as a message on the thread that created the activity, so background tasks
     * hand over results by sending a message rather than touching views. Codes: 0 and 4 fetch from
     * the network, 1 reads the database, 2 shows a list, and 3 shows the empty dialog. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.logInfo("test", "msg.what=" + msg.what);
            switch (msg.what) {
                // load feed for the given category
                case 0:
                    // The sender stores the Category as a Serializable under the class name. After
                    // the fetch starts, the dropdown moves to each entry whose label equals the
                    // category label, ignoring case.
                    Bundle bundle = msg.getData();
                    Category category = (Category) bundle.getSerializable(Category.class.getName());
                    requestFeed(category);
                    for (int i = 0; i < categoryNames.length; i++) {
                        if (categoryNames[i].equalsIgnoreCase(category.getLabel())) {
                            MainActivity.this.getSupportActionBar().setSelectedNavigationItem(i);
                        }
                    }
                    break;

                // load articles from the local database
                case 1:
                    Bundle sectionBundle = msg.getData();
                    // Posted by onNavigationItemSelected and by FeedFetchTask after a successful
                    // fetch. The group label is lowercased with the default locale before
                    // LabelledCategory.fromLabel turns it into the group to query.
                    int position = sectionBundle.getInt("section_number");
                    new CategoryArticlesTask().execute(LabelledCategory.
                            fromLabel(groupNames[position].toLowerCase(Locale.getDefault())));
                    break;

                // show results
                case 2:
                    // Get the result from the bundle
                    Bundle extras = msg.getData();
                    // Built from CategoryArticlesTask results; selectedSection is read now, so it
                    // is the section current when the message is handled.
                    ArrayList<Article> result = extras.getParcelableArrayList(Article.class.getName());
                    // Replacing the fragment in R.id.container drops the previous list and its
                    // pagination state; the new fragment reads the section and articles from these
                    // arguments in onCreateView.
                    Fragment fragment = new ArticleListFragment();
                    Bundle args = new Bundle();
                    args.putInt("section_number", selectedSection);
                    args.putParcelableArrayList(Article.class.getName(), result);
                    fragment.setArguments(args);
                    MainActivity.this.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, fragment)
                            .commit();
                    break;

                // show empty results
                case 3:
                    showEmptySectionDialog();
                    break;

                // load feed for the given category group
                case 4:
                    // Sent by CategoryArticlesTask when a non-HOME group has nothing cached. After
                    // the fetch starts, the dropdown is moved to the group whose name matches the
                    // label, ignoring case.
                    Bundle categoryGroupBundle = msg.getData();
                    LabelledCategory categoryGroup = (LabelledCategory) categoryGroupBundle.
                            getSerializable(LabelledCategory.class.getName());
                    requestFeedForCategory(categoryGroup);
                    for (int i = 0; i < groupNames.length; i++) {
                        if (groupNames[i].equalsIgnoreCase(categoryGroup.getLabel())) {
                            MainActivity.this.getSupportActionBar().setSelectedNavigationItem(i);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Builds the single-category feed URL and starts FeedFetchTask with it. Each parameter is
     * written as "?key=value&" and the trailing "&" is cut off, so with the one "c" parameter the
     * URL is indexUrl + "?c=" + the category label.
     */
    private void requestFeed(Category category) {
        String url = ApiUrls.indexUrl;
        final ArrayList<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("c", category.getLabel()));
        final StringBuilder urlBuilder = new StringBuilder(url);
        for (KeyValue param : params) {
            urlBuilder.append("?")
                    .append(param.getKey())
                    .append("=")
                    .append(param.getValue())
                    .append("&");
            url = urlBuilder.substring(0, urlBuilder.length() - 1);
        }
        new FeedFetchTask().execute(url);
    }

    /**
     * Builds a URL listing every section of the group as repeated "c[]" parameters, then starts
     * FeedFetchTask. For a group with sections A and B the builder holds indexUrl +
     * "?c[]=A&c[]=B&", and the substring drops the last "&". With no sections the URL stays as
     * indexUrl.
     */
    private void requestFeedForCategory(LabelledCategory category) {
        String url = ApiUrls.indexUrl;
        final ArrayList<KeyValue> params = new ArrayList<>();
        for (Category c : CategoryGroups.sectionsFor(category)) {
            params.add(new KeyValue("c[]", c.getLabel()));
        }
        final StringBuilder urlBuilder = new StringBuilder(url);
        boolean first = true;
        for (KeyValue param : params) {
            // only the first parameter starts the query string
            urlBuilder.append(first ? "?" : "")
                    .append(param.getKey())
                    .append("=")
                    .append(param.getValue())
                    .append("&");
            first = false;
            url = urlBuilder.substring(0, urlBuilder.length() - 1);
        }
        new FeedFetchTask().execute(url);
    }

    /**
     * Context matching the action bar theme, used for the dropdown adapter so its rows fit the
     * bar's styling.
     */
    private Context getThemedContext() {
        return getSupportActionBar().getThemedContext();
    }

    /**
     * Shown by the back key on section 0; "yes" finishes the activity and "no" only closes the
     * dialog. setCancelable(false) means one of the two buttons must be pressed.
     */
    private void confirmExit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.msg_exit_confirm))
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown for message 3, which FeedFetchTask sends when a non-zero section got nothing. The
     * group name fills the format string, and "yes" moves the dropdown back to section 0, which
     * loads that section again through navigation.
     */
    private void showEmptySectionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(getString(R.string.msg_does_not_item_to_show),
                groupNames[selectedSection]))
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        MainActivity.this.selectedSection = 0;
                        MainActivity.this.getSupportActionBar().setSelectedNavigationItem(selectedSection);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends a Firebase VIEW_ITEM event carrying the given name as ITEM_NAME; onCreate calls it
     * with the activity's class name.
     */
    protected void logViewItem(String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById looks up the ad container below.
        setContentView(R.layout.activity_main);

        // Initialize AdMob
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        // Obtain the Firebase Analytics instance
        analytics = FirebaseAnalytics.getInstance(this);

        // Set up the action bar to show a dropdown list of news categories.
        final ActionBar actionBar = getSupportActionBar();
        // List navigation replaces the title with the dropdown, so the title is hidden.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // Both arrays must be loaded before setListNavigationCallbacks, because registering the
        // callback can select position 0 right away and the handler indexes groupNames.
        categoryNames = getResources().getStringArray(R.array.categories);
        groupNames = getResources().getStringArray(R.array.groups);

        actionBar.setListNavigationCallbacks(new ArrayAdapter<>(
                getThemedContext(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1, groupNames), this);
        // The banner is built in code and added to the layout container. onPause, onResume and
        // onDestroy pause, resume and destroy this same instance.
        adContainer = (LinearLayout) findViewById(R.id.linearLayoutAds);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // log a view event
        logViewItem(MainActivity.class.getSimpleName());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_main, menu);
        return true;
    }

    /**
     * The tasks are cancelled with cancel(false), so a task already in doInBackground runs to its
     * end but its onCancelled runs instead of onPostExecute. Only the most recently started task
     * of each kind is referenced, since each onPreExecute overwrites the field.
     */
    @Override
    public void onDestroy() {
        // A load still running would dismiss its dialog and show its list in this destroyed
        // activity. A recreated activity loads its section again.
        if (categoryArticlesTask != null) {
            categoryArticlesTask.cancel(false);
            categoryArticlesTask.progressDialog.dismiss();
        }
        if (feedFetchTask != null) {
            feedFetchTask.cancel(false);
            feedFetchTask.progressDialog.dismiss();
        }
        // The banner is detached from its container before being destroyed, and only if onCreate
        // got as far as creating it.
        if (adView != null) {
            adContainer.removeView(adView);
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Fetches the unfiltered index URL, stores the results through FeedFetchTask, and
            // moves the dropdown to section 0. Returning to 0 also triggers a database read for
            // that section once navigation fires.
            case R.id.menu_load:
                // load from network directly
                new FeedFetchTask().execute(ApiUrls.indexUrl);
                selectedSection = 0;
                getSupportActionBar().setSelectedNavigationItem(selectedSection);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Restore the previously serialized current section
        if (savedInstanceState.containsKey("selected_navigation_item")) {
            getSupportActionBar().setSelectedNavigationItem(
                    savedInstanceState.getInt("selected_navigation_item"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Serialize the current dropdown position.
        outState.putInt("selected_navigation_item", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onNavigationItemSelected(final int position, final long itemId) {
        Logger.logInfo("test", "id=" + itemId);
        selectedSection = position;
        final Bundle bundle = new Bundle();
        bundle.putInt("section_number", position);

        final Message message = new Message();
        message.setData(bundle);
        message.what = 1;
        handler.sendMessage(message);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (selectedSection != 0) {
            selectedSection = 0;
            getSupportActionBar().setSelectedNavigationItem(selectedSection);
        } else {
            confirmExit();
        }
    }

    /**
     * An asyncTask which gets articles from local database
     */
    private class CategoryArticlesTask extends
            AsyncTask<LabelledCategory, Void, ArrayList<Article>> {
        private ProgressDialog progressDialog;
        private LabelledCategory category;

        @Override
        protected void onPreExecute() {
            // Registers itself so onDestroy can cancel it. The spinner cannot be dismissed by the
            // user; onPostExecute or onDestroy closes it.
            categoryArticlesTask = this;
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected ArrayList<Article> doInBackground(LabelledCategory... args) {
            // Kept in a field because onPostExecute needs the group to choose between showing an
            // empty list and fetching from the network.
            category = args[0];
            ArrayList<Article> result = new ArrayList<>();
            // Columns are selected in a fixed order, and the cursor reads below depend on it: 0
            // id, 1 article, 2 title, 3 category, 4 thumb, 5 author, 6 created date, 7 image.
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ")
                    .append(ArticleDao.Properties.Id.columnName)
                    .append(",")
                    .append(ArticleDao.Properties.Article.columnName)
                    .append(",")
                    .append(ArticleDao.Properties.Title.columnName)
                    .append(",")
                    .append(ArticleDao.Properties.Category.columnName)
                    .append(",")
                    .append(ArticleDao.Properties.Thumb.columnName)
                    .append(",")
                    .append(ArticleDao.Properties.Author.columnName)
                    .append(",")
                    .append(ArticleDao.Properties.CreatedDate.columnName)
                    .append(",")
                    .append(ArticleDao.Properties.Image.columnName)
                    .append(" FROM ")
                    .append(ArticleDao.TABLENAME);
            // HOME and null read every category. Otherwise each section of the group adds
            // "category = 'label' OR ", and delete removes the final " OR" but keeps its trailing
            // space. Two sections A and B give "WHERE category = 'A' OR category = 'B' ORDER BY id
            // DESC LIMIT 20".
            if (category != null && category != LabelledCategory.HOME) {
                sb.append(" WHERE ");
                for (Category sec : CategoryGroups.sectionsFor(category)) {
                    sb.append(ArticleDao.Properties.Category.columnName)
                            .append(" = '").append(sec.getLabel()).append("'")
                            .append(" OR ");
                }
                sb = sb.delete(sb.length() - " OR ".length(), sb.length() - 1);
            }
            // Newest rows come first by descending id, and 20 is the page size that LoadMoreTask
            // pages from and that the fragment's scroll check compares against.
            sb.append(" ORDER BY ").append(ArticleDao.Properties.Id.columnName)
                    .append(" DESC")
                    .append(" LIMIT ").append(20);
            Logger.logInfo("test", "sb=" + sb.toString());
            Cursor c = SQLHelper.getDatabase(MainActivity.this, SQLHelper.DB_ARTICLE).
                    rawQuery(sb.toString(), null);
            // moveToFirst is false for an empty cursor, so nothing is read and an empty list is
            // returned.
            if (c != null && c.moveToFirst()) {
                do {
                    Article article = new Article();
                    article.setId(c.getLong(0));
                    article.setArticle(c.getLong(1));
                    article.setTitle(c.getString(2));
                    article.setCategory(c.getString(3));
                    article.setThumb(c.getString(4));
                    article.setAuthor(c.getString(5));
                    article.setCreatedDate(c.getString(6));
                    article.setImage(c.getString(7));
                    result.add(article);
                } while (c.moveToNext());
            }
            // The cursor is closed on every path once its rows are copied into Article objects.
            if (c != null) {
                c.close();
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final ArrayList<Article> result) {
            // The result is never null here, because doInBackground always returns a list.
            progressDialog.dismiss();
            if (result != null) {
                Logger.logInfo("test", "result=" + result);
                if (result.isEmpty()) {
                    Logger.logInfo("test", "not items in this category");
                    // nothing cached: fetch this category group from the network
                    if (category != LabelledCategory.HOME) {
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable(LabelledCategory.class.getName(), category);
                        final Message message = new Message();
                        message.what = 4;
                        message.setData(bundle);
                        handler.sendMessage(message);
                        return; // stop here
                    }
                }

                // show the results
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(Article.class.getName(), result);

                final Message message = new Message();
                message.setData(bundle);
                message.what = 2;
                handler.sendMessage(message);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * An asyncTask which will fetch articles from network
     */
    private class FeedFetchTask extends
            AsyncTask<String, Void, ArrayList<Article>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Registers itself so onDestroy can cancel it and close the spinner.
            feedFetchTask = this;
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(final Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected ArrayList<Article> doInBackground(final String... args) {
            // Null is returned when there is no network, the fetch throws AppException, the JSON
            // does not parse, or the status code is not OK.
            ArrayList<Article> result = null;

            if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                // fetch from remote server
                ContentSource source = SourceFactory.createSource(args[0]);
                String content = null;
                try {
                    content = source.getContent();
                    Logger.logInfo("test", "http result=" + content);
                } catch (AppException error) {
                    Logger.logError("test", error.getMessage(), error);
                }

                if (content != null) {
                    // parse the json string
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Date fields in the JSON are parsed as ISO-style timestamps with a numeric
                    // zone offset.
                    gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    Gson gson = gsonBuilder.create();
                    JsonResult obj = null;
                    try {
                        obj = gson.fromJson(content, JsonResult.class);
                    } catch (JsonSyntaxException e) {
                        Logger.logError("test", e.getMessage(), e);
                    }

                    if (obj != null) {
                        Logger.logInfo("test", "obj.status=" + obj.status);
                        // Only an OK status saves the total count in preferences, writes the
                        // articles to the article database and returns them. Any other status
                        // leaves the result null.
                        switch (ResultCode.fromCode(obj.status)) {
                            case OK:
                                Preferences.saveLongPref(MainActivity.this, "total",
                                        obj.total);// save total items available
                                result = obj.results;

                                // update into local database
                                SQLHelper.getDaoMaster(KhmerDailyNewsApp.getAppContext(), SQLHelper.DB_ARTICLE).
                                        newSession().getArticleDao().insertOrReplaceInTx(obj.results, true);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            // Closes the spinner when cancellation stops onPostExecute from running.
            progressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final ArrayList<Article> result) {
            // A non-empty fetch posts message 1, so the list shown comes from the database rather
            // than straight from the response. A null or empty result on a section other than 0
            // shows the empty-section dialog; on section 0 nothing further happens.
            progressDialog.dismiss();
            Bundle bundle = new Bundle();
            if (result != null && result.size() > 0) {
                bundle.putInt("section_number", selectedSection);

                final Message message = new Message();
                message.setData(bundle);
                message.what = 1;
                handler.sendMessage(message);

                super.onPostExecute(result);
            } else {
                // no items to show
                if (selectedSection != 0) {
                    handler.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * A fragment showing a list of articles.
     */
    public static class ArticleListFragment extends Fragment {
        /**
         * Starts DetailActivity with the tapped Article as an extra under its class name.
         * CLEAR_TOP removes activities above an existing DetailActivity in the task before it is
         * delivered.
         */
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.
                OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.logInfo("test", "position=" + position);
                final Article article = (Article) parent.getItemAtPosition(position);
                Logger.logInfo("test", "article=" + article.getTitle());

                final Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Article.class.getName(), article);
                startActivity(intent);
            }
        };
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            // Load-more fires when the last visible row is the last item, for example first 15
            // plus visible 5 equals total 20. It needs at least 20 items, a full first page, and
            // no load in progress. The group comes from groupNames at this fragment's section
            // number.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
                Logger.logInfo("test", "firstVisibleItem=" + firstVisibleItem);
                Logger.logInfo("test", "loadMore=" + loadMore);
                // Saved so LoadMoreTask can scroll back to this row after items are appended.
                ArticleListFragment.this.firstVisibleItem = firstVisibleItem;
                if (loadMore && !loadingMore
                        && articleAdapter.getCount() >= 20) {
                    new LoadMoreTask().execute(LabelledCategory.
                            fromLabel(groupNames[sectionNumber].toLowerCase(Locale.getDefault())));
                }
            }
        };
        private int sectionNumber;
        private ListView listView;
        private ArticleAdapter articleAdapter;
        // pagination
        private boolean loadingMore = false;
        private int firstVisibleItem = 0;
        private LoadMoreTask loadMoreTask;

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            listView = (ListView) rootView.findViewById(R.id.listView);
            // The section number and article list come from the arguments set when the handler
            // built the fragment.
            final Bundle bundle = getArguments();
            sectionNumber = bundle.getInt("section_number");
            ArrayList<Article> result = bundle.getParcelableArrayList(Article.class.getName());
            articleAdapter = new ArticleAdapter(getActivity(), R.layout.item_layout, result);
            listView.setAdapter(articleAdapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnScrollListener(scrollListener);
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Refreshes the rows shown each time the fragment resumes.
            articleAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDestroy() {
            // A next page still loading would dismiss its dialog after the activity is gone.
            if (loadMoreTask != null) {
                loadMoreTask.cancel(false);
                loadMoreTask.progressDialog.dismiss();
            }
            super.onDestroy();
        }

        /**
         * An asyncTask which gets the next page of articles from local database
         */
        private class LoadMoreTask extends
                AsyncTask<LabelledCategory, Void, ArrayList<Article>> {
            private ProgressDialog progressDialog;
            private LabelledCategory category;

            @Override
            protected void onPreExecute() {
                loadingMore = true;
                // Registers itself so the fragment's onDestroy can cancel it and close the
                // spinner.
                loadMoreTask = this;
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected ArrayList<Article> doInBackground(
                    LabelledCategory... args) {
                category = args[0];
                // get total items
                int total = articleAdapter.getCount();
                // get the id of previous last item
                long pastId = articleAdapter.getItem(total - 1).getId();
                Logger.logInfo("test", "total=" + total);
                Logger.logInfo("test", "id=" + pastId);

                ArrayList<Article> result = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ")
                        .append(ArticleDao.Properties.Id.columnName)
                        .append(",")
                        .append(ArticleDao.Properties.Article.columnName)
                        .append(",")
                        .append(ArticleDao.Properties.Title.columnName)
                        .append(",")
                        .append(ArticleDao.Properties.Category.columnName)
                        .append(",")
                        .append(ArticleDao.Properties.Thumb.columnName)
                        .append(",")
                        .append(ArticleDao.Properties.Author.columnName)
                        .append(",")
                        .append(ArticleDao.Properties.CreatedDate.columnName)
                        .append(",")
                        .append(ArticleDao.Properties.Image.columnName)
                        .append(" FROM ")
                        .append(ArticleDao.TABLENAME);

                // Same filter as CategoryArticlesTask: sections joined with OR, with delete
                // removing the last " OR" but keeping a space.
                if (category != null && category != LabelledCategory.HOME) {
                    sb.append(" WHERE ");
                    for (Category sec : CategoryGroups.sectionsFor(category)) {
                        sb.append(ArticleDao.Properties.Category.columnName)
                                .append(" = '").append(sec.getLabel()).append("'")
                                .append(" OR ");
                    }
                    sb = sb.delete(sb.length() - " OR ".length(), sb.length() - 1);
                }
                // SQLite's "LIMIT offset, count" form skips rows already shown. With 20 items
                // loaded this gives "LIMIT 20, 20", which returns rows 21 to 40 in descending id
                // order.
                sb.append(" ORDER BY ").append(ArticleDao.Properties.Id.columnName)
                        .append(" DESC")
                        .append(" LIMIT ").append(total)
                        .append(", ").append(20);
                Logger.logInfo("test", "sb=" + sb.toString());
                Cursor c = SQLHelper.getDatabase(getActivity(), SQLHelper.DB_ARTICLE).
                        rawQuery(sb.toString(), null);
                // Columns are read by the same fixed positions as in the select list.
                if (c != null && c.moveToFirst()) {
                    do {
                        Article article = new Article();
                        article.setId(c.getLong(0));
                        article.setArticle(c.getLong(1));
                        article.setTitle(c.getString(2));
                        article.setCategory(c.getString(3));
                        article.setThumb(c.getString(4));
                        article.setAuthor(c.getString(5));
                        article.setCreatedDate(c.getString(6));
                        article.setImage(c.getString(7));
                        result.add(article);
                    } while (c.moveToNext());
                }
                if (c != null) {
                    c.close();
                }
                return result;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(final ArrayList<Article> result) {
                progressDialog.dismiss();
                // New rows are appended to the adapter; an empty page changes nothing and leaves
                // loadingMore set.
                if (result != null && !result.isEmpty()) {
                    Logger.logInfo("test", "result=" + result);
                    // append items to the adapter
                    articleAdapter.addAll(result);
                    articleAdapter.notifyDataSetChanged();
                    // Posting defers setSelection until the list has laid out the appended rows,
                    // so it lands back on the row seen before loading.
                    listView.post(new Runnable() { // restore the scroll position
                        @Override
                        public void run() {
                            listView.setSelection(firstVisibleItem);
                        }
                    });
                    loadingMore = false;
                }
                super.onPostExecute(result);
            }
        }

    }
}
