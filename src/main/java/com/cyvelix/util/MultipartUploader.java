/*
 * Writes one multipart/form-data POST by hand. All text fields go first, then each file, then the
 * closing boundary. The answer is read in full into memory whatever the status. I/O errors reach
 * the caller as IOException.
 */
package com.cyvelix.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/** Sends files, each in the part that its key names, with text fields as one multipart post. */
public class MultipartUploader {

	/** The answer's body, whatever its status. */
	public static String upload(String url, Map<String, File> files, Map<String, String> fields) throws IOException {
		// A random UUID serves as the boundary, which is very unlikely to occur inside the data.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = connection.getOutputStream()) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				// A field a=1 becomes "--B", a Content-Disposition line naming "a", a blank line,
				// then "1", with CRLF line ends, where B is the boundary.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
						+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> file : files.entrySet()) {
				// The map key is the part name and the file's own name is the filename. Every file
				// is sent as application/octet-stream.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
						+ "\"; filename=\"" + file.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				try (InputStream in = new FileInputStream(file.getValue())) {
					copy(in, out);
				}
				// The CRLF after the file bytes ends the part before the next boundary.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// "--B--" closes the body. Leaving out the trailing "--" would leave the multipart
			// body unterminated.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		// Codes of 400 and up are read from the error stream, which may be null, hence the checks
		// below.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try {
			if (in != null) copy(in, answer);
		} finally {
			if (in != null) in.close();
			// The connection is released whether or not reading the answer failed.
			connection.disconnect();
		}
		return answer.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) != -1;) {
			out.write(buffer, 0, count);
		}
	}
}
