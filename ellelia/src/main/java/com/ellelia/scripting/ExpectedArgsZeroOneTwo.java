/*
 * Singleton expected-args object whose allowed counts are zero, one and two. Its details text
 * comes from the "zero.or.one.or.two" key.
 */
package com.ellelia.scripting;

/**
 *  采用零个或一个或两个参数列表
 */
public class ExpectedArgsZeroOneTwo extends ExpectedArgs {
	/**
	 *  单例实例
	 */
	private static ExpectedArgs _instance = null;

	public static ExpectedArgs getInstance() {
		if (_instance == null) {
			_instance = new ExpectedArgsZeroOneTwo();
		}

		return _instance;
	}

	private ExpectedArgsZeroOneTwo() {
		// The list string built from this array is "0, 1 or 2".
		super(new int[] { 0, 1, 2 });
	}

	public String getDetails() {
		return ScriptingConstants.get("zero.or.one.or.two");
	}
}
