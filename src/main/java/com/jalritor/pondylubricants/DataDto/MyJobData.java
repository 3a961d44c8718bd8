/*
 * Immutable holder for one job entry with its id, date, description and status strings.
 */
package com.jalritor.pondylubricants.DataDto;

public class MyJobData {
    private String Date,Job,Status,JobId;

    /**
     * The job id comes first here, although the field list declares it last.
     */
    public MyJobData(String jobid,String date,String job,String status){
        JobId=jobid;
        Date=date;
        Job=job;
        Status=status;

    }
    public String getDate(){
        return Date;
    }
    public String getJob(){
        return Job;
    }
    public String getJobId(){
        return JobId;
    }
    public String getJobStatus(){
        return Status;
    }
}
