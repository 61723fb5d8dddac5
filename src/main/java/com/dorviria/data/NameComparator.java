/*
 * Orders LabelItem objects by comparing their sortKey strings case-sensitively;
 * ProjectLists.buildList uses it to sort prefixed hierarchical label lists.
 */
package com.dorviria.data;

import com.britenex.share.label.LabelItem;

import java.util.Comparator;

class NameComparator implements Comparator<Object> {
	
	final ProjectLists outer;
	
	NameComparator(ProjectLists outer){
	    this.outer = outer;
	}
	@Override
	public int compare(Object object1, Object object2) {
		return compareNames((LabelItem) object1, (LabelItem) object2);
	}
	public int compareNames(LabelItem name1, LabelItem name2) {
		return name1.sortKey.compareTo(name2.sortKey);  // sort by group string
	}
}
