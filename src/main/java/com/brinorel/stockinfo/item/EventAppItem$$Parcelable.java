/*
 * Carries an EventAppItem through an Android Parcel as nine fields in a fixed order, with
 * isInstall written last as an int. The Parcelable entry points make a fresh IdentityCollection
 * and delegate to the static write and read. Each record begins with an int key; a key already in
 * the collection marks a repeat of an earlier instance, otherwise the fields follow in the order
 * below.
 */
package com.brinorel.stockinfo.item;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class EventAppItem$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.brinorel.stockinfo.item.EventAppItem>
{

    /**
     * The wrapped item; the constructor sets it and getParcel returns it.
     */
    private com.brinorel.stockinfo.item.EventAppItem eventAppItem$$0;
    /**
     * createFromParcel gives each parcel its own IdentityCollection, so keys never cross parcels.
     */
    public static final android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventAppItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventAppItem$$Parcelable>()
    {

        public com.brinorel.stockinfo.item.EventAppItem$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.brinorel.stockinfo.item.EventAppItem$$Parcelable(com.brinorel.stockinfo.item.EventAppItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Returns an array of i nulls as Parcelable.Creator expects.
        public com.brinorel.stockinfo.item.EventAppItem$$Parcelable[] newArray(int i)
        {
            return new com.brinorel.stockinfo.item.EventAppItem$$Parcelable[i];
        }

    }
;

    public EventAppItem$$Parcelable(com.brinorel.stockinfo.item.EventAppItem eventappitem)
    {
        eventAppItem$$0 = eventappitem;
    }

    /**
     * 0 declares no file descriptors in the contents.
     */
    public int describeContents()
    {
        return 0;
    }

    public com.brinorel.stockinfo.item.EventAppItem getParcel()
    {
        return eventAppItem$$0;
    }

    /**
     * The empty collection ensures the item passed in gets a full record.
     */
    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(eventAppItem$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Full record: key, getPoint, totalPoint, usePoint, memo, regDate, packageName, title, seq,
     * then isInstall as 1 or 0.
     */
    public static void write(com.brinorel.stockinfo.item.EventAppItem eventappitem, android.os.Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // -1 means the item has not been keyed in this pass.
        int key = identitycollection.getKey(eventappitem);
        if(key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            // The key precedes the fields so read can spot a back-reference first.
            parcel.writeInt(identitycollection.put(eventappitem));
            parcel.writeInt(eventappitem.getPoint);
            parcel.writeInt(eventappitem.totalPoint);
            parcel.writeInt(eventappitem.usePoint);
            parcel.writeString(eventappitem.memo);
            parcel.writeString(eventappitem.regDate);
            parcel.writeString(eventappitem.packageName);
            parcel.writeString(eventappitem.title);
            parcel.writeInt(eventappitem.seq);
            // isInstall true writes 1, false writes 0, as the final int of the record.
            int installValue;
            if(eventappitem.isInstall)
                installValue = 1;
            else
                installValue = 0;
            parcel.writeInt(installValue);
        }
    }

    /**
     * Reads the key, then returns the stored item for a known key or reads nine fields in write's
     * order into a new one.
     */
    public static com.brinorel.stockinfo.item.EventAppItem read(android.os.Parcel parcel, IdentityCollection identitycollection)
    {
        int key = parcel.readInt();
        if(identitycollection.containsKey(key))
        {
            // A still-reserved key names an item under construction, and ParcelerRuntimeException
            // ends the read.
            if(identitycollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.brinorel.stockinfo.item.EventAppItem)identitycollection.get(key);
        } else
        {
            // The new item is registered before its fields are read, so a key pointing back to it
            // finds the object.
            int reserve = identitycollection.reserve();
            com.brinorel.stockinfo.item.EventAppItem eventappitem = new com.brinorel.stockinfo.item.EventAppItem();
            identitycollection.put(reserve, eventappitem);
            eventappitem.getPoint = parcel.readInt();
            eventappitem.totalPoint = parcel.readInt();
            eventappitem.usePoint = parcel.readInt();
            eventappitem.memo = parcel.readString();
            eventappitem.regDate = parcel.readString();
            eventappitem.packageName = parcel.readString();
            eventappitem.title = parcel.readString();
            eventappitem.seq = parcel.readInt();
            boolean isInstall;
            // Only the int 1 restores true; any other value restores false.
            if(parcel.readInt() == 1)
                isInstall = true;
            else
                isInstall = false;
            eventappitem.isInstall = isInstall;
            // Files the item under the key from the parcel so later references return this same
            // object.
            identitycollection.put(key, eventappitem);
            return eventappitem;
        }
    }

}
