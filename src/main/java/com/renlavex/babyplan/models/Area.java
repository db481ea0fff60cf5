/*
 * Models one region in a tree of areas: an id, a short name and a joined name, a parent id and a
 * list of child areas. getAreaArrayList builds the top-level list by running a SAX PlistHandler
 * over the area.plist asset. The put overloads set fields by key name. Lookups by id either walk
 * the in-memory tree recursively, skipping branches whose first two id characters differ, or read
 * one row through AreasDaoImpl and copy it into a new Area with no children. The DAO is a static
 * field shared by all instances and is created lazily from the context set on this instance.
 */
package com.renlavex.babyplan.models;

import android.content.Context;

import com.renlavex.babyplan.parser.PlistHandler;
import com.renlavex.common.util.AppLog;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.dao.AreasDaoImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class Area {
	private String areaid;
	private ArrayList<Area> child;
	private String joinname;
	private String name;
	private String parentid;
	
	/**
	 * Set only by the two-argument findAreaById; it is used when the shared DAO is first created.
	 */
	private Context context;
	
	/**
	 * Shared by every instance and built once, so contexts passed in on later calls do not change
	 * it.
	 */
	private static AreasDaoImpl dao;
	
	public Area(){}

	public Area(String areaid, ArrayList<Area> child, String joinname,
			String name, String parentid) {
		super();
		this.areaid = areaid;
		this.child = child;
		this.joinname = joinname;
		this.name = name;
		this.parentid = parentid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public ArrayList<Area> getChild() {
		return child;
	}

	public void setChild(ArrayList<Area> child) {
		this.child = child;
	}

	public String getJoinname() {
		return joinname;
	}

	public void setJoinname(String joinname) {
		this.joinname = joinname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	@Override
	public String toString() {
		return "Area [areaid=" + areaid + ", child=" + child + ", joinname="
				+ joinname + ", name=" + name + ", parentid=" + parentid + "]";
	}
	
	public Area findAreaById(Context context, String id) {
		this.context = context;
		return findAreaById(id);
	}
	/**
	 * Ids shorter than six characters return null without a query. Longer ids must parse as
	 * integers, or Integer.valueOf throws NumberFormatException.
	 */
	public Area findAreaById(String id) {
		if(dao == null) dao = new AreasDaoImpl(context);
		Area result = null;
		if(id != null && id.length() >= 6) {
			Areas areas = dao.get(Integer.valueOf(id));
			if(areas != null) {
				// The copy gets a null child list, because the database row holds no subtree.
				result = new Area(String.valueOf(areas.getAreaid()), null, String.valueOf(areas.getJoinname()), String.valueOf(areas.getName()), String.valueOf(areas.getParentid()));
			}
		}
		return result;
	}
	
	/**
	 * Depth-first search that returns the first node whose id equals id, descending into the
	 * children of every node that does not match. For example, when searching for "110105", a node
	 * "120000" is skipped by its prefix "12", while "110000" is searched into. Returns null for a
	 * null list, a null id or an id under six characters.
	 */
	public static Area findAreaById(ArrayList<Area> sources, String id) {
		Area result = null;
		if(id == null || id.length() < 6) return result; 
		if(sources == null) return result;
		for(Area area : sources) {
			AppLog.log("id:" + id + " area:" + area);
			String thisId = area.getAreaid();
			// 前两位不同的区域直接跳过
			if(thisId != null && thisId.length() > 2 && !thisId.substring(0, 2).equals(id.substring(0, 2))) {
				AppLog.log("continue id:" + id + " area:" + area);
				continue;
			}
			
			// A node whose id is null or at most two characters long is never skipped, so it
			// always reaches this check and the recursive descent.
			if(thisId != null && thisId.equals(id)) {
				result = area;
				break;
			} else {
				// A null child list ends this branch through the null check at the top of the
				// recursive call.
				result = findAreaById(area.getChild(), id);
				if(result != null) {
					break;
				}
			} 
			// Reached only when neither this node nor its subtree matched.
			try {
				area.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns the names in list order, one per entry. A null list gives null and an empty list
	 * gives an empty array.
	 */
	public static String[] getAllAreaName(ArrayList<Area> sources) {
		if(sources != null) {
			String[] names = new String[sources.size()];
			for(int i=0;i<sources.size();i++) {
				names[i] = sources.get(i).getName();
			}
			return names;
		} else {
			return null;
		}
	}
	
	/**
	 * Sets the field whose name equals key; any other key is ignored.
	 */
	public void put(String key, String value) {
		if (key.equals("areaid")) {
			areaid = value;
		} else if(key.equals("joinname")) {
			joinname = value;
		} else if(key.equals("name")) {
			name = value;
		} else if(key.equals("parentid")) {
			parentid = value;
		} 
	}
	public void put(String key, ArrayList<Area> value) {
		if(key.equals("child")) {
			child = value;
		}
	}
	public void put(String key, boolean value) {
	}
	/**
	 * Appends the area to the existing child list and ignores key. child must already be set, or
	 * this throws NullPointerException.
	 */
	public void put(String key, Area area) {
		child.add(area);
	}
	
	/**
	 * Parses the area.plist asset and returns the handler's array result. SAX, IO and
	 * configuration errors are printed instead of thrown, so after a failure the caller gets
	 * whatever getArrayResult returns.
	 */
	public static ArrayList<Area> getAreaArrayList(Context context) {
		SAXParserFactory factory = null;
		SAXParser parser = null;
		PlistHandler handler = null;
		InputStream in = null;
		
		factory = SAXParserFactory.newInstance();
		handler = new PlistHandler();
		try {
			parser = factory.newSAXParser();
			in = context.getAssets().open("area.plist");

			parser.parse(in, handler);

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		@SuppressWarnings("unchecked")
		ArrayList<Area> areas = (ArrayList<Area>) handler.getArrayResult();

		return areas;
	}
}
