/*
 * Wraps a RecommendCommentItem so Android can carry it in a Parcel, writing and reading its ten
 * fields through Parceler's IdentityCollection. writeToParcel and CREATOR.createFromParcel each
 * start a fresh IdentityCollection and hand off to the static write and read, which can also be
 * called with a shared collection. Every record begins with an int key, so an instance met twice
 * in one collection has its fields written only once and is referenced by key after that.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RecommendCommentItem$$Parcelable implements android.os.Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.RecommendCommentItem> {

	/**
	 * The wrapped item. getParcel returns this same reference.
	 */
	private com.brinorel.stockinfo.item.RecommendCommentItem recommendCommentItem$$0;

	public RecommendCommentItem$$Parcelable(com.brinorel.stockinfo.item.RecommendCommentItem recommendCommentItem$$2) {
		recommendCommentItem$$0 = recommendCommentItem$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(recommendCommentItem$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.brinorel.stockinfo.item.RecommendCommentItem recommendCommentItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity) {
		// getKey gives -1 for an instance not yet written in this collection.
		int identity$$0 = identity.getKey(recommendCommentItem$$1);
		if (identity$$0 != -1) {
			// The instance was already written, so only its key goes out and none of its fields.
			parcel$$1.writeInt(identity$$0);
		} else {
			// put assigns the new key that read later uses to register the rebuilt object.
			parcel$$1.writeInt(identity.put(recommendCommentItem$$1));
			// The order of these fields must match the reads in read exactly. Adding, removing or
			// reordering a field on one side only shifts every value that follows.
			parcel$$1.writeString(recommendCommentItem$$1.deviceId1);
			parcel$$1.writeString(recommendCommentItem$$1.deviceId2);
			parcel$$1.writeString(recommendCommentItem$$1.comment2);
			parcel$$1.writeInt(recommendCommentItem$$1.recommendSeq);
			parcel$$1.writeString(recommendCommentItem$$1.comment1);
			parcel$$1.writeString(recommendCommentItem$$1.regDate1);
			parcel$$1.writeString(recommendCommentItem$$1.regDate2);
			parcel$$1.writeString(recommendCommentItem$$1.name2);
			parcel$$1.writeString(recommendCommentItem$$1.name1);
			parcel$$1.writeInt(recommendCommentItem$$1.seq);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.brinorel.stockinfo.item.RecommendCommentItem getParcel() {
		return recommendCommentItem$$0;
	}

	public static final Parcelable.Creator<com.brinorel.stockinfo.item.RecommendCommentItem$$Parcelable> CREATOR = new Parcelable.Creator<com.brinorel.stockinfo.item.RecommendCommentItem$$Parcelable>() {
		@Override
		public com.brinorel.stockinfo.item.RecommendCommentItem$$Parcelable createFromParcel(Parcel parcel$$2) {
			// Rebuilds the item with read, using a new IdentityCollection, and wraps it again.
			return new com.brinorel.stockinfo.item.RecommendCommentItem$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public com.brinorel.stockinfo.item.RecommendCommentItem$$Parcelable[] newArray(int size) {
			return new com.brinorel.stockinfo.item.RecommendCommentItem$$Parcelable[size];
		}
	};

	public static com.brinorel.stockinfo.item.RecommendCommentItem read(Parcel parcel$$3, IdentityCollection identity) {
		int identity$$1 = parcel$$3.readInt();
		// A key that is already known means this instance was read earlier in the same collection,
		// so that object is returned and shared.
		if (identity.containsKey(identity$$1)) {
			// A key that is still only reserved belongs to an object that is not finished yet.
			// That signals a loop, and deserialization stops with an exception.
			if (identity.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.brinorel.stockinfo.item.RecommendCommentItem) identity.get(identity$$1);
		}
		// The new object is registered under a freshly reserved key before its fields are read.
		int identity$$2 = identity.reserve();
		com.brinorel.stockinfo.item.RecommendCommentItem recommendCommentItem$$3 = new com.brinorel.stockinfo.item.RecommendCommentItem();
		identity.put(identity$$2, recommendCommentItem$$3);
		recommendCommentItem$$3.deviceId1 = parcel$$3.readString();
		recommendCommentItem$$3.deviceId2 = parcel$$3.readString();
		recommendCommentItem$$3.comment2 = parcel$$3.readString();
		recommendCommentItem$$3.recommendSeq = parcel$$3.readInt();
		recommendCommentItem$$3.comment1 = parcel$$3.readString();
		recommendCommentItem$$3.regDate1 = parcel$$3.readString();
		recommendCommentItem$$3.regDate2 = parcel$$3.readString();
		recommendCommentItem$$3.name2 = parcel$$3.readString();
		recommendCommentItem$$3.name1 = parcel$$3.readString();
		recommendCommentItem$$3.seq = parcel$$3.readInt();
		// Registering under the key from the parcel lets later records that carry only this key
		// resolve to this instance.
		identity.put(identity$$1, recommendCommentItem$$3);
		return recommendCommentItem$$3;
	}

}
