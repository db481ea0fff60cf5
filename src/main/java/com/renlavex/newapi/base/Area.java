/*
 * Models a region tree, with an id, name, joined name, parent id and child list. Regions are
 * looked up by id in two ways: recursively through a list parsed from the assets file area.plist,
 * or from the database through a shared AreasDaoImpl. The put overloads set fields by key name.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.base.dao.AreasDaoImpl;
import com.renlavex.newapi.model.AreaPlistHandler;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/*
 * 地区信息类
 */
public class Area {

	private String areaid;
	private ArrayList<Area> child;
	private String joinname;
	private String name;
	private String parentid;

	/**
	 * This is static and created on the first instance lookup, using that call's context. Later
	 * contexts do not replace it.
	 */
	private static AreasDaoImpl dao;
	private Context context;

	public Area() {

	}

	public Area(String areaid, ArrayList<Area> child, String joinname,
			String name, String parentid) {
		super();
		this.areaid = areaid;
		this.child = child;
		this.joinname = joinname;
		this.name = name;
		this.parentid = parentid;
	}

	/**
	 * 根据地区id获取地区信息
	 * 
	 * @param areas
	 * @param id
	 *            地区id
	 * @return 地区对象
	 */
	public static Area findAreaById(ArrayList<Area> areas, String id) {
		// An id shorter than six characters is rejected. This also guarantees that id.substring(0,
		// 2) below cannot fail.
		if (id == null || id.length() < 6 || areas == null) {
			return null;
		}

		for (Area area : areas) {
			LogUtil.logDebugMessage("id:" + id + " area:" + area);
			String areaid = area.getAreaid();

			// An area whose id differs in its first two characters is skipped together with its
			// whole subtree. For example, when searching for "110105", "120000" is skipped, while
			// "110000" does not match exactly and so its children are searched.
			if (areaid != null && areaid.length() > 2
					&& !areaid.substring(0, 2).equals(id.substring(0, 2))) {
				// 粗匹配。需要先行匹配
				LogUtil.logDebugMessage("continue id:" + id + " area:" + area);
				continue;
			}

			if (areaid != null && areaid.equals(id)) {
				return area;
			}

			// A null child list returns null at once, so leaf areas end the recursion.
			Area a = findAreaById(area.getChild(), id);
			if (a != null) {
				return a;
			}
			try {
				area.finalize();
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	// 从地区列表中获取所有地区的名称，返回数组
	public static String[] getAllAreaName(ArrayList<Area> areas) {
		if (areas != null) {
			String[] str = new String[areas.size()];
			for (int i = 0; i < areas.size(); i++) {
				str[i] = areas.get(i).getName();
			}
			return str;
		} else {
			return null;
		}
	}

	/**
	 * 地区信息plist文件解析，解析的文件位于assets中。
	 * 
	 * @param context
	 *            上下文对象
	 * @return 地区列表
	 */
	public static ArrayList<Area> getAreaArrayList(Context context) {
		// 创建一个解析xml文件的工厂
		SAXParserFactory factory = SAXParserFactory.newInstance();
		AreaPlistHandler handler = new AreaPlistHandler();
		try {
			// 创建解析xml的对象
			SAXParser parser = factory.newSAXParser();

			// Any parse or IO failure is only printed. The result is whatever the handler had
			// collected by then.
			parser.parse(context.getAssets().open("area.plist"), handler);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return (ArrayList<Area>) handler.getArrayResult();
	}

	/**
	 * 根据地区id获取地区信息
	 * 
	 * @param context
	 *            上下文对象
	 * @param id
	 *            地区id
	 * @return 地区对象
	 */
	public Area findAreaById(Context context, String id) {
		// This sets the context that the lazy DAO creation below needs. The context is used only
		// if the shared DAO does not exist yet.
		this.context = context;
		return findAreaById(id);
	}

	/**
	 * 根据地区id获取地区信息，需要注意的是使用这个方法前必须先设置一个上下文对象
	 * 
	 * @param id
	 *            地区id
	 * @return 地区对象
	 */
	public Area findAreaById(String id) {
		if (dao == null) {
			dao = new AreasDaoImpl(context);
		}
		if (id == null || id.length() < 6) {
			return null;
		}
		// Integer.valueOf throws NumberFormatException for a non-numeric id of six or more
		// characters.
		Areas areas = dao.get(Integer.valueOf(id));
		if (areas == null) {
			return null;
		}
		// String.valueOf turns a null joinname or name into the text "null". The child list of the
		// result is always null.
		return new Area(String.valueOf(areas.getAreaid()), null,
				String.valueOf(areas.getJoinname()),
				String.valueOf(areas.getName()),
				String.valueOf(areas.getParentid()));
	}

	public String getAreaid() {
		return areaid;
	}

	public ArrayList<Area> getChild() {
		return child;
	}

	public String getJoinname() {
		return joinname;
	}

	public String getName() {
		return name;
	}

	public String getParentid() {
		return parentid;
	}

	public void put(String key, Area area) {
		// This appends to the existing child list, so child must be set first, for example by
		// put("child", list).
		child.add(area);
	}

	public void put(String key, String value) {
		// Unknown keys are ignored without error.
		if (key.equals("areaid")) {
			this.areaid = value;
		} else if (key.equals("joinname")) {
			this.joinname = value;
		} else if (key.equals("name")) {
			this.name = value;
		} else if (key.equals("parentid")) {
			this.parentid = value;
		}
	}

	public void put(String key, ArrayList<Area> value) {
		if (key.equals("child")) {
			this.child = value;
		}
	}

	public void put(String key, boolean isArray) {

	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public void setChild(ArrayList<Area> child) {
		this.child = child;
	}

	public void setJoinname(String joinname) {
		this.joinname = joinname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	@Override
	public String toString() {
		return "Area [areaid=" + areaid + ", child=" + child + ", joinname="
				+ joinname + ", name=" + name + ", parentid=" + parentid + "]";
	}

}
