/*
 * Immutable holder pairing a product id and name with its rate, all kept as strings.
 */
package com.jalritor.pondylubricants.DataDto;

public class ProductDetails {
    private String Product_id;
    private String Product_Name;
    private String Product_Rate;
    /**
     * The rate stays a string, so callers must parse it before any arithmetic.
     */
    public ProductDetails(String id, String name, String rate){
        Product_id = id;
        Product_Name=name;
        Product_Rate = rate;
    }
    public String GetProductName(){
        return Product_Name;
    }
    public String GetProductId()
    {
        return Product_id;
    }
    public String GetRate(){return Product_Rate;}
}
