/*
 * Serializable record of a saved favorite with an id, name and type, filled in by TagDao from the
 * favs table; name can be set but not read.
 */
package com.garnodor.morefollower.liker;

import java.io.Serializable;

public class Favorite implements Serializable{
	private long id;
	private String name;
	private String type;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
