package com.ellelia.textparser.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.util.Vector;

public class ProgrammingResolver implements ProgrammingConstants {
  ProgrammingTokenizer tokenizer;
  int lang;
  boolean strict;
  boolean isParmContext = false;
  int resolveLevel = 0;
  SymbolTable symbols = null;
  
  /**
   * A symbol table exists only for VBSCRIPT. Elsewhere symbols stays null and the with handling is
   * skipped.
   */
  ProgrammingResolver(ProgrammingTokenizer tokenizer, boolean strict) {
    this.tokenizer = tokenizer;
    this.lang = tokenizer.lang;
    this.strict = strict;
    if (lang == VBSCRIPT)
      symbols = new SymbolTable(false);
  }
  
  Precedence getPrecedence(TextNode node) {
    return tokenizer.getPrecedence(node);
  }
  boolean isOperator(TextNode node) {
    return tokenizer.isOperator(node);
  }
    
  boolean canBeCallExpr(TextNode lhs) {
    switch(lhs.getType()) {
      case IDENTIFIER:
      case SCOPE_REF:
      case COMPONENT_REF:
      case CALL_EXPR:
      case THIS:
      case SUPER:
      case DECL:
      case FUNCTION_DECL:
      case SUB_DECL:
      case PROPERTY_GET_DECL:
      case PROPERTY_LET_DECL:
      case PROPERTY_SET_DECL:
      case GLOBAL_DECL:
      case LOCAL_DECL:
      case FIELD_DECL:
      case PARM_DECL:
        return true;
    }
    return false;
  }
  
  /**
   * Only the type of the enclosing body decides whether this is a cast.
   */
  boolean canBeCastExpr(TextNode lhs,
                        TextNode rhs) {
    switch(lhs.getType()) {
      case IDENTIFIER:
      case SCOPE_REF:
      case COMPONENT_REF:
      case TYPE:
        return true;
    }
    return false;
  }
  
  /**
   * The operator node is retyped in place to its unary form. Types not listed keep their value.
   */
  UnaryNode makeUnary(TextNode operator,
                      TextNode operand) {
    switch (operator.getType()) {
      case PLUS: operator.setType(PLUS_A); break;
      case PLUSPLUS: operator.setType(PLUSPLUS_A); break;
      case MINUS: operator.setType(MINUS_A); break;
      case MINUSMINUS: operator.setType(MINUSMINUS_A); break;
      case MULT: operator.setType(MULT_A); break;
      case AMPERSAND: operator.setType(ADDRESS); break;
    }
    return new UnaryNode(operator, operand);
  }
  
  /**
   * PLUSPLUS and MINUSMINUS become their postfix forms here, while makeUnary gives them the prefix form.
   */
  UnaryNode makePostUnary(TextNode operator,
                          TextNode operand) {
    switch (operator.getType()) {
      case PLUSPLUS: operator.setType(A_PLUSPLUS); break;
      case MINUSMINUS: operator.setType(A_MINUSMINUS); break;
    }
    return new UnaryNode(operator, operand);
  }
  
  /**
   * The operator node is retyped in place to its binary form when it has one.
   */
  BinaryNode makeBinary(TextNode lhs,
                        TextNode operator,
                        TextNode rhs) {
    switch (operator.getType()) {
      case PLUS: operator.setType(A_PLUS_B); break;
      case MINUS: operator.setType(A_MINUS_B); break;
      case MULT: operator.setType(A_MULT_B); break;
      case AMPERSAND: operator.setType(BINARY_AND); break;
    }
    return new BinaryNode(lhs, operator, rhs);
  }
  
  /**
   *  This pulls the statement apart into parts based on the
   *  precedence of operators and returns a tree
   */
  protected TextNode resolveExpressions(TextNode node) throws ResolutionFailedException {
    // A null chain resolves to null. The chain is flattened into a Vector first and the nodes'
    // next links are not cleared.
    if (node == null) return null;
    // Generate the starting node list
    Vector<TextNode> v = new Vector<TextNode>();
    // Enclosing bodies are resolved before the outer list, so by the time an enclosing node is
    // folded its body is already a single tree.
    while (node != null) {
      if (node instanceof EnclosingNode) {
        EnclosingNode e = (EnclosingNode)node;
        e.setBody(resolveExpressions(e.getBody()));
      }
      v.addElement(node);
      node = node.getNext();
    }
    // Now pull statements apart
    while (v.size() > 1) {
      int winner = -1;
      Precedence p = null;
      for (int i = 0; i < v.size(); i++) {
        TextNode n = v.elementAt(i);
        if (isOperator(n)) {
          Precedence p2 = null;
          // Paren's and brackets are a special case
          if (n.getType() == PAREN || n.getType() == IDENTIFIER) {
            // see if we are a call
            if (i > 0) {
              TextNode lhs = v.elementAt(i - 1);
              if (canBeCallExpr(lhs)) {
                // we are a call
                p2 = tokenizer.callPrecedence;
              }
            }
            // see if we are a cast
            if (p2 == null && lang != JAVASCRIPT) {
              if (i + 1 < v.size()) {
                // this is more lenient than it should be
                TextNode rhs = v.elementAt(i + 1);
                if (canBeCastExpr(((EnclosingNode)n).getBody(), rhs)) {
                  p2 = tokenizer.castPrecedence;
                }
              }
            }
            // no choice, assume plain paren
            if (p2 == null)
              p2 = tokenizer.parenPrecedence;
          } else if (n.getType() == QUERY) {
            // ternary needs its separator two nodes further on
            if (i > 0 && i + 3 < v.size()) {
              if (v.elementAt(i+2).getType() == COLON) {
                p2 = getPrecedence(n);
              }
            }
          } else {
            p2 = getPrecedence(n);
          }
          // The first operator becomes the candidate. A candidate whose precedence is null (a
          // ternary without its separator two places on) is replaced by the next operator found.
          // Otherwise a later operator replaces the candidate only when p.isHigher(p2), so
          // isHigher alone decides which of two equal precedences wins.
          if (winner < 0) {
            winner = i;
            p = p2;
          } else if (p == null) {
            winner = i;
            p = p2;
          } else if (p.isHigher(p2)) {
            winner = i;
            p = p2;
          }
        }
      }
      // With no operator left in a two-element list, VBSCRIPT treats a callable head followed by one
      // argument as a call. The operator node has empty text and the result is typed CALL_EXPR like a
      // normal call.
      if (winner < 0 && lang == VBSCRIPT && v.size() == 2) {
         // option without parms
         if (canBeCallExpr(v.elementAt(0))) {
            // we have something like
            //    InputBox "Enter Change Amount", "Counting Change"
            // just turn this into a parms call
            TextNode op = new TextNode("", CALL_EXPR);
            TextNode lhs = v.elementAt(0);
            TextNode rhs = v.elementAt(1);
            v.removeElementAt(1);
            TextNode b = makeBinary(lhs, op, rhs);
            b.setType(CALL_EXPR);
            v.setElementAt(b, 0);
            continue;
         }
      }
      // process the winner
      if (winner >= 0 && winner < v.size()) {
        // These are identity checks against the tokenizer's own precedence objects, so
        // getPrecedence and the tokenizer fields must hand out those same instances for parens,
        // casts and calls to be told apart.
        if (p == tokenizer.parenPrecedence) {
          EnclosingNode e = (EnclosingNode)v.elementAt(winner);
          v.setElementAt(e.getBody(), winner);
        } else if (p == tokenizer.castPrecedence) {
          EnclosingNode op = (EnclosingNode)v.elementAt(winner);
          TextNode lhs = op.getBody();
          TextNode rhs = v.elementAt(winner + 1);
          v.removeElementAt(winner);
          TextNode b = makeBinary(lhs, op, rhs);
          b.setType(CAST_EXPR);
          // The cast node takes the slot of the operand: the enclosing node is removed and its
          // body becomes the left side, so the list shrinks by one.
          v.setElementAt(b, winner);
        } else if (p == tokenizer.callPrecedence) {
          EnclosingNode op = (EnclosingNode)v.elementAt(winner);
          TextNode lhs = v.elementAt(winner -1);
          TextNode rhs = op.getBody();
          // The callee at winner-1 is removed and the call node is written where the enclosing
          // node was, now at winner-1, with the enclosing body as its arguments.
          v.removeElementAt(winner - 1);
          TextNode b = makeBinary(lhs, op, rhs);
          b.setType(CALL_EXPR);
          v.setElementAt(b, winner - 1);
        } else { 
          // normal operator
          TextNode op = v.elementAt(winner);
          TextNode lhs;
          TextNode rhs;
          switch(op.getType()) {
            case PLUS:
            case MINUS:
            case MULT:
            case AMPERSAND:
              // These four operators are unary when they start the list or follow another
              // operator, and binary otherwise. The same token is retyped by makeUnary or
              // makeBinary to record which form was chosen.
              if (winner >= 0 && winner < v.size() - 1) {
                boolean unary = false;
                if (winner == 0) {
                  unary = true;
                } else {
                  lhs = v.elementAt(winner - 1);
                  if (isOperator(lhs))
                    unary = true;
                }
                if (unary) {
                  // unary op
                  rhs = v.elementAt(winner + 1);
                  // A PAREN operand contributes its already resolved body, so grouping parens never
                  // remain in the finished tree.
                  if (rhs.getType() == PAREN) {
                    rhs = ((EnclosingNode)rhs).getBody();
                  }
                  v.removeElementAt(winner);
                  v.setElementAt(makeUnary(op, rhs), winner);
                } else {
                  // binary op
                  lhs = v.elementAt(winner - 1);
                  if (lhs.getType() == PAREN) {
                    lhs = ((EnclosingNode)lhs).getBody();
                  }
                  rhs = v.elementAt(winner + 1);
                  if (rhs.getType() == PAREN) {
                    rhs = ((EnclosingNode)rhs).getBody();
                  }
                  // Removing index winner-1 twice and then overwriting that slot turns [lhs, op,
                  // rhs] into one node. For example [a, +, b, *, c] with winner 3 removes b, then
                  // *, and puts (b*c) at index 2, leaving [a, +, (b*c)].
                  v.removeElementAt(winner - 1);
                  v.removeElementAt(winner - 1);
                  v.setElementAt(makeBinary(lhs, op, rhs), winner - 1);
                }
              } else {
                throw new ResolutionFailedException(Integer.toString(winner));
              }
              break;
            case PLUS_A:
            case MINUS_A:
            case MULT_A:
            case TRUTH_NOT:
            case TWIDDLE:
            case ADDRESS:
            case NEW:
            case DELETE:
            case SIZEOF:
              // unary ops
              if (lang == VBSCRIPT && op.getType() == NEW && winner == v.size() - 1) {
                 // we have something like
                 //    LenB("Something")
                 v.setElementAt(makeUnary(op, null), winner);
                 continue;
              }
              if (winner >= 0 && winner < v.size() - 1) {
                rhs = v.elementAt(winner + 1);
                if (rhs.getType() == PAREN) {
                  rhs = ((EnclosingNode)rhs).getBody();
                }
                v.removeElementAt(winner);
                v.setElementAt(makeUnary(op, rhs), winner);
              } else {
                throw new ResolutionFailedException(Integer.toString(winner));
              }
              break;
            case PLUSPLUS:
            case MINUSMINUS:
              // unary ops, but they can be prefix or postfix
              if (winner < 0 || winner > v.size() - 1) {
                throw new ResolutionFailedException(Integer.toString(winner));
              }
              // At index 0 the operator is prefix and at the last index it is postfix. In between,
              // prefix is chosen when the element before it is an operator.
              boolean pre = true;
              if (winner == 0) {
                pre = true;
              } else if (winner == v.size() - 1) {
                pre = false;
              } else {
                lhs = v.elementAt(winner - 1);
                if (isOperator(lhs)) {
                  pre = true;
                } else {
                  pre = false;
                }
              }
              if (pre) {
                // prefixed increment
                rhs = v.elementAt(winner + 1);
                if (rhs.getType() == PAREN) {
                  rhs = ((EnclosingNode)rhs).getBody();
                }
                v.removeElementAt(winner);
                v.setElementAt(makeUnary(op, rhs), winner);
              } else {
                // postfix
                lhs = v.elementAt(winner - 1);
                if (lhs.getType() == PAREN) {
                  lhs = ((EnclosingNode)lhs).getBody();
                }
                v.removeElementAt(winner - 1);
                v.setElementAt(makePostUnary(op, lhs), winner - 1);
              }
              break;
            case A_PLUSPLUS:
            case A_MINUSMINUS:
              // must be postfix
              if (winner < 1 || winner >= v.size()) {
                throw new ResolutionFailedException(Integer.toString(winner));
              }
              lhs = v.elementAt(winner - 1);
              if (lhs.getType() == PAREN) {
                lhs = ((EnclosingNode)lhs).getBody();
              }
              v.removeElementAt(winner - 1);
              v.setElementAt(makePostUnary(op, lhs), winner - 1);
              break;
            case QUERY:
              TextNode cond;
              TextNode trueChoice;
              TextNode falseChoice;
              cond = v.elementAt(winner-1);
              if (cond.getType() == PAREN) {
                cond = ((EnclosingNode)cond).getBody();
              }
              trueChoice = v.elementAt(winner+1);
              if (trueChoice.getType() == PAREN) {
                trueChoice = ((EnclosingNode)trueChoice).getBody();
              }
              falseChoice = v.elementAt(winner+3);
              if (falseChoice.getType() == PAREN) {
                falseChoice = ((EnclosingNode)falseChoice).getBody();
              }
              // Four removals at winner-1 followed by one overwrite replace the five slots [cond,
              // op, true, separator, false] with the single TernaryNode.
              v.removeElementAt(winner - 1);
              v.removeElementAt(winner - 1);
              v.removeElementAt(winner - 1);
              v.removeElementAt(winner - 1);
              TextNode t = new TernaryNode(op, cond, trueChoice, falseChoice);
              t.setType(COND_EXPR);
              v.setElementAt(t, winner - 1);
              break;
            case BRACKET: {
                  if (winner < 1) {
                    throw new ResolutionFailedException();
                  } else {
                    lhs = v.elementAt(winner - 1);
                    rhs = ((EnclosingNode)op).getBody();
                    v.removeElementAt(winner - 1);
                    TextNode b = makeBinary(lhs, op, rhs);
                    b.setType(ARRAY_REF);
                    v.setElementAt(b, winner - 1);
                  }
                  break; }
            default:
              if (lang == VBSCRIPT) {
                if (symbols != null && symbols.with != null) {
                  // Inside a VBSCRIPT with-block, a COMPONENT_REF operator at the start of the list gets the
                  // current with-object as its left operand in place of a preceding element.
                  if (op.getType() == COMPONENT_REF && winner == 0) {
                    // we are prepending "with ...."
                    lhs = symbols.with;
                    rhs = v.elementAt(winner + 1);
                    if (rhs.getType() == PAREN) {
                       rhs = ((EnclosingNode)rhs).getBody();
                    }
                    v.removeElementAt(winner);
                    v.setElementAt(makeBinary(lhs, op, rhs), winner);
                    continue;
                  }
                }
              }
              // Every other operator is binary and needs an element on both sides, otherwise
              // resolution fails with the index and the operator type.
              if (winner >= 1 && winner < v.size() - 1) {
                lhs = v.elementAt(winner - 1);
                if (lhs.getType() == PAREN) {
                  lhs = ((EnclosingNode)lhs).getBody();
                }
                rhs = v.elementAt(winner + 1);
                if (rhs.getType() == PAREN) {
                  rhs = ((EnclosingNode)rhs).getBody();
                }
                v.removeElementAt(winner - 1);
                v.removeElementAt(winner - 1);
                v.setElementAt(makeBinary(lhs, op, rhs), winner - 1);
              } else {
                throw new ResolutionFailedException("Unexpected: " + winner + " [" + op.getType() + "]");
              }
              break;
          }
        }
      } else {
        throw new ResolutionFailedException("Got " + winner);
      }
    }
    // At the end, note we can return the root being a parens which is an
    // anachronism of the parsing system, should get stripped out, handle
    // it appropriately here
    TextNode ret = v.elementAt(0);
    if (ret.getType() == PAREN) {
       ret = ((EnclosingNode)ret).getBody();
    }
    return ret;
  }
  
  /**
   * Returns {resolved statement, rest of chain}. In other languages the chain is cut after the
   * first SEMICOLON node, and that separator stays as the statement's last node, so resolveStatements
   * wraps the expression as a SIMPLE_STMT statement. With no SEMICOLON node the whole chain is one statement and
   * the rest is null.
   */
  protected TextNode[] getOneStatement(TextNode node) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    if (lang == VBSCRIPT)
      return resolveStatements(node, true);
    if (node == null) return new TextNode[2];
    // A leading block is split off by itself and resolved as one statement.
    if (node.getType() == CURLY) {
      TextNode n = node.getNext();
      node.setNext(null);
      return new TextNode[] {resolveStatements(node), n};
    }
    TextNode top = node;
    while (node != null) {
      if (node.getType() == SEMICOLON) {
        TextNode n = node.getNext();
        node.setNext(null);
        node = n;
        break;
      }
      node = node.getNext();
    }
    TextNode newNode = resolveStatements(top);
    return new TextNode[] {newNode, node};
  }

  /**
   * Cuts the chain just before the first COMMA or SEMICOLON node and returns the node after it as the rest.
   * If the separator is the very first node nothing is cut, so the declaration still starts with
   * it.
   */
  protected TextNode[] getParamDeclarations(TextNode node) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    if (node == null) return new TextNode[2];
    TextNode top = node;
    TextNode tprev = null;
    while (node != null) {
      if (node.getType() == SEMICOLON || node.getType() == COMMA) {
        TextNode n = node.getNext();
        if (tprev != null)
           tprev.setNext(null);
        node = n;
        break;
      }
      tprev = node;
      node = node.getNext();
    }
    TextNode newNode = resolveDeclarations(top);
    return new TextNode[] {newNode, node};
  }
  
  /**
   * Cuts before the first SEMICOLON or EOL node. A CURLY block also ends the scan but is not cut off, so a
   * function or class body stays attached for resolveDeclarations, and the rest starts after the
   * block.
   */
  protected TextNode[] getDeclarations(TextNode node) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    if (node == null) return new TextNode[2];
    TextNode top = node;
    TextNode tprev = null;
    while (node != null) {
      if (node.getType() == SEMICOLON || node.getType() == EOL) {
        TextNode n = node.getNext();
        if (tprev != null)
           tprev.setNext(null);
        node = n;
        break;
      }
      if (node.getType() == CURLY) {
        TextNode n = node.getNext();
        node = n;
        break;
      }
      tprev = node;
      node = node.getNext();
    }
    // Convert back into declarations
    TextNode newNode = null;
    newNode = resolveDeclarations(top);
    return new TextNode[] {newNode, node};
  }
  
  /**
   * Appends the whole chain starting at node to the tail of head and returns head. Each call walks
   * the full list, so building n entries this way costs on the order of n squared steps.
   */
  protected TextNode chainon(TextNode head,
                             TextNode node) {
    if (head == null) return node;
    TextNode ret = head;
    while (head.getNext() != null)
      head = head.getNext();     
    head.setNext(node);
    return ret;
  }

  protected DeclNode chainonDecl(DeclNode head,
                                 DeclNode node) {
    if (head == null) return node;
    DeclNode ret = head;
    while (head.getNext() != null)
      head = (DeclNode)head.getNext();
    head.setNext(node);
    return ret;
  }

  /**
   * Class members go to public, protected or private lists according to the most recent PUBLIC, PROTECTED
   * or PRIVATE marker. The default is PRIVATE, or PUBLIC when flagClass is STRUCT or UNION. An optional COLON node
   * after a marker is skipped.
   */
  protected TextNode resolveClassDecl(TextNode top, TextNode name, int flagClass) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    TextNode eNode;
    if (top == null) return null;
    if (!(top instanceof EnclosingNode)) {
      return new DeclClassNode(name, null, null, null);
    }
    eNode = ((EnclosingNode)top).getBody();
    if (eNode == null) {
      // this should not happen unless this is an invalid class declaration
      return new DeclClassNode(name, null, null, null);
    }
    TextNode startTN = (TextNode)eNode.clone();
    TextNode cTN = startTN;
    TextNode prevNode;
    Vector<TextNode> vPublic = new Vector<TextNode>(5,2);
    Vector<TextNode> vProtected = new Vector<TextNode>(5,2);
    Vector<TextNode> vPrivate = new Vector<TextNode>(5,2);
    int mod = PRIVATE;
    if(flagClass == STRUCT || flagClass == UNION)
       mod = PUBLIC;

    if (cTN != null) {
      if (cTN.getType() == PUBLIC) {
         mod = PUBLIC;
         cTN = cTN.getNext();
         if(cTN != null && cTN.getType() == COLON)
             cTN = cTN.getNext();
      } else if (cTN.getType() == PROTECTED) {
         mod = PROTECTED;
         cTN = cTN.getNext();
         if(cTN != null && cTN.getType() == COLON)
             cTN = cTN.getNext();
      } else if (cTN.getType() == PRIVATE) {
         mod = PRIVATE;
         cTN = cTN.getNext();
         if(cTN != null && cTN.getType() == COLON)
             cTN = cTN.getNext();
      }
      startTN = cTN;
      prevNode = null;
      while(cTN != null) {
          if(cTN.getType() == TWIDDLE) {
              prevNode = cTN;
              cTN = cTN.getNext();
          // A TWIDDLE node as the last member gives a class node with no members.
              if(cTN == null) {
                 return new DeclClassNode(name, null, null, null);
              } 
          }
          String cTName = cTN.toString();
          // A member named like the class and followed by a PAREN node is retyped DESTRUCTOR when a TWIDDLE node
          // precedes it and CONSTRUCTOR otherwise, so the check below can reject a return type on such a
          // member.
          if(cTName != null && name != null && cTName.equals(name.toString())) {
              TextNode next = cTN.getNext();
              if(next != null && next.getType() == PAREN) {
                  if(prevNode != null && prevNode.getType() == TWIDDLE) {
                      cTN.setType(DESTRUCTOR);
                      prevNode = null;
                  } else {
                      cTN.setType(CONSTRUCTOR);
                  }
              }
          }
          // getDeclarations hands back the member and the node after its separator, so the access
          // marker check below sees the first node of the next member.
          TextNode[] tn = getDeclarations(cTN);
          startTN = tn[0];
          cTN = tn[1];
          if(startTN instanceof DeclFuncNode) {
             int type = ((DeclFuncNode)startTN).getType();
             String fName = ((DeclFuncNode)startTN).getName();
             if(fName.equals(name.toString()) && (type != CONSTRUCTOR && type != DESTRUCTOR)) {
                throw new ResolutionFailedUserInfoException("constructor/destructor cannot have return type.");
             }
          }
          if(mod == PUBLIC)
             vPublic.addElement(startTN);
          else if(mod == PROTECTED)
             vProtected.addElement(startTN);
          else if(mod == PRIVATE)
             vPrivate.addElement(startTN);
          if (cTN == null)
              break;
          if (cTN.getType() == PUBLIC) {
             mod = PUBLIC;
             cTN = cTN.getNext();
             if(cTN != null && cTN.getType() == COLON)
                 cTN = cTN.getNext();
          } else if (cTN.getType() == PROTECTED) {
             mod = PROTECTED;
             cTN = cTN.getNext();
             if(cTN != null && cTN.getType() == COLON)
                 cTN = cTN.getNext();
          } else if (cTN.getType() == PRIVATE) {
             mod = PRIVATE;
             cTN = cTN.getNext();
             if(cTN != null && cTN.getType() == COLON)
                 cTN = cTN.getNext();
          }
      }

      int sizePublic = vPublic.size();
      TextNode[] tabPublic = new TextNode[sizePublic];
      vPublic.copyInto(tabPublic);
      TextNode publicNodes = null;
      for(int i=0; i<sizePublic; i++)
          publicNodes = chainon(publicNodes, tabPublic[i]);

      int sizeProtected = vProtected.size();
      TextNode[] tabProtected = new TextNode[sizeProtected];
      vProtected.copyInto(tabProtected);
      TextNode protectedNodes = null;
      for(int i=0; i<sizeProtected; i++)
          protectedNodes = chainon(protectedNodes, tabProtected[i]);

      int sizePrivate = vPrivate.size();
      TextNode[] tabPrivate = new TextNode[sizePrivate];
      vPrivate.copyInto(tabPrivate);
      TextNode privateNodes = null;
      for(int i=0; i<sizePrivate; i++)
          privateNodes = chainon(privateNodes, tabPrivate[i]);

      DeclClassNode classNode = new DeclClassNode(name, publicNodes, protectedNodes, privateNodes);
      classNode.setClassType(flagClass);
      return classNode;
    }
    else {
      // this should not happen unless this is an invalid class declaration
      return new DeclClassNode(name, null, null, null);
    }
  }

  /**
   * The declaration is built from the parameter list first. The body is then the first CURLY block
   * after it, resolved one statement at a time and chained in order.
   */
  protected TextNode resolveFunctionImpl(TextNode top, TextNode type, TextNode name) throws ResolutionFailedException, ResolutionFailedUserInfoException {
      if(type == null) {
          throw new ResolutionFailedUserInfoException("function should have some return type.");
      }
      TextNode declFun = resolveFunctionDecl(top, type, name);
      if(top == null || declFun == null) {
          return declFun;
      }
      while(top != null && top.getType() != CURLY) {
          top = top.getNext();
      }
      TextNode eNode = null;
      if(top instanceof EnclosingNode)
         eNode = ((EnclosingNode)top).getBody();
      TextNode head = null;
      TextNode[] tn = null; 
      while (eNode != null) {
        tn = getOneStatement(eNode);
        head = chainon(head, tn[0]);
        eNode = tn[1];
      }
      ((DeclFuncNode)declFun).setBody(head);
      ((DeclFuncNode)declFun).setImplementation(true);
      return declFun;
    }
  
  /**
   * top must be the parameter enclosing node, otherwise the result is null. Parameters are split
   * at COMMA nodes and each part is resolved as its own declaration. An empty list gives a function
   * with null parameters.
   */
  protected TextNode resolveFunctionDecl(TextNode top, TextNode type, TextNode name) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    if (top == null) return null;
    if(type == null) {
        throw new ResolutionFailedUserInfoException("function should have some return type.");
    }
    //check whether there is "const" type after the function.
    TextNode backType = null;
    if(top.getNext() != null && top.getNext().getType() == CONST)
       backType = top.getNext();
    TextNode eNode = null;
    if(top instanceof EnclosingNode)
        eNode = ((EnclosingNode)top).getBody();
    else
        return null;
    if(eNode == null) {
         return new DeclFuncNode(type, name, null, backType, false); 
     }
    TextNode startTN = (TextNode)eNode.clone();
    TextNode cTN = startTN;
    Vector<TextNode> vTN = new Vector<TextNode>(5,2);   
    while(cTN != null) {
      TextNode next = cTN.getNext();
      // The last parameter has no COMMA after it and is added here. A trailing COMMA with nothing after
      // it adds nothing.
      if(next == null) {
         vTN.addElement(startTN);
         break;
      }
      if(next.getType() == COMMA) {
         cTN.setNext(null);
         vTN.addElement(startTN);
         cTN = next.getNext();
         startTN = cTN;
         continue;
      }
      cTN = cTN.getNext();
    }
    int size = vTN.size();
    TextNode[] tab = new TextNode[size];
    vTN.copyInto(tab);
    TextNode p;
    TextNode param = null;
    for(int i=0; i<size; i++) {
       p = resolveDeclarations(tab[i]);
       param = chainon(param, p);
    }
    return new DeclFuncNode(type, name, (DeclNode)param, backType, false);
  }

  /**
   * The declaration after the typedef keyword is resolved and retyped TYPEDEF. A null result makes
   * resolution fail.
   */
  protected TextNode resolveTypedef(TextNode node) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    TextNode type = null;
    type = node.getNext();
    type = resolveDeclarations(type);
    if(type != null) {
        type.setType(TYPEDEF);
        return type;
    }
    else
        throw new ResolutionFailedException("null type");
  }
  
  /**
   * The node after the keyword is the name and the node after that the body. Entries are read only
   * when the body is an enclosing node: IDENTIFIER and INTEGER_CONSTANT nodes are copied, and an A_EQ_B node becomes an A_EQ_B node
   * carrying the text of the node that follows it.
   */
  protected TextNode resolveEnum(TextNode node) {
    if(node == null) {
        return new DeclEnumNode(null, null);
    }
    TextNode body = null;
    TextNode name = null;
    name = node.getNext();
    if(name != null) {
        body = name.getNext();
    }
    TextNode eNode = null;
    eNode = body;
    if(eNode instanceof EnclosingNode) {
       if(eNode == null) {
          // this should not happen unless this is an invalid enum declaration
          return new DeclEnumNode(name, null);
       }
       else {
          eNode = ((EnclosingNode)eNode).getBody();
          body = null;
          TextNode enums;
          while (eNode != null) {
            if(eNode.getType() == IDENTIFIER) {
               body = chainon(body, copy(eNode));
            } else if(eNode.getType() == INTEGER_CONSTANT) {
               body = chainon(body, copy(eNode));
            } else if(eNode.getType() == A_EQ_B) {
               eNode = eNode.getNext();
               if(eNode != null) {
                  enums = new TextNode(eNode.toString(), A_EQ_B);
                  body = chainon(body, enums);
               }
            }
            eNode = eNode.getNext();
          }
          return new DeclEnumNode(name, body);
       }
    }
    else {
       return new DeclEnumNode(name, null);
    }
  }

  /**
   * For OPERATOR the name follows top, while for CONSTRUCTOR and DESTRUCTOR top is the name. A CURLY block after the
   * parameters makes this an implementation. A CONST node also does so for OPERATOR, but is an error for
   * CONSTRUCTOR and DESTRUCTOR. With neither, only a declaration is produced.
   */
  protected TextNode resolveSpecialFunction(TextNode top, TextNode type, int id) throws ResolutionFailedException, ResolutionFailedUserInfoException{
    if(top == null) return null;
    TextNode funName = null;
    if(id == OPERATOR) {
        funName = top.getNext();
    } else if(id == CONSTRUCTOR || id == DESTRUCTOR) {
        funName = top;
    }
    if(funName != null) {
        TextNode nextParen = funName.getNext();
        if(nextParen != null && nextParen.getType() == PAREN) {
            TextNode nextNode = nextParen.getNext();
            while(nextNode != null) {
                if(nextNode.getType() == CURLY) {
                    TextNode funImplNode = resolveFunctionImpl(nextParen, type, funName);
                    if(funImplNode instanceof DeclFuncNode) {
                        ((DeclFuncNode)funImplNode).setType(id);
                    }
                    return funImplNode;
                }
                if(nextNode.getType() == CONST && id != CONSTRUCTOR && id != DESTRUCTOR) {
                    TextNode funImplNode = resolveFunctionImpl(nextParen, type, funName);
                    if(funImplNode instanceof DeclFuncNode) {
                        ((DeclFuncNode)funImplNode).setType(id);
                    }
                    return funImplNode;
                }
                if(nextNode.getType() == CONST && (id == CONSTRUCTOR || id == DESTRUCTOR)) {
                    throw new ResolutionFailedUserInfoException("'const' is illegal for constructors/destructors.");
                }
                nextNode = nextNode.getNext();
            }
        }
        TextNode funNode = resolveFunctionDecl(funName.getNext(), type, funName);
        if(funNode != null) {
            ((DeclFuncNode)funNode).setType(id);
        }
        return funNode;
    }
    return null;
  }

  /**
   * Collects names (IDENTIFIER) and type tokens, then emits one DeclNode per name, and all of them share
   * the same type and init nodes. For example a, COMMA, b, A_EQ_B, INTEGER_CONSTANT gives two DeclNodes, both with the
   * init resolved from the INTEGER_CONSTANT. With no name a single DeclNode with a null name is returned.
   */
  protected TextNode resolveDeclarations(TextNode top) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    TextNode ret = null;
    TextNode type = null;
    TextNode name = null;
    TextNode init = null;
    int flagClass = -1;
     
    while (top != null) {
      switch (top.getType()) {
        case IDENTIFIER:
          name = chainon(name, copy(top));
          break;
        case MULT:
        case AMPERSAND:
        case TYPE:
        case CONST:
        case FINAL:
        case STATIC:
        case PUBLIC:
        case PRIVATE:
        case PROTECTED:
        case ABSTRACT:
        case VIRTUAL:
        case VOLATILE:
        case NATIVE:
        case SYNCHRONIZED:
        case TRANSIENT:
        case DIM:
        case REDIM:
          type = chainon(type, copy(top));
          break;
        case A_EQ_B:
          if (name == null)
            throw new ResolutionFailedException("Cannot parse declaration");
          // Everything after A_EQ_B is the initializer. top is nulled so the loop ends without
          // advancing.
          init = resolveExpressions(top.getNext());
          top = null;
          break;
        case COMMA:
        case TWIDDLE:
        case COLON:
          break;
        case PAREN:
          if (lang == VBSCRIPT) {
            // In VBSCRIPT a fresh enclosing node that shares the original body is added to the type.
            EnclosingNode en = new EnclosingNode(top.toString(), top.getType());
            en.setBody(((EnclosingNode)top).getBody());
            type = chainon(type, en);
            break;
          }
          // In languages other than VBSCRIPT the first PAREN node ends the declaration. A following CURLY or CONST
          // makes it an implementation, and later nodes are not read here.
          if(top != null) {
            TextNode nextOne = top.getNext();
            if(nextOne != null && 
               (nextOne.getType() == CURLY || nextOne.getType() == CONST))
              return resolveFunctionImpl(top, type, name);
          }
          return resolveFunctionDecl(top, type, name); 
        case BRACKET:
          type = chainon(type, copy(top));
          if (top instanceof EnclosingNode) {
            TextNode eNode = ((EnclosingNode)top).getBody();
            if (eNode != null) {
              int eNodeType = eNode.getType();
              if (eNodeType != INTEGER_CONSTANT && eNodeType != IDENTIFIER)
                break;
              // The body node is appended as it is, together with whatever follows it in the body,
              // not as a copy.
              type = chainon(type, eNode);
            }
          }
          break;
        case CLASS:
        case STRUCT:
        case UNION:
          flagClass = top.getType();
          break;
        // A block counts as a class body only after a CLASS, STRUCT or UNION node. Otherwise it is
        // skipped.
        case CURLY:
          if(flagClass != -1)
            return resolveClassDecl(top, name, flagClass); 
          break;
        case TYPEDEF:
          return resolveTypedef(top);
        case ENUM:
          return resolveEnum(top);
        case OPERATOR:
          if(type == null)
            throw new ResolutionFailedUserInfoException("function should have some return type.");
          return resolveSpecialFunction(top, type, OPERATOR);
        case CONSTRUCTOR:
          type = new TextNode("", CONSTRUCTOR);
          return resolveSpecialFunction(top, type, CONSTRUCTOR);
        case DESTRUCTOR:
          type = new TextNode("", DESTRUCTOR);
          return resolveSpecialFunction(top, type, DESTRUCTOR);
        default:
          throw new ResolutionFailedException("Unexpected node in declaration: "+top+" ("+top.getType()+")");
      }
      if (top != null)
        top = top.getNext();
    }
    ret = chainon(ret, new DeclNode(name, type, init));
    if (name != null) {
      name = name.getNext();
      while (name != null) {
        ret = chainon(ret, new DeclNode(name, type, init));
        name = name.getNext();
      }
      return ret;
    }
    return ret;
  }
  
  /**
   * Each COMMA starts a nested ArrayType, and an INTEGER_CONSTANT node sets the size of the current level. The body
   * INTEGER_CONSTANT, COMMA, INTEGER_CONSTANT gives an ArrayType holding the first size whose array type holds the second. An empty
   * body gives a bare ArrayType.
   */
  protected ArrayType resolveVBArray(TextNode args) throws ResolutionFailedException {
    ArrayType ret = new ArrayType();
    ArrayType curr = ret;
    while (args != null) {
      switch(args.getType()) {
        case INTEGER_CONSTANT:
          curr.setOffsets(args);
          curr.setSize(copy(args));
          break;
        case COMMA: {
          ArrayType t = new ArrayType();
          curr.setArrayType(t);
          curr = t;
          break; }
        default:
          throw new ResolutionFailedException("Unexpected array parameter: "+args.getType());
      }
      args = args.getNext();
    }
    return ret;
  }
  
  /**
   * Every IDENTIFIER becomes its own DeclNode typed code. Type tokens collected so far stay in force after
   * a COMMA, while curr and add are cleared there.
   */
  protected DeclNode resolveVBDeclarations(TextNode top, int code) throws ResolutionFailedException {
    DeclNode ret = null;
    TextNode name;
    TextNode type = null;
    DeclNode curr = null;
    TextNode add = null;
    while (top != null) {
      switch (top.getType()) {
      case CONST:
      case PUBLIC:
      case PRIVATE:
        type = chainon(type, copy(top));
        break;
      case IDENTIFIER:
        name = copy(top);
        name.setOffsets(top);
        if (add != null)
            curr = new DeclNode(name, chainon(add, type), null);
        else
            curr = new DeclNode(name, type, null);
        curr.setType(code);
        ret = chainonDecl(ret, curr);
        break;
      case DIM:
      case REDIM:
      case PRESERVE:
        break;
      case BYREF:
      case BYVAL:
        add = copy(top);
        break;
      // Array bounds attach to the most recent name, so they may not come before any name.
      case PAREN:
        ArrayType array;
        if (curr == null)
           throw new ResolutionFailedException("Cannot parse array info on declaration");
        array = resolveVBArray(((EnclosingNode)top).getBody());
        if (array != null) {
          array.setOffsets(top);
          curr.setTypes(chainon(array, curr.getTypes()));
        }
        break;
      case COMMA:
        curr = null;
        add = null;
        break;
      case A_EQ_B:
        if (curr == null)
          throw new ResolutionFailedException("Cannot parse declaration");
        TextNode[] tn = extractSection(top, new int[] {EOL, COMMA});
        if (tn[0] != null) {
           tn[0] = tn[0].getNext();
           curr.setInit(resolveExpressions(tn[0]));
        }
        // top is set to the node that stopped the initializer, and the advance below steps past
        // it, so a COMMA ending an initializer is not seen by case COMMA.
        top = tn[1];
        break;
      default:
        throw new ResolutionFailedException("Unexpected node in declaration: "+top+" ("+top.getType()+")");
      }
      if (top != null) 
        top = top.getNext();
    }
    return ret;
  }

  /**
   * Splits before the first node whose type is in types and returns {head, stopping node}. The
   * stopping node keeps its next links. A match on the first node gives a null head, and no match
   * gives {whole chain, null}. The input chain is modified.
   */
  protected TextNode[] extractSection(TextNode node, int[] types) {
    if (node == null) return new TextNode[2];
    TextNode top = node;
    TextNode tprev = null;
    t_loop:
    while (node != null) {
      int t = node.getType();
      for (int i = 0; i < types.length; i++) {
        if (t == types[i]) {
          if (tprev == null) {
            top = null;
            break t_loop;
          } else {
            tprev.setNext(null);
          }
          break t_loop;
        }
      }
      tprev = node;
      node = node.getNext();
    }
    return new TextNode[] {top, node};
  }

  /**
   *  Returns the rest of the statement assuming we are check for
   *  end of statement stuff
   */
  protected TextNode[] extractRestOfStatement(TextNode node) {
    if (node == null) return new TextNode[2];
    TextNode top = node;
    TextNode tprev = null;
    boolean first = true;
    while (node != null) {
      if (node.getType() == SEMICOLON || node.getType() == EOL) {
        if (top == node) {
          top = null;
        } else {
          tprev.setNext(null);
        }
        node = node.getNext();
        break;
      }
      if (lang == VBSCRIPT && !first) { 
        if((node.getType() == END && isEnd(node)) ||
           node.getType() == WEND ||
           node.getType() == NEXT ||
           node.getType() == LOOP) {
          tprev.setNext(null);
          break;
        }
      }
      first = false;
      tprev = node;
      node = node.getNext();
    }
    return new TextNode[] {top, node};
  }

  /**
   *  This returns a list of completed statements
   *  including statements for things like "if" which
   *  aren't really done but are important enough at this
   *  point to separate out the next statement
   */
  protected TextNode resolveStatements(TextNode node) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    TextNode tn[] = resolveStatements(node, false);
    return tn[0];
  }
  
  /**
   * Returns {chain of resolved statements, unconsumed rest}. With stopAfterOne only one statement
   * is produced, and that is how the block loops below read their bodies one statement at a time.
   */
  protected TextNode[] resolveStatements(TextNode node, boolean stopAfterOne) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    TextNode ret = null;
    TextNode prev = null;
    TextNode newNode;
    boolean skipInc;
    if (node == null) return new TextNode[2];
    resolveLevel++;
    while (node != null) {
      skipInc = false;
      newNode = null;
      // Skip statement separators
      while (node != null) {
        if (node.getType() == EOL)
            node = node.getNext();
        else
            break;
      }
      // See if we have a label
      Vector<TextNode> labels = null;
      while (node != null) {
        if (node.getType() == IDENTIFIER && node.getNext() != null && node.getNext().getType() == COLON) {
          if (labels == null)
             labels = new Vector<TextNode>();
           labels.add(node);
           node = node.getNext().getNext();
           while (node != null) {
             if (node.getType() == EOL)
                 node = node.getNext();
             else
                 break;
           }
        } else {
          break;
        }
      }
      // A chain made only of separators and labels yields no statement.
      if (node == null) break;
      // Now our regular stuff
      switch (node.getType()) {
        case TYPE:
        case CLASS:
        case CONST:
        case FINAL:
        case STATIC:
        case PUBLIC:
        case PRIVATE:
        case PROTECTED:
        case ABSTRACT:
        case VIRTUAL:
        case VOLATILE:
        case NATIVE:
        case SYNCHRONIZED:
        case TRANSIENT:
        case TYPEDEF:
        case ENUM:
        case STRUCT:
        case UNION:
        case DIM:
        case REDIM: {
          boolean done = false;
          // PUBLIC in VBSCRIPT, or PRIVATE in any language, followed by an optional DEFAULT and then FUNCTION or
          // SUB, starts a procedure and not a declaration.
          if ((lang == VBSCRIPT && node.getType() == PUBLIC) || node.getType() == PRIVATE) {
            TextNode n2 = node.getNext();
            if (n2 != null && n2.getType() == DEFAULT)
              n2 = n2.getNext();
            if (n2 != null && (n2.getType() == FUNCTION || n2.getType() == SUB)) {
              done = true;
              TextNode[] tn = processVBProcedure(node);
              newNode = tn[0];
              node = tn[1];
              skipInc = true;
            }
          }
          if (!done && lang == VBSCRIPT) {
            switch (node.getType()) {
              case CLASS: {
                TextNode[] tn = processVBClass(node);
                newNode = tn[0];
                node = tn[1];
                skipInc = true;
                done = true;
                break; }
              case CONST:
              case PUBLIC:
              case PRIVATE:
              case DIM:
              case REDIM: {
                TextNode op = node;
                boolean preserve = false;
                // A REDIM counts as preserving only when the very next node is PRESERVE.
                if (node.getType() == REDIM && node.getNext() != null &&
                    node.getNext().getType() == PRESERVE)
                  preserve = true;
                TextNode[] tn = extractSection(node, new int[] {EOL});
                DeclNode decls = null;
                if (tn[0] != null)
                  decls = resolveVBDeclarations(tn[0], symbols.getType());
                if (op.getType() == REDIM) {
                  ReDimStmt redim = new ReDimStmt(op, decls);
                  redim.setPreserve(preserve);
                  newNode = redim;
                } else {
                  newNode = new StmtNode(op, decls);
                }
                // The statement takes the type of the CONST node when it directly follows PUBLIC or PRIVATE,
                // and the type of the first token otherwise.
                if ((op.getType() == PUBLIC || op.getType() == PRIVATE) && op.getNext() != null &&
                    op.getNext().getType() == CONST)
                  op = op.getNext();
                newNode.setType(op.getType());
                node = tn[1];
                if (node != null && node.getType() == EOL)
                  node = node.getNext();
                skipInc = true;
                done = true;
                break; }
              default:
                break;
            }
          }
          if (!done) {
            TextNode[] tn = getDeclarations(node);
            newNode = tn[0];
            node = tn[1];
            skipInc = true;
          }
          break; }
        case BREAK:
        case CONTINUE:
        case GOTO:
        case RETURN:
        case NEXT:
        case ERASE:
        case CALL:
        case EXECUTE:
        case EXECUTEGLOBAL:
        case SET: {
          TextNode op = node;
          TextNode body = null;
          node = node.getNext();
          TextNode [] tn = extractRestOfStatement(node);
          body = resolveExpressions(tn[0]);
          node = tn[1];
          newNode = new StmtNode(op, body);
          // BREAK statements are retyped BREAK_STMT. The other keywords in this group keep their own type.
          if (op.getType() == BREAK)
            newNode.setType(BREAK_STMT);
          skipInc = true;
          break; }
        case CASE:
        case DEFAULT: {
          if (lang == VBSCRIPT) {
            TextNode[] tn = processVBScriptCase(node);
            newNode = tn[0];
            node = tn[1];
            skipInc = true;
            break;
          } else {
            TextNode op = node;
            TextNode arg = null;
            node = node.getNext();
            TextNode[] tn = extractRestOfStatement(node);
            arg = resolveExpressions(tn[0]);
            node = tn[1];
            newNode = new StmtNode(op, arg);
            newNode.setType(SIMPLE_STMT);
            skipInc = true;
            break;
          }
        }
        case FOR: {
          if (lang == VBSCRIPT) {
            TextNode op = node;
            if (node.getNext() != null && 
                node.getNext().getType() == EACH) {
               node = node.getNext();
               node = node.getNext();
               if (node == null)
                 throw new ResolutionFailedException("Malformed for statement");
               TextNode[] tn = extractSection(node, new int[] {EOL, IN});
               if (tn[0] == null)
                 throw new ResolutionFailedException("Malformed for statement");
               TextNode var = node; 
               TextNode in = null;
               TextNode body = null;
               var = resolveExpressions(tn[0]);
               node = tn[1];
               if (node != null && node.getType() == IN) {
                 node = node.getNext();
                 if (node == null)
                   throw new ResolutionFailedException("Malformed for statement");
                 tn = extractSection(node, new int[] {EOL});
                 if (tn[0] == null)
                   throw new ResolutionFailedException("Malformed for statement");
                 in = resolveExpressions(tn[0]);
                 node = tn[1];
                 if(node != null && node.getType() == EOL)
                   node = node.getNext();
                 // Now we have all the pieces
                 TextNode pprev = null;
                 // Statements are gathered until one of type NEXT, or a SIMPLE_STMT statement wrapping a
                 // NEXT. The closing statement is dropped and not added to the body. The same
                 // pattern with other closing types is used by every VBSCRIPT block below.
                 while (node != null) {
                   tn = getOneStatement(node);
                   node = tn[1];
                   if (tn[0] != null) {
                     if (tn[0].getType() == NEXT) {
                        break;
                     } else if (tn[0].getType() == SIMPLE_STMT) {
                        TextNode n = ((StmtNode)tn[0]).getBody();
                        if (n != null && n.getType() == NEXT)
                           break;
                     }
                   }
                   if (body == null)
                     body = tn[0];
                   else
                     pprev.setNext(tn[0]);
                   pprev = tn[0];
                 }
                 newNode = new ForEachStmt(op, var, in, body);
                 skipInc = true;
                 break;
               } else {
                  throw new ResolutionFailedException("Malformed for statement");
               }
            }

            TextNode var = null;
            TextNode from = null;
            TextNode to = null;
            TextNode step = null;
            TextNode body = null;
            node = node.getNext();
            // The loop variable ends at A_EQ_B, the start value at TO and the end value at STEP. The
            // step is optional and runs to the next EOL.
            TextNode[] tn = extractSection(node, new int[] {A_EQ_B, EOL});
            var = resolveExpressions(tn[0]);
            if (tn[1] != null)
              node = tn[1].getNext();
            tn = extractSection(node, new int[] {TO, EOL});
            from = resolveExpressions(tn[0]);
            if (tn[1] != null)
              node = tn[1].getNext();
            tn = extractSection(node, new int[] {STEP, EOL});
            to = resolveExpressions(tn[0]);
            node = tn[1];
            if (node != null && node.getType() == STEP) {
              node = node.getNext();
              tn = extractSection(node, new int[] {EOL});
              step = resolveExpressions(tn[0]);
              node = tn[1].getNext();
            }
            if(node != null && node.getType() == EOL)
              node = node.getNext(); 
            // Now we have all the pieces
            TextNode pprev = null;
            while (node != null) {
              tn = getOneStatement(node);
              node = tn[1];
              if (tn[0] != null) {
                if (tn[0].getType() == NEXT) {
                  break;
                } else if (tn[0].getType() == SIMPLE_STMT) {
                  TextNode n = ((StmtNode)tn[0]).getBody();
                  if (n != null && n.getType() == NEXT)
                     break;
                }
              }
              if (body == null)
                body = tn[0];
              else
                pprev.setNext(tn[0]);
              pprev = tn[0];
            }
            newNode = new VBForStmt(op, var, from, to, step, body);
            skipInc = true;
          } else {
            TextNode op = node;
            TextNode e1 = null, e2 = null, e3 = null, body = null;
            node = node.getNext();
            if (node != null) {
              TextNode e;
              // The header must be a PAREN node. Its body is split into three statements, and the
              // first two are unwrapped from their SIMPLE_STMT wrappers to bare expressions.
              if (node.getType() != PAREN) {
                throw new ResolutionFailedException("Malformed for statement");
              }
              e = ((EnclosingNode)node).getBody();
              node = node.getNext();
              if (e != null) {
                TextNode[] tn;
                tn = getOneStatement(e);
                e1 = tn[0];
                if (e1 instanceof StmtNode && e1.getType() == SIMPLE_STMT) {
                  e1 = ((StmtNode)e1).getBody();
                }
                e = tn[1];
              }
              if (e != null) {
                TextNode[] tn;
                tn = getOneStatement(e);
                e2 = tn[0];
                if (e2 instanceof StmtNode && e2.getType() == SIMPLE_STMT) {
                  e2 = ((StmtNode)e2).getBody();
                }
                e = tn[1];
              }
              if (e != null) {
                TextNode[] tn = getOneStatement(e);
                e3 = tn[0];
                e = tn[1];
              }
              {
                TextNode[] tn;
                tn = getOneStatement(node);
                body = tn[0];
                node = tn[1];
              }
            }
            newNode = new ForStmt(op, e1, e2, e3, body);
            skipInc = true;
          }
          break; }
        case DO: {
          if (lang == VBSCRIPT) {
            TextNode op = node;
            TextNode body = null;
            TextNode cond = null;
            node = node.getNext();
            if (node.getType() == UNTIL || node.getType() == WHILE)
                node = node.getNext();
            TextNode[] tn = extractSection(node, new int[] {EOL});
            if (tn[0] != null) {
              cond = resolveExpressions(tn[0]);
            }
            node = tn[1];
            TextNode pprev = null;
            while (node != null) {
              tn = getOneStatement(node);
              node = tn[1];
              if (tn[0] != null) {
                if (tn[0].getType() == LOOP) {
                  break;
                } else if (tn[0].getType() == SIMPLE_STMT) {
                  TextNode n = ((StmtNode)tn[0]).getBody();
                  if (n != null && n.getType() == LOOP)
                     break;
                }
              }
              if (body == null)
                body = tn[0];
              else
                pprev.setNext(tn[0]);
              pprev = tn[0];
            }
            newNode = new CondStmt(op, cond, body);
            newNode.setType(DO_WHILE);
            skipInc = true;
            break;
          } else {
            TextNode op = node;
            TextNode body = null;
            TextNode cond = null;
            node = node.getNext();
            // The body is one statement and must be followed by WHILE and a PAREN condition. The
            // condition node is cut from the rest before it is resolved.
            TextNode[] tn = getOneStatement(node);
            body = tn[0];
            node = tn[1];
            if (node != null) {
              if (node.getType() != WHILE)
                throw new ResolutionFailedException("Malformed do statement");
              node = node.getNext();
              if (node != null) {
                if (node.getType() != PAREN)
                  throw new ResolutionFailedException("Malformed do statement");
                TextNode n = node.getNext();
                node.setNext(null);
                cond = resolveExpressions(node);
                node = n;
              }
            }
            newNode = new CondStmt(op, cond, body);
            newNode.setType(DO_WHILE);
            skipInc = true;
          }
          break; }
        case WHILE:
        case SWITCH:
        case IF: {
          if (lang == VBSCRIPT) {
            if (node.getType() == IF) {
              TextNode[] tn = processVBScriptIf(node);
              newNode = tn[0];
              node = tn[1];
              skipInc = true;
              break;
            }
            TextNode op = node;
            TextNode cond = null;
            TextNode body = null;
            node = node.getNext();
            TextNode[] tn = extractSection(node, new int[] {EOL});
            cond = resolveExpressions(tn[0]);
            node = tn[1];
            if (node != null && node.getType() == EOL)
                node = node.getNext();
            TextNode pprev = null;
            while (node != null) {
              tn = getOneStatement(node);
              node = tn[1];
              if (tn[0] != null) {
                if (tn[0].getType() == WEND) {
                  break;
                } else if (tn[0].getType() == SIMPLE_STMT) {
                  TextNode n = ((StmtNode)tn[0]).getBody();
                  if (n != null && n.getType() == WEND)
                     break;
                }
              }
              if (body == null)
                body = tn[0];
              else
                pprev.setNext(tn[0]);
              pprev = tn[0];
            }
            newNode = new CondStmt(op, cond, body);
            skipInc = true;
            break;
          } else {
            TextNode op = node;
            TextNode cond = null;
            TextNode then = null;
            TextNode _else = null;
            node = node.getNext();
            if (node != null) {
              if (node.getType() != PAREN)
                throw new ResolutionFailedException("Malformed if statement");
              TextNode n = node.getNext();
              node.setNext(null);
              cond = resolveExpressions(node);
              node = n;
              {
                TextNode[] tn;
                tn = getOneStatement(node);
                then = tn[0];
                node = tn[1];
                // Only IF takes an else branch, and only when ELSE follows the then statement
                // directly.
                if (op.getType() == IF &&
                  node != null &&
                  node.getType() == ELSE) {
                  node = node.getNext();
                  tn = getOneStatement(node);
                  _else = tn[0];
                  node = tn[1];
                }
              }
            }
            if (op.getType() == IF)
              newNode = new IfStmt(op, cond, then, _else);
            else
              newNode = new CondStmt(op, cond, then);
            skipInc = true;
          }
          break; }
        case CURLY: {
          EnclosingNode e = (EnclosingNode)node;
          // skipInc stays false, so the main loop steps past the block itself.
          newNode = new StmtNode(node, resolveStatements(e.getBody()));
          newNode.setType(BLOCK_STMT);
          break; }
        case TRY: {
          TextNode op = node;
          TextNode body = null;
          node = node.getNext();
          TextNode[] tn;
          if (node != null) {
            tn = getOneStatement(node);
            body = tn[0];
            node = tn[1];
          }
          newNode = new StmtNode(op, body);
          while (node != null) {
            if (node.getType() == CATCH || node.getType() == FINALLY) {
              op = node;
              node = node.getNext();
              if (op.getType() == CATCH && node != null) {
                if (node.getType() != PAREN) {
                  throw new ResolutionFailedException("Malformed catch statement");
                }
                TextNode n = node.getNext();
                // The finally block resets the flag even when resolving the catch parameter fails.
                isParmContext = true;
                try {
                  resolveStatements(((EnclosingNode)node).getBody());
                } finally {
                  isParmContext = false;
                }
                node = n;
              }
              tn = getOneStatement(node);
              body = tn[0];
              node = tn[1];
              newNode = chainon(newNode, new StmtNode(op, body));
            } else {
              break;
            }
          }
          skipInc = true;
          break; }
        case FUNCTION:
        case SUB:
        case PROPERTY: {
          TextNode[] tn = processVBProcedure(node);
          newNode = tn[0];
          node = tn[1];
          skipInc = true;
          break; }
        case SELECT: {
          TextNode op = node;
          TextNode body = null;
          TextNode cond = null;
          node = node.getNext();
          if(node != null && node.getType() == CASE) {
            node = node.getNext();
          }
          TextNode[] tn = extractSection(node, new int[] {EOL});
          if (tn[0] != null) {
            cond = resolveExpressions(tn[0]);
          }
          node = tn[1];
          TextNode pprev = null;
          while (node != null) {
            tn = getOneStatement(node);
            node = tn[1];
            if (tn[0] != null) {
              if (tn[0].getType() == END) {
                break;
              } else if (tn[0].getType() == SIMPLE_STMT) {
                TextNode n = ((StmtNode)tn[0]).getBody();
                if (n != null && n.getType() == END)
                  break;
              }
            }
            if (body == null)
              body = tn[0];
            else
              pprev.setNext(tn[0]);
            pprev = tn[0];
          }
          newNode = new CondStmt(op, cond, body);
          newNode.setType(SELECT);
          skipInc = true;
          break; }
        case EXIT:
        case END:
        case RANDOMIZE: {
          TextNode op = node;
          TextNode body = null;
          node = node.getNext();
          TextNode[] tn = extractSection(node, new int[] {EOL});
          body = tn[0];
          node = tn[1];
          if (node != null && node.getType() == EOL)
            node = node.getNext();
          newNode = new StmtNode(op, body);
          skipInc = true;
          break; }
        case LOOP: {
          TextNode op = node;
          TextNode body = null;
          node = node.getNext();
          if (node != null && (node.getType() == UNTIL || node.getType() == WHILE))
            node = node.getNext();
          TextNode [] tn = extractRestOfStatement(node);
          body = resolveExpressions(tn[0]);
          node = tn[1];
          newNode = new StmtNode(op, body);
          skipInc = true;
          break; }
        // Every path of this case ends in break or throw, so control never falls into case OPTION.
        case ON: {
          TextNode op = node;
          node = node.getNext();
          if(node != null && node.getType() == ERROR) {
            node = node.getNext();
            if(node == null) {
              throw new ResolutionFailedException();
            } else if(node.getType() == RESUME) {
              TextNode body = node;
              node = node.getNext();
              if(node == null || node.getType() != NEXT) {
                throw new ResolutionFailedException();
              }
              node = node.getNext();
              if(node != null && node.getType() == EOL)
                node = node.getNext();
              newNode = new StmtNode(copy(op), copy(body));
              newNode.setType(ON_ERROR);
              skipInc = true;
              break;
            } else if(node.getType() == GOTO) {
              TextNode body = node;
              node = node.getNext();
              if(node == null || node.getType() != INTEGER_CONSTANT) {
                throw new ResolutionFailedException();
              }
              node = node.getNext();
              if(node != null && node.getType() == EOL)
                node = node.getNext();
              newNode = new StmtNode(copy(op), copy(body));
              newNode.setType(ON_ERROR);
              skipInc = true;
              break;
            } else {
              // Any other node after ERROR yields no statement, and the main loop advances one node.
              break;
            }
          } else {
            throw new ResolutionFailedException();
          }
        }
        case OPTION: {
          TextNode op = node;
          node = node.getNext();
          if(node == null || node.getType() != EXPLICIT) {
            throw new ResolutionFailedException();
          }
          newNode = new StmtNode(copy(op), null);
          node = node.getNext();
          if(node != null && node.getType() == EOL)
            node = node.getNext();
          skipInc = true;
          break; }
        case WITH: {
          // The enclosing with-object is saved and restored afterwards, so a nested with-block
          // applies only to its own body.
          TextNode old = null;
          if (symbols != null)
            old = symbols.with;
          TextNode op = node;
          TextNode body = null;
          TextNode obj = null;
          node = node.getNext();
          TextNode[] tn = extractSection(node, new int[] {EOL});
          if (tn[0] != null) {
            obj = resolveExpressions(tn[0]);
          }
          symbols.with = obj;
          node = tn[1];
          TextNode pprev = null;
          while (node != null) {
            tn = getOneStatement(node);
            node = tn[1];
            if (tn[0] != null) {
              if (tn[0].getType() == END) {
                break;
              } else if (tn[0].getType() == SIMPLE_STMT) {
                TextNode n = ((StmtNode)tn[0]).getBody();
                if (n != null && n.getType() == END)
                  break;
              }
            }
            if (body == null)
              body = tn[0];
            else
              pprev.setNext(tn[0]);
            pprev = tn[0];
          }
          newNode = new WithStmt(op, obj, body);
          skipInc = true;
          symbols.with = old;
          break; }
        default: {
          TextNode top = node;
          TextNode tprev = null;
          TextNode stopped = null;
          boolean first = true;
          // An expression statement ends at SEMICOLON or EOL, or in VBSCRIPT before a closing keyword. When
          // a separator ended it, the statement is wrapped as a SIMPLE_STMT StmtNode with the separator as
          // its operator, and the block loops above check for that wrapper.
          while (node != null) {
            if (node.getType() == SEMICOLON || node.getType() == EOL) {
              stopped = node;
              if (top == node) {
                top = null;
              } else {
                tprev.setNext(null);
              }
              break;
            }
            if (lang == VBSCRIPT && !first) { 
              if((node.getType() == END && isEnd(node)) ||
                 node.getType() == WEND ||
                 node.getType() == NEXT ||
                 node.getType() == LOOP) {
                tprev.setNext(null);
                break;
              }
            }
            first = false;
            tprev = node;
            node = node.getNext();
          }
          newNode = resolveExpressions(top);
          if (stopped != null) {
            newNode = new StmtNode(stopped, newNode);
            newNode.setType(SIMPLE_STMT);
          }
          break; }
      }
      // A new statement may be a chain, since declarations give one node per name. prev moves to
      // its tail, and only StmtNode or DeclNode tails may be linked onward.
      if (newNode != null) {
        if (ret == null) {
          ret = newNode;
        } else if (prev instanceof StmtNode ||
                   prev instanceof DeclNode) {
          prev.setNext(newNode);
        } else {
          throw new ResolutionFailedException("Unexpected case: "+  Util.debugString(prev));
        }
        prev = newNode;
        while (prev.getNext() != null)
          prev = prev.getNext(); 
      } 
      // Branches that already moved node to the rest set skipInc. The others leave node on their
      // last token, which is stepped over here.
      if (!skipInc) {
        if (node != null) {
          node = node.getNext();
        }
      }
      if (stopAfterOne)
        break;
    }
    resolveLevel--;
    return new TextNode[] {ret, node};
  }

  /**
   * The condition runs up to EOL or THEN, and both are skipped. The then branch runs until an ELSE or
   * ELIF node or an END statement. After ELSE the else branch runs to the next END statement. After
   * ELIF a nested IfStmt becomes the else branch and consumes the closing statement itself.
   */
  TextNode[] processVBScriptIf(TextNode node) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    TextNode op = node;
    TextNode cond = null;
    TextNode then = null;
    TextNode _else = null;
    node = node.getNext();
    TextNode[] tn = extractSection(node, new int[] {EOL, THEN});
    cond = resolveExpressions(tn[0]);
    node = tn[1];
    if (node != null && node.getType() == THEN)
        node = node.getNext();
    if (node != null && node.getType() == EOL)
        node = node.getNext();
    TextNode pprev = null;
    while (node != null && (node.getType() != ELSE && node.getType() != ELIF)) {
      tn = getOneStatement(node);
      node = tn[1];
      if (tn[0] != null) {
        if (tn[0].getType() == END) {
          break;
        } else if (tn[0].getType() == SIMPLE_STMT) {
          TextNode n = ((StmtNode)tn[0]).getBody();
          if (n != null && n.getType() == END)
            break;
        }
      }
      if (then == null)
        then = tn[0];
      else
        pprev.setNext(tn[0]);
      pprev = tn[0];
    }
    if (node != null && node.getType() == ELSE) {
      node = node.getNext();
      if (node != null && node.getType() == EOL)
        node = node.getNext();    
      pprev = null;
      while (node != null) {
        tn = getOneStatement(node);
        node = tn[1];
        if (tn[0] != null) {
          if(tn[0].getType() == END) {
            break;
          } else if (tn[0].getType() == SIMPLE_STMT) {
            TextNode n = ((StmtNode)tn[0]).getBody();
            if(n != null && n.getType() == END)
              break;   
          }
        }
        if(_else == null) 
          _else = tn[0];
        else
          pprev.setNext(tn[0]);
        pprev = tn[0];       
      }
    } else if(node != null && node.getType() == ELIF) {
      tn = processVBScriptIf(node);
      _else = tn[0];
      node = tn[1];
    }
    TextNode newNode = new IfStmt(op, cond, then, _else);
    return new TextNode[] {newNode, node};
  }

  /**
   * A value list that starts with ELSE gives a null condition. The body stops at the next CASE or END
   * node without consuming it, so the caller sees the next case.
   */
  TextNode[] processVBScriptCase(TextNode node) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    TextNode op = node;
    TextNode cond = null;
    TextNode body = null;
    node = node.getNext();
    TextNode[] tn = extractSection(node, new int[] {EOL, CASE});
    if(tn[0] != null && tn[0].getType() == ELSE) {
      cond = null;
    } else {
      cond = resolveExpressions(tn[0]);
    }
    node = tn[1];
    if (node != null && node.getType() == EOL)
      node = node.getNext();
    TextNode pprev = null;
    while (node != null && (node.getType() != CASE && node.getType() != END)) {
      tn = getOneStatement(node);
      node = tn[1];
      if (tn[0] != null) {
        if (tn[0].getType() == END) {
          break;
        } else if (tn[0].getType() == SIMPLE_STMT) {
          TextNode n = ((StmtNode)tn[0]).getBody();
          if (n != null && n.getType() == END)
            break;
        }
      }
      if (body == null) {
        body = tn[0];
      } else {
        pprev.setNext(tn[0]);
      }
      pprev = tn[0];
    }
    TextNode newNode = new CondStmt(op, cond, body);
    return new TextNode[] {newNode, node};
  }

  /**
   * Optional PUBLIC [DEFAULT] or PRIVATE modifiers are copied into the type. A PROPERTY must be followed by GET,
   * SET or LET, and that node then picks the resulting type. Parameters are declarations typed PARM_DECL
   * inside a LOCAL_DECL scope.
   */
  TextNode[] processVBProcedure(TextNode node) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    TextNode type = null;

    if (node.getType() == PUBLIC) {
        type = chainon(type, copy(node));
        node = node.getNext();
        if(node != null && node.getType() == DEFAULT) {
           type = chainon(type, copy(node));
           node = node.getNext();
        }
    } else if(node.getType() == PRIVATE) {
        type = chainon(type, copy(node));
        node = node.getNext();
    }  
    TextNode op = node;
    if(node.getType() == PROPERTY) {
       node = node.getNext();
       if (node == null)
          throw new ResolutionFailedException("Dangling Property");
       switch (node.getType()) {
         case GET:
         case SET:
         case LET:
           op = node;
           break;
         default:
           throw new ResolutionFailedException("Malformed Property");
       }
    }
    node = node.getNext();            
    TextNode name = node;
    DeclNode args = null;
    TextNode body = null;
    if (symbols != null)
       symbols.pushScope(LOCAL_DECL);
    if (node != null)
       node = node.getNext();
    if (node != null && node.getType() == PAREN) {
       args = resolveVBDeclarations(((EnclosingNode)node).getBody(), PARM_DECL);
       node = node.getNext();
    }
    if (node != null && node.getType() == EOL)
       node = node.getNext();
    TextNode pprev = null;
    while (node != null) {
      TextNode tn[] = getOneStatement(node);
      node = tn[1];
      if (tn[0] != null) {
        if (tn[0].getType() == END) {
          break;
        } else if (tn[0].getType() == SIMPLE_STMT) {
          TextNode n = ((StmtNode)tn[0]).getBody();
          if (n != null && n.getType() == END)
            break;
        }
      }
      if (body == null)
        body = tn[0];
      else
        pprev.setNext(tn[0]);
      pprev = tn[0];
    }
    DeclFuncNode newNode = new DeclFuncNode(type, name, args, null, false);
    switch (op.getType()) {
      case FUNCTION:
        newNode.setType(FUNCTION_DECL);
        break;
      case SUB:
        newNode.setType(SUB_DECL);
        break;
      case GET:
        newNode.setType(PROPERTY_GET_DECL);
        break;
      case SET:
        newNode.setType(PROPERTY_SET_DECL);
        break;
      case LET:
        newNode.setType(PROPERTY_LET_DECL);
        break;
      default:
        // An unexpected kind is only logged, and the node keeps the type given by the DeclFuncNode
        // constructor.
        AppLogger.firewall("Unexpected: "+op.getType());
        break;
    }

    newNode.setBody(body);
    if (symbols != null)
      symbols.popScope();
    return new TextNode[] {newNode, node};
  }
  
  /**
   * The node after the keyword is the class name. Members are read in a FIELD_DECL scope until an END
   * statement, and an EOL after the class is consumed.
   */
  TextNode[] processVBClass(TextNode node) throws ResolutionFailedException, ResolutionFailedUserInfoException {
    node = node.getNext();
    TextNode name = copy(node);
    TextNode body = null;
    if (symbols != null)
        symbols.pushScope(FIELD_DECL);
    if (node != null)
        node = node.getNext();
    if (node != null && node.getType() == EOL)
        node = node.getNext();
    TextNode pprev = null;
    while (node != null) {
      TextNode tn[] = getOneStatement(node);
      node = tn[1];
      if (tn[0] != null) {
        if (tn[0].getType() == END) {
            break;
        } else if (tn[0].getType() == SIMPLE_STMT) {
            TextNode n = ((StmtNode)tn[0]).getBody();
            if (n != null && n.getType() == END)
                break;
        }
      }
      if (body == null)
        body = tn[0];
      else
        pprev.setNext(tn[0]);
      pprev = tn[0];
    }
    TextNode newNode = new ClassType(name, body);
    if (symbols != null)
      symbols.popScope();
    if(node != null && node.getType() == EOL)
       node = node.getNext();
    return new TextNode[] {newNode, node};
  }
  
  /**
   * This strips out comments and redundant
   * statement separators
   */
  public TextNode stripComments(TextNode node) {
    TextNode ret = null;
    TextNode prev = null;
    boolean inBody = false;
    while (node != null) {
      if (node instanceof EnclosingNode) {
        EnclosingNode e = (EnclosingNode)node;
        e.setBody(stripComments(e.getBody()));
      }
      if (node.getType() == EOL && !inBody) {
        if (prev != null) {
          prev.setNext(node.getNext());
        }
      } else if (node.getType() == COMMENT) {
        if (prev != null) {
          prev.setNext(node.getNext());
        }
      } else {
        if (node.getType() == EOL)
          inBody = false;
        else
          inBody = true;
        if (ret == null) {
          ret = node;
        }
        prev = node;
      }
      node = node.getNext();
    }
    return ret;
  }

  /**
   *  This processes the parsed nodes into statements,
   *  declarations and expressions.
   */
  public boolean resolve(ParsedText top) throws ResolutionFailedUserInfoException {
    top.setLines(null);
    TextNode node = stripComments(top.getNodes());
    try {
      node = resolveStatements(node);
      top.setNodes(node);
      return true;
    } catch (ResolutionFailedException e) {
      AppLogger.logException(e);
      return false;
    } catch (NullPointerException e) {
      AppLogger.logException(e);
      return false;
    } catch (IllegalArgumentException e) {
      AppLogger.logException(e);
      return false;
    }
  }
  
  /**
   * Prints the types of at most depth nodes along the next chain, and prints "null" if the chain
   * ends first. Depth 3 over two nodes prints both types followed by null.
   */
  public static void spew(TextNode n, int depth) {
    while (true) {
      if (depth <= 0) break;
      if (n == null) {
        System.out.print("null");
        break;
      }
      System.out.print(n.getType() + " ");
      n = n.getNext();
      depth--;
    }
    System.out.println("");
  }
  
  /**
   * Only text, type and offsets are carried over. The copy has no next link, and no body even when
   * the source is an enclosing node.
   */
  public static TextNode copy(TextNode node) {
    if (node == null) return null;
    TextNode copy = new TextNode(node.toString(), node.getType());
    copy.setOffsets(node);
    return copy;
  }

  /**
   * An END node counts as an end marker only when one of these types follows it. An END at the end
   * of the chain does not.
   */
  public static boolean isEnd(TextNode node) {
    if(node.getNext() == null) 
      return false;
    switch(node.getNext().getType()) {
      case IF:
      case FUNCTION:
      case SELECT:
      case SUB:
      case PROPERTY:
      case WITH:
        return true;
    }
    return false;    
  }
}
