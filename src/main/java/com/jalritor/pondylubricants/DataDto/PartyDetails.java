/*
 * Immutable holder for one party: id, name, mobile number, address, collection and order amounts,
 * and check-in status, all strings as given.
 */
package com.jalritor.pondylubricants.DataDto;

public class PartyDetails {
    private String PartyName,PartyID,Address,Mobile,Collection,OrderAmount,CheckInStatus;

    /**
     * Mobile comes before address in the arguments. Every value is stored unchecked, so a null
     * passes straight through to the getters.
     */
    public PartyDetails(String Partid,String name,String mobile,String address,String collection,String order_amount,String checkInStatus){
        PartyID=Partid;
        PartyName=name;
        Mobile=mobile;
        Address=address;
        Collection=collection;
        OrderAmount=order_amount;
        CheckInStatus = checkInStatus;
    }
    public String getPartyID(){return PartyID;}
    public String getPartyName(){
        return PartyName;
    }
    public String getMobileNo(){
        return Mobile;
    }
    public String getAddress(){
        return Address;
    }
    public String getCollection(){
        return  Collection;
    }
    public String getOrderAmount(){
        return OrderAmount;
    }
    public String getCheckInstatus(){return CheckInStatus;}
}
