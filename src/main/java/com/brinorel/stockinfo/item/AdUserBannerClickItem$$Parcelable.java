/*
 * Wraps an AdUserBannerClickItem so it can travel through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection and delegate to the static write
 * and read methods. These two methods must handle the fields in the same order and with the same
 * types. An identity number written first lets an instance already written in the same pass be
 * sent as that number alone, and lets read hand back the same object for it.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AdUserBannerClickItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.AdUserBannerClickItem>
{

    private com.brinorel.stockinfo.item.AdUserBannerClickItem adUserBannerClickItem$$0;
    /**
     * Android finds CREATOR by this exact name to rebuild the wrapper; it reads the item with a
     * new identity map and wraps the result.
     */
    public final static Parcelable.Creator<AdUserBannerClickItem$$Parcelable> CREATOR = new Parcelable.Creator<AdUserBannerClickItem$$Parcelable>() {


        public AdUserBannerClickItem$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new AdUserBannerClickItem$$Parcelable(com.brinorel.stockinfo.item.AdUserBannerClickItem$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public AdUserBannerClickItem$$Parcelable[] newArray(int size) {
            return new AdUserBannerClickItem$$Parcelable[size] ;
        }

    }
    ;

    public AdUserBannerClickItem$$Parcelable(com.brinorel.stockinfo.item.AdUserBannerClickItem adUserBannerClickItem$$2) {
        super();
        adUserBannerClickItem$$0 = adUserBannerClickItem$$2;
    }

    public void writeToParcel(Parcel parcel$$2, int flags) {
        com.brinorel.stockinfo.item.AdUserBannerClickItem$$Parcelable.write(adUserBannerClickItem$$0, parcel$$2, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an item not yet seen in this map. In that case put assigns a new
     * number, which is written ahead of the six fields. An item seen before is written as its
     * number only. Writing the same item twice through one map therefore yields the number and six
     * fields, followed by the number alone.
     */
    public static void write(com.brinorel.stockinfo.item.AdUserBannerClickItem adUserBannerClickItem$$2, Parcel parcel$$2, int flags, IdentityCollection identityMap$$2) {
        int identity$$2 = identityMap$$2 .getKey(adUserBannerClickItem$$2);
        if(identity$$2 != -1) {
            parcel$$2 .writeInt(identity$$2);
        } else {
            parcel$$2 .writeInt(identityMap$$2 .put(adUserBannerClickItem$$2));
            // The order adUserBannerSeq, displayDate, name, regDate, deviceId, seq must match read
            // exactly; changing it on one side only shifts every later value into the wrong field.
            parcel$$2 .writeInt(adUserBannerClickItem$$2.adUserBannerSeq);
            parcel$$2 .writeString(adUserBannerClickItem$$2.displayDate);
            parcel$$2 .writeString(adUserBannerClickItem$$2.name);
            parcel$$2 .writeString(adUserBannerClickItem$$2.regDate);
            parcel$$2 .writeString(adUserBannerClickItem$$2.deviceId);
            parcel$$2 .writeInt(adUserBannerClickItem$$2.seq);
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.brinorel.stockinfo.item.AdUserBannerClickItem getParcel() {
        return adUserBannerClickItem$$0;
    }

    /**
     * The first int is the identity number. A number already in the map returns the cached
     * instance. A number that is only reserved means the object graph points back into an instance
     * still being built, so reading stops with an exception.
     */
    public static com.brinorel.stockinfo.item.AdUserBannerClickItem read(Parcel parcel$$4, IdentityCollection identityMap$$4) {
        int identity$$4 = parcel$$4 .readInt();
        if(identityMap$$4 .containsKey(identity$$4)) {
            if(identityMap$$4 .isReserved(identity$$4)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.brinorel.stockinfo.item.AdUserBannerClickItem) identityMap$$4 .get(identity$$4));
        }
        // A slot is reserved and the empty instance registered before any field is read, so a
        // back-reference met during the read can be recognised.
        int reservation$$0 = identityMap$$4 .reserve();
        com.brinorel.stockinfo.item.AdUserBannerClickItem adUserBannerClickItem$$3 = new com.brinorel.stockinfo.item.AdUserBannerClickItem();
        identityMap$$4 .put(reservation$$0, adUserBannerClickItem$$3);
        adUserBannerClickItem$$3.adUserBannerSeq = parcel$$4 .readInt();
        adUserBannerClickItem$$3.displayDate = parcel$$4 .readString();
        adUserBannerClickItem$$3.name = parcel$$4 .readString();
        adUserBannerClickItem$$3.regDate = parcel$$4 .readString();
        adUserBannerClickItem$$3.deviceId = parcel$$4 .readString();
        adUserBannerClickItem$$3.seq = parcel$$4 .readInt();
        // The finished instance is stored under the number taken from the parcel, so later
        // occurrences of that number return this same object.
        identityMap$$4 .put(identity$$4, adUserBannerClickItem$$3);
        return adUserBannerClickItem$$3;
    }

}
