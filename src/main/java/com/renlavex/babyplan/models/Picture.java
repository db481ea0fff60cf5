/*
 * No fields or logic. The fixed serialVersionUID keeps serialized copies readable as long as the
 * class stays compatible.
 */
package com.renlavex.babyplan.models;

import java.io.Serializable;

/** A picture of a kindergarten ("pic" of its JSON); it travels with the Kindergarden. */
public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;
}
