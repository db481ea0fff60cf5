package com.renlavex.babyplan.adapter;

/** The whole plan's list before its games are loaded (see EmptyAdapter). */
public class ak extends EmptyAdapter {
}
