/*
 * The base for scripting languages that build user code from scripting inputs. New code can start
 * from a stored text template or from a script file, and wrappers pass either one to the abstract
 * `createUserCode(ScriptingInput)`. `createUserMethod` turns a generated stub into a user method.
 */
package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.BaseLocation;

/**
 * <p>脚本语言的抽象类</p>
 */
public abstract class ScriptedUserLanguage extends UserLanguage {
	/**
	 * This template text becomes the initial body of code made with no arguments.
	 */
	private String codeTemplate;
	
	protected ScriptedUserLanguage(String aTemplate) {
		codeTemplate = aTemplate;
	}
	
	/**
	 * 使用作为输入参数的脚本输入返回一个方法的UserCode API.
	 */
	public abstract UserCode createUserCode(ScriptingInput input);
	
	/**
	 * 基于代码模板返回一个UserCode
	 */
	public UserCode createUserCode() {
		// Each call makes a fresh text input from the template as it is at that moment.
		return createUserCode(createScriptingInput());
	}
	
	/**
	 * 基于脚本文件返回一个UserCode
	 */
	public UserCode createUserCode(BaseLocation file) {
		return createUserCode(createScriptingInput(file));
	}
	
	public String getCodeTemplate() {
		return codeTemplate;
	}
	
	public void setCodeTemplate(String aTemplate) {
		// This affects only code created afterward; existing code keeps its text.
		codeTemplate = aTemplate;
	}

	/**
	 * 返回基于代码模板的脚本输入
	 */
	protected ScriptingInput createScriptingInput() {
		return new ScriptingInput(createScriptingTextInput());
	}
	
	/**
	 * 返回包含代码模板的脚本文本输入
	 */
	protected ScriptingTextInput createScriptingTextInput() {
		// The first argument is null, and the template is the text.
		return new ScriptingTextInput(null, codeTemplate);
	}

	/**
	 *从脚本文件返回关联的脚本方法输入 
	 */
	protected ScriptingInput createScriptingInput(BaseLocation file) {
		// This input is backed by the file location instead of inline text.
		return new ScriptingInput(file);
	}
	
	/**
	 * 创建给定方法名和参数名的脚本存根.
	 */
	public abstract String createStub(String methodName, String[] argNames)  throws UserMethodException;
	
	/**
	 * 根据脚本存根创建用户方法.
	 */
	public UserMethod createUserMethod(String methodName, String[] argNames)  throws UserMethodException{
		// Failures in stub generation propagate before any code is created. The stub text is
		// wrapped in a text input, then in user code of this language, and then in a method.
		String text = createStub(methodName, argNames);
		return new UserMethod(createUserCode(new ScriptingInput(new ScriptingTextInput(null, text) )));
	}
	
}
