package com.renlavex.common.etc;

import com.renlavex.common.config.StoragePaths;

/** The picture folder, under the name that MomAssistantActivity uses. */
public class AppPaths {

	public static final String IMAGE_DIR = StoragePaths.PIC_DIR;
}
