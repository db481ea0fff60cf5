package com.renlavex.gst.common.entity;

/**
 * One entry of the "boxes" list of the VIP purchase reply; the list is only counted and grouped
 * two to a row, no field of an entry is read.
 */
public class Boxes {
}
