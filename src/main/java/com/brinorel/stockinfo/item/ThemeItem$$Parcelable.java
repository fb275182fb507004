/*
 * Carries a ThemeItem through an Android Parcel. write puts an int identity key and then, on first
 * occurrence, its six fields. read restores them in the same order and reuses instances it already
 * knows by key. writeToParcel and CREATOR each create their own IdentityCollection for one pass.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ThemeItem$$Parcelable implements android.os.Parcelable, ParcelWrapper<ThemeItem> {

	/**
	 * The wrapped theme, returned unchanged by getParcel.
	 */
	private ThemeItem themeItem$$0;

	public ThemeItem$$Parcelable(ThemeItem themeItem$$2) {
		themeItem$$0 = themeItem$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(themeItem$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(ThemeItem themeItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity) {
		// -1 means the theme has not been written yet in this collection.
		int identity$$0 = identity.getKey(themeItem$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			// A new key is written first, and the field order after it must match read.
			parcel$$1.writeInt(identity.put(themeItem$$1));
			parcel$$1.writeString(themeItem$$1.name);
			parcel$$1.writeInt(themeItem$$1.boldCnt);
			parcel$$1.writeString(themeItem$$1.memo);
			parcel$$1.writeString(themeItem$$1.tag);
			parcel$$1.writeString(themeItem$$1.items);
			parcel$$1.writeInt(themeItem$$1.seq);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ThemeItem getParcel() {
		return themeItem$$0;
	}

	public static final Parcelable.Creator<ThemeItem$$Parcelable> CREATOR = new Parcelable.Creator<ThemeItem$$Parcelable>() {
		@Override
		public ThemeItem$$Parcelable createFromParcel(Parcel parcel$$2) {
			// Decodes with a new IdentityCollection and wraps the result.
			return new ThemeItem$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public ThemeItem$$Parcelable[] newArray(int size) {
			return new ThemeItem$$Parcelable[size];
		}
	};

	public static ThemeItem read(Parcel parcel$$3, IdentityCollection identity) {
		int identity$$1 = parcel$$3.readInt();
		// A known key returns the theme already built in this pass.
		if (identity.containsKey(identity$$1)) {
			// A reserved key with no finished object points to a cycle, and reading stops.
			if (identity.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ThemeItem) identity.get(identity$$1);
		}
		// The theme is reserved and registered before its fields are read.
		int identity$$2 = identity.reserve();
		ThemeItem themeItem$$3 = new ThemeItem();
		identity.put(identity$$2, themeItem$$3);
		themeItem$$3.name = parcel$$3.readString();
		themeItem$$3.boldCnt = parcel$$3.readInt();
		themeItem$$3.memo = parcel$$3.readString();
		themeItem$$3.tag = parcel$$3.readString();
		themeItem$$3.items = parcel$$3.readString();
		themeItem$$3.seq = parcel$$3.readInt();
		// The theme is also stored under the parcel's key, for later bare-key references.
		identity.put(identity$$1, themeItem$$3);
		return themeItem$$3;
	}

}
