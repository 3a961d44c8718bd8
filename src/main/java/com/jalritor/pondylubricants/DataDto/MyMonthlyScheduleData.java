package com.jalritor.pondylubricants.DataDto;

/**
 * Immutable holder for one scheduled date and city name, keyed by an integer serial id.
 */
public class MyMonthlyScheduleData {
    private String Date,City_id,City_name;
    private int srID;

    /**
     * No argument is checked; the id is kept as an int while the date and city stay strings.
     */
    public MyMonthlyScheduleData(int id,String date,String city_name){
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

}
