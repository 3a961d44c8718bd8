/*
 * Holds a label and an int icon id, both set once by the constructor and read back through
 * getters.
 */
package com.jalritor.pondylubricants.DataDto;

public class DrawerItem {
    private String Item_Name;
    private int Icon_Id;

    public DrawerItem(String name, int iconId){
        Item_Name = name;
        Icon_Id = iconId;
    }
    public String getItemName(){
        return Item_Name;
    }
    public int getIconId(){
        return Icon_Id;
    }
}
