/*
 * Integer IDs for parsed HTML nodes, such as the HTMLCOMMENT value that HTMLComment.getID returns.
 * Each value from 0 to 174 is used exactly once, so an array of length NTYPES can be indexed by
 * any ID. Apart from the first three IDs and the six at the end, names are numbered in
 * alphabetical order across all three blocks, however the declarations are grouped.
 */
package com.ellelia.html;

public interface HTMLConstants {
    /**
     * TEXT, END and UNKNOWN take 0, 1 and 2 outside the alphabetical run, so every named ID is at
     * least 3.
     */
    public static final int TEXT = 0;
    public static final int END = 1;
    public static final int UNKNOWN = 2;
    /**
     * The alphabetical run starts with A at 3; putting a new name into this order means
     * renumbering every later constant so the range keeps no gaps.
     */
    public static final int A = 3;
    public static final int ADDRESS = 9;
    public static final int APPLET = 11;
    public static final int AREA = 13;
    public static final int B = 17;
    public static final int BASE = 19;
    public static final int BASEFONT = 20;
    public static final int BIG = 23;
    /**
     * HTMLData's well-formedness check compares a begin node's getID against DOCTYPE to decide
     * whether the DOCTYPE leads the document.
     */
    public static final int BLOCKQUOTE = 26;
    public static final int BODY = 27;
    public static final int BR = 30;
    public static final int CAPTION = 33;
    public static final int CENTER = 34;
    public static final int CITE = 36;
    public static final int CODE = 38;
    public static final int DD = 43;
    public static final int DIR = 46;
    public static final int DIV = 47;
    public static final int DL = 48;
    public static final int DOCTYPE = 49;
    public static final int DT = 50;
    public static final int EM = 51;
    public static final int FONT = 56;
    public static final int FORM = 58;
    /**
     * H1 to H6 are consecutive from 61 to 66, so the heading level is the ID minus 60; for H4, 64
     * minus 60 gives 4.
     */
    public static final int H1 = 61;
    public static final int H2 = 62;
    public static final int H3 = 63;
    public static final int H4 = 64;
    public static final int H5 = 65;
    public static final int H6 = 66;
    public static final int HEAD = 67;
    public static final int HR = 69;
    public static final int HTML = 70;
    public static final int I = 72;
    public static final int IMG = 76;
    public static final int INPUT = 77;
    public static final int ISINDEX = 89;
    public static final int KBD = 91;
    public static final int LI = 98;
    public static final int LINK = 100;
    public static final int MAP = 103;
    public static final int MENU = 107;
    public static final int META = 108;
    public static final int OL = 119;
    public static final int OPTION = 122;
    public static final int P = 124;
    public static final int PARAM = 125;
    public static final int PRE = 128;
    public static final int SAMP = 136;
    public static final int SCRIPT = 137;
    public static final int SELECT = 138;
    public static final int STRONG = 148;
    public static final int STYLE = 149;
    public static final int SUB = 150;
    public static final int SUP = 151;
    public static final int TABLE = 153;
    public static final int TD = 155;
    public static final int TEXTAREA = 156;
    public static final int TH = 159;
    public static final int TITLE = 161;
    public static final int TR = 162;
    public static final int TT = 163;
    public static final int U = 164;
    public static final int UL = 165;
    public static final int VAR = 166;

    /**
     * This block's values are interleaved with those above rather than following them; ABBR at 4
     * falls between A at 3 and ADDRESS at 9.
     */
    public static final int ABBR = 4;
    public static final int ABBREV = 5;
    public static final int ACRONYM = 7;
    public static final int BLINK = 25;
    public static final int BDO = 21;
    public static final int BUTTON = 31;
    public static final int COL = 39;
    public static final int COLGROUP = 40;
    public static final int DEL = 44;
    public static final int DFN = 45;
    public static final int FIELDSET = 53;
    public static final int FRAME = 59;
    public static final int FRAMESET = 60;
    public static final int IFRAME = 73;
    public static final int IMAGE = 75;
    /**
     * The INPUT variants sort directly after INPUT at 77, so they fill the contiguous range 78 to
     * 87, and a test from INPUTBUTTON to INPUTTEXT inclusive covers all ten.
     */
    public static final int INPUTBUTTON = 78;
    public static final int INPUTCHECKBOX = 79;
    public static final int INPUTFILE = 80;
    public static final int INPUTHIDDEN = 81;
    public static final int INPUTIMAGE = 82;
    public static final int INPUTPASSWORD = 83;
    public static final int INPUTRADIO = 84;
    public static final int INPUTRESET = 85;
    public static final int INPUTSUBMIT = 86;
    public static final int INPUTTEXT = 87;
    public static final int INS = 88;
    public static final int LABEL = 93;
    public static final int LANG = 94;
    public static final int LEGEND = 96;
    public static final int MARQUEE = 105;
    public static final int MATH = 106;
    public static final int NEXTID = 111;
    public static final int NOBR = 112;
    public static final int NOFRAMES = 114;
    public static final int NOSCRIPT = 115;
    public static final int OBJECT = 118;
    public static final int OPTGROUP = 121;
    public static final int Q = 130;
    public static final int S = 135;
    public static final int SMALL = 142;
    public static final int SPAN = 145;
    public static final int STRIKE = 147;
    public static final int TBODY = 154;
    public static final int TFOOT = 158;
    public static final int THEAD = 160;
    public static final int WBR = 167;

    /**
     * These names join the same shared alphabetical sequence, from ABSTRACT at 6 up to XMP at 168,
     * the last value in that run.
     */
    public static final int ABSTRACT = 6;
    public static final int ADDED = 8;
    public static final int APP = 10;
    public static final int ARG = 12;
    public static final int AU = 14;
    public static final int AUDIOSCOPE = 15;
    public static final int AUTHOR = 16;
    public static final int BANNER = 18;
    public static final int BGSOUND = 22;
    public static final int BLACKFACE = 24;
    public static final int BOLD = 28;
    public static final int BQ = 29;
    public static final int BYLINE = 32;
    public static final int CHANGED = 35;
    public static final int CMD = 37;
    public static final int COMMENT = 41;
    public static final int CREDIT = 42;
    public static final int EMBED = 52;
    public static final int FIG = 54;
    public static final int FN = 55;
    public static final int FOOTNOTE = 57;
    public static final int HP = 68;
    public static final int HTMLPLUS = 71;
    public static final int ILAYER = 74;
    public static final int ISMAP = 90;
    public static final int KEYGEN = 92;
    public static final int LAYER = 95;
    public static final int LH = 97;
    public static final int LIMITTEXT = 99;
    public static final int LISTING = 101;
    public static final int LIT = 102;
    public static final int MARGIN = 104;
    public static final int MH = 109;
    public static final int MULTICOL = 110;
    public static final int NOEMBED = 113;
    public static final int NOSMARTQUOTES = 116;
    public static final int NOTE = 117;
    public static final int ONLINE = 120;
    public static final int OVERLAY = 123;
    public static final int PERSON = 126;
    public static final int PLAINTEXT = 127;
    public static final int PRINTED = 129;
    public static final int QUOTE = 131;
    public static final int RANGE= 132;
    public static final int REMOVED = 133;
    public static final int RENDER = 134;
    /**
     * SCRIPTTEXT and STYLETEXT break the alphabetical order and take 169 and 170, after XMP; the
     * remaining IDs up to XML at 174 follow them the same way.
     */
    public static final int SCRIPTTEXT = 169;
    public static final int SERVER = 139;
    public static final int SHADOW = 140;
    public static final int SIDEBAR = 141;
    public static final int SOUND = 143;
    public static final int SPACER = 144;
    public static final int SPOT = 146;
    public static final int STYLETEXT = 170;
    public static final int TAB = 152;
    public static final int TEXTFLOW = 157;
    public static final int XMP = 168;
    /**
     * HTMLCOMMENT is a different ID from COMMENT at 41; HTMLComment nodes report HTMLCOMMENT, so a
     * test against COMMENT does not match them.
     */
    public static final int HTMLCOMMENT = 171;
    public static final int SCRIPTLET = 172;
    public static final int XMLDECL = 173;
    public static final int XML = 174;

    /**
     * One past the highest ID: 174 plus 1 gives 175, the count of distinct IDs, since none are
     * skipped; any ID added after XML must move this along with it.
     */
    public static final int NTYPES = XML+1;
}
