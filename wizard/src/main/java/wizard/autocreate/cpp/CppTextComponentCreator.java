/*
 * Turns a scanned C/C++ token chain into a linked tree of rule node components. Each token that is
 * not whitespace, a newline, end-of-file or the head marker is looked up in the dictionary.
 * Unknown words fall back to the identifier type and keep their text as a Name. Components
 * normally chain through the parent's NextIgnoringWhitespace property. Each opening bracket is
 * pushed on a stack so that the tokens inside it hang off its Body, and the matching closing
 * bracket links back to it through Next. Set the rule fragment and the dictionary before calling
 * createHead.
 */
package wizard.autocreate.cpp;

import java.util.EmptyStackException;
import java.util.Stack;

import wizard.autocreate.java.RuleComponentCreator;
import wizard.node.AnyNode;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.parsers.cpp.parser.PreprocessNode;
import wizard.parsers.java.parser.CStyleComment;
import wizard.parsers.java.parser.CharacterLiteral;
import wizard.parsers.java.parser.CppStyleComment;
import wizard.parsers.java.parser.DoubleLiteral;
import wizard.parsers.java.parser.IntegerLiteral;
import wizard.parsers.java.parser.StringLiteral;
import wizard.parsers.java.scanner.CloseCurly;
import wizard.parsers.java.scanner.CloseParenthesis;
import wizard.parsers.java.scanner.Comment;
import wizard.parsers.java.scanner.EndOfFile;
import wizard.parsers.java.scanner.HeadToken;
import wizard.parsers.java.scanner.NewLineWord;
import wizard.parsers.java.scanner.OpenCurly;
import wizard.parsers.java.scanner.OpenParenthesis;
import wizard.parsers.java.scanner.SemiColon;
import wizard.parsers.java.scanner.Token;
import wizard.parsers.java.scanner.WhiteWord;
import wizard.rule.NodeComponent;
import wizard.rule.RuleFragment;
import wizard.rule.StringComponent;

public class CppTextComponentCreator {
	private static final String NL_BODY = "Body";
	private static final String NL_NEXT = "Next";
	private static final String NL_NEXT_IGNORING_WHITESPACE = "NextIgnoringWhitespace";
	private static final String NL_NAME = "Name";
	private static final String NL_IDENTIFIER_CONSTANT =
		"Identifier Constant";
		
	/**
	 * DIRECT_CHECK attaches a child as direct, and INDIRECT_CHECK marks it indirect in
	 * addChildComponent.
	 */
	private static final int DIRECT_CHECK = 1;
	private static final int INDIRECT_CHECK = 2;
	
	private RuleFragment fragment;
	private NodeDictionary dictionary;
	private Token currentToken;
	private String currentProperty = NL_NEXT_IGNORING_WHITESPACE;
	/**
	 * Holds the components created for ( and {. They are pushed in createComponent and popped on )
	 * or }. The stack is not cleared between createHead calls.
	 */
	private final Stack currentStack = new Stack();
	private int currentCheck = DIRECT_CHECK;
	
	public void setRuleFragment(RuleFragment ruleFragment) {
		fragment = ruleFragment;
	}

	public void setDictionary(NodeDictionary nodeDictionary) {
		dictionary = nodeDictionary;
	}

	public NodeComponent createHead(Token token) {
		currentToken = token;
		// canIgnore is false for a null token, so this loop also stops at the end of the chain.
		while (canIgnore())
			currentToken = currentToken.next();

		if (currentToken == null)
			return null;

		// The first token the dictionary can type becomes the top. Tokens for which
		// createComponent returns null (no match and no identifier fallback) are skipped.
		NodeComponent top = createComponent();
		while (top == null) {
			currentToken = currentToken.next();
			if (currentToken == null) {
				return null;
			}
			top = createComponent();
		}

		NodeComponent parent = top;
		// previousToken is the last token that produced a component in the tree. It decides
		// whether the next one goes into a Body.
		Token previousToken = currentToken;
		currentToken = currentToken.next();
		while (currentToken != null) {
			if (!canIgnore()) {
				NodeComponent child = createComponent();
				if (child == null) {
					currentToken = currentToken.next();
					continue;
				}
				// A closing bracket returns to the component of the latest open bracket and is
				// linked through its Next. For "f ( x ) y": x goes into the Body of "(", ")" hangs
				// off the Next of "(", and y follows ")".
				if (currentToken instanceof CloseParenthesis
					|| currentToken instanceof CloseCurly) {
					// Skip closing brackets that have no matching opening one
					if (currentStack.isEmpty() || currentStack.peek() == null) {
						currentToken = currentToken.next();
						continue;
					}
					NodeComponent next = (NodeComponent) currentStack.pop();
					if (next != null) {
						parent = next;
						currentProperty = NL_NEXT;
						currentCheck = INDIRECT_CHECK;
					}
				} else if (
					previousToken instanceof OpenParenthesis
						|| previousToken instanceof OpenCurly) {
					currentProperty = NL_BODY;
					currentCheck = INDIRECT_CHECK;
				} else {
					currentProperty = NL_NEXT_IGNORING_WHITESPACE;
					currentCheck = DIRECT_CHECK;
				}

				// After a semicolon inside brackets, the next token is attached to the enclosing
				// bracket's Body rather than to the semicolon. Statements in a block therefore
				// become siblings in that Body.
				if (previousToken instanceof SemiColon
					&& !(currentToken instanceof CloseParenthesis)
					&& !(currentToken instanceof CloseCurly)) {
					try {
						NodeComponent next = (NodeComponent) currentStack.peek();
						if (next != null) {
							parent = next;										
							currentCheck = INDIRECT_CHECK;
							currentProperty = NL_BODY;
						}
					} catch (EmptyStackException e) {
						// With no open bracket the token hangs off the semicolon's
						// NextIgnoringWhitespace, like any other token.
					}
				}

				// If the parent lacks the chosen property, the child is left out of the tree but
				// still becomes the parent of the next token.
				addChildComponent(parent, child, currentProperty, currentCheck);

				parent = child;
				previousToken = currentToken;
			}
			if (currentToken == null)
				break; 
			currentToken = currentToken.next();
		}

		return top;
	}

	/**
	 * Maps the current token to a lookup key. Comments, brackets and literals use fixed keys,
	 * preprocessor directives use "#" plus their name, and any other token uses its text. Returns
	 * null only when neither that key nor the identifier fallback is in the dictionary. Components
	 * for ( and { are pushed on currentStack as a side effect.
	 */
	private NodeComponent createComponent() {
		NodeComponent newComp = new NodeComponent(fragment);
		String lookupName = null;
		String name = currentToken.toString();		
		if (currentToken instanceof CppStyleComment) {
			lookupName = "//";
		} else if (currentToken instanceof CStyleComment) {
			lookupName = "/*";
		} else if (currentToken instanceof OpenParenthesis) {
			lookupName = "(";
		} else if (currentToken instanceof OpenCurly) {
			lookupName = "{";
		} else if (currentToken instanceof IntegerLiteral) {
			lookupName = "Number Constant";
		} else if (currentToken instanceof CharacterLiteral) {
			lookupName = "Char Constant";
		} else if (currentToken instanceof StringLiteral) {
			lookupName = "String Constant";
		} else if (currentToken instanceof DoubleLiteral) {
			lookupName = "Number Constant";
		} else if (currentToken instanceof PreprocessNode) {
			lookupName = "#"+((PreprocessNode)currentToken).getName();
		} else {
			lookupName = name;
		}
		AnyNode type = dictionary.lookup(lookupName);
		// An unknown key falls back to the identifier type, and the token's raw text is added as
		// its Name.
		if (type == null) {
			type = dictionary.lookup(NL_IDENTIFIER_CONSTANT);
			if (type == null) {
				return null;
			}
			newComp.add(type);
			addStringProperty(newComp, NL_NAME, name);
		}else{
			newComp.add(type);
		}
		if (currentToken instanceof IntegerLiteral) {
			addStringProperty(
				newComp,
				NL_NAME,
				((IntegerLiteral) currentToken).getRepresentation());
		} else if (currentToken instanceof StringLiteral) {
			addStringProperty(
				newComp,
				NL_NAME,
				((StringLiteral) currentToken).toUnquotedString());
		} else if (currentToken instanceof OpenParenthesis || currentToken instanceof OpenCurly) {
			currentStack.push(newComp);
		} else if (currentToken instanceof DoubleLiteral) {
		  addStringProperty(newComp, NL_NAME, ((DoubleLiteral) currentToken).getRepresentation());
		} else if (currentToken instanceof CharacterLiteral) {
		  addStringProperty(newComp, NL_NAME, ((CharacterLiteral) currentToken).toUnquotedString());
		} else if (currentToken instanceof Comment)
		  addStringProperty(newComp, NL_NAME, ((Comment)currentToken).getValue());
		else if (currentToken instanceof PreprocessNode) {
			addStringProperty(newComp, NL_NAME, ((PreprocessNode)currentToken).getValue());
		}	
		
		return newComp;
	}

	/**
	 * Binds child to the named property of parent and marks it indirect only for INDIRECT_CHECK.
	 * Does nothing when parent has no such property.
	 */
	private void addChildComponent(
		NodeComponent parent,
		NodeComponent child,
		String propertyName,
		int extent) {
		Property property = parent.lookupProperty(propertyName);
		if (property == null)
			return;
		child.setProperty(property);
		if (extent == INDIRECT_CHECK) {
			child.setIndirect(true);
		} else {
			child.setIndirect(false);
		}
		parent.addChildComponent(child);
	}

	/**
	 * Adds a string child under propName holding value converted to a Java regular expression.
	 * Returns false for null or blank values, or when the component has no such property.
	 */
	private boolean addStringProperty(
			NodeComponent comp,
			String propName,
			String value) {
			if (value == null || (value.trim()).equals(""))
				return false;
			value = RuleComponentCreator.toJavaRegExpString(value);
			Property prop = comp.lookupProperty(propName);
			if (prop != null) {
				StringComponent nameComp =
					(StringComponent) prop.createComponent(fragment);
				nameComp.setExpression(value);
				comp.addChildComponent(nameComp);
				return true;
			}
			return false;
		}
	

	/**
	 * canIgnore checks currentToken against these classes; a null token matches none of them.
	 */
	private static final Class[] IGNORED_TYPES =
	{
		EndOfFile.class,
		HeadToken.class,
		NewLineWord.class,
		WhiteWord.class };

	private boolean canIgnore() {
		for (int i = 0; i < IGNORED_TYPES.length; i++) {
			if (IGNORED_TYPES[i].isInstance(currentToken)) {
				return true;
			}
		}
		return false;
	}


}
