/*
 * A single static field that NewstHWHandler sets after each load; it is null before the first
 * load.
 */
package com.renlavex.babydiary.util;

import com.renlavex.gst.common.entity.MyDiary;

/**
 * The baby's latest height and weight record, which a new record starts from; the height and
 * weight list keeps it when it loads.
 */
public class DiaryDraft {
	public static MyDiary draft;
}
