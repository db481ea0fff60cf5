/*
 * Set helpers over string arrays: difference trims and deduplicates both arrays through
 * distinctTrimmed and a HashSet, and returns the strings found only in the target.
 */
package com.renlavex.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ArrayUtil {

	public static HashSet<String> difference(String[] source, String[] target){
		HashSet<String> different = new HashSet<String>(); //target中新增的元素集合
		
		HashSet<String> allNames=new HashSet<String>();  //所有元素的集合
		for(int i=0 ; i <source.length; i++){
			allNames.add(source[i].trim()); //去掉空格，同时去重
		}
		for(String str : distinctTrimmed(target)){
			// add returns false for a string already present, so only target entries missing from
			// source are kept; e.g. source {"a", " b"} and target {"b", "c "} give {"c"}.
			if(allNames.add(str)){
				different.add(str);
			}
		}
		
		return different;
	}
	
	public static String[] distinctTrimmed(String[] target){
		HashSet<String> tempHash = new HashSet<String>();
		List<String>    sortedList = new ArrayList<String>();
		for(int i =0; i<target.length;i++){
			tempHash.add(target[i].trim());
		}
		// The returned array follows HashSet iteration order, not input order.
		sortedList.addAll(tempHash);
		String[] copy = new String[sortedList.size()];
		for(int i =0; i<sortedList.size();i++){
			copy[i] = sortedList.get(i);
		}
		return copy;
	}
}
