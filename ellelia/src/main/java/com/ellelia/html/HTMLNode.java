/*
 * Models one parsed HTML node. Each node holds its raw source text, its source line and column, a
 * parent BeginAnchor for nesting, and a next link that places it in a flat chain in document
 * order. isChildOfTag climbs the parent links, while getLast walks the next links. The static
 * getTagID and getString convert between tag names and the integer IDs from HTMLConstants, and
 * findTag cuts a candidate name out of text so it can be looked up. Subclasses supply the node's
 * own ID and visitor dispatch through the abstract getID and accept.
 */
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
    * Runs the static scan over this node's own body, so the result keeps whatever case the source
    * text had. A null body makes the call fail with a NullPointerException.
    */
   protected final String findTag (int start)    //toLowerCase on output? We need to preserve case?
                       throws StringIndexOutOfBoundsException
      {
      // start is an index into body, so any position a caller computed against other text must
      // first be translated to this node's text.
      return HTMLNode.findTag(body, start);
      }


   /**
    * Scans forward from start and stops at the first whitespace, '/' or '>' after it, or at the
    * end of the string. For "</p>" with start 1 the scan begins at index 2, passes 'p', stops at
    * the '>' at index 3, and returns "/p". With start equal to str.length() the substring end is
    * past the string, so StringIndexOutOfBoundsException is thrown. With start equal to length
    * minus one, only the last character is returned.
    */
   protected static String findTag (String str, int start)
                       throws StringIndexOutOfBoundsException
      {
      // end begins one past start, so the character at start is taken unconditionally, even when
      // it is itself whitespace, '/' or '>'.
      int end = start + 1;
      while (end < str.length() &&
             Character.isWhitespace(str.charAt(end)) == false &&
             str.charAt(end) != '/' &&
             str.charAt(end) != '>')
         { end++; }
      // The name is returned unchanged in case, so "IMG" and "img" reach the same ID only because
      // getTagID compares ignoring case.
      return str.substring(start, end);
      }

  /**
   * Stores the position and text exactly as given and does not check them. parent may be null, and
   * isChildOfTag stops climbing at a null parent.
   */
  public HTMLNode (BeginAnchor parent, String body, int lineno, int lineoffset)
    {

    this.parent = parent;
    this.body = body;
    this.line = lineno;
    this.offset = lineoffset;
    // A new node always starts as the end of its own chain, so getLast on it returns itself until
    // setNext links a successor.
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
    // A string with no '@' is returned whole, because indexOf gives -1 and the substring step is
    // skipped.
    if (x > -1)
      {
      // The +1 drops the '@' itself, which is the one difference from address(), which keeps it.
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

    // Only this node's field changes. Nothing in the old or the new parent is updated here, so any
    // bookkeeping on the anchors must be done by the caller.
    parent = node;

    }


  /**
   * Returns an Enumeration over the context of this HTMLNode.
   *
   * @return an Enumeration of HTMLNodes.
   */
  public Enumeration<HTMLNode> getContext()
    {

    // A fresh enumerator is built from this node on every call, so separate callers never share
    // iteration state.
    return new ContextEnumerator(this);

    }


  /**
   * Returns the line passed to the constructor, or the value last given to setLine.
   */
  public int getLine()
    {

    return line;

    }

  /**
   * Returns the offset field, which holds the lineoffset constructor argument or the value from
   * setLineColumn, so the column and the offset are one and the same value.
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

  /**
   * Package-private like setLine, and it changes the value getLineColumn reports.
   */
  void setLineColumn (int col)
    {

    this.offset = col;

    }


  /**
   * Returns the tag string; null for this base class.
   */
  public String getTag()
    {

    // Subclasses may override this. Callers holding a plain HTMLNode must allow for null from any
    // node type that does not.
    return null;

    }


  /**
   * Returns the stored text itself. toString, getSize and the instance findTag all read this same
   * field.
   */
  public final String getBody()
    {

    return body;

    }


  /**
   * Replacing the text changes what toString, getSize and the instance findTag see, but the line
   * and column stay where they were.
   */
  public final void setBody (String text)
    {

    body = text;

    }


  /**
   * Only this node's forward link changes. Passing null makes this node the end of its chain, and
   * the node that was linked before keeps its own next link.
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
   * Follows next links to the node whose next is null, so a node with no successor returns itself.
   * For a chain A→B→C, the call on A visits A, B and C and returns C, and the call on B also
   * returns C.
   */
  public final HTMLNode getLast()
    {

    HTMLNode node = this;
    HTMLNode last = node;

    // last trails node by one step, so it still holds the final non-null node once node runs off
    // the chain.
    while (node != null)
      {
      last = node;
      node = node.next;
      }

    return last;

    }

  /**
   * Each subclass reports its ID here. isChildOfTag compares these values against IDs such as
   * those getTagID returns.
   */
  public abstract int getID();

  /**
   * Used by HTMLNodeVisitors.
   */
  public abstract void accept (HTMLVisitor visitor);

  //Length of body (used for measuring)
  public int getSize()
    {

    // Counts the UTF-16 chars of body, so a surrogate pair counts as two. A null body throws
    // NullPointerException.
    return body.length();

    }

  /**
   *  Returns the tag ID.
   */
  public static int getTagID (String tag)
    {

    // A null tag throws NullPointerException here. The empty check must come before charAt(0),
    // which would otherwise throw on "".
    int len = tag.length();
    if (len == 0) { return UNKNOWN; }

    // The first character only narrows the search. Each branch still compares the whole string
    // ignoring case, so "IMG", "Img" and "img" all give IMG. A first letter with no case here, such
    // as 'g' or 'z', falls through to UNKNOWN.
    switch (tag.charAt(0))
      {
      // The '!' and '?' prefixes are part of the names. "!DOCTYPE" gives DOCTYPE and "?xml" gives XMLDECL,
      // while "xml" without the '?' gives XML.
      case '!':
        if (tag.equalsIgnoreCase("!doctype"))
          { return DOCTYPE; }
        break;

      case '?':
        if (tag.equalsIgnoreCase("?xml"))
          { return XMLDECL; }
        break;

      // Tests inside a branch run in order and the first match returns. Each test compares the
      // whole string, so no name shadows another, and reordering them does not change results.
      case 'a' :
      case 'A' :
        if (tag.equalsIgnoreCase("abbr"))
          { return ABBR; }
        if (tag.equalsIgnoreCase("abbrev"))
          { return ABBREV; }
        if (tag.equalsIgnoreCase("abstract"))
          { return ABSTRACT; }
        if (tag.equalsIgnoreCase("acronym"))
          { return ACRONYM; }
        if (tag.equalsIgnoreCase("added"))
          { return ADDED; }
        if (tag.equalsIgnoreCase("address"))
          { return ADDRESS; }
        // "a" comes after the longer 'a' names but still matches only the single letter. For
        // example, "abbr" never gives A.
        if (tag.equalsIgnoreCase("a"))
          { return A; }
        if (tag.equalsIgnoreCase("app"))
          { return APP; }
        if (tag.equalsIgnoreCase("applet"))
          { return APPLET; }
        if (tag.equalsIgnoreCase("area"))
          { return AREA; }
        if (tag.equalsIgnoreCase("arg"))
          { return ARG; }
        if (tag.equalsIgnoreCase("au"))
          { return AU; }
        if (tag.equalsIgnoreCase("audioscope"))
          { return AUDIOSCOPE; }
        if (tag.equalsIgnoreCase("author"))
          { return AUTHOR; }
        break;

      case 'b':
      case 'B' :
        if (tag.equalsIgnoreCase("banner"))
          { return BANNER; }
        if (tag.equalsIgnoreCase("base"))
          { return BASE; }
        if (tag.equalsIgnoreCase("basefont"))
          { return BASEFONT; }
        if (tag.equalsIgnoreCase("bdo"))
          { return BDO; }
        if (tag.equalsIgnoreCase("bgsound"))
          { return BGSOUND; }
        if (tag.equalsIgnoreCase("big"))
          { return BIG; }
        if (tag.equalsIgnoreCase("blackface"))
          { return BLACKFACE; }
        if (tag.equalsIgnoreCase("blink"))
          { return BLINK; }
        if (tag.equalsIgnoreCase("blockquote"))
          { return BLOCKQUOTE; }
        if (tag.equalsIgnoreCase("body"))
          { return BODY; }
        if (tag.equalsIgnoreCase("bold"))
          { return BOLD; }
        if (tag.equalsIgnoreCase("b"))
          { return B; }
        if (tag.equalsIgnoreCase("bq"))
          { return BQ; }
        if (tag.equalsIgnoreCase("br"))
          { return BR; }
        if (tag.equalsIgnoreCase("button"))
          { return BUTTON; }
        if (tag.equalsIgnoreCase("byline"))
          { return BYLINE; }
        break;

      case 'C' :
      case 'c' :
        if (tag.equalsIgnoreCase("caption"))
          { return CAPTION; }
        if (tag.equalsIgnoreCase("center"))
          { return CENTER; }
        if (tag.equalsIgnoreCase("changed"))
          { return CHANGED; }
        if (tag.equalsIgnoreCase("cite"))
          { return CITE; }
        if (tag.equalsIgnoreCase("cmd"))
          { return CMD; }
        if (tag.equalsIgnoreCase("code"))
          { return CODE; }
        if (tag.equalsIgnoreCase("col"))
          { return COL; }
        if (tag.equalsIgnoreCase("colgroup"))
          { return COLGROUP; }
        if (tag.equalsIgnoreCase("comment"))
          { return COMMENT; }
        if (tag.equalsIgnoreCase("credit"))
          { return CREDIT; }
        break;

      case 'D' :
      case 'd' :
        if (tag.equalsIgnoreCase("dd"))
          { return DD; }
        if (tag.equalsIgnoreCase("del"))
          { return DEL; }
        if (tag.equalsIgnoreCase("dfn"))
          { return DFN; }
        if (tag.equalsIgnoreCase("dir"))
          { return DIR; }
        if (tag.equalsIgnoreCase("div"))
          { return DIV; }
        if (tag.equalsIgnoreCase("dl"))
          { return DL; }
        if (tag.equalsIgnoreCase("dt"))
          { return DT; }
        break;

      case 'E' :
      case 'e' :
        if (tag.equalsIgnoreCase("em"))
          { return EM; }
        if (tag.equalsIgnoreCase("embed"))
          { return EMBED; }
        break;

      case 'F' :
      case 'f' :
        if (tag.equalsIgnoreCase("fieldset"))
          { return FIELDSET; }
        if (tag.equalsIgnoreCase("fig"))
          { return FIG; }
        if (tag.equalsIgnoreCase("fn"))
          { return FN; }
        if (tag.equalsIgnoreCase("font"))
          { return FONT; }
        if (tag.equalsIgnoreCase("footnote"))
          { return FOOTNOTE; }
        if (tag.equalsIgnoreCase("form"))
          { return FORM; }
        if (tag.equalsIgnoreCase("frame"))
          { return FRAME; }
        if (tag.equalsIgnoreCase("frameset"))
          { return FRAMESET; }
        break;

      case 'H' :
      case 'h' :
        // Heading names are matched as whole strings, so "h1" to "h6" each have their own ID,
        // while "h7" or "h10" reach no test and end as UNKNOWN.
        if (tag.equalsIgnoreCase("h1"))
          { return H1; }
        if (tag.equalsIgnoreCase("h2"))
          { return H2; }
        if (tag.equalsIgnoreCase("h3"))
          { return H3; }
        if (tag.equalsIgnoreCase("h4"))
          { return H4; }
        if (tag.equalsIgnoreCase("h5"))
          { return H5; }
        if (tag.equalsIgnoreCase("h6"))
          { return H6; }
        if (tag.equalsIgnoreCase("head"))
          { return HEAD; }
        if (tag.equalsIgnoreCase("hp"))
          { return HP; }
        if (tag.equalsIgnoreCase("hr"))
          { return HR; }
        if (tag.equalsIgnoreCase("html"))
          { return HTML; }
        if (tag.equalsIgnoreCase("htmlplus"))
          { return HTMLPLUS; }
        break;

      case 'I' :
      case 'i' :
        if (tag.equalsIgnoreCase("iframe"))
          { return IFRAME; }
        if (tag.equalsIgnoreCase("ilayer"))
          { return ILAYER; }
        if (tag.equalsIgnoreCase("image"))
          { return IMAGE; }
        if (tag.equalsIgnoreCase("img"))
          { return IMG; }
        if (tag.equalsIgnoreCase("input"))
          { return INPUT; }
        // These names contain a space and an '=', so they match only when the whole string, such
        // as "INPUT TYPE=TEXT", is passed in. findTag stops at whitespace, so for such markup it
        // yields just "input".
        if (tag.equalsIgnoreCase("input type=button"))
          { return INPUTBUTTON; }
        if (tag.equalsIgnoreCase("input type=checkbox"))
          { return INPUTCHECKBOX; }
        if (tag.equalsIgnoreCase("input type=file"))
          { return INPUTFILE; }
        if (tag.equalsIgnoreCase("input type=hidden"))
          { return INPUTHIDDEN; }
        if (tag.equalsIgnoreCase("input type=image"))
          { return INPUTIMAGE; }
        if (tag.equalsIgnoreCase("input type=password"))
          { return INPUTPASSWORD; }
        if (tag.equalsIgnoreCase("input type=radio"))
          { return INPUTRADIO; }
        if (tag.equalsIgnoreCase("input type=reset"))
          { return INPUTRESET; }
        if (tag.equalsIgnoreCase("input type=submit"))
          { return INPUTSUBMIT; }
        if (tag.equalsIgnoreCase("input type=text"))
          { return INPUTTEXT; }
        if (tag.equalsIgnoreCase("ins"))
          { return INS; }
        if (tag.equalsIgnoreCase("isindex"))
          { return ISINDEX; }
        if (tag.equalsIgnoreCase("ismap"))
          { return ISMAP; }
        // The single letter is tested last, but "i" or "I" still gives I, because no other test in
        // this branch matches one character.
        if (tag.equalsIgnoreCase("i"))
          { return I; }
        break;

      case 'K' :
      case 'k' :
        if (tag.equalsIgnoreCase("kbd"))
          { return KBD; }
        if (tag.equalsIgnoreCase("keygen"))
          { return KEYGEN; }
        break;

      case 'L' :
      case 'l' :
        if (tag.equalsIgnoreCase("label"))
          { return LABEL; }
        if (tag.equalsIgnoreCase("lang"))
          { return LANG; }
        if (tag.equalsIgnoreCase("layer"))
          { return LAYER; }
        if (tag.equalsIgnoreCase("legend"))
          { return LEGEND; }
        if (tag.equalsIgnoreCase("lh"))
          { return LH; }
        if (tag.equalsIgnoreCase("li"))
          { return LI; }
        if (tag.equalsIgnoreCase("limittext"))
          { return LIMITTEXT; }
        if (tag.equalsIgnoreCase("link"))
          { return LINK; }
        if (tag.equalsIgnoreCase("listing"))
          { return LISTING; }
        if (tag.equalsIgnoreCase("lit"))
          { return LIT; }
        break;

      case 'M' :
      case 'm' :
        if (tag.equalsIgnoreCase("map"))
          { return MAP; }
        if (tag.equalsIgnoreCase("margin"))
          { return MARGIN; }
        if (tag.equalsIgnoreCase("marquee"))
          { return MARQUEE; }
        if (tag.equalsIgnoreCase("math"))
          { return MATH; }
        if (tag.equalsIgnoreCase("menu"))
          { return MENU; }
        if (tag.equalsIgnoreCase("meta"))
          { return META; }
        if (tag.equalsIgnoreCase("mh"))
          { return MH; }
        if (tag.equalsIgnoreCase("multicol"))
          { return MULTICOL; }
        break;

      case 'N' :
      case 'n' :
        if (tag.equalsIgnoreCase("nextid"))
          { return NEXTID; }
        if (tag.equalsIgnoreCase("nobr"))
          { return NOBR; }
        if (tag.equalsIgnoreCase("noembed"))
          { return NOEMBED; }
        if (tag.equalsIgnoreCase("noframes"))
          { return NOFRAMES; }
        if (tag.equalsIgnoreCase("noscript"))
          { return NOSCRIPT; }
        if (tag.equalsIgnoreCase("nosmartquotes"))
          { return NOSMARTQUOTES; }
        if (tag.equalsIgnoreCase("note"))
          { return NOTE; }
        break;

      case 'O' :
      case 'o' :
        if (tag.equalsIgnoreCase("object"))
          { return OBJECT; }
        if (tag.equalsIgnoreCase("ol"))
          { return OL; }
        if (tag.equalsIgnoreCase("online"))
          { return ONLINE; }
        if (tag.equalsIgnoreCase("optgroup"))
          { return OPTGROUP; }
        if (tag.equalsIgnoreCase("option"))
          { return OPTION; }
        if (tag.equalsIgnoreCase("overlay"))
          { return OVERLAY; }
        break;

      case 'P' :
      case 'p' :
        // "p" gives P, while "pre" or "param" go on to their own tests, because equalsIgnoreCase
        // needs equal length.
        if (tag.equalsIgnoreCase("p"))
          { return P; }
        if (tag.equalsIgnoreCase("param"))
          { return PARAM; }
        if (tag.equalsIgnoreCase("person"))
          { return PERSON; }
        if (tag.equalsIgnoreCase("plaintext"))
          { return PLAINTEXT; }
        if (tag.equalsIgnoreCase("pre"))
          { return PRE; }
        if (tag.equalsIgnoreCase("printed"))
          { return PRINTED; }
        break;

      case 'Q' :
      case 'q' :
        // "q" and "quote" map to different IDs, so quote markup in either form stays
        // distinguishable.
        if (tag.equalsIgnoreCase("q"))
          { return Q; }
        if (tag.equalsIgnoreCase("quote"))
          { return QUOTE; }
        break;

      case 'R' :
      case 'r' :
        if (tag.equalsIgnoreCase("range"))
          { return RANGE; }
        if (tag.equalsIgnoreCase("removed"))
          { return REMOVED; }
        if (tag.equalsIgnoreCase("render"))
          { return RENDER; }
      case 'S' :
      case 's' :
        if (tag.equalsIgnoreCase("s"))
          { return S; }
        if (tag.equalsIgnoreCase("samp"))
          { return SAMP; }
        if (tag.equalsIgnoreCase("script"))
          { return SCRIPT; }
        if (tag.equalsIgnoreCase("select"))
          { return SELECT; }
        if (tag.equalsIgnoreCase("server"))
          { return SERVER; }
        if (tag.equalsIgnoreCase("shadow"))
          { return SHADOW; }
        if (tag.equalsIgnoreCase("sidebar"))
          { return SIDEBAR; }
        if (tag.equalsIgnoreCase("small"))
          { return SMALL; }
        if (tag.equalsIgnoreCase("sound"))
          { return SOUND; }
        if (tag.equalsIgnoreCase("spacer"))
          { return SPACER; }
        if (tag.equalsIgnoreCase("span"))
          { return SPAN; }
        if (tag.equalsIgnoreCase("spot"))
          { return SPOT; }
        if (tag.equalsIgnoreCase("strike"))
          { return STRIKE; }
        if (tag.equalsIgnoreCase("strong"))
          { return STRONG; }
        if (tag.equalsIgnoreCase("style"))
          { return STYLE; }
        if (tag.equalsIgnoreCase("sub"))
          { return SUB; }
        if (tag.equalsIgnoreCase("sup"))
          { return SUP; }
        break;

      case 'T' :
      case 't' :
        if (tag.equalsIgnoreCase("tab"))
          { return TAB; }
        if (tag.equalsIgnoreCase("table"))
          { return TABLE; }
        if (tag.equalsIgnoreCase("tbody"))
          { return TBODY; }
        if (tag.equalsIgnoreCase("td"))
          { return TD; }
        if (tag.equalsIgnoreCase("textarea"))
          { return TEXTAREA; }
        if (tag.equalsIgnoreCase("textflow"))
          { return TEXTFLOW; }
        if (tag.equalsIgnoreCase("tfoot"))
          { return TFOOT; }
        if (tag.equalsIgnoreCase("th"))
          { return TH; }
        if (tag.equalsIgnoreCase("thead"))
          { return THEAD; }
        if (tag.equalsIgnoreCase("title"))
          { return TITLE; }
        if (tag.equalsIgnoreCase("tr"))
          { return TR; }
        if (tag.equalsIgnoreCase("tt"))
          { return TT; }
        break;

      case 'U' :
      case 'u' :
        // "u" and "ul" are separate, so "UL" gives UL and not U.
        if (tag.equalsIgnoreCase("u"))
          { return U; }
        if (tag.equalsIgnoreCase("ul"))
          { return UL; }
        break;

      case 'V' :
      case 'v' :
        if (tag.equalsIgnoreCase("var"))
          { return VAR; }
        break;

      case 'W' :
      case 'w' :
        if (tag.equalsIgnoreCase("wbr"))
          { return WBR; }
        break;

      case 'X' :
      case 'x' :
        if (tag.equalsIgnoreCase("xml"))
          { return XML; }
        if (tag.equalsIgnoreCase("xmp"))
          { return XMP; }
        break;
      }

    // Reached by any name that no test matched, including one whose first letter has a branch,
    // such as "bx".
    return UNKNOWN;
    }


  /**
   *  Gets the String for the tag ID.
   *  The ID must be a valid HTML tag ID.
   */
  public static String getString (int tagID)
    {

    // Maps an ID back to a lowercase name that getTagID accepts. For example, IMG gives "img",
    // DOCTYPE gives "!doctype" and XMLDECL gives "?xml", keeping their prefixes so getTagID maps
    // them back.
    switch (tagID)
      {
      case B                     : return "b";
      case A                     : return "a";
      // IDs in this group have no tag name and return null instead of throwing, so callers must
      // check for null even when the ID is valid.
      case TEXT                  :
      case END                   :
      case UNKNOWN               :
      case SCRIPTTEXT            :
      case STYLETEXT             :
      case HTMLCOMMENT           :
      case SCRIPTLET             : return null;
      case ABBR                  : return "abbr";
      case ABBREV                : return "abbrev";
      case ABSTRACT              : return "abstract";
      case ACRONYM               : return "acronym";
      case ADDED                 : return "added";
      case ADDRESS               : return "address";
      case APP                   : return "app";
      case APPLET                : return "applet";
      case ARG                   : return "arg";
      case AREA                  : return "area";
      case AU                    : return "au";
      case AUDIOSCOPE            : return "audioscope";
      case AUTHOR                : return "author";
      case BANNER                : return "banner";
      case BASE                  : return "base";
      case BASEFONT              : return "basefont";
      case BDO                   : return "bdo";
      case BGSOUND               : return "bgsound";
      case BIG                   : return "big";
      case BLACKFACE             : return "blackface";
      case BLINK                 : return "blink";
      case BLOCKQUOTE            : return "blockquote";
      case BODY                  : return "body";
      case BOLD                  : return "bold";
      case BQ                    : return "bq";
      case BR                    : return "br";
      case BUTTON                : return "button";
      case BYLINE                : return "byline";
      case CAPTION               : return "caption";
      case CENTER                : return "center";
      case CHANGED               : return "changed";
      case CITE                  : return "cite";
      case CMD                   : return "cmd";
      case CODE                  : return "code";
      case COL                   : return "col";
      case COLGROUP              : return "colgroup";
      case COMMENT               : return "comment";
      case CREDIT                : return "credit";
      case DD                    : return "dd";
      case DEL                   : return "del";
      case DFN                   : return "dfn";
      case DIR                   : return "dir";
      case DIV                   : return "div";
      case DL                    : return "dl";
      case DOCTYPE               : return "!doctype";
      case DT                    : return "dt";
      case EM                    : return "em";
      case EMBED                 : return "embed";
      case FIELDSET              : return "fieldset";
      case FIG                   : return "fig";
      case FN                    : return "fn";
      case FONT                  : return "font";
      case FOOTNOTE              : return "footnote";
      case FORM                  : return "form";
      case FRAME                 : return "frame";
      case FRAMESET              : return "frameset";
      case H1                    : return "h1";
      case H2                    : return "h2";
      case H3                    : return "h3";
      case H4                    : return "h4";
      case H5                    : return "h5";
      case H6                    : return "h6";
      case HEAD                  : return "head";
      case HP                    : return "hp";
      case HR                    : return "hr";
      case HTML                  : return "html";
      case HTMLPLUS              : return "htmlplus";
      case IFRAME                : return "iframe";
      case ILAYER                : return "ilayer";
      case IMAGE                 : return "image";
      case IMG                   : return "img";
      case INPUT                 : return "input";

      // These names are returned with their space and '=' exactly as getTagID compares them, so
      // the same strings work in both directions.
      case INPUTBUTTON           : return "input type=button";
      case INPUTCHECKBOX         : return "input type=checkbox";
      case INPUTFILE             : return "input type=file";
      case INPUTHIDDEN           : return "input type=hidden";
      case INPUTIMAGE            : return "input type=image";
      case INPUTPASSWORD         : return "input type=password";
      case INPUTRADIO            : return "input type=radio";
      case INPUTRESET            : return "input type=reset";
      case INPUTSUBMIT           : return "input type=submit";
      case INPUTTEXT             : return "input type=text";

      case INS                   : return "ins";
      case ISINDEX               : return "isindex";
      case ISMAP                 : return "ismap";
      case I                     : return "i";
      case KBD                   : return "kbd";
      case KEYGEN                : return "keygen";
      case LABEL                 : return "label";
      case LANG                  : return "lang";
      case LAYER                 : return "layer";
      case LEGEND                : return "legend";
      case LH                    : return "lh";
      case LI                    : return "li";
      case LIMITTEXT             : return "limittext";
      case LINK                  : return "link";
      case LISTING               : return "listing";
      case LIT                   : return "lit";
      case MAP                   : return "map";
      case MARGIN                : return "margin";
      case MARQUEE               : return "marquee";
      case MATH                  : return "math";
      case MENU                  : return "menu";
      case META                  : return "meta";
      case MH                    : return "mh";
      case MULTICOL              : return "multicol";
      case NEXTID                : return "nextid";
      case NOBR                  : return "nobr";
      case NOEMBED               : return "noembed";
      case NOFRAMES              : return "noframes";
      case NOSCRIPT              : return "noscript";
      case NOSMARTQUOTES         : return "nosmartquotes";
      case NOTE                  : return "note";
      case OBJECT                : return "object";
      case OL                    : return "ol";
      case ONLINE                : return "online";
      case OPTGROUP              : return "optgroup";
      case OPTION                : return "option";
      case OVERLAY               : return "overlay";
      case P                     : return "p";
      case PARAM                 : return "param";
      case PERSON                : return "person";
      case PLAINTEXT             : return "plaintext";
      case PRE                   : return "pre";
      case PRINTED               : return "printed";
      case Q                     : return "q";
      case QUOTE                 : return "quote";
      case RANGE                 : return "range";
      case REMOVED               : return "removed";
      case RENDER                : return "render";
      case S                     : return "s";
      case SAMP                  : return "samp";
      case SCRIPT                : return "script";
      case SELECT                : return "select";
      case SERVER                : return "server";
      case SHADOW                : return "shadow";
      case SIDEBAR               : return "sidebar";
      case SMALL                 : return "small";
      case SOUND                 : return "sound";
      case SPACER                : return "spacer";
      case SPAN                  : return "span";
      case SPOT                  : return "spot";
      case STRIKE                : return "strike";
      case STRONG                : return "strong";
      case STYLE                 : return "style";
      case SUB                   : return "sub";
      case SUP                   : return "sup";
      case TAB                   : return "tab";
      case TABLE                 : return "table";
      case TBODY                 : return "tbody";
      case TD                    : return "td";
      case TEXTAREA              : return "textarea";
      case TEXTFLOW              : return "textflow";
      case TFOOT                 : return "tfoot";
      case TH                    : return "th";
      case THEAD                 : return "thead";
      case TITLE                 : return "title";
      case TR                    : return "tr";
      case TT                    : return "tt";
      case U                     : return "u";
      case UL                    : return "ul";
      case VAR                   : return "var";
      case WBR                   : return "wbr";
      case XMP                   : return "xmp";
      case XML                   : return "xml";
      case XMLDECL               : return "?xml";

      // Any ID not listed above ends here. The exception message is just the ID in decimal.
      default                    : throw new IllegalArgumentException(Integer.toString(tagID));
      }

    }


  /**
   * Returns body itself, so printing a node shows its raw source text, and null when body is null.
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
   * Exposes the BeginAnchor parent through the api Node type. It returns null for a node with no
   * parent.
   */
  public Node getParentNode()
    {

    return getParent();

    }


  public void setInsertInfo(InsertInfo insertInfo)
    {
    // insertInfo stays null until this is called. This class only stores it and never reads it
    // itself.
    this.insertInfo = insertInfo;
    }


  public InsertInfo getInsertInfo()
    {
    return insertInfo;
    }


  /**
   * Climbs parent links only, so the node's own ID is never tested. For a text node whose parent
   * is a b anchor under a p anchor, isChildOfTag(P) checks B, steps up, matches P and returns
   * true. A node with a null parent returns false at once.
   */
  public boolean isChildOfTag(int tagID)
    {

    BeginAnchor ba = getParent();
    while (ba != null)
      {
      // The ID compared is the one each BeginAnchor reports through its own getID.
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
   * Protected, so subclasses read and write these three fields directly without going through the
   * setters.
   */
  protected BeginAnchor parent;
  protected String body;
  protected HTMLNode next;

  /**
   * Private, and changed only by the constructor and the package-private setters.
   */
  private int line;
  private int offset;

  private InsertInfo insertInfo;

  /**
   * Holds a plain int that the class itself never reads.
   */
  private int orderIndex;

  }
