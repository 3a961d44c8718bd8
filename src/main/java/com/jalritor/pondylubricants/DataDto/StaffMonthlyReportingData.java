/*
 * Immutable holder for one day in a staff monthly report: date, city, collection and order
 * figures, start and end locations, and a remark, all strings.
 */
package com.jalritor.pondylubricants.DataDto;

public class StaffMonthlyReportingData {
    private String Date,City,Collection,Order,Start_Location,End_Location,Remark;

    /**
     * Arguments map in field order. Nothing is parsed or checked, so collection and order stay
     * text and a null is kept as is.
     */
    public StaffMonthlyReportingData(String date,String city,String collection,String order,String start_loc,String end_loc,String remark){
        Date=date;
        City=city;
        Collection=collection;
        Order=order;
        Start_Location=start_loc;
        End_Location=end_loc;
        Remark=remark;
    }
    public String getDate(){
        return Date;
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
    public String getStartLocation(){
        return Start_Location;
    }
    public String getEndLocation(){
        return End_Location;
    }
    public String getRemark(){
        return Remark;
    }
}
