package com.ellelia.html;

import com.ellelia.util.MessageStrategy;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the words of the text of an HTML page and passes each to doWord. Tags, scripts, styles
 * and scriptlets give no words. Words are split as com.ellelia.spellcheck.WordParser splits them.
 */
public abstract class WordReader extends HTMLReader
{
  private boolean done;
  private StringBuffer word = new StringBuffer();
  // 1 after a punctuation mark inside a word, 2 when letters follow it (the word is then dropped)
  private int special;
  private int specialMark;

  public WordReader(MessageStrategy ms)
  {
    super(ms);
  }

  protected abstract void doWord(StringBuffer word);

  public void processWords(Reader in, String fileName) throws IOException, InterruptedException
  {
    done = false;
    setup(in, fileName);
    try {
      // the do* hooks return null, so only doDone tells the end of input
      while (!done) {
        getNext();
      }
    } finally {
      cleanup();
    }
  }

  protected void doDone()
  {
    done = true;
  }

  protected HTMLNode doText(StringBuffer sb, int startLine, int startCol) throws IOException
  {
    String text = HTMLUtil.processCharacterEntities(sb.toString());
    word.setLength(0);
    special = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\'':
          if (word.length() > 0) word.append(c);
          break;
        case '&':
        case '-':
        case '/':
        case ':':
        case '\\':
        case '.':
        case '?':
          if (special != 0) {
            word.append('\0');
          } else if (word.length() > 0) {
            special = 1;
            specialMark = word.length();
            word.append(c);
          }
          break;
        default:
          if (Character.isLetter(c) || c == '\u00d7' || c == '\u00f7') {
            if (special == 1) special = 2;
            word.append(c);
          } else if (word.length() > 0) {
            if (special == 1) {
              special = 0;
              word.setLength(specialMark);
            }
            flushWord();
          }
      }
    }
    if (word.length() > 0) flushWord();
    return null;
  }

  // Strips trailing non-letters and passes the word on, unless it is special text.
  private void flushWord()
  {
    if (special != 2) {
      while (!Character.isLetter(word.charAt(word.length() - 1))) {
        char c = word.charAt(word.length() - 1);
        if (c == '\u00d7' || c == '\u00f7') break;
        word.setLength(word.length() - 1);
      }
      doWord(word);
    }
    special = 0;
    word.setLength(0);
  }
}
