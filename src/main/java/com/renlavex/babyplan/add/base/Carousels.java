/*
 * Plain mutable holder: each setter stores its argument unchanged and each getter returns it, with
 * no check or conversion, so a field that is never set reads as null. Nothing here decides between
 * a source target and a url target; callers make that choice.
 */
package com.renlavex.babyplan.add.base;

/**
 * One slide of the home carousel ("carousels" of global/default): where a tap leads (source and
 * source_id, or url for a link) and the first picture in two sizes.
 */
public class Carousels {

	private String title;
	private String source;
	private String url;
	/**
	 * Kept as text, not a number, so an id passes through unchanged whatever its form.
	 */
	private String source_id;
	private String big;
	private String small;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}

	public void setSmall(String small) {
		this.small = small;
	}
}
