package com.renlavex.babyplan.adapter;

/** The square's forum list; Square1Activity declares it and fills no rows (see EmptyAdapter). */
public class BbsAdapter extends EmptyAdapter {
}
