/*
 * Lists the nine news sections, each paired with a lowercase label string returned by getLabel.
 */
package olla.mobile.khmerdailynews.model;

public enum Category {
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
	private Category(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
}
