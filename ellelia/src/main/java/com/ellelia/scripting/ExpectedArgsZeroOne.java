/*
 * Singleton expected-args object whose allowed counts are zero and one. Its details text comes
 * from the "zero.or.one" key.
 */
package com.ellelia.scripting;

/**
 *  采用零或一个参数列表
 */
public class ExpectedArgsZeroOne extends ExpectedArgs {
	/**
	 *  单例实例
	 */
	private static ExpectedArgs _instance = null;

	public static ExpectedArgs getInstance() {
		if (_instance == null) {
			_instance = new ExpectedArgsZeroOne();
		}

		return _instance;
	}

	private ExpectedArgsZeroOne() {
		// The list string built from this array is "0 or 1".
		super(new int[] { 0, 1 });
	}

	public String getDetails() {
		return ScriptingConstants.get("zero.or.one");
	}
}
