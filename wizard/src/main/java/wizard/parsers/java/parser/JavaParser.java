package wizard.parsers.java.parser;

import com.ellelia.file.FileUtil;
import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.programming.BinaryNode;
import com.ellelia.textparser.programming.CondStmt;
import com.ellelia.textparser.programming.DeclClassNode;
import com.ellelia.textparser.programming.DeclFuncNode;
import com.ellelia.textparser.programming.DeclNode;
import com.ellelia.textparser.programming.ForEachStmt;
import com.ellelia.textparser.programming.ForStmt;
import com.ellelia.textparser.programming.IfStmt;
import com.ellelia.textparser.programming.ProgrammingConstants;
import com.ellelia.textparser.programming.ProgrammingParser;
import com.ellelia.textparser.programming.ProgrammingTokenizer;
import com.ellelia.textparser.programming.StmtNode;
import com.ellelia.textparser.programming.TernaryNode;
import com.ellelia.textparser.programming.UnaryNode;
import com.ellelia.util.AppLogger;

import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Position;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.expr.AssignExpr;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.BooleanLiteralExpr;
import com.github.javaparser.ast.expr.LiteralStringValueExpr;
import com.github.javaparser.ast.expr.Name;
import com.github.javaparser.ast.expr.SimpleName;
import com.github.javaparser.ast.expr.UnaryExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithName;
import com.github.javaparser.ast.nodeTypes.NodeWithSimpleName;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.metamodel.PropertyMetaModel;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Optional;
import java.util.Vector;

import wizard.parsers.cpp.parser.CppTextParser;
import wizard.parsers.cpp.parser.PreprocessNode;
import wizard.parsers.cpp.parser.TextPreParser;
import wizard.parsers.java.scanner.EndOfFile;
import wizard.parsers.java.scanner.HeadToken;
import wizard.parsers.java.scanner.Scanner;
import wizard.parsers.java.scanner.SemiColon;
import wizard.parsers.java.scanner.Token;

/**
 * Parses Java or, with isCppMode, C/C++ source into a structure tree: a chain that starts with a
 * HeadToken, holds one SyntaxNode for each top-level declaration or statement and ends with an
 * EndOfFile. Java is read by javaparser-core, C/C++ by the framework's programming parser. A
 * sample that is not a whole Java file is read as class members, then as statements.
 */
public class JavaParser {

	/** Parse C/C++ instead of Java. */
	public static boolean isCppMode = false;

	/** Kinds of the Java nodes whose kind is not their class name. */
	private static final Hashtable JAVA_KINDS = new Hashtable();

	static {
		String[] kinds = { "PackageDeclaration", "package", "ImportDeclaration", "import",
				"MethodDeclaration", "function", "ConstructorDeclaration", "constructor",
				"EnumDeclaration", "enum", "FieldDeclaration", "field", "VariableDeclarator",
				"variable", "VariableDeclarationExpr", "declaration", "Parameter", "parameter",
				"BlockStmt", "block", "IfStmt", "if", "ForStmt", "for", "ForEachStmt", "for each",
				"WhileStmt", "while", "DoStmt", "do while", "ReturnStmt", "return", "BreakStmt",
				"break", "ContinueStmt", "continue", "ThrowStmt", "throw", "TryStmt", "try",
				"CatchClause", "catch", "SwitchStmt", "switch", "SwitchEntry", "case",
				"ExpressionStmt", "simple", "SynchronizedStmt", "synchronized", "ConditionalExpr",
				"a?b:c", "FieldAccessExpr", "a.b", "MethodCallExpr", "a(b)", "ArrayAccessExpr",
				"a[b]", "CastExpr", "cast", "InstanceOfExpr", "instanceof", "ObjectCreationExpr",
				"new", "ArrayCreationExpr", "new", "NameExpr", "local variable", "ThisExpr", "this",
				"SuperExpr", "super", "NullLiteralExpr", "null", "IntegerLiteralExpr",
				"number constant", "LongLiteralExpr", "number constant", "DoubleLiteralExpr",
				"number constant", "StringLiteralExpr", "string constant", "CharLiteralExpr",
				"char constant", "EnclosedExpr", "(a)", "Modifier", "modifier" };
		for (int i = 0; i < kinds.length; i += 2)
			JAVA_KINDS.put(kinds[i], kinds[i + 1]);
	}

	public static Token parseComplete(File file, int startColumn, int startLine) {
		String text = "";
		try {
			text = FileUtil.getContents(file);
		} catch (IOException e) {
			AppLogger.logException(e);
		}
		return parseComplete(text, startColumn, startLine);
	}

	public static Token parseComplete(String text, int startColumn, int startLine) {
		SyntaxNode root = new SyntaxNode("", "", null, startColumn, startLine);
		if (isCppMode)
			addCpp(root, text, startColumn, startLine);
		else
			addJava(root, text, startColumn, startLine);
		Token head = new HeadToken("", startColumn, startLine);
		Token last = head;
		for (Token t = root.getChild(); t != null; t = t.next())
			last = t;
		head.setNext(root.getChild());
		last.setNext(new EndOfFile("", startColumn, startLine));
		return head;
	}

	// ---- Java

	private static void addJava(SyntaxNode root, String text, int startColumn, int startLine) {
		com.github.javaparser.JavaParser parser = new com.github.javaparser.JavaParser(
				new ParserConfiguration()
						.setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17));
		ParseResult result = parser.parse(text);
		if (result.isSuccessful()) {
			CompilationUnit unit = (CompilationUnit) result.getResult().get();
			// Members outside a class are read as a compact class; they are read as members below.
			if (unit.getTypes().isEmpty() || !(unit.getType(0) instanceof ClassOrInterfaceDeclaration)
					|| !((ClassOrInterfaceDeclaration) unit.getType(0)).isCompact()) {
				addJavaParts(root, unit, startColumn, startLine);
				return;
			}
		}
		// Not a whole file: class members, else statements; the opening line is not counted.
		result = parser.parse("class Sample {\n" + text + "\n}");
		if (result.isSuccessful()) {
			CompilationUnit unit = (CompilationUnit) result.getResult().get();
			addJavaParts(root, unit.getType(0), startColumn, startLine - 1);
			return;
		}
		result = parser.parseBlock("{\n" + text + "\n}");
		if (result.isSuccessful())
			addJavaParts(root, (BlockStmt) result.getResult().get(), startColumn, startLine - 1);
	}

	/** Adds the parts of node to parent, in the order of the source. */
	private static void addJavaParts(SyntaxNode parent, Node node, int startColumn, int startLine) {
		Vector parts = new Vector();
		Vector roles = new Vector();
		for (Iterator i = node.getMetaModel().getAllPropertyMetaModels().iterator(); i.hasNext();) {
			PropertyMetaModel property = (PropertyMetaModel) i.next();
			if (!property.isNode() || property.getName().equals("comment"))
				continue;
			Object value = property.getValue(node);
			if (value instanceof Optional)
				value = ((Optional) value).orElse(null);
			String role = Character.toUpperCase(property.getName().charAt(0))
					+ property.getName().substring(1);
			if (value instanceof NodeList) {
				for (Iterator j = ((NodeList) value).iterator(); j.hasNext();) {
					parts.add(j.next());
					roles.add(role);
				}
			} else if (value instanceof Node) {
				parts.add(value);
				roles.add(role);
			}
		}
		final Vector order = (Vector) parts.clone();
		Collections.sort(order, new Comparator() {
			public int compare(Object a, Object b) {
				return line((Node) a) != line((Node) b) ? line((Node) a) - line((Node) b)
						: column((Node) a) - column((Node) b);
			}
		});
		for (Enumeration e = order.elements(); e.hasMoreElements();) {
			Node part = (Node) e.nextElement();
			if (part instanceof SimpleName || part instanceof Name)
				continue;
			int index = 0;
			while (parts.get(index) != part)
				index++;
			String role = (String) roles.get(index);
			parent.addChild(convertJava(part, role, startColumn, startLine));
			// The semicolon that ends a package or import declaration follows it in the chain.
			if ((part instanceof PackageDeclaration || part instanceof ImportDeclaration)
					&& part.getEnd().isPresent()) {
				Position end = part.getEnd().get();
				parent.addChild(new SemiColon(";", end.column - 1 + startColumn, end.line - 1
						+ startLine));
			}
		}
	}

	private static SyntaxNode convertJava(Node node, String role, int startColumn, int startLine) {
		String className = node.getClass().getSimpleName();
		String kind = (String) JAVA_KINDS.get(className);
		String name = null;
		if (node instanceof NodeWithSimpleName)
			name = ((NodeWithSimpleName) node).getNameAsString();
		else if (node instanceof NodeWithName)
			name = ((NodeWithName) node).getNameAsString();
		else if (node instanceof LiteralStringValueExpr)
			name = ((LiteralStringValueExpr) node).getValue();
		if (node instanceof ClassOrInterfaceDeclaration)
			kind = ((ClassOrInterfaceDeclaration) node).isInterface() ? "interface" : "class";
		else if (node instanceof BinaryExpr)
			kind = "a" + ((BinaryExpr) node).getOperator().asString() + "b";
		else if (node instanceof AssignExpr)
			kind = "a" + ((AssignExpr) node).getOperator().asString() + "b";
		else if (node instanceof UnaryExpr) {
			UnaryExpr unary = (UnaryExpr) node;
			kind = unary.isPostfix() ? "a" + unary.getOperator().asString()
					: unary.getOperator().asString() + "a";
		} else if (node instanceof BooleanLiteralExpr)
			kind = String.valueOf(((BooleanLiteralExpr) node).getValue());
		else if (node instanceof Type) {
			kind = "type";
			name = ((Type) node).asString();
		} else if (node instanceof Modifier)
			name = ((Modifier) node).getKeyword().asString();
		if (kind == null)
			kind = className;
		if (node instanceof ImportDeclaration && ((ImportDeclaration) node).isAsterisk())
			name = name + ".*";
		int line = line(node) - 1 + startLine;
		int column = column(node) - 1 + startColumn;
		SyntaxNode result;
		if (node instanceof PackageDeclaration)
			result = new PackageNode(kind, role, name, column, line);
		else if (node instanceof ImportDeclaration)
			result = new ImportNode(kind, role, name, column, line);
		else
			result = new SyntaxNode(kind, role, name, column, line);
		if (!(node instanceof Type) && !(node instanceof Modifier))
			addJavaParts(result, node, startColumn, startLine);
		return result;
	}

	private static int line(Node node) {
		Optional begin = node.getBegin();
		return begin.isPresent() ? ((Position) begin.get()).line : 0;
	}

	private static int column(Node node) {
		Optional begin = node.getBegin();
		return begin.isPresent() ? ((Position) begin.get()).column : 0;
	}

	// ---- C/C++

	/** The programming parser of the framework reads C/C++. */
	private static void addCpp(SyntaxNode root, String text, int startColumn, int startLine) {
		// The programming parser does not read preprocessor lines: they become nodes of their own
		// (e.g. "#include", named by the rest of the line) and blanks in the text it reads.
		Token head = new Scanner().scan(text, startColumn, startLine);
		new TextPreParser().parse(head);
		new CppTextParser().parse(head);
		StringBuffer rest = new StringBuffer();
		for (Token t = head; t != null; t = t.next()) {
			if (t instanceof PreprocessNode) {
				PreprocessNode line = (PreprocessNode) t;
				root.addChild(new SyntaxNode("#" + line.getName(), "Body", line.getValue(), t
						.getColumn(), t.getLine()));
				rest.append(t.toString().replaceAll("[^\r\n]", " "));
			} else
				rest.append(t);
		}
		text = rest.toString();
		try {
			ProgrammingParser parser = ProgrammingTokenizer.createParser("C,C++");
			ParsedText parsed = parser.parse(text);
			boolean resolved = parser.resolve(parsed, false);
			if (resolved)
				addCppChain(root, parsed.getNodes(), "Body", startColumn - 1, startLine - 1);
		} catch (Exception e) {
			AppLogger.logException(e);
		}
	}

	private static void addCppChain(SyntaxNode parent, TextNode node, String role, int columnOffset,
			int lineOffset) {
		for (; node != null; node = node.getNext())
			addCpp(parent, node, role, columnOffset, lineOffset);
	}

	private static void addCpp(SyntaxNode parent, TextNode node, String role, int columnOffset,
			int lineOffset) {
		if (node == null || node.getType() == ProgrammingConstants.COMMENT)
			return;
		String text = node.toString();
		String kind = text;
		String name = null;
		int type = node.getType();
		if (node instanceof DeclFuncNode) {
			kind = "function";
			name = text;
		} else if (node instanceof DeclClassNode) {
			int classType = ((DeclClassNode) node).getClassType();
			kind = classType == ProgrammingConstants.STRUCT ? "struct"
					: classType == ProgrammingConstants.UNION ? "union" : "class";
			name = text;
		} else if (node instanceof DeclNode) {
			kind = "variable";
			name = text;
		} else if (node instanceof BinaryNode) {
			kind = text.equals("(") ? "a(b)" : text.equals("[") ? "a[b]" : "a" + text + "b";
		} else if (node instanceof UnaryNode) {
			kind = Character.isLetter(text.charAt(0)) ? text
					: type == ProgrammingConstants.A_PLUSPLUS || type == ProgrammingConstants.A_MINUSMINUS
							? "a" + text : text + "a";
		} else if (node instanceof TernaryNode) {
			kind = "a?b:c";
		} else if (node instanceof ForStmt) {
			kind = "for";
		} else if (node instanceof ForEachStmt) {
			kind = "for each";
		} else if (type == ProgrammingConstants.BLOCK_STMT) {
			kind = "block";
		} else if (type == ProgrammingConstants.SIMPLE_STMT) {
			kind = "simple";
		} else if (type == ProgrammingConstants.IDENTIFIER) {
			kind = "local variable";
			name = text;
		} else if (type == ProgrammingConstants.INTEGER_CONSTANT
				|| type == ProgrammingConstants.REAL_CONSTANT) {
			kind = "number constant";
			name = text;
		} else if (type == ProgrammingConstants.STRING_CONSTANT) {
			kind = "string constant";
			name = text;
		} else if (type == ProgrammingConstants.CHAR_CONSTANT) {
			kind = "char constant";
			name = text;
		} else if (type == ProgrammingConstants.TYPE) {
			kind = "type";
			name = text;
		} else if (node instanceof EnclosingNode) {
			kind = text.equals("(") ? "(a)" : text.equals("[") ? "[a]" : "block";
		}
		SyntaxNode result = new SyntaxNode(kind, role, name, node.getStartColumn() + columnOffset,
				node.getLine() + lineOffset);
		parent.addChild(result);
		if (node instanceof DeclFuncNode) {
			addCppChain(result, ((DeclNode) node).getTypes(), "Type", columnOffset, lineOffset);
			addCppChain(result, ((DeclFuncNode) node).getParams(), "Parameters", columnOffset,
					lineOffset);
			addCppChain(result, ((DeclFuncNode) node).getBody(), "Body", columnOffset, lineOffset);
		} else if (node instanceof DeclClassNode) {
			DeclClassNode declaration = (DeclClassNode) node;
			addCppChain(result, declaration.getPublic(), "Members", columnOffset, lineOffset);
			addCppChain(result, declaration.getProtected(), "Members", columnOffset, lineOffset);
			addCppChain(result, declaration.getPrivate(), "Members", columnOffset, lineOffset);
		} else if (node instanceof DeclNode) {
			addCppChain(result, ((DeclNode) node).getTypes(), "Type", columnOffset, lineOffset);
			addCpp(result, ((DeclNode) node).getInit(), "Initializer", columnOffset, lineOffset);
		} else if (node instanceof BinaryNode) {
			addCpp(result, ((BinaryNode) node).getLHS(), "Left", columnOffset, lineOffset);
			addCpp(result, ((BinaryNode) node).getRHS(), "Right", columnOffset, lineOffset);
		} else if (node instanceof UnaryNode) {
			addCpp(result, ((UnaryNode) node).getOperand(), "Expression", columnOffset, lineOffset);
		} else if (node instanceof TernaryNode) {
			TernaryNode ternary = (TernaryNode) node;
			addCpp(result, ternary.getCondition(), "Condition", columnOffset, lineOffset);
			addCpp(result, ternary.getTrueChoice(), "ThenExpr", columnOffset, lineOffset);
			addCpp(result, ternary.getFalseChoice(), "ElseExpr", columnOffset, lineOffset);
		} else if (node instanceof ForStmt) {
			ForStmt loop = (ForStmt) node;
			addCppChain(result, loop.getE1(), "Initialization", columnOffset, lineOffset);
			addCpp(result, loop.getE2(), "Compare", columnOffset, lineOffset);
			addCppChain(result, loop.getE3(), "Update", columnOffset, lineOffset);
			addCppChain(result, loop.getBody(), "Body", columnOffset, lineOffset);
		} else if (node instanceof ForEachStmt) {
			ForEachStmt loop = (ForEachStmt) node;
			addCpp(result, loop.getVar(), "Variable", columnOffset, lineOffset);
			addCpp(result, loop.getIn(), "Iterable", columnOffset, lineOffset);
			addCppChain(result, loop.getBody(), "Body", columnOffset, lineOffset);
		} else if (node instanceof IfStmt) {
			addCpp(result, ((IfStmt) node).getCondition(), "Condition", columnOffset, lineOffset);
			addCppChain(result, ((IfStmt) node).getThen(), "ThenStmt", columnOffset, lineOffset);
			addCpp(result, ((IfStmt) node).getElse(), "ElseStmt", columnOffset, lineOffset);
		} else if (node instanceof CondStmt) {
			addCpp(result, ((CondStmt) node).getCondition(), "Condition", columnOffset, lineOffset);
			addCppChain(result, ((CondStmt) node).getBody(), "Body", columnOffset, lineOffset);
		} else if (node instanceof StmtNode) {
			addCppChain(result, ((StmtNode) node).getBody(), "Body", columnOffset, lineOffset);
		} else if (node instanceof EnclosingNode) {
			addCppChain(result, ((EnclosingNode) node).getBody(), "Body", columnOffset, lineOffset);
		}
	}
}
