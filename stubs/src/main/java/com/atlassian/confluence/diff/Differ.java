// Stand-in for the Confluence host's HTML Differ: plain, the bodies are compared word by word (words
// being tags and runs of text); words only on the left are shown in <del>, words only on the right in
// <ins>, the rest as it is.
package com.atlassian.confluence.diff;

import com.atlassian.confluence.core.ContentEntityObject;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Differ {
	private static final Pattern WORD = Pattern.compile("<[^>]*>|[^<\\s]+");

	public String diff(ContentEntityObject left, ContentEntityObject right) {
		List<String> a = words(left), b = words(right);
		int[][] common = new int[a.size() + 1][b.size() + 1];
		for (int i = a.size() - 1; i >= 0; i--) {
			for (int j = b.size() - 1; j >= 0; j--) {
				common[i][j] = a.get(i).equals(b.get(j)) ? common[i + 1][j + 1] + 1
						: Math.max(common[i + 1][j], common[i][j + 1]);
			}
		}
		StringBuilder out = new StringBuilder();
		int i = 0, j = 0;
		while (i < a.size() || j < b.size()) {
			if (i < a.size() && j < b.size() && a.get(i).equals(b.get(j))) {
				out.append(a.get(i++)).append(' ');
				j++;
			} else if (i < a.size() && (j == b.size() || common[i + 1][j] >= common[i][j + 1])) {
				out.append("<del>").append(a.get(i++)).append("</del> ");
			} else {
				out.append("<ins>").append(b.get(j++)).append("</ins> ");
			}
		}
		return out.toString().trim();
	}

	private static List<String> words(ContentEntityObject ceo) {
		String body = ceo == null || ceo.getBodyAsString() == null ? "" : ceo.getBodyAsString();
		List<String> words = new ArrayList<>();
		for (Matcher word = WORD.matcher(body); word.find(); ) words.add(word.group());
		return words;
	}
}
