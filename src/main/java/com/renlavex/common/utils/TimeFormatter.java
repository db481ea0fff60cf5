package com.renlavex.common.utils;

/** Play lengths as "mm:ss"; the same as ChartState, under the name the story player keeps. */
public class TimeFormatter extends ChartState {
}
