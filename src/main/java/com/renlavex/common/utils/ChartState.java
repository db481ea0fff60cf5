package com.renlavex.common.utils;

/** The same as com.renlavex.common.util.ChartState, under the package name that the story player uses. */
public class ChartState extends com.renlavex.common.util.ChartState {
}
