package com.common.lib.util;

/**
 * Provides basic functionality for joining strings.
 * 
 */
public final class Joiner {

	/**
	 * Join a list of quoted strings with comma separators. The first string is
	 * expected to be non-null.
	 * 
	 * @param stringEntries
	 *            the individual strings to be joined
	 * @return string containing "first","second","third",...,"last"
	 */
	public static String joinQuoted(String[] stringEntries) {
		int numberOfEntries = stringEntries.length;
		// Capacity is a guess from the first entry plus two quotes and a comma, so an empty array
		// throws here and a null first entry throws too.
		int SPACE_FOR_EACH_ENTRY = stringEntries[0].length() + 3;
		int expectedSize = numberOfEntries * SPACE_FOR_EACH_ENTRY;
		StringBuilder commaSeparatedQuotedStrings = new StringBuilder(
				expectedSize);
		for (int i = 0; i < numberOfEntries; i++) {
			if (i > 0) {
				commaSeparatedQuotedStrings.append(',');
			}
			commaSeparatedQuotedStrings.append('\"');
			// Entries are not escaped, so a quote inside an entry ends up unbalanced in the
			// output; a null entry after the first is appended as "null".
			commaSeparatedQuotedStrings.append(stringEntries[i]);
			commaSeparatedQuotedStrings.append('\"');
		}
		return commaSeparatedQuotedStrings.toString();
	}

	/**
	 * Join a list of strings using any interstitial characters.
	 * 
	 * @param strings
	 *            array containing strings
	 * @param glue
	 *            shared between array elements
	 * @return a generated string
	 */
	public static String join(String[] strings, String glue) {
		if (null == strings) {
			return null;
		}
		int numberOfEntries = strings.length;
		int glueSize =  ((null == glue) || glue.equals("")) ? 0 : glue.length();
		// This is only a capacity hint, sized from the first entry or 16 when it is null; for
		// example three entries of length 4 with glue "," reserve (4 + 1) * 3 = 15 chars.
		int averageTokenSize = (numberOfEntries == 0) ? 0
				: ((strings[0] == null ? 16 : strings[0].length()) + glueSize)
						* numberOfEntries;
		StringBuilder joinedString = new StringBuilder(averageTokenSize);
		for (int i = 0; i < numberOfEntries; i++) {
			if (i > 0) {
				// A null glue is appended as the text "null" even though it counts as zero size
				// above.
				joinedString.append(glue);
			}
			// Null entries add nothing, but their glue is still written, so {"a", null, "b"} with
			// "," gives "a,,b".
			if (strings[i] != null) {
				joinedString.append(strings[i]);
			}
		}
		return joinedString.toString();
	}

}
