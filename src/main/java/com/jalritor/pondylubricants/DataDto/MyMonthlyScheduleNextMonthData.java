/*
 * Holds one next-month schedule entry: an integer serial id, a date and a city name. Only the city
 * name can change after construction.
 */
package com.jalritor.pondylubricants.DataDto;

public class MyMonthlyScheduleNextMonthData {
    private String Date,City_id,City_name;
    private int srID;

    public MyMonthlyScheduleNextMonthData(int id, String date, String city_name){
        srID=id;
        Date=date;
        City_name = city_name;
    }
    public int getsrID(){return srID;}
    public String getDateSchedule(){
        return Date;
    }
    public String getCity_name(){return City_name;}
    public String getCityid(){return City_id;}
    /**
     * Replaces the city name in place, so every reference to this object sees the new value.
     */
    public void setCityname(String s){
        City_name=s;
    }
}
