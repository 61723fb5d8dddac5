/*
 * Small helpers for reading XML and HTTP text: one returns an element's leading text, one an
 * attribute value, and one reads an HTTP entity body into a string.
 */
package com.britenex.share.mod.feed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtils {
	
	public static String getElementText(Element parent) {
		String s = "";
        // Only the first child is read, and only if it is character data. Null input, an empty
        // element or one that starts with a child element gives "", and text split over several
        // nodes returns just the first part.
        if (parent == null) return s;
        Node child = parent.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            s = cd.getData();
        	}
        return s;
		}
	
	public static String getAttributeValue(Element parent, String name) {
		// By the DOM standard, getAttribute returns "" instead of null for a missing attribute.
		return parent.getAttribute(name);
		}
	
	public static String readEntityText(HttpEntity entity) {

		InputStream inStream = null;
		
		try {
			inStream = entity.getContent();
			}
		catch (IOException cause) {
			throw XmlUtils.<RuntimeException>sneakyThrow(cause);
			}
	
        // No charset is given, so bytes are decoded with the platform default.
        BufferedReader reader =
        	new BufferedReader(new InputStreamReader(inStream));
        
        StringBuilder stringBuilder = new StringBuilder();

        String line = null; // Contents
        
        // Closing the reader also closes the entity's stream.
        try (reader) {
        	while ((line = reader.readLine()) != null) {
        		// Each line gets "\n", so \r\n endings become \n, and a non-empty body always ends
        		// with a newline.
        		stringBuilder.append(line + "\n");
        		}
        	}
        catch (IOException e) {
        	throw XmlUtils.<RuntimeException>sneakyThrow(e);
        	}
        
        return stringBuilder.toString();
		}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
		}
	
	}
