/*
 * Shows books as shelf rows, each row being a list of up to three Shelf items drawn into three
 * image slots. Each slot shows a flag image for new or recommended items, and the row shares one
 * age image. Tapping a slot opens ArticleListActivity for that book and logs an open_book
 * analytics event. The type given at construction chooses the list kind: 1 for stories, 6 for
 * videos and 3 for recipes. The type also sets the extras sent to the list screen.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.ziliao.ArticleListActivity;
import com.renlavex.babyplan.add.base.Shelf;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShelfAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Each inner list is one row. A null entry marks an empty slot, whose frame is hidden.
     */
    private List<List<Shelf>> shelves;
    /**
     * Read only in openShelf, where it picks the "type" extra and the posOrDesctext value.
     */
    private int type;

    public ShelfAdapter(Context context, List<List<Shelf>> list, int type) {
        this.context = context;
        this.shelves = list;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    /** The recipe books of a plate (Square1Activity's shelf): three a row, opened as recipes. */
    public ShelfAdapter(Context context, List<Shelf> books) {
        this(context, new ArrayList<List<Shelf>>(), 3);
        // a short last row is padded with null, as Shelf.getMediaArtical pads its rows
        for (int i = 0; i < (books.size() + 2) / 3 * 3; i++) {
            if (i % 3 == 0) {
                shelves.add(new ArrayList<Shelf>());
            }
            shelves.get(shelves.size() - 1).add(i < books.size() ? books.get(i) : null);
        }
    }

    @Override
    public int getCount() {
        return shelves.size();
    }

    @Override
    public Object getItem(int position) {
        return shelves.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShelfViewHolder holder = null;
        if (convertView == null) {
            holder = new ShelfViewHolder();
            convertView = inflater.inflate(R.layout.shelf_item, null);
            holder.ageIcon = (ImageView) convertView.findViewById(R.id.iv_age_pic);
            holder.img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
            holder.img1Flag = (ImageView) convertView.findViewById(R.id.iv_img1_flag);
            holder.img2Flag = (ImageView) convertView.findViewById(R.id.iv_img2_flag);
            holder.img3Flag = (ImageView) convertView.findViewById(R.id.iv_img3_flag);
            holder.frame1 = (FrameLayout) convertView.findViewById(R.id.fl_1);
            holder.frame2 = (FrameLayout) convertView.findViewById(R.id.fl_2);
            holder.frame3 = (FrameLayout) convertView.findViewById(R.id.fl_3);
            convertView.setTag(holder);
            // The row itself is disabled, so only the image slots respond to taps.
            convertView.setEnabled(false);
        } else {
            holder = (ShelfViewHolder) convertView.getTag();
        }

        // Only slots 0 to 2 have views. Each non-null item reloads the shared age image, so the
        // last non-null item in the row decides which image it shows.
        for (int i = 0; i < shelves.get(position).size(); i++) {
            if (shelves.get(position).get(i) != null) {
                String top_small_pic_url = shelves.get(position).get(i).getTop_small_pic_url();
                String level = shelves.get(position).get(i).getLevel();
                if (top_small_pic_url == null || top_small_pic_url.equals("")) {
                    // An empty URL is passed as null, which loadImage accepts; a URL not starting
                    // with "http" would be skipped instead.
                    loadImage(context, null, holder.ageIcon, null, null);
                } else {
                    loadImage(context, top_small_pic_url, holder.ageIcon, null, null);
                }

                String pic_url = shelves.get(position).get(i).getPic_url();
                if (i == 0) {
                    holder.frame1.setVisibility(View.VISIBLE);
                    loadImage(context, pic_url, holder.img1, holder.img1Flag, level);
                } else if (i == 1) {
                    holder.frame2.setVisibility(View.VISIBLE);
                    loadImage(context, pic_url, holder.img2, holder.img2Flag, level);
                } else if (i == 2) {
                    holder.frame3.setVisibility(View.VISIBLE);
                    loadImage(context, pic_url, holder.img3, holder.img3Flag, level);
                }
            } else {
                if (i == 0) {
                    holder.frame1.setVisibility(View.GONE);
                    // Level "0" clears the flag image. Together with hiding the frame, this stops
                    // a recycled row showing the previous row's book in this slot.
                    loadImage(context, null, holder.img1, holder.img1Flag, "0");
                } else if (i == 1) {
                    holder.frame2.setVisibility(View.GONE);
                    loadImage(context, null, holder.img2, holder.img2Flag, "0");
                } else if (i == 2) {
                    holder.frame3.setVisibility(View.GONE);
                    loadImage(context, null, holder.img3, holder.img3Flag, "0");
                }
            }
        }

        // Listeners are set again on every bind, so a recycled row opens the items at its current
        // position.
        holder.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShelf(shelves.get(position).get(0));
            }
        });
        holder.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShelf(shelves.get(position).get(1));
            }
        });
        holder.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShelf(shelves.get(position).get(2));
            }
        });

        return convertView;
    }

    class ShelfViewHolder {
        ImageView ageIcon;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img1Flag;
        ImageView img2Flag;
        ImageView img3Flag;
        FrameLayout frame1;
        FrameLayout frame2;
        FrameLayout frame3;
    }

    /**
     * Only a null URL or one that starts with "http" is displayed; any other URL leaves both views
     * unchanged. Level "1" shows the new flag and "2" shows the recommended flag. Any other
     * non-null level clears a non-null flag view. A null level, as in the age-image calls, leaves
     * the flag alone.
     */
    public static void loadImage(Context context, String url, ImageView icon, ImageView flag, String level) {
        if ((url == null || url.indexOf("http") == 0)) {
            ImageLoader imageLoader = null;
            DisplayImageOptions options = null;
            options = new DisplayImageOptions.Builder().showStubImage(0)
                    .showImageForEmptyUri(0).cacheInMemory()
                    .cacheOnDisc().build();
            imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = ImageLoaderConfiguration
                    .createDefault(context);
            imageLoader.init(config);
            imageLoader.displayImage(url, icon, options);
            if (level != null && level.equals("1")) {
                flag.setImageResource(R.drawable.ic_data_new);
            } else if (level != null && level.equals("2")) {
                flag.setImageResource(R.drawable.ic_data_recommend);
            } else if (level != null) {
                if (flag != null) {
                    flag.setImageResource(0);
                }
            }
        }
    }

    private void openShelf(Shelf shelf) {
        String name = shelf.getTitle();
        // The category id must be a decimal integer string, because Integer.valueOf throws
        // otherwise. It is sent on as its String form.
        int categoryId = Integer.valueOf(shelf.getCategory_id()).intValue();
        String desctext = shelf.getDesctext();
        String posOrDesctext = null;
        String str = null;

        Intent intent = new Intent(context, ArticleListActivity.class);
        // Types 1 and 6 send the book's description as posOrDesctext. Type 3 sends "0" instead.
        if (type == 1 || type == 6) {
            if (type == 1) {
                str = "gushi";
            } else if (type == 6) {
                str = "shipin";
            }
            posOrDesctext = desctext;
        } else if (type == 3) {
            str = "shipu";
            posOrDesctext = "0";
        }
        intent.putExtra("type", str);
        intent.putExtra("name", name);
        intent.putExtra("categoryId", String.valueOf(categoryId));
        intent.putExtra("posOrDesctext", posOrDesctext);

        // The analytics label follows the same type. Any value other than "gushi" or "shipu" is
        // logged under the video label.
        if (str.equals("gushi")) {
            MobclickAgent.onEvent(context, "open_book", "故事");
        } else if (str.equals("shipu")) {
            MobclickAgent.onEvent(context, "open_book", "食谱");
        } else {
            MobclickAgent.onEvent(context, "open_book", "视频");
        }

        context.startActivity(intent);
    }
}
