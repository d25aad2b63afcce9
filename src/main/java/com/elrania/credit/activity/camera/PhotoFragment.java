/*
 * Shows one photo in a fragment: newInstance stores the local path or web address in the arguments
 * bundle, and onCreateView reads it back and has Glide load it into the layout's image view.
 */
package com.elrania.credit.activity.camera;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrania.credit.R;

/**
 * 显示一张照片(本地路径或网址)
 */
public class PhotoFragment extends Fragment {

    private static final String KEY_URL = "url";

    /**
     * The address goes into the arguments rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static PhotoFragment newInstance(String url) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        ImageView photo_iv = (ImageView) view.findViewById(R.id.photo_iv);
        // A fragment created without newInstance has no arguments, so url stays null and that null
        // is what Glide is given.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        Glide.with(this).load(url).into(photo_iv);
        return view;
    }
}
