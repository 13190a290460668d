/*
 * Holds one file path string with a getter and setter.
 */
package com.welbelor.statussaverbambdevelopers.base;

public class ItemModel
{
    private String file;

    public String getFile()
    {
        return file;
    }

    public void setFile(String file)
    {
        this.file = file;
    }
}
