/*
 * Builds one viewer page from its arguments. newInstance packs the path, title, caption and
 * caption visibility into a Bundle, and onCreateView reads them back to fill the page and start
 * the photo load. While a decode is pending, the photo view's tag holds the asset path, and
 * ImageLoadTask checks that tag before it sets the drawable. setCaptionsVisible writes the new
 * state into the arguments before touching the view, so a view created later reads the same state.
 */
package com.mivorio.dev623845.app700479;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo from the assets with its title and caption. The photo is
 * registered for the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Handed in by newInstance, as it can't go into the arguments; a page that the pager restores
     * takes the shared instance.
     */
    private ImageCache cache;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageCache cache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        view.findViewById(R.id.captions).setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        if (cache == null) {
            cache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before loadDrawable starts the task, so the task's check finds the path
        // even when the task completes straight away.
        photo.setTag(path);
        BitmapDrawable drawable = cache.loadDrawable(path, new ImageLoadTask(photo, path));
        // No task was started on a cache hit, so the drawable is shown here at once and the tag is
        // cleared here too.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // Registering through the activity means a long press on the photo raises the activity's
        // context menu, not one owned by the fragment.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them where animate is set. The state is kept
     * in the arguments, so a page that the pager restores keeps it.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // getView is null before onCreateView and after the view is destroyed; in that case only
        // the stored state changes.
        View captions = getView() == null ? null : getView().findViewById(R.id.captions);
        if (captions != null) {
            captions.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                // Fading in runs alpha from 0 to 1 and fading out from 1 to 0, both over the
                // platform's short animation time.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captions.startAnimation(fade);
            }
        }
    }
}
