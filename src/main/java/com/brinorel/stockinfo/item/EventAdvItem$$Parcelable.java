/*
 * Carries an EventAdvItem through an Android Parcel as nine fields in a fixed order, the boolean
 * isGet encoded as an int. The Parcelable entry points each make a new IdentityCollection and call
 * the static write and read. A record starts with an int key; a key already in the collection
 * stands for an instance written earlier in the same pass, otherwise the fields follow.
 */
package com.brinorel.stockinfo.item;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class EventAdvItem$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.brinorel.stockinfo.item.EventAdvItem>
{

    /**
     * The wrapped item, returned as is by getParcel.
     */
    private com.brinorel.stockinfo.item.EventAdvItem eventAdvItem$$0;
    /**
     * createFromParcel starts its own IdentityCollection, so no keys carry over between parcels.
     */
    public static final android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventAdvItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventAdvItem$$Parcelable>()
    {

        public com.brinorel.stockinfo.item.EventAdvItem$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.brinorel.stockinfo.item.EventAdvItem$$Parcelable(com.brinorel.stockinfo.item.EventAdvItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Returns i null slots, as Parcelable.Creator requires.
        public com.brinorel.stockinfo.item.EventAdvItem$$Parcelable[] newArray(int i)
        {
            return new com.brinorel.stockinfo.item.EventAdvItem$$Parcelable[i];
        }

    }
;

    public EventAdvItem$$Parcelable(com.brinorel.stockinfo.item.EventAdvItem eventadvitem)
    {
        eventAdvItem$$0 = eventadvitem;
    }

    /**
     * 0 declares no file descriptors in the contents.
     */
    public int describeContents()
    {
        return 0;
    }

    public com.brinorel.stockinfo.item.EventAdvItem getParcel()
    {
        return eventAdvItem$$0;
    }

    /**
     * The collection begins empty, so the item passed in is written with all of its fields.
     */
    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(eventAdvItem$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Full record: key, getPoint, isGet as 1 or 0, totalPoint, usePoint, link, memo, regDate,
     * title, seq; read must follow this order.
     */
    public static void write(com.brinorel.stockinfo.item.EventAdvItem eventadvitem, android.os.Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // -1 means this instance has no key yet in the collection.
        int key = identitycollection.getKey(eventadvitem);
        if(key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            // The new key leads the record so read can tell a full record from a back-reference.
            parcel.writeInt(identitycollection.put(eventadvitem));
            parcel.writeInt(eventadvitem.getPoint);
            // isGet true writes 1 and false writes 0.
            int getValue;
            if(eventadvitem.isGet)
                getValue = 1;
            else
                getValue = 0;
            parcel.writeInt(getValue);
            parcel.writeInt(eventadvitem.totalPoint);
            parcel.writeInt(eventadvitem.usePoint);
            parcel.writeString(eventadvitem.link);
            parcel.writeString(eventadvitem.memo);
            parcel.writeString(eventadvitem.regDate);
            parcel.writeString(eventadvitem.title);
            parcel.writeInt(eventadvitem.seq);
        }
    }

    /**
     * Reads the key, then either returns the item already rebuilt under it or reads the nine
     * fields in write's order.
     */
    public static com.brinorel.stockinfo.item.EventAdvItem read(android.os.Parcel parcel, IdentityCollection identitycollection)
    {
        int key = parcel.readInt();
        if(identitycollection.containsKey(key))
        {
            // A still-reserved key means the referenced item is unfinished, which raises
            // ParcelerRuntimeException.
            if(identitycollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.brinorel.stockinfo.item.EventAdvItem)identitycollection.get(key);
        } else
        {
            // The item is registered under a reserved key before its fields are read, so a key
            // pointing back to it finds an object.
            int reserve = identitycollection.reserve();
            com.brinorel.stockinfo.item.EventAdvItem eventadvitem = new com.brinorel.stockinfo.item.EventAdvItem();
            identitycollection.put(reserve, eventadvitem);
            eventadvitem.getPoint = parcel.readInt();
            boolean isGet;
            // Only 1 gives true; 0 or any other int gives false.
            if(parcel.readInt() == 1)
                isGet = true;
            else
                isGet = false;
            eventadvitem.isGet = isGet;
            eventadvitem.totalPoint = parcel.readInt();
            eventadvitem.usePoint = parcel.readInt();
            eventadvitem.link = parcel.readString();
            eventadvitem.memo = parcel.readString();
            eventadvitem.regDate = parcel.readString();
            eventadvitem.title = parcel.readString();
            eventadvitem.seq = parcel.readInt();
            // Files the finished item under the parcel's key so later references to it resolve
            // here.
            identitycollection.put(key, eventadvitem);
            return eventadvitem;
        }
    }

}
