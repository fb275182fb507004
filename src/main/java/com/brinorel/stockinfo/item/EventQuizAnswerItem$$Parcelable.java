/*
 * Carries an EventQuizAnswerItem through an Android Parcel as seven fields in a fixed order. The
 * Parcelable methods open a new IdentityCollection and call the static write and read, which begin
 * every record with an int key. A key already in the collection stands for an instance written
 * earlier in the same pass and carries no fields. name is copied raw, so a blank name is not
 * replaced by getName's default.
 */
package com.brinorel.stockinfo.item;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class EventQuizAnswerItem$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.brinorel.stockinfo.item.EventQuizAnswerItem>
{

    /**
     * The wrapped item, handed back by getParcel.
     */
    private com.brinorel.stockinfo.item.EventQuizAnswerItem eventQuizAnswerItem$$0;
    /**
     * Each createFromParcel uses a separate IdentityCollection, so keys do not resolve across
     * parcels.
     */
    public static final android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventQuizAnswerItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.brinorel.stockinfo.item.EventQuizAnswerItem$$Parcelable>()
    {

        public com.brinorel.stockinfo.item.EventQuizAnswerItem$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.brinorel.stockinfo.item.EventQuizAnswerItem$$Parcelable(com.brinorel.stockinfo.item.EventQuizAnswerItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Allocates i null slots for Parcelable.Creator.
        public com.brinorel.stockinfo.item.EventQuizAnswerItem$$Parcelable[] newArray(int i)
        {
            return new com.brinorel.stockinfo.item.EventQuizAnswerItem$$Parcelable[i];
        }

    }
;

    public EventQuizAnswerItem$$Parcelable(com.brinorel.stockinfo.item.EventQuizAnswerItem eventquizansweritem)
    {
        eventQuizAnswerItem$$0 = eventquizansweritem;
    }

    /**
     * 0 declares no file descriptors; the fields are ints and Strings only.
     */
    public int describeContents()
    {
        return 0;
    }

    public com.brinorel.stockinfo.item.EventQuizAnswerItem getParcel()
    {
        return eventQuizAnswerItem$$0;
    }

    /**
     * A fresh collection guarantees the item passed in is written with all fields.
     */
    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(eventQuizAnswerItem$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Full record: key, answer, displayDate, name, regDate, quizSeq, deviceId, seq; read consumes
     * them in the same order.
     */
    public static void write(com.brinorel.stockinfo.item.EventQuizAnswerItem eventquizansweritem, android.os.Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // -1 signals that the item has no key yet in this pass.
        int key = identitycollection.getKey(eventquizansweritem);
        if(key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            // The key comes first so read can decide between reuse and parsing.
            parcel.writeInt(identitycollection.put(eventquizansweritem));
            parcel.writeString(eventquizansweritem.answer);
            parcel.writeString(eventquizansweritem.displayDate);
            parcel.writeString(eventquizansweritem.name);
            parcel.writeString(eventquizansweritem.regDate);
            parcel.writeInt(eventquizansweritem.quizSeq);
            parcel.writeString(eventquizansweritem.deviceId);
            parcel.writeInt(eventquizansweritem.seq);
        }
    }

    /**
     * Reads the key; a known key returns the stored item, an unknown one reads seven fields into a
     * new item.
     */
    public static com.brinorel.stockinfo.item.EventQuizAnswerItem read(android.os.Parcel parcel, IdentityCollection identitycollection)
    {
        int key = parcel.readInt();
        if(identitycollection.containsKey(key))
        {
            // If the key is only reserved, its item is unfinished and ParcelerRuntimeException
            // stops the read.
            if(identitycollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.brinorel.stockinfo.item.EventQuizAnswerItem)identitycollection.get(key);
        } else
        {
            // The item is registered before its fields are read, so a key pointing back to it
            // finds the object.
            int reserve = identitycollection.reserve();
            com.brinorel.stockinfo.item.EventQuizAnswerItem eventquizansweritem = new com.brinorel.stockinfo.item.EventQuizAnswerItem();
            identitycollection.put(reserve, eventquizansweritem);
            // answer is the first value after the key, matching write.
            eventquizansweritem.answer = parcel.readString();
            eventquizansweritem.displayDate = parcel.readString();
            eventquizansweritem.name = parcel.readString();
            eventquizansweritem.regDate = parcel.readString();
            eventquizansweritem.quizSeq = parcel.readInt();
            eventquizansweritem.deviceId = parcel.readString();
            eventquizansweritem.seq = parcel.readInt();
            // Stores the finished item under the parcel's key so a repeated key returns it.
            identitycollection.put(key, eventquizansweritem);
            return eventquizansweritem;
        }
    }

}
