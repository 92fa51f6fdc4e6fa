/*
 * Maps Article objects to rows of the ARTICLE SQLite table for greenDAO. It creates and drops the
 * table, binds an entity's fields to statement parameters for writes, and reads cursor columns
 * back into entities. Column order is shared by the Properties ordinals, the CREATE TABLE column
 * list, the bind indexes (ordinal plus one) and the cursor offsets (offset plus ordinal), so all
 * four must change together. The _id column is the key: a null id lets SQLite choose one, which
 * updateKeyAfterInsert copies back into the entity.
 */
package olla.mobile.khmerdailynews.database;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "ARTICLE".
 */
public class ArticleDao extends AbstractDao<Article, Long> {

    /**
     * DaoMaster also uses this name when it adds a column to older databases during an upgrade.
     */
    public static final String TABLENAME = "ARTICLE";

    /**
     * Properties of entity Article.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the row; Id is the primary key and lives
         * in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * A primitive long, matching the NOT NULL column, so it is always bound.
         */
        public final static Property Article = new Property(2, long.class, "article", false, "ARTICLE");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property Thumb = new Property(4, String.class, "thumb", false, "THUMB");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        public final static Property CreatedDate = new Property(7, String.class, "createdDate", false, "CREATED_DATE");
        /**
         * DaoMaster.onUpgrade adds a column under this name to old tables; SQLite compares column
         * names without regard to case, so it is the same column as IMAGE in createTable.
         */
        public final static Property Image = new Property(8, String.class, "image", false, "Image");
    }


    public ArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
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
    protected void bindValues(SQLiteStatement stmt, Article entity) {
        // The statement is reused across entities, so clearing first turns every parameter not
        // bound below into NULL rather than leaving the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and SQLite assigns a new row id to the
            // INTEGER PRIMARY KEY column.
            stmt.bindLong(1, id);
        }
        // Title and category are bound with no null check; Android's bindString rejects null with
        // an IllegalArgumentException, in line with their NOT NULL columns.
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
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a row holding several
        // entities can be read piece by piece.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Article readEntity(Cursor cursor, int offset) {
        Article entity = new Article();
        // Delegates so fresh and reused entities share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Article entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Title, article and category are read without null checks because their columns are NOT
        // NULL.
        entity.setTitle(cursor.getString(offset + 1));
        entity.setArticle(cursor.getLong(offset + 2));
        entity.setCategory(cursor.getString(offset + 3));
        entity.setThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreatedDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Article entity, long rowId) {
        // Copies SQLite's row id into the entity so it carries its key after an insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Article entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
