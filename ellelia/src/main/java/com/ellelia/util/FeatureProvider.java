package com.ellelia.util;

/**
 * Application feature provider.
 */
public interface FeatureProvider {

  /**
   * Returns file encoding provider.
   * 
   * @return file encoding provider
   */
  public FileEncodingProvider getFileEncodingProvider();

  /**
   * Returns application feature.
   * 
   * @param name the name of feature.
   * @return Object containing feature.
   */
  public Object getAppFeature(String name);

  /**
   * Returns application feature.
   * 
   * @param cls the class of feature.
   * @return Object containing feature.
   */
  public <T> T getAppFeature(Class<T> cls);

  /**
   * Adds new feature to the list.
   * 
   * @param feature Object to add.
   */
  public void addAppFeature(Object feature);

  /**
   * Removes a feature from the list.
   * 
   * @param feature Object to remove.
   */
  public void removeAppFeature(Object feature);
}
