/*
 * Collects search hits and replacements, grouped by location and then by field name, and renders
 * them as one HTML report. foundMatch and replaced both record through newValue into a two-level
 * Hashtable of FieldSets; replaced also sets the changes flag, and each call overwrites the key
 * used for highlighting. getDetails walks that table: in change mode it prints a summary and a
 * count per field name, otherwise it lists every value with the key highlighted. reset clears the
 * hits and the flag but keeps the key.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SearchResultFormatter {
	/**
	 * Heading placed before the replacement summary; it is looked up once, when the class is
	 * initialised.
	 */
	private static final String STR_SUMMARY_OF_CHANGES =
		UtilConstants.get("summary.of.changes");
		
	private static final String NL_B = "<b>";
	private static final String NL_B2 = "</b>";
	private static final String NL_I = "<i>";
	private static final String NL_I2 = "</i>";
	private static final String NL_BR = "<br>";
	private static final String NL_UL = "<ul type=\"disc\">";
	private static final String NL_UL2 = "</ul>";
	private static final String NL_LI = "<li>";
	private static final String NL_LI2 = "</li>";
	private static final String NL_DIV = "<div style='padding-left: 12px; padding-bottom: 12px;'>";
	private static final String NL_DIV2 = "</div>";

	private static final String NL_HTML = "<html><body face=\"sans-serif\" style=\"font-size:4mm;\">";
	private static final String NL_HTML2 = "</body></html>";
	private static final String NL_YELLOW = "<font bgcolor=\"yellow\">";
	private static final String NL_YELLOW2 = "</font>";
	/**
	 * Passed to AppLogger.firewall by FieldSet.size when its two vectors disagree in length.
	 */
	private static final String NL_ERROR = "ERROR: Expected matching sizes.";
	/**
	 * Separator written between a value name and its value inside the italic label.
	 */
	private static final String NL_8 = ": ";

	/**
	 * Short aliases of the NL_ tags; getDetails and toHTML build their markup from these.
	 */
	private static final String B = NL_B;
	private static final String B2 = NL_B2;
	private static final String I = NL_I;
	private static final String I2 = NL_I2;
	private static final String BR = NL_BR;
	private static final String UL = NL_UL;
	private static final String UL2 = NL_UL2;
	private static final String LI = NL_LI;
	private static final String LI2 = NL_LI2;
	private static final String DIV = NL_DIV;
	private static final String DIV2 = NL_DIV2;

	private static final String HTML = NL_HTML;
	private static final String HTML2 = NL_HTML2;
	private static final String YELLOW = NL_YELLOW;
	private static final String YELLOW2 = NL_YELLOW2;
	
	/**
	 * Two-level index: location string to a Hashtable that maps field name to the FieldSet of
	 * values recorded there.
	 */
	private Hashtable matches = new Hashtable();
	private String name;
	/**
	 * Text highlighted in listed values; each foundMatch or replaced call overwrites it and reset
	 * leaves it alone, so only the most recent key is used. An empty key means no highlighting.
	 */
	private String key;
	/**
	 * Once any replaced call sets this, getDetails shows counts instead of values for every
	 * location, including those recorded by foundMatch.
	 */
	private boolean changes = false;
	
	public SearchResultFormatter(String name) {
		this.name = name;
		this.key = "";
	}

	public void reset() {
		
		matches.clear();		
		changes = false;
	}
	
	public void foundMatch(String location, SearchField field, String key) {
		
		newValue(location, field);
		this.key = key;
	}
	
	public void replaced(String location, SearchField field, String key) {
		
		newValue(location, field);
		changes = true;		
		this.key = key;
	}
	
	/**
	 * Registers the location even when field is null, so it still gets a heading and still counts
	 * toward the location total in the summary.
	 */
	private void newValue(String loc, SearchField field) {
		
		Hashtable sets = (Hashtable)matches.get(loc);

		if (sets == null) {
			
			sets = new Hashtable();
			matches.put(loc, sets);
		}
		
		if (field != null) {
	
			FieldSet set = (FieldSet)sets.get(field.getName());
			// The first value under this field name at this location starts a new set; put stores
			// the set whether it is new or existing.
			if (set == null) set = new FieldSet();
			set.add(field);
			sets.put(field.getName(), set);
		}
	}
	
	public String getDetails() {
		
		String html = HTML;
		
		if (changes) {
		
			// Example: location A with three values under one field and location B with one value
			// give fieldCount 4 and matchCount 2.
			Integer fieldCount = new Integer(getFieldCount());
			Integer matchCount = new Integer(matches.size());
			String summary = UtilConstants.get("replaced.compound",
				new Object[] { fieldCount, matchCount, name });

			html += I + STR_SUMMARY_OF_CHANGES + " "
				+ summary + I2 + BR + BR;
		}
		
		// Hashtable enumeration follows hashing, not insertion, so locations and field names can
		// come out in any order.
		Enumeration locs = matches.keys();

		while (locs.hasMoreElements()) {

			String location = (String)locs.nextElement();
			Hashtable sets = (Hashtable)matches.get(location);
			Enumeration setNames = sets.keys();
			
			html += B + location + B2 + BR + DIV;
			
			while (setNames.hasMoreElements()) {

				// This local shadows the name field; the summary above has already used the
				// formatter's name.
				String name = setNames.nextElement().toString();
				html += name;
				
				FieldSet set = (FieldSet)sets.get(name);
				
				// In change mode each field name gets only a count line; otherwise its values
				// become a bulleted list.
				if (changes) {

					html += ": " + UtilConstants.get("changed.compound",
							new Object[] { new Integer(set.size()) });
					html += BR;
				}
				else
					html += UL + toHTML(set) + UL2;
			}
			
			html += DIV2;			
		}
		
		html += HTML2;
		
		return html;
	}
	
	/**
	 * Builds one list item per value, pairing each value with the name at the same index and
	 * highlighting the current key in it.
	 */
	private String toHTML(FieldSet set) {
		
		String html = "";
		
		for (int i = 0; i < set.size(); i++) {
			
			String valueName = set.getValueName(i);
			String value = set.getValue(i);
			
			html += toHTML(valueName, value, key);
		}
		
		return html;
	}
	
	/**
	 * Wraps every occurrence of key in value with the yellow font tags, then emits a list item;
	 * when StringUtil.hasContent rejects the name, the item holds the bare value.
	 */
	private String toHTML(String name, String value, String key) {
		
		StringBuffer buf = new StringBuffer(value);
		int offset;
		
		// An empty key skips highlighting entirely.
		int index = key.length() > 0 ? buf.indexOf(key) : -1;
		
		// highlight key
		while (index >= 0) {
			
			// offset becomes the growth caused by the inserted tags: 23 characters for the opening
			// tag plus 7 for the closing one, 30 in all.
			offset = buf.length();
			buf.replace(index, index + key.length(), YELLOW + key + YELLOW2);
			offset = buf.length() - offset;

			// Trace with value "ab ab" and key "ab": the first hit at 0 becomes text spanning 0 to
			// 31, the search resumes at 30 and finds the second "ab" at 33, past the closing tag.
			index = buf.indexOf(key, index + offset);
		}
		
		// beginning tag
		String html = LI;
		
		// only if we have a name to show
		if (StringUtil.hasContent(name))
			html += I + name + NL_8 + I2 + buf.toString();
		else
			html += buf.toString();
		
		return html + LI2;
	}
	
	/**
	 * Total number of recorded values across all locations and field names; a location registered
	 * with a null field adds zero.
	 */
	private int getFieldCount() {
		
		int size = 0;		
		Enumeration locations = matches.keys();

		while (locations.hasMoreElements()) {
		
			String loc = (String)locations.nextElement();
			Enumeration sets = ((Hashtable)matches.get(loc)).elements();

			while (sets.hasMoreElements()) {
				
				FieldSet set = (FieldSet)sets.nextElement();
				size += set.size();
			}
		}

		return size;
	}
	
	/**
	 * Keeps values and value names in two parallel vectors, so index i in one belongs with index i
	 * in the other.
	 */
	private class FieldSet {
		
		private Vector values = new Vector();
		private Vector valueNames = new Vector();
		
		private void add(SearchField field) {
			values.add(field.getValue());
			valueNames.add(field.getValueName());
		}
		
		private int size() {
			
			// A length mismatch goes to AppLogger.firewall; the count returned is still the number
			// of values.
			if (values.size() != valueNames.size()) {
				
				AppLogger.firewall(NL_ERROR);
			}
			
			return values.size();
		}
		
		private String getValue(int i) {
			return values.get(i).toString();
		}
		
		private String getValueName(int i) {
			return valueNames.get(i).toString();
		}
	}
}
