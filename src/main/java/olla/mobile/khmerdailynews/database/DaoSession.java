package olla.mobile.khmerdailynews.database;

import a.a.a.a.d;
import a.a.a.b.a_2;
import a.a.a.c;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends c {

	private final a_2 articleConfig;

	private final ArticleDao articleDao;

	public DaoSession(SQLiteDatabase db, d type,
			Map<Class<? extends a.a.a.a_2<?, ?>>, a_2> daoConfigMap) {
		super(db);

		// The map must hold an entry for ArticleDao.class; otherwise this throws
		// NullPointerException.
		articleConfig = daoConfigMap.get(ArticleDao.class).a();
		articleConfig.a(type);

		articleDao = new ArticleDao(articleConfig, this);

		a(Article.class, articleDao);
	}
	
	public ArticleDao getArticleDao() {
		return articleDao;
	}

}
