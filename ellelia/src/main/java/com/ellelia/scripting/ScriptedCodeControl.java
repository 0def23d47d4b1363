package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.EmptyIterator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

/**
 * The editor panel for scripted user code. It wraps the input control that the code's scripting
 * input creates, and it tells an optional method listener which methods the current text defines.
 * Each method builds a fresh scripting input from the control, so evaluation, method listing and
 * `createUserCode` all work from what is on screen, not from the code's stored input. `apply`
 * writes the base settings first and then the input control's state.
 */
public class ScriptedCodeControl extends UserCodeControl {
	/**
	 * 执行脚本的代码
	 */
	protected ScriptedUserCode code;

	/**
	 * 脚本输入控件
	 */
	protected ScriptingInputControl inputControl;

	/**
	 * 用户方法监听器
	 */
	UserMethodListener methodListener;

	/**
	 * 为脚本代码创建编辑控件
	 */
	public ScriptedCodeControl(ScriptedUserCode theCode, UserMethodListener theListener) {
		super(theCode);
		methodListener = theListener;
		setLayout(new BorderLayout());

		//获取代码,并且赋值给全局变量
		code = theCode;

		//获取和设置代码的编辑区
		inputControl = (ScriptingInputControl) code.getScriptingInput().createControl();
		// Any action from the input control triggers a re-parse, and the method listener receives
		// the resulting methods.
		inputControl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (methodListener != null) {
					methodListener.methodsChanged(getMethods());
				}
			}
		});
		add(inputControl);

		//将输入控件与当前控件关联
		inputControl.connectControls(this);
	}

	/**
	 * 应用来设置代码的自定义属性
	 */
	public void apply() {
		super.apply();
		inputControl.apply();
	}

	/**
	 * 返回脚本代码
	 */
	public UserCode getUserCode() {
		return code;
	}

	/**
	 * 返回脚本方法内容
	 */
	public Iterator getMethods() {
		// Builds a new scripting input from the control, so unsaved edits are reflected in the
		// result.
		ScriptingInput input = inputControl.createScriptingInput();
		return code.getMethods(input);
	}

	/**
	 * 根据当前输入创建用户代码的实例
	 */
	public UserCode createUserCode() {
		// Returns null when the application has no scripting language manager. Otherwise it looks
		// up the language by the code's language class and builds new code from the current input.
		ScriptingLanguageManager slm = AppFeatureProvider
				.getAppFeature(ScriptingLanguageManager.class);
		if (slm != null) {
			ScriptedUserLanguage ul = (ScriptedUserLanguage) slm.getLanguage(code.getLanguageClass());
			return ul.createUserCode(inputControl.createScriptingInput());
		}
		return null;
	}

	/**
	 * 评估当前输入
	 */
	public boolean evaluateInput() {
		// On success the listener gets the newly parsed methods. If evaluation throws, the
		// listener gets an empty iterator so stale methods are cleared, the error message is
		// shown, and false is returned.
		boolean isValid = true;

		try {
			//评估脚本输入
			code.eval(inputControl.createScriptingInput());

			if (methodListener != null) {
				methodListener.methodsChanged(getMethods());
			}
		} catch (UserMethodException e) {
			if (methodListener != null) {
				methodListener.methodsChanged(new EmptyIterator());
			}
			//处理异常并对话框显示
			e.showMessage();
			isValid = false;
		}
		return isValid;
	}

	/**
	 * 设置是否可编辑
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		inputControl.setEnabled(enabled);
	}
}
