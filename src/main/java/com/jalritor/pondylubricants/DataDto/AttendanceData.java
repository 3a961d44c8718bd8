/*
 * Immutable holder for one attendance entry: date, in-time, out-time and status as strings.
 */
package com.jalritor.pondylubricants.DataDto;

public class AttendanceData {
    private String date, intime, outtime, status;
    /**
     * No value is parsed or checked; a null is stored and returned unchanged.
     */
    public AttendanceData(String date, String in, String out, String status) {
        this.date = date;
        intime = in;
        outtime = out;
        this.status = status;
    }
    public String getDate(){
        return date;
    }
    public String getIntime(){
        return intime;
    }
    public String getOutTime(){
        return outtime;
    }
    public String getStatus(){
        return status;
    }
}
