/*
 * Holds one stored fact: a numeric id that can only be set, and its text, which can be read and
 * set.
 */
package com.syrelor.knowproject;

public class Information
{
    private int id;
    private String information;

    public void setId(int id)
    {
        this.id = id;
    }

    public String getInformation()
    {
        return information;
    }

    public void setInformation(String information)
    {
        this.information = information;
    }
}
