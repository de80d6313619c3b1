/*
 * Holds one delivery order's fields as strings, swapping nulls for defaults so the card can show
 * them without null checks; only the status can change after construction.
 */
package com.elvezo.finedge;

public class Order {
    private String challanNo;
    private String shopName;
    private String contactPerson;
    private String deliveryAddress;
    private String phone;
    private String dealerPhone;
    private String updatedAt;
    private String status;

    /**
     * Shop and contact fall back on null or empty input, the other fields only on null, so an
     * empty address stays empty.
     */
    public Order(String challanNo, String shopName, String contactPerson, String deliveryAddress,
                 String phone, String dealerPhone, String updatedAt, String status) {
        this.challanNo = challanNo;
        // Fallback: Shop name empty hai toh "Walk-in Customer" dikhao
        this.shopName = (shopName != null && !shopName.isEmpty()) ? shopName : "Walk-in Customer";
        // Fallback: Contact person empty hai toh "Unknown Dealer" dikhao
        this.contactPerson = (contactPerson != null && !contactPerson.isEmpty()) ? contactPerson : "Unknown Dealer";
        this.deliveryAddress = deliveryAddress != null ? deliveryAddress : "";
        this.phone = phone != null ? phone : "";
        this.dealerPhone = dealerPhone != null ? dealerPhone : "";
        // This default matches the placeholder the card shows when reading the time fails.
        this.updatedAt = updatedAt != null ? updatedAt : "--:--";
        this.status = status != null ? status : "";
    }

    public String getChallanNo()      { return challanNo; }
    public String getShopName()       { return shopName; }
    public String getContactPerson()  { return contactPerson; }
    public String getDeliveryAddress(){ return deliveryAddress; }
    public String getPhone()          { return phone; }
    public String getDealerPhone()    { return dealerPhone; }
    public String getUpdatedAt()      { return updatedAt; }
    public String getStatus()         { return status; }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The match ignores case: "DELIVERED" or "done" count as delivered, while "pending" or the
     * empty default do not.
     */
    public boolean isDelivered() {
        return "Delivered".equalsIgnoreCase(status) || "Done".equalsIgnoreCase(status);
    }
}
