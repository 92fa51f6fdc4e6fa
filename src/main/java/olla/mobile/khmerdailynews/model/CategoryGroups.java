/*
 * Maps each LabelledCategory to a set of Category sections; every set is public and static and
 * holds exactly the one section of the same name.
 */
package olla.mobile.khmerdailynews.model;

import java.util.EnumSet;

public class CategoryGroups {
	
	public static EnumSet<Category> homeSections = EnumSet.of(Category.HOME);
	public static EnumSet<Category> localSections = EnumSet.of(Category.LOCAL);
	public static EnumSet<Category> internationalSections = EnumSet.of(Category.INTERNATIONAL);
	public static EnumSet<Category> economicSections = EnumSet.of(Category.ECONOMIC);
	public static EnumSet<Category> lifestyleSections = EnumSet.of(Category.LIFESTYLE);
	public static EnumSet<Category> sportSections = EnumSet.of(Category.SPORT);
	public static EnumSet<Category> entertainmentSections = EnumSet.of(Category.ENTERTAINMENT);
	public static EnumSet<Category> technologySections = EnumSet.of(Category.TECHNOLOGY);
	public static EnumSet<Category> tourismSections = EnumSet.of(Category.TOURISM);
	
	/**
	 * Returns the shared set itself, not a copy, so a change a caller makes shows up in later
	 * calls; for example SPORT yields sportSections, which holds only Category.SPORT. A null
	 * argument throws NullPointerException at the switch.
	 */
	public static EnumSet<Category> sectionsFor(LabelledCategory labelledCategory) {
		EnumSet<Category> sections;
		switch (labelledCategory) {
		case HOME:
			sections = CategoryGroups.homeSections;
			break;
		case LOCAL:
			sections = CategoryGroups.localSections;
			break;
		case INTERNATIONAL:
			sections = CategoryGroups.internationalSections;
			break;
		case ECONOMIC:
			sections = CategoryGroups.economicSections;
			break;
		case LIFESTYLE:
			sections = CategoryGroups.lifestyleSections;
			break;
		case SPORT:
			sections = CategoryGroups.sportSections;
			break;
		case ENTERTAINMENT:
			sections = CategoryGroups.entertainmentSections;
			break;
		case TECHNOLOGY:
			sections = CategoryGroups.technologySections;
			break;
		case TOURISM:
			sections = CategoryGroups.tourismSections;
			break;
		// Reached only by a constant without its own case, which then falls back to the home set.
		default:
			sections = CategoryGroups.homeSections;
			break;
		}
		return sections;
	}

}
