package com.ellelia.html;

import com.ellelia.api.html.Node;
import com.ellelia.util.LineColumnProvider;
import com.ellelia.util.LineProvider;

import java.util.Enumeration;

/**
 * HTMLNode defines the base class for all HTML Nodes.
 * It is abstract.
 */

public abstract class HTMLNode
   implements HTMLConstants, LineProvider, LineColumnProvider,Node
{

   /**
    * Applies the static scan to this node's own body. The body must be non-null.
    */
   protected final String findTag (int start)    //toLowerCase on output? We need to preserve case?
                       throws StringIndexOutOfBoundsException
      {
      return HTMLNode.findTag(body, start);
      }


   /**
    * Returns the tag name that begins at start. The character at start is always kept, and the
    * scan from start+1 stops at whitespace, '/', '>' or the end of the string. For "<br/>" with
    * start 1, end moves from 2 to 3 and stops at '/', which gives "br". start must satisfy 0 <=
    * start < str.length(), otherwise substring throws.
    */
   protected static String findTag (String str, int start)
                       throws StringIndexOutOfBoundsException
      {
      int end = start + 1;
      // The length test runs first, so charAt is never called past the end of the string.
      while (end < str.length() &&
             Character.isWhitespace(str.charAt(end)) == false &&
             str.charAt(end) != '/' &&
             str.charAt(end) != '>')
         { end++; }
      return str.substring(start, end);
      }

  /**
   * A null parent is accepted; isChildOfTag then returns false and getParentNode returns null.
   */
  public HTMLNode (BeginAnchor parent, String body, int lineno, int lineoffset)
    {

    this.parent = parent;
    this.body = body;
    this.line = lineno;
    this.offset = lineoffset;
    // A new node always ends its chain until setNext links it to another node.
    next = null;

    }


  /**
   * Gets the address for this HTMLNode.
   * The address is the part of the default toString() after the '@'.<br>
   * @return a string of the nodes address.
   */
  public final String getAddress()
    {

    // super.toString() here is Object's class-name@hex-hashcode form, not this class's override,
    // which returns the body. For example, "com.ellelia.html.X@1b6d3586" yields "1b6d3586".
    String str = super.toString();
    int x = str.indexOf('@');
    if (x > -1)
      {
      // x+1 drops the '@'. address() keeps it.
      str = str.substring(x+1);
      }
    return str;

    }


  /** Gets the Parent for this HTMLNode.<br>
   *
   * @return the parent BeginAnchor.
   */
  public final BeginAnchor getParent()
    {

    return parent;

    }


  /** Sets the parent for this HTMLNode.*/
  public final void setParent (BeginAnchor node)
    {

    parent = node;

    }


  /**
   * Returns an Enumeration over the context of this HTMLNode.
   *
   * @return an Enumeration of HTMLNodes.
   */
  public Enumeration<HTMLNode> getContext()
    {

    // Each call builds a new enumerator, so separate callers do not share iteration state.
    return new ContextEnumerator(this);

    }


  /**
   * Returns the lineno given to the constructor, unless setLine has changed it since.
   */
  public int getLine()
    {

    return line;

    }

  /**
   * The column is kept in the offset field and starts as the constructor's lineoffset.
   */
  public int getLineColumn()
    {

    return offset;

    }

  /**
   * This is package-private, so only code in com.ellelia.html can move a node's reported
   * position.
   */
  void setLine (int line)
    {

    this.line = line;

    }

  void setLineColumn (int col)
    {

    this.offset = col;

    }


  /**
   * Returns the tag string; null for this base class.
   */
  public String getTag()
    {

    return null;

    }


  public final String getBody()
    {

    return body;

    }


  /**
   * Replacing the body changes what toString, getSize and the instance findTag see. With a null
   * body, toString returns null and the other two throw NullPointerException.
   */
  public final void setBody (String text)
    {

    body = text;

    }


  /**
   * The chain must stay acyclic, because getLast and HTMLNodeCounter.getNodeCount follow next
   * until they reach null.
   */
  public final void setNext (HTMLNode next)
    {

    this.next = next;

    }


  public final HTMLNode getNext()
    {

    return next;

    }


  /**
   * Walks the next links starting at this node. It returns this node when next is null and never
   * returns null. The cost grows with the length of the chain.
   */
  public final HTMLNode getLast()
    {

    HTMLNode node = this;
    HTMLNode last = node;

    // last trails node by one step, so when node becomes null, last holds the final link.
    while (node != null)
      {
      last = node;
      node = node.next;
      }

    return last;

    }

  public abstract int getID();

  /**
   * Used by HTMLNodeVisitors.
   */
  public abstract void accept (HTMLVisitor visitor);

  //Length of body (used for measuring)
  public int getSize()
    {

    // Counts the characters of the body, including any markup it holds. It throws
    // NullPointerException if the body was set to null.
    return body.length();

    }

  /**
   *  Returns the tag ID.
   */
  public static int getTagID (String tag)
    {

    int len = tag.length();
    // An empty tag gives 2, the same ID as any unmatched name, and getString(2) returns null. tag
    // must be non-null, or length() throws.
    if (len == 0) { return 2; }

    // The first character only narrows the search. Each branch still compares the whole string
    // ignoring case, so "IMG", "Img" and "img" all give 76. A first letter with no case here, such
    // as 'g' or 'z', falls through to 2.
    switch (tag.charAt(0))
      {
      // The '!' and '?' prefixes are part of the names. "!DOCTYPE" gives 49 and "?xml" gives 173,
      // while "xml" without the '?' gives 174.
      case '!':
        if (tag.equalsIgnoreCase("!doctype"))
          { return 49; }
        break;

      case '?':
        if (tag.equalsIgnoreCase("?xml"))
          { return 173; }
        break;

      case 'a' :
      case 'A' :
        if (tag.equalsIgnoreCase("abbr"))
          { return 4; }
        if (tag.equalsIgnoreCase("abbrev"))
          { return 5; }
        if (tag.equalsIgnoreCase("abstract"))
          { return 6; }
        if (tag.equalsIgnoreCase("acronym"))
          { return 7; }
        if (tag.equalsIgnoreCase("added"))
          { return 8; }
        if (tag.equalsIgnoreCase("address"))
          { return 9; }
        // Every test is a full equalsIgnoreCase match, so the order inside a branch does not
        // matter. "a" is tested after "abbr" without either shadowing the other.
        if (tag.equalsIgnoreCase("a"))
          { return 3; }
        if (tag.equalsIgnoreCase("app"))
          { return 10; }
        if (tag.equalsIgnoreCase("applet"))
          { return 11; }
        if (tag.equalsIgnoreCase("area"))
          { return 13; }
        if (tag.equalsIgnoreCase("arg"))
          { return 12; }
        if (tag.equalsIgnoreCase("au"))
          { return 14; }
        if (tag.equalsIgnoreCase("audioscope"))
          { return 15; }
        if (tag.equalsIgnoreCase("author"))
          { return 16; }
        break;

      case 'b':
      case 'B' :
        if (tag.equalsIgnoreCase("banner"))
          { return 18; }
        if (tag.equalsIgnoreCase("base"))
          { return 19; }
        if (tag.equalsIgnoreCase("basefont"))
          { return 20; }
        if (tag.equalsIgnoreCase("bdo"))
          { return 21; }
        if (tag.equalsIgnoreCase("bgsound"))
          { return 22; }
        if (tag.equalsIgnoreCase("big"))
          { return 23; }
        if (tag.equalsIgnoreCase("blackface"))
          { return 24; }
        if (tag.equalsIgnoreCase("blink"))
          { return 25; }
        if (tag.equalsIgnoreCase("blockquote"))
          { return 26; }
        if (tag.equalsIgnoreCase("body"))
          { return 27; }
        if (tag.equalsIgnoreCase("bold"))
          { return 28; }
        if (tag.equalsIgnoreCase("b"))
          { return 17; }
        if (tag.equalsIgnoreCase("bq"))
          { return 29; }
        if (tag.equalsIgnoreCase("br"))
          { return 30; }
        if (tag.equalsIgnoreCase("button"))
          { return 31; }
        if (tag.equalsIgnoreCase("byline"))
          { return 32; }
        break;

      case 'C' :
      case 'c' :
        if (tag.equalsIgnoreCase("caption"))
          { return 33; }
        if (tag.equalsIgnoreCase("center"))
          { return 34; }
        if (tag.equalsIgnoreCase("changed"))
          { return 35; }
        if (tag.equalsIgnoreCase("cite"))
          { return 36; }
        if (tag.equalsIgnoreCase("cmd"))
          { return 37; }
        if (tag.equalsIgnoreCase("code"))
          { return 38; }
        if (tag.equalsIgnoreCase("col"))
          { return 39; }
        if (tag.equalsIgnoreCase("colgroup"))
          { return 40; }
        if (tag.equalsIgnoreCase("comment"))
          { return 41; }
        if (tag.equalsIgnoreCase("credit"))
          { return 42; }
        break;

      case 'D' :
      case 'd' :
        if (tag.equalsIgnoreCase("dd"))
          { return 43; }
        if (tag.equalsIgnoreCase("del"))
          { return 44; }
        if (tag.equalsIgnoreCase("dfn"))
          { return 45; }
        if (tag.equalsIgnoreCase("dir"))
          { return 46; }
        if (tag.equalsIgnoreCase("div"))
          { return 47; }
        if (tag.equalsIgnoreCase("dl"))
          { return 48; }
        if (tag.equalsIgnoreCase("dt"))
          { return 50; }
        break;

      case 'E' :
      case 'e' :
        if (tag.equalsIgnoreCase("em"))
          { return 51; }
        if (tag.equalsIgnoreCase("embed"))
          { return 52; }
        break;

      case 'F' :
      case 'f' :
        if (tag.equalsIgnoreCase("fieldset"))
          { return 53; }
        if (tag.equalsIgnoreCase("fig"))
          { return 54; }
        if (tag.equalsIgnoreCase("fn"))
          { return 55; }
        if (tag.equalsIgnoreCase("font"))
          { return 56; }
        if (tag.equalsIgnoreCase("footnote"))
          { return 57; }
        if (tag.equalsIgnoreCase("form"))
          { return 58; }
        if (tag.equalsIgnoreCase("frame"))
          { return 59; }
        if (tag.equalsIgnoreCase("frameset"))
          { return 60; }
        break;

      case 'H' :
      case 'h' :
        if (tag.equalsIgnoreCase("h1"))
          { return 61; }
        if (tag.equalsIgnoreCase("h2"))
          { return 62; }
        if (tag.equalsIgnoreCase("h3"))
          { return 63; }
        if (tag.equalsIgnoreCase("h4"))
          { return 64; }
        if (tag.equalsIgnoreCase("h5"))
          { return 65; }
        if (tag.equalsIgnoreCase("h6"))
          { return 66; }
        if (tag.equalsIgnoreCase("head"))
          { return 67; }
        if (tag.equalsIgnoreCase("hp"))
          { return 68; }
        if (tag.equalsIgnoreCase("hr"))
          { return 69; }
        if (tag.equalsIgnoreCase("html"))
          { return 70; }
        if (tag.equalsIgnoreCase("htmlplus"))
          { return 71; }
        break;

      case 'I' :
      case 'i' :
        if (tag.equalsIgnoreCase("iframe"))
          { return 73; }
        if (tag.equalsIgnoreCase("ilayer"))
          { return 74; }
        if (tag.equalsIgnoreCase("image"))
          { return 75; }
        if (tag.equalsIgnoreCase("img"))
          { return 76; }
        if (tag.equalsIgnoreCase("input"))
          { return 77; }
        // These input variants match only this exact text, with one space and no quotes, so "input
        // type=\"text\"" or "input  type=text" gives 2. findTag stops at whitespace after the
        // first character, so a name it returns can never be one of these.
        if (tag.equalsIgnoreCase("input type=button"))
          { return 78; }
        if (tag.equalsIgnoreCase("input type=checkbox"))
          { return 79; }
        if (tag.equalsIgnoreCase("input type=file"))
          { return 80; }
        if (tag.equalsIgnoreCase("input type=hidden"))
          { return 81; }
        if (tag.equalsIgnoreCase("input type=image"))
          { return 82; }
        if (tag.equalsIgnoreCase("input type=password"))
          { return 83; }
        if (tag.equalsIgnoreCase("input type=radio"))
          { return 84; }
        if (tag.equalsIgnoreCase("input type=reset"))
          { return 85; }
        if (tag.equalsIgnoreCase("input type=submit"))
          { return 86; }
        if (tag.equalsIgnoreCase("input type=text"))
          { return 87; }
        if (tag.equalsIgnoreCase("ins"))
          { return 88; }
        if (tag.equalsIgnoreCase("isindex"))
          { return 89; }
        if (tag.equalsIgnoreCase("ismap"))
          { return 90; }
        if (tag.equalsIgnoreCase("i"))
          { return 72; }
        break;

      case 'K' :
      case 'k' :
        if (tag.equalsIgnoreCase("kbd"))
          { return 91; }
        if (tag.equalsIgnoreCase("keygen"))
          { return 92; }
        break;

      case 'L' :
      case 'l' :
        if (tag.equalsIgnoreCase("label"))
          { return 93; }
        if (tag.equalsIgnoreCase("lang"))
          { return 94; }
        if (tag.equalsIgnoreCase("layer"))
          { return 95; }
        if (tag.equalsIgnoreCase("legend"))
          { return 96; }
        if (tag.equalsIgnoreCase("lh"))
          { return 97; }
        if (tag.equalsIgnoreCase("li"))
          { return 98; }
        if (tag.equalsIgnoreCase("limittext"))
          { return 99; }
        if (tag.equalsIgnoreCase("link"))
          { return 100; }
        if (tag.equalsIgnoreCase("listing"))
          { return 101; }
        if (tag.equalsIgnoreCase("lit"))
          { return 102; }
        break;

      case 'M' :
      case 'm' :
        if (tag.equalsIgnoreCase("map"))
          { return 103; }
        if (tag.equalsIgnoreCase("margin"))
          { return 104; }
        if (tag.equalsIgnoreCase("marquee"))
          { return 105; }
        if (tag.equalsIgnoreCase("math"))
          { return 106; }
        if (tag.equalsIgnoreCase("menu"))
          { return 107; }
        if (tag.equalsIgnoreCase("meta"))
          { return 108; }
        if (tag.equalsIgnoreCase("mh"))
          { return 109; }
        if (tag.equalsIgnoreCase("multicol"))
          { return 110; }
        break;

      case 'N' :
      case 'n' :
        if (tag.equalsIgnoreCase("nextid"))
          { return 111; }
        if (tag.equalsIgnoreCase("nobr"))
          { return 112; }
        if (tag.equalsIgnoreCase("noembed"))
          { return 113; }
        if (tag.equalsIgnoreCase("noframes"))
          { return 114; }
        if (tag.equalsIgnoreCase("noscript"))
          { return 115; }
        if (tag.equalsIgnoreCase("nosmartquotes"))
          { return 116; }
        if (tag.equalsIgnoreCase("note"))
          { return 117; }
        break;

      case 'O' :
      case 'o' :
        if (tag.equalsIgnoreCase("object"))
          { return 118; }
        if (tag.equalsIgnoreCase("ol"))
          { return 119; }
        if (tag.equalsIgnoreCase("online"))
          { return 120; }
        if (tag.equalsIgnoreCase("optgroup"))
          { return 121; }
        if (tag.equalsIgnoreCase("option"))
          { return 122; }
        if (tag.equalsIgnoreCase("overlay"))
          { return 123; }
        break;

      case 'P' :
      case 'p' :
        if (tag.equalsIgnoreCase("p"))
          { return 124; }
        if (tag.equalsIgnoreCase("param"))
          { return 125; }
        if (tag.equalsIgnoreCase("person"))
          { return 126; }
        if (tag.equalsIgnoreCase("plaintext"))
          { return 127; }
        if (tag.equalsIgnoreCase("pre"))
          { return 128; }
        if (tag.equalsIgnoreCase("printed"))
          { return 129; }
        break;

      case 'Q' :
      case 'q' :
        if (tag.equalsIgnoreCase("q"))
          { return 130; }
        if (tag.equalsIgnoreCase("quote"))
          { return 131; }
        break;

      case 'R' :
      case 'r' :
        if (tag.equalsIgnoreCase("range"))
          { return 132; }
        if (tag.equalsIgnoreCase("removed"))
          { return 133; }
        if (tag.equalsIgnoreCase("render"))
          { return 134; }
      case 'S' :
      case 's' :
        if (tag.equalsIgnoreCase("s"))
          { return 135; }
        if (tag.equalsIgnoreCase("samp"))
          { return 136; }
        if (tag.equalsIgnoreCase("script"))
          { return 137; }
        if (tag.equalsIgnoreCase("select"))
          { return 138; }
        if (tag.equalsIgnoreCase("server"))
          { return 139; }
        if (tag.equalsIgnoreCase("shadow"))
          { return 140; }
        if (tag.equalsIgnoreCase("sidebar"))
          { return 141; }
        if (tag.equalsIgnoreCase("small"))
          { return 142; }
        if (tag.equalsIgnoreCase("sound"))
          { return 143; }
        if (tag.equalsIgnoreCase("spacer"))
          { return 144; }
        if (tag.equalsIgnoreCase("span"))
          { return 145; }
        if (tag.equalsIgnoreCase("spot"))
          { return 146; }
        if (tag.equalsIgnoreCase("strike"))
          { return 147; }
        if (tag.equalsIgnoreCase("strong"))
          { return 148; }
        if (tag.equalsIgnoreCase("style"))
          { return 149; }
        if (tag.equalsIgnoreCase("sub"))
          { return 150; }
        if (tag.equalsIgnoreCase("sup"))
          { return 151; }
        break;

      case 'T' :
      case 't' :
        if (tag.equalsIgnoreCase("tab"))
          { return 152; }
        if (tag.equalsIgnoreCase("table"))
          { return 153; }
        if (tag.equalsIgnoreCase("tbody"))
          { return 154; }
        if (tag.equalsIgnoreCase("td"))
          { return 155; }
        if (tag.equalsIgnoreCase("textarea"))
          { return 156; }
        if (tag.equalsIgnoreCase("textflow"))
          { return 157; }
        if (tag.equalsIgnoreCase("tfoot"))
          { return 158; }
        if (tag.equalsIgnoreCase("th"))
          { return 159; }
        if (tag.equalsIgnoreCase("thead"))
          { return 160; }
        if (tag.equalsIgnoreCase("title"))
          { return 161; }
        if (tag.equalsIgnoreCase("tr"))
          { return 162; }
        if (tag.equalsIgnoreCase("tt"))
          { return 163; }
        break;

      case 'U' :
      case 'u' :
        if (tag.equalsIgnoreCase("u"))
          { return 164; }
        if (tag.equalsIgnoreCase("ul"))
          { return 165; }
        break;

      case 'V' :
      case 'v' :
        if (tag.equalsIgnoreCase("var"))
          { return 166; }
        break;

      case 'W' :
      case 'w' :
        if (tag.equalsIgnoreCase("wbr"))
          { return 167; }
        break;

      case 'X' :
      case 'x' :
        if (tag.equalsIgnoreCase("xml"))
          { return 174; }
        if (tag.equalsIgnoreCase("xmp"))
          { return 168; }
        break;
      }

    // An unknown name is not an error; it maps to 2.
    return 2;
    }


  /**
   *  Gets the String for the tag ID.
   *  The ID must be a valid HTML tag ID.
   */
  public static String getString (int tagID)
    {

    // This is the inverse of getTagID, but names come back in lower case. For example,
    // getString(getTagID("IMG")) is "img", not the original spelling.
    switch (tagID)
      {
      case 17                    : return "b";
      case 3                     : return "a";
      // These IDs, including the 2 that getTagID gives for unknown names, are accepted but have no
      // tag text, so callers get null rather than an exception.
      case 0                     :
      case 1                     :
      case 2                     :
      case 169                   :
      case 170                   :
      case 171                   :
      case 172                   : return null;
      case 4                     : return "abbr";
      case 5                     : return "abbrev";
      case 6                     : return "abstract";
      case 7                     : return "acronym";
      case 8                     : return "added";
      case 9                     : return "address";
      case 10                    : return "app";
      case 11                    : return "applet";
      case 12                    : return "arg";
      case 13                    : return "area";
      case 14                    : return "au";
      case 15                    : return "audioscope";
      case 16                    : return "author";
      case 18                    : return "banner";
      case 19                    : return "base";
      case 20                    : return "basefont";
      case 21                    : return "bdo";
      case 22                    : return "bgsound";
      case 23                    : return "big";
      case 24                    : return "blackface";
      case 25                    : return "blink";
      case 26                    : return "blockquote";
      case 27                    : return "body";
      case 28                    : return "bold";
      case 29                    : return "bq";
      case 30                    : return "br";
      case 31                    : return "button";
      case 32                    : return "byline";
      case 33                    : return "caption";
      case 34                    : return "center";
      case 35                    : return "changed";
      case 36                    : return "cite";
      case 37                    : return "cmd";
      case 38                    : return "code";
      case 39                    : return "col";
      case 40                    : return "colgroup";
      case 41                    : return "comment";
      case 42                    : return "credit";
      case 43                    : return "dd";
      case 44                    : return "del";
      case 45                    : return "dfn";
      case 46                    : return "dir";
      case 47                    : return "div";
      case 48                    : return "dl";
      case 49                    : return "!doctype";
      case 50                    : return "dt";
      case 51                    : return "em";
      case 52                    : return "embed";
      case 53                    : return "fieldset";
      case 54                    : return "fig";
      case 55                    : return "fn";
      case 56                    : return "font";
      case 57                    : return "footnote";
      case 58                    : return "form";
      case 59                    : return "frame";
      case 60                    : return "frameset";
      case 61                    : return "h1";
      case 62                    : return "h2";
      case 63                    : return "h3";
      case 64                    : return "h4";
      case 65                    : return "h5";
      case 66                    : return "h6";
      case 67                    : return "head";
      case 68                    : return "hp";
      case 69                    : return "hr";
      case 70                    : return "html";
      case 71                    : return "htmlplus";
      case 73                    : return "iframe";
      case 74                    : return "ilayer";
      case 75                    : return "image";
      case 76                    : return "img";
      case 77                    : return "input";

      case 78                    : return "input type=button";
      case 79                    : return "input type=checkbox";
      case 80                    : return "input type=file";
      case 81                    : return "input type=hidden";
      case 82                    : return "input type=image";
      case 83                    : return "input type=password";
      case 84                    : return "input type=radio";
      case 85                    : return "input type=reset";
      case 86                    : return "input type=submit";
      case 87                    : return "input type=text";

      case 88                    : return "ins";
      case 89                    : return "isindex";
      case 90                    : return "ismap";
      case 72                    : return "i";
      case 91                    : return "kbd";
      case 92                    : return "keygen";
      case 93                    : return "label";
      case 94                    : return "lang";
      case 95                    : return "layer";
      case 96                    : return "legend";
      case 97                    : return "lh";
      case 98                    : return "li";
      case 99                    : return "limittext";
      case 100                   : return "link";
      case 101                   : return "listing";
      case 102                   : return "lit";
      case 103                   : return "map";
      case 104                   : return "margin";
      case 105                   : return "marquee";
      case 106                   : return "math";
      case 107                   : return "menu";
      case 108                   : return "meta";
      case 109                   : return "mh";
      case 110                   : return "multicol";
      case 111                   : return "nextid";
      case 112                   : return "nobr";
      case 113                   : return "noembed";
      case 114                   : return "noframes";
      case 115                   : return "noscript";
      case 116                   : return "nosmartquotes";
      case 117                   : return "note";
      case 118                   : return "object";
      case 119                   : return "ol";
      case 120                   : return "online";
      case 121                   : return "optgroup";
      case 122                   : return "option";
      case 123                   : return "overlay";
      case 124                   : return "p";
      case 125                   : return "param";
      case 126                   : return "person";
      case 127                   : return "plaintext";
      case 128                   : return "pre";
      case 129                   : return "printed";
      case 130                   : return "q";
      case 131                   : return "quote";
      case 132                   : return "range";
      case 133                   : return "removed";
      case 134                   : return "render";
      case 135                   : return "s";
      case 136                   : return "samp";
      case 137                   : return "script";
      case 138                   : return "select";
      case 139                   : return "server";
      case 140                   : return "shadow";
      case 141                   : return "sidebar";
      case 142                   : return "small";
      case 143                   : return "sound";
      case 144                   : return "spacer";
      case 145                   : return "span";
      case 146                   : return "spot";
      case 147                   : return "strike";
      case 148                   : return "strong";
      case 149                   : return "style";
      case 150                   : return "sub";
      case 151                   : return "sup";
      case 152                   : return "tab";
      case 153                   : return "table";
      case 154                   : return "tbody";
      case 155                   : return "td";
      case 156                   : return "textarea";
      case 157                   : return "textflow";
      case 158                   : return "tfoot";
      case 159                   : return "th";
      case 160                   : return "thead";
      case 161                   : return "title";
      case 162                   : return "tr";
      case 163                   : return "tt";
      case 164                   : return "u";
      case 165                   : return "ul";
      case 166                   : return "var";
      case 167                   : return "wbr";
      case 168                   : return "xmp";
      case 174                   : return "xml";
      case 173                   : return "?xml";

      // Any ID not listed throws, with the ID as the message. For example, getString(500) throws
      // IllegalArgumentException("500").
      default                    : throw new IllegalArgumentException(Integer.toString(tagID));
      }

    }


  /**
   * Returns the raw body, which may be null. HTMLOverlapError builds its message from this value.
   */
  public String toString()
    {

    return body;

    }


  public String address()
    {

    String str = super.toString();
    int x = str.indexOf('@');
    if (x > -1)
      { return str.substring(x); }
    else
      { return str; }

    }


  /**
   * This is the Node-interface view of getParent. It returns null when no parent is set.
   */
  public Node getParentNode()
    {

    return getParent();

    }


  public void setInsertInfo(InsertInfo insertInfo)
    {
    this.insertInfo = insertInfo;
    }


  public InsertInfo getInsertInfo()
    {
    return insertInfo;
    }


  /**
   * Checks ancestors only, at any depth, never this node itself. A node with a null parent returns
   * false. The parent chain must be acyclic, or this loop never returns.
   */
  public boolean isChildOfTag(int tagID)
    {

    BeginAnchor ba = getParent();
    while (ba != null)
      {
      if (ba.getID() == tagID)
        { return true; }
      else
        { ba = ba.getParent(); }
      }

    return false;

    }


  //setOrderIndex() and getOrderIndex() are NOT thread safe.
  public void setOrderIndex(int index)
    { orderIndex = index; }

  /**
   * Returns 0 until setOrderIndex is called.
   */
  public int getOrderIndex()
    { return orderIndex; }



  /**
   * These fields are protected, so subclasses can change parent, body and next directly, bypassing
   * the setters.
   */
  protected BeginAnchor parent;
  protected String body;
  protected HTMLNode next;

  /**
   * line and offset stay private. Within the package, setLine and setLineColumn are the only way
   * to change them.
   */
  private int line;
  private int offset;

  private InsertInfo insertInfo;

  private int orderIndex;

  }
