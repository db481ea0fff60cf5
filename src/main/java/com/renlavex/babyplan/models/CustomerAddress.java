/*
 * Holds a customer's address and contact fields as public strings, each starting as an empty
 * string rather than null.
 */
package com.renlavex.babyplan.models;

public class CustomerAddress {
	public String address="";
	public String mobile="";
	public String name="";
	public String entity_id ="";
	public String city="";
	public String post="";
}
