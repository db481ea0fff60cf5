/*
 * Holds one ability and its scored entries, filled by ParseJson.parseCapacityTable from a
 * game.getAbilitiesScore response. getCapacityTable sends the request and returns a new list of
 * these objects.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.renlavex.newapi.ParseJson;

import java.util.List;

/**
 * 能力表model
 *
 */
public class CapacityTable {
	
	private String abilitiesId;
	private String abilitiesName;
	
	/**
	 * Entries parsed for this ability; null until setData is called.
	 */
	private List<Data> data;
	
	public CapacityTable() {
	}
	
	/**
	 * Uses no fields of this object. bid is appended to the end of the baby_id query value
	 * unencoded, and the raw response goes straight to the parser.
	 */
	public List<CapacityTable> getCapacityTable(Context context, String bid){
		AppConfig ac = new AppConfig();
		String url = ac.getApiBaseUrl(context) +"mclientapi_babyproject260.php?callback=game.getAbilitiesScore&baby_id=";
		String result = WebService.httpGetJson(url+bid);
		List<CapacityTable> arrayList = ParseJson.parseCapacityTable(result);
		
		return arrayList;
	}
	
	public String getAbilitiesId() {
		return abilitiesId;
	}

	public void setAbilitiesId(String abilitiesId) {
		this.abilitiesId = abilitiesId;
	}

	public String getAbilitiesName() {
		return abilitiesName;
	}

	public void setAbilitiesName(String abilitiesName) {
		this.abilitiesName = abilitiesName;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

}
