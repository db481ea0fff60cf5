/*
 * Callers set the public fields and call getParams for the form pairs. imageFile is never among
 * them and must be uploaded apart.
 */
package com.renlavex.common.diary;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;

/**
 * The fields of a new diary note (controller=user&action=DoCreateNote), named as the note lists
 * give them back. Only the fields that are set are sent; the picture goes up on its own.
 */
public class DiaryUploadParams {

	public String content;
	public String email;
	public String babyId;
	public String diaryOnlyId;
	public String noteTime;
	public String noteTime1970;
	public String type;
	public String flag;
	public String source;
	public String isPublic;
	public String ishd;
	public String height;
	public String weight;
	public String imgWidth;
	public String imgHeight;
	public String symptoms;
	public String temperature;
	public String latitude;
	public String longitude;
	public String location;
	public String address;
	/** The device id, sent with the note; it also names the uploaded picture. */
	public String extra;
	public File imageFile;

	/**
	 * The order is fixed. Most wire names follow the field, but babyId, diaryOnlyId, noteTime,
	 * noteTime1970 and the image sizes use lower-case or underscored forms, and extra goes as
	 * device_id.
	 */
	public ArrayList<NameValuePair> getParams() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "content", content);
		add(params, "email", email);
		add(params, "baby_id", babyId);
		add(params, "diary_only_id", diaryOnlyId);
		add(params, "note_time", noteTime);
		add(params, "note_time_1970", noteTime1970);
		add(params, "type", type);
		add(params, "flag", flag);
		add(params, "source", source);
		add(params, "isPublic", isPublic);
		add(params, "ishd", ishd);
		add(params, "height", height);
		add(params, "weight", weight);
		add(params, "imgwidth", imgWidth);
		add(params, "imgheight", imgHeight);
		add(params, "symptoms", symptoms);
		add(params, "temperature", temperature);
		add(params, "latitude", latitude);
		add(params, "longitude", longitude);
		add(params, "location", location);
		add(params, "address", address);
		add(params, "device_id", extra);
		return params;
	}

	private static void add(ArrayList<NameValuePair> params, String name, String value) {
		// Only null is left out. With just content and email set, the list holds those two pairs.
		if (value != null) {
			params.add(new BasicNameValuePair(name, value));
		}
	}
}
