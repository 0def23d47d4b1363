/*
 * Reports whether an item is a group, its size, and its start or end names.
 */
package com.ellelia.tool;

public interface BatchUsableGroupProvider {
    public boolean isGroup();

    public int getGroupSize();

    public String getGroupName(boolean start);

    public String getChildrenName(boolean start);
}
