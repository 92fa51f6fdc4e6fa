/*
 * Holds a decoded response: a status code, a total count and the list of articles returned.
 */
package olla.mobile.khmerdailynews.model;

import java.util.ArrayList;

import olla.mobile.khmerdailynews.database.Article;

public class JsonResult {
	public int status;
	public long total;
	public ArrayList<Article> results;

}
