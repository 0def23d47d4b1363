/*
 * Escapes text for HDML-style markup and decodes character entity references back into characters.
 * toHDML rewrites five special characters as named entities. processCharacterEntities scans for
 * '&', decodes numeric "&#nnn" forms itself and hands named forms to getRepresentation.
 * getRepresentation looks names up in a static table that initializeEntities fills once. The table
 * is built by init() or by the first decode that meets an '&', and getRepresentation reads it
 * without building it, so one of those must run before getRepresentation is called directly.
 */
package com.ellelia.util;

import java.util.Hashtable;

public class HDMLUtil {
    /**
     * A null input yields an empty string. When there is nothing to escape, the same instance is
     * returned without copying.
     */
    public static String toHDML(String s) {
		if (s == null) {
			return "";
		}
        // These five characters are exactly the switch cases below, so any string that gets past
        // this check has at least one character to escape. A new case in the switch must be added
        // here too, or strings holding only that character would skip escaping.
        if ((s.indexOf('<') < 0 && s.indexOf('>') < 0 && s.indexOf('"') < 0 && s.indexOf('&') < 0 && s.indexOf('$') < 0))
            return s;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            // Each special character expands to a named entity and all other characters are
            // appended as they are. For example, "a<b" becomes "a&lt;b" and "5$" becomes "5&dol;".
            switch (s.charAt(i)) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '&': b.append("&amp;"); break;
                // processCharacterEntities maps "dol" back to '$', so the two methods round-trip
                // this escape.
                case '$': b.append("&dol;"); break;
                // Non-ASCII characters are not turned into entities. They pass through unchanged.
                default: b.append(s.charAt(i)); break;
            }
        }
        return b.toString();
    }

	/**
	 * Built lazily by init() or processCharacterEntities(). The map holds either a one-character
	 * String, or Boolean.TRUE for a name that is known but has no replacement.
	 */
	private static volatile Hashtable entities = null;

	/**
	 * Builds a one-character string from a UTF-16 code unit.
	 */
	private static String getValue(int x) {
		// The codes passed in from the table all lie between 34 and 255, so each fits in one char
		// without losing bits.
		return new String(new char[]{(char)x});
	}

	/**
	 * The table is filled in a local variable and published by one assignment to the volatile
	 * field at the end. A reader therefore sees either null or a complete table, never a partly
	 * filled one.
	 */
	private static void initializeEntities() {
		Hashtable entities = new Hashtable();

		entities.put("Aacute", getValue(193));
		entities.put("aacute", getValue(225));
		entities.put("Acirc", getValue(194));
		entities.put("acirc", getValue(226));
		entities.put("acute", getValue(180));
		entities.put("AElig", getValue(198));
		entities.put("aelig", getValue(230));
		entities.put("Agrave", getValue(192));
		entities.put("agrave", getValue(224));
		// Names mapped to Boolean.TRUE are recognised but have no replacement. getRepresentation
		// returns null for them, so for example "&alpha;" is left in the text unchanged.
		entities.put("alefysym", Boolean.TRUE);
		entities.put("Alpha", Boolean.TRUE);
		entities.put("alpha", Boolean.TRUE);
		entities.put("amp", getValue(38));
		entities.put("and", Boolean.TRUE);
		entities.put("ang", Boolean.TRUE);
		entities.put("Aring", getValue(197));
		entities.put("aring", getValue(229));
		entities.put("asymp", Boolean.TRUE);
		entities.put("Atilde", getValue(195));
		entities.put("atilde", getValue(227));
		entities.put("Auml", getValue(196));
		entities.put("auml", getValue(228));

		entities.put("bdquo", Boolean.TRUE);
		entities.put("Beta", Boolean.TRUE);
		entities.put("beta", Boolean.TRUE);
		entities.put("brvbar", getValue(166));
		entities.put("bull", Boolean.TRUE);

		entities.put("cap", Boolean.TRUE);
		entities.put("Ccedil", getValue(199));
		entities.put("ccedil", getValue(231));
		entities.put("cedil", getValue(184));
		entities.put("cent", getValue(162));
		entities.put("Chi", Boolean.TRUE);
		entities.put("chi", Boolean.TRUE);
		entities.put("circ", Boolean.TRUE);
		entities.put("clubs", Boolean.TRUE);
		entities.put("cong", Boolean.TRUE);
		entities.put("copy", getValue(169));
		entities.put("crarr", Boolean.TRUE);
		entities.put("cup", Boolean.TRUE);
		entities.put("curren", getValue(164));

		entities.put("Dagger", Boolean.TRUE);
		entities.put("dagger", Boolean.TRUE);
		entities.put("dArr", Boolean.TRUE);
		entities.put("darr", Boolean.TRUE);
		entities.put("deg", getValue(176));
		entities.put("Delta", Boolean.TRUE);
		entities.put("delta", Boolean.TRUE);
		entities.put("diams", Boolean.TRUE);
		entities.put("divide", getValue(247));
        // This name pairs with the '$' escape in toHDML.
        entities.put("dol", getValue(36));

		entities.put("Eacute", getValue(201));
		entities.put("eacute", getValue(233));
		entities.put("Ecirc", getValue(202));
		entities.put("ecirc", getValue(234));
		entities.put("Egrave", getValue(200));
		entities.put("egrave", getValue(232));
		entities.put("empty", Boolean.TRUE);
		entities.put("emsp", Boolean.TRUE);
		entities.put("ensp", Boolean.TRUE);
		entities.put("Epsilon", Boolean.TRUE);
		entities.put("epsilon", Boolean.TRUE);
		entities.put("equiv", Boolean.TRUE);
		entities.put("Eta", Boolean.TRUE);
		entities.put("eta", Boolean.TRUE);
		entities.put("ETH", getValue(208));
		entities.put("eth", getValue(240));
		entities.put("Euml", getValue(203));
		entities.put("euml", getValue(235));
		entities.put("euro", Boolean.TRUE);
		entities.put("exist", Boolean.TRUE);

		entities.put("fnof", Boolean.TRUE);
		entities.put("forall", Boolean.TRUE);
		entities.put("frac12", getValue(189));
		entities.put("frac14", getValue(188));
		entities.put("frac34", getValue(190));
		entities.put("frasl", Boolean.TRUE);

		entities.put("Gamma", Boolean.TRUE);
		entities.put("gamma", Boolean.TRUE);
		entities.put("ge", Boolean.TRUE);
		entities.put("gt", getValue(62));

		entities.put("hArr", Boolean.TRUE);
		entities.put("harr", Boolean.TRUE);
		entities.put("hearts", Boolean.TRUE);
		entities.put("hellip", Boolean.TRUE);

		entities.put("Iacute", getValue(205));
		entities.put("iacute", getValue(237));
		entities.put("Icirc", getValue(206));
		entities.put("icirc", getValue(238));
		entities.put("iexcl", getValue(161));
		entities.put("Igrave", getValue(204));
		entities.put("igrave", getValue(236));
		entities.put("image", Boolean.TRUE);
		entities.put("infin", Boolean.TRUE);
		entities.put("int", Boolean.TRUE);
		entities.put("Iota", Boolean.TRUE);
		entities.put("iota", Boolean.TRUE);
		entities.put("iquest", getValue(191));
		entities.put("isin", Boolean.TRUE);
		entities.put("Iuml", getValue(207));
		entities.put("iuml", getValue(239));

		entities.put("Kappa", Boolean.TRUE);
		entities.put("kappa", Boolean.TRUE);

		entities.put("Lambda", Boolean.TRUE);
		entities.put("lambda", Boolean.TRUE);
		entities.put("lang", Boolean.TRUE);
		entities.put("laquo", getValue(171));
		entities.put("lArr", Boolean.TRUE);
		entities.put("larr", Boolean.TRUE);
		entities.put("lceil", Boolean.TRUE);
		entities.put("ldquo", Boolean.TRUE);
		entities.put("le", Boolean.TRUE);
		entities.put("lfloor", Boolean.TRUE);
		entities.put("lowast", Boolean.TRUE);
		entities.put("loz", Boolean.TRUE);
		entities.put("lrm", Boolean.TRUE);
		entities.put("lsaquo", Boolean.TRUE);
		entities.put("lsquo", Boolean.TRUE);
		entities.put("lt", getValue(60));
		entities.put("macr", getValue(175));
		entities.put("mdash", Boolean.TRUE);
		entities.put("micro", getValue(181));
		entities.put("middot", getValue(183));
		entities.put("minus", Boolean.TRUE);
		entities.put("Mu", Boolean.TRUE);
		entities.put("mu", Boolean.TRUE);

		entities.put("nabla", Boolean.TRUE);
		entities.put("nbsp", getValue(160));
		entities.put("ndash", Boolean.TRUE);
		entities.put("ne", Boolean.TRUE);
		entities.put("ni", Boolean.TRUE);
		entities.put("not", getValue(172));
		entities.put("notin", Boolean.TRUE);
		entities.put("nsub", Boolean.TRUE);
		entities.put("Ntilde", getValue(209));
		entities.put("ntilde", getValue(241));
		entities.put("Nu", Boolean.TRUE);
		entities.put("nu", Boolean.TRUE);

		entities.put("Oacute", getValue(211));
		entities.put("oacute", getValue(243));
		entities.put("Ocirc", getValue(212));
		entities.put("ocirc", getValue(244));
		entities.put("OElig", Boolean.TRUE);
		entities.put("oelig", Boolean.TRUE);
		entities.put("Ograve", getValue(210));
		entities.put("ograve", getValue(242));
		entities.put("oline", Boolean.TRUE);
		entities.put("Omega", Boolean.TRUE);
		entities.put("omega", Boolean.TRUE);
		entities.put("Omicron", Boolean.TRUE);
		entities.put("omicron", Boolean.TRUE);
		entities.put("oplus", Boolean.TRUE);
		entities.put("or", Boolean.TRUE);
		entities.put("ordf", getValue(170));
		entities.put("ordm", getValue(186));
		entities.put("Oslash", getValue(216));
		entities.put("oslash", getValue(248));
		entities.put("Otilde", getValue(213));
		entities.put("otilde", getValue(245));
		entities.put("otimes", Boolean.TRUE);
		entities.put("Ouml", getValue(214));
		entities.put("ouml", getValue(246));

		entities.put("para", getValue(182));
		entities.put("part", Boolean.TRUE);
		entities.put("permil", Boolean.TRUE);
		entities.put("perp", Boolean.TRUE);
		entities.put("Phi", Boolean.TRUE);
		entities.put("phi", Boolean.TRUE);
		entities.put("Pi", Boolean.TRUE);
		entities.put("pi", Boolean.TRUE);
		entities.put("piv", Boolean.TRUE);
		entities.put("plusmn", getValue(177));
		entities.put("pound", getValue(163));
		entities.put("Prime", Boolean.TRUE);
		entities.put("prime", Boolean.TRUE);
		entities.put("prod", Boolean.TRUE);
		entities.put("prop", Boolean.TRUE);
		entities.put("Psi", Boolean.TRUE);
		entities.put("psi", Boolean.TRUE);

		entities.put("quot", getValue(34));

		entities.put("radic", Boolean.TRUE);
		entities.put("rang", Boolean.TRUE);
		entities.put("raquo", getValue(187));
		entities.put("rArr", Boolean.TRUE);
		entities.put("rarr", Boolean.TRUE);
		entities.put("rceil", Boolean.TRUE);
		entities.put("rdquo", Boolean.TRUE);
		entities.put("real", Boolean.TRUE);
		entities.put("reg", getValue(174));
		entities.put("rfloor", Boolean.TRUE);
		entities.put("Rho", Boolean.TRUE);
		entities.put("rho", Boolean.TRUE);
		entities.put("rlm", Boolean.TRUE);
		entities.put("rsaquo", Boolean.TRUE);
		entities.put("rsquo", Boolean.TRUE);

		entities.put("sbquo", Boolean.TRUE);
		entities.put("Scaron", Boolean.TRUE);
		entities.put("scaron", Boolean.TRUE);
		entities.put("sdot", Boolean.TRUE);
		entities.put("sect", getValue(167));
		entities.put("shy", getValue(173));
		entities.put("Sigma", Boolean.TRUE);
		entities.put("sigma", Boolean.TRUE);
		entities.put("sigmaf", Boolean.TRUE);
		entities.put("sim", Boolean.TRUE);
		entities.put("spades", Boolean.TRUE);
		entities.put("sub", Boolean.TRUE);
		entities.put("sube", Boolean.TRUE);
		entities.put("sum", Boolean.TRUE);
		entities.put("sup1", getValue(185));
		entities.put("sup2", getValue(178));
		entities.put("sup3", getValue(179));
		entities.put("sup", Boolean.TRUE);
		entities.put("supe", Boolean.TRUE);
		entities.put("szlig", getValue(223));

		entities.put("Tau", Boolean.TRUE);
		entities.put("tau", Boolean.TRUE);
		entities.put("there4", Boolean.TRUE);
		entities.put("Theta", Boolean.TRUE);
		entities.put("theta", Boolean.TRUE);
		entities.put("thetasym", Boolean.TRUE);
		entities.put("thinsp", Boolean.TRUE);
		entities.put("THORN", getValue(222));
		entities.put("thorn", getValue(254));
		entities.put("tilde", Boolean.TRUE);
		entities.put("times", getValue(215));
		entities.put("trade", Boolean.TRUE);

		entities.put("Uacute", getValue(218));
		entities.put("uacute", getValue(250));
		entities.put("uArr", Boolean.TRUE);
		entities.put("uarr", Boolean.TRUE);
		entities.put("Ucirc", getValue(219));
		entities.put("ucirc", getValue(251));
		entities.put("Ugrave", getValue(217));
		entities.put("ugrave", getValue(249));
		entities.put("uml", getValue(168));
		entities.put("upsih", Boolean.TRUE);
		entities.put("Upsilon", Boolean.TRUE);
		entities.put("upsilon", Boolean.TRUE);
		entities.put("Uuml", getValue(220));
		entities.put("uuml", getValue(252));

		entities.put("weierp", Boolean.TRUE);

		entities.put("Xi", Boolean.TRUE);
		entities.put("xi", Boolean.TRUE);

		entities.put("Yacute", getValue(221));
		entities.put("yacute", getValue(253));
		entities.put("yen", getValue(165));
		// Lookups are case-sensitive, and case changes the result here: "Yuml" has no replacement,
		// while "yuml" on the next line does.
		entities.put("Yuml", Boolean.TRUE);
		entities.put("yuml", getValue(255));

		entities.put("Zeta", Boolean.TRUE);
		entities.put("zeta", Boolean.TRUE);
		entities.put("zwj", Boolean.TRUE);
		entities.put("zwnj", Boolean.TRUE);
		// This single write to the volatile field is what publishes the fully built table to other
		// threads.
		HDMLUtil.entities = entities;
	}

	/**
	 * Expects the table to be built already. Boolean.TRUE entries return null, so those names are
	 * left as literal text. A "#digits" name gives that character code. For example, "#65" gives
	 * "A".
	 */
	public static String getRepresentation(String s) {
		// A null name returns null before the table is touched.
		if (s == null)
	    	return null;
		// The lookup is an exact, case-sensitive match. A missing name and a Boolean.TRUE entry
		// both fail the instanceof test and fall through to the numeric check.
		Object ent = entities.get(s);
		if (ent instanceof String)
	    	return (String)ent;
		// A lone "#" is rejected by the length check, so at least one digit must follow.
		if (s.length() > 1 && s.charAt(0) == '#') {
	    	// Any character that is not a decimal digit rejects the whole name, including a sign
	    	// or a hex prefix. For example, "#x41" returns null.
	    	for (int i = 1; i < s.length(); i++) {
				if (s.charAt(i) < '0' || s.charAt(i) > '9')
			    	return null;
			}
			try {
				// Digits only pass the check, but a run too long for int still fails here and is
				// logged.
				int x = Integer.parseInt(s.substring(1));
				// The cast keeps the low 16 bits. For example, 65601 becomes 65, which is "A".
				return new String(new char[]{(char)x});
			}
			catch (NumberFormatException ne) {
				// The overflow is logged and the name is treated as unknown.
				AppLogger.logException(ne);
				return null;
			}
		}
		// The name is neither in the table with a replacement nor a valid numeric form, so the
		// caller keeps the original text.
		return null;
	}

    /**
     * s must not be null. An unknown name, or an '&' with no later ';', is copied through
     * unchanged. For example, "a &foo; b" stays the same, while "&lt;" becomes "<".
     */
    public static String processCharacterEntities(String s) {
		// With no '&' there is nothing to decode. The same instance is returned, and the entity
		// table is not built.
		if (s.indexOf('&') < 0)
	    	return s;
		// The table is built on first need, before any name lookup below.
		if (entities == null)
	    	initializeEntities();

		StringBuffer out = new StringBuffer();
		int i = 0;
		while (true) {
			// i marks the start of input not yet copied to out. j is the next '&' at or after i.
			int j = s.indexOf('&', i);
			// No '&' remains, so the rest of the input is copied and the loop ends here.
			if (j < 0) {
				out.append(s.substring(i));
				return out.toString();
			}
	    	// Numeric form "&#nnn", where the trailing ';' is optional. "&#" with no digits, or
	    	// digits that overflow int, falls through to the named path below.
	    	if (j+1 < s.length() && s.charAt(j+1) == '#') {
				int k;
				// k stops at the first non-digit after "&#" or at the end of the string. k > j+2
				// means at least one digit was found.
				for (k = j+2; k < s.length() &&
						 s.charAt(k) >= '0' && s.charAt(k) <= '9'; k++)
			    	;
				if (k > j+2) {
					try {
						// Worked trace for "&#65;x": j=0 and k=4, so x=65 and "A" is appended. i
						// moves to 4 and then to 5 past the ';', and "x" is copied on a later
						// pass.
						int x = Integer.parseInt(s.substring(j+2, k));
						// The cast keeps only the low 16 bits of x, as in getRepresentation.
						char[] data = new char[]{(char)x};
						// The literal text between the previous stopping point and the '&' is
						// flushed before the decoded character.
						out.append(s.substring(i, j));
						out.append(data);
						i = k;
						// The ';' is optional. For example, "&#65x" decodes to "Ax".
						if (i < s.length() && s.charAt(i) == ';')
				    		i++;
						continue;
					} catch (NumberFormatException ne) { }
				}
			}
			// The entity name runs up to the next ';', however far away it is.
			int k = s.indexOf(';', j);
			// With no ';' anywhere after this '&', no named entity can follow it.
			if (k < 0) {
				// Emit only the '&' and resume just after it, so a later '&' in the rest of the
				// text is still examined.
				out.append(s.substring(i, j+1));
				i = j+1;
				continue;
			}
			// The name is everything between '&' and ';', which can include spaces or other '&'
			// characters. For example, "&#;" gives the name "#", which getRepresentation rejects.
			String sub = s.substring(j+1, k);
			// Numeric text that overflowed int above also arrives here. getRepresentation logs the
			// same parse failure and returns null, so that text stays literal.
			String rep = getRepresentation(sub);
			if (rep != null) {
				out.append(s.substring(i, j));
				out.append(rep);
				// Both the '&' and the ';' are consumed, so the next search starts right after the
				// entity.
				i = k+1;
			} else {
				out.append(s.substring(i, j+1));
				// Advancing by one instead of past ';' lets an entity inside the rejected span
				// still be decoded.
				i = j+1;
			}
		}
    }

	/**
	 * Builds the entity table ahead of the first decode so getRepresentation can be used on its
	 * own.
	 */
	public static void init() {
		// This guard makes repeated calls cheap after the first. It uses the same null check as
		// processCharacterEntities, so the table is built only while it is still null.
		if (entities == null) {
	    	initializeEntities();
		}
	}
}
