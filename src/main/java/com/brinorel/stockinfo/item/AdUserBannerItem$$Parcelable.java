/*
 * Carries an AdUserBannerItem across an Android Parcel. Writing and reading each go through a
 * static method paired with a per-operation IdentityCollection, so one instance is written in full
 * only once per pass and later appears as its identity number. The static write and read must walk
 * the eleven fields in identical order, with ints and strings in matching positions. A mismatch
 * misaligns every value that follows rather than failing at that field.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AdUserBannerItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.AdUserBannerItem>
{

    private com.brinorel.stockinfo.item.AdUserBannerItem adUserBannerItem$$0;
    /**
     * Rebuilds the wrapper from a parcel by reading the banner item with a fresh identity map, so
     * numbers from earlier reads never collide with this one.
     */
    public final static Parcelable.Creator<AdUserBannerItem$$Parcelable> CREATOR = new Parcelable.Creator<AdUserBannerItem$$Parcelable>() {


        public AdUserBannerItem$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new AdUserBannerItem$$Parcelable(com.brinorel.stockinfo.item.AdUserBannerItem$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public AdUserBannerItem$$Parcelable[] newArray(int size) {
            return new AdUserBannerItem$$Parcelable[size] ;
        }

    }
    ;

    public AdUserBannerItem$$Parcelable(com.brinorel.stockinfo.item.AdUserBannerItem adUserBannerItem$$2) {
        super();
        adUserBannerItem$$0 = adUserBannerItem$$2;
    }

    public void writeToParcel(Parcel parcel$$2, int i) {
        com.brinorel.stockinfo.item.AdUserBannerItem$$Parcelable.write(adUserBannerItem$$0, parcel$$2, i, new IdentityCollection());
    }

    /**
     * An unseen item is written as a new identity number followed by its eleven fields. An item
     * already registered in identityMap$$2 is written as its number only, which keeps a shared
     * instance from being duplicated within one write.
     */
    public static void write(com.brinorel.stockinfo.item.AdUserBannerItem adUserBannerItem$$2, Parcel parcel$$2, int i, IdentityCollection identityMap$$2) {
        int identity$$2 = identityMap$$2 .getKey(adUserBannerItem$$2);
        if(identity$$2 != -1) {
            parcel$$2 .writeInt(identity$$2);
        } else {
            parcel$$2 .writeInt(identityMap$$2 .put(adUserBannerItem$$2));
            // The order is approveType, endDate, clickCnt, bannerUrl, linkUrl, adTotalPoint,
            // regDate, type, maxClickCnt, seq, startDate. read must consume the fields in this
            // same sequence; for example, swapping clickCnt and bannerUrl here alone would make
            // read take a string where it expects an int.
            parcel$$2 .writeInt(adUserBannerItem$$2.approveType);
            parcel$$2 .writeString(adUserBannerItem$$2.endDate);
            parcel$$2 .writeInt(adUserBannerItem$$2.clickCnt);
            parcel$$2 .writeString(adUserBannerItem$$2.bannerUrl);
            parcel$$2 .writeString(adUserBannerItem$$2.linkUrl);
            parcel$$2 .writeInt(adUserBannerItem$$2.adTotalPoint);
            parcel$$2 .writeString(adUserBannerItem$$2.regDate);
            parcel$$2 .writeInt(adUserBannerItem$$2.type);
            parcel$$2 .writeInt(adUserBannerItem$$2.maxClickCnt);
            parcel$$2 .writeInt(adUserBannerItem$$2.seq);
            parcel$$2 .writeString(adUserBannerItem$$2.startDate);
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.brinorel.stockinfo.item.AdUserBannerItem getParcel() {
        return adUserBannerItem$$0;
    }

    /**
     * Reads the leading identity number first. A finished match returns the cached object, while a
     * match that is still reserved throws, because it marks a cycle back into an object whose
     * fields are not yet filled.
     */
    public static com.brinorel.stockinfo.item.AdUserBannerItem read(Parcel parcel$$4, IdentityCollection identityMap$$4) {
        int identity$$4 = parcel$$4 .readInt();
        if(identityMap$$4 .containsKey(identity$$4)) {
            if(identityMap$$4 .isReserved(identity$$4)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.brinorel.stockinfo.item.AdUserBannerItem) identityMap$$4 .get(identity$$4));
        }
        // The new instance is registered under a reservation before its fields are read. Once
        // filled, it is stored again under the identity number from the parcel.
        int reservation$$0 = identityMap$$4 .reserve();
        com.brinorel.stockinfo.item.AdUserBannerItem adUserBannerItem$$3 = new com.brinorel.stockinfo.item.AdUserBannerItem();
        identityMap$$4 .put(reservation$$0, adUserBannerItem$$3);
        adUserBannerItem$$3.approveType = parcel$$4 .readInt();
        adUserBannerItem$$3.endDate = parcel$$4 .readString();
        adUserBannerItem$$3.clickCnt = parcel$$4 .readInt();
        adUserBannerItem$$3.bannerUrl = parcel$$4 .readString();
        adUserBannerItem$$3.linkUrl = parcel$$4 .readString();
        adUserBannerItem$$3.adTotalPoint = parcel$$4 .readInt();
        adUserBannerItem$$3.regDate = parcel$$4 .readString();
        adUserBannerItem$$3.type = parcel$$4 .readInt();
        adUserBannerItem$$3.maxClickCnt = parcel$$4 .readInt();
        adUserBannerItem$$3.seq = parcel$$4 .readInt();
        adUserBannerItem$$3.startDate = parcel$$4 .readString();
        identityMap$$4 .put(identity$$4, adUserBannerItem$$3);
        return adUserBannerItem$$3;
    }

}
