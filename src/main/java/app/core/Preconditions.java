/*
 * Argument-check helpers that throw NullPointerException or IndexOutOfBoundsException, building
 * index messages with lenientFormat, which substitutes only %s placeholders.
 */
package app.core;

import androidx.annotation.Nullable;

public final class Preconditions {

	/**
	 * Picks the message for an index already known to be out of range: a negative index first,
	 * then a negative size is rejected outright, else the index exceeds size.
	 */
	public static String badPositionMessage(int index, int size, String desc) {
		if (index < 0) {
			return lenientFormat("%s (%s) must not be negative", desc, index);
		} else if (size < 0) {
			throw new IllegalArgumentException("negative size: " + size);
		} else { // index > size
			return lenientFormat("%s (%s) must not be greater than size (%s)",
					desc, index, size);
		}
	}

	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	public static int checkElementIndex(int index, int size) {
		// checkIndex accepts an index equal to size, so this extra test rejects it: index 3 with
		// size 3 fails with index (3) must be less than size (3).
		checkIndex(index, size, "index");
		if (index == size) {
			throw new IndexOutOfBoundsException(
					lenientFormat("%s (%s) must be less than size (%s)", "index", index, size));
		}
		return index;
	}

	/**
	 * Valid range is 0 to size inclusive; e.g. index 5, size 3, desc index throws with index (5)
	 * must not be greater than size (3).
	 */
	public static int checkIndex(int index, int size, @Nullable String desc) {
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException(badPositionMessage(index, size, desc));
		}
		return index;
	}

	public static String lenientFormat(
			String template, @Nullable Object... args) {
		template = String.valueOf(template); // null -> "null"

		// start substituting the arguments into the '%s' placeholders
		StringBuilder builder = new StringBuilder(template.length() + (16 * args.length));
		int templateStart = 0;
		int i = 0;
		// Each arg fills the next %s; unused placeholders stay literal, so %s-%s with the single
		// arg a yields a-%s.
		while (i < args.length) {
			int placeholderStart = template.indexOf("%s", templateStart);
			if (placeholderStart == -1) {
				break;
			}
			builder.append(template, templateStart, placeholderStart);
			builder.append(args[i++]);
			templateStart = placeholderStart + 2;
		}
		builder.append(template, templateStart, template.length());

		// if we run out of placeholders, append the extra args in square braces
		if (i < args.length) {
			// E.g. x=%s with args 1, 2, 3 gives x=1 [2, 3].
			builder.append(" [");
			builder.append(args[i++]);
			while (i < args.length) {
				builder.append(", ");
				builder.append(args[i++]);
			}
			builder.append(']');
		}

		return builder.toString();
	}

}
