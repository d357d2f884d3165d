/*
 * Static string helpers: null-tolerant comparison and trimming, case conversion between camel
 * case, words, CSS-style classes and tokens, splitting into trimmed, entity-unescaped lists, light
 * HTML tag and paragraph stripping, and escaping through Confluence's utilities. The converters
 * build on each other: humanize uses decamelize, titleize capitalizes decamelize's result, and
 * camelCase, classify and tokenize start from those. isSet, meaning non-null and not blank after
 * trimming, is the empty-input test most helpers use.
 */
package com.bravelix.core.util;

import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.confluence.util.HtmlUtil;
import com.atlassian.extras.common.org.springframework.util.StringUtils;
import com.bravelix.core.confluence.Confluence;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BravelixString
{
	static final String GENERALLY_SAFE_DELIMITER = ":::###@@@%%%&&&^^^$$$:::";

	public static String camelCase(String aString)
	{
		if (!isSet(aString))
		{
			return "";
		}
		// Only the first letter's case is restored: "myField" decamelizes to "my Field", is
		// capitalized and stripped to "MyField", then gets its original "m" back.
		String firstChar = aString.trim().substring(0, 1);
		String camelized = removeWhiteSpace(titleize(aString));
		return firstChar + camelized.substring(1);
	}

	public static String capitalizeFirstLetter(String string)
	{
		return string == null ? string : StringUtils.capitalize(string);
	}

	/** Chunk a String for display in a text area. Add newlines every n characters. */
	public static String chunk(String aString, int n)
	{
		StringBuilder builder = new StringBuilder();
		// For example "abcdefg" with n = 3 gives "abc\ndef\ng"; a string of length n or less comes
		// back unchanged.
		while (aString.length() > n)
		{
			builder.append(aString.substring(0, n));
			builder.append("\n");
			aString = aString.substring(n);
		}
		builder.append(aString);
		return builder.toString();
	}

	public static String classify(String string)
	{
		// For example "myClass_name" humanizes to "my Class name", which becomes "my-class-name".
		return string == null ? string : humanize(string).replaceAll("\\s+", "-").toLowerCase();
	}

	/** Trims the string, collapses each run of whitespace to a single space and backslash-escapes quotes. */
	public static String cleanWhitespace(String aString)
	{
		aString = aString.trim().replaceAll("\\s+", " ");
		StringBuffer buffer = new StringBuffer(aString.length());
		CharacterIterator it = new StringCharacterIterator(aString);
		char c;
		for (c = it.first(); c != CharacterIterator.DONE; c = it.next())
		{
			// Both double and single quotes get one backslash before them; backslashes already in
			// the text are not doubled.
			if (c == '"' || c == '\'')
			{
				buffer.append('\\');
			}
			buffer.append(c);
		}
		return buffer.toString();
	}

	public static boolean contains(String string, String substring)
	{
		return string.contains(substring);
	}

	public static String decodeSpecialCharacters(String aString)
	{
		// Only "&amp;" is decoded; other entities stay as they are.
		return aString.replaceAll("&amp;", "&");
	}

	public static String decodeURL(String aString)
	{
		return (HtmlUtil.shouldUrlDecode(aString)) ? HtmlUtil.urlDecode(aString) : aString;
	}

	public static String ensureOuterParagraph(String aString, boolean wantsParagraph)
	{
		// Without DOTALL, "." stops at line ends, so only a <p>...</p> pair within one line is
		// unwrapped, and the greedy group runs from the first <p> to the last </p> on that line.
		String trimmed = aString.trim().replaceAll("<[pP]>(.*)</[pP]>", "$1");
		return wantsParagraph ? "<p>" + trimmed + "</p>" : trimmed;
	}

	public static String ensureStartsWith(String aString, String prefix)
	{
		return aString.startsWith(prefix) ? aString : prefix + aString;
	}

	public static boolean equal(String string1, String string2)
	{
		return string1 == null ? string2 == null : string1.equals(string2);
	}

	public static String escapeForJavascript(String string)
	{
		return GeneralUtil.escapeForJavascript(string);
	}

	public static String escapeXML(String string)
	{
		return GeneralUtil.escapeXml(string);
	}

	public static String formatProperties(Properties aProperties)
	{
		StringBuilder builder = new StringBuilder();
		for (Object key : aProperties.keySet())
		{
			builder.append(key);
			builder.append("=");
			builder.append(aProperties.get(key));
			builder.append("\n");
		}
		return builder.toString();
	}

	public static BravelixProperties getProperties(String propertiesString)
	{
		BravelixProperties properties = new BravelixProperties();
		for (String line : split(propertiesString, "\n"))
		{
			// The line splits at its first "=", so "a=b=c" stores key "a" with value "b=c"; lines
			// without "=" are skipped.
			int spot = line.indexOf("=");
			if (spot != -1)
			{
				properties.put(line.substring(0, spot), line.substring(spot + 1));
			}
		}
		return properties;
	}

	public static String decamelize(String string)
	{
		if (string == null)
		{
			return string;
		}
		// Inserts a space between a non-capital and the capital after it, so "myHTMLPage" becomes
		// "my HTMLPage" and runs of capitals stay together.
		Pattern pattern = Pattern.compile("([^A-Z])([A-Z])");
		Matcher matcher = pattern.matcher(string);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find())
		{
			matcher.appendReplacement(buffer, "$1 $2");
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	public static String humanize(String string)
	{
		return string == null ? string : decamelize(string).replaceAll("-", " ").replaceAll("_", " ");
	}

	public static InputStream inputStream(String string)
	{
		return new ByteArrayInputStream(string.getBytes(Charset.forName("UTF-8")));
	}

	public static boolean isSet(String aString)
	{
		return aString != null && !"".equals(aString.trim());
	}

	public static String join(String a, String b)
	{
		BravelixList list = new BravelixList();
		list.add(a);
		list.add(b);
		return list.join();
	}

	public static boolean matchesAnyPattern(Object aString, List<String> patterns)
	{
		if (!(aString instanceof String))
		{
			return false;
		}
		for (String pattern : patterns)
		{
			// A trailing "*" makes the pattern a prefix match, so "admin*" matches
			// "administrator"; otherwise the string must equal the pattern exactly, and
			// non-strings never match.
			if (pattern.endsWith("*"))
			{
				pattern = pattern.substring(0, pattern.length() - 1);
				if (((String) aString).startsWith(pattern))
				{
					return true;
				}
			}
			else if (aString.equals(pattern))
			{
				return true;
			}
		}
		return false;
	}

	public static String lineSeparator()
	{
		return System.getProperty("line.separator");
	}

	public static String removeOuterParagraph(String aString)
	{
		// Same unwrapping as ensureOuterParagraph, without adding a paragraph back.
		return aString.trim().replaceAll("<[pP]>(.*)</[pP]>", "$1");
	}

	public static String removeTags(String aString)
	{
		// A tag starts with a letter or "/" and runs to the next ">", so "<br/>", "</p>" and
		// "<a href='x'>" are all removed.
		return aString.replaceAll("<[A-Za-z/][^>]*>", "");
	}

	// Remove all whitespace
	public static String removeWhiteSpace(String aString)
	{
		return aString == null ? "" : aString.replaceAll("\\s", "");
	}

	public static List<String> sortSplit(String string, String separator)
	{
		List<String> items = split(string, separator);
		// Sorting ignores case, so "b" and "B" sort together ahead of "c".
		Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
		return items;
	}

	/** Splits string result on white space and unescapes. */
	public static BravelixList<String> split(String string)
	{
		return split(string, "\\s+");
	}

	public static BravelixList<String> split(String string, String separator)
	{
		BravelixList<String> list = new BravelixList<String>();
		if (!isSet(string))
		{
			return list;
		}

		// The separator is a regex; blank pieces, such as those between doubled separators, are
		// dropped, and each kept piece is trimmed and unescaped.
		for (String element : string.trim().split(separator))
		{
			if (isSet(element))
			{
				list.add(unescape(element.trim()));
			}
		}
		return list;
	}

	public static BravelixList<String> splitOnFirst(String string, String separator)
	{
		BravelixList<String> list = new BravelixList<String>();
		if (!isSet(string))
		{
			return list;
		}
		// Only the first occurrence splits, so "a:b:c" on ":" gives "a" and "b:c"; the separator
		// is literal here, unlike in split.
		int spot = string.indexOf(separator);
		if (spot == -1)
		{
			list.add(unescape(string.trim()));
		}
		else
		{
			list.add(unescape(string.substring(0, spot).trim()));
			list.add(unescape(string.substring(spot + separator.length()).trim()));
		}
		return list;
	}

	public static BravelixList<String> splitCommaSeparated(String string)
	{
		return split(string, "\\s*,\\s*");
	}

	public static BravelixList<String> splitCommaOrSpaceSeparated(String string)
	{
		// Commas and whitespace in any mix count as a single separator, so "a, b c" gives three
		// items.
		return split(string, "[\\s,]+");
	}

	public static String titleize(String string)
	{
		return string == null ? string : StringUtils.capitalize(decamelize(string));
	}

	public static String tokenize(String string)
	{
		// For example "myField_Name2" ends as "my_field_name2": words are split and lowercased,
		// whitespace runs become underscores, and any other character is dropped.
		return string == null ? string
			: humanize(string).toLowerCase().replaceAll("\\s+", "_").replaceAll("[^a-z0-9_]", "");
	}

	public static String trimToNull(String string)
	{
		return isSet(string) ? string.trim() : null;
	}

	public static String trimToString(String string)
	{
		return isSet(string) ? string.trim() : "";
	}

	public static String truncate(String string, int length)
	{
		return truncate(string, length, true);
	}

	public static String truncate(String string, int length, boolean addElipsis)
	{
		// The ellipsis is added after the cut, so the result can be up to three characters longer
		// than length; blank or short strings come back unchanged.
		return isSet(string) && string.length() > length ? string.substring(0, length)
			+ (addElipsis ? "..." : "") : string;
	}

	public static String unescape(String aString)
	{
		return GeneralUtil.unescapeEntities(aString);
	}

	public static String i18nSafe(String key)
	{
		return removeTags(Confluence.getText(key));
	}
}
