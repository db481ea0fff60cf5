/*
 * Dialog that adds the given stories to a favorite list the user picks, or lets them create a new
 * list. onCreate loads all favorites from FavoriteDao into an inner adapter and puts a 新建列表 header
 * row above them. Tapping the header closes this dialog and opens a second edit dialog that
 * creates an empty list via FavoriteListCreator. Tapping a favorite row checks whether the first
 * story is already in that list, adds the stories through addStoriesToFavorite if not, and closes
 * the dialog either way.
 */
package com.renlavex.fm.my.activity.favorite.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.common.util.DeviceUtil;
import com.renlavex.fm.util.DensityUtil;
import com.renlavex.fm.util.DialogUtil;
import com.renlavex.fm.util.LoadingDialog;
import com.renlavex.fm.my.activity.favorite.FavoriteListCreator;
import com.renlavex.fm.my.favorite.Favorite;
import com.renlavex.fm.my.favorite.dao.FavoriteDao;
import com.renlavex.fm.news.model.Story;
import com.renlavex.gst.common.data.StoryInsert;
import com.renlavex.gst.common.data.YunStoryAdapter;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.tea.R;

import java.util.List;

public class FavoriteListDialog extends AlertDialog implements View.OnClickListener{

	Context context;
	List<Story> stories;
	private int listCount;

	public FavoriteListDialog(Context context, List<Story> stories) {
		super(context);
		this.context = context;
		this.stories = stories;
	}

	TextView newListButton;

	@Override
	public void onClick(View v) {
		// Only the header row is registered with this listener.
		if(v==newListButton){
			DialogUtil.dismissDialog(this);
			showNewListDialog(context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.renlavex.babyplan.R.layout.dialog_favorite_list);
		ListView listView = (ListView) findViewById(com.renlavex.babyplan.R.id.listview);
		newListButton = (TextView) LayoutInflater.from(context).inflate(com.renlavex.babyplan.R.layout.item_favorite_dialog, null);
		newListButton.setHeight(DensityUtil.dip2px(context, 40));
		newListButton.setText("新建列表");
		newListButton.setOnClickListener(this);
		// The header sits outside the adapter, so FavoriteDialogAdapter positions still start at 0
		// for the first favorite and match indexes into find().
		listView.addHeaderView(newListButton);
		List<Favorite> lists = new FavoriteDao(context).find();
		listCount = lists.size();
		listView.setAdapter(new FavoriteDialogAdapter(context, lists));
	}

	private void showNewListDialog(Context context){
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout  layout = (RelativeLayout) inflater.inflate(R.layout.define_dialog_edit_2, null);
		
		dialog.setView(layout);
		dialog.show();
		Window window = dialog.getWindow();
		// The layout is set on the window after show(), and every widget below is looked up from
		// that window content, so this order must stay.
		window.setContentView(R.layout.define_dialog_edit_2);
		RelativeLayout bt_left = (RelativeLayout) window.findViewById(com.valvavia.cyvelix.R.id.rl_left);
		RelativeLayout bt_right = (RelativeLayout) window.findViewById(com.valvavia.cyvelix.R.id.rl_right);
		TextView title_textview = (TextView) window.findViewById(R.id.tv_dialog_title);
		final EditText content_textview = (EditText) window.findViewById(R.id.et_content);
		TextView left_textview = (TextView) window.findViewById(R.id.tv_left);
		TextView right_textview = (TextView) window.findViewById(R.id.tv_right);

		title_textview.setText("新建列表");
		title_textview.setVisibility(View.VISIBLE);
		content_textview.setTextSize(16);

		left_textview.setText("取消");
		right_textview.setText("保存");

		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed first, so a name of only spaces counts as empty.
				String name=content_textview.getText().toString().trim();
				if(StringUtil.isEmpty(name)){
					new DeviceUtil().showToast(FavoriteListDialog.this.context, "列表名不能为空哦");
				}else{
					// Passing null creates an empty list; if the name already exists nothing is
					// created, and the dialog closes either way.
					new FavoriteListCreator().createFavoriteList(FavoriteListDialog.this.context, name, null);
					dialog.dismiss();
				}
			}
		});

		dialog.setCanceledOnTouchOutside(true);	// 点击对话框外部时关闭
	}

	class FavoriteDialogAdapter extends BaseAdapter{
		private List<Favorite> favorites;
		private Context context;

		public FavoriteDialogAdapter(Context context, List<Favorite> favorites) {
			this.favorites = favorites;
			this.context = context;
		}

		@Override
		public int getCount() {
			return favorites.size();
		}

		@Override
		public Object getItem(int position) {
			return favorites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(com.renlavex.babyplan.R.layout.item_favorite_dialog, null);
			}
			TextView textTitle=(TextView)convertView.findViewById(kankan.wheel.R.id.tv_title);
			Favorite favorite = favorites.get(position);
			favorite.getId();
			textTitle.setHeight(DensityUtil.dip2px(context, 40));
			textTitle.setText(favorite.getName());

			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the first story's id is checked against the row's tids, even when
					// several stories are being added.
					if(!containsStory(position, stories.get(0).getStoryid())){
						addStoriesToFavorite(position);
					}else{
						new LoadingDialog().show(context, "该列表里已经存在，不需要添加");
					}
					DialogUtil.dismissDialog(FavoriteListDialog.this);
				}
			});

			return convertView;
		}

	}

	/**
	 * Both id fields of the favorite at that position receive the whole story list; nothing
	 * happens for a null or empty list.
	 */
	private void	addStoriesToFavorite(int position){
		if(stories!=null && stories.size()>0){			
			new FavoriteDao(context).addStoryIds(context, position, stories);		
			new FavoriteDao(context).addStoryTids(context, position, stories);
			Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
			for (int i = 0; i < stories.size(); i++) {
				Story story = stories.get(i);
				String download = story.getDownloadPath();
				
				// Stories with no download path are also written to the cloud story table, with
				// their media path and, for VIP users, the HD one.
				if (download == null ||download.equals("")) {
					// A table adapter is opened and closed around each insert, once per qualifying
					// story.
					YunStoryAdapter ms =new YunStoryAdapter(this.context);
					ms.openReadable();
					StoryInsert.storyYunInsert(
							story.getName(), story.getTime(), story.getPicPath(), story.getBookname(),
							"false", story.getMediaPath(),
							new BaseCommon().JudgeIsVip(context) ? story.getMediaHDPath(): story.getMediaPath() ,
									story.getStoryid(), ms, "0");
					ms.close();
				}

			}
		}
	}

	/**
	 * 判断指定位置的收藏列表的故事Tid中是否已包含该故事
	 */
	private  boolean containsStory(int position, String storyId){
		// Returns true only when a favorite exists at that index and its comma-separated tid list,
		// after removeRepeatArray, contains storyId; a null tid string or any exception during the
		// check gives false.
		boolean bl = false;
		// Checks the index against the list size before get(), so an out-of-range position returns
		// false rather than throwing.
		if (new FavoriteDao(context).find().size()>position&&new FavoriteDao(context).find().get(position)!=null) {
			String storyTid=new FavoriteDao(context).find().get(position).getStoryTid();
			if (storyTid!=null) {
				try {
					String[] tids =	storyTid.split(",");
					if (new BaseCommon().removeRepeatArray(tids).contains(storyId)) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bl;
	}
}
