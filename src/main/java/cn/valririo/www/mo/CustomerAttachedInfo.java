/*
 * Groups the extra lists the cloud keeps for one customer. Only coupons have a typed element,
 * CustomerCoupon; the other lists hold plain Object, so reading their items needs a cast or
 * further parsing, while their count can be read directly. Every list is null until set, and the
 * setters store the list given without copying it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * What the cloud keeps beside a customer: shopping cards, coupons, pets, babies and privilege cards.
 */
public class CustomerAttachedInfo implements Serializable {
    private List<Object> sdkShoppingCards;
    private List<CustomerCoupon> customerCoupons;
    private List<Object> customerPets;
    private List<Object> customerBabies;
    private List<Object> privilegeCards;

    public List<Object> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public void setSdkShoppingCards(List<Object> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    public List<CustomerCoupon> getCustomerCoupons() {
        return customerCoupons;
    }

    public void setCustomerCoupons(List<CustomerCoupon> customerCoupons) {
        this.customerCoupons = customerCoupons;
    }

    public List<Object> getCustomerPets() {
        return customerPets;
    }

    public void setCustomerPets(List<Object> customerPets) {
        this.customerPets = customerPets;
    }

    public List<Object> getCustomerBabies() {
        return customerBabies;
    }

    public void setCustomerBabies(List<Object> customerBabies) {
        this.customerBabies = customerBabies;
    }

    public List<Object> getPrivilegeCards() {
        return privilegeCards;
    }

    public void setPrivilegeCards(List<Object> privilegeCards) {
        this.privilegeCards = privilegeCards;
    }
}
