/*
 * Holds one news article: an optional database key, the feed's own article number, text fields and
 * two image paths, each behind a getter and setter. The Parcelable side writes the nine fields in
 * a fixed order in writeToParcel, and CREATOR reads them back in that same order, so the two lists
 * must change together.
 */
package olla.mobile.khmerdailynews.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "ARTICLE". Gson fills it from the feed by field name, and it travels in
 * Intents and Bundles as a Parcelable.
 */
public class Article implements Parcelable {

    /**
     * A boxed Long, so it can be null before the row is stored; it is the only field written with
     * writeValue, which can carry that null.
     */
    private Long id;
    private String title;
    /**
     * The feed's number for the article, kept apart from id; JobsTest builds it as 9000 + id and
     * expects the shared link to carry it rather than the id.
     */
    private long article;
    private String category;
    private String thumb;
    private String content;
    private String author;
    private String createdDate;
    private String image;

    public Article() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getArticle() {
        return article;
    }

    public void setArticle(long article) {
        this.article = article;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id survives; readValue at the
        // matching position in createFromParcel undoes it.
        dest.writeValue(id);
        dest.writeString(title);
        // A primitive long is written with writeLong and is 0 when never set.
        dest.writeLong(article);
        dest.writeString(category);
        dest.writeString(thumb);
        dest.writeString(content);
        dest.writeString(author);
        dest.writeString(createdDate);
        dest.writeString(image);
    }

    /**
     * Assigns the fields directly rather than through the setters, in exactly the order
     * writeToParcel wrote them; moving one read shifts every later field onto the wrong value.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            Article entity = new Article();
            entity.id = (Long) in.readValue(Long.class.getClassLoader());
            entity.title = in.readString();
            entity.article = in.readLong();
            entity.category = in.readString();
            entity.thumb = in.readString();
            entity.content = in.readString();
            entity.author = in.readString();
            entity.createdDate = in.readString();
            entity.image = in.readString();
            return entity;
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
