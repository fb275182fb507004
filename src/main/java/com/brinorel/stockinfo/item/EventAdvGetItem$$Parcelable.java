/*
 * Carries an EventAdvGetItem through an Android Parcel as seven fields in a fixed order. The
 * Parcelable entry points create a new IdentityCollection and delegate to the static write and
 * read, which share the key scheme: a leading int key, then either nothing more for an instance
 * already seen in the pass or the full field list. The raw name field is copied, not getName(), so
 * a blank name stays blank after the round trip.
 */
package com.brinorel.stockinfo.item;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class EventAdvGetItem$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.brinorel.stockinfo.item.EventAdvGetItem>
{

    /**
     * The wrapped item; getParcel hands it back unchanged.
     */
    private com.brinorel.stockinfo.item.EventAdvGetItem eventAdvGetItem$$0;
    /**
     * Each createFromParcel builds a fresh IdentityCollection, so back-references only resolve
     * within one parcel.
     */
    public static final android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventAdvGetItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventAdvGetItem$$Parcelable>()
    {

        public com.brinorel.stockinfo.item.EventAdvGetItem$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.brinorel.stockinfo.item.EventAdvGetItem$$Parcelable(com.brinorel.stockinfo.item.EventAdvGetItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Supplies a typed array of i nulls for Parcelable.Creator.
        public com.brinorel.stockinfo.item.EventAdvGetItem$$Parcelable[] newArray(int i)
        {
            return new com.brinorel.stockinfo.item.EventAdvGetItem$$Parcelable[i];
        }

    }
;

    public EventAdvGetItem$$Parcelable(com.brinorel.stockinfo.item.EventAdvGetItem eventadvgetitem)
    {
        eventAdvGetItem$$0 = eventadvgetitem;
    }

    /**
     * 0 declares no file descriptors; the record holds only ints and Strings.
     */
    public int describeContents()
    {
        return 0;
    }

    public com.brinorel.stockinfo.item.EventAdvGetItem getParcel()
    {
        return eventAdvGetItem$$0;
    }

    /**
     * A new empty collection means the top-level item is always written in full.
     */
    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(eventAdvGetItem$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Full record order is key, getPoint, advSeq, displayDate, name, regDate, deviceId, seq; read
     * depends on this exact order.
     */
    public static void write(com.brinorel.stockinfo.item.EventAdvGetItem eventadvgetitem, android.os.Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // -1 from getKey means the item has not been written in this pass.
        int key = identitycollection.getKey(eventadvgetitem);
        if(key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            // put assigns the key that read will see first.
            parcel.writeInt(identitycollection.put(eventadvgetitem));
            parcel.writeInt(eventadvgetitem.getPoint);
            parcel.writeInt(eventadvgetitem.advSeq);
            parcel.writeString(eventadvgetitem.displayDate);
            parcel.writeString(eventadvgetitem.name);
            parcel.writeString(eventadvgetitem.regDate);
            parcel.writeString(eventadvgetitem.deviceId);
            parcel.writeInt(eventadvgetitem.seq);
        }
    }

    /**
     * Mirrors write: a known key returns the stored instance, an unknown one reads seven fields
     * into a new item.
     */
    public static com.brinorel.stockinfo.item.EventAdvGetItem read(android.os.Parcel parcel, IdentityCollection identitycollection)
    {
        int key = parcel.readInt();
        if(identitycollection.containsKey(key))
        {
            // A key whose slot is still reserved names an item not yet finished, so reading stops
            // with ParcelerRuntimeException.
            if(identitycollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.brinorel.stockinfo.item.EventAdvGetItem)identitycollection.get(key);
        } else
        {
            // Registering the new item before its fields lets a back-reference to it find the
            // object.
            int reserve = identitycollection.reserve();
            com.brinorel.stockinfo.item.EventAdvGetItem eventadvgetitem = new com.brinorel.stockinfo.item.EventAdvGetItem();
            identitycollection.put(reserve, eventadvgetitem);
            // Fields come back in write's order; getPoint is the first int after the key.
            eventadvgetitem.getPoint = parcel.readInt();
            eventadvgetitem.advSeq = parcel.readInt();
            eventadvgetitem.displayDate = parcel.readString();
            eventadvgetitem.name = parcel.readString();
            eventadvgetitem.regDate = parcel.readString();
            eventadvgetitem.deviceId = parcel.readString();
            eventadvgetitem.seq = parcel.readInt();
            // Files the item under the parcel's key so a repeat of that key returns this same
            // instance.
            identitycollection.put(key, eventadvgetitem);
            return eventadvgetitem;
        }
    }

}
