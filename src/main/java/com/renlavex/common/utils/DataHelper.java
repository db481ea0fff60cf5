package com.renlavex.common.utils;

/** The same as com.renlavex.common.util.DataHelper, under the package name that the story player uses. */
public class DataHelper extends com.renlavex.common.util.DataHelper {
}
