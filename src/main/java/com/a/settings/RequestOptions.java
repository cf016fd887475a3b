/*
 * Holds one set of request options (title, key, enabled and persistent flags, priority,
 * cancellable, metered, retry policy and extras), filled in from a concrete Builder subclass, and
 * writes them out in two ways. saveToBundle stores all nine fields in a Bundle under keys that the
 * static key methods build at runtime. The Parcelable path carries only title, key, enabled and
 * persistent, so an instance rebuilt from a Parcel gets fixed values for the rest. validateBundle,
 * reached through Builder.validateExtras only for persistent options, caps the serialized size of
 * the extras and limits which value types they may hold, checking nested bundles recursively.
 */
package com.a.settings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.torreza.core.RetryStrategy;

/**
 * Container for shared options.
 */
public class RequestOptions implements Parcelable {

	/**
	 * Builds a three-character key at runtime, one char per code, by subtracting the code from a
	 * constant or XOR-ing it with a mask. saveToBundle stores the key field under this name; each
	 * call returns a new String with the same text.
	 */
	public static String keyName() {
		final char[] codes = {198, 228, 138};
		return String.valueOf(new char[]{(char) (-codes[0] + 314), (char) (-codes[1] + 325), (char) (codes[2] ^ 0xed)});
	}

	/**
	 * Same scheme as keyName, with a third form that divides a constant by the code; the fourteen
	 * results are the key under which saveToBundle stores the enabled flag.
	 */
	public static String keyEnabled() {
		final char[] codes = {155, 151, 177, 206, 232, 192, 165, 191, 166, 187, 219, 222, 234, 197};
		return String.valueOf(new char[]{(char) (-codes[0] + 272), (char) (-codes[1] + 263), (char) (17700 / codes[2]),
				(char) (-codes[3] + 303), (char) (26912 / codes[4]), (char) (-codes[5] + 293), (char) (-codes[6] + 260),
				(char) (-codes[7] + 290), (char) (19422 / codes[8]), (char) (-codes[9] + 301), (char) (24966 / codes[10]),
				(char) (codes[11] ^ 0xbb), (char) (25740 / codes[12]), (char) (-codes[13] + 313)});
	}

	/**
	 * Nine-character key for the persistent flag, built with the same subtract, divide and XOR
	 * steps.
	 */
	public static String keyPersistent() {
		final char[] codes = {246, 243, 134, 138, 139, 152, 140, 254, 144};
		return String.valueOf(new char[]{(char) (27552 / codes[0]), (char) (codes[1] ^ 0x96), (char) (codes[2] ^ 0xf4),
				(char) (codes[3] ^ 0xf9), (char) (codes[4] ^ 0xe2), (char) (-codes[5] + 267), (char) (16240 / codes[6]),
				(char) (-codes[7] + 355), (char) (-codes[8] + 244)});
	}

	public static String keyTitle() {
		final char[] codes = {229, 184, 230, 244, 172, 194, 157};
		return String.valueOf(new char[]{(char) (codes[0] ^ 0x96), (char) (codes[1] ^ 0xdd), (char) (26220 / codes[2]),
				(char) (-codes[3] + 362), (char) (-codes[4] + 277), (char) (-codes[5] + 293), (char) (15857 / codes[6])});
	}

	/**
	 * Fifteen-character key for priority; the other key methods below follow the same pattern,
	 * each feeding one put call in saveToBundle.
	 */
	public static String keyPriority() {
		final char[] codes = {179, 245, 146, 223, 247, 220, 133, 144, 254, 190, 172, 207, 135, 250, 179};
		return String.valueOf(new char[]{(char) (-codes[0] + 293), (char) (24745 / codes[1]), (char) (codes[2] ^ 0xe3),
				(char) (-codes[3] + 340), (char) (-codes[4] + 352), (char) (codes[5] ^ 0xae), (char) (13433 / codes[6]),
				(char) (codes[7] ^ 0xf4), (char) (-codes[8] + 332), (char) (codes[9] ^ 0xdb), (char) (-codes[10] + 288),
				(char) (codes[11] ^ 0xb8), (char) (-codes[12] + 246), (char) (codes[13] ^ 0x88), (char) (codes[14] ^ 0xd8)});
	}

	public static String keyCancellable() {
		final char[] codes = {164, 183, 251, 188, 176, 177, 163, 170, 214, 249, 189, 224, 170, 159, 165, 249};
		return String.valueOf(new char[]{(char) (codes[0] ^ 0xd6), (char) (-codes[1] + 284), (char) (28363 / codes[2]),
				(char) (-codes[3] + 305), (char) (codes[4] ^ 0xd9), (char) (-codes[5] + 291), (char) (-codes[6] + 264),
				(char) (-codes[7] + 285), (char) (-codes[8] + 281), (char) (25896 / codes[9]), (char) (18333 / codes[10]),
				(char) (codes[11] ^ 0x92), (char) (codes[12] ^ 0xcd), (char) (codes[13] ^ 0xf6), (char) (codes[14] ^ 0xcb),
				(char) (codes[15] ^ 0x9e)});
	}

	public static String keyMetered() {
		final char[] codes = {208, 148, 164, 229, 137, 181, 212, 203, 215, 128, 213, 136};
		return String.valueOf(new char[]{(char) (23712 / codes[0]), (char) (codes[1] ^ 0xf1), (char) (18532 / codes[2]),
				(char) (codes[3] ^ 0x90), (char) (-codes[4] + 242), (char) (codes[5] ^ 0xc7), (char) (21412 / codes[6]),
				(char) (codes[7] ^ 0xb8), (char) (-codes[8] + 288), (char) (-codes[9] + 228), (char) (-codes[10] + 321),
				(char) (codes[11] ^ 0xed)});
	}

	public static String keyPolicy() {
		final char[] codes = {253, 246, 164, 200, 147, 215, 238, 243, 206, 134, 180, 138, 160};
		return String.valueOf(new char[]{(char) (codes[0] ^ 0x8f), (char) (-codes[1] + 347), (char) (19024 / codes[2]),
				(char) (-codes[3] + 314), (char) (codes[4] ^ 0xea), (char) (17845 / codes[5]), (char) (codes[6] ^ 0x9a),
				(char) (27702 / codes[7]), (char) (codes[8] ^ 0xaf), (char) (codes[9] ^ 0xf2), (char) (-codes[10] + 281),
				(char) (-codes[11] + 241), (char) (codes[12] ^ 0xd9)});
	}

	public static String keyExtras() {
		final char[] codes = {144, 184, 216, 148, 236, 206};
		return String.valueOf(new char[]{(char) (14544 / codes[0]), (char) (22080 / codes[1]), (char) (25056 / codes[2]),
				(char) (-codes[3] + 262), (char) (-codes[4] + 333), (char) (codes[5] ^ 0xbd)});
	}

	/**
	 * Parcelable needs this static factory: createFromParcel hands the Parcel to the Parcel
	 * constructor, which reads only what writeToParcel wrote.
	 */
	public static final Creator<RequestOptions> CREATOR = new Creator<RequestOptions>() {
		@Override
		public RequestOptions createFromParcel(Parcel src) {
			return new RequestOptions(src);
		}

		@Override
		public RequestOptions[] newArray(int size) {
			return new RequestOptions[size];
		}
	};

	private final String title;
	private final String key;
	private final boolean enabled;
	/**
	 * Never null after construction, because both constructors fall back to RetryStrategy.DEFAULT;
	 * saveToBundle calls it without a null check.
	 */
	private final RetryStrategy policy;

	private final boolean persistent;
	private final boolean cancellable;
	private final int priority;
	private final Bundle extras;
	/**
	 * No Builder field feeds this, so every instance, whichever constructor made it, has metered
	 * set to false.
	 */
	private final boolean metered;

    /**
     * Reads title, key, enabled and persistent in exactly the order writeToParcel writes them;
     * reordering either side would shift every later value.
     */
    RequestOptions(Parcel src) {
        title = src.readString();
        key = src.readString();
        // Booleans travel as ints, and only 1 counts as true, matching the 1 or 0 that
        // writeToParcel writes.
        enabled = src.readInt() == 1;
        persistent = src.readInt() == 1;

        // Set the job queue options to suppressed values, because they are not parceled.
        priority = 2;
        cancellable = false;
        metered = false;

        // extras comes back as null, so a parceled and restored instance makes saveToBundle store
        // a null extras entry.
        policy = RetryStrategy.DEFAULT;
        extras = null;
    }

	/**
	 * Copies the builder's fields without checking them; the builder must run validateExtras
	 * beforehand if the extras are to be checked.
	 */
	RequestOptions(Builder builder) {
		title = builder.title;
		key = builder.key;
		enabled = builder.enabled;
		persistent = builder.persistent;
		// Taken as given, so a builder that never sets priority passes 0, while the Parcel
		// constructor always yields 2.
		priority = builder.priority;
		cancellable = builder.cancellable;
		metered = false;
		extras = builder.extras;

		// Builder.policy starts as DEFAULT, but a subclass may set it to null; this fallback keeps
		// saveToBundle from failing on it.
		policy = builder.policy != null ? builder.policy : RetryStrategy.DEFAULT;
	}

	/**
	 * Writes into the caller's bundle, overwriting any entries that already use these nine keys.
	 */
	public void saveToBundle(Bundle bundle) {
		bundle.putString(keyName(), key);
		bundle.putBoolean(keyEnabled(), enabled);
		bundle.putBoolean(keyPersistent(), persistent);
		bundle.putString(keyTitle(), title);
		bundle.putInt(keyPriority(), priority);
		bundle.putBoolean(keyCancellable(), cancellable);
		bundle.putBoolean(keyMetered(), metered);
		// The policy is not stored directly but serialized into a fresh nested Bundle, whatever
		// writeToBundle returns.
		bundle.putBundle(keyPolicy(), policy.writeToBundle(new Bundle()));
		// extras may be null here, for example after restoring from a Parcel, and is stored as
		// given.
		bundle.putBundle(keyExtras(), extras);
	}

	@Override
	public int describeContents() {
		// 0 means the parceled data holds no file descriptors; writeToParcel writes only strings
		// and ints.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only four fields are written; this order must match the reads in the Parcel constructor.
		dest.writeString(title);
		dest.writeString(key);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(persistent ? 1 : 0);
	}

	/**
	 * Accepts only these five boxed types; a null value fails every instanceof test, so
	 * validateBundle rejects a null entry as well as, for example, a Float or an int array.
	 */
	private static boolean isSimpleValue(Object obj) {
		return obj instanceof Integer
				|| obj instanceof Long
				|| obj instanceof Double
				|| obj instanceof String
				|| obj instanceof Boolean;
	}

	/**
	 * Upper bound on the bundle's parceled data size, compared with Parcel.dataSize(): 10240
	 * passes, 10241 throws.
	 */
	private static final int MAX_BUNDLE_SIZE = 10240;

	/**
	 * Builds the size-limit message with the same per-char scheme; validateBundle appends the
	 * measured size to it.
	 */
	public static String sizeLimitMessage() {
		final char[] codes = {
			150, 165, 222, 233, 215, 238, 214, 137, 196, 212, 190, 206, 163,
			139, 141, 184, 170, 134, 154, 231, 178, 205, 171, 192, 148, 245,
			144, 146, 216, 128, 151, 139, 169, 220, 171, 220, 168, 204, 153,
			131, 221, 209, 240, 229};
		return String.valueOf(new char[]{(char) (-codes[0] + 219), (char) (codes[1] ^ 0xdd), (char) (codes[2] ^ 0xaa),
				(char) (codes[3] ^ 0x9b), (char) (codes[4] ^ 0xb6), (char) (27370 / codes[5]), (char) (6848 / codes[6]),
				(char) (codes[7] ^ 0xec), (char) (23520 / codes[8]), (char) (20988 / codes[9]), (char) (19190 / codes[10]),
				(char) (20806 / codes[11]), (char) (16300 / codes[12]), (char) (codes[13] ^ 0xe2), (char) (-codes[14] + 251),
				(char) (-codes[15] + 287), (char) (-codes[16] + 202), (char) (-codes[17] + 243), (char) (codes[18] ^ 0xfb),
				(char) (27720 / codes[19]), (char) (18690 / codes[20]), (char) (22345 / codes[21]), (char) (-codes[22] + 288),
				(char) (20928 / codes[23]), (char) (-codes[24] + 180), (char) (-codes[25] + 360), (char) (15120 / codes[26]),
				(char) (-codes[27] + 268), (char) (codes[28] ^ 0xbd), (char) (-codes[29] + 168), (char) (-codes[30] + 200),
				(char) (-codes[31] + 187), (char) (codes[32] ^ 0x9b), (char) (-codes[33] + 272), (char) (codes[34] ^ 0x9b),
				(char) (-codes[35] + 252), (char) (-codes[36] + 266), (char) (codes[37] ^ 0xb5), (char) (17748 / codes[38]),
				(char) (codes[39] ^ 0xe6), (char) (25415 / codes[40]), (char) (codes[41] ^ 0xf8), (char) (-codes[42] + 298),
				(char) (codes[43] ^ 0xc5)});
	}

	/**
	 * Builds the message for an entry that is neither a simple value nor a nested Bundle, one char
	 * per code as in the key methods.
	 */
	public static String typeErrorMessage() {
		final char[] codes = {
			136, 192, 207, 165, 186, 224, 180, 225, 201, 184, 221, 214, 227,
			215, 202, 155, 198, 161, 181, 158, 210, 215, 233, 236, 246, 131,
			189, 239, 201, 169, 230, 129, 221, 192, 203, 132, 136, 177, 169,
			141, 181, 170, 135, 140, 145, 246, 221, 150, 171, 165, 137, 166,
			155, 158, 203, 203, 192, 140, 195, 164, 231, 157, 238, 173, 186,
			163, 162, 127, 232, 210, 212, 128, 201, 206, 153, 227, 190, 205,
			181, 186, 157, 127, 162, 247, 138, 225, 186, 203, 240, 169, 244,
			204, 232, 227, 236, 202, 177, 215, 222, 186, 168, 138, 134, 242,
			182, 213, 238, 203, 156, 219, 135, 253, 197, 225, 244, 193, 165,
			247, 238, 230, 211, 132, 252, 210, 161, 250, 141, 221, 193, 165,
			173, 150, 175, 188, 183, 218, 160, 212, 202, 132, 198, 189};
		return String.valueOf(new char[]{(char) (10744 / codes[0]), (char) (-codes[1] + 302), (char) (codes[2] ^ 0xa3),
				(char) (-codes[3] + 286), (char) (codes[4] ^ 0x9a), (char) (25984 / codes[5]), (char) (18720 / codes[6]),
				(char) (22725 / codes[7]), (char) (-codes[8] + 233), (char) (18768 / codes[9]), (char) (-codes[10] + 332),
				(char) (-codes[11] + 322), (char) (codes[12] ^ 0x8f), (char) (23865 / codes[13]), (char) (-codes[14] + 321),
				(char) (16275 / codes[15]), (char) (-codes[16] + 308), (char) (-codes[17] + 264), (char) (codes[18] ^ 0x95),
				(char) (codes[19] ^ 0xfb), (char) (25200 / codes[20]), (char) (codes[21] ^ 0xa3), (char) (-codes[22] + 347),
				(char) (codes[23] ^ 0x8d), (char) (codes[24] ^ 0xd6), (char) (codes[25] ^ 0xf3), (char) (codes[26] ^ 0xdc),
				(char) (-codes[27] + 353), (char) (19497 / codes[28]), (char) (codes[29] ^ 0xc4), (char) (23230 / codes[30]),
				(char) (14964 / codes[31]), (char) (codes[32] ^ 0xb8), (char) (21888 / codes[33]), (char) (6496 / codes[34]),
				(char) (codes[35] ^ 0xf0), (char) (-codes[36] + 257), (char) (codes[37] ^ 0xc1), (char) (17069 / codes[38]),
				(char) (16215 / codes[39]), (char) (-codes[40] + 213), (char) (16490 / codes[41]), (char) (-codes[42] + 249),
				(char) (-codes[43] + 241), (char) (codes[44] ^ 0xb1), (char) (codes[45] ^ 0x85), (char) (-codes[46] + 338),
				(char) (16800 / codes[47]), (char) (19152 / codes[48]), (char) (-codes[49] + 276), (char) (codes[50] ^ 0xfb),
				(char) (19256 / codes[51]), (char) (codes[52] ^ 0xfe), (char) (15800 / codes[53]), (char) (11774 / codes[54]),
				(char) (6496 / codes[55]), (char) (14016 / codes[56]), (char) (codes[57] ^ 0xe2), (char) (codes[58] ^ 0xb7),
				(char) (-codes[59] + 265), (char) (-codes[60] + 334), (char) (-codes[61] + 258), (char) (27132 / codes[62]),
				(char) (-codes[63] + 217), (char) (-codes[64] + 218), (char) (12388 / codes[65]), (char) (-codes[66] + 273),
				(char) (codes[67] ^ 0x11), (char) (23896 / codes[68]), (char) (codes[69] ^ 0xfe), (char) (codes[70] ^ 0xf4),
				(char) (-codes[71] + 196), (char) (22311 / codes[72]), (char) (24102 / codes[73]), (char) (14994 / codes[74]),
				(char) (codes[75] ^ 0x8f), (char) (-codes[76] + 291), (char) (9020 / codes[77]), (char) (codes[78] ^ 0x95),
				(char) (15438 / codes[79]), (char) (codes[80] ^ 0xe9), (char) (-codes[81] + 241), (char) (codes[82] ^ 0xcb),
				(char) (-codes[83] + 357), (char) (14214 / codes[84]), (char) (9900 / codes[85]), (char) (-codes[86] + 218),
				(char) (-codes[87] + 269), (char) (-codes[88] + 351), (char) (codes[89] ^ 0xc6), (char) (-codes[90] + 352),
				(char) (codes[91] ^ 0xa9), (char) (codes[92] ^ 0x89), (char) (24970 / codes[93]), (char) (codes[94] ^ 0xc0),
				(char) (-codes[95] + 234), (char) (17169 / codes[96]), (char) (-codes[97] + 325), (char) (-codes[98] + 322),
				(char) (-codes[99] + 218), (char) (codes[100] ^ 0xc6), (char) (codes[101] ^ 0xef), (char) (15410 / codes[102]),
				(char) (28072 / codes[103]), (char) (18382 / codes[104]), (char) (-codes[105] + 313), (char) (7616 / codes[106]),
				(char) (-codes[107] + 269), (char) (18252 / codes[108]), (char) (-codes[109] + 329), (char) (13500 / codes[110]),
				(char) (codes[111] ^ 0x91), (char) (codes[112] ^ 0xa0), (char) (-codes[113] + 340), (char) (-codes[114] + 276),
				(char) (codes[115] ^ 0xb6), (char) (17325 / codes[116]), (char) (codes[117] ^ 0x83), (char) (codes[118] ^ 0x86),
				(char) (7360 / codes[119]), (char) (24476 / codes[120]), (char) (13728 / codes[121]), (char) (codes[122] ^ 0x99),
				(char) (6720 / codes[123]), (char) (codes[124] ^ 0xd2), (char) (24250 / codes[125]), (char) (codes[126] ^ 0xe0),
				(char) (-codes[127] + 322), (char) (codes[128] ^ 0xe1), (char) (-codes[129] + 279), (char) (-codes[130] + 274),
				(char) (17250 / codes[131]), (char) (codes[132] ^ 0xdb), (char) (-codes[133] + 302), (char) (19215 / codes[134]),
				(char) (-codes[135] + 317), (char) (codes[136] ^ 0xd4), (char) (codes[137] ^ 0xbd), (char) (22422 / codes[138]),
				(char) (14520 / codes[139]), (char) (22770 / codes[140]), (char) (-codes[141] + 235)});
	}

	// Rejects bundles that are too large or hold values other than simple types and nested bundles.
	static void validateBundle(Bundle bundle) {
		// A null bundle, such as absent extras, passes with no checks.
		if (bundle != null) {
			// Measures the bundle by writing it into a pooled Parcel; the size includes any nested
			// bundles, and each nested one is measured again when the loop recurses into it.
			Parcel p = Parcel.obtain();
			bundle.writeToParcel(p, 0);
			int size = p.dataSize();
			if (size > MAX_BUNDLE_SIZE) {
				// Recycled before throwing as well as on the normal path, so the pooled Parcel is
				// returned in both cases.
				p.recycle();
				throw new IllegalArgumentException(sizeLimitMessage() + size);
			}
			p.recycle();

			// Checked only after the size test, so an oversized bundle reports its size even if it
			// also holds a bad type.
			for (String key : bundle.keySet()) {
				Object valObj = bundle.get(key);

				if (isSimpleValue(valObj)) {
					// do nothing, skip to the next item
				} else if (valObj instanceof Bundle) {
					// Nested bundles get the same size and type checks, to any depth; the first
					// bad entry found anywhere aborts with an exception.
					validateBundle((Bundle) valObj);
				} else {
					throw new IllegalArgumentException(typeErrorMessage());
				}
			}
		}
	}

	/**
	 * Abstract, so callers must use a subclass; the fields are package-visible so the
	 * RequestOptions constructor can read them directly.
	 */
	public static abstract class Builder {
		String title;
		protected String key;
		boolean enabled;
		boolean persistent;
		int priority;
		boolean cancellable;
		Bundle extras;
		/**
		 * Starts as DEFAULT, so a builder that never sets a policy produces the default one.
		 */
		RetryStrategy policy = RetryStrategy.DEFAULT;

		/**
		 * Only persistent options have their extras checked; for non-persistent ones any size or
		 * value type is allowed through.
		 */
		protected void validateExtras() {
			if (persistent) {
				validateBundle(extras);
			}
		}
	}
}
