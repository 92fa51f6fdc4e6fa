package olla.mobile.khmerdailynews.database;

import a.a.a.a_2;
import a.a.a.f;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "ARTICLE".
 */
public class ArticleDao extends a_2<Article, Long> {

    public static final String TABLENAME = "ARTICLE";

    /**
     * Properties of entity Article.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column index. Binding positions in the statement below
         * are this index plus one.
         */
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f Title = new f(1, String.class, "title", false, "TITLE");
        public final static f Article = new f(2, long.class, "article", false, "ARTICLE");
        public final static f Category = new f(3, String.class, "category", false, "CATEGORY");
        public final static f Thumb = new f(4, String.class, "thumb", false, "THUMB");
        public final static f Content = new f(5, String.class, "content", false, "CONTENT");
        public final static f Author = new f(6, String.class, "author", false, "AUTHOR");
        public final static f CreatedDate = new f(7, String.class, "createdDate", false, "CREATED_DATE");
        /**
         * SQLite column names ignore case, so "Image" matches the 'IMAGE' column.
         */
        public final static f Image = new f(8, String.class, "image", false, "Image");
    }


    public ArticleDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties indexes and the bind positions.
        db.execSQL("CREATE TABLE " + constraint + "'ARTICLE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT NOT NULL ," + // 1: title
                "'ARTICLE' INTEGER NOT NULL ," + // 2: article
                "'CATEGORY' TEXT NOT NULL ," + // 3: category
                "'THUMB' TEXT," + // 4: thumb
                "'CONTENT' TEXT," + // 5: content
                "'AUTHOR' TEXT," + // 6: author
                "'CREATED_DATE' TEXT," + // 7: createdDate
                "'IMAGE' TEXT);"); // 8: image
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ARTICLE'";
        db.execSQL(sql);
    }

    @Override
    protected void a(SQLiteStatement stmt, Article entity) {
        // Unbound parameters are NULL only after clearBindings. Without it, a null field would
        // keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With no id bound, NULL goes into the INTEGER PRIMARY KEY, and SQLite assigns the
            // next rowid.
            stmt.bindLong(1, id);
        }
        // Title and category must not be null: bindString rejects null, and both columns are NOT
        // NULL.
        stmt.bindString(2, entity.getTitle());
        stmt.bindLong(3, entity.getArticle());
        stmt.bindString(4, entity.getCategory());

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(5, thumb);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }

        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(8, createdDate);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
    }

    @Override
    protected Long a(Article entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
}
