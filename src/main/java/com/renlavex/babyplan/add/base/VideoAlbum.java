package com.renlavex.babyplan.add.base;

import com.renlavex.oauth.videos.VideoList;

/** The video album of the home screen ("video_album" of global/default): a video volume. */
public class VideoAlbum extends VideoList {
}
