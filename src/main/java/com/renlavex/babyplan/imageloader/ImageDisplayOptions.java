package com.renlavex.babyplan.imageloader;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** How the recipe pictures load: as they are, into their view, with the loader's defaults. */
public class ImageDisplayOptions extends SimpleImageLoadingListener {
}
