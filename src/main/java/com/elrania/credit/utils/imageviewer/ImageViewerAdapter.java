/*
 * Feeds a pager with one ImageFragment per address, each built through newInstance so that the
 * address is kept in the fragment's arguments. The long-press listener is not kept in the
 * arguments. It lives only in the adapter and is copied onto each fragment whenever the pager
 * instantiates it. As a result, a listener set after pages exist reaches those pages only when
 * instantiateItem runs for them again.
 */
package com.elrania.credit.utils.imageviewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One page per picture address. Each page shows its picture in a UnifiedImageView and hands a
 * long press on it to the listener set here.
 */
public class ImageViewerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> urls;
    private View.OnLongClickListener onLongClickListener;

    public ImageViewerAdapter(FragmentManager fm, ArrayList<String> urls) {
        super(fm);
        // A null list is taken to mean no pictures, so getCount gives 0 instead of throwing.
        this.urls = urls == null ? new ArrayList<String>() : urls;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    /**
     * Pages restored by the FragmentManager come back here too, so each gets the listener.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageFragment fragment = (ImageFragment) super.instantiateItem(container, position);
        // A plain field does not survive when the fragment is recreated, so it is set on every
        // instantiation, including restored pages, rather than only in getItem.
        fragment.onLongClickListener = onLongClickListener;
        return fragment;
    }

    public static class ImageFragment extends Fragment {
        private static final String URL = "url";
        View.OnLongClickListener onLongClickListener;

        static ImageFragment newInstance(String url) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            UnifiedImageView imageView = new UnifiedImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The field is read at press time, not when the view is built, so a listener
                    // copied in later still applies; with no listener, false leaves the press
                    // unhandled.
                    return onLongClickListener != null && onLongClickListener.onLongClick(v);
                }
            });
            // The address comes from the arguments, which the fragment manager keeps across
            // recreation, unlike the listener field.
            Glide.with(this).load(getArguments().getString(URL)).into(imageView);
            return imageView;
        }
    }
}
