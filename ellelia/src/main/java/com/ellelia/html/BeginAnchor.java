package com.ellelia.html;

import com.ellelia.api.html.Attribute;
import com.ellelia.api.html.Element;
import com.ellelia.api.html.Node;
import com.ellelia.api.html.NodeList;
import com.ellelia.util.Position;
import com.ellelia.util.StringUtil;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * The BeginAnchor represents an opening HTML tag in the HTML
 * hierarchy.
 */
public class BeginAnchor
    extends HTMLNode
    implements Element
{

  /**
   * Null until setEnd is called. hasChildNodes and getElementsByTagName treat this node as the
   * stop marker, so with no end set they walk on until the chain runs out.
   */
  protected EndAnchor end = null;

  /* used to temporarily cache the getID() of tag */
  protected int id = 0;

  /* the next BeginAnchor tag which is similar to this one, or null
     if there is none */
  protected BeginAnchor nextSimilar = null;


  public BeginAnchor(BeginAnchor parent, final String s, int line, int lineColumn)
  {
    super(parent, s, line, lineColumn);
  }


  public final EndAnchor getEnd()
  {
    return end;
  }


  public String getTag()
  {
    return findTag(1);
  }


  public static String getTag(String body)
  {
    return findTag(body, 1);
  }


  public final void setEnd(EndAnchor end)
  {
    this.end = end;
  }


  public final BeginAnchor nextSimilar()
  {
    return nextSimilar;
  }


  public final void nextSimilar(BeginAnchor next)
  {
    nextSimilar = next;
  }


  /**
   * Takes a token and returns its value.  If the token doesn't exist in the tag,
   * the String def will be returned instead.
   * @param  token  The token whose value you wish to extract.
   * @param  def    The value to return if the token does not exist in the tag.
   */
  public final String tokenValue(String token, String def)
  {
    String ret = tokenValue(token);
    if(ret != null)
      return ret;
    return def;
  }


  /**
   * Returns the value of the specified HTML token from the tag.
   * Returns null if the token does not exist.<br>
   * @param token String - The token whose value you wish to extract.
   * @return String - The value of the token, or null if the token does not exist.
   */
  public final String tokenValue(String token)
  {
    // Unlike the static two-argument getTokenValue, this passes autoDetect true, so implied-true
    // attributes and a bare frameborder get default values.
    return getTokenValue(body, token, true);
  }


  /**
   * Returns the value of the specified token from this tag. For instance,
   * <tt>tokenValue("href")</tt> on the following tag:<br>
   * &lt;a href="foo/bar.html" target="_top"&gt;<br>
   * would return <tt>"foo/bar.html"</tt>.
   * @param token  The HTML token (e.g., attribute name).
   * @return The <i>unquoted</i> value of the token.
   * @see #getBooleanTokenValue(String, String)
   */
  public static String getTokenValue(String body, String token)
  {
    // autoDetect is false here, so a bare "checked" yields null rather than "true".
    return getTokenValue(body, token, false);
  }


  private final static String NL_CHECKED = "checked";
  private final static String NL_COMPACT = "compact";
  private final static String NL_DECLARE = "declare";
  private final static String NL_DEFER = "defer";
  private final static String NL_DISABLED = "disabled";
  private final static String NL_ISMAP = "ismap";
  private final static String NL_MULTIPLE = "multiple";
  private final static String NL_NOHREF = "nohref";
  private final static String NL_NORESIZE = "noresize";
  private final static String NL_NOSHADE = "noshade";
  private final static String NL_NOWRAP = "nowrap";
  private final static String NL_READONLY = "readonly";
  private final static String NL_SELECTED = "selected";
  private final static String NL_FRAMEBORDER = "frameborder";

  private final static String NL_TRUE = "true";
  private final static String NL_1 = "1";


  private final static String[] impliedTrue =
  {
      NL_CHECKED, NL_COMPACT, NL_DECLARE, NL_DEFER, NL_DISABLED, NL_ISMAP,
      NL_MULTIPLE, NL_NOHREF, NL_NORESIZE, NL_NOSHADE, NL_NOWRAP, NL_READONLY,
      NL_SELECTED
  };


  /**
   * Returns the value of the specified token from the tag.
   * @param  token  The HTML token (e.g., attribute name).
   * @param  autoDetect  If HTML element valued as one of
   * <code>checked, compact, declare, defer, disabled, ismap, multiple, nohref,
   * noresize, noshade, nowrap, readonly, selected</code> then return value is "true".
   * If HTML element
   * <code>frameborder</code> has no value then return value is "1".
   * @return The <i>unquoted</i> value of the token.
   */
  public static String getTokenValue(String body,
                                     String token,
                                     boolean autoDetect)
  {
    // The checks below treat the returned index as just past the token name. The body must end in
    // '>' so the whitespace skips stop before running off the string.
    int i = HTMLUtil.indexOfHTMLTokenIgnoreCase(body, 1, token);
    if(i < 0)
      return null;

    while(Character.isWhitespace(body.charAt(i)))
      i++;

    // This runs before the '=' test, so any listed attribute reports "true" even with an explicit
    // value. For example, checked="false" gives "true".
    if(autoDetect)
    {
      for(int j = 0; j < impliedTrue.length; j++)
        if(token.equalsIgnoreCase(impliedTrue[j]))
          return NL_TRUE;
    }

    // A bare attribute has no value. Only frameborder gets a default under autoDetect, and it is
    // "1".
    if(body.charAt(i) != '=')
    {
      if (autoDetect && token.equalsIgnoreCase(NL_FRAMEBORDER))
      {
        return NL_1;
      }
      return null;
    }

    i++;  //skip the equals

    // There can be any amount of whitespace between the token, '=' and the value.
    while(Character.isWhitespace(body.charAt(i)))
      i++;

    // Worked examples: <a href = "x y"> gives "x y" and <a href=x> gives "x". If the closing quote
    // is missing, the value runs to the end of the body, including '>'.
    int j;
    if(body.charAt(i) == '"')
    {  // the value is quoted
      i++; // Skip the quotes.
      for(j = i; j < body.length(); j++)
        if(body.charAt(j) == '"')
          break;
    }
    else if(body.charAt(i) == '\'')
    {   // the value is quoted
      i++; // Skip the quotes.
      for(j = i; j < body.length(); j++)
        if(body.charAt(j) == '\'')
          break;
    }
    else
    {  // the value is not quoted
      for(j = i; j < body.length(); j++)
        if(body.charAt(j) == '>' || Character.isWhitespace(body.charAt(j)))
          break;
    }

    return body.substring(i, j);
  }


  /**
   * Returns the position of the attribute.
   * @param token String The token whose value you wish to extract.
   * @return Position
   */
  public Position getAttributePosition(String token)
  {
    // The index sits after the name. Step back over any whitespace, then over the name itself, to
    // reach the character before the attribute.
    int i = HTMLUtil.indexOfHTMLTokenIgnoreCase(body, 1, token);
    if(i < 0)
      return null;

    // Walk back to the start of the attribute name.
    while(Character.isWhitespace(body.charAt(i)))
      i--;

    while(!Character.isWhitespace(body.charAt(i)))
      i--;

    // Include the white space and get the position.
    i++;
    int line = getLine();
    int pointer = getLineColumn();
    int c, l = 0;
    // Count columns from the tag's own start position. A '\n' advances the line and resets the
    // column to 1.
    for(int j = 0; j < i; j++)
    {
      c = body.charAt(j);
      if(c != '\n' && l != '\r')
      {
        pointer++;
      }
      else
      {
        line++;
        pointer = 1;
      }
      l = c;
    }

    return new Position(line, pointer);
  }


  /**
   * Returns the index of the first character of the value, past any opening quote. Returns -1 when
   * the token is absent or has no '='.
   */
  public static int getTokenStart(String body, String token)
  {
    int i = HTMLUtil.indexOfHTMLTokenIgnoreCase(body, 1, token);
    if(i < 0)
      return -1;

    while(Character.isWhitespace(body.charAt(i)))
      i++;

    if(body.charAt(i) != '=')
      return -1;

    i++;  //skip the equals

    // There can be any amount of whitespace between the token, '=' and the value.
    while(Character.isWhitespace(body.charAt(i)))
      i++;

    if(body.charAt(i) == '"')
    {  // the value is quoted
      i++; // Skip the quotes.
    }
    else if(body.charAt(i) == '\'')
    {   // the value is quoted
      i++; // Skip the quotes.
    }
    return i;
  }


  /**
   * Returns true if the specified token exists in the tag.
   * @param token   The token to look for.
   * @return  Returns true if the specified token exists in the tag.
   */
  public final boolean booleanTokenValue(String token)
  {
    return getBooleanTokenValue(body, token);
  }


  /**
   * Returns true if the specified token exists in the given tag body.
   * @param  token  The HTML token (e.g., attribute name).
   * @return  Returns true if the specified token exists in the tag body.
   */
  public static boolean getBooleanTokenValue(String body, String token)
  {
    // Presence alone counts, whatever the value, so checked="false" still gives true.
    int i = HTMLUtil.indexOfHTMLTokenIgnoreCase(body, 1, token);
    if(i < 0)
      return false;

    return true;
  }


  /**
   * Sends the appropriate call to the given visitor.
   * @param  visitor  The visitor that will be accepting this HTML token.
   */
  public void accept(HTMLVisitor visitor)
  {
    visitor.visit(this);
  }


  public int getID()
  {
    // Zero means not yet computed. Once the id is nonzero it stays fixed for this object, even if
    // the body is edited later.
    if(id == 0)
    {
      id = getTagID(getTag());

      /* in case of input stand alone tag we check
         the type parameter and return def tag constant for
         that case */
      if(id == INPUT)
        id = getInputID(tokenValue("type"));
    }
    return id;
  }

  /**
   * Given the type a an INPUT HTML tag, finds the appropriate token
   * for that type of tag and returns it.  Returns the plain input ID if
   * no appropriate type is found.
   * @param  type  The type string found in the INPUT HTML tag.
   */
  public int getInputID(String type)
  {
    int tempID = INPUT;
    if(type != null)
    {
      if(type.equalsIgnoreCase("button"))
        tempID = INPUTBUTTON;
      else if(type.equalsIgnoreCase("checkbox"))
        tempID = INPUTCHECKBOX;
      else if(type.equalsIgnoreCase("file"))
        tempID = INPUTFILE;
      else if(type.equalsIgnoreCase("hidden"))
        tempID = INPUTHIDDEN;
      else if(type.equalsIgnoreCase("image"))
        tempID = INPUTIMAGE;
      else if(type.equalsIgnoreCase("password"))
        tempID = INPUTPASSWORD;
      else if(type.equalsIgnoreCase("radio"))
        tempID = INPUTRADIO;
      else if(type.equalsIgnoreCase("reset"))
        tempID = INPUTRESET;
      else if(type.equalsIgnoreCase("submit"))
        tempID = INPUTSUBMIT;
      else if(type.equalsIgnoreCase("text"))
        tempID = INPUTTEXT;
    }
    return tempID;
  }


  /**
   * Use this method only the end token used was non-nesting.
   */
  public final boolean matches(EndAnchor end)
  {
    String text = body;
    String endText = end.getBody();

    // Begin bodies start "<name" and end bodies start "</name", so the comparison starts at
    // offsets 1 and 2. For example, "<a href>" matches "</a>", while "<ab>" does not match "</a>"
    // because the end name stops first.
    int a = 1;
    int b = 2;
    char l1, l2;
    do
    {
      l1 = text.charAt(a); a++;
      l2 = endText.charAt(b); b++;
      if(l1 == '>' || Character.isWhitespace(l1))
      {
        if(l2 == '>' || Character.isWhitespace(l2))
          return true; // we have match
        return false; // error on anchor start-end match
      }
    }
    while(l2 != '>' && !Character.isWhitespace(l2) &&
          Character.toLowerCase(l1) == Character.toLowerCase(l2));
    return false;
  }


  public final Enumeration<String> getTokens()
  {
    return getTokens(0);
  }


  /**
   * Returns an Enumeration of Strings representing all of the tokens
   * in this tag. Attributes and values are formatted like so:<br>
   * If there is a value attached to the attribute, then the
   * Strings will be formatted like this:  attribute="value".<br>
   * Otherwise, the String will look like this:  Attribute..<br>
   *
   * Note that it is most likely the case that you <b>should</b> use
   * <tt>{@link #getAttributes()}</tt> instead of this method.
   * @return A list of String tokens, representing each
   * of the tokens in the HTML tag.
   */
  public final Enumeration<String> getTokens(int type)
  {
    Vector<String> tokens = new Vector<String>();

    // index just after the first space after the tag start, or the '>' char at the
    // end of the tag, or the end of the string (the latter two should never occur)
    int i = 1;
    // end indexes the closing '>'. Tokens are only scanned before it.
    int end = body.length()-1;
    char c = body.charAt(i);

    while(i < end && !Character.isWhitespace(c))
    {
      i++;
      c = body.charAt(i);
    }

    tokenLoop:
    while(i < end)
    {
      while(Character.isWhitespace(c = body.charAt(i)))
        i++;

      // Stop on a trailing "/" (as in <br />) and on the "?" that closes a body starting "<?".
      // This keeps those marks out of the token list.
      if(i == end || (i == end - 1 && (c == '/' ||       // XHTML end: <... />
                                       (body.charAt(1) == '?' && c == '?'))))  //XML start: <?xml ... ?>
        break;          // This was the last token, get  out.

      // (i) is the index of the beginning of a new token.
      int start = i;
      boolean eq = false;   // True when an equals ('=') is seen before the value begins.
      boolean insideSSI = false;   // True when < are inside the ssi values < >.

      while(i < end)
      {
        c = body.charAt(i);
        if(Character.isWhitespace(c))   // body of non-valued token, end of this token.
          break;

        if(c == '=')
        {
          eq = true;
          i++;
          break;
        }

        // In mode 2, a '<' inside an attribute name starts an SSI section. That section runs up to
        // the next '>' and is kept whole as one token.
        if(c == '<' && type == 2)
        {
          insideSSI = true;
          i++;
          break;
        }
        i++;
      }

      int last = i;

      c = body.charAt(i);

      if(insideSSI)             // below block processing SSI elements
      {
        while(i < end && c != '>') // find end of SSI
        {
          i++;
          c = body.charAt(i);
        }
        if(i == end)  // Should never happen.
          break;

        c = body.charAt(++i); // skip '>'

        tokens.addElement(body.substring(start, i));
        continue;
      }
      else
      {
        // Handles spacing around '='. For a = "b", the name loop stops at the space, the space is
        // skipped, and the '=' is found. The resulting token is a = "b", which getAttribute trims
        // apart.
        for(;;)
        {
          if(Character.isWhitespace(c))
          {
            c = body.charAt(++i);
            continue;   // If c != '=', then we wrote the token above.
          }

          if(eq)      // Must skip any whitesapce, '=', and whitespace
            // before getting to the value.
            break;

          // The next non-space character is not '=', so the attribute has no value. The token is
          // the name alone and the scan resumes at c.
          if(c != '=')
          {       // If the next character is not an equals sign,
            tokens.addElement(body.substring(start, last)); // the attribute was not valued.
            continue tokenLoop;
          }

          // At this point, there must be a value to follow the equals sign.
          // No whitespace can appear in a non-valued attribute.

          c = body.charAt(++i); // Skip the equals sign.

          // Skip the white space before the next token.
          while(Character.isWhitespace(c))
            c = body.charAt(++i);

          // `c' is now the beginning of the value.
          break;
        }

        boolean stopOnQuote = false;// True if the token started with a quote; we should probably issue a red message
        // if there's no closing quote we find.

        if(c == '"' || c == '\'')
          stopOnQuote = true;

        for(;;)
        {
          if(i == end)  // Found the end of this token.
            break;

          c = body.charAt(i);
          // A quote only ends the token if the value itself began with a quote. In an unquoted
          // value a quote is just stepped over.
          if(c == '"' || c == '\'')  // A quote means very different things to HTML!
          {
            char quote = c;
            i++;

            if(!stopOnQuote)
              continue;

            while(i < end && body.charAt(i) != quote)
            {
              // In mode 2, an SSI inside a quoted value may contain quotes and nested <...> pairs.
              // cnvLevel counts the open '<' so the scan resumes only after the outermost '>'.
              if(body.charAt(i) == '<' && type == 2)
              {
                int cnvLevel = 0;
                c = body.charAt(i);
                while(i < end && (c != '>' || cnvLevel > 1))
                {
                  if(c == '<')
                    cnvLevel++;
                  else if(c == '>')
                    cnvLevel--;

                  if(i >= end - cnvLevel)
                    break;   // cnvLevel was modified previously
                  c = body.charAt(++i);
                }
              }
              i++;
            }
            i++;
            break;
          }
          if(Character.isWhitespace(c))
            break;

          i++;
        }

        // Example: <input type="text" checked> yields type="text" and then checked.
        tokens.addElement(body.substring(start, i));
      }
    }
    return tokens.elements();
  }


  /**
  * Always true, since this is an anchor!
  */
  public final boolean canNest()
  {
    return true;
  }

  public BeginAnchor getOverlap()
  {
    return null;
  }


  /**
   * Give up this element's token name, for instance "body."
   * @return the token name
   */
  public String getName()
  {
    return getTag();
  }


  /**
   * Return the value of an attribute.
   * @param name String The token whose value you wish to extract.
   * @return String
   */
  public String getAttribute(String name)
  {
    return tokenValue(name);
  }


  public boolean hasChildNodes()
  {
    if(isSelfClosing())
      return false;
    else
    {
      // Any node between this tag and its end counts as a child. Text nodes count too.
      return !(next == null || next == end);
    }
  }


  public NodeList getElementsByTagName(String name)
  {
    Vector<Node> v = new Vector<Node>();
    if(!isSelfClosing())
    {
      // Walks the flat next chain, so this matches every descendant, not only direct children. A
      // self-closing tag always gives an empty list.
      HTMLNode n = getNext();
      while(n != null && n != end)
      {
        if(n instanceof BeginAnchor)
        {
          BeginAnchor tag = (BeginAnchor)n;
          if(tag.getTag().equalsIgnoreCase(name))
            v.add(tag);
        }
        n = n.getNext();
      }
    }
    return new VectorNodeList(v);
  }


  public List<Attribute> getAttributes()
  {
    return getAttributes(false);
  }


  public List<Attribute> getAttributes(boolean preserveWhitespace)
  {
    Vector<Attribute> attributes = new Vector<Attribute>();
    Enumeration<String> tokens = getTokens();
    while(tokens.hasMoreElements())
    {
      String nextToken = tokens.nextElement();
      attributes.add(getAttribute(nextToken, this, preserveWhitespace));
    }
    return attributes;
  }


  public List<String> getAttributeValues(String name)
  {
    Vector<String> attributes = new Vector<String>();
    Enumeration<String> tokens = getTokens();
    while(tokens.hasMoreElements())
    {
      String nextToken = tokens.nextElement();
      Attribute attr = getAttribute(nextToken, this);
      // Every occurrence is collected, so duplicate attributes give several values. An unvalued
      // match adds null.
      if(StringUtil.equalsIgnoreCase(attr.getName(), name))
      {
        attributes.add(attr.getValue());
      }
    }
    return attributes;
  }


  public Element getNextElement()
  {
    HTMLNode next = getNext();
    // Skips text and other non-element nodes. Returns null once the chain ends.
    while(!(next instanceof Element))
    {
      if(next == null)
        return null;
      next = next.getNext();
    }
    return (Element)next;
  }


  protected static Attribute getAttribute(String token,
                                          BeginAnchor anchor)
  {
    return getAttribute(token, anchor, false);
  }


  private static Attribute getAttribute(String token, BeginAnchor anchor,
                                        boolean preserveWhitespace)
  {
    int partition;
    // Splits at the first '='. Everything after it is the value, so a value may itself contain
    // '='.
    partition = token.indexOf('=');
    String attName = null;
    String attValue = null;
    if(partition == -1)
      attName = token;
    else
    {
      attName = token.substring(0, partition).trim();
      // A token ending in '=' (for example "a=") gets a null value, not an empty one.
      if(partition < token.length() - 1)
      {
        attValue = token.substring(partition + 1, token.length());
        if(!preserveWhitespace)
          attValue = attValue.trim();

        // Trim any quotes.
        if(attValue.length() > 1)
        {
          if(attValue.charAt(0) == '\"' &&
             attValue.charAt(attValue.length() - 1) == '\"')
          {
            attValue = attValue.substring(1, attValue.length() - 1);
          }
          else if(attValue.charAt(0) == '\'' &&
                  attValue.charAt(attValue.length() - 1) == '\'')
          {
            attValue = attValue.substring(1, attValue.length() - 1);
          }
          if(!preserveWhitespace)
            attValue = attValue.trim();
        }
      }
    }
    return new BeginAnchorAttribute(attName, attValue, anchor);
  }


  public void removeSelfClosingMark()
  {
    if(isSelfClosing() && body.charAt(body.length() - 2) == '/')
    {
      int len = body.length();

      // Each pass drops the character just before the last one, then repeats while whitespace
      // precedes it. For example, "<br />" becomes "<br >" and then "<br>".
      do
      {
        body = body.substring(0, len - 2) + body.charAt(len - 1);
      }
      while((--len > 2) && Character.isWhitespace(body.charAt(len - 2)));
    }
  }


  public boolean isSelfClosing()
  {
    // tags with these IDs are always treated as self-closing
    if(getID() == DOCTYPE ||
       getID() == XMLDECL)
    {
      return true;
    }

    int len = body.length();
    // "<a/>" is the shortest body that can carry the mark.
    if(len < 4)
      return false;

    if(body.charAt(len-2) == '/')
    {
      int c = body.charAt(len - 3);
      if(Character.isWhitespace((char)c))
        return true;

      if(c == '"' || c == '\'')  // <a href="url"/> ??!
        return true;

      // With no space or quote before "/>", the tag is self-closing only if the body has no
      // whitespace at all. So <br/> is true, while <a href=x/> is false because the '/' is read as
      // part of the unquoted value.
      for(int i = len - 4; i > 0; i--)
      {
        if(Character.isWhitespace(body.charAt(i)))
          return false;
      }
      return true;
    }
    return false;
  }


  public void removeAttribute(String name)
  {
    // Repeats until no occurrence is left, so duplicate attributes are all removed.
    for(;;)
    {
      int i = HTMLUtil.indexOfHTMLTokenIgnoreCase(body, 1, name);
      if(i < 0)
        return;

      int start = i;
      if(!Character.isWhitespace(body.charAt(start)))
      {
        while(!Character.isWhitespace(body.charAt(start)))
          start--;
        start++;  // start points to the first char of the token.
      }
      else
      {
        start--;
        if(name.length() > 1)
        {
          while(!Character.isWhitespace(body.charAt(start)))
            start--;
          start++;
        }
      }
      while(Character.isWhitespace(body.charAt(i)))
        i++;

      if(body.charAt(i) == '=')
      {     // attribute has a value

        i++;  //skip the equals

        // There can be any amount of whitespace between the token, '=' and the value.
        while(Character.isWhitespace(body.charAt(i)))
          i++;

        int j;
        if(body.charAt(i) == '"')
        {  // the value is quoted
          i++; // Skip the quotes.
          for(j = i; j < body.length(); j++)
            if(body.charAt(j) == '"')
              break;
          j++;// go beyond the delimiter
        }
        else if(body.charAt(i) == '\'')
        {  // the value is quoted
          i++; // Skip the quotes.
          for(j = i; j < body.length(); j++)
            if(body.charAt(j) == '\'')
              break;
          j++;// go beyond the delimiter
        }
        else
        {  // the value is not quoted
          for(j = i; j < body.length(); j++)
          {
            if(body.charAt(j) == '>' || Character.isWhitespace(body.charAt(j)))
              break;
          }
        }
        i = j;
        while(Character.isWhitespace(body.charAt(i)))
          i++;
      }
      // When the removed attribute was last, also drop the space before it, so <a id=b> becomes
      // <a> rather than "<a >".
      if(body.charAt(i) == '>' && Character.isWhitespace(body.charAt(start - 1)))
        start--;        // accomodate for extra spaces

      String pre = body.substring(0, start);
      String post = body.substring(i);
      body = pre + post;
    }
  }


  public void setAttribute(String name)
  {
    int i = HTMLUtil.indexOfHTMLTokenIgnoreCase(body, 1, name);
    if(i < 0)
    {
      /* attribute doesn't exist create new one */
      int end = body.charAt(body.length() - 2);
      if(end == '/')    // xhtml compilant at the end
      {
        end = body.charAt(body.length() - 3);
        if(Character.isWhitespace((char)end))
        {
          String pre = body.substring(0, body.length() - 2);
          body = pre + name + " />";
        }
        else
        {
          String pre = body.substring(0, body.length() - 2);
          body = pre + " " + name + " />";
        }
      }
      else if(Character.isWhitespace((char)end))
      {
        String pre = body.substring(0, body.length() - 1);
        body = pre + name + '>';
      }
      else
      {
        String pre = body.substring(0, body.length() - 1);
        body = pre + ' ' + name + '>';
      }
      return;
    }
    while(Character.isWhitespace(body.charAt(i)))
      i++;

    // An existing valued attribute loses its "=value" and becomes bare. For example, <input
    // checked="x" id=a> becomes <input checked id=a>. A bare one is left unchanged.
    if(body.charAt(i) == '=')
    {     // attribute has a value
      int begin = i;
      i++;  //skip the equals
      // There can be any amount of whitespace between the token, '=' and the value.
      while(Character.isWhitespace(body.charAt(i)))
        i++;
      int j;
      if(body.charAt(i) == '"')
      {  // the value is quoted
        for(j = i + 1; j < body.length(); j++)
          if(body.charAt(j) == '"')
            break;
        j++;// go beyond the delimiter
      }
      else if(body.charAt(i) == '\'')
      {  // the value is quoted
        for(j = i + 1; j < body.length(); j++)
          if(body.charAt(j) == '\'')
            break;
        j++;// go beyond the delimiter
      }
      else
      {  // the value is not quoted
        for(j = i; j < body.length(); j++)
        {
          if(body.charAt(j) == '>' || Character.isWhitespace(body.charAt(j)))
            break;
        }
      }

      i = j;
      while(Character.isWhitespace(body.charAt(i)))
        i++;

      String pre = body.substring(0, begin);
      String post = body.substring(i);
      // Keep one space between the name and whatever followed the old value.
      if(!Character.isWhitespace(post.charAt(0))
         && post.charAt(0) != '>')
      {
        post = " " + post;
      }
      body = pre + post;
    }
  }


  public void setAttribute(String name, String value)
  {
    //
    // First we need to be able to analyze and reset body of tag.
    // We should take care of end symbol(s) (could be up to two char or space).
    // Then we should add new attribute with it's value.
    // If atribute is alredy exist we need to replace it.
    // It is important to maintain right format of body
    // because we must have acceptable attribute syntax.
    // We add quotes or single quote to satisfy this syntax,
    // or throw new IllegalArgumentException if value can't be quoted.
    //
    if(value.indexOf('\"') < 0)
    {
      value = '\"' + value + '\"';
    }
    else if(value.indexOf('\'') < 0)
    {
      value = '\'' + value + '\'';
    }
    else
      throw new IllegalArgumentException("Illegal quotes in attribute: " + value);

    int i = HTMLUtil.indexOfHTMLTokenIgnoreCase(body, 1, name);
    if(i < 0)
    {
      /* attribute doesn't exist create new one */
      int end = body.charAt(body.length() - 2);
      if(end == '/')    // xhtml compilant at the end
      {
        end = body.charAt(body.length() - 3);
        if(Character.isWhitespace((char)end))
        {
          String pre = body.substring(0, body.length() - 2);
          body = pre + name + '=' + value + " />";
        }
        else
        {
          String pre = body.substring(0, body.length() - 2);
          body = pre + ' ' + name + '=' + value + " />";
        }
      }
      else if(Character.isWhitespace((char)end))
      {
        String pre = body.substring(0, body.length() - 1);
        body = pre + name + '=' + value + '>';
      }
      else
      {
        String pre = body.substring(0, body.length() - 1);
        body = pre + ' ' + name + '=' + value + '>';
      }
      return;
    }
    int nameEnd = i;
    while(Character.isWhitespace(body.charAt(i)))
      i++;

    if(body.charAt(i) == '=')
    {     // attribute has a value

      i++;  //skip the equals
      // begin is taken right after '=', so any whitespace between '=' and the old value is dropped
      // with it. For example, href = 'x' becomes href ="y".
      int begin = i;
      // There can be any amount of whitespace between the token, '=' and the value.
      while(Character.isWhitespace(body.charAt(i)))
        i++;
      int j;
      if(body.charAt(i) == '"')
      {  // the value is quoted
        for(j = i + 1; j < body.length(); j++)
          if(body.charAt(j) == '"')
            break;
        j++;// go beyond the delimiter
      }
      else if(body.charAt(i) == '\'')
      {  // the value is quoted
        for(j = i + 1; j < body.length(); j++)
          if(body.charAt(j) == '\'')
            break;
        j++;// go beyond the delimiter
      }
      else
      {  // the value is not quoted
        for(j = i; j < body.length(); j++)
        {
          if(body.charAt(j) == '>' || Character.isWhitespace(body.charAt(j)))
            break;
        }
      }

      i = j;
      while(Character.isWhitespace(body.charAt(i)))
        i++;

      String pre = body.substring(0, begin);
      String post = body.substring(i);
      if(!Character.isWhitespace(post.charAt(0))
         && post.charAt(0) != '>')
      {
        post = " " + post;
      }

      body = pre + value + post;
    }
    else
    {      // attribute exist, but we process unvalued attributte
      String pre = body.substring(0, nameEnd);
      String post = body.substring(nameEnd);
      body = pre + '=' + value + post;
    }
  }


  public Enumeration<HTMLNode> getDirectChildren()
  {
    return new DirectChildrenEnumerator(this);
  }

}
