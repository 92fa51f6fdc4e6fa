/*
 * Mirrors Category's nine constants and labels, and adds a reverse lookup from label string to
 * constant whose map is built on first use.
 */
package olla.mobile.khmerdailynews.model;

import java.util.HashMap;
import java.util.Map;

public enum LabelledCategory {
	HOME("home"), 
	LOCAL("local"),
	INTERNATIONAL("international"),
	ECONOMIC("economic"),
	LIFESTYLE("lifestyle"),
	SPORT("sport"),
	ENTERTAINMENT("entertainment"),
	TECHNOLOGY("technology"),
	TOURISM("tourism");
	
	private String label;
	private LabelledCategory(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * Stays null until the first fromLabel call fills it.
	 */
	private static Map<String, LabelledCategory> categoriesByLabel;
	
	/**
	 * Matching is exact and case-sensitive: fromLabel("sport") returns SPORT, while "Sport", an
	 * unknown label or null returns null.
	 */
	public static LabelledCategory fromLabel(String label) {
		if (categoriesByLabel == null) {
			buildLabelIndex();
		}
		return categoriesByLabel.get(label);
	}
	
	private static void buildLabelIndex() {
		categoriesByLabel = new HashMap<String, LabelledCategory>();
		categoriesByLabel.put(HOME.label, HOME);
		categoriesByLabel.put(LOCAL.label, LOCAL);
		categoriesByLabel.put(INTERNATIONAL.label, INTERNATIONAL);
		categoriesByLabel.put(ECONOMIC.label, ECONOMIC);
		categoriesByLabel.put(LIFESTYLE.label, LIFESTYLE);
		categoriesByLabel.put(SPORT.label, SPORT);
		categoriesByLabel.put(ENTERTAINMENT.label, ENTERTAINMENT);
		categoriesByLabel.put(TECHNOLOGY.label, TECHNOLOGY);
		categoriesByLabel.put(TOURISM.label, TOURISM);
	}
}
