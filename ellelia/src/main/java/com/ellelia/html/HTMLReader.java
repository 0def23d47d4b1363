/*
 * Tokenizes HTML, optionally with embedded ASP, JSP or PHP code, producing one token per getNext
 * call. Characters come through the SimpleReader base, and each token collected in the shared sb
 * buffer goes to a do* hook: text, start tag, end tag, comment, script, scriptlet or style. A
 * start tag for script, style, xmp or textarea sets inSpecial, so the next call reads that
 * element's raw body up to its closing tag and keeps the tag in buffer, and the call after that
 * emits it. Malformed input is reported through postError. An unterminated comment or script is
 * cut at its first plausible end, with the reader rewound via a memento and the rest replayed as a
 * new stream. In resumable mode, running out of input inside a token records where the token began
 * instead of reporting an error.
 */
package com.ellelia.html;

import com.ellelia.util.AppLogger;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.SimpleReader;
import com.ellelia.util.SimpleReaderMemento;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

/**
 * The do* hooks here return null and doDone does nothing, so any HTMLNode other than null has to
 * come from an override of those hooks.
 */
public class HTMLReader extends SimpleReader
{
  /**
   * Localized messages, resolved once when the class loads; each is posted after a file:line:
   * prefix.
   */
  public static final String STR_UNEXPECTED_EOF = HTMLLocalizationConstants.get("unexpected.eof");
  public static final String STR_SCRIPT_NESTED_INSIDE_SCRIPT =
    HTMLLocalizationConstants.get("script.nested.inside.script");
  public static final String STR_UNTERMINATED_SCRIPTLET =
    HTMLLocalizationConstants.get("unterminated.scriptlet");
  public static final String STR_UNTERMINATED_JSP_COMMENT =
    HTMLLocalizationConstants.get("unterminated.jsp.comment");
  public static final String STR_COMMENT_IMPROPERLY_TERMINATED =
    HTMLLocalizationConstants.get("comment.improperly.terminated");
  public static final String STR_UNTERMINATED_COMMENT =
    HTMLLocalizationConstants.get("unterminated.comment");

  /**
   * Names of the raw-text elements, passed to processEOF so the end-of-input message can name the
   * element that was left open.
   */
  public static final String NL_SCRIPT_TAG = "<SCRIPT>";
  public static final String NL_STYLE_TAG = "<STYLE>";
  public static final String NL_XMP_TAG = "<XMP>";
  public static final String NL_TEXTAREA_TAG = "<TEXTAREA>";

  // Possible values of the type field.
  public static final int HTML = 0;
  /**
   * Values for type, set through setType; they decide which characters after '<' start a scriptlet
   * and whether embedded <% %>, <? ?> and taglib markup inside tags is tracked.
   */
  public static final int ASP = 1;
  public static final int JSP = 2;
  public static final int PHP = 3;
  public static final int SHTML = 4;

  protected int type = HTML;

  /**
   * Which raw-text element the last start tag opened; while it is not SPECIAL_NONE, getNext reads
   * that element's body instead of tokenizing markup.
   */
  protected static final int SPECIAL_NONE = 0;
  protected static final int SPECIAL_SCRIPT = 1;
  protected static final int SPECIAL_STYLE = 2;
  protected static final int SPECIAL_XMP = 3;
  protected static final int SPECIAL_TEXTAREA = 4;
  protected int inSpecial = SPECIAL_NONE;

  /**
   * Closing tag split off the end of a raw-text body, held until the next getNext call emits it
   * through doEndAnchor and clears it.
   */
  protected char[] buffer = null;
  /**
   * Once an unterminated comment has been cut at its first '>', this stays true until setup or
   * cleanup, and from then on every '>' after "<!" ends the comment or declaration.
   */
  protected boolean endCommentsEarly = false;
  /**
   * In resumable mode, end of input inside a token sets leftover to the read position from before
   * the token and resumableState to inSpecial; both are -1 until that happens.
   */
  boolean resumable = false;
  int leftover = -1;
  int resumableState = -1;

  /**
   * Prefixes declared by JSP taglib directives, seeded with "jsp" by setType(JSP); getNext passes
   * this list to HTMLUtil to spot namespaced tags whose contents may hold '>' or quotes.
   */
  List<String> taglibPrefixes;
  private boolean xhtmlMode;

  public HTMLReader(MessageStrategy ms)
  {
    super(ms);
  }

  /**
   * Hooks that receive the token text in sb with the line and column where it began; in this class
   * they build nothing and return null.
   */
  protected HTMLNode doText(StringBuffer sb, int startLine, int startCol) throws IOException
  {
    return null;
  }

  protected HTMLNode doBeginAnchor(StringBuffer sb, int startLine, int startCol) throws IOException,
    InterruptedException
  {
    return null;
  }

  protected HTMLNode doEndAnchor(StringBuffer sb, int startLine, int startCol) throws IOException,
    InterruptedException
  {
    return null;
  }

  protected HTMLNode doComment(StringBuffer sb, int startLine, int startCol) throws IOException
  {
    return null;
  }

  protected HTMLNode doScript(StringBuffer sb, int startLine, int startCol) throws IOException, InterruptedException
  {
    return null;
  }

  protected HTMLNode doScriptlet(StringBuffer sb, int startLine, int startCol)
  {
    return null;
  }

  protected HTMLNode doStyle(StringBuffer sb, int startLine, int startCol) throws IOException, InterruptedException
  {
    return null;
  }

  /**
   * Called by getNext when input ends at a token boundary, right before it returns null.
   */
  protected void doDone()
  {
  }

  private void processEOF(int resumeMark, String tag)
  {
    processEOF(resumeMark, tag, true);
  }

  /**
   * In resumable mode this records the token's start position and the current inSpecial; otherwise
   * it posts a file:line: message naming the open element when tag is given. The state is recorded
   * before inSpecial is reset, so getResumableState still reports which raw-text element was open.
   */
  private void processEOF(int resumeMark, String tag, boolean resetInSpecial)
  {
    if (resumable) {
      leftover = resumeMark;
      resumableState = inSpecial;
    } else {
      String msg = null;
      if (tag != null) {
        Object[] obj = {tag};
        msg = HTMLLocalizationConstants.get("unexpected.eof.processing", obj);
      } else {
        msg = STR_UNEXPECTED_EOF;
      }
      postError(currentFile + ":" + line + ": " + msg);
    }
    if (resetInSpecial)
      inSpecial = SPECIAL_NONE;
  }

  private HTMLNode processEOF(int resumeMark, String tag, int startLine, int startCol) throws IOException
  {
    return processEOF(resumeMark, tag, startLine, startCol, true);
  }

  /**
   * Returns null in resumable mode so the caller can retry from getLeftover; otherwise the partial
   * token already in sb is passed on as text, so no input is dropped.
   */
  private HTMLNode processEOF(int resumeMark, String tag, int startLine, int startCol, boolean resetInSpecial) throws IOException
  {
    processEOF(resumeMark, tag, resetInSpecial);

    if (resumable)
      return null;
    else
      return doText(sb, startLine, startCol);
  }

  /**
   * Skips a script body without keeping it and stops right after the closing tag. endIndex counts
   * how many characters of the tag have matched, and each position accepts the lower or the upper
   * case letter, so "</Script>" matches too. Any other character restarts the match at zero.
   * inSpecial is not changed when the tag is found.
   */
  protected final void fastGetNextScript() throws IOException, InterruptedException
  {
    // Read position before the body, recorded as the leftover if input ends inside it.
    int resumeMark = curr;
    char[] end1 = {'<', '/', 's', 'c', 'r', 'i', 'p', 't', '>'};
    char[] end2 = {'<', '/', 'S', 'C', 'R', 'I', 'P', 'T', '>'};
    int endIndex = 0;

    do {
      int c = nextChar();
      if (c == -1) {
        processEOF(resumeMark, NL_SCRIPT_TAG);
        return;
      }
      if (c == end1[endIndex] || c == end2[endIndex]) {
        if (++endIndex == 9)
          return;
      } else
        endIndex = 0;
    } while (true);

  }

  /**
   * Same scan as fastGetNextScript for a style body; 8 is the length of "</style>".
   */
  protected final void fastGetNextStyle() throws IOException, InterruptedException
  {
    int resumeMark = curr;
    char[] end1 = {'<', '/', 's', 't', 'y', 'l', 'e', '>'};
    char[] end2 = {'<', '/', 'S', 'T', 'Y', 'L', 'E', '>'};
    int endIndex = 0;
    do {
      int c = nextChar();
      if (c == -1) {
        processEOF(resumeMark, NL_STYLE_TAG);
        return;
      }
      if (c == end1[endIndex] || c == end2[endIndex]) {
        if (++endIndex == 8)
          return;
      } else
        endIndex = 0;
    } while (true);
  }

  /**
   * Same scan for an xmp body; 6 is the length of "</xmp>".
   */
  protected final void fastGetNextXMP() throws IOException, InterruptedException
  {
    int resumeMark = curr;
    char[] end1 = {'<', '/', 'x', 'm', 'p', '>'};
    char[] end2 = {'<', '/', 'X', 'M', 'P', '>'};
    int endIndex = 0;

    do {
      int c = nextChar();
      if (c == -1) {
        processEOF(resumeMark, NL_XMP_TAG);
        return;
      }
      if (c == end1[endIndex] || c == end2[endIndex]) {
        if (++endIndex == 6)
          return;
      } else
        endIndex = 0;
    } while (true);
  }

  /**
   * Same scan for a textarea body; 11 is the length of "</textarea>".
   */
  protected final void fastGetNextTextArea() throws IOException, InterruptedException
  {
    int resumeMark = curr;
    char[] end1 = {'<', '/', 't', 'e', 'x', 't', 'a', 'r', 'e', 'a', '>'};
    char[] end2 = {'<', '/', 'T', 'E', 'X', 'T', 'A', 'R', 'E', 'A', '>'};
    int endIndex = 0;

    do {
      int c = nextChar();
      if (c == -1) {
        processEOF(resumeMark, NL_TEXTAREA_TAG);
        return;
      }
      if (c == end1[endIndex] || c == end2[endIndex]) {
        if (++endIndex == 11)
          return;
      } else
        endIndex = 0;
    } while (true);
  }

  /**
   * Reads a script body into sb up to its closing tag, moves that tag into buffer, truncates sb to
   * the body and hands it to doScript; inSpecial stays SCRIPT so the next getNext emits the
   * buffered tag. getNext emptied sb before the call, so index is the sb position of the character
   * just read and startIndex marks where a candidate closing tag began.
   */
  protected final HTMLNode getNextScript() throws IOException, InterruptedException
  {
    int resumeMark = curr;
    char[] end1 = {'<', '/', 's', 'c', 'r', 'i', 'p', 't', '>'};
    char[] end2 = {'<', '/', 'S', 'C', 'R', 'I', 'P', 'T', '>'};
    int index = -1;
    int startIndex = 0;
    int endIndex = 0;
    int startLine = line;
    int startCol = start - currLineOffset;

    // A closing tag found inside an HTML comment within the script is suspect: the first one is
    // reported, its end position saved in nestedEnd and the reader state in memento, and scanning
    // goes on for a closing tag outside any comment.
    SimpleReaderMemento memento = null;
    boolean inComment = false;
    int cPos = 0;
    int nestedEnd = 0;

    do {
      ++index;
      int c = nextChar();
      if (c == -1) {
        // No closing tag was found outside a comment, so the first one seen inside a comment is
        // used. Example: a 20-character body followed by that tag gives nestedEnd 29; sb[20,29)
        // goes to buffer, sb[0,20) becomes the script, and everything read after it is replayed
        // from the restored state.
        if (nestedEnd > 0) {
          buffer = new char[9];
          sb.getChars(nestedEnd - 9, nestedEnd, buffer, 0);
          StringBuffer comment = new StringBuffer(sb.substring(0, nestedEnd - 9));
          String restOfFile = sb.substring(nestedEnd);
          setState(memento);
          replaceStream(new StringReader(restOfFile));
          return doScript(comment, startLine, startCol);
        } else
          return processEOF(resumeMark, NL_SCRIPT_TAG, startLine, startCol);
      }

      // cPos tracks progress through "-->" inside a comment and through "<!--" outside one; the
      // comment state only decides whether a matched closing tag is accepted.
      if (inComment) {

        switch (cPos) {
          case 0:
            if (c == '-')
              cPos = 1;
            break;
          case 1:
            if (c == '-')
              cPos = 2;
            else
              cPos = 0;
            break;
          // A third or later '-' keeps cPos at 2, so "--->" still closes the comment.
          case 2:
            if (c != '-')
              if (c == '>') {
                cPos = 0;
                inComment = false;
              } else
                cPos = 0;
            break;
        }
      } else {

        switch (cPos) {
          case 0:
            if (c == '<')
              cPos = 1;
            break;
          case 1:
            if (c == '!')
              cPos = 2;
            else
              cPos = 0;
            break;
          case 2:
            if (c == '-')
              cPos = 3;
            else
              cPos = 0;
            break;
          case 3:
            if (c == '-') {
              cPos = 0;
              inComment = true;
            } else
              cPos = 0;
            break;
        }
      }

      sb.append((char) c);
      if (c == end1[endIndex] || c == end2[endIndex]) {
        if (endIndex == 0)
          startIndex = index;
        if (++endIndex == 9) {
          if (inComment) {
            // Only the first nested closing tag is recorded; later ones just restart the match.
            if (nestedEnd == 0) {
              postError(currentFile + ":" + line + ": " + STR_SCRIPT_NESTED_INSIDE_SCRIPT);
              nestedEnd = sb.length();
              memento = getState();
            }
            endIndex = 0;
          } else {
            // Example: body "x=1;" followed by "</script>" gives startIndex 4 and len 9, so buffer
            // gets the tag and sb is cut back to "x=1;".
            int len = sb.length() - startIndex;
            buffer = new char[len];
            sb.getChars(startIndex, sb.length(), buffer, 0);
            sb.setLength(startIndex);
            return doScript(sb, startLine, startCol);
          }
        }
      } else
        endIndex = 0;

    } while (true);

  }

  /**
   * Called with sb already holding '<' and the scriptlet marker, so match is '%' or '?'; reading
   * stops when '>' directly follows that marker, as in "<%= x %>". If input ends first, the error
   * is posted and the text goes to doText.
   */
  protected final HTMLNode getNextScriptlet() throws IOException, InterruptedException
  {
    int startLine = line;
    int startCol = start - currLineOffset;
    int match = sb.charAt(1);
    int c;
    int last = 0;

    do {
      c = nextChar();
      if (c == -1) {
        postError(currentFile + ":" + line + ": " + STR_UNTERMINATED_SCRIPTLET);
        return doText(sb, startLine, startCol);
      }

      sb.append((char) c);
      // last starts at 0, so the marker at position 1 does not count and "<%>" keeps reading.
      if (c == '>' && last == match) {
        break;
      }
      // sb equals "<%--" only right after two dashes that immediately follow "<%"; such a JSP
      // comment may contain "%>" and ends only at "--%>".
      if (type == JSP && sb.toString().equals("<%--")) {
        readThroughJSPComment(startLine, startCol);
        break;
      }
      last = c;
    } while (true);

    if (type == JSP) {
      saveTaglibPrefix(sb.toString());
    }

    return doScriptlet(sb, startLine, startCol);
  }

  /**
   * Appends to sb until it ends with "--%>" or input ends. At end of input it posts the error and
   * passes sb to doText, discarding that result, and getNextScriptlet still passes sb to
   * doScriptlet afterwards.
   */
  private void readThroughJSPComment(int startLine, int startCol) throws IOException
  {
    int c;
    do {
      c = nextChar();
      if (c == -1) {
        postError(currentFile + ":" + line + ": " + STR_UNTERMINATED_JSP_COMMENT);
        doText(sb, startLine, startCol);
      } else {
        sb.append((char) c);
      }
    } while (c != -1 && !sb.toString().endsWith("--%>"));
  }

  /**
   * Asks HTMLUtil for the prefix attribute of a taglib directive in a finished JSP scriptlet. A
   * prefix that is found is appended without checking for duplicates, and the list is created if
   * setType(JSP) has not done so.
   */
  private void saveTaglibPrefix(String body)
  {
    String prefix = HTMLUtil.getAttribute(body, "taglib", "prefix");
    if (prefix != null) {
      if (taglibPrefixes == null) {
        taglibPrefixes = new Vector<>();
      }
      taglibPrefixes.add(prefix);
    }
  }

  /**
   * Like getNextScript but without comment tracking: the body goes to doStyle and "</style>" is
   * kept in buffer for the next getNext.
   */
  protected final HTMLNode getNextStyle() throws IOException, InterruptedException
  {
    int resumeMark = curr;
    char[] end1 = {'<', '/', 's', 't', 'y', 'l', 'e', '>'};
    char[] end2 = {'<', '/', 'S', 'T', 'Y', 'L', 'E', '>'};
    int index = -1;
    int startIndex = 0;
    int endIndex = 0;
    int startLine = line;
    int startCol = start - currLineOffset;

    do {
      ++index;
      int c = nextChar();
      if (c == -1) {
        return processEOF(resumeMark, NL_STYLE_TAG, startLine, startCol);
      }

      sb.append((char) c);
      if (c == end1[endIndex] || c == end2[endIndex]) {
        if (endIndex == 0)
          startIndex = index;
        if (++endIndex == 8) {
          int len = sb.length() - startIndex;
          buffer = new char[len];
          sb.getChars(startIndex, sb.length(), buffer, 0);
          sb.setLength(startIndex);
          return doStyle(sb, startLine, startCol);
        }
      } else
        endIndex = 0;
    } while (true);
  }

  /**
   * An xmp body is raw text, so it goes to doText; the closing "</xmp>" is kept in buffer for the
   * next getNext.
   */
  protected final HTMLNode getNextXMP() throws IOException, InterruptedException
  {
    int startLine = line;
    int resumeMark = curr;
    char[] end1 = {'<', '/', 'x', 'm', 'p', '>'};
    char[] end2 = {'<', '/', 'X', 'M', 'P', '>'};
    int index = -1;
    int startIndex = 0;
    int endIndex = 0;
    int startCol = start - currLineOffset;

    do {
      ++index;
      int c = nextChar();
      if (c == -1) {
        return processEOF(resumeMark, NL_XMP_TAG, startLine, startCol);
      }

      sb.append((char) c);
      if (c == end1[endIndex] || c == end2[endIndex]) {
        if (endIndex == 0)
          startIndex = index;
        if (++endIndex == 6) {
          int len = sb.length() - startIndex;
          buffer = new char[len];
          sb.getChars(startIndex, sb.length(), buffer, 0);
          sb.setLength(startIndex);
          return doText(sb, startLine, startCol);
        }
      } else
        endIndex = 0;
    } while (true);
  }

  /**
   * A textarea body goes to doText; the closing "</textarea>" is kept in buffer for the next
   * getNext.
   */
  protected final HTMLNode getNextTextArea() throws IOException, InterruptedException
  {
    int resumeMark = curr;
    char[] end1 = {'<', '/', 't', 'e', 'x', 't', 'a', 'r', 'e', 'a', '>'};
    char[] end2 = {'<', '/', 'T', 'E', 'X', 'T', 'A', 'R', 'E', 'A', '>'};
    int startLine = line;
    int startCol = start - currLineOffset;
    int index = -1;
    int startIndex = 0;
    int endIndex = 0;

    do {
      ++index;
      int c = nextChar();
      if (c == -1) {
        return processEOF(resumeMark, NL_TEXTAREA_TAG, startLine, startCol);
      }

      sb.append((char) c);
      if (c == end1[endIndex] || c == end2[endIndex]) {
        if (endIndex == 0)
          startIndex = index;
        if (++endIndex == 11) {
          int len = sb.length() - startIndex;
          buffer = new char[len];
          sb.getChars(startIndex, sb.length(), buffer, 0);
          sb.setLength(startIndex);
          return doText(sb, startLine, startCol);
        }
      } else
        endIndex = 0;
    } while (true);
  }

  /**
   * Reads one token. resumeMark keeps the read position from before the token for resumable
   * end-of-input handling, and start is the position of the token's first character, from which
   * the column is derived. sb is emptied because every path and helper appends the token to it.
   */
  protected HTMLNode getNext() throws IOException, InterruptedException
  {
    int resumeMark = curr;
    int startLine = line;
    start = curr + 1;
    int startCol = start - currLineOffset;

    sb.setLength(0);

    // With a raw-text element open, either its closing tag waits in buffer from the last call and
    // is emitted now, which also ends the special mode, or its body still has to be read. startCol
    // is the column after the tag already read, so subtracting its length, for example 8 for
    // "</style>", gives the column of its '<'.
    switch (inSpecial) {
      case SPECIAL_SCRIPT:
        if (buffer != null) {
          inSpecial = SPECIAL_NONE;
          sb.append(buffer);
          buffer = null;
          return doEndAnchor(sb, startLine, startCol - sb.length());
        }
        return getNextScript();

      case SPECIAL_STYLE:
        if (buffer != null) {
          inSpecial = SPECIAL_NONE;
          sb.append(buffer);
          buffer = null;
          return doEndAnchor(sb, startLine, startCol - sb.length());
        }
        return getNextStyle();

      case SPECIAL_XMP:
        if (buffer != null) {
          inSpecial = SPECIAL_NONE;
          sb.append(buffer);
          buffer = null;
          return doEndAnchor(sb, startLine, startCol - sb.length());
        }
        return getNextXMP();

      case SPECIAL_TEXTAREA:
        if (buffer != null) {
          inSpecial = SPECIAL_NONE;
          sb.append(buffer);
          buffer = null;
          return doEndAnchor(sb, startLine, startCol - sb.length());
        }
        return getNextTextArea();
    }

    int c = nextChar();
    char firstChar;

    // Input ended between tokens: doDone runs and null is returned.
    if (c == -1) {
      doDone();
      return null;
    }

    sb.append((char) c);
    if (c == '<') {
      // Position is taken again after '<' is read, so line and column point at the '<' itself.
      startLine = line;
      start = curr;
      startCol = start - currLineOffset;
      c = nextChar();
      if (c == -1) {
        // End of input right after '<' leaves inSpecial as it is.
        return processEOF(resumeMark, null, startLine, startCol, false);
      }
      sb.append((char) c);


      // "<%" under ASP or JSP, and "<?" or "<%" under PHP, start a scriptlet.
      if (isScriptlet( (char) c )) {
        return getNextScriptlet();
      }

      // A '<' not followed by a letter, '/', '!' or '?' is not markup and becomes text up to the
      // next '<'. For "<<a>" the second '<' is pushed back and "<" alone becomes text, so the next
      // call sees "<a>"; for "3 < 4" the second call returns "< 4".
      if (!Character.isLetter((char) c) && c != '/' && c != '!' && c != '?') {
        if (c == '<') {
          sb.setLength(sb.length() - 1);
          pushChar(c);
          return doText(sb, startLine, startCol);
        }

        do {
          c = nextChar();
          if (c != -1) {
            if (c != '<') {
              sb.append((char) c);
              continue;
            }
            pushChar(c);
          }
          return doText(sb, startLine, startCol);
        } while (true);
      }
      firstChar = (char) c;

      int beginIndex = 0;
      // "<!" starts either a comment, when two dashes follow, or a declaration. beginIndex counts
      // the leading dashes and endIndex the progress through "-->". firstGT keeps the sb length
      // after the first '>' and memento the reader state there, for recovery if the comment never
      // closes.
      if (firstChar == '!') {
        char[] end = {'-', '-', '>'};
        int endIndex = 0;
        int firstGT = 0;
        SimpleReaderMemento memento = null;

        int last = 0;
        do {
          c = nextChar();

          // Inside a declaration, end of input is reported, or recorded when resumable, and the
          // text goes to doText.
          if (c == -1) {
            if (beginIndex < 2) {

              if (resumable) {
                leftover = resumeMark;
                resumableState = inSpecial;
                return null;
              }

              postError(currentFile + ":" + line + ": " + STR_UNEXPECTED_EOF);
            } else {
              // In a comment that had a '>', the comment is cut after it, endCommentsEarly is set,
              // the reader is rewound to the memento and the rest of sb is replayed. Example:
              // "<!-- a > b" at end of input yields the comment "<!-- a >", and " b" is read
              // again.
              if (firstGT > 0) {
                postError(currentFile + ":" + line + ": " + STR_COMMENT_IMPROPERLY_TERMINATED);
                StringBuffer comment = new StringBuffer(sb.substring(0, firstGT));
                String restOfFile = sb.substring(firstGT);
                endCommentsEarly = true;
                setState(memento);
                replaceStream(new StringReader(restOfFile));
                return doComment(comment, startLine, startCol);
              } else
                postError(currentFile + ":" + line + ": " + STR_UNTERMINATED_COMMENT + " \"-->\")");
            }
            return doText(sb, startLine, startCol);
          }
          sb.append((char) c);
          if (c == '>') {
            // After an earlier cut, any '>' closes: a declaration via doBeginAnchor, a comment via
            // doComment.
            if (endCommentsEarly) {
              if (beginIndex < 2) {
                return doBeginAnchor(sb, startLine, startCol);
              } else {
                return doComment(sb, startLine, startCol);
              }

            } else {
              if (firstGT == 0) {
                firstGT = sb.length();
                memento = getState();
              }
            }
          }

          // Before two dashes, a non-dash means a declaration such as "<!DOCTYPE html>", which is
          // read through the next '>' and passed to doBeginAnchor.
          if (beginIndex < 2) {
            if (c != '-') {
              if (c == '>') {
                return doBeginAnchor(sb, startLine, startCol);
              }
              do {
                c = nextChar();
                if (c == -1) {
                  return processEOF(resumeMark, null, startLine, startCol, false);
                }
                sb.append((char) c);
              } while (c != '>');

              return doBeginAnchor(sb, startLine, startCol);
            }
            ++beginIndex;
            continue;
          }
          if (c == end[endIndex]) {
            if (++endIndex == 3)
              return doComment(sb, startLine, startCol);

          } else {

            // With "--" matched, another '-' or whitespace keeps the match at 2, so "--->" and "--
            // >" both close the comment; any other '-' restarts at 1 because it may begin "--".
            if (endIndex == 2 && ((c == '-' && last == '-') || Character.isWhitespace((char) c)))
              ;
            else if (c == '-')
              endIndex = 1;
            else
              endIndex = 0;
          }
          last = c;
        } while (true);
      }

      // Other tags are scanned with a state machine until state 10, set on the closing '>' and
      // checked before the next read so that '>' is the last character in sb. States: 1 tag name,
      // 2 between attributes, 3 attribute name, 4 after a name, 5 after '=', 6 and 7 double- and
      // single-quoted values, 8 unquoted value. States 13, 16, 17, 26, 27, 33, 36 and 37 skip
      // embedded code or taglib markup and return to the state they came from. Example: <a
      // href="x"> goes 1, 2, 3, 5, 6, 2, 10.
      int state = 1;
      do {
        if (state == 10) {
          break;
        }
        c = nextChar();
        if (c == -1) {
          // End of input inside a tag: the partial text goes to doText unless resumable, and
          // inSpecial is left unchanged.
          return processEOF(resumeMark, null, startLine, startCol, false);
        }
        sb.append((char) c);
        switch (state) {
          case 1:
            if (Character.isWhitespace((char) c))
              state = 2;
            else if (c == '>')
              state = 10;
            break;

          // In XHTML mode a '/' between attributes, as in "<br />", does not start an attribute
          // name.
          case 2:
            if (c == '>')
              state = 10;
            else if (Character.isWhitespace((char) c))
              ;
            else if(!(xhtmlMode && c == '/'))
              state = 3;
            break;

          case 3:
            if ((c == '%') && (type == ASP || type == JSP)) {
              // Check for the end of an ASP/JSP tag, e.g. <img src="/test/themes/<%=strTheme%>/logo.gif">
              int leng = sb.length();
              // The '%' must directly follow a '<' in sb, so a '%' elsewhere in an attribute name
              // is plain text.
              if (sb.charAt(leng - 2) == '<') {
                state = 13;
              }
            } else if (c == ':' && type == JSP && HTMLUtil.hasJSPTag(sb.toString(), taglibPrefixes, 1)) {
              // This is a namespaced element
              // Since namespaced elements can contain a marker or '>', we need to test if
              // it's closed.
              state = 33;
            } else if (c == '>') {
              state = 10;
            } else if (Character.isWhitespace((char) c))
              state = 4;
            else if (c == '=')
              state = 5;
            break;

          case 4:
            if (Character.isWhitespace((char) c))
              ;
            else if (c == '>')
              state = 10;
            else if (c == '=')
              state = 5;
            else
              state = 3;
            break;

          // An unquoted value goes to state 8, which ends at whitespace or '>', so "<td width=5>"
          // closes at its '>'.
          case 5:
            if (Character.isWhitespace((char) c))
              ;
            else if (c == '>')
              state = 10;
            else if (c == '"')
              state = 6;
            else if (c == '\'')
              state = 7;
            else
              state = 8;
            break;

          case 6:
            if ((c == '%') && (type == ASP || type == JSP)) {
              // Check for the end of an ASP/JSP tag, e.g. <img src="/test/themes/<%=strTheme%>/logo.gif">
              // But this is only a part of a valid attribut value.
              // We should never go beyond the current attribute (assuming it's valid). In valid
              // attributes, we must find the closing quote, thus we will end at the closing
              // attribute quote and return to state 2.
              int leng = sb.length();
              if (sb.charAt(leng - 2) == '<') {
                state = 16;
              }
            }
            else if ((c == '?') && (type == PHP)) {
              // "<?" is tracked for PHP only inside quoted values, not in attribute names.
              int leng = sb.length();
              if (sb.charAt(leng - 2) == '<') {
                state = 26;
              }
            } else if (c == ':' && type == JSP && HTMLUtil.hasJSPTag(sb.toString(), taglibPrefixes, 1)) {
              // This is a namespaced element attribute
              // Since namespaced attributes can contain a marker or '"', we need to test if
              // it's closed.
              state = 36;
            } else if (c == '"') {
              state = 2;
            }
            break;

          case 7:
            if ((c == '%') && (type == ASP || type == JSP)) {
              // Check for the end of an ASP/JSP tag, e.g. <img src="/test/themes/<%=strTheme%>/logo.gif">
              // But this is only a part of a valid attribut value.
              // We should never go beyond the current attribute (assuming it's valid). In valid
              // attributes, we must find the closing quote, thus we will end at the closing
              // attribute quote and return to state 2.
              int leng = sb.length();
              if (sb.charAt(leng - 2) == '<') {
                state = 17;
              }
            } else if ((c == '?') && (type == PHP)) {
              int leng = sb.length();
              if (sb.charAt(leng - 2) == '<') {
                state = 27;
              }
            } else if (c == ':' && type == JSP && HTMLUtil.hasJSPTag(sb.toString(), taglibPrefixes, 1)) {
              // This is a namespaced element attribute
              // Since namespaced elements can contain a marker or ''', we need to test if
              // it's closed.
              state = 37;
            } else if (c == '\'')
              state = 2;
            break;

          case 8:
            if (c == '>')
              state = 10;
            else if (Character.isWhitespace((char) c))
              state = 2;
            break;

          case 13:
            if (c == '>') {
              // We could have stopped on a '>' that is contained in a JSP tag... but since that
              // should be invalid code... Note also that this doesn't account for any Java
              // code contained in the JSP tag!
              if (sb.charAt(sb.length() - 2) == '%') {
                // We reached the end of the ASP tag without a '>' that would end the tag
                state = 3;
              }
            }
            break;

          case 16:
            // "%>" ends the embedded code and returns to the quoted value, so a '"' or '>' inside
            // <%= %> ends neither the attribute nor the tag.
            if ((c == '>') && sb.charAt(sb.length() - 2) == '%')
              state = 6;
            break;

          case 26:
            if ((c == '>') && sb.charAt(sb.length() - 2) == '?')
              state = 6;
            break;

          case 27:
            if ((c == '>') && sb.charAt(sb.length() - 2) == '?')
              state = 7;
            break;

          case 17:
            if ((c == '>') && sb.charAt(sb.length() - 2) == '%')
              state = 7;
            break;

          case 33:
            // A '>' ends the taglib markup if it follows '/' or if HTMLUtil.endsWithClosingJSPTag
            // accepts sb with the known prefixes.
            if ((c == '>') && (sb.charAt(sb.length() - 2) == '/' ||
                    HTMLUtil.endsWithClosingJSPTag(sb, taglibPrefixes)))
              state = 3;
            break;

          case 36:
            if ((c == '>') && (sb.charAt(sb.length() - 2) == '/' ||
                    HTMLUtil.endsWithClosingJSPTag(sb, taglibPrefixes)))
              state = 6;
            break;

          case 37:
            if ((c == '>') && (sb.charAt(sb.length() - 2) == '/' ||
                    HTMLUtil.endsWithClosingJSPTag(sb, taglibPrefixes)))
              state = 7;
            break;

          default:
            // Every state set above has its own case, so this branch only logs an unexpected value
            // and keeps reading.
            AppLogger.firewall("state" + state);
            break;
        }
      } while (true);

      switch (firstChar) {
        case '!':
          return doComment(sb, startLine, startCol);

        case '/':
          return doEndAnchor(sb, startLine, startCol);

        default:
          // An end tag never opens a raw-text mode. A start tag does unless it is self-closing in
          // XHTML mode, so "<script/>" with XHTML mode on leaves inSpecial at SPECIAL_NONE.
          if (!(xhtmlMode && tagIsSelfClosing(sb))) {
            if (tagIsScript(sb))
              inSpecial = SPECIAL_SCRIPT;
            else
            if (tagIsStyle(sb))
              inSpecial = SPECIAL_STYLE;
            else
            if (tagIsXMP(sb))
              inSpecial = SPECIAL_XMP;
            else if (tagIsTextArea(sb))
              inSpecial = SPECIAL_TEXTAREA;
          }
          return doBeginAnchor(sb, startLine, startCol);
      }
    }

    // A text run goes up to the next '<', which is pushed back so the next call starts a tag with
    // it.
    do {
      c = nextChar();

      if (c == -1)
        break;

      if (c == '<') {
        pushChar(c);
        break;
      }

      sb.append((char) c);
    } while (true);

    return doText(sb, startLine, startCol);
  }

  /**
   * True when the character before the final '>' is '/', as in "<br/>"; the length check keeps the
   * index from going below zero.
   */
  private boolean tagIsSelfClosing(StringBuffer buffer) {
    int length = buffer.length();
    if (length > 1 && buffer.charAt(length -2) == '/') {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Clears the raw-text mode and the early-comment flag so neither carries over from an earlier
   * document.
   */
  protected void setup(Reader reader, String file)
  {
    inSpecial = SPECIAL_NONE;
    endCommentsEarly = false;
    super.setup(reader, file);
  }

  protected void cleanup()
  {
    cleanup(true);
  }

  /**
   * The base cleanup runs first, then the per-document flags are cleared.
   */
  protected void cleanup(boolean closeStream)
  {
    super.cleanup(closeStream);
    inSpecial = SPECIAL_NONE;
    endCommentsEarly = false;
  }

  /**
   * Index 0 holds '<' and is not checked. The name is compared letter by letter in either case and
   * must be followed by '>' or whitespace, so "<script>" and "<SCRIPT type=x>" match but
   * "<scripts>" does not; 8 is the length of "<script>".
   */
  protected static boolean tagIsScript(StringBuffer buffer)
  {
    if (buffer.length() < 8)
      return false;

    if (((buffer.charAt(1) != 'S') && (buffer.charAt(1) != 's')) ||
      ((buffer.charAt(2) != 'C') && (buffer.charAt(2) != 'c')) ||
      ((buffer.charAt(3) != 'R') && (buffer.charAt(3) != 'r')) ||
      ((buffer.charAt(4) != 'I') && (buffer.charAt(4) != 'i')) ||
      ((buffer.charAt(5) != 'P') && (buffer.charAt(5) != 'p')) ||
      ((buffer.charAt(6) != 'T') && (buffer.charAt(6) != 't')) ||
      ((buffer.charAt(7) != '>') && !Character.isWhitespace(buffer.charAt(7))))
      return false;

    return true;
  }

  /**
   * Same check for "<style"; 7 is the length of "<style>".
   */
  protected static boolean tagIsStyle(StringBuffer buffer)
  {
    if (buffer.length() < 7)
      return false;

    if (((buffer.charAt(1) != 'S') && (buffer.charAt(1) != 's')) ||
      ((buffer.charAt(2) != 'T') && (buffer.charAt(2) != 't')) ||
      ((buffer.charAt(3) != 'Y') && (buffer.charAt(3) != 'y')) ||
      ((buffer.charAt(4) != 'L') && (buffer.charAt(4) != 'l')) ||
      ((buffer.charAt(5) != 'E') && (buffer.charAt(5) != 'e')) ||
      ((buffer.charAt(6) != '>') && !Character.isWhitespace(buffer.charAt(6))))
      return false;

    return true;
  }

  /**
   * Same check for "<xmp"; 5 is the length of "<xmp>".
   */
  protected static boolean tagIsXMP(StringBuffer buffer)
  {
    if (buffer.length() < 5)
      return false;

    if (((buffer.charAt(1) != 'X') && (buffer.charAt(1) != 'x')) ||
      ((buffer.charAt(2) != 'M') && (buffer.charAt(2) != 'm')) ||
      ((buffer.charAt(3) != 'P') && (buffer.charAt(3) != 'p')) ||
      ((buffer.charAt(4) != '>') && !Character.isWhitespace(buffer.charAt(4))))
      return false;

    return true;
  }

  /**
   * Same check for "<textarea"; 10 is the length of "<textarea>".
   */
  protected static boolean tagIsTextArea(StringBuffer buffer)
  {
    if (buffer.length() < 10)
      return false;

    if (((buffer.charAt(1) != 'T') && (buffer.charAt(1) != 't')) ||
      ((buffer.charAt(2) != 'E') && (buffer.charAt(2) != 'e')) ||
      ((buffer.charAt(3) != 'X') && (buffer.charAt(3) != 'x')) ||
      ((buffer.charAt(4) != 'T') && (buffer.charAt(4) != 't')) ||
      ((buffer.charAt(5) != 'A') && (buffer.charAt(5) != 'a')) ||
      ((buffer.charAt(6) != 'R') && (buffer.charAt(6) != 'r')) ||
      ((buffer.charAt(7) != 'E') && (buffer.charAt(7) != 'e')) ||
      ((buffer.charAt(8) != 'A') && (buffer.charAt(8) != 'a')) ||
      ((buffer.charAt(9) != '>') && !Character.isWhitespace(buffer.charAt(9))))
      return false;

    return true;
  }

  /**
   * Turns on resumable mode and clears any earlier record. After a null result, getLeftover gives
   * the read position from before the unfinished token, or -1 if none, and getResumableState gives
   * the inSpecial value at that time.
   */
  public void setResumable()
  {
    resumable = true;
    leftover = -1;
    resumableState = -1;
  }

  public int getLeftover()
  {
    return leftover;
  }

  public int getResumableState()
  {
    return resumableState;
  }

  /**
   * Snapshot that getNextScript and getNext restore with setState when they split an unterminated
   * script or comment; it is an HTMLReaderMemento built from this reader.
   */
  public SimpleReaderMemento getState()
  {
    return new HTMLReaderMemento(this);
  }

  /**
   * Decides whether the character after '<' starts a scriptlet: '%' for ASP and JSP, '?' or '%'
   * for PHP, and never for any other type.
   */
  public boolean isScriptlet(char key){

    switch (type){
      case ASP: return (key == '%')? true: false;
      case JSP: return (key == '%')? true: false;
      case PHP: return ((key == '?') || (key == '%'))? true: false;
      default: return false;
    }
  }

  /**
   * Choosing JSP replaces taglibPrefixes with a new list holding only "jsp", dropping prefixes
   * saved earlier; other types keep the current list.
   */
  public void setType(int type) {
    this.type = type;
    if (type == JSP) {
      taglibPrefixes = new Vector<>();
      taglibPrefixes.add("jsp");
    }
  }

  /**
   * XHTML mode lets '/' stand between attributes and skips raw-text mode for self-closing tags.
   */
  public void setXHTMLMode(boolean mode) {
    xhtmlMode = mode;
  }
}
