package com.milevan.tobestar.entity;

import java.io.Serializable;

/**
 * Base of the entities kept in the local database: "id" is the table's autoincrement key, 0 until
 * the entity is saved.
 */
public abstract class EntityBase implements Serializable {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
