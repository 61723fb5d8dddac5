/*
 * Builds a multipart request body in memory. The constructor writes the opening boundary text as
 * given and keeps "\r\n--" plus the footer boundary as the part separator. Each added part gets
 * that separator, a Content-Type header and a blank line before its bytes, and getBody returns
 * everything followed by the closing boundary.
 */
package com.britenex.share.mod.feed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.util.ByteArrayBuffer;

public class MultipartBody {

    private ByteArrayBuffer body = new ByteArrayBuffer(0);
    private String boundary;

	public MultipartBody(String headBoundary, String footBoundary) { // "--" prepend
		this.boundary = "\r\n--" + footBoundary;
		this.appendBytes(headBoundary);
		}

	public void addFormField(String content, String contentType) {
		this.appendBytes(partHeader(contentType) + content);
		}

	public void addFilePart(File file, String contentType) throws IOException {
		this.appendBytes(partHeader(contentType));
		try (InputStream inStream = new FileInputStream(file)) { // FileNotFoundException extends IOException
		// The whole file goes into one array sized from its length; read may return fewer bytes
		// than asked, so the loop continues, e.g. a 10-byte file read as 6 then 4 bytes ends with
		// offset 10.
		byte[] fileContents = new byte[(int) file.length()];
		int offset = 0;
		int numRead = 0;
    	while (offset < fileContents.length &&
    	(numRead = inStream.read
    	(fileContents, offset, fileContents.length - offset)) >= 0) { // -1 when read() reaches end of stream
        	offset += numRead;
        	} // while
    	if (offset < fileContents.length) { // Something went wrong, didn't read entire file
    		String msg = "Could not completely read file " + file.getName();
    		throw new IOException(msg);
    		}
		this.appendBytes(fileContents);
		}
		}

	public byte[] getBody() {
		
		byte[] closer;
		byte[] result = null;
		
		try {
			ByteArrayBuffer mutableBody = new ByteArrayBuffer(0);
			byte[] readonlyBody = this.body.toByteArray();
			// The body field is left unchanged, so getBody can be called again and more parts
			// added afterwards.
			closer = (this.boundary + "--").getBytes("ISO-8859-1");
	    	mutableBody.append(readonlyBody, 0, readonlyBody.length);
	    	mutableBody.append(closer, 0, closer.length);
			result = mutableBody.toByteArray();
			}
		catch (UnsupportedEncodingException cause) {
			// ISO-8859-1 is a charset every Java platform must support, so this branch is not
			// expected to run.
			throw MultipartBody.<RuntimeException>sneakyThrow(cause);
			}
		
		return result;
		}

	private String partHeader(String contentType) {
		return this.boundary + "\r\nContent-Type: " + contentType + "\r\n\r\n";
		}

	private void appendBytes(Object inItem) {
	    
		byte[] bytesToAppend = null;
	    
		try {
			if (inItem instanceof String) {
				// ISO-8859-1 turns each character into one byte, so text should stay within that
				// character range.
				bytesToAppend = ((String) inItem).getBytes("ISO-8859-1");
				}
			else if (inItem instanceof byte[]) {
				bytesToAppend = ((byte[]) inItem);
				}
			}
		catch (UnsupportedEncodingException e) {
			throw MultipartBody.<RuntimeException>sneakyThrow(e);
			}
		
	    // Input that is neither a String nor a byte array, null included, adds nothing.
	    if (bytesToAppend != null) {
	    	this.body.append(bytesToAppend, 0, bytesToAppend.length);
			}
		}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure removes this cast, so the checked exception escapes unchanged while callers
		// infer T as RuntimeException and need no throws clause.
		throw (T) thrown;
		}

	}
