/*
 * Static facade that forwards every feature lookup, addition and removal to one replaceable
 * FeatureProvider, starting with a DefaultFeatureProvider; setProvider changes the target for all
 * later calls.
 */
package com.ellelia.util;

public class AppFeatureProvider
{
	private static FeatureProvider provider = new DefaultFeatureProvider();
	
	public static void setProvider(FeatureProvider newProvider)
	{
		provider = newProvider;
	}
	
	public static FeatureProvider getProvider()
	{
		return provider;
	}
	
	public static FileEncodingProvider getFileEncodingProvider()
	{
		return provider.getFileEncodingProvider();
	}
	
	public static Object getAppFeature(String featureName)
	{
		return provider.getAppFeature(featureName);
	}
	
	public static <T> T getAppFeature(Class<T> featureClass)
	{
		return provider.getAppFeature(featureClass);
	}
	
	public static void addAppFeature(Object featureToAdd)
	{
		provider.addAppFeature(featureToAdd);
	}
	
	public static void removeAppFeature(Object featureToRemove)
	{
		provider.removeAppFeature(featureToRemove);
	}
}
