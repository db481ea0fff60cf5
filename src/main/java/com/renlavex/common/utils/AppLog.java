package com.renlavex.common.utils;

/** The same as com.renlavex.common.util.AppLog, under the package name that some files use. */
public class AppLog extends com.renlavex.common.util.AppLog {
}
