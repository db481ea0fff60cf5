/*
 * Shows one image URL with Universal Image Loader. The URL goes in the fragment's arguments, which
 * the framework restores when it recreates the fragment, so newInstance is the way to build one.
 * The spinner hides when loading finishes or fails.
 */
package com.cyvelix.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvelix.util.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** One picture of ImageActivity's pager, with a spinner until it has loaded. */
public class ImageDetailFragment extends Fragment {

	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		// Read back under the same "url" key in onCreateView.
		args.putString("url", imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ResourceUtils holds static state that is empty until init. Calling init here lets the
		// lookups below work even when no other screen has called it.
		ResourceUtils.init(getActivity());
		View view = inflater.inflate(ResourceUtils.getLayoutId("image_detail_fragment"), container, false);
		ImageView image = (ImageView) view.findViewById(ResourceUtils.getId("image"));
		final ProgressBar progressBar = (ProgressBar) view.findViewById(ResourceUtils.getId("loading"));
		// Universal Image Loader must already be configured by the app before displayImage, or the
		// library throws.
		ImageLoader.getInstance().displayImage(getArguments().getString("url"), image, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}
		});
		return view;
	}
}
