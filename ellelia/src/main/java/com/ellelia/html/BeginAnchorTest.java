/*
 * JUnit tests for BeginAnchor's handling of raw start-tag text: editing attributes and reading
 * back the body, splitting the tag into attribute tokens, looking up attribute values, and
 * locating attributes by line and column. Each test builds a BeginAnchor from a literal string
 * with a null parent, then checks getBody, tokenValue, getTokens or getAttributePosition.
 * getTokens() and getTokens(2) are compared on the same tags: the plain form breaks JSP
 * expressions and nested tags at whitespace or inner quotes, while the argument 2 keeps them
 * whole.
 */
package com.ellelia.html;

import com.ellelia.test.TestCase;
import com.ellelia.util.Position;

import java.util.Enumeration;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BeginAnchorTest extends TestCase
{
    public BeginAnchorTest (String name)
    {
        super (name);
    }

    /**
     * The attributes keep their order, and an existing attribute is edited where it sits. Once bar
     * is appended, later setAttribute calls on bar change it at the end of the tag rather than
     * adding a second copy. Given values are written in double quotes, and no value writes the
     * bare name.
     */
    public void testModifiers ()
    {
        BeginAnchor tag = new BeginAnchor (null, "<a alt=foo zoo=a>", 0, 0);
        tag.removeAttribute ("alt");

        // Removing the attribute also drops one separating space, so the body does not become "<a
        // zoo=a>".
        assertEquals ("<a zoo=a>", tag.getBody() );
        tag.setAttribute ("bar");

        assertEquals ("<a zoo=a bar>", tag.getBody() );
        tag.removeAttribute ("bar");
        assertEquals ("<a zoo=a>", tag.getBody() );

        tag.setAttribute ("bar", "foo");
        assertEquals ("<a zoo=a bar=\"foo\">", tag.getBody() );

        // Setting a value on an attribute that already has one replaces the value in place, still
        // quoted.
        tag .setAttribute ("bar", "zoo");
        assertEquals ("<a zoo=a bar=\"zoo\">", tag.getBody() );

        // Setting the name alone turns a valued attribute back into a bare one.
        tag.setAttribute ("bar");
        assertEquals ("<a zoo=a bar>", tag.getBody() );
    }

    public void testTokenValue ()
    {
        // A closing quote ends the value even without whitespace after it, so "bar" is not read as
        // part of alt's value.
        BeginAnchor tag = new BeginAnchor (null, "<a alt=\"foo\"bar zoo=a>", 0, 0);
        assertEquals ("foo", tag.tokenValue ("alt"));

        tag = new BeginAnchor (null,
            "<a target=\"right\"href=\"/cgi-bin/bar?target=right\">", 0, 0);
        // target= inside href's quoted value is not matched, because lookup goes by whole tokens
        // and not by substring.
        assertEquals ("right", tag.tokenValue ("target"));
        assertEquals ("/cgi-bin/bar?target=right", tag.tokenValue("href"));

        tag = new BeginAnchor (null, "<a alt=a\"foo\"bar>", 0, 0);

        // Quotes in the middle of an unquoted value are literal and stay in the value.
        assertEquals ("a\"foo\"bar", tag.tokenValue ("alt"));
        tag = new BeginAnchor (null, "<a alt=\"a\"\"    name=\"foo(a > b) c;\" href=\"text\">",
            0, 0);

        // The stray quote after alt="a" becomes its own token, and the > inside name's quoted
        // value does not end the tag.
        Enumeration enumr = tag.getTokens ();
        assertEquals ("alt=\"a\"", enumr.nextElement ().toString ());
        assertEquals ("\"", enumr.nextElement ().toString ());
        assertEquals ("name=\"foo(a > b) c;\"", enumr.nextElement ().toString ());
        assertEquals ("href=\"text\"", enumr.nextElement ().toString ());
        assertTrue (!enumr.hasMoreElements ());

        assertEquals ("a", tag.tokenValue ("alt"));
        assertEquals ("foo(a > b) c;", tag.tokenValue ("name"));
        assertEquals ("text", tag.tokenValue ("href"));

        tag = new BeginAnchor (null, "<a alt= name=xyz>", 0, 0);
        // An empty value after = takes the next token as the value, so name is swallowed and its
        // own lookup returns null.
        assertEquals ("name=xyz", tag.tokenValue ("alt"));
        assertEquals (null, tag.tokenValue ("name"));

        tag = new BeginAnchor (null, "<a foo bar>", 0, 0);
        enumr = tag.getTokens ();
        assertEquals ("foo", enumr.nextElement ().toString ());
        assertEquals ("bar", enumr.nextElement ().toString ());
        assertTrue (!enumr.hasMoreElements ());

        // accept xml style self-closing tags
        tag = new BeginAnchor (null, "<a foo=bar/>", 0, 0);
        // An unquoted value keeps a trailing slash, a quoted value ends at its quote, and a slash
        // after whitespace is dropped and leaves no token.
        assertEquals ("bar/", tag.tokenValue ("foo"));
        tag = new BeginAnchor (null, "<a foo=\"bar\"/>", 0, 0);
        assertEquals ("bar", tag.tokenValue ("foo"));
        tag = new BeginAnchor (null, "<a foo=bar />", 0, 0);
        assertEquals ("bar", tag.tokenValue ("foo"));
        enumr = tag.getTokens ();
        assertEquals ("foo=bar", enumr.nextElement ().toString ());
        assertTrue (!enumr.hasMoreElements ());

        tag = new BeginAnchor (null, "<a foo=\"'\">", 0, 0);
        // Inside one kind of quote, the other kind is an ordinary character.
        assertEquals ("'", tag.tokenValue ("foo"));
        tag = new BeginAnchor (null, "<a foo='\"'>", 0, 0);
        assertEquals ("\"", tag.tokenValue ("foo"));

        tag = new BeginAnchor (null, "<a alt=a\"'b name=xyz href=\"text\">", 0, 0);

        assertEquals ("a\"'b", tag.tokenValue ("alt"));
        assertEquals ("xyz", tag.tokenValue ("name"));
        assertEquals ("text", tag.tokenValue ("href"));

        tag = new BeginAnchor (null, "<a alt=\"\\\"a' \">", 0, 0);
        // The Java literal is alt="\"a' " and the backslash does not escape the quote after it.
        // The value therefore ends at that quote, and the result is the single backslash.
        assertEquals ("\\", tag.tokenValue ("alt"));

        tag = new BeginAnchor (null, "<a href=foo.html  >", 0, 0);
        enumr = tag.getTokens ();
        // Whitespace before > yields no empty trailing token.
        assertEquals ("href=foo.html", enumr.nextElement ().toString ());
        assertTrue (!enumr.hasMoreElements ());
    }

    public void testGetTokens ()
    {
        String firstAtt = "type=\"checkbox\"";
        String secondAtt = "name=\"remember\"";
        // A JSP expression that contains spaces, quotes and a ternary, used as a bare token in the
        // tag.
        String thirdAtt = "<%= CookieUtils.isCookieSet(\"userName\", request) ? \"checked\" : \"\" %>";

        String tagWithJSP = "<input "+firstAtt+" "+secondAtt+" "+thirdAtt+" "+ ">";
        BeginAnchor anchor = new BeginAnchor (null, tagWithJSP, 0, 0);
        Enumeration enumr =  anchor.getTokens  ();

        assertTrue (enumr.hasMoreElements());
        Object token = enumr.nextElement();
        assertEquals(firstAtt, token.toString());
        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        assertEquals(secondAtt, token.toString());

        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        // The plain tokenizer splits the JSP expression at its first space, so the third token is
        // only a fragment of it.
        assertEquals("<%= CookieUtils.isCookieSet(\"userName\",", token.toString());

        assertTrue (enumr.hasMoreElements());
        //no need to check anymore tokens as it turned out to be all JSP tags

        enumr =  anchor.getTokens  (2);
        // With argument 2 the same tag yields the whole JSP expression as one token, and nothing
        // follows it.
        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        assertEquals(firstAtt, token.toString());
        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        assertEquals(secondAtt, token.toString());
        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        assertEquals(thirdAtt, token.toString());

        assertTrue(!enumr.hasMoreElements());

        firstAtt="CLASS=W";
        // The quoted href value embeds JSP expressions whose own double quotes would otherwise
        // close the href value early.
        secondAtt="HREF=\"/webapp/wcs/stores/servlet/ProductDisplay?" +
                "storeId=<%= request.getAttribute(\"storeId\") %>&" +
                "partNumber=22P5127&" +
                "catalogId=<%= request.getAttribute(\"catalogId\") %>&" +
                "langId=<%= request.getAttribute(\"langId\") %>\"";

        // The plain tokenizer ends the href token at the quote that opens "storeId" inside the
        // first expression, taking that quote as the closing one.
        String subSecondAtt = "HREF=\"/webapp/wcs/stores/servlet/ProductDisplay?" +
                "storeId=<%= request.getAttribute(\"";

        tagWithJSP = "<A "+firstAtt+" "+secondAtt+" "+ ">";
        anchor = new BeginAnchor (null, tagWithJSP, 0, 0);
        enumr =  anchor.getTokens  ();

        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        assertEquals(firstAtt, token.toString());
        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        assertEquals(subSecondAtt, token.toString());

        // look for attributes allowing JSP values
        enumr =  anchor.getTokens  (2);

        // With argument 2 the embedded expressions are skipped over, and the whole href is
        // returned as one token.
        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        assertEquals(firstAtt, token.toString());
        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        assertEquals(secondAtt, token.toString());
        assertTrue (!enumr.hasMoreElements());

        // The href value holds nested custom tags with quoted attributes and a JSP expression, all
        // inside the outer quotes.
        firstAtt="href=\"<ora:encodeURL url=\"product.jsp\"> <ora:param name=\"id\" value=\"<%= product.getId() %>\"/> </ora:encodeURL>\"";
        tagWithJSP = "<a "+firstAtt+">";
        anchor = new BeginAnchor (null, tagWithJSP, 0, 0);
        enumr =  anchor.getTokens  ();

        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        // The plain tokenizer stops at the quote that opens url's value.
        assertEquals("href=\"<ora:encodeURL url=\"", token.toString());
        assertTrue (enumr.hasMoreElements());
        // no need to check tokens further

        // look for attributes allowing JSP values
        enumr =  anchor.getTokens  (2 );

        // With argument 2 the nested tags are kept, and the entire href is one token.
        assertTrue (enumr.hasMoreElements());
        token = enumr.nextElement();
        assertEquals(firstAtt, token.toString());
        assertTrue (!enumr.hasMoreElements());
    }

    /**
     * This test has no assertions and passes only if neither tokenizer throws on malformed tags:
     * unclosed quotes, stray <, and a missing >.
     */
    public void testGetTokensWithBadHTML ()
    {
        String str = "<a href = \"foo >";
        BeginAnchor anchor = new BeginAnchor (null, str, 0, 0);
        anchor.getTokens  ();
        anchor.getTokens  (2);

        str = "<a href = \"<<foo >\">";
        anchor = new BeginAnchor (null, str, 0, 0);
        anchor.getTokens  ();
        anchor.getTokens  (2);

        str = "<a href = \"";
        anchor = new BeginAnchor (null, str, 0, 0);
        anchor.getTokens  ();
        anchor.getTokens  (2);

        str = "<a href = <";
        anchor = new BeginAnchor (null, str, 0, 0);
        anchor.getTokens  ();
        anchor.getTokens  (2);

        str = "<a href = \"<";
        anchor = new BeginAnchor (null, str, 0, 0);
        anchor.getTokens  ();
        anchor.getTokens  (2);

        str = "<a <href = \"<foo >\"";
        anchor = new BeginAnchor (null, str, 0, 0);
        anchor.getTokens  ();
        anchor.getTokens  (2);

        // The same nested href as in testGetTokens, but the inner tag lacks its "/>", so the angle
        // brackets no longer balance.
        String firstAtt="href=\"<ora:encodeURL url=\"product.jsp\"> <ora:param name=\"id\" value=\"<%= product.getId() %>\" </ora:encodeURL>\"";
        str = "<a "+firstAtt+">";
        anchor = new BeginAnchor (null, str, 0, 0);
        anchor.getTokens  ();
        anchor.getTokens  (2);
    }

    /**
     * Removal takes out the name, the =, the value and its quotes, whether the quotes are single
     * or double and whether or not the value is empty.
     */
    public void testRemoveAttribute () throws Exception
    {
        BeginAnchor anchor = new BeginAnchor (null, "<img alt=\"a\">", 1, 1);
        anchor.removeAttribute ("alt");
        assertEquals ("<img>", anchor.getBody ());

        anchor = new BeginAnchor (null, "<img alt=\"\">", 1, 1);
        anchor.removeAttribute ("alt");
        assertEquals ("<img>", anchor.getBody ());

        anchor = new BeginAnchor (null, "<img alt='a'>", 1, 1);
        anchor.removeAttribute ("alt");
        assertEquals ("<img>", anchor.getBody ());

        anchor = new BeginAnchor (null, "<img alt=''>", 1, 1);
        anchor.removeAttribute ("alt");
        assertEquals ("<img>", anchor.getBody ());

        anchor = new BeginAnchor (null, "<IMG alt=\"\" \\ locationindex=\"462\">", 1, 1);
        // A lone backslash can be an attribute name, and removing it leaves a single space between
        // the remaining attributes.
        anchor.removeAttribute ("\\");
        assertEquals ("<IMG alt=\"\" locationindex=\"462\">", anchor.getBody ());
    }

    public static void testAttributePositions ()
    {
        BeginAnchor anchor = new BeginAnchor (null, "<img alt=\"foo\">", 1, 1);
        Position pos = anchor.getAttributePosition ("alt");
        assertNotNull (pos);
        assertEquals (pos.getLine(), 1);
        assertEquals (pos.getLineColumn(), 6);

        anchor = new BeginAnchor (null, "<img \nalt=\"foo\">", 1, 1);
        pos = anchor.getAttributePosition ("alt");
        assertEquals (pos.getLine(), 2);
        assertEquals (pos.getLineColumn(), 1);

    }


    public static Test suite ()
    {
        return new TestSuite (BeginAnchorTest.class);
    }

    public static void main (String[] args)
    {
        // Runs this class through the start helper that the project's TestCase supplies.
        start (BeginAnchorTest.class, args);
    }
}
