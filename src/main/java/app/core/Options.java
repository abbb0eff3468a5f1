package app.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A list of byte strings together with a trie built from them.
 */
public final class Options extends AbstractList<ByteString> implements RandomAccess {
    /**
     * Kept in the caller's order. Trie values index into this array, not into the sorted list used
     * to build the trie.
     */
    public final ByteString[] byteStrings;

    /**
     * The byte strings encoded as a trie of 4-byte integers.
     *
     * <p>A node starts with its entry count and the index of the byte string that ends at this
     * node (-1 if none).
     *
     * <pre>{@code
     *   int count                     // a positive number
     *   int prefixIndex               // -1 if absent
     *   int[count]  bytes             // match any of these bytes
     *   int[count]  values            // one value per byte
     *
     *   int count                     // a negative number
     *   int prefixIndex               // -1 if absent
     *   int[-count] bytes             // match exactly this list of bytes
     *   int         value             // the value following this list
     * }</pre>
     *
     * <p>A value that is not negative is the index of the selected byte string; a negative value
     * is the negated offset of a child node.
     */
    public final int[] trie;

    /**
     * Nothing is copied or checked. The trie must follow the layout above, and its non-negative
     * values must be valid indexes into byteStrings.
     */
    public Options(ByteString[] byteStrings, int[] trie) {
        this.byteStrings = byteStrings;
        this.trie = trie;
    }

    /**
     * Writes the trie node for the byte strings in {@code [fromIndex, toIndex)}, which share
     * their first {@code byteStringOffset} bytes, to {@code node}.
     */
    public static void buildTrie(long nodeOffset, Buffer node, int byteStringOffset,
            List<ByteString> byteStrings, int fromIndex,
            int toIndex, List<Integer> indexes) {
        // A node needs at least one byte string. An empty range would read before fromIndex.
        if (fromIndex >= toIndex) {
            throw new AssertionError();
        }
        for (int i = fromIndex; i < toIndex; i++) {
            // Every byte string in the range must reach byteStringOffset, because the bytes before
            // it are taken as shared.
            if (byteStrings.get(i).size() < byteStringOffset) {
                throw new AssertionError();
            }
        }

        ByteString from = byteStrings.get(fromIndex);
        ByteString to = byteStrings.get(toIndex - 1);
        int prefixIndex = -1;

        // If the first byte string ends at this offset, it becomes the prefix value of this node.
        if (byteStringOffset == from.size()) {
            prefixIndex = indexes.get(fromIndex);
            // A string that ends here sorts first. Recursion only happens on ranges of two or more
            // strings, so the next index is still in range.
            from = byteStrings.get(++fromIndex);
        }

        // The list is sorted, so if the first and last bytes at this offset are equal, every byte
        // in the range is.
        if (from.getByte(byteStringOffset)
                != to.getByte(byteStringOffset)) { // Node consists of diverse values
            // Count the distinct bytes at this offset
            int selectChoiceCount = 1;
            // Sorting groups equal bytes, so each change between neighbours starts a new choice.
            // For example, bytes a,a,b,c give 3.
            for (int i = fromIndex + 1; i < toIndex; i++) {
                if (byteStrings.get(i - 1).getByte(byteStringOffset)
                        != byteStrings.get(i).getByte(byteStringOffset)) {
                    selectChoiceCount++;
                }
            }

            // Offset of the child nodes: after the header, the bytes and the values
            long childNodesOffset =
                    nodeOffset + sizeInInts(node) + 2 + (selectChoiceCount * 2);

            // 1. Write the number of choices of the current node
            node.writeInt(selectChoiceCount);
            // 2. Write the prefix value (-1 if absent)
            node.writeInt(prefixIndex);

            // 3. Write the bytes of the current node
            for (int i = fromIndex; i < toIndex; i++) {
                int rangeByte = byteStrings.get(i).getByte(byteStringOffset);
                if (i == fromIndex || rangeByte != byteStrings.get(i - 1).getByte(
                        byteStringOffset)) {
                    // Stored as 0..255 rather than sign-extended, so a byte of -1 becomes 255.
                    node.writeInt(rangeByte & 0xff);
                }
            }

            // 4. Write the values of the current node, collecting child nodes for its end
            Buffer nestedNodes = new Buffer();
            for (int rangeStart = fromIndex, rangeEnd; rangeStart < toIndex; rangeStart = rangeEnd) {
                int rangeByte = byteStrings.get(rangeStart).getByte(byteStringOffset);

                // Find the end of the range with the same byte
                for (rangeEnd = rangeStart + 1;
                     rangeEnd < toIndex && rangeByte
                             == byteStrings.get(rangeEnd).getByte(byteStringOffset); rangeEnd++) {
                }

                // A lone byte string that ends right after this byte needs no child node.
                if (rangeStart + 1 == rangeEnd
                        && byteStringOffset + 1 == byteStrings.get(rangeStart).size()) {
                    // A single byte string ends here: the value is its index
                    node.writeInt(indexes.get(rangeStart));
                } else {
                    // Offsets are absolute, in ints. This child follows the siblings already in
                    // nestedNodes. For example, childNodesOffset 10 and 6 ints of siblings give
                    // the value -16.
                    long nodeSize = sizeInInts(nestedNodes);
                    node.writeInt((int) -(childNodesOffset + nodeSize));
                    buildTrie(childNodesOffset, nestedNodes, byteStringOffset + 1, byteStrings,
                            rangeStart, rangeEnd, indexes);
                }
            }

            // 5. Write child nodes to the current node.
            node.write(nestedNodes, nestedNodes.size());
        } else { // Node consists of a prefix sequence (same values)
            // The list is sorted, so the bytes shared by the first and last strings are shared by
            // the whole range. The count is at least 1, because the byte at this offset matched.
            int scanByteCount = 0;
            for (int i = byteStringOffset, end = Math.min(from.size(), to.size())
                    ; i < end && from.getByte(i) == to.getByte(i); i++) {
                scanByteCount++;
            }

            // Offset of the child node: after the header, the bytes and the single value
            long childNodesOffset = nodeOffset + sizeInInts(node) + 2 + scanByteCount + 1;

            // 1. Write the length of the scanned sequence (a negative number)
            node.writeInt(-scanByteCount);
            // 2. Write the prefix value (-1 if absent)
            node.writeInt(prefixIndex);

            // 3. Write values of the sequence
            for (int i = byteStringOffset, end = byteStringOffset
                    + scanByteCount; i < end; i++) {
                node.writeInt(from.getByte(i) & 0xff);
            }

            // If only one byte string is left, the value is its index
            if (fromIndex + 1 == toIndex) {
                // A lone remaining string must end exactly where the scanned run stops.
                if (byteStringOffset + scanByteCount != byteStrings.get(fromIndex).size()) {
                    throw new AssertionError();
                }
                node.writeInt(indexes.get(fromIndex));
                return;
            }

            // 4. Write offsets to the child node of the last entry in the sequence
            Buffer childNodes = new Buffer();
            // childNodes is new, so this is 0 and the child starts right at childNodesOffset.
            long nodeSize = sizeInInts(childNodes);
            node.writeInt((int) -(childNodesOffset + nodeSize));
            // The child node continues at the first byte where the strings differ or one of them
            // ends.
            buildTrie(childNodesOffset, childNodes, byteStringOffset + scanByteCount,
                    byteStrings, fromIndex,
                    toIndex, indexes);
            node.write(childNodes, childNodes.size());
        }
    }

    /**
     * Buffer sizes are in bytes, and each trie entry is one 4-byte int.
     */
    public static int sizeInInts(Buffer buffer) {
        return (int) (buffer.size() / 4L);
    }

    /**
     * Returns options for {@code byteStrings}. A byte string that has an earlier one as its
     * prefix is left out of the trie.
     */
    public static Options of(ByteString... byteStrings) {
        int byteStringCount = byteStrings.length;

        // A root with count 0 and no prefix index, so nothing ever matches.
        if (byteStringCount == 0) {
            return new Options(new ByteString[0], new int[]{0, -1});
        }

        // Sort the list (keep references to source list)
        List<ByteString> list = new ArrayList<>(Arrays.asList(byteStrings));
        // The sorted copy holds the same references. The caller's array order is kept for the
        // indexes.
        Collections.sort(list);

        // Create and initialize entry indexes: a position of original items in sorted data set
        List<Integer> indexes = new ArrayList<>();
        // Pre-filled so that set() can address every sorted position.
        for (int i = 0; i < list.size(); i++) {
            indexes.add(-1);
        }
        for (int i = 0; i < list.size(); i++) {
            // Maps each sorted position to the string's position in the caller's array.
            int index = Collections.binarySearch(list, byteStrings[i]);
            indexes.set(index, i);
        }

        // Validate data set and remove deterministically covered entries
        if (list.get(0).size() == 0) {
            throw new IllegalArgumentException("the empty byte string is not a supported option");
        }
        // Sorting places the strings that extend a prefix directly after it, so the inner scan
        // stops at the first one that doesn't.
        for (int a = 0; a < list.size(); ) {
            ByteString prefix = list.get(a);

            for (int b = a + 1; b < list.size(); ) {
                ByteString byteString = list.get(b);
                if (!byteString.startsWith(prefix)) {
                    break; // If b doesn't start with a, increment a and compare again.
                }
                if (byteString.size() == prefix.size()) {
                    throw new IllegalArgumentException("duplicate option: " + byteString);
                }
                // Choose higher precedence term
                if (indexes.get(b) > indexes.get(a)) {
                    list.remove(b);
                    indexes.remove(b);
                } else {
                    b++; // If b starts with a, increment b.
                }
            }
            a++;
        }

        Buffer bytes = new Buffer();

        // The root node starts at int offset 0, and every child offset is measured from it.
        buildTrie(0L, bytes, 0, list, 0, list.size(), indexes);

        int[] trieBytes = new int[sizeInInts(bytes)];

        for (int i = 0; i < trieBytes.length; i++) trieBytes[i] = bytes.readInt();
        // Every int that was written must have been read into the array.
        if (!bytes.exhausted()) {
            throw new AssertionError();
        }
        // Cloned, so later writes to the caller's array don't change this instance.
        return new Options(byteStrings.clone(), trieBytes);
    }

    @Override
    public ByteString get(int index) {
        return byteStrings[index];
    }

    @Override
    public final int size() {
        return byteStrings.length;
    }
}
