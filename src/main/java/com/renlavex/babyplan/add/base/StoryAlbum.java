package com.renlavex.babyplan.add.base;

import com.renlavex.oauth.stories.StoryList;

/** The story album of the home screen ("story_album" of global/default): a story volume. */
public class StoryAlbum extends StoryList {
}
