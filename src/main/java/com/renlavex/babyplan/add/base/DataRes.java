/*
 * Fixed sample data for five slides: slideTitles holds one label per slide and slideImages holds
 * the image address for each. The two arrays are paired by index, so they must keep the same
 * length.
 */
package com.renlavex.babyplan.add.base;

public class DataRes {

	public String[] slideTitles = new String[] { "第一张图", "第二张图", "第三张图", "第四张图", "第五张图" };

	public String[] slideImages = { "http://img.appservice.example/upload/system/foodnew/2013-05-17-11-21-26-1368760886.jpg",
			"http://img.appservice.example/upload/system/foodnew/2013-05-17-11-23-14-1368760994.jpg",
			"http://img.appservice.example/upload/system/foodnew/2013-05-17-11-22-17-1368760937.jpg",
			"http://img.appservice.example/upload/system/foodnew/2013-05-17-11-18-51-1368760731.jpg",
			"http://img.appservice.example/upload/system/foodnew/2013-05-17-11-16-44-1368760604.jpg", };
}
