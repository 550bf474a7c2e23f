/*
 * Holds a list of byte strings in the caller's order, together with an int-array prefix tree over
 * them for matching. `of` copies and sorts the strings and maps each sorted position back to its
 * caller index. It rejects the empty string and duplicates, and drops any longer string whose
 * shorter prefix has a lower caller index. It then has buildTrie write the tree into a Buffer and
 * reads that buffer back as ints. get and size expose the caller-ordered array.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import okio.Buffer;
import okio.ByteString;

public final class ByteStringOptions extends AbstractList<ByteString> implements RandomAccess {
    /**
     * Caller order; get(i) returns the string whose trie leaf holds i.
     */
    public final ByteString[] byteStrings;
    public final int[] trie;

    /**
     * Stores both arrays as given, without copying them.
     */
    public ByteStringOptions(ByteString[] byteStrings, int[] trie) {
        this.byteStrings = byteStrings;
        this.trie = trie;
    }

    /**
     * Writes the sorted byte strings between byteStringsFromIndex and byteStringsToIndex
     * into trieBytes as a prefix tree of ints, looking at the bytes from fromIndex on.
     * <p>
     * A node for a shared prefix holds the negated prefix length, the index of the string
     * that ends here (or -1), the prefix bytes and then either the index of the single
     * remaining string or the negated offset of the child node.
     * <p>
     * A node for a choice holds the number of distinct next bytes, the index of the string
     * that ends here (or -1), those bytes and then, for each byte, either the index of the
     * string that ends with it or the negated offset of the child node.
     */
    public static void buildTrie(
            long result,
            Buffer trieBytes,
            int fromIndex, List<ByteString> byteStrings,
            int byteStringsFromIndex, int byteStringsToIndex,
            List<Integer> indexes
    ) {
        // The range of sorted strings must be non-empty, and each string must be at least
        // fromIndex long.
        if (byteStringsFromIndex >= byteStringsToIndex) {
            throw new AssertionError();
        } else {
            for (int i = byteStringsFromIndex; i < byteStringsToIndex; i++) {
                if (byteStrings.get(i).size() < fromIndex) {
                    throw new AssertionError();
                }
            }

            ByteString from = byteStrings.get(byteStringsFromIndex);
            ByteString to = byteStrings.get(byteStringsToIndex - 1);
            int prefixIndex = -1;
            // Sorting puts a string that ends at fromIndex first in the range. Its caller index
            // becomes this node's prefix index, and it is excluded from the rest.
            if (fromIndex == from.size()) {
                prefixIndex = indexes.get(byteStringsFromIndex);
                ++byteStringsFromIndex;
                from = byteStrings.get(byteStringsFromIndex);
            }

            Buffer trieBytes2;
            int prefixLength;
            // The range is sorted, so when the first and last strings share the byte at fromIndex,
            // every string between them does too.
            if (from.getByte(fromIndex) == to.getByte(fromIndex)) {
                prefixLength = 0;
                int indexLimit = Math.min(from.size(), to.size());

                // The common run of the first and last strings bounds the run shared by the whole
                // range.
                for (int i = fromIndex; i < indexLimit && from.getByte(i) == to.getByte(i); ++i) {
                    ++prefixLength;
                }

                // Offset where the child begins: the ints already written, 2 header ints, the
                // prefix bytes and 1 link. Example: result 0, empty buffer, prefixLength 3 gives
                // 6.
                long nodeOffset = result + (long) toIntCount(trieBytes) + 2L + (long) prefixLength + 1L;
                trieBytes.writeInt(-prefixLength);
                trieBytes.writeInt(prefixIndex);

                for (int i = fromIndex; i < fromIndex + prefixLength; ++i) {
                    trieBytes.writeInt(from.getByte(i) & 255);
                }

                if (byteStringsFromIndex + 1 == byteStringsToIndex) {
                    if (fromIndex + prefixLength != byteStrings.get(byteStringsFromIndex).size()) {
                        throw new AssertionError();
                    }

                    trieBytes.writeInt(indexes.get(byteStringsFromIndex));
                } else {
                    Buffer trieBytes1 = new Buffer();
                    // The child buffer is still empty here, so the link is just -nodeOffset.
                    trieBytes.writeInt((int) ((nodeOffset + (long) toIntCount(trieBytes1)) * -1L));
                    buildTrie(nodeOffset, trieBytes1, fromIndex + prefixLength, byteStrings, byteStringsFromIndex, byteStringsToIndex, indexes);
                    trieBytes.write(trieBytes1, trieBytes1.size());
                }
            } else {
                // Counts distinct bytes at fromIndex; sorting keeps equal bytes adjacent, so
                // a,a,b,c gives 3.
                prefixLength = 1;

                for (int i = byteStringsFromIndex + 1; i < byteStringsToIndex; ++i) {
                    if (byteStrings.get(i - 1).getByte(fromIndex) != byteStrings.get(i).getByte(fromIndex)) {
                        ++prefixLength;
                    }
                }

                // The node takes 2 header ints plus one byte and one link per distinct byte, and
                // its children follow right after it.
                long nodeOffset = result + (long) toIntCount(trieBytes) + 2L + (long) (prefixLength * 2);
                trieBytes.writeInt(prefixLength);
                trieBytes.writeInt(prefixIndex);

                int byteStringOffset;
                for (byteStringOffset = byteStringsFromIndex; byteStringOffset < byteStringsToIndex; ++byteStringOffset) {
                    byte rangeByte = byteStrings.get(byteStringOffset).getByte(fromIndex);
                    if (byteStringOffset == byteStringsFromIndex || rangeByte != byteStrings.get(byteStringOffset - 1).getByte(fromIndex)) {
                        trieBytes.writeInt(rangeByte & 255);
                    }
                }

                trieBytes2 = new Buffer();

                // Each pass covers one run of strings sharing the byte at fromIndex.
                for (; byteStringsFromIndex < byteStringsToIndex; byteStringsFromIndex = byteStringOffset) {
                    byte rangeByte = byteStrings.get(byteStringsFromIndex).getByte(fromIndex);

                    for (byteStringOffset = byteStringsFromIndex + 1; byteStringOffset < byteStringsToIndex && rangeByte == byteStrings.get(byteStringOffset).getByte(fromIndex); ++byteStringOffset) {
                    }

                    // A lone string that ends with this byte gets its caller index as a leaf.
                    // Otherwise the link points past any children already placed in trieBytes2.
                    if (byteStringsFromIndex + 1 == byteStringOffset && fromIndex + 1 == byteStrings.get(byteStringsFromIndex).size()) {
                        trieBytes.writeInt(indexes.get(byteStringsFromIndex));
                    } else {
                        trieBytes.writeInt((int) ((nodeOffset + (long) toIntCount(trieBytes2)) * -1L));
                        buildTrie(nodeOffset, trieBytes2, fromIndex + 1, byteStrings, byteStringsFromIndex, byteStringOffset, indexes);
                    }
                }

                trieBytes.write(trieBytes2, trieBytes2.size());
            }

        }
    }

    public static int toIntCount(Buffer trieBytes) {
        // Each trie entry is a 4-byte int.
        return (int) (trieBytes.size() / 4L);
    }

    public static ByteStringOptions of(ByteString... byteStrings) {
        if (byteStrings.length == 0) {
            // A choice node with zero bytes and no prefix index, which matches nothing.
            return new ByteStringOptions(new ByteString[0], new int[]{0, -1});
        } else {
            // Sorting works on a copy, so the caller's array keeps its order.
            List<ByteString> list = new ArrayList<>(Arrays.asList(byteStrings));
            Collections.sort(list);
            List<Integer> indexes = new ArrayList<>();

            int i;
            for (i = 0; i < list.size(); ++i) {
                indexes.add(-1);
            }

            // Records, for each sorted position, the index the string had in the caller's array.
            for (i = 0; i < list.size(); ++i) {
                int index = Collections.binarySearch(list, byteStrings[i]);
                indexes.set(index, i);
            }

            // An empty string would sort first, so only the first element needs checking.
            if (list.get(0).size() == 0) {
                throw new IllegalArgumentException("the empty byte string is not a supported option");
            } else {
                for (i = 0; i < list.size(); ++i) {
                    ByteString a = list.get(i);

                    // Strings that start with a follow it contiguously in sorted order, so the
                    // scan stops at the first one that doesn't.
                    for (int j = i + 1; j < list.size(); ++j) {
                        ByteString b = list.get(j);
                        if (!b.startsWith(a)) {
                            break;
                        }

                        if (b.size() == a.size()) {
                            throw new IllegalArgumentException("duplicate option: " + b);
                        }

                        // a matches first, so a longer b with a later caller index could never be
                        // chosen; j is decremented to revisit the element that shifts into its
                        // slot.
                        if (indexes.get(j) > indexes.get(i)) {
                            list.remove(j);
                            indexes.remove(j);
                            --j;
                        }
                    }
                }

                Buffer trieBytes = new Buffer();
                buildTrie(0L, trieBytes, 0, list, 0, list.size(), indexes);
                int[] trieIntArray = new int[toIntCount(trieBytes)];

                for (i = 0; i < trieIntArray.length; ++i) {
                    trieIntArray[i] = trieBytes.readInt();
                }

                // Every byte written must be consumed by the int reads.
                if (!trieBytes.exhausted()) {
                    throw new AssertionError();
                } else {
                    return new ByteStringOptions(byteStrings.clone(), trieIntArray);
                }
            }
        }
    }

    @Override
    public ByteString get(int index) {
        return this.byteStrings[index];
    }

    @Override
    public final int size() {
        return this.byteStrings.length;
    }
}
