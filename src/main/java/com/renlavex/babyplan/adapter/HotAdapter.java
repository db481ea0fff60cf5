package com.renlavex.babyplan.adapter;

/** The square's hot threads; Square1Activity declares it and fills no rows (see EmptyAdapter). */
public class HotAdapter extends EmptyAdapter {
}
