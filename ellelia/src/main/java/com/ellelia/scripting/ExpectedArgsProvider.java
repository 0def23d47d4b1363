package com.ellelia.scripting;

/**
 * 提供针对脚本语言方法参数个数验证的接口.
 */
public interface ExpectedArgsProvider {
	/**
	 *  获取预期参数
	 * 
	 * @return	预期参数
	 */
	ExpectedArgs getExpectedArgs();
}
