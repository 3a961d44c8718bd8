/*
 * Holds one product line of an order being built. Serial number and quantity are ints; amount,
 * rate and three discount percent/quantity pairs are doubles; id, name and discount percent are
 * strings. Quantity, amount and discount percent can change after construction, while everything
 * else is fixed once set. The field names match the columns of the Orderdetails table.
 */
package com.jalritor.pondylubricants.DataDto;

public class ProductOrderData {
    private String Product_id,Product_Name,Discount_Persent;
    /**
     * The constructor always overwrites these 0.0 initializers, so a zero in any pair comes only
     * from its argument.
     */
    private double Order_Amount,Product_Rate,DPer1=0.0,DQty1=0.0,DPer2=0.0,DQty2=0.0,DPer3=0.0,DQty3=0.0;
    private int Product_Quantity,Sr_No;

    public ProductOrderData(int srno,String id,int que,double amount,String P_name,double P_Rate,String disper,
                            double DP1,double DQ1,double DP2,double DQ2,double DP3,double DQ3){
        Product_id = id;
        Sr_No=srno;
        Product_Quantity=que;
        Order_Amount=amount;
        Product_Name=P_name;
        Product_Rate=P_Rate;
        Discount_Persent=disper;
        DPer1=DP1;
        DQty1=DQ1;
        DPer2=DP2;
        DQty2=DQ2;
        DPer3=DP3;
        DQty3=DQ3;
    }

    public int GetSrNo(){
        return Sr_No;
    }
    public int GetProductQuantity(){
        return Product_Quantity;
    }
    public String GetProductId(){ return Product_id; }
    public double GetProductAmount(){ return Order_Amount;}
    public String GetProductName(){return Product_Name;}
    public double GetProductRate(){return Product_Rate;}
    public String GetProductDiscount(){return Discount_Persent;}
    public double GetDiscountPer1(){return DPer1;}
    public double GetDiscountQty1(){return DQty1;}
    public double GetDiscountPer2(){return DPer2;}
    public double GetDiscountQty2(){return DQty2;}
    public double GetDiscountPer3(){return DPer3;}
    public double GetDiscountQty3(){return DQty3;}

    /**
     * The setters do not update each other. Changing the quantity leaves Order_Amount as it was
     * until setProductAmount is called, so a caller changing one must set the other.
     */
    public void setProductQuantity(int que){
        Product_Quantity=que;
    }
    public void setProductAmount(double amount){
        Order_Amount=amount;
    }
    public void setProductDiscount(String disper){
        Discount_Persent=disper;
    }
}
