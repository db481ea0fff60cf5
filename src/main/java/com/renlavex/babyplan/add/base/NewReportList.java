/*
 * Result of NewReport.newReport: share links plus report lists grouped by age entry.
 */
package com.renlavex.babyplan.add.base;

import java.util.List;

public class NewReportList {
	public String share_url;
	public List<List<NewReport>> list;
	public String share_url_pic;
}
