/*
 * Singleton expected-args object built with no allowed counts. Its list string is empty and its
 * details text is null.
 */
package com.ellelia.scripting;

/**
 *  不限定参数个数的预期参数
 */
public class ExpectedArgsUnspecified extends ExpectedArgs {
	/**
	 *  单例实例
	 */
	private static ExpectedArgs _instance = null;

	/**
	 *  返回单例实例
	 */
	public static ExpectedArgs getInstance() {
		if (_instance == null) {
			_instance = new ExpectedArgsUnspecified();
		}

		return _instance;
	}

	/**
	 * 使用空的预期参数列表
	 */
	private ExpectedArgsUnspecified() {
		// With an empty array, `toString` returns "".
		super(new int[] {  });
	}

	/**
	 * There is no localized summary for this case.
	 */
	public String getDetails() {
		return null;
	}
}
