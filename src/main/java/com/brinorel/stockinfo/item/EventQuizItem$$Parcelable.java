/*
 * Wraps an EventQuizItem so Android can pass it through a Parcel, using Parceler's
 * IdentityCollection to track instances. writeToParcel and CREATOR.createFromParcel each start a
 * fresh identity map and hand off to the static write and read. Those two methods must handle the
 * same fields in the same order. Every item gets an int id in the map, so an item met a second
 * time is written as just its id and read back as the same instance.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EventQuizItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.EventQuizItem>
{

    /**
     * The wrapped item. The constructor sets it, writeToParcel serialises it and getParcel hands
     * it back.
     */
    private com.brinorel.stockinfo.item.EventQuizItem eventQuizItem$$0;
    public final static Parcelable.Creator<com.brinorel.stockinfo.item.EventQuizItem$$Parcelable> CREATOR = new Parcelable.Creator<com.brinorel.stockinfo.item.EventQuizItem$$Parcelable>() {


        public com.brinorel.stockinfo.item.EventQuizItem$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A new IdentityCollection per parcel, so ids only have to agree within one write and
            // its matching read.
            return new com.brinorel.stockinfo.item.EventQuizItem$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public com.brinorel.stockinfo.item.EventQuizItem$$Parcelable[] newArray(int size) {
            return new com.brinorel.stockinfo.item.EventQuizItem$$Parcelable[size] ;
        }

    }
    ;

    public EventQuizItem$$Parcelable(com.brinorel.stockinfo.item.EventQuizItem eventQuizItem$$2) {
        super();
        this.eventQuizItem$$0 = eventQuizItem$$2;
    }

    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return  0;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(eventQuizItem$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(com.brinorel.stockinfo.item.EventQuizItem eventQuizItem$$1, android.os.Parcel parcel$$2, int flags$$1, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an item not yet in this map. Any other value means the item was
        // already written into this parcel, so only its id is emitted.
        int identity$$1 = identityMap$$0 .getKey(eventQuizItem$$1);
        if (identity$$1 != -1) {
            parcel$$2 .writeInt(identity$$1);
        } else {
            // put registers the item and returns a new id, which is written ahead of the fields so
            // read can recognise it. The field order below (getPoint, totalPoint, usePoint, the
            // four strings, seq, point, isAnswer) is the layout read expects.
            parcel$$2 .writeInt(identityMap$$0 .put(eventQuizItem$$1));
            parcel$$2 .writeInt(eventQuizItem$$1 .getPoint);
            parcel$$2 .writeInt(eventQuizItem$$1 .totalPoint);
            parcel$$2 .writeInt(eventQuizItem$$1 .usePoint);
            parcel$$2 .writeString(eventQuizItem$$1 .question);
            parcel$$2 .writeString(eventQuizItem$$1 .answer);
            parcel$$2 .writeString(eventQuizItem$$1 .memo);
            parcel$$2 .writeString(eventQuizItem$$1 .regDate);
            parcel$$2 .writeInt(eventQuizItem$$1 .seq);
            parcel$$2 .writeInt(eventQuizItem$$1 .point);
            // The boolean travels as an int: 1 for true, 0 for false.
            parcel$$2 .writeInt(((eventQuizItem$$1 .isAnswer)?1 :0));
        }
    }

    public com.brinorel.stockinfo.item.EventQuizItem getParcel() {
        return eventQuizItem$$0;
    }

    public static com.brinorel.stockinfo.item.EventQuizItem read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$3 .readInt();
        // A known id is either a finished item, returned as that same instance, or one still
        // reserved mid-build, which means the data points back at itself and reading stops with an
        // exception.
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.brinorel.stockinfo.item.EventQuizItem) identityMap$$1 .get(identity$$0));
        } else {
            // The new instance is stored under a reserved id before its fields are read, then also
            // filed under the id taken from the parcel once it is complete.
            int realIdentity$$0 = identityMap$$1 .reserve();
            com.brinorel.stockinfo.item.EventQuizItem eventQuizItem$$3;
            eventQuizItem$$3 = new com.brinorel.stockinfo.item.EventQuizItem();
            identityMap$$1 .put(realIdentity$$0, eventQuizItem$$3);
            // These reads must mirror write line for line. Swapping two reads, say totalPoint and
            // usePoint, would silently swap their values.
            eventQuizItem$$3 .getPoint = parcel$$3 .readInt();
            eventQuizItem$$3 .totalPoint = parcel$$3 .readInt();
            eventQuizItem$$3 .usePoint = parcel$$3 .readInt();
            eventQuizItem$$3 .question = parcel$$3 .readString();
            eventQuizItem$$3 .answer = parcel$$3 .readString();
            eventQuizItem$$3 .memo = parcel$$3 .readString();
            eventQuizItem$$3 .regDate = parcel$$3 .readString();
            eventQuizItem$$3 .seq = parcel$$3 .readInt();
            eventQuizItem$$3 .point = parcel$$3 .readInt();
            // Only the int 1 reads as true; any other value gives false.
            eventQuizItem$$3 .isAnswer = (parcel$$3 .readInt() == 1);
            identityMap$$1 .put(identity$$0, eventQuizItem$$3);
            return eventQuizItem$$3;
        }
    }

}
