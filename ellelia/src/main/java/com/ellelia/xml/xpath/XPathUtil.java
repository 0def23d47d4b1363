package com.ellelia.xml.xpath;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.xml.NodeListUtil;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This utility class provides help for using XPath expressions.
 */
public class XPathUtil {

    private static final String NL_CLOSE = "]";
    private static final String NL_OPEN = "[";
    protected static final String NL_NL = "\r\n";
    private static final String NL_DUMMY_XML = "<a/>";
    private static final String NL_SLASH_TEXT_FUNCTION = "/text()";
    private static final String NL_TEXT_FUNCTION = "text()";
    private static final String NL_CHILD_NODE_FUNCTION = "/child::node()";
    private static final String NL_CHILD_TEXT_FUNCTION = "/child::text()";
    private static final String NL_STAR_LOCAL_NAME = "*[local-name(.)=\"";
    private static final String NL_NAMESPACE = "\" and namespace-uri(.)=\"";
    private static final String NL_SELFNODE = "self::node()[1]";
    private static final String NL_AT_LOCAL_NAME = "/@*[local-name(.)=\"";
    private static final String NL_SLASH_LOCAL_NAME = "/*[local-name(.)=\"";
    private static final String NL_LOCAL_NAME = "local-name(";
    private static final String NL_STRING = "string(";
    private static final String NL_END_EQUALS = ")=\"";
    private static final String NL_CONCAT_FUNCTION = "concat";
    private static final String NL_NORMALIZE_SPACE_FORMAT = "normalize-space(%s)";
    private static final String NL_QUOTE = "\"";
    private static final String NL_SLASH = "/";
    private static final String NL_ALL_CHILDREN_STRICT = "/child::*";
    private static final String NL_ALL_CHILDREN_LOOSE = "/*";

    /**
     * This method returns an XPath expression referring to any element with the given local name and namespace URI.
     * 
     * @param localName
     * 			the local name of any element to refer to
     * @param namespaceURI
     * 			the name space URI of any element to refer to
     * @return
     * 		a new XPath expression
     */
//  *[local-name(.)="%1%" and namespace-uri(.)="%2%"]
    public static String getXPathQuery(String localName, String namespaceURI) {
        StringBuffer sb = new StringBuffer();
        sb.append(NL_STAR_LOCAL_NAME);
        sb.append(localName);
        sb.append(NL_NAMESPACE);
        sb.append(namespaceURI);
        sb.append(NL_QUOTE + NL_CLOSE);
        return sb.toString();
    }
    
//  *[local-name(.)="%1$"]
    public static String getXPathQuery(String localName) {
        StringBuffer sb = new StringBuffer();
        sb.append(NL_STAR_LOCAL_NAME);
        sb.append(localName);
        sb.append(NL_QUOTE + NL_CLOSE);
        return sb.toString();
    }
    
    /**
     * returns an xpath query that matches elements by local-name.
     * @param xpath
     * @param elementName
     * @return
     */
    public static String getLocalNameFunction(String xpath, String elementName) {
        return wrapAsXpathFunction(NL_LOCAL_NAME, xpath, elementName);
    }
    
    public static String getStringFunction(String xpath, String elementName) {
        return wrapAsXpathFunction(NL_STRING, xpath, elementName);
    }
    
    private static String wrapAsXpathFunction(String function, String xpath, String elementName) {
        StringBuffer sb = new StringBuffer();
        sb.append(function);
        sb.append(xpath);
        sb.append(NL_END_EQUALS);
        sb.append(elementName);
        sb.append(NL_QUOTE);
        return sb.toString();
    }
    
    /**
     * Adds the text() xpath function to the given parent xpath expression and puts it in the compare expression.
     * @param expression
     * 			the parent expression
     * @param value
     * 			the compare value expression
     * @return
     * 		a new compare expression
     */
    public static String getTextFunction(String expression, String value) {
        String ret = expression;
        // A null expression or value returns the expression unchanged. A slash is added only if
        // missing, so ("/a", "x") gives /a/text()="x".
        if (expression != null && value != null) {
            StringBuffer sb = new StringBuffer(expression);
            if (!expression.endsWith(NL_SLASH)) {
                sb.append(NL_SLASH);
            }
            sb.append(NL_TEXT_FUNCTION);
            sb.append("=\"");
            sb.append(value);
            sb.append(NL_QUOTE);
            ret = sb.toString();
        }
        return ret;
    }
    
    private static Node dummyNode;
    /**
     * A lazily parsed one-element document serves as context wherever an expression only needs
     * checking or follows no path. If parsing fails the field stays null, and the next call tries
     * again.
     */
    private static Node getDummyNode() {
        if (dummyNode == null) {
            Document dummyDocument = null;
            try {
                dummyDocument = XMLUtil.buildDocument(new StringReader(NL_DUMMY_XML));
            } catch (IOException e) {
                AppLogger.logException(e);
            } catch (ParserConfigurationException e) {
                AppLogger.logException(e);
            } catch (SAXException e) {
                AppLogger.logException(e);
            }
            if (dummyDocument != null) {
                dummyNode = dummyDocument.getDocumentElement();
            }
        }
        return dummyNode;
    }
    
    /**
     * This method validates the given XPath expression.
     * @param string
     * 		the xpath to validate
     * @return
     * 		an error if any
     */
    public static String validate(String string) {
        Node dummyContext = getDummyNode();
        try {
            // Expressions that yield no node set, such as "1+1", can fail selection but are still
            // accepted if plain evaluation succeeds. The first error is the one reported, and null
            // means valid.
            XPathAPI.selectNodeList(dummyContext, string);
        } catch (TransformerException e1) {
            try {
                XPathAPI.eval(dummyContext, string);
            } catch (TransformerException e) {
                return e1.getMessage();
            }
        }
        return null;
    }
    
    /**
     * This method evaluates the given XPath expression.
     * @param string
     * 		the xpath to evaluate
     * @return 
     * 		a new XObject that represents the expression
     */
    public static XObject evaluate(String string) {
        Node dummyContext = getDummyNode();
        XObject result = null;
        try {
            // Failure leaves the result null, so callers must read null as "not evaluable".
            result = XPathAPI.eval(dummyContext, string);
        } catch (TransformerException e) {
            // Ignore this, result will be null
        }
        return result;
    }
    
    /**
     * As second argument a general XPath is taken (eg. decides if the general XPath "target"
     * matches the specific XPath "actual"), so:
     * matchXPath("/a/b/c/d", "/a/ * /c", false) -> false
     * @param actual
     * 			the actual specific XPath expression, e.g. /a/b/c/d
     * @param target
     * 			the general XPath expression that can contain wild cards as '*' like /a/* /d
     * @param matchDescendants
     * 			if true then actual also matches when it lies below target
     * @return
     * 		if the target is similar to the actual XPath expression
     */
    public static boolean matchXPath(String actual, String target, boolean matchDescendants) {
        
        // A null on either side is reported through the firewall log and never matches.
        if (actual == null || target == null) {
            AppLogger.firewall("got a null XPath to match: " + actual + "\n" + target);
            return false;
        }
        
        // The root target is decided before any trimming. With matchDescendants it matches every
        // path; otherwise it matches only "/".
        if (target.equals("/")) {
            if (matchDescendants || actual.equals(target)) {
                return true;
            } else {
                return false;
            }
        }

        // A trailing self::node()[1] step is dropped from both sides so it plays no part in the
        // comparison.
        target = removeSelfNode(target); //clean targets
        actual = removeSelfNode(actual);
        
        // The length check keeps a lone "/" intact. A longer path loses one trailing slash, so
        // "/a/b/" and "/a/b" compare equal.
        if (target.length() > 1 && target.endsWith("/")) { //As long as one is seeking the root node...
            target = target.substring(0, target.length() - 1); //clip off traling slash in target
        }
        if (actual.length() > 1 && actual.endsWith("/")) {
            actual = actual.substring(0, actual.length() - 1);
        }
        
        // wild means a '*' in target is consuming chars of actual. superWild means a "//" was just
        // passed, so the next target step may match any later step of actual. rollbackIndex is
        // where that step starts in target.
        boolean wild = false;
        boolean superWild = false;
        int rollbackIndex = 0;
        // indexes for both actual and target
        int i = 0, j = 0;
        while (i < actual.length()) {
            // Recursive descent: the target step after "//" is tried against each step of actual
            // in turn. A mismatch resets j to rollbackIndex and skips actual to its next slash,
            // and a slash in actual restarts the step. E.g. target "/a//c" matches actual
            // "/a/b/c": "b" fails, then "c" matches and both strings end.
            if (superWild) { //superWild indicates a recursive descent for the wildcard //
                superWild = false;
                rollbackIndex = j;
                int endIndex = target.indexOf("/", j);
                endIndex = endIndex == -1 ? target.length() : endIndex;
                while (j < endIndex && i < actual.length()) {
                    if (actual.charAt(i) == '/') {
                        i++; //start over at the next slash
                        j = rollbackIndex;
                    } else if (actual.charAt(i) == target.charAt(j)
                            || actual.charAt(i) == '?' || target.charAt(j) == '?') { //Skip '?' chars
                        i++;
                        j++;
                    } else { //Rollback the target pointer to recontinue, up to the next slash
                        j = rollbackIndex;
                        while (i < actual.length()) {
                            if (actual.charAt(i) == '/') {
                                break;
                            }
                            i++;
                        }
                    }
                }
                continue; //go on with the loop
            }
            // A '*' swallows chars of actual until the char after it in target turns up, and never
            // extends past the next slash in actual. On a slash both indexes step over it.
            if (wild) {
                if ((j < target.length() && actual.charAt(i) == target.charAt(j))
                        || actual.charAt(i) == '/') { //found start of wildcard match
                    i++;
                    j++;
                    wild = false;
                    continue;
                } else { //Seek start of wild card match
                    i++;
                    continue; //Seek the first match
                }
            } else { //No wildcard
                if (j < target.length()) {
                    // A '?' in target matches any single char. Slashes are never matched here,
                    // because a slash has to be checked for a following "//".
                    if ((actual.charAt(i) == target.charAt(j) && target.charAt(j) != '/') || target.charAt(j) == '?') {
                        i++;
                        j++;
                        continue; //Continue matching the next (normal) char
                    } else if (target.charAt(j) == '*') {
                        j++;
                        wild = true;
                        // Runs of '*' and '?' directly after a '*' collapse into a single
                        // wildcard.
                        while (j < target.length() && (target.charAt(j) == '?' || target.charAt(j) == '*')) { //ignore ?'s, ** is *
                            j++;
                        }
                        if (j == target.length()) { //Seeking "/a/b/*", or "/a/b/*/*" (not /a/b/c/*/ *)
                            if ((j - 2 > 0 && target.charAt(j - 2) == '/') //Considers: /a/b/* or /a//* but not b/*[location()=4]/ * == a
                                    || actual.indexOf('/', i) == -1 //This path has no more /'s ergo no children //
                                    || (matchDescendants && target.startsWith("/")) //this is a subpath //
                            ) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            continue; //consider the next part like the first part. Or, continue matching after the last match
                        }
                    } else if (target.charAt(j) != actual.charAt(i)
                            || target.charAt(j) != '/') { // /b == /b, but /ba =/ /*b but == /b* 
                            return false;
                    } else { //just got b, or just got b/
                        // Two slashes in target form "//". Both are consumed against the single
                        // slash in actual, and descent mode starts.
                        if (j + 1 < target.length() && target.charAt(j + 1) == '/') {
                            j++;
                            superWild = true;
                        }
                        j++;
                        i++;
                        continue; //Continue matching the next (normal) char
                    }
                } else { //at the end
                    if (matchDescendants && actual.charAt(i) == '/') {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        // Actual is used up first. The rest of target must begin with '*' or continue a pending
        // one, and hold only '*' and '?'. So "/a/b*" matches "/a/b" but "/a/b/c" does not.
        if (j < target.length()) {
            wild |= (target.charAt(j) == '*');
            while (wild) {
                j++;
                if (j >= target.length()) {
                    break;
                }
                wild = target.charAt(j) == '*' || target.charAt(j) == '?';
            }
            return wild;
        } else {
            return true;
        }
    }
    
    public static String removeSelfNode(String original) {
        String ret = original;
        if (original != null) {
            // Strips a trailing self::node()[1] together with the char before it, so
            // "/a/b/self::node()[1]" becomes "/a/b". A match at index 0 is left alone, and null
            // passes through.
            int selfNodeIndex = original.lastIndexOf(NL_SELFNODE);
            if (selfNodeIndex > 0 && original.endsWith(NL_SELFNODE)) {
                ret = original.substring(0, selfNodeIndex - 1);
            }
        }
        return ret;
    }
    
    /**
     * adds local-name function to any xpath. For example 
     * "/a/b/c" becomes "/*[local-name(.)="a"]/*[local-name(.)="b"]/*[local-name(.)="c"]"
     * @param xpath
     * @return increased xpath
     */
    public static String addLocalNameToXPath(String xpath) {
        String ret = xpath;
        if (xpath != null) {
            StringBuffer newXpath = new StringBuffer();
            int index = xpath.indexOf(NL_SLASH);
            int nextIndex = xpath.indexOf(NL_SLASH, index + 1);
            // Walks the steps between slashes. The last step is added only when no slash follows
            // it.
            while (index != -1 && nextIndex > index + 1) {
                if (nextIndex > index + 1) {
                    String subString = xpath.substring(index + 1, nextIndex);
                    newXpath.append(NL_SLASH);
                    String localNameAdded = wrapLocalName(subString);
                    newXpath.append(localNameAdded);
                }
                index = nextIndex;
                nextIndex = xpath.indexOf(NL_SLASH, index + 1);
            }
            if (index != -1 && nextIndex == -1 && xpath.length() > index) {
                String subString = xpath.substring(index + 1);
                newXpath.append(NL_SLASH);
                String localNameAdded = wrapLocalName(subString);
                newXpath.append(localNameAdded);
            }
            return newXpath.toString();
        }
        return ret;
    }
    
    private static String wrapLocalName(String str) {
        String ret = str;
        // Blank steps are returned unwrapped; all others are trimmed before wrapping.
        if (str != null && str.trim().length() > 0) {
            ret = NL_STAR_LOCAL_NAME + str.trim() + NL_QUOTE + NL_CLOSE;
        }
        return ret;
    }
    
    /**
     * @param xPath to return view for
     * @return xpath without any beginning that is unnecessary to view the elements of the xpath
     */
    public static String getShortXPath(String xPath) {
        if (!StringUtil.hasContent(xPath)) {
            return "";
        }
        String originalXPath = xPath;

        String prefix = "";
        String suffix = "";
        int start = xPath.lastIndexOf(NL_STAR_LOCAL_NAME);
        int firstStart = xPath.indexOf(NL_STAR_LOCAL_NAME);
        if (start > -1) {
            if (start != firstStart) {
                prefix = "../";
            } else {
                prefix = "";
            }
            xPath = xPath.substring(start + NL_STAR_LOCAL_NAME.length());

            suffix = getSuffix(xPath);

            int end = xPath.indexOf("\"");
            if (end > 0) {
                xPath = xPath.substring(0, end);
            }
            if (originalXPath.endsWith(NL_ALL_CHILDREN_STRICT) || originalXPath.endsWith(NL_ALL_CHILDREN_LOOSE)) {
                suffix = suffix + "/*";
            }
        } else {
            // For plain paths, "/a/b/text()" loses "/text()" and ends up as "../b". A path whose
            // only slash is the leading one, like "/a", gets no "../".
            if (!NL_TEXT_FUNCTION.equals(xPath) && xPath.endsWith(NL_TEXT_FUNCTION)) {
                xPath = xPath.substring(0, xPath.length() - NL_TEXT_FUNCTION.length() - 1);
            }
            if (originalXPath.endsWith(NL_ALL_CHILDREN_STRICT) || originalXPath.endsWith(NL_ALL_CHILDREN_LOOSE)) {
                suffix = suffix + "/*";
                xPath = xPath.substring(0, xPath.lastIndexOf(NL_SLASH));
            }
            start = xPath.lastIndexOf(NL_SLASH);
            if (start > -1) {
                xPath = xPath.substring(start + 1, xPath.length());
                if (start == 0) {
                    prefix = "";
                } else {
                    prefix = "../";
                }
            }
        }

        return prefix + xPath + suffix.toString();
    }
    
    /**
     * @param xPath to return view for
     * @return xpath without any beginning that is unnecessary to view the predicate
     */
    public static String getShortXPathBoolean(String xPath) {
        if (!StringUtil.hasContent(xPath)) {
            return "";
        }
        StringBuffer ret = new StringBuffer();
        List<Integer> andIndexes = new Vector<Integer>();

        // An "and" counts as a split point only if, scanning back from it, a ']' turns up before
        // any '['. That means it follows a closed predicate instead of sitting inside one.
        int i = xPath.indexOf("and", 0);
        do {
            int j = i - 1;
            while (j < xPath.length() && j >= 0
                    && xPath.charAt(j) != '[') {
                if (xPath.charAt(j) == ']') {
                    andIndexes.add(Integer.valueOf(i));
                }
                j--;
                if (j <= 0) break;
            }
            i = xPath.indexOf("and", i + 3);
        } while (i > 0);

        int lastIndex = 0;
        for (Integer andIndex : andIndexes) {
            if (ret.length() > 0) {
                ret.append("\r\n");
            }
            // The first piece starts at 0. Later pieces skip the three letters of "and" plus one
            // following char, hence +4.
            int afterAnd = (lastIndex == 0) ? lastIndex : lastIndex + 4;
            ret.append(getShortXPathBooleanSingle(xPath.substring(afterAnd, andIndex.intValue())));
            lastIndex = andIndex;
        }
        if (ret.length() > 0) {
            ret.append("\r\n");
        }
        int last = (andIndexes.size() > 0) ? andIndexes.get(andIndexes.size() - 1).intValue() + 4 : 0;
        ret.append(getShortXPathBooleanSingle(xPath.substring(last)));
        return ret.toString();
    }
    
    private static String getShortXPathBooleanSingle(String xPath) {
        if (!StringUtil.hasContent(xPath)) {
            return "";
        }
        StringBuffer ret = new StringBuffer();
        int start = xPath.lastIndexOf(NL_SLASH_LOCAL_NAME);
        if (start > -1) {
            String subPath = xPath.substring(start + NL_SLASH_LOCAL_NAME.length());

            int end = subPath.indexOf("\"");
            String node = "";
            String value = "";
            if (end > 0) {
                node = subPath.substring(0, end);
                subPath = subPath.substring(end + 1);
                int firstValueQuote = subPath.indexOf("\"");
                int endValueQuote = subPath.lastIndexOf("\"");
                int nextFirstValueQuote = firstValueQuote;
                // Moves firstValueQuote to the last quote before endValueQuote, so the value is
                // the last quoted literal.
                while (nextFirstValueQuote < endValueQuote) {
                    firstValueQuote = nextFirstValueQuote;
                    nextFirstValueQuote = subPath.indexOf("\"", firstValueQuote + 1);
                }
                if (firstValueQuote >= 0 && endValueQuote >= 0) {
                    value = subPath.substring(firstValueQuote + 1, endValueQuote);
                }
            }

            int indexBegin = subPath.lastIndexOf("/*[");
            if (indexBegin > 0) {
                int indexEnd = subPath.indexOf(']', indexBegin);
                if (indexEnd > 0 && indexEnd < subPath.length() && subPath.length() > indexBegin + "/*[".length()) { // don't throw exception on an incomplete xpath
                    String indexStr = subPath.substring(indexBegin + "/*[".length(), indexEnd);
                    ret.append("child " + indexStr + " of ");
                }
            }
            ret.append(node);
            ret.append(" = ");
            ret.append(value);
        }
        return ret.toString();
    }
    
    private static String getSuffix(String xPath) {
        StringBuffer suffix = new StringBuffer();
        // Builds the attribute part: "@name" from a local-name attribute step, else everything
        // from the last '@'. It then adds "[n]" when the last bracket pair holds a number.
        int start = xPath.lastIndexOf(NL_AT_LOCAL_NAME);
        if (start > 0) {
            String temp = xPath.substring(start + NL_AT_LOCAL_NAME.length());
            int end = temp.indexOf("\"");
            if (end > 0) {
                suffix.append("@" + temp.substring(0, end));
            }
        } else {
            start = xPath.lastIndexOf("@");
            if (start > 0) {
                suffix.append(xPath.substring(start, xPath.length()));
            }
        }
        start = xPath.lastIndexOf("[");
        if (start > 0) {
            int end = xPath.lastIndexOf("]");
            if (end > 0) {
                String value = xPath.substring(start + 1, end);
                try {
                    suffix.append("[" + Integer.parseInt(value) + "]");
                } catch (NumberFormatException e) {
                    //ignore
                }
            }
        }
        return suffix.toString();
    }
    
    /**
     * returns whether specified xPath points to an attribute ("@" is at the end of whole xPath but not between
     * square brackets of predicte)
     * @param xPath
     * @return true if points to attrib, false otherwise
     */
    public static boolean isAttribute(String xPath) {
        // Scans from the end, skipping chars inside a bracketed predicate. So "/a/b[@id]" is not
        // an attribute while "/a/@id" is. The first char is never examined, and a null path
        // throws.
        int index = xPath.length() - 1;
        boolean betweenBrackets = false;
        while (index > 0) {
            char ch = xPath.charAt(index);
            if (ch == ']')
                betweenBrackets = true;
            else if (ch == '[')
                betweenBrackets = false;
            else if (!betweenBrackets) {
                if (ch == '/')
                    return false;
                else if (ch == '@')
                    return true;
            }
            index--;
        }
        return false;
    }
    
    /**
     * Ensures returned xPath is more specific by appending array index one ("[1]") to every step in xpath that doesn't have it.
     * @param xPath
     * @return
     */
    public static String makeXPathSpecific(String xPath) {
        String ret = xPath.trim();
        // Invalid input, before or after rewriting, is returned exactly as given.
        if(validate(ret) != null) {
            return xPath;
        }
        int stepStartIndex = 0;
        boolean completeStepFound = false;
        boolean betweenBrackets = false;
        StringBuffer sb = new StringBuffer();
        int xPathLength = ret.length();
        for(int index = 0; index < xPathLength; index++) {
            char ch = ret.charAt(index);
            // A slash outside predicates ends a step, unless it is the first char of the current
            // step or directly follows it. This keeps the leading "/" and "//" from yielding an
            // empty step.
            if (ch == '/' && (betweenBrackets == false) && stepStartIndex != index && stepStartIndex+1 != index) {
                completeStepFound = true;
            }
            else if (ch == '[') {
                betweenBrackets = true;
            }
            else if(ch == ']') {
                betweenBrackets = false;
            }
            if (completeStepFound == true) {
                String step = ret.substring(stepStartIndex, index);
                sb.append(appendArrayIndexOneToStep(step));
                completeStepFound = false;
                stepStartIndex = index;                    
            }
        }
        // The last step is copied without "[1]", so "/a/b/c" becomes "/a[1]/b[1]/c".
        sb.append(ret.substring(stepStartIndex));
        ret = sb.toString();
        if(validate(ret) != null) {
            return xPath;
        }        
        return ret;
    }
    
    private static String appendArrayIndexOneToStep(String step) {
        int lastPredicateStartIndex = step.lastIndexOf('[');                
        if(lastPredicateStartIndex != -1) {
            // Expects the step to end with the ']' of its last predicate. A numeric last predicate
            // is kept; anything else gets "[1]" appended, e.g. "/a[@x]" becomes "/a[@x][1]".
            String arrayIndexStr = step.substring(lastPredicateStartIndex + 1, step.length() - 1);
            try {
                Integer.parseInt(arrayIndexStr);
                return step;
            }catch(NumberFormatException e) {
                // add array index one
            }
        }
        return step + "[1]";
    }

    /**
     * Replaces array index of xpath. For example for ("/a/b/c[1]", nthElement = "3")
     * "/a/b/c[3]" will be returned.
     * @param xpath
     * @param nthElement new array index.
     * @return new xpath query with replaced array index.
     */
    public static String replaceArrayIndexOfXPath(String xpath, String nthElement) {
        String ret = xpath;
        // Attribute paths are returned unchanged. A non-numeric index falls back to "1", so
        // ("/a/b[1]", "x") gives "/a/b[1]".
        if (!XPathUtil.isAttribute(xpath)) {
            String baseXPath = XPathUtil.removeArrayIndex(xpath);
            String realRelativeLocation = nthElement;
            try {
                Integer.parseInt(realRelativeLocation);
            } catch (NumberFormatException e) {
                realRelativeLocation = "1";
            }
            ret = baseXPath + "[" + realRelativeLocation + "]";
        }
        return ret;
    }

    /**
     * Removes content related suffixes, for example <code>text()</code>, <code>child::node()</code> or 
     * <code>child::text()</code>.
     * @param xpath the xpath from where suffices should be removed
     * @return returns xpath that has no content related suffixes
     */
    public static String removeContentSuffixes(String xpath) {
        String ret = xpath;
        if (!XPathUtil.isAttribute(ret)) {
            // At most one suffix is removed, and attribute paths are left as they are.
            if (ret.endsWith(NL_SLASH_TEXT_FUNCTION)) {
                ret = ret.substring(0, ret.length() - NL_SLASH_TEXT_FUNCTION.length());
            } else if (ret.endsWith(NL_CHILD_NODE_FUNCTION)) {
                ret = ret.substring(0, ret.length() - NL_CHILD_NODE_FUNCTION.length());
            } else if (ret.endsWith(NL_CHILD_TEXT_FUNCTION)) {
                ret = ret.substring(0, ret.length() - NL_CHILD_TEXT_FUNCTION.length());
            }
        }
        return ret;
    }
    
    /**
     * Removes array index from xpath query.
     * @param xpath the query from which index should be removed.
     * @return changed xpath
     */
    public static String removeArrayIndex(String xpath) {
        String ret = xpath;
        int closeIndex = ret.lastIndexOf(NL_CLOSE.charAt(0));
        int startIndex = ret.lastIndexOf(NL_OPEN.charAt(0));
        // Only a numeric predicate that ends the path is removed: "/a/b[2]" gives "/a/b", while
        // "/a[2]/b" and "/a[@x]" stay as they are.
        if ((ret.length() - 1) == closeIndex && startIndex < closeIndex) {            
            String arrayIndex = ret.substring(startIndex + 1, closeIndex);
            try {
                Integer.parseInt(arrayIndex);
                ret = ret.substring(0, startIndex);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return ret;
    }

    /**
     * This method returns the element value for the given xpath
     * @param xml
     *      the xml source that has to have a valid xpath expression
     * @param xpath
     *      the xpath expression. Only text and attribute values are returned. Elements aren't supported
     * @return
     *      the string value or <code>null</code> if the given xpath isn't valid or if it denotes an element
     */
    public static String getXPathElementValue(String xml, String xpath) {
        String ret = null;
        if (!isAttribute(xpath)) { 
            // Element paths get "/text()" appended, so the content of the first matching text node
            // is returned instead of the element.
            xpath += NL_SLASH + NL_TEXT_FUNCTION;
        }
        
        try {
            Node root;            
            root = XMLUtil.buildDocument(new StringReader(xml));
            XObject obj = XPathAPI.eval(root, xpath);
            // A result that isn't a node set fails this cast. That, like any parse or evaluation
            // error, ends in null.
            XNodeSet set = (XNodeSet)obj;
            NodeList list = set.nodelist();
            if (list.getLength() > 0) {
                Node node = list.item(0);
                ret = node.getTextContent();
            }
        } catch (Exception e) { 
        }
        return ret;
    }
    
    /**
     * As XPath 1.0 does not have the possibility to escape any of the ' or " chars in literal strings, 
     * this method formats a given / arbitrary string into a string literal bounded by appropriate single/double quotes.
     * @param literalString an arbitrary string to be quoted 
     * @return the quoted string
     */    
    public static String quoteLiteralString(String literalString) {
        // Without an apostrophe single quotes suffice; with an apostrophe but no double quote,
        // double quotes suffice. Only strings holding both need concat(). A null string throws.
        if (literalString.indexOf("'") < 0) {
            return "'" + literalString + "'";
        } else if (literalString.indexOf('"') >= 0) {
            int originalLength = literalString.length();
            StringBuffer buffer = new StringBuffer(originalLength * 2);
            boolean singleQuoteFound = false;
            int startIndex = 0;
            // Each apostrophe becomes its own "'" argument between single-quoted runs, e.g. a'b"c
            // gives concat('a', "'", 'b"c'). A string with both quote kinds always yields at least
            // two arguments, as XPath concat requires.
            do {
                int singleQuoteIndex = literalString.indexOf('\'', startIndex);
                singleQuoteFound = singleQuoteIndex >= 0;                
                if (singleQuoteFound) {
                    if (buffer.length() > 0) {
                        buffer.append(", ");
                    }
                    
                    int blockLength = singleQuoteIndex - startIndex;
                    if (blockLength > 0) {
                        buffer.append("'");
                        buffer.append(literalString.substring(startIndex, singleQuoteIndex));
                        buffer.append("', ");
                    }
                    buffer.append("\"'\"");
                    startIndex = singleQuoteIndex + 1;
                }
            } while (singleQuoteFound && startIndex < originalLength);
            if (startIndex < originalLength) {
                if (buffer.length() > 0) {
                    buffer.append(", ");
                }
                buffer.append("'");
                buffer.append(literalString.substring(startIndex));
                buffer.append("'");
            }
            
            StringBuffer sb = new StringBuffer(); 
            sb.append(NL_CONCAT_FUNCTION).append("(").append(buffer.toString()).append(")");
            return sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append('"').append(literalString).append('"');
            return sb.toString();
        }
    }
    
    /**
     * This is like {@link com.ellelia.xml.NodeListUtil#indexOf(NodeList, Node) },
     * but 1-based.
     * @param nodeList
     * @param node
     * @return the 1-based index of the given node in the node list
     */
    public static int xpathIndexOf(NodeList nodeList, Node node) {
        int listIndex = NodeListUtil.indexOf(nodeList, node);
        
        // A negative "not found" result passes through unchanged; list index 0 becomes XPath
        // position 1.
        return listIndex >= 0 ? listIndex + 1 : listIndex;
    }

    /**
     * Checks whether the given xpath expression evaluated on the given context yields exactly the given node set (will be dervived as content hiding setting to prevent any matching mismatch)
     * 
     * @param contextNode
     *            context for xpath expression evaluation
     * @param xpath
     *            the xpath expression to evaluate
     * @param expectedNodeSet
     *            the expected reults of the evaluation
     * 
     * @return true, if and only if the given xpath expression evaluated on the given context yields exactly the given node set (will be dervived as content hiding setting to prevent any matching mismatch)
     */
    public static boolean isUnambiguous(Node contextNode, String xpath, Node expectedNodeSet) {
        NodeList result = null;
        try {
            // A failed selection is logged and leaves result null, which is still handed to the
            // comparison.
            result = XPathAPI.selectNodeList(contextNode, xpath);
        } catch (TransformerException e) {
            AppLogger.logException(e);
        }

        return NodeListUtil.contentEquals(result, expectedNodeSet);
    }
    
    /**
     * Normalises a given string by evaluating the normalize-space() xpath function
     * 
     * @param text the string to normalise
     * @return the normalised string
     */
    public static String normalizeSpace(String text) {
        String unnormalizedLiteral = XPathUtil.quoteLiteralString(text);
        // The text is quoted first so any mix of quote chars stays a valid literal. Evaluation
        // yields null on failure, and "" is passed as the default for that case.
        String xpath = String.format(NL_NORMALIZE_SPACE_FORMAT, unnormalizedLiteral);
        Object result = XPathUtil.evaluate(xpath);
        return StringUtil.valueOf(result, "");
    }
    
    /** 
     * calculates the loose xpath for a given Element
     * @param e
     * @return
     */
    public static String getLooseXPath(Element e) {
        if (e == null) {
            return null;
        }
        int index = 0;
        Node tmp = null;
        Element parent = null;
        tmp = e.getParentNode();
        // An element whose parent is missing or is not an element, such as the document, starts
        // the path.
        if (tmp == null || tmp.getNodeType() != Node.ELEMENT_NODE) {
            return NL_SLASH + e.getLocalName();
        } 
        parent = (Element)tmp;

        List<Element> list = XMLUtil.getElementChildren(parent);
        if (list.size() > 1) {
            // counter is 1 plus the same-named siblings seen so far. So index becomes e's 1-based
            // position among siblings with its local name, and a predicate is added only when
            // there are at least two of them. E.g. children x, y, x with e the second x give
            // "x[2]".
            int counter = 1;
            for (Element p : list) {
                // Identity, not equality, picks out e itself.
                if (p == e) { //Identity test
                    index = counter;
                } else {
                    if (p.getLocalName().equals(e.getLocalName())) {
                        counter++;
                    }
                }
            }
            if (counter > 1) {
                return getLooseXPath(parent) + NL_SLASH + e.getLocalName() + "[" + index + "]"; 
            } else {
                return getLooseXPath(parent) + NL_SLASH + e.getLocalName();
            }
        } else {
            return getLooseXPath(parent) + NL_SLASH + e.getLocalName();
        }
    }
}
