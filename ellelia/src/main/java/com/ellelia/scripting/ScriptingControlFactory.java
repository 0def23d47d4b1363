package com.ellelia.scripting;

/**
 * 这个接口用于为脚本文本输入创建控件.
 */
public interface ScriptingControlFactory {

	/**
	 * 为脚本文本输入创建控件
	 * @param input ScriptingTextInput 控制的脚本输入
	 * @return ScriptingTextInputControl 脚本输入控件
	 */
	public ScriptingTextInputControl createScriptingControl(ScriptingTextInput input);

}
