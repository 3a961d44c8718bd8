/*
 * Immutable holder for one displayed order line: product name, quantity, amount, discount and
 * rate, all strings.
 */
package com.jalritor.pondylubricants.DataDto;

public class OrderDetailsData {
    private String Product_Name;
    private String Quantity;
    private String Amount;
    private String Discount;
    private String P_Rate;

    /**
     * The argument order is name, quantity, amount, discount, rate. Values are stored unparsed, so
     * any arithmetic must parse them first.
     */
    public OrderDetailsData(String p_name,String p_quantity,String p_amount,String discount,String rate){
        Product_Name=p_name;
        Quantity=p_quantity;
        Amount=p_amount;
        Discount=discount;
        P_Rate=rate;
    }
    public String getProductName(){
        return Product_Name;
    }
    public String getOrderQuantity(){
        return Quantity;
    }
    public String getProductAmount(){
        return Amount;
    }
    public String getProductDiscount(){
        return Discount;
    }
    public String getProductRate() {return P_Rate;}

}
