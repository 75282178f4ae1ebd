/*
 * Serializable holder for one row of the tags table, with its row id, unique name and content,
 * built by TagDao from query results and passed back to it for updates.
 */
package com.garnodor.morefollower.liker;

import java.io.Serializable;

public class Tag implements Serializable {
	private long id;
	private String name;
	private String content;
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}

}
