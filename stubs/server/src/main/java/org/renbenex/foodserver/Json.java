// Part of the stand-in for the maker's food API server, its small JSON reader and writer: objects become LinkedHashMaps, arrays ArrayLists, whole numbers Longs and other numbers Doubles.
package org.renbenex.foodserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String mText;
	private int mPos;

	private Json(String text) {
		mText = text;
	}

	/**
	 * Throws IllegalArgumentException when the text is not one JSON value.
	 */
	static Object parse(String text) {
		Json reader = new Json(text);
		Object value = reader.value();
		reader.skipSpace();
		if (reader.mPos != text.length())
			throw reader.error();
		return value;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(out, value);
		return out.toString();
	}

	private Object value() {
		skipSpace();
		if (mPos >= mText.length())
			throw error();
		char c = mText.charAt(mPos);
		if (c == '{')
			return object();
		if (c == '[')
			return array();
		if (c == '"')
			return string();
		if (mText.startsWith("true", mPos))
			return literal("true", Boolean.TRUE);
		if (mText.startsWith("false", mPos))
			return literal("false", Boolean.FALSE);
		if (mText.startsWith("null", mPos))
			return literal("null", null);
		return number();
	}

	private Map<String, Object> object() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		mPos++;
		skipSpace();
		if (consume('}'))
			return map;
		do {
			skipSpace();
			String key = string();
			skipSpace();
			expect(':');
			map.put(key, value());
			skipSpace();
		} while (consume(','));
		expect('}');
		return map;
	}

	private List<Object> array() {
		List<Object> list = new ArrayList<Object>();
		mPos++;
		skipSpace();
		if (consume(']'))
			return list;
		do {
			list.add(value());
			skipSpace();
		} while (consume(','));
		expect(']');
		return list;
	}

	private String string() {
		expect('"');
		StringBuilder out = new StringBuilder();
		while (true) {
			if (mPos >= mText.length())
				throw error();
			char c = mText.charAt(mPos++);
			if (c == '"')
				return out.toString();
			if (c != '\\') {
				out.append(c);
				continue;
			}
			if (mPos >= mText.length())
				throw error();
			char e = mText.charAt(mPos++);
			switch (e) {
			case 'b': out.append('\b'); break;
			case 'f': out.append('\f'); break;
			case 'n': out.append('\n'); break;
			case 'r': out.append('\r'); break;
			case 't': out.append('\t'); break;
			case 'u':
				if (mPos + 4 > mText.length())
					throw error();
				try {
					out.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
				} catch (NumberFormatException ex) {
					throw error();
				}
				mPos += 4;
				break;
			default: out.append(e);
			}
		}
	}

	private Object number() {
		int start = mPos;
		while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0)
			mPos++;
		String text = mText.substring(start, mPos);
		try {
			if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
				try {
					return Long.valueOf(text);
				} catch (NumberFormatException tooLong) {
					// falls through to a double
				}
			}
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			mPos = start;
			throw error();
		}
	}

	private Object literal(String word, Object value) {
		mPos += word.length();
		return value;
	}

	private void skipSpace() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos)))
			mPos++;
	}

	private boolean consume(char c) {
		if (mPos < mText.length() && mText.charAt(mPos) == c) {
			mPos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!consume(c))
			throw error();
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("Bad JSON at " + mPos);
	}

	private static void write(StringBuilder out, Object value) {
		if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first)
					out.append(',');
				first = false;
				quote(out, String.valueOf(entry.getKey()));
				out.append(':');
				write(out, entry.getValue());
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first)
					out.append(',');
				first = false;
				write(out, item);
			}
			out.append(']');
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d))
				out.append("null");
			else if (d == Math.rint(d) && Math.abs(d) < 1e15)
				out.append((long) d);
			else
				out.append(d);
		} else if (value == null || value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else {
			quote(out, value.toString());
		}
	}

	private static void quote(StringBuilder out, String text) {
		out.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c == '\n')
				out.append("\\n");
			else if (c < 0x20)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		out.append('"');
	}
}
