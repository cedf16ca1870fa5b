/*
 * Serializable filter group with an id, a name and a list of FilterItem children, plus a tag and a
 * parentIsCheck flag for the group's own state.
 */
package com.talretia.shop.model;

import java.io.Serializable;
import java.util.List;

public class Filter implements Serializable {

	private int id;
	private String name;
	private List<FilterItem> childItem;
	/**
	 * Every new Filter starts with tag at 0 and parentIsCheck at false.
	 */
	private int tag = 0;
	private boolean parentIsCheck = false;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public boolean isParentIsCheck() {
		return parentIsCheck;
	}

	public void setParentIsCheck(boolean parentIsCheck) {
		this.parentIsCheck = parentIsCheck;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<FilterItem> getChildItem() {
		return childItem;
	}

	public void setChildItem(List<FilterItem> childItem) {
		this.childItem = childItem;
	}

	/**
	 * Leaves out tag and parentIsCheck, so two filters that differ only in those fields print
	 * alike.
	 */
	@Override
	public String toString() {
		return "Filter{" +
				"id=" + id +
				", name='" + name + '\'' +
				", childItem=" + childItem +
				'}';
	}
}
