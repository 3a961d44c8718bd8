/*
 * Immutable holder for one row of a party's order history. It keeps an integer serial number plus
 * the order id, date, order name, party name, total amount and remark as strings.
 */
package com.jalritor.pondylubricants.DataDto;

public class PartyOrderHistoryData {
    private int Sr_No;
    private String Order_id,Date,Party_Name,Total_Amount,Order_Name,Order_Remark;

    /**
     * The order name comes before the party name in the arguments, the reverse of the field list.
     */
    public PartyOrderHistoryData(int sr_no,String order_id,String date,String order_name,String party_name,String total_amount,String remark){
        Sr_No=sr_no;
        Order_id=order_id;
        Date=date;
        Order_Name=order_name;
        Party_Name=party_name;
        Total_Amount=total_amount;
        Order_Remark=remark;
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
    public String getOrderNo(){
        return Order_Name;
    }
    /**
     * Returns Order_Remark; the lower-case "r" differs from getOrderRemark in OrderHistoryData.
     */
    public String getOrderremark(){return Order_Remark;}
}
