/*
 * Carries an EventAppInstallItem through an Android Parcel as seven fields in a fixed order.
 * writeToParcel and createFromParcel each open a new IdentityCollection and call the static write
 * and read, so callers that share one collection get a key-only back-reference for an instance
 * written earlier in the same pass. The raw name field is sent rather than getName(), so a blank
 * name is kept blank.
 */
package com.brinorel.stockinfo.item;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class EventAppInstallItem$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.brinorel.stockinfo.item.EventAppInstallItem>
{

    /**
     * The wrapped item; getParcel returns it without copying.
     */
    private com.brinorel.stockinfo.item.EventAppInstallItem eventAppInstallItem$$0;
    /**
     * Every createFromParcel uses a new IdentityCollection, so keys are meaningful within one
     * parcel only.
     */
    public static final android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventAppInstallItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventAppInstallItem$$Parcelable>()
    {

        public com.brinorel.stockinfo.item.EventAppInstallItem$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.brinorel.stockinfo.item.EventAppInstallItem$$Parcelable(com.brinorel.stockinfo.item.EventAppInstallItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Returns i null entries for Parcelable.Creator.
        public com.brinorel.stockinfo.item.EventAppInstallItem$$Parcelable[] newArray(int i)
        {
            return new com.brinorel.stockinfo.item.EventAppInstallItem$$Parcelable[i];
        }

    }
;

    public EventAppInstallItem$$Parcelable(com.brinorel.stockinfo.item.EventAppInstallItem eventappinstallitem)
    {
        eventAppInstallItem$$0 = eventappinstallitem;
    }

    /**
     * 0 declares no file descriptors; all fields are ints or Strings.
     */
    public int describeContents()
    {
        return 0;
    }

    public com.brinorel.stockinfo.item.EventAppInstallItem getParcel()
    {
        return eventAppInstallItem$$0;
    }

    /**
     * Starting from an empty collection means the item is always written in full here.
     */
    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(eventAppInstallItem$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Full record: key, getPoint, displayDate, name, regDate, appSeq, deviceId, seq, matching
     * read's order field for field.
     */
    public static void write(com.brinorel.stockinfo.item.EventAppInstallItem eventappinstallitem, android.os.Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // getKey gives -1 when this item has not been written in the pass.
        int key = identitycollection.getKey(eventappinstallitem);
        if(key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            // Writing the key first lets read choose between reuse and parsing before any field.
            parcel.writeInt(identitycollection.put(eventappinstallitem));
            parcel.writeInt(eventappinstallitem.getPoint);
            parcel.writeString(eventappinstallitem.displayDate);
            parcel.writeString(eventappinstallitem.name);
            parcel.writeString(eventappinstallitem.regDate);
            parcel.writeInt(eventappinstallitem.appSeq);
            parcel.writeString(eventappinstallitem.deviceId);
            parcel.writeInt(eventappinstallitem.seq);
        }
    }

    /**
     * Reads the key; a known key returns the stored item, an unknown one reads seven fields into a
     * new item.
     */
    public static com.brinorel.stockinfo.item.EventAppInstallItem read(android.os.Parcel parcel, IdentityCollection identitycollection)
    {
        int key = parcel.readInt();
        if(identitycollection.containsKey(key))
        {
            // A reserved but unfilled slot means the item is still being built, and reading stops
            // with ParcelerRuntimeException.
            if(identitycollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.brinorel.stockinfo.item.EventAppInstallItem)identitycollection.get(key);
        } else
        {
            // The item is registered before its fields are read, so a key pointing back to it
            // finds the object.
            int reserve = identitycollection.reserve();
            com.brinorel.stockinfo.item.EventAppInstallItem eventappinstallitem = new com.brinorel.stockinfo.item.EventAppInstallItem();
            identitycollection.put(reserve, eventappinstallitem);
            // Fields are read in write's order; a change on only one side shifts every later
            // value.
            eventappinstallitem.getPoint = parcel.readInt();
            eventappinstallitem.displayDate = parcel.readString();
            eventappinstallitem.name = parcel.readString();
            eventappinstallitem.regDate = parcel.readString();
            eventappinstallitem.appSeq = parcel.readInt();
            eventappinstallitem.deviceId = parcel.readString();
            eventappinstallitem.seq = parcel.readInt();
            // Stores the item under the parcel's key so a repeat of that key yields the same
            // instance.
            identitycollection.put(key, eventappinstallitem);
            return eventappinstallitem;
        }
    }

}
