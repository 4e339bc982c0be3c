/*
 * An immutable set of place options, usable as an optional Api option value, built with a fluent
 * Builder. build copies the builder's current values into final fields. equals and hashCode use
 * all five fields, so two entities built with the same settings compare equal.
 */
package places.api;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Locale;

public final class PlaceEntity implements Api.ApiOptions.Optional, Api.ApiOptions {
    public static class Builder {
        /**
         * priceLevel starts at 0 and the other fields stay null until their setters are called.
         */
        private int priceLevel = 0;
        private String address;
        private Locale locale;
        private String phoneNumber;
        private String placeId;

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder setPriceLevel(int priceLevel) {
            this.priceLevel = priceLevel;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public PlaceEntity build() {
            return new PlaceEntity(this);
        }
    }
    public final String address;
    private final Locale locale;

    public final int priceLevel;
    public final String phoneNumber;
    public final String placeId;

    /**
     * Values are copied at build time, so later setter calls on the same builder do not change
     * this entity.
     */
    private PlaceEntity(Builder builder) {
        priceLevel = builder.priceLevel;
        phoneNumber = builder.phoneNumber;
        locale = builder.locale;
        placeId = builder.placeId;
        address = builder.address;
    }

    @Override
    public final boolean equals(Object object) {
        if(!(object instanceof PlaceEntity)) {
            return false;
        }

        PlaceEntity place = (PlaceEntity)object;
        // Objects.equal treats two nulls as equal; priceLevel is boxed and compared by value.
        return Objects.equal(placeId, place.placeId) && Objects.equal(address, place.address) && Objects.equal(priceLevel, place.priceLevel) && Objects.equal(phoneNumber, place.phoneNumber) && Objects.equal(locale, place.locale);
    }

    @Override
    public final int hashCode() {
        // Uses the same five fields as equals, so equal entities always hash the same.
        return Objects.hashCode(placeId, address, priceLevel, phoneNumber, locale);
    }
}
