/*
 * Plain holder for four float scores and a total kept as a String, with no persistence annotations
 * or parsing of its own. Unset floats read as 0.0 and an unset total reads as null.
 */
package com.renlavex.newapi.base;

public class TestScore {
	private float actionr;

	private float feelr;

	private float knowr;

	private float languager;

	private String total;

	public float getActionr() {
		return actionr;
	}

	public float getFeelr() {
		return feelr;
	}

	public float getKnowr() {
		return knowr;
	}

	public float getLanguager() {
		return languager;
	}

	public String getTotal() {
		return total;
	}

	public void setActionr(float actionr) {
		this.actionr = actionr;
	}

	public void setFeelr(float feelr) {
		this.feelr = feelr;
	}

	public void setKnowr(float knowr) {
		this.knowr = knowr;
	}

	public void setLanguager(float languager) {
		this.languager = languager;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
