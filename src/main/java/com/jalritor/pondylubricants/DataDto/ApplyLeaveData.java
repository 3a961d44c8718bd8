/*
 * Immutable holder for one leave request: its date range, day count, status and the user's and
 * admin's remarks, all kept as the strings passed.
 */
package com.jalritor.pondylubricants.DataDto;

public class ApplyLeaveData {
    private String From_Date,To_Date,Status,User_Remark,Admin_Remark,No_of_days;

    /**
     * The admin remark comes before the user remark here, unlike in the field list.
     */
    public ApplyLeaveData(String f_date,String t_date,String status,String admin_remark,String user_remark,String no_of_days){
        From_Date=f_date;
        To_Date=t_date;
        Status=status;
        Admin_Remark=admin_remark;
        User_Remark=user_remark;
        No_of_days=no_of_days;
    }
    public String getFromDate(){
        return From_Date;
    }
    public String getToDate(){
        return To_Date;
    }
    public String getStatusLeave(){
        return Status;
    }
    public String getUserRemark(){
        return User_Remark;
    }
    public String getAdminRemark(){
        return Admin_Remark;
    }
    public String getNoOfDays(){
        return No_of_days;
    }
}
