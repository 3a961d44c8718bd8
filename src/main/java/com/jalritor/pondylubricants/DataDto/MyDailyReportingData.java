/*
 * Immutable holder for one daily report row: date, city, collection and order figures, and start
 * and end locations, all as strings. The getters return exactly what the constructor was given,
 * with no parsing or checks.
 */
package com.jalritor.pondylubricants.DataDto;

public class MyDailyReportingData {
    private String Date,City,Collection,Order,Start_Location,End_Location;

    /**
     * Arguments map in field order; the getters for city, collection and order carry a Report
     * prefix.
     */
    public MyDailyReportingData(String date,String city,String collection,String order,String start_loc,String end_loc){
        Date=date;
        City=city;
        Collection=collection;
        Order=order;
        Start_Location=start_loc;
        End_Location=end_loc;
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
}
