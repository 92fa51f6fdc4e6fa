/*
 * Binds a list of Article objects to list rows, each showing a title, an optional date and an
 * optional image. The constructor keeps the caller's list and builds one set of image display
 * options shared by all rows. getView inflates the row layout only when no recycled view is given,
 * caches its child views in a ViewHolder stored as the row's tag, then fills them from the article
 * at that position, loading the image asynchronously through the shared ImageLoader. addAll also
 * works on platforms below API 11 by adding items one at a time.
 */
package olla.mobile.khmerdailynews.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import olla.mobile.khmerdailynews.KhmerDailyNewsApp;
import olla.mobile.khmerdailynews.R;
import olla.mobile.khmerdailynews.util.Logger;
import olla.mobile.khmerdailynews.database.Article;
import olla.mobile.khmerdailynews.image.FadeInImageListener;

public class ArticleAdapter extends ArrayAdapter<Article> {

    /**
     * Built once in the constructor and passed to every displayImage call, so all rows share the
     * same caching and stub settings.
     */
    private DisplayImageOptions displayOptions;
    private int layoutResId;
    private ArrayList<Article> articles;
    private Context context;
    /**
     * A single listener instance serves the image loads of every row.
     */
    private ImageLoadingListener loadingListener = new FadeInImageListener();

    public ArticleAdapter(Context context, int layoutResourceId, List<Article> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResId = layoutResourceId;
        // The caller must pass an ArrayList, otherwise this cast throws ClassCastException; the
        // same list object is kept, not a copy.
        this.articles = (ArrayList<Article>) objects;
        // stub image for loading, empty and failed states
        this.displayOptions = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.ic_stub).
                showImageForEmptyUri(R.drawable.ic_stub).
                showImageOnFail(R.drawable.ic_stub).
                cacheInMemory(true).
                cacheOnDisk(true).
                considerExifParams(true).
                build();
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void addAll(Collection<? extends Article> collection) {
        // ArrayAdapter.addAll exists only from API 11; below that each element goes through add,
        // which leaves the list in the same final order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            super.addAll(collection);
        else {
            for (Article element : collection) {
                super.add(element);
            }
        }
    }
    
    @Override
    public int getCount() {
    	// Reads the list given to the constructor, which is the same list the superclass adds to,
    	// so items added through addAll are counted.
    	return articles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available to recycle, so a new row is inflated and
        // its child views are looked up once; a recycled row reuses the holder from its tag and
        // skips findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Article news = getItem(position);
        // A null item leaves whatever the recycled row showed before.
        if (news != null) {
	        // Show the image only when the article has a thumbnail
	        if (news.getThumb() != null && !news.getThumb().equalsIgnoreCase("null")) {
	        	holder.image.setVisibility(View.VISIBLE);
	        	// Asynchronously load the article image into the row
		        ImageLoader.getInstance().displayImage(news.getImage(), holder.image, displayOptions, loadingListener);
	        } else {
	        	// The else branch is needed because a recycled row may still have its image
	        	// visible; GONE rather than INVISIBLE lets the row collapse the image's space.
	        	holder.image.setVisibility(View.GONE);
	        }

	        holder.title.setText(news.getTitle());
	        // The app-wide typeface is applied on every bind, so new and recycled rows look the
	        // same.
	        holder.title.setTypeface(KhmerDailyNewsApp.getTypeface());
	        
	        Logger.logInfo("test","news.getCreatedDate()="+news.getCreatedDate());
	        // Date text and typeface are set only when the article has a date.
	        if (news.getCreatedDate() != null) {
	        	holder.date.setText(news.getCreatedDate());
		        holder.date.setTypeface(KhmerDailyNewsApp.getTypeface());
	        }
        }
        return convertView;
    }
    
    /**
     * Holds the three child views found once per inflated row and kept as that row's tag.
     */
    private class ViewHolder {
        TextView title;
        TextView date;
        ImageView image;
    }

}
