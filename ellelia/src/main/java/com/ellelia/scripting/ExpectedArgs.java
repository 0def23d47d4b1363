/*
 * Describes how many arguments a scripted user method may take. It holds the allowed counts and a
 * readable list of them. `validate` checks a call's count against that list and throws a localized
 * error if no entry matches. Subclasses are singletons that fix the counts and give a localized
 * summary through `getDetails`.
 */
package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;

/**
 *  预期参数, 这是一个抽象类, 子类为 ExpectedArgsUnspecified, ExpectedArgsZeroOne, ExpectedArgsZeroOneTwo.
 */
public abstract class ExpectedArgs {
	private static final String NL_OR = " or ";

	/**
	 *  实例化一个不指定的参数
	 */
	public static ExpectedArgs UNSPECIFIED = ExpectedArgsUnspecified.getInstance();

	/**
	 *  实例化一个无或一个参数
	 */
	public static ExpectedArgs ZERO_OR_ONE = ExpectedArgsZeroOne.getInstance();

	/**
	 *  实例化一个无或一个或两个参数
	 */
	public static ExpectedArgs ZERO_OR_ONE_OR_TWO = ExpectedArgsZeroOneTwo.getInstance();
	
	/**
	 *  预期参数列表
	 */
	private String _expectedArgsString;

	/**
	 * 存放预期参数的整型数组
	 */
	private int[] _expectedArgs;

	/**
	 *  采用指定的预期参数列表初始化预期参数
	 *  
	 * @param   expectedArgs   包含该对象将接受的所有输入数组长度的数组
	 */
	protected ExpectedArgs(int[] expectedArgs) {
		// The caller's array is kept as given, so the allowed counts should not be changed after
		// construction.
		_expectedArgs = expectedArgs;

		StringBuffer sb = new StringBuffer();
		// Joins the counts with commas, and with " or " before the last one. For example, {0, 1,
		// 2} gives "0, 1 or 2", {0, 1} gives "0 or 1", and an empty array gives "".
		for (int i = 0; i < expectedArgs.length; i++) {
			sb.append(Integer.toString(expectedArgs[i]));
			if (i == expectedArgs.length - 2) {
				sb.append(NL_OR);
			} else if (i < expectedArgs.length - 1) {
				sb.append(", ");
			}
		}

		_expectedArgsString = sb.toString();
	}

	/**
	 *  获取描述这组预期参数的字符串
	 * 
	 * @return	获取这组预期参数的描述字符串
	 */
	public abstract String getDetails();

	/**
	 *  返回预期参数列表字符串
	 * 
	 * @return	获取预期参数列表字符串
	 */
	public final String toString() {
		return _expectedArgsString;
	}

	/**
	 *  验证参数个数是否为预期的个数之一
	 * 
	 * @param	name		方法名称
	 * @param	numberArgs	指定的方法的参数个数
	 * @exception UserMethodException 当参数个数不是预期的个数时抛出此异常
	 */
	public void validate(String name, int numberArgs) throws UserMethodException {
		// A linear scan that returns on the first equal count, so duplicate counts in the array do
		// no harm.
		for (int i = 0; i < _expectedArgs.length; i++) {
			if (numberArgs == _expectedArgs[i]) {
				// 参数个数相符
				return;
			}
		}

		// 参数个数不符, 抛出异常
		String[] messageArgs = { name, _expectedArgsString, Integer.toString(numberArgs), null };
		// The message gets the method name, the allowed-count text and the actual count, and the
		// fourth message argument is null.
		throw new UserMethodException(ScriptingConstants.get("argument.error.no.context", messageArgs));
	}
}
