/*
 * Pairs a base location with its parent branch and serves both through the BaseLocationProvider
 * and Branch interfaces; toString prefixes the base location's text with "Trunk: ".
 */
package com.ellelia.util;

public class Trunk implements BaseLocationProvider, Branch{
  private BaseLocation baseFile;
  private Branch parentBranch;
  private static final String NL_TRUNK="Trunk: ";
  public Trunk(BaseLocation baseFile, Branch parent){
    this.baseFile=baseFile;
    parentBranch=parent;
  }

  public Branch getParentBranch(){
    return parentBranch;
  }
  public BaseLocation getBaseLocation(){
    return baseFile;
  }

  public String toString(){
    return NL_TRUNK+baseFile.toString();
  }
}
