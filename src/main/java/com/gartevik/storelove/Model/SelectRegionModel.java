package com.gartevik.storelove.Model;

import java.util.ArrayList;

public class SelectRegionModel {

    /**************************************** VARIABLE INITIALIZING *****************************************/
    // MODEL NAME->SELECT REGION MODEL
    // KEY NAMES->
    // region //region holder        -> String
    // regionArray //regionArray holder -> String arrayList
    private String region = "";
    private ArrayList<String> regionArray = new ArrayList<String>();
    /************************************************ END **************************************************/

    /**************************************** SELECT REGION MODEL ******************************************/
    public void setRegion(String regionName) { region = regionName; }

    /**
     * The region is independent of regionArray; nothing checks that it appears in the list.
     */
    public String getRegion() { return region; }

    /**
     * Appends; duplicates are kept and nothing here clears the list.
     */
    public void setRegionArray(String name) { regionArray.add(name); }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getRegionArray() { return regionArray; }
/************************************************** END ***********************************************/
}
