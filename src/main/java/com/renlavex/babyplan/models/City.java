/*
 * Both fields are final and set once in the constructor. toString returns the name, so any adapter
 * that prints items through toString shows it.
 */
package com.renlavex.babyplan.models;

import java.io.Serializable;

/** A city of the kindergarten list; its name shows in the city picker wheel. */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String name;

	public City(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
