/*
 * A plain holder that pairs a download group name with a size value, read through getters.
 */
package com.garrinix.downloadmanager.model;

public class GroupInfo {
    public String group;
    public long size;

    public GroupInfo(String group,long size)
    {
        this.group = group;
        this.size = size;
    }

    public String getGroup()
    {
        return group;
    }

    public long getSize()
    {
        return size;
    }
}
