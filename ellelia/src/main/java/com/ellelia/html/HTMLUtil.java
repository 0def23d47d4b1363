package com.ellelia.html;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class HTMLUtil {
    /**
     * Special property used to check if an element contains a given text key. 
     */
    private static final String NL_TEXT_PROPERTY = "text";

/**
 * Writes out the header information.  The title String is html escaped, if needed.
 * @param out The PrintWriter to write to.
 * @param title The title.
 */
public static void writeHTMLHeader(PrintWriter out, String title) {
	writeHTMLHeader(out, title, true);
}

/**
 * Writes out the header information.  The title String is html escaped, if needed.
 * @param out The PrintWriter to write to.
 * @param title The title.
 * @param showHeading Will include a heading of the title if true. 
 */
public static void writeHTMLHeader(PrintWriter out, String title, boolean showHeading) {

	//make sure the title doesn't have any special characters...
	String escapedTitle = HTMLUtil.toHTML(title);

	out.println("<HTML>");
	out.println("<HEAD>");

	//write the title...
	if( title.length() > 0 ) {
		out.println("<TITLE>" +escapedTitle+ "</TITLE>");
	}

	out.println("</HEAD>");
	out.println("<BODY>");

	//write the heading...
	if( showHeading && title.length() > 0) {
		out.println("<H1>" +escapedTitle+ "</H1>");
	}
}

/**
 * Writes out the footer information.
 * @param out The PrintWriter to write to.
 */
public static void writeHTMLFooter(PrintWriter out) {

	out.println("</BODY>");
	out.println("</HTML>");
}

/**
 * Returns a String that will be displayable in HTML.  
 * @param s The String to convert.
 * @return The corresponding HTML-friendly representation of s.
 */
public static String toHTML(String s) {
	if (s == null) return "";
	// Fast path: when none of the four chars occur, the same instance is returned. The single
	// quote is never escaped.
	if ((s.indexOf('<') < 0) && (s.indexOf('>') < 0) && (s.indexOf('"') < 0) && (s.indexOf('&')) < 0) return s;
	final StringBuffer result = new StringBuffer();
	for (int i = 0; i < s.length(); ++i) {
		switch (s.charAt(i)) {
			// For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '&':
				result.append("&amp;");
				break;
			default:
				result.append(s.charAt(i));
		}
	}
	return result.toString();
}

/**
 * Returns a String that will be displayable in HTML, with every character that has a named entity,
 * and every character above 255, written as an entity.
 */
public static String toExtremeHTML(String s) {
	if (s == null) return "";
	// Builds the lookup table lazily on the first call.
	initExtreme();
	final StringBuffer result = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		// Chars from 256 up are always written as decimal references, for example char 8364
		// becomes "&#8364;", whether or not a named entity exists for them.
		if (c >= 256) {
			int code = s.codePointAt(i);
			result.append("&#" + code + ";");
			i += Character.charCount(code) - 1;
			continue;
		}
		String key = extreme[c];
		// Chars below 256 with no named entity, such as letters and digits, are copied unchanged.
		if (key == null) result.append(c);
		else result.append("&" + key + ";");
	}
	return result.toString();
}

private static Hashtable<String, Object> entities = null;
private static Set<String> reserves = null;
private static String[] extreme = null;

/**
 * The code is cast to char, so only values up to 65535 are kept whole.
 */
private static String getValue(int code) {
 char[] data = { (char) code};
 return new String(data);
}

/**
 * init() must run first because the table is built from entities.
 */
private static void initExtreme() {
	if (extreme != null) return;
	init();
	extreme = new String[256];
	for (int i = 0; i < extreme.length; i++) extreme[i] = null;
	// Names mapped to Boolean have no character and are skipped. A name whose character is 256 or
	// above is not stored, and toExtremeHTML writes that character numerically instead.
	for (Map.Entry<String, Object> entry : entities.entrySet()) {
		String key = entry.getKey();
		Object o = entry.getValue();
		if (!(o instanceof String)) continue;  // No character value for this entity
		int i = ((String) o).charAt(0);
		if (i < extreme.length) {
			extreme[i] = key;
		} else {
			System.err.println("Doh!");
		}
	}
}


/**
 * Each name maps either to its one-character String or to Boolean true, which marks a name
 * accepted as valid but given no character here. isEntityValue accepts both kinds, while
 * getRepresentation, toExtremeHTML and main use only the String kind. Lookups are case-sensitive,
 * so "Aacute" and "aacute" differ.
 */
private static void initializeEntities() {
	entities = new Hashtable<String, Object>();
	entities.put("Aacute",getValue(193));
	entities.put("aacute",getValue(225));
	entities.put("Acirc",getValue(194));
	entities.put("acirc",getValue(226));
	entities.put("acute",getValue(180));
	entities.put("AElig",getValue(198));
	entities.put("aelig",getValue(230));
	entities.put("Agrave",getValue(192));
	entities.put("agrave",getValue(224));
	entities.put("alefsym",new Boolean(true));
	entities.put("Alpha",new Boolean(true));
	entities.put("alpha",new Boolean(true));
	entities.put("amp",getValue(38));
	entities.put("and",new Boolean(true));
	entities.put("ang",new Boolean(true));
	entities.put("apos",getValue(39));
	entities.put("Aring",getValue(197));
	entities.put("aring",getValue(229));
	entities.put("asymp",new Boolean(true));
	entities.put("Atilde",getValue(195));
	entities.put("atilde",getValue(227));
	entities.put("Auml",getValue(196));
	entities.put("auml",getValue(228));
	entities.put("bdquo",new Boolean(true));
	entities.put("Beta",new Boolean(true));
	entities.put("beta",new Boolean(true));
	entities.put("brvbar",getValue(166));
	entities.put("bull",getValue(8226));
	entities.put("cap",new Boolean(true));
	entities.put("Ccedil",getValue(199));
	entities.put("ccedil",getValue(231));
	entities.put("cedil",getValue(184));
	entities.put("cent",getValue(162));
	entities.put("Chi",new Boolean(true));
	entities.put("chi",new Boolean(true));
	entities.put("circ",new Boolean(true));
	entities.put("clubs",new Boolean(true));
	entities.put("cong",new Boolean(true));
	entities.put("copy",getValue(169));
	entities.put("crarr",new Boolean(true));
	entities.put("cup",new Boolean(true));
	entities.put("curren",getValue(164));
	entities.put("Dagger",new Boolean(true));
	entities.put("dagger",new Boolean(true));
	entities.put("dArr",new Boolean(true));
	entities.put("darr",new Boolean(true));
	entities.put("deg",getValue(176));
	entities.put("Delta",new Boolean(true));
	entities.put("delta",new Boolean(true));
	entities.put("diams",new Boolean(true));
	entities.put("divide",getValue(247));
	entities.put("Eacute",getValue(201));
	entities.put("eacute",getValue(233));
	entities.put("Ecirc",getValue(202));
	entities.put("ecirc",getValue(234));
	entities.put("Egrave",getValue(200));
	entities.put("egrave",getValue(232));
	entities.put("empty",new Boolean(true));
	entities.put("emsp",new Boolean(true));
	entities.put("ensp",new Boolean(true));
	entities.put("Epsilon",new Boolean(true));
	entities.put("epsilon",new Boolean(true));
	entities.put("equiv",new Boolean(true));
	entities.put("Eta",new Boolean(true));
	entities.put("eta",new Boolean(true));
	entities.put("ETH",getValue(208));
	entities.put("eth",getValue(240));
	entities.put("Euml",getValue(203));
	entities.put("euml",getValue(235));
	entities.put("euro",getValue(8364));
	entities.put("exist",new Boolean(true));
	entities.put("fnof",new Boolean(true));
	entities.put("forall",new Boolean(true));
	entities.put("frac12",getValue(189));
	entities.put("frac14",getValue(188));
	entities.put("frac34",getValue(190));
	entities.put("frasl",new Boolean(true));
	entities.put("Gamma",new Boolean(true));
	entities.put("gamma",new Boolean(true));
	entities.put("ge",new Boolean(true));
	entities.put("gt",getValue(62));
	entities.put("hArr",new Boolean(true));
	entities.put("harr",new Boolean(true));
	entities.put("hearts",new Boolean(true));
	entities.put("hellip",getValue(8230));
	entities.put("Iacute",getValue(205));
	entities.put("iacute",getValue(237));
	entities.put("Icirc",getValue(206));
	entities.put("icirc",getValue(238));
	entities.put("iexcl",getValue(161));
	entities.put("Igrave",getValue(204));
	entities.put("igrave",getValue(236));
	entities.put("image",new Boolean(true));
	entities.put("infin",new Boolean(true));
	entities.put("int",new Boolean(true));
	entities.put("Iota",new Boolean(true));
	entities.put("iota",new Boolean(true));
	entities.put("iquest",getValue(191));
	entities.put("isin",new Boolean(true));
	entities.put("Iuml",getValue(207));
	entities.put("iuml",getValue(239));
	entities.put("Kappa",new Boolean(true));
	entities.put("kappa",new Boolean(true));
	entities.put("Lambda",new Boolean(true));
	entities.put("lambda",new Boolean(true));
	entities.put("lang",new Boolean(true));
	entities.put("laquo",getValue(171));
	entities.put("lArr",new Boolean(true));
	entities.put("larr",new Boolean(true));
	entities.put("lceil",new Boolean(true));
	entities.put("ldquo",getValue(8220));
	entities.put("le",new Boolean(true));
	entities.put("lfloor",new Boolean(true));
	entities.put("lowast",new Boolean(true));
	entities.put("loz",new Boolean(true));
	entities.put("lrm",new Boolean(true));
	entities.put("lsaquo",new Boolean(true));
	entities.put("lsquo",getValue(8216));
	entities.put("lt",getValue(60));
	entities.put("macr",getValue(175));
	entities.put("mdash",getValue(8212));
	entities.put("micro",getValue(181));
	entities.put("middot",getValue(183));
	entities.put("minus",new Boolean(true));
	entities.put("Mu",new Boolean(true));
	entities.put("mu",new Boolean(true));
	entities.put("nabla",new Boolean(true));
	entities.put("nbsp",getValue(160));
	entities.put("ndash",getValue(8211));
	entities.put("ne",new Boolean(true));
	entities.put("ni",new Boolean(true));
	entities.put("not",getValue(172));
	entities.put("notin",new Boolean(true));
	entities.put("nsub",new Boolean(true));
	entities.put("Ntilde",getValue(209));
	entities.put("ntilde",getValue(241));
	entities.put("Nu",new Boolean(true));
	entities.put("nu",new Boolean(true));
	entities.put("Oacute",getValue(211));
	entities.put("oacute",getValue(243));
	entities.put("Ocirc",getValue(212));
	entities.put("ocirc",getValue(244));
	entities.put("OElig",new Boolean(true));
	entities.put("oelig",new Boolean(true));
	entities.put("Ograve",getValue(210));
	entities.put("ograve",getValue(242));
	entities.put("oline",new Boolean(true));
	entities.put("Omega",new Boolean(true));
	entities.put("omega",new Boolean(true));
	entities.put("Omicron",new Boolean(true));
	entities.put("omicron",new Boolean(true));
	entities.put("oplus",new Boolean(true));
	entities.put("or",new Boolean(true));
	entities.put("ordf",getValue(170));
	entities.put("ordm",getValue(186));
	entities.put("Oslash",getValue(216));
	entities.put("oslash",getValue(248));
	entities.put("Otilde",getValue(213));
	entities.put("otilde",getValue(245));
	entities.put("otimes",new Boolean(true));
	entities.put("Ouml",getValue(214));
	entities.put("ouml",getValue(246));
	entities.put("para",getValue(182));
	entities.put("part",new Boolean(true));
	entities.put("permil",new Boolean(true));
	entities.put("perp",new Boolean(true));
	entities.put("Phi",new Boolean(true));
	entities.put("phi",new Boolean(true));
	entities.put("Pi",new Boolean(true));
	entities.put("pi",new Boolean(true));
	entities.put("piv",new Boolean(true));
	entities.put("plusmn",getValue(177));
	entities.put("pound",getValue(163));
	entities.put("Prime",new Boolean(true));
	entities.put("prime",new Boolean(true));
	entities.put("prod",new Boolean(true));
	entities.put("prop",new Boolean(true));
	entities.put("Psi",new Boolean(true));
	entities.put("psi",new Boolean(true));
	entities.put("quot",getValue(34));
	entities.put("radic",new Boolean(true));
	entities.put("rang",new Boolean(true));
	entities.put("raquo",getValue(187));
	entities.put("rArr",new Boolean(true));
	entities.put("rarr",new Boolean(true));
	entities.put("rceil",new Boolean(true));
	entities.put("rdquo",getValue(8221));
	entities.put("real",new Boolean(true));
	entities.put("reg",getValue(174));
	entities.put("rfloor",new Boolean(true));
	entities.put("Rho",new Boolean(true));
	entities.put("rho",new Boolean(true));
	entities.put("rlm",new Boolean(true));
	entities.put("rsaquo",new Boolean(true));
	entities.put("rsquo",getValue(8217));
	entities.put("sbquo",new Boolean(true));
	entities.put("Scaron",new Boolean(true));
	entities.put("scaron",new Boolean(true));
	entities.put("sdot",new Boolean(true));
	entities.put("sect",getValue(167));
	entities.put("shy",getValue(173));
	entities.put("Sigma",new Boolean(true));
	entities.put("sigma",new Boolean(true));
	entities.put("sigmaf",new Boolean(true));
	entities.put("sim",new Boolean(true));
	entities.put("spades",new Boolean(true));
	entities.put("sub",new Boolean(true));
	entities.put("sube",new Boolean(true));
	entities.put("sum",new Boolean(true));
	entities.put("sup1",getValue(185));
	entities.put("sup2",getValue(178));
	entities.put("sup3",getValue(179));
	entities.put("sup",new Boolean(true));
	entities.put("supe",new Boolean(true));
	entities.put("szlig",getValue(223));
	entities.put("Tau",new Boolean(true));
	entities.put("tau",new Boolean(true));
	entities.put("there4",new Boolean(true));
	entities.put("Theta",new Boolean(true));
	entities.put("theta",new Boolean(true));
	entities.put("thetasym",new Boolean(true));
	entities.put("thinsp",new Boolean(true));
	entities.put("THORN",getValue(222));
	entities.put("thorn",getValue(254));
	entities.put("tilde",new Boolean(true));
	entities.put("times",getValue(215));
	entities.put("trade",getValue(8482));
	entities.put("Uacute",getValue(218));
	entities.put("uacute",getValue(250));
	entities.put("uArr",new Boolean(true));
	entities.put("uarr",new Boolean(true));
	entities.put("Ucirc",getValue(219));
	entities.put("ucirc",getValue(251));
	entities.put("Ugrave",getValue(217));
	entities.put("ugrave",getValue(249));
	entities.put("uml",getValue(168));
	entities.put("upsih",new Boolean(true));
	entities.put("Upsilon",new Boolean(true));
	entities.put("upsilon",new Boolean(true));
	entities.put("Uuml",getValue(220));
	entities.put("uuml",getValue(252));
	entities.put("weierp",new Boolean(true));
	entities.put("Xi",new Boolean(true));
	entities.put("xi",new Boolean(true));
	entities.put("Yacute",getValue(221));
	entities.put("yacute",getValue(253));
	entities.put("yen",getValue(165));
	entities.put("Yuml",new Boolean(true));
	entities.put("yuml",getValue(255));
	entities.put("Zeta",new Boolean(true));
	entities.put("zeta",new Boolean(true));
	entities.put("zwj",new Boolean(true));
	entities.put("zwnj",new Boolean(true));

}

/**
 * Tells whether a String instance is a valid entry in a character entity, and true if so.
 * @param entity The <b>[&]#number[;]</b> or the <b>[&]name[;]</b> part of the character
 * entity with the ampersand and semicolon removed.
 * @return True if entity is valid, false otherwise.
 */
public static boolean isEntityValue(String entity) {
	boolean isEnt = true;
	init();
	Object ent = entities.get(entity);
	if (ent == null) {
		// A name in the table is valid even if it has no character value. Otherwise the text must
		// be '#' followed by at least one digit: "#160" is true, while "#" and "#x41" are false. A
		// null entity throws, since Hashtable rejects null keys.
		if (entity.length() > 1 && entity.charAt(0) == '#') {
			for (int i = 1; i < entity.length() && isEnt; i++) {
				if (entity.charAt(i) < '0' || entity.charAt(i) > '9') {
					isEnt = false;
				}
			}
		} else {
			isEnt = false;
		}
	}
	return isEnt;
}

/**
 * Tells whether a portion of a String instance is an HTML entity.
 * @param body The String to parse for an entity.
 * @param begin The String index for the tag token to begin searching.
 * @return boolean indicating whether the body text from begin to the first semicolon is an entity or not.
 */
public static boolean isEntity(String body, int begin) {
	// begin is the index just after the '&'. '#' plus one or more digits counts as an entity even
	// with no ';' after it, so "#65abc" is true. Otherwise the text up to the next ';' must be a
	// valid name, as with "copy" in "x&copy; y" and begin 2.
	if (begin < body.length() && body.charAt(begin) == '#') {
		int k = begin + 1;
		while (k < body.length() && (body.charAt(k) >= '0' && body.charAt(k) <= '9')) k++;
		if (k > begin + 1) return true;
	}
	int k = body.indexOf(';', begin);
	if (k < 0) return false;
	String sub = body.substring(begin, k);
	return isEntityValue(sub);
}

/**
 * Tells whether a String instance begins a valid entry in a reserved character entity.
 * <br><br>These entities are considered reserved: &amp;amp; &amp;apos; &amp;gt; &amp;lt; &amp;quot;.
 *
 * @param entity The entity to test
 * @return true if the entity is reserved
 */
public static boolean isReservedEntity(String entity) {
  boolean foundEntity = false;
  // Names are tested without '&' and ';', for example "amp".
  if (reserves == null) {
    initializeReservedEntities();
  }
  if (reserves.contains(entity)) {
    foundEntity = true;
  }
  return foundEntity;
}

private static void initializeReservedEntities() {
  reserves = new HashSet<String>(5);
  reserves.add("amp");
  reserves.add("apos");
  reserves.add("gt");
  reserves.add("lt");
  reserves.add("quot");
}

/**
 * Tells whether a String instance begins a valid entry in a numeric character entity.
 * <br><br>This tests for the '#' character, which identifies the entity as a number.
 *
 * @param entity The entity to test
 * @return true if the entity signifies a number
 */
public static boolean isEntityNumber(String entity) {
  boolean foundHash = false;
  // Looks only at the first char, so entity must be non-empty.
  if (entity.charAt(0) == '#') {
    foundHash = true;
  }
  return foundHash;
}

/**
 * Gets the portion of a String that is the entity value of a certain character in the HTML documentation, and returns it, if it is a
 * valid character entity.
 * @param str The String to parse.
 * @param begin The index of the ampersand that begins the valid entity in the String.
 * @return The entity's value without the ampersand and semicolon, or null if there is a problem.
 */
public static String stripEntityValue(String str, int begin) {
  // Returns the text from begin itself up to, but not including, the next ';'. With "a&lt;b",
  // begin 2 gives "lt". The result is null when begin is out of range or no ';' follows.
  String subString = null;
  if (begin < str.length() && begin >= 0) {
    final int semicolonIndexForEntity = str.indexOf(';', begin);
    if (semicolonIndexForEntity >= 0) {
      subString = str.substring(begin, semicolonIndexForEntity);
    }
  }
  return subString;
}

/**
 * Gets the Unicode value of a certain character in the HTML documentation, and returns it if it is valid.
 * The parameter does not include the apersand or semicolon.
 */
public static String getRepresentation(String s) {
  init();
	Object ent = entities.get(s);
	// A name mapped to Boolean falls through here and gives null unless it is numeric.
	if (ent instanceof String) {
		return (String) ent;
	} else if (s.length() > 1 && s.charAt(0) == '#') {
		for (int i = 1; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') return null;
		}
		try {
			// Digits too long for an int are logged and give null. Values above 65535 keep only
			// their low 16 bits after the cast, so "#65601" yields the same char as "#65".
			int x = Integer.parseInt(s.substring(1));
			char[] data = {(char) x};
			return new String(data);
		} catch (NumberFormatException e) {
			AppLogger.logException(e);
			return null;
		}
	}
	return null;
}

/**
 * Replaces all occurrences of the string &amp;name;
  with the corresponding entity represented by name (like &amp;quot; to ").
 *
 * @param s The string to process
 * @return The processed string
 */
public static String processCharacterEntities(String s) {
	// No '&' means nothing to decode, and the same instance is returned. A null s throws.
	if (s.indexOf('&') < 0) return s;
	if (entities == null) initializeEntities();
	StringBuffer out = new StringBuffer();
	int i = 0;
	while (true) {
		int j = s.indexOf('&', i);
		if (j < 0) {
			out.append(s.substring(i));
			break;
		}
		// A numeric reference is decoded even without a trailing ';' and a ';' that follows is
		// consumed, so "&#38x" becomes "&x". When the digits overflow an int, the named-entity
		// path below handles the text instead.
		if (j + 1 < s.length() && s.charAt(j + 1) == '#') {
			int k = j + 2;
			while (k < s.length() && (s.charAt(k) >= '0' && s.charAt(k) <= '9')) k++;
			if (k > j + 2) {
				try {
					int x = Integer.parseInt(s.substring(j + 2, k));
					char[] data = {(char) x};
					out.append(s.substring(i, j));
					out.append(data);
					i = k;
					if (i < s.length() && s.charAt(i) == ';') i++;
					continue;
				} catch (NumberFormatException ignore) {}
			}
		}
		// An '&' with no later ';' is copied literally, and scanning resumes just after it.
		int k = s.indexOf(';', j);
		if (k < 0) {
			out.append(s.substring(i, j + 1));
			i = j + 1;
			continue;
		}
		String sub = s.substring(j + 1, k);
		String rep = getRepresentation(sub);
		if (rep != null) {
			out.append(s.substring(i, j));
			out.append(rep);
			i = k + 1;
		} else {
			// For an unknown name only the '&' is copied and scanning resumes right after it, so a
			// later reference is still seen. In "&foo &lt;", the text "foo &lt" is rejected, then
			// "&lt;" is decoded.
			out.append(s.substring(i, j + 1));
			i = j + 1;
		}
	}
	return out.toString();
}

/**
 * The literal U+00A0 entry catches non-breaking spaces that were already decoded.
 */
private static final String [] whiteSpace = {"&nbsp;", "&#160;", String.valueOf('\u00a0'), "&ensp;", "&#8194;",
																						"&emsp;", "&#8195;", "&thinsp;", "&#8201;","&#32;","&#09;"};

/**
 * used to replace html whitespaces.
 */
public static String replaceHTMLWhitespace(String body) {
  return replaceHTMLWhitespace(body, " ");
}

public static String replaceHTMLWhitespace(String body, final String replacement) {
  String ret = body;
  for (int i = 0; i < whiteSpace.length && body.length() > 0; i++) {
    ret = StringUtil.replace(ret, whiteSpace[i], replacement);
  }
  // trim() only strips chars up to U+0020, so the non-breaking forms must be replaced first to be
  // trimmed. For example, "&nbsp;a&#160;" becomes " a " and then "a".
  return ret.trim();
}

/**
 * used to Remove any html whitespace
 */
public static String removeHTMLWhitespace(String body) {
  return replaceHTMLWhitespace(body, "");
}

/**
 * used to determine if the body string consist only of whitespace
 */
public static boolean isHTMLWhitespace(String body) {
  // True for an empty body too.
  if (removeHTMLWhitespace(body).length() == 0)
    return true;
  else
    return false;
}

/*
* returns the value from any type of XML tag token.
* if attribute not found returns NULL
*/
public static String getAttribute(String body, String tag, String attribute) {
  String ret = null;
  // The tag is looked for anywhere in body, not at a particular position. The result is null when
  // body is null or does not contain the tag text.
  if (body != null && body.indexOf(tag) != -1) {
    ret = BeginAnchor.getTokenValue(body, attribute, true);
  }
  return ret;
}

/**
 * Find out if the body, with its last offset characters left off, ends with '&lt;'
 * followed by any one of the Strings in tags.
 * JSP tags that are found:
 *        &lt;tlp:tag
 *        &lt;tlp:tag&gt;
 *        &lt;/tlp:tag&gt;
 * body String to be used to find the requested JSP tag
 * tags List of tag library prefixes (i.e. tlp:)
 */
public static boolean hasJSPTag(String body, List<String> tags, int offset) {
  if(body == null || tags == null) {
    return false;
  }
  int length = body.length();
  for(String s : tags) {
    int l = s.length()+offset;
    // The length must exceed l so that the '<' index, length - l - 1, is not negative. For body
    // "x<tlp:a", tag "tlp:" and offset 1, l is 5, the char at index 1 is '<', and chars 2 to 5 are
    // "tlp:", so the result is true.
    if (length > l) {
      if (body.charAt(length - l - 1) == '<') {
        if (body.substring(length-l, length-offset).equals(s)) {
          return true;
        }
      }
    }
  }
  return false;
}

/**
 * Find out if the name given to us contains a prefix of any taglibPrefixes given.
 * name The string passed to us to analyse
 * taglibPrefixes List of tag library prefixes (i.e. tlp:)
 */
public static boolean hasJSPTag(String name, List<String> taglibPrefixes) {
  if (name == null || taglibPrefixes == null) {
    return false;
  }
  for (String tag : taglibPrefixes) {
    // The prefix must start name directly, with no leading '<'.
    if(name.startsWith(tag)) {
      return true;
    }
  }
  return false;
}

public static boolean endsWithClosingJSPTag(String string, List<String> taglibPrefixes) {
  return endsWithClosingJSPTag(new StringBuffer(string), taglibPrefixes);
}

/**
 * Determine if the buffer ends with a closing tag.
 * buffer The string buffer to analyse
 * taglibPrefixes List to prefixes of tag library prefixes
 */
public static boolean endsWithClosingJSPTag(StringBuffer buffer, List<String> taglibPrefixes) {
  boolean foundOpen = false;
  int index = buffer.length();
  // Walks back to the last '<' that is directly followed by '/'. A '<' without '/' after it does
  // not stop the walk, and after the loop index points at that '<'.
  while ((index > 0) && !foundOpen) {
    char c = buffer.charAt(index - 1);
    if (c == '<') {
      foundOpen = (index < buffer.length() && buffer.charAt(index) == '/');
    }
    index--;
  }
  // At least one char must follow "</". For "<tlp:a>x</tlp:a>", the text tested is "tlp:a>", which
  // starts with "tlp:".
  if (foundOpen && (index + 2) < buffer.length()) {
    if (hasJSPTag(buffer.substring(index + 2), taglibPrefixes)) {
      return true;
    }
  }
  return false;
}

public static void init() { if (entities == null) initializeEntities(); }

/**
 * Run the main method in order to print out a HTML document listing all the entities.
 */
public static void main(String[] args) {
  init();
  // Prints one line per entity that has a character, such as "38. &#38; - amp<br>". The Hashtable
  // gives no fixed order.
  for (Map.Entry<String, Object> entry : entities.entrySet()) {
    String s = entry.getKey();
    Object o = entry.getValue();
    if (!(o instanceof String)) continue;  // No character value for this entity
    String t = (String) o;
    if (t.length() != 1) continue;
    int id = t.charAt(0);
    System.out.println(id + ". &#" + id + "; - " + s + "<br>");
  }
}

/**
 * Finds a token in a String of HTML text.  This function ignores case and
 * white space when matching.
 * It also ignores the values of any attribute tokens.
 * This function finds an exact, unique text phrase.
 * This can be used to tell if an attribute is of a certain type, like an object or an
 * input tag.
 *
 * @param str The String in which to search for.
 * @param offset The location to start looking.
 * @param match The token to match.
 * @param tagLibPrefixes List of tag library prefix values for any custom jsp tags.
 *                Use null to disable this feature.
 * @param lookForScripts Set to true if you are interested in parsing for embedded scripts.
 *                       If you don't have any HTTL,ASP,JSP and other embedded scripts in your
 *    										 HTML page then set to false for best performance.
 * @return The index just after the matched token, or -1 if none was found.
 */
public static int indexOfHTMLTokenIgnoreCase(String str, int offset, String match,
                                             List<String> tagLibPrefixes,
                                             boolean lookForScripts) {
  // The scan stops before n, so after a match at offset, offset plus the match length is at most
  // the last index and the charAt that follows stays in range. For example, with a 20-char str and
  // a 4-char match, n is 16 and the furthest match ends at index 19.
  int n = str.length() - match.length();
  if (offset >= n){
    return -1;
  }

  char c = str.charAt(offset);
  while (Character.isWhitespace(c)) {
    offset++;
    c = str.charAt(offset);
  }
  while (offset < n) {

    // Test for matching token.
    if (StringUtil.startsWithIgnoreCase(str, offset, match)) {
      offset = offset+match.length();
      c = str.charAt(offset);
      // Only a whole token counts: "type" matches "type=" or "type " but not "typeface". Matching
      // is tried only at the start of a token, so attribute values are never matched.
      if (c == '=' || Character.isWhitespace(c) || c == '>'){
        return offset;
      }
    }

    // Grab the token.
    boolean eq = false;     // True once the '=' right after the token has been read.
    // A token ends at whitespace, at the separator (consumed) or at '=' (consumed). When scripts
    // are read, a script skipped inside the token also ends it.
    while (offset < n) {
      c = str.charAt(offset);
      if (Character.isWhitespace(c)){
        break;
      }
      else if (c == StringUtil.additionalHTMLTokenSeparator) {
        offset++;
        break;
      }
      else if (c == '=') {    // If there is no white space on right side of '='.
        eq = true;
        offset++;
        break;                //parse token value if adjacent
      }

      // Either match tag or parse through tag.
      if (lookForScripts) {
        {
          int oldOffset = offset;
          offset = readPastScripts(str, offset, n, tagLibPrefixes);
          // readPastScripts returns the offset unchanged when no script starts here, and -1 when
          // one starts but is not closed before n. Any other value is the index just past the
          // script.
          if (oldOffset == offset) {
            offset++;
          } else if (offset == -1) {
            return -1;
          } else {
            break;
          }
        }
      } else {
        offset++;
      }
    }

    // Move beyond white space and check for next token.
    c = str.charAt(offset);
    while (Character.isWhitespace(c)) {
      offset++;
      if (offset >= n) return -1;
      c = str.charAt(offset);
    }
    // With no '=' the token has no value. The offset already rests on the next token's first
    // character, so the outer loop tests it directly.
    if (!eq) {
      if (c == '=') {      //parse token value if white space on right side of '='
        offset++;
        c = str.charAt(offset);
        while (Character.isWhitespace(c)) {
          offset++;
          c = str.charAt(offset);
        }
      } else { // No token value, so go on with the next token.
        continue;
      }
    }

    // Search for token value.
    boolean stopOnQuote = false;
    // A quoted value is skipped up to its matching quote, and scripts inside it are jumped as
    // units so quotes within them do not end the value. An unquoted value runs to whitespace or
    // the separator, and any quote chars inside it are stepped over.
    if (c == '"' || c == '\'') {
      stopOnQuote = true;
    }

    while (offset < n) {
      c = str.charAt(offset);
      if (c == '"') {
        offset++;
        if (!stopOnQuote) {
          continue;
        }
        while (offset < n) {
          if (str.charAt(offset) == '"') {
            break;
          }
          if (lookForScripts) {
            int oldOffset = offset;
            offset = readPastScripts(str, offset, n, tagLibPrefixes);
            if (oldOffset == offset) {
              offset++;
            } else if (offset == -1) {
              return -1;
            }
          } else {
            offset++;
          }
        }
        if (offset < n) {
          offset++;
        }
        break;
      }

      if (c == '\'') {
        offset++;
        if (!stopOnQuote) {
          continue;
        }
        while (offset < n) {
          if (str.charAt(offset) == '\'') {
            break;
          }
          if (lookForScripts) {
            int oldOffset = offset;
            offset = readPastScripts(str, offset, n, tagLibPrefixes);
            if (oldOffset == offset) {
              offset++;
            } else if (offset == -1) {
              return -1;
            }
          } else {
            offset++;
          }
        }
        if (offset < n) {
          offset++;
        }
        break;
      }

      if (Character.isWhitespace(c)) {
        break;
      }
      else if (c == StringUtil.additionalHTMLTokenSeparator) {
        offset++;
        break;
      }
      if (lookForScripts) {
        int oldOffset = offset;
        offset = readPastScripts(str, offset, n, tagLibPrefixes);
        if (oldOffset == offset) {
          offset++;
        } else if (offset == -1) {
          return -1;
        }
      } else {
        offset++;
      }
    }
  }

  return -1;
}

public static int indexOfHTMLTokenIgnoreCase(String str, int offset, String match) {
	return indexOfHTMLTokenIgnoreCase(str, offset, match, null, false);
}

/**
 * Read past the script, just move the current offset to the next position after
 * the last character that was found
 * str The JSP string that it is going to be parsed
 * offset The current index of the string position
 * maxOffset The maximum index
 * taglibPrefixes The prefix of the custom jsp tag.  Set this to null if you do not want
 * 				this method to parse past the custom jsp tag.
 */
private static int readPastScripts(String str, int offset, int maxOffset, List<String> taglibPrefixes) {

  // Callers pass offset below maxOffset, which is at most str.length() minus the match length.
  char c = str.charAt(offset);

  if (c == '<' && str.charAt(offset + 1) == '%') {
    //parse past JSP scripts '<% ... %>'

    boolean found = false;
    // Looks for "%>" anywhere before maxOffset. If none is found, -1 marks the script as
    // unterminated.
    while (offset + 1 < maxOffset) {
      c = str.charAt(offset);
      if (c == '%') {
        if (str.charAt(offset + 1) == '>') {
          offset += 2;
          found = true;
          break;
        }
      }
      offset++;
    }

    if (!found) {
      offset = -1;
    }

  } else if (c == '<' && hasJSPTag(str.substring(offset + 1), taglibPrefixes)) {

     //parse past custom tag that is named in taglibPrefixes.
     //find the end of the tag

     StringBuffer tagName = new StringBuffer();

     int i = offset+1;
     char currentChar = str.charAt(i);
     //find the ident of the tag
     while ((i+1 < maxOffset) && !Character.isWhitespace(currentChar) && (currentChar != '/') && (currentChar != '>')) {
       tagName.append(currentChar);
       i++;
       currentChar = str.charAt(i);
     }

     // A '/' anywhere in the attributes ends this scan. Unless '>' follows that '/', the tag is
     // treated as unreadable and -1 is returned.
     while ((i+1 < maxOffset) && (currentChar != '/') && (currentChar != '>')) {
       i++;
       currentChar = str.charAt(i);
     }

     //check to see whether we are at the end of the tag
     if ((currentChar == '/') && (i+1 < maxOffset) && (str.charAt(i+1) == '>')) {
       //we're finished passing the tag since it finishes in '/>'
       offset = i + 2;
     } else if (currentChar == '>') {

       //this is tricky since the tag can contain anything

       //looking for the matching closing tag
       //start looking for the closing tag
       String matchString = "</" + tagName.toString();

       // For "<tlp:x a=1>body</tlp:x>" the search finds "</tlp:x", and the offset ends just past
       // its '>'. A tag that is never closed gives -1.
       int indexOfMatch = str.substring(i).indexOf(matchString);
       if (indexOfMatch != -1) {
         //there is a closing tag
         int indexInTotalString = indexOfMatch+i;
         int indexAtEndOfMatch = indexInTotalString+matchString.length();
         boolean found = false;
         while (indexAtEndOfMatch < maxOffset) {
           char tempChar = str.charAt(indexAtEndOfMatch);
           if (tempChar == '>') {
             found = true;
             break;
           }
           indexAtEndOfMatch++;
         }

         if (found) {
           offset = indexAtEndOfMatch+1;
         } else {
           offset = -1;
         }
       } else {
         //this tag doesn't have a closing tag, so it can't be read past
         offset = -1;
       }

     } else {
       offset = -1;
     }
  }

  return offset;
}

/**
 * Searches within an xml document for a certain node tag that has a given property with a given value.
 * Note that search is case sensitive, both the property names AND values.
 * 
 * @param document The document to be searched
 * @param nodeTag The tag of the node to be searched for
 * @param attributeName The name of the property that should contain the value given below, or {@link #NL_TEXT_PROPERTY} to search on the text
 * @param attributeValue The value of the property to be searched for
 * @param occurrence The occurrence number for this element (if there are multiple ones). Occurrences start at 0
 * @return The element that was found with the given occurrence and matching the given search criteria, or <code>null</code> if no matching element was found.
 */
public static Element findElement(Document document, String nodeTag, String attributeName, String attributeValue, int occurrence) {
	NodeList nodeList = document.getElementsByTagName(nodeTag);
	final int nodeCount = nodeList.getLength();
	Element element = null;
	int occurrenceIndex = 0;
	// Elements are visited in document order. Occurrence 0 is the first element that matches,
	// occurrence 1 the second, and so on. A negative occurrence never matches, so the result is
	// null.
	for (int i = 0; i < nodeCount && element == null; i++) {
		Element e = (Element) nodeList.item(i);
		if (elementHasProperty(e, attributeName, attributeValue)) {
			if (occurrenceIndex == occurrence) {
				element = e;
			} else {
				occurrenceIndex++;
			}
		}
	}
	return element;
}

/**
 * Matches on the first direct Text child only, whether or not its value matches, so in "a<b/>c"
 * only "a" is compared. CDATA sections count, since they are Text nodes. For any other property
 * name, DOM getAttribute returns "" for a missing attribute, so searching for the value "" also
 * matches elements that lack the attribute entirely.
 */
private static boolean elementHasProperty(Element element, final String propertyName, final String propertyValue) {
	String foundValue = null;
	if (NL_TEXT_PROPERTY.equals(propertyName)) {
		Text textNode = null;
		Node n = element.getFirstChild();
		while (n != null && textNode == null) {
			if (n instanceof Text) {
				textNode = (Text) n;
				foundValue = textNode.getNodeValue();
			}
			n = n.getNextSibling();
		}
	} else {
		foundValue = element.getAttribute(propertyName);
	}
	return Util.equals(foundValue, propertyValue);
}

/**
 * Convenience method for calling {@link #findElement(Document, String, String, String, int)} with an occurrence of 0.
 */
public static Element findElement(Document document, String nodeTag, String attributeName, String attributeValue) {
	return findElement(document, nodeTag, attributeName, attributeValue, 0);
}

}
