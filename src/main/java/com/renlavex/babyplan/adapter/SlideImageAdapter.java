/*
 * Pages a fixed list of views; with looping on and more than two views it reports
 * Integer.MAX_VALUE pages and maps each position back with modulo, e.g. position 10 over 3 views
 * shows view 1.
 */
package com.renlavex.babyplan.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.renlavex.gst.common.viewpage.custom.PagerCounter;
import com.renlavex.gst.common.viewpage.custom.RecyclingPagerAdapter;

import java.util.List;

public class SlideImageAdapter extends RecyclingPagerAdapter {

    private List<View> views;
    private int realCount;
    private boolean loop;

    /**
     * Looping starts off; setLoop returns the adapter so calls can be chained.
     */
    public SlideImageAdapter(List<View> views) {
        this.views = views;
        this.realCount = PagerCounter.getSize(this.views);
        this.loop = false;
    }

    private int getRealPosition(int position) {
        return loop && realCount > 2 ? position % realCount : position;
    }


    @Override
    public int getItemCount() {
        return views.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
    	// The recycled view argument is ignored; the stored view for the mapped position is
    	// returned each time.
    	return views.get(getRealPosition(position));
    }

    public SlideImageAdapter setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    @Override
    public int getCount() {
        return loop && realCount > 2 ? Integer.MAX_VALUE : realCount;
    }
}
