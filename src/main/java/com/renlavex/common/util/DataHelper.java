package com.renlavex.common.util;

/** A helper that screens hold for later use; it keeps nothing. */
public class DataHelper {
}
