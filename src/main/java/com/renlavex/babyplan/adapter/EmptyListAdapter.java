package com.renlavex.babyplan.adapter;

/** A list or grid with no rows yet (see EmptyAdapter). */
public class EmptyListAdapter extends EmptyAdapter {
}
