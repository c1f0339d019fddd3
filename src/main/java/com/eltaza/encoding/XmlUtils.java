/*
 * Small helpers for DOM text lookup, formatting a caller's location and reading a whole stream
 * into a string.
 */
package com.eltaza.encoding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class XmlUtils {
	public static String getElementText(Element element, String tagName) {
		// getElementsByTagName searches all descendants, and only the first match is used.
		NodeList nodes = element.getElementsByTagName(tagName);

		if (nodes != null && nodes.getLength() > 0) {
			Element eventNode = (Element) nodes.item(0);

			// The node values of all children are joined in order; the result is null when there
			// is no match or the match has no children.
			if (eventNode != null && eventNode.getFirstChild() != null) {
				NodeList children = eventNode.getChildNodes();
				String text = "";

				for (int k = 0; k < children.getLength(); k++) {
					text += children.item(k).getNodeValue();
				}

				return text;
			}
		}

		return null;
	}

	// Builds "Class:line:message" for a caller further up the stack; the result is not used.
	public static void logCaller(String message) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// The frame at index 3 is the one reported; a stack shorter than four entries would throw
		// ArrayIndexOutOfBoundsException.
		StackTraceElement currentFrame = stack[3];

		// Keeps the text after the last dot, so com.a.Foo gives Foo.
		String simpleClassName = currentFrame.getClassName().subSequence(
				currentFrame.getClassName().lastIndexOf(".") + 1,
				currentFrame.getClassName().length()).toString();

		int lineNumber = currentFrame.getLineNumber();
		String temp = simpleClassName + ":" + lineNumber + ":" + message;
	}


	public static String readStream(final InputStream inputStream) throws IOException {
		String result = "";

		if (inputStream != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[4096];
			try {
				// ISO-8859-1 maps each byte to one char, so any byte sequence decodes without
				// error.
				Reader reader = new BufferedReader(
						new InputStreamReader(inputStream, "iso-8859-1"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				// The stream is closed even when reading throws; a null stream gives an empty
				// string.
				inputStream.close();
			}
			result = writer.toString();
		}

		return result;
	}
}
