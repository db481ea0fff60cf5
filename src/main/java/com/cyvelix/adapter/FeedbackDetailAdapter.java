/*
 * Renders a feedback conversation as a list of messages, each with author, date, text, a
 * send-status indicator and an optional grid of attachments. getView reuses rows through a holder
 * kept in the view tag. For each message that has attachments it builds a new inner grid adapter
 * plus click and long-click listeners, all bound to that message's attachment list. Tapping an
 * image opens ImageActivity on that message's image URLs, and a long press offers to download an
 * uncached file, with the shared downloadListener reporting the result. Whether an attachment is
 * an image is decided from its file extension alone.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvavia.cyvelix.ImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvelix.download.FileDownloader;
import com.cyvelix.listener.DownloadListener;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.CacheDirectory;
import com.cyvelix.model.Comment2;
import com.cyvelix.model.Response;
import com.cyvelix.util.CacheFiles;
import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.ResourceUtils;
import com.cyvelix.view.AlertDialogBuilder;
import com.cyvelix.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, not copied, so the caller's changes show up after
	 * notifyDataSetChanged.
	 */
	private List<Comment2> attachments;
	private Context context;
	/**
	 * Shared loader the inner grid adapter uses to draw thumbnails and the document placeholder.
	 */
	private ImageLoader imageLoader;

	public FeedbackDetailAdapter(Context context, List<Comment2> attachments, ImageLoader imageLoader) {
		this.context = context;
		this.attachments = attachments;
		this.imageLoader = imageLoader;
		// Initialised with the context here, before getView or the listeners look up layouts,
		// views and strings by name.
		ResourceUtils.init(context);
	}

	public Comment2 getMessage(int position) {
		return this.attachments.get(position);
	}

	@Override
	public int getCount() {
		return this.attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailItemViewHolder holder = null;

		// Only a new row inflates the layout and finds its views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new DetailItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("feed_back_detail_item"), null, false);
			holder.content = (TextView) convertView.findViewById(ResourceUtils.getViewId("feed_back_detail_content"));
			holder.date = (TextView) convertView.findViewById(ResourceUtils.getViewId("feed_back_detail_date"));
			holder.name = (TextView) convertView.findViewById(ResourceUtils.getViewId("feed_back_detail_name"));
			holder.attachmentGrid = (NoScrollGridView) convertView.findViewById(ResourceUtils.getViewId("feed_back_detai_grid_view"));

			holder.progressBar = (ProgressBar) convertView.findViewById(ResourceUtils.getViewId("progressBar"));
			holder.failedIcon = (ImageView) convertView.findViewById(ResourceUtils.getViewId("feed_back_detail_failed_image"));

			convertView.setTag(holder);
		} else {
			holder = (DetailItemViewHolder) convertView.getTag();
		}
		Comment2 message = getMessage(position);
		holder.content.setText(message.getContent());
		holder.date.setText(message.getCreated_at());
		holder.name.setText(message.getAuthor_name());
		// A null or empty list hides the grid. Otherwise a fresh adapter and listeners are set on
		// every bind, so a recycled row never keeps the previous message's attachments.
		if (message.getList() != null && message.getList().size() > 0) {
			ImageGridAdapter adapter = new ImageGridAdapter(message.getList(), context);
			holder.attachmentGrid.setVisibility(View.VISIBLE);
			holder.attachmentGrid.setAdapter(adapter);
			holder.attachmentGrid.setOnItemClickListener(new AttachmentClickListener(message.getList()));
			holder.attachmentGrid.setOnItemLongClickListener(new AttachmentLongClickListener(message.getList()));
		} else {
			holder.attachmentGrid.setVisibility(View.GONE);
		}
		// SUCCESS hides both indicators, SENDING shows only the progress bar and FAILED shows only
		// the failure icon. INVISIBLE keeps their space in the layout. Any other status leaves
		// both as the recycled row last had them.
		switch (message.getMessageStatu()) {
		case SUCCESS:
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.failedIcon.setVisibility(View.INVISIBLE);
			break;
		case SENDING:
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.failedIcon.setVisibility(View.INVISIBLE);
			break;
		case FAILED:
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.failedIcon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return convertView;
	}


	/**
	 * Returns the text after the last dot with its case kept: "scan.v2.JPG" gives "JPG". A name
	 * with no dot, or one ending in a dot, gives "".
	 */
	private static String getExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	private class AttachmentClickListener implements AdapterView.OnItemClickListener {
		private List<Attachment> attachments;

		public AttachmentClickListener(List<Attachment> attachments) {
			this.attachments = attachments;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on a non-image attachment does nothing.
			if (CommonUtils.isImageFile(getExtension(attachments.get(position).getName()))) {
				// Only image URLs are collected, in list order, so the viewer's indexes can differ
				// from grid positions. With [a.png, b.doc, c.jpg], tapping c.jpg (position 2)
				// gives urls [a, c] and index 1.
				List<String> urls = new ArrayList<String>();
				for (int i = 0; i < attachments.size(); i++) {
					Attachment attachment = attachments.get(i);
					if (CommonUtils.isImageFile(getExtension(attachment.getName()))) {
						urls.add(attachment.getContent_url());
					}
				}
				Intent intent = new Intent(context, ImageActivity.class);
				// indexOf returns the first match, so if two images share a URL, the index points
				// at the earlier one.
				intent.putExtra("image_index", urls.indexOf(attachments.get(position).getContent_url()));
				// The cast holds because urls was created as an ArrayList above.
				intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
				context.startActivity(intent);
			}
		}
	}

	private class AttachmentLongClickListener implements AdapterView.OnItemLongClickListener {
		private List<Attachment> attachments;

		public AttachmentLongClickListener(List<Attachment> attachments) {
			this.attachments = attachments;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			final Attachment attachment = attachments.get(position);
			// The cache is checked by file name only. A file that is already cached just gets a
			// toast, and no dialog is shown.
			if (CacheFiles.isCached(attachments.get(position).getName())) {
				Toast.makeText(context, ResourceUtils.getStringId("downed"), Toast.LENGTH_SHORT).show();
			} else {
				String msg = context.getResources().getString(ResourceUtils.getStringId("down_attach"), attachment.getName());
				// Only the positive button acts: it dismisses the dialog, shows a toast and starts
				// downloading the content URL under the attachment's name, with the result sent to
				// downloadListener.
				AlertDialogBuilder builder = new AlertDialogBuilder(context).setTitle("温馨提示").setMessage("是否下载当前文件？").setNegativeButton("取消", null).setPositiveButton("确定", new AlertDialogBuilder.ButtonClickListener() {

					@Override
					public void onClick(AlertDialogBuilder dlg) {
						dlg.dismiss();
						Toast.makeText(context, context.getResources().getString(ResourceUtils.getStringId("downing")), Toast.LENGTH_SHORT).show();
						FileDownloader.download(context, attachment.getContent_url(), attachment.getName(), downloadListener);
					}
				});
				builder.show();
			}
			// Returning true consumes the long press, so the item click listener is not also
			// fired.
			return true;
		}
	}

	private class ImageItemViewHolder {
		ImageView image;
	}

	/**
	 * Grid adapter for one message's attachments. It draws every item through the outer adapter's
	 * imageLoader.
	 */
	private class ImageGridAdapter extends BaseAdapter {
		private List<Attachment> attachments;
		private Context context;

		public ImageGridAdapter(List<Attachment> attachments, Context context) {
			this.attachments = attachments;
			this.context = context;
		}

		public Attachment getImage(int position) {
			return attachments.get(position);
		}

		@Override
		public int getCount() {
			return attachments.size();
		}

		@Override
		public Object getItem(int position) {
			return getImage(position);
		}

		@Override
		public long getItemId(int position) {
			return attachments.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageItemViewHolder holder = null;
			if (convertView == null) {
				holder = new ImageItemViewHolder();
				convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("grid_view_item"), null, false);
				holder.image = (ImageView) convertView.findViewById(ResourceUtils.getViewId("image_view"));
				ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
				// Each cell is a square one third of the screen width minus 48: a width of 1080
				// gives (1080 - 48) / 3 = 344. The size is set only when a cell is inflated.
				layoutParams.width = (CommonUtils.getScreenWidth(context) - 48) / 3;
				layoutParams.height = (CommonUtils.getScreenWidth(context) - 48) / 3;
				holder.image.setLayoutParams(layoutParams);
				convertView.setTag(holder);
			} else {
				holder = (ImageItemViewHolder) convertView.getTag();
			}
			Attachment attachment = attachments.get(position);
			if (!CommonUtils.isImageFile(getExtension(attachment.getName()))) {
				imageLoader.displayImage("drawable://" + ResourceUtils.getDrawableName("document_img"), holder.image);
			} else {
				if (attachment.getContent_url().startsWith("http")) {
					imageLoader.displayImage(attachment.getContent_url(), holder.image);
				} else {
					imageLoader.displayImage("file://" + attachment.getContent_url(), holder.image);
				}
			}
			return convertView;
		}
	}

	private class DetailItemViewHolder {
		TextView content, date, name;
		NoScrollGridView attachmentGrid;

		ProgressBar progressBar;
		ImageView failedIcon;
	}
	
	/**
	 * One listener shared by every long-press download. Only an error status of 0 shows the toast
	 * naming the cache directory; any other status is silent.
	 */
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloaded(Response response) {
			if (response.getErrorStatus() == 0) {
				Toast.makeText(context, context.getResources().getString(ResourceUtils.getStringId("downing_ok"), CacheDirectory.CACHE_DIR), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
