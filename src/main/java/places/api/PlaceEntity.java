package places.api;

import common.api.Api;
import common.util.ObjectsCompat;

import java.util.Locale;

public final class PlaceEntity implements Api.ApiOptions.ApiOptionsExtension, Api.ApiOptions {
    public static class Builder {
        private int priceLevel = 0;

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
     * The builder is not read. Every field is set to null or 0, so any two instances compare
     * equal.
     */
    private PlaceEntity(Builder builder) {
        priceLevel = 0;
        phoneNumber = null;
        locale = null;
        placeId = null;
        address = null;
    }

    @Override
    public final boolean equals(Object object) {
        if(!(object instanceof PlaceEntity)) {
            return false;
        }

        PlaceEntity place = (PlaceEntity)object;
        // Compares the same five fields that hashCode hashes. Both lists must change together so
        // that equal objects keep equal hashes.
        return ObjectsCompat.equal(placeId, place.placeId) && ObjectsCompat.equal(address, place.address) && ObjectsCompat.equal(priceLevel, place.priceLevel) && ObjectsCompat.equal(phoneNumber, place.phoneNumber) && ObjectsCompat.equal(locale, place.locale);
    }

    @Override
    public final int hashCode() {
        return ObjectsCompat.hash(placeId, address, priceLevel, phoneNumber, locale);
    }
}
