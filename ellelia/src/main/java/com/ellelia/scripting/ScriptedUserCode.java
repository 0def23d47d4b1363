/*
 * The base for user code whose body is a scripting input. It owns that input, sets itself as the
 * input's parent branch, and serializes it after the superclass state under its own version byte.
 * Equality, hashing and method lookup all depend on the input. Subclasses supply the
 * language-specific parsing (`getMethods(ScriptingInput)`) and evaluation (`eval`).
 */
package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.AppLogger;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;

/**
 * 脚本语言用户代码的抽象类
 *
 * <p>注意 ScriptedUserCode 基本的属性为脚本输入</p>
 */
public abstract class ScriptedUserCode extends UserCode {
	/**
	 *  序列化版本号
	 */
	private final static int version = 1;

	/**
	 *  脚本输入参数
	 */
	protected ScriptingInput input;

	/**
	 * 初始化一个空的脚本输入
	 */
	public ScriptedUserCode() {
		// The default code starts from an empty text-based scripting input.
		this(new ScriptingInput(new ScriptingTextInput()));
	}

	/**
	 * 在脚本输入构造子类
	 */
	public ScriptedUserCode(ScriptingInput input) {
		this.input = input;
		// The input learns its owner here; setInput below does the same.
		input.setParentBranch(this);
	}

	/**
	 * 从给定的输入序列化读取外部对象
	 *
	 * @param   in 流读取序列化对象
	 */
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		// Reads in the same order that `writeExternal` writes: the version byte, then the
		// superclass state, then the input. A stream version of 2 fails here, before anything else
		// is read.
		int version = in.readByteVersion();
		if (version > ScriptedUserCode.version) {
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in);

		switch (version) {
		case 1:
			input = ScriptingInput.readFrom(in, this);
			// Runs only after `input` is assigned, so the object is complete when it is reported
			// as created.
			DeserializationUtil.createdObject(in, this);
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	/**
	 * 对给定的输出序列化写外部对象
	 *
	 * @param out 流写序列对象
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(version);
		super.writeExternal(out);
		input.writeOn(out);
	}

	/**
	 * 获取输入的脚本输入
	 *
	 * @return ScriptingInput 脚本输入
	 */
	public ScriptingInput getScriptingInput() {
		return input;
	}
	

	/**
	 * 返回当前脚本输入中定义的方法
	 *
	 * @return Iterator 方法标识的迭代器
	 */
	public final Iterator<UserMethodIdentifier> getMethods() {
		// Empty input is answered without calling the subclass parser.
		if (input.isEmpty()) {
			return new EmptyIterator<UserMethodIdentifier>();
		} else {
			return getMethods(input);
		}
	}

	/**
	 * 返回给定脚本输入中定义的方法
	 *
	 * @return Iterator 方法标识的迭代器
	 */
	public abstract Iterator<UserMethodIdentifier> getMethods(ScriptingInput input);

	/**
	 * 为脚本代码执行评估
	 */
	public abstract void eval(ScriptingInput input) throws UserMethodException;

	/**
	 * <p>返回用于定义和编辑代码的UserCodeControl.</p>
	 * <p>注意，实现这个方法的类应该返回 ScriptedCodeControl 的一个实例,
	 * 或者是它的子类之一. </p>
	 *
	 * @return UserCodeControl 用于定义和编辑代码的控件
	 */
	public UserCodeControl createControl(UserMethodListener listener) {
		return new ScriptedCodeControl(this, listener);
	}

	/**
	 * Classes must match exactly, so a subclass instance never equals a parent-class instance, and
	 * only the inputs are compared.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (o.getClass() != getClass()) {
			return false;
		} else {
			return input.equals(((ScriptedUserCode) o).input);
		}
	}

	/**
	 * Hashes only the input, which keeps it consistent with `equals`.
	 */
	public int hashCode() {
		return input.hashCode();
	}

	public UserMethodIdentifier getMethodIdentifier(String name) {
		try {
			String contents = input.getContents();
			// This is a plain substring test, so any occurrence of the name in the text, including
			// inside another word, lets the superclass lookup run. Null contents give null.
			return contents != null && contents.indexOf(name) >= 0 ? super.getMethodIdentifier(name) : null;
		} catch (IOException e) {
			AppLogger.logException(e);
			return null;
		}
	}

	public String getCodeBody() {
		try {
			return input.getContents();
		} catch (IOException e) {
			// A failed read is reported as an empty body and is not logged.
			return "";
		}
	}

	/**
	 * Replaces the input and makes this code its parent, just as the constructor does.
	 */
	public void setInput(ScriptingInput input) {
		this.input = input;
		input.setParentBranch(this);
	}

}
