/*
 * Callback for a book item click, carrying album fields and the list position.
 */
package com.renlavex.gst.common.fragment;

public interface BookItemClickListener {
	public void onBookItemClick(String albumid, String albumName,String needIntegral,String packageState, String packagePath,int position);
}
