/*
 * Builds a set of token-matching States, either one default state or from an XML configuration,
 * then parses text into a tree of TextNode siblings and EnclosingNode blocks. parse pulls nodes
 * from the tokenizer, which classifies each one through the current State; the Token that State
 * last matched decides discarding, errors, state switches and whether a block opens. Three stacks,
 * pushed and popped together, track open blocks. Alongside the tree, parse links ActualLineNode
 * lines, and getLine lets the tokenizer request line nodes mid-parse through the shared currLine
 * and nextLine fields.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.ActualLineNode;
import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.TextParserException;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SimpleReader;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SimpleTextParser extends TextParser{
  /**
   * Name of token type 0; the configuration's default attribute replaces it.
   */
  String defaultTokenName = "Token";
  /**
   * States in definition order; element 0 is used when none is marked default.
   */
  Vector states = new Vector();
  /**
   * Token type names; the index is the number stored in Token.type, and index 0 is the default
   * type.
   */
  String[] tokens;
  protected TextTokenizer tokenizer;
  Token defaultToken;
  /**
   * Shared token given to every EndOfLine node; it is discarded, and a StartToken with endOfLine
   * returns it from endMatches.
   */
  EndToken eolToken;
  boolean whitespace = false;
  /**
   * When set, kept nodes are also added to the current line node.
   */
  boolean lineTokens = true;
  /**
   * Handed to the tokenizer as eolTokens; turned on by lineTokens or by any EndOfLine element in
   * the configuration.
   */
  boolean requiresEOL = false;
  boolean lineBreaks = true; //On by default
  int firstLineNum = 1;
  int firstColumn = 0;

  //Line Node stuff
  ActualLineNode firstLine;
  ActualLineNode currLine;
  /**
   * getLine parks a line node here when asked for a line other than currLine; parse adopts it at
   * the next line break only if its number is the one expected.
   */
  ActualLineNode nextLine; //This is used to avoid creating lines that turn
                           //Out to be unused in parsing.

  //Create Simple Parser
  public SimpleTextParser(){
    // The tokenizer needs a reference to this parser, so it is set after the delegated constructor
    // has run.
    this((TextTokenizer)null);
    setTokenizer(new SimpleTextTokenizer(this));
  }
  /**
   * Uses one state named default holding a plain Token, and the given tokenizer, which may be
   * null.
   */
  public SimpleTextParser(TextTokenizer tt){
    init();
    tokenizer = tt;
    init2();
  }
  /**
   * Reads settings, token types and states from the element; init must precede init2, which
   * creates the end-of-line and fallback tokens.
   */
  public SimpleTextParser(Element top){
    // Errors in the configuration are printed, logged and rethrown as IllegalArgumentException.
    try{
      init(top);
      init2();
    }
    catch(Exception e){
      e.printStackTrace(); AppLogger.logException(e);
      throw new IllegalArgumentException("Invalid parser configuration: " + e.getMessage(), e);
    }
  }
  /**
   * Creates the discarded end-of-line token and the fallback token used when a State records no
   * match.
   */
  final void init2(){
    eolToken = new EndToken();
    eolToken.discard = true;
    defaultToken = new Token();
  }
  public void setTokenizer(TextTokenizer t){ tokenizer = t; }
  public TextTokenizer getTokenizer(){ return tokenizer; }

  //Lookup interface
  public int lookup(String token){
    // Case-insensitive linear search, so with tokens Token, Word the call lookup("word") gives 1;
    // an unknown name throws instead of returning a sentinel.
    for(int i = 0; i < tokens.length; i++){
      if(tokens[i].equalsIgnoreCase(token)) return i;
    }
    throw new IllegalArgumentException("Unrecognized token: " + token);
  }
  public int getNumTokens(){ return tokens.length; }

  //Build Simple Parser
  State lookupState(String name){
    // Exact, case-sensitive match on name; null when absent, which callers turn into configuration
    // errors.
    for(Enumeration enumr = states.elements(); enumr.hasMoreElements(); ){
      State s = (State)enumr.nextElement();
      if(s.name.equals(name)) return s;
    }
    return null;
  }
  
  /**
   * Collects type names from Token elements at any depth, including those under State elements,
   * keeping the first spelling and dropping case-insensitive repeats. Example: types Word, word,
   * Num give Token, Word, Num numbered 0, 1, 2. EndToken elements are not scanned, so a type named
   * only on an EndToken makes create fail in lookup.
   */
  void countTokens(Element top){
    Vector tags = new Vector();
    tags.add(defaultTokenName);
    NodeList list = top.getElementsByTagName("Token");
    for(int i = 0; i < list.getLength(); i++){
      Element e = (Element)list.item(i);
      String type = e.getAttribute("type");
      if(type.length() > 0){
        boolean hit = false;
        for(Enumeration enumr = tags.elements(); enumr.hasMoreElements(); ){
          String s = (String)enumr.nextElement();
          if(s.equalsIgnoreCase(type)) { hit = true; break; }
        }
        if(!hit){ tags.add(type); }
      }
    }
    tokens = new String[tags.size()];
    for(int i = 0; i < tokens.length; i++){ tokens[i] = (String)tags.elementAt(i); }
  }

  /**
   * Single state named default with one plain Token, and only the default type name.
   */
  final void init(){
    State s = new State("default");
    s.add(new Token());
    states.add(s);
    tokens = new String[1];
    tokens[0] = defaultTokenName;
  }
  /**
   * The element's own name EndToken gives an EndToken; a nested EndToken, EndOfLine or EndOfFile
   * child makes it a StartToken; otherwise it becomes a plain Token.
   */
  Token create(Element t)throws Exception{
    boolean isStart = false;
    NodeList list = t.getChildNodes();
    for(int i = 0; i < list.getLength(); i++){
      Node n = list.item(i);
      if(n instanceof Element){
        Element el = (Element)n;
        if(el.getNodeName().equals("EndToken")){ isStart = true; }
        else if(el.getNodeName().equals("EndOfLine")){
          // Any EndOfLine child means the tokenizer must emit line-break nodes.
          isStart = true; requiresEOL = true;
        }
        else if(el.getNodeName().equals("EndOfFile")){ isStart = true; }
      }
    }
    Token token;
    if(t.getNodeName().equals("EndToken")){ token = new EndToken(); }
    else if(isStart){ token = new StartToken(); }
    else{ token = new Token(); }

    //String token/Regular expression
    String name = t.getAttribute("name");
    if(name.length() == 0){ name = null; }
    String regexp = t.getAttribute("regexp");
    if(regexp.length() == 0){ regexp = null; }
    // A token matches either literal text or a regular expression, not both; with neither, pattern
    // is left as it was.
    if(name != null && regexp != null){
      throw new Exception("Only one of name/regexp are allowed");
    }
    if(name != null){ token.pattern = name; }
    if(regexp != null){ token.pattern = regexp; token.isRegexp = true; }

    //Column
    String column = t.getAttribute("column");
    if(column.length() > 0){
      try{
        int id = Integer.parseInt(column);
        // Zero is accepted; only negative values are rejected, and non-numeric text throws
        // NumberFormatException.
        if(id < 0){ throw new Exception("column must be a positive number"); }
        token.column = id;
      }
      catch(NumberFormatException e){ throw e; }
    }

    String type = t.getAttribute("type");
    // A missing type means the default type 0.
    if(type.length() == 0){ token.type = 0; }
    else{
      token.type = lookup(type);
    }
    
    //Part of the token not part of regexp
    String exact = t.getAttribute("exact");
    // Case-insensitive matching needs a literal name, so exact=false with only a regexp is
    // rejected.
    if(exact.equals("false")){
      if(name == null){ throw new Exception("No name"); }
      token.caseSensitive = false;
    }
    String discard = t.getAttribute("discard");
    if(discard.equals("true")){ token.discard = true; }
    
    //Chain this token
    String chain = t.getAttribute("chain");
    // chain is honoured only on EndTokens and endOptional only on StartTokens; on other tokens
    // both are ignored.
    if(chain.equals("true") && token instanceof EndToken){
      ((EndToken)token).chain = true;
    }
    
    String optional = t.getAttribute("endOptional");
    if(optional.equals("true") && token instanceof StartToken){
      ((StartToken)token).endOptional = true;
    }
    //State Transition happens when this token appears.
    String stateTransition = t.getAttribute("state");
    // The target state must already exist, which is why init(Element) creates every State before
    // loading any tokens.
    if(stateTransition.length() > 0){
      State to = lookupState(stateTransition);
      if(to == null){ throw new Exception("Cannot find state: " + stateTransition); }
      token.stateTransition = to;
    }
    String error = t.getAttribute("error");
    if(error.equals("true")){ token.error = true; }
    return token;
  }
  /**
   * Adds tokens in document order, so earlier Token elements are tried first in State.create, and
   * appends a plain Token after all configured ones.
   */
  void loadState(State state, Element top)throws Exception{
    NodeList list = top.getChildNodes();
    for(int i = 0; i < list.getLength(); i++){
      Node n = list.item(i);
      if(n instanceof Element){
        if(n.getNodeName().equals("Token")){
          Element t = (Element)n;
          Token token = create(t);
          state.add(token);
          NodeList list2 = t.getChildNodes();
          for(int j = 0; j < list2.getLength(); j++){
            n = list2.item(j);
            if(n instanceof Element){
              Element el = (Element)n;
              // The cast holds because create made the parent a StartToken on seeing this child.
              if(el.getNodeName().equals("EndToken")){
                EndToken t2 = (EndToken)create(el);
                ((StartToken)token).addEndToken(t2);
              }
              else if(el.getNodeName().equals("EndOfLine")){
                // The block closes at a line break, optionally switching to the named state when
                // it does.
                requiresEOL = true;
                ((StartToken)token).endOfLine = true;
                //State Transition
                String stateTransition = el.getAttribute("state");
                if(stateTransition.length() > 0){
                  State to = lookupState(stateTransition);
                  if(to == null){
                    throw new Exception("Cannot find state: " + stateTransition);
                  }
                  ((StartToken)token).eolTransition = to;
                }
              }
              else if(el.getNodeName().equals("EndOfFile")){
              }
            }
          }
        }
      }
    }
    state.add(new Token());
  }
  /**
   * Settings are read first, then countTokens runs so lookup works while tokens are built.
   */
  final void init(Element config)throws Exception{
    String ws = config.getAttribute("whitespace");
    if(ws.equals("true")){ whitespace = true; }
    String lt = config.getAttribute("lineTokens");
    // lineTokens is already true by default; the attribute also turns on end-of-line nodes.
    if(lt.equals("true")){ lineTokens = true; requiresEOL = true; }
    lt = config.getAttribute("lineBreaks");
    if(lt.equals("false")){ lineBreaks = false; }
    String def = config.getAttribute("default");
    if(def.length() > 0){ defaultTokenName = def; }
    countTokens(config);
    NodeList list = config.getChildNodes();
    //Now load token data
    //First create states so we can cross reference them in state transitions
    for(int i = 0; i < list.getLength(); i++){
      Node n = list.item(i);
      if(n instanceof Element){
        if(n.getNodeName().equals("State")){
          Element state = (Element)n;
          String name = state.getAttribute("name");
          // State names must be present and unique.
          if(name.length() == 0){ throw new Exception("State is missing a name"); }
          State s = lookupState(name);
          if(s != null){ throw new Exception("Duplicate states: " + name); }
          State theState = new State(name);
          if(state.getAttribute("default").equals("true")){ theState.isDefault = true; }
          states.add(theState);
        }
      }
    }
    // states starts empty on this path, so a non-zero size means State elements exist; otherwise
    // the root's own Token children form one default state.
    if(states.size() != 0){
      for(int i = 0; i < list.getLength(); i++){
        Node n = list.item(i);
        if(n instanceof Element){
          if(n.getNodeName().equals("State")){
            Element state = (Element)n;
            String name = state.getAttribute("name");
            if(name.length() == 0){ throw new Exception("State is missing a name"); }
            State s = lookupState(name);
            if(s == null){ throw new Exception("Cannot find state: " + name); }
            loadState(s, state);
          }
        }
      }
    }
    else{
      State ds = new State("default");
      states.add(ds);
      loadState(ds, config);
    }
    //Create a default tokenizer
    tokenizer = new SimpleTextTokenizer(this);
  }
  /**
   * The first state flagged default wins; otherwise the first state defined is used.
   */
  public State getDefaultState(){
    for(Enumeration enumr = states.elements(); enumr.hasMoreElements(); ){
      State state = (State)enumr.nextElement();
      if(state.isDefault){ return state; }
    }
    return (State)states.elementAt(0);
  }

  //Parsing
  public ParsedText parse(Reader reader, String file)
    throws IOException, TextParserException{
    // Tokenizer settings are reapplied on each parse, so setters called between parses take
    // effect.
    tokenizer.initialize(reader, file);
    tokenizer.whitespace(whitespace);
    tokenizer.eolTokens(requiresEOL);
    tokenizer.lineBreaks(lineBreaks);
    // Kept in step: the open StartToken, its EnclosingNode, and the sibling that preceded that
    // node before the block opened.
    Stack tokens = new Stack();
    Stack nodes = new Stack();
    Stack prevs = new Stack();
    
    //Start the state off with the default state.
    State state = getDefaultState();
    TextNode top = null, prev = null, node;
    Token t;
    
    //Initialize first line node
    firstLine = new ActualLineNode(firstLineNum);
    currLine = firstLine;
    nextLine = null;
    // Only a tokenizer that is a SimpleReader gets the configured starting line and column.
    if(tokenizer instanceof SimpleReader){
      ((SimpleReader)tokenizer).setLine(firstLineNum);
      ((SimpleReader)tokenizer).setCurr(firstColumn);
    }
    
    // Each call classifies through the current state, so a transition applied below affects the
    // next node.
    while((node = tokenizer.nextToken(state)) != null){
      // Line breaks always use the shared end-of-line token and get no parent.
      if(node instanceof EndOfLine){ t = eolToken; node.setType(t.getType()); }
      else{
        if(node instanceof ErrorNode){
          throw new TextParserException(node.toString());
        }
        // When the State recorded no match, the fallback token stands in.
        t = state.last;
        if(t == null){ t = defaultToken; }
        if(!nodes.empty()){ node.setParent((TextNode)nodes.peek()); }
      }
      // An error token aborts the whole parse.
      if(t.error){ throw new TextParserException("Unallowed token: " + node); }
      if(t.stateTransition != null){ state = t.stateTransition; }
      boolean discard = t.discard;
      boolean chainHack = false;

      // Open blocks are checked innermost first; an inner block with an optional end lets the
      // search reach outer blocks, while a required end stops it. Example: A with endOptional open
      // inside B; a node matching B's end pops both A and B.
      if(tokens.size() > 0){
        StartToken st; EndToken end;
        for(int i = tokens.size() - 1; i >= 0; i--){
          st = (StartToken)tokens.elementAt(i);
          end = st.endMatches(node, t);
          if(end != null){
            //Done with the block
            TextNode oldPrev = prev;
            EnclosingNode en = null;
            // After the pops, prev is the sibling before the outermost closed block, en is that
            // block's node, and oldPrev is the last body node of that block.
            for(int j = tokens.size() - 1; j >= i; j--){
              oldPrev = prev;
              tokens.pop(); en = (EnclosingNode)nodes.pop();
              prev = (TextNode)prevs.pop();
            }
            // The end token's transition overrides the one set from the node's own token; for a
            // line break the StartToken's eolTransition is applied last.
            if(end.stateTransition != null){ state = end.stateTransition; }
            if(end == eolToken){
              if(st.eolTransition != null){ state = st.eolTransition; }
            }
            if(end.discard){ discard = true; }
            // A chained end node is appended inside the closed block, after its last body node or
            // as its body if empty, and kept out of the outer sibling chain.
            if(end.chain){
              if(oldPrev == null){ en.setBody(node); }
              else{ oldPrev.setNext(node); }
              chainHack = true;
              discard = true;
            }
            break;
          }
          //Pass over non optional chain tokens...
          if(!st.endOptional){ break; }
        }
      }
      
      //Now handle the line number stuff
      if(node instanceof EndOfLine){
        //Reuse a pending line node handed out by getLine if it is the next line
        ActualLineNode n;
        // The new line's number is one past the break's own line; a pending nextLine is reused
        // only when it carries exactly that number, so nodes already pointing at it stay in the
        // list.
        if(nextLine != null &&
           nextLine.getLine() == node.getLine() + 1){
          n = nextLine; nextLine = null;
        }
        else{
          if(nextLine != null){ nextLine = null; }
          n = new ActualLineNode(node.getLine() + 1);
        }
        currLine.setNext(n);
        currLine = n;
      }
      else if((!discard || chainHack) && lineTokens){
        // Chained end nodes join the line even though discard was forced on for the tree.
        currLine.add(node);
      }
      
      //Tokens and Enclosing nodes are now over.
      if(!discard){
        // A kept node becomes the top-level root, the body of the innermost open block, or the
        // next of the previous sibling.
        if(prev == null){
          if(tokens.size() == 0){ top = node; }
          else{
            ((EnclosingNode)nodes.peek()).setBody(node);
          }
        }
        else{ prev.setNext(node); }
        prev = node;
      }
      if(t instanceof StartToken){
        // A StartToken's node opens a block even when discarded, and the sibling chain restarts at
        // null for its body.
        tokens.push(t);
        nodes.push(node);
        prevs.push(prev);
        prev = null;
      }
    }
    // top is null when the input was empty or every node was discarded.
    return new ParsedText(top, firstLine);
  }
  public void setWhitespace(boolean flag){ whitespace = flag; }
  public LineNode getLine(int line){
    // Any number other than currLine's gets a new line node in nextLine, replacing an earlier
    // pending one, which parse links in at the next break only if the numbers agree.
    if(currLine.getLine() == line){ return currLine; }
    currLine.getLine();
    nextLine = new ActualLineNode(line);
    return nextLine;
  }
  public void setLineTokens(boolean b){ lineTokens = b; }
  public void setRequiresEOL(boolean b){ requiresEOL = b; }
  public void setLineBreaks(boolean b){ lineBreaks = b; }
  /**
   * Used by parse only when the tokenizer is a SimpleReader.
   */
  public void setStartingPosition(int line, int col){
    firstLineNum = line; firstColumn = col;
  }    
  /**
   * Loads a configuration from the file named by the first argument and dumps the parse of a fixed
   * sample string.
   */
  public static void main(String[] args){
    try{
      Element top = null;
      if(args.length > 0){
        try{
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          dbf.setExpandEntityReferences(false);
          DocumentBuilder db = dbf.newDocumentBuilder();
          Document doc = db.parse(new File(args[0]));
          top = doc.getDocumentElement();
        }
        catch(Exception e){ e.printStackTrace(); }
      }
      if(top != null){
        SimpleTextParser stt = new SimpleTextParser(top);
        ParsedText node = stt.parse("A B\nB");
        node.dump();
      }
    }
    catch(Exception e){ e.printStackTrace(); }
  }
  /**
   * Exposes the shared end-of-line token.
   */
  public EndToken endToken(){ return eolToken; }
}
