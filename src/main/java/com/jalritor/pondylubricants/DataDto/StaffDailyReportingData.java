/*
 * Immutable holder for one staff member's daily report: staff name, city, collection and order
 * figures, start and end locations, and a remark, all strings.
 */
package com.jalritor.pondylubricants.DataDto;

public class StaffDailyReportingData {
    private String Staff_Name,City,Collection,Order,Start_Location,End_Location,Remark;

    /**
     * Arguments map in field order. Nothing is parsed or checked, so collection and order stay
     * text and a null is kept as is.
     */
    public StaffDailyReportingData(String s_name,String city,String collection,String order,String start_loc,String end_loc,String remark) {
        Staff_Name = s_name;
        City=city;
        Collection=collection;
        Order=order;
        Start_Location=start_loc;
        End_Location=end_loc;
        Remark=remark;

    }
    public String getStaffName(){
        return Staff_Name;
    }
    public String getReportCity(){
        return City;
    }
    public String getReportCollection(){
        return Collection;
    }
    public String getReportOrder(){
        return Order;
    }
    public String getRemark(){
        return  Remark;
    }
    public String getStartLocation(){
        return Start_Location;
    }
    public String getEndLocation(){
        return End_Location;
    }
}
