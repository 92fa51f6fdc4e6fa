/*
 * Builds a session's ArticleDao from its own copy of the master's config, so every session gets a
 * separate identity scope of the requested type while sharing one database handle.
 */
package olla.mobile.khmerdailynews.database;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig articleConfig;

	private final ArticleDao articleDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// The clone keeps initIdentityScope from changing the master's shared config; ArticleDao
		// must already be registered in the map, or get returns null and this line throws.
		articleConfig = daoConfigMap.get(ArticleDao.class).clone();
		articleConfig.initIdentityScope(type);

		articleDao = new ArticleDao(articleConfig, this);

		registerDao(Article.class, articleDao);
	}
	
	public ArticleDao getArticleDao() {
		return articleDao;
	}

}
