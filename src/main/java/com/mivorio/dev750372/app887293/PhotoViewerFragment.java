package com.mivorio.dev750372.app887293;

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
 * One page of the viewer: the photo with its title and caption. A long press on the photo opens
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private BitmapCache bitmapCache;
    private TextView title;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, BitmapCache bitmapCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // A plain field, not an argument, so it is lost when the system recreates the fragment.
        // onCreateView makes up for that.
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        title = view.findViewById(R.id.title);
        caption = view.findViewById(R.id.caption);
        title.setText(args.getString(ARG_TITLE));
        caption.setText(args.getString(ARG_CAPTION));
        // No animation here: a freshly built page shows its stored state at once.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        // A fragment that the system recreated was not handed the cache.
        if (bitmapCache == null) {
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        String path = args.getString(ARG_PATH);
        // ThumbnailTask compares this tag before showing its result, so a view now naming another
        // path keeps its picture.
        photo.setTag(path);
        // Null on a miss. The task then sets the picture itself when decoding ends.
        BitmapDrawable drawable = bitmapCache.getDrawable(path, new ThumbnailTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so a recreated page has it too.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Stored before the view check, so a call made before onCreateView still takes effect when
        // the page is built.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (title == null) {
            return;
        }
        for (View view : new View[]{title, caption}) {
            if (animate) {
                // Fades from 0 to 1 when showing and from 1 to 0 when hiding. The visibility set
                // below is the lasting state.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0 : 1, visible ? 1 : 0);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                view.startAnimation(fade);
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
