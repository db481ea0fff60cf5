/*
 * Builds a multipart body from one file part and UTF-8 text parts, posts it on a fresh client and
 * reads back the body of a 200 answer. The client is shut down on every path, so no connection
 * outlives the call.
 */
package com.renlavex.common.webservice;

import com.renlavex.common.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** Sends a file (a video) with form fields as a multipart post, the file in the part "file". */
public class FileUploader {

	/** The answer's body, null when the status is not 200 or the server cannot be reached. */
	public static String uploadFile(String url, List<? extends NameValuePair> fields, File file) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		// The part carries the file's own name and a generic binary type, so the server sees the
		// original file name.
		entity.addBinaryBody("file", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		for (NameValuePair field : fields) {
			// UTF-8 is set on each text part so that Chinese field values arrive intact.
			entity.addTextBody(field.getName(), field.getValue(),
					ContentType.create("text/plain", StandardCharsets.UTF_8));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(entity.build());
		// The platform's client, as the app's other requests: HttpClients' builder needs SSL classes
		// that the platform's older Apache classes lack.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			LogUtil.logDebugMessage("uploadFile status:" + response.getStatusLine().getStatusCode());
			// Any status other than 200 leaves the body unread and falls through to null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs after a return as well, so the body has already been read into a string
			// before the connections close.
			client.getConnectionManager().shutdown();
		}
		// Both a refused status and a transport failure end here, and callers cannot tell them
		// apart.
		return null;
	}
}
