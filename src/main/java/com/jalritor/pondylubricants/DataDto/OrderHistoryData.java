/*
 * Immutable holder for one row of order history. It keeps an integer serial number plus the order
 * id, date, order name, party name, total amount and remark as strings.
 */
package com.jalritor.pondylubricants.DataDto;

public class OrderHistoryData {
    private int Sr_No;
    private String Order_id,Date,Party_Name,Total_Amount,Order_Name,Order_Remark;

    /**
     * The order name comes before the party name in the arguments, the reverse of the field list.
     */
    public OrderHistoryData(int sr_no,String order_id,String date,String order_name,String party_name,String total_amount,String o_remark){
        Sr_No=sr_no;
        Order_id=order_id;
        Date=date;
        Order_Name=order_name;
        Party_Name=party_name;
        Total_Amount=total_amount;
        Order_Remark=o_remark;
    }
    public String getorderDate(){
        return Date;
    }
    public int getSrno(){
        return Sr_No;
    }
    public String getOrderId(){
        return Order_id;
    }
    public String getPartyName(){
        return Party_Name;
    }
    public String getTotalAmount(){
        return Total_Amount;
    }
    /**
     * Returns Order_Name. The order id comes from getOrderId and the serial number from getSrno.
     */
    public String getOrderNo(){
        return Order_Name;
    }
    public String getOrderRemark(){
        return Order_Remark;
    }
}
