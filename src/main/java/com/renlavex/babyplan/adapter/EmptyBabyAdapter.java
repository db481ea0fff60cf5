package com.renlavex.babyplan.adapter;

/** The baby list of a user who has no baby yet (see EmptyAdapter). */
public class EmptyBabyAdapter extends EmptyAdapter {
}
