/*
 * A public-field record for a coupon, made through Builder from the code, the coupon and the
 * manual flag. The remaining fields are assigned directly afterwards. equals and hashCode let
 * lists and sets recognise duplicates.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.Objects;

/**
 * A coupon as the selection lists it: its code and coupon, the tab's type and source type, the
 * code the cashier typed, whether it was added by hand and when the customer got it. Two are the
 * same coupon when code and coupon uid match.
 */
public class CustomerPromotionCoupon implements Serializable {
    public String code;
    public SdkPromotionCoupon promotionCoupon;
    public int type;
    public int sourceType;
    public String originalCode;
    public boolean isManualAdd;
    public String createdDateTime;

    public static class Builder {
        private final CustomerPromotionCoupon coupon = new CustomerPromotionCoupon();

        public Builder(String code, SdkPromotionCoupon promotionCoupon) {
            // Defaults to not added by hand.
            this(false, code, promotionCoupon);
        }

        public Builder(boolean manualAdd, String code, SdkPromotionCoupon promotionCoupon) {
            coupon.isManualAdd = manualAdd;
            coupon.code = code;
            coupon.promotionCoupon = promotionCoupon;
        }

        public CustomerPromotionCoupon create() {
            // Returns the same instance on every call, so later changes through one reference show
            // in all of them.
            return coupon;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomerPromotionCoupon)) {
            return false;
        }
        CustomerPromotionCoupon other = (CustomerPromotionCoupon) o;
        // A missing coupon counts as uid 0, so two entries with the same code and no coupon are
        // equal.
        long uid = promotionCoupon == null ? 0 : promotionCoupon.uid;
        long otherUid = other.promotionCoupon == null ? 0 : other.promotionCoupon.uid;
        return Objects.equals(code, other.code) && uid == otherUid;
    }

    @Override
    public int hashCode() {
        // Hashing only code gives equal objects equal hashes, since equal objects always share a
        // code. Entries with one code but different uids share a bucket.
        return Objects.hashCode(code);
    }
}
