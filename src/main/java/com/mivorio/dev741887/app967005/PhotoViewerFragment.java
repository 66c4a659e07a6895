package com.mivorio.dev741887.app967005;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo screen: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
	private ImageCache imageCache;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String uri, String title, String caption,
			boolean captionsShown, ImageCache imageCache) {
		Bundle args = new Bundle();
		args.putString("uri", uri);
		args.putString("title", title);
		args.putString("caption", caption);
		args.putBoolean("captionsShown", captionsShown);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// A page restored by the pager comes back without the cache it was made with.
		if (imageCache == null)
			imageCache = ImageCache.getInstance(getActivity());
		imageCache.loadImage(args.getString("uri"), photo);
		getActivity().registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
		captionView = (TextView) view.findViewById(R.id.caption);
		captionView.setText(args.getString("caption"));
		setCaptionsVisible(args.getBoolean("captionsShown"), true);
		return view;
	}

	/** The state is kept in the arguments, so it is saved with the page; force applies it even unchanged. */
	public void setCaptionsVisible(boolean visible, boolean force) {
		Bundle args = getArguments();
		if (!force && args.getBoolean("captionsShown") == visible)
			return;
		args.putBoolean("captionsShown", visible);
		if (captionView != null)
			captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
