package com.sollario.mall.goodbusiness.widget.photoprview;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * One picture page of PhotoActivity. Arguments: key_path (remote url), key_local_path (a local file
 * that wins when present), startBounds (thumbnail bounds) and is_trans_photo (grow in from them).
 */
public class PhotoFragment extends LazyFragment {
    private SmoothImageView imageView;
    private int transformOutType;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new SmoothImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            imageView.setThumbRect((Rect) args.getParcelable("startBounds"));
        }
        return imageView;
    }

    @Override
    protected void lazyLoad() {
        Bundle args = getArguments();
        if (args == null || imageView == null) {
            return;
        }
        String local = (String) args.getSerializable("key_local_path");
        String path = (String) args.getSerializable("key_path");
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            Glide.with(imageView.getContext()).load(new File(local)).into(imageView);
        } else if (!TextUtils.isEmpty(path)) {
            Glide.with(imageView.getContext()).load(path).into(imageView);
        }
        if (args.getBoolean("is_trans_photo")) {
            imageView.transformIn(null);
        }
    }

    /** How the page leaves; -1: back to the thumbnail it came from. */
    public void setTransformOutType(int transformOutType) {
        this.transformOutType = transformOutType;
    }

    /**
     * Runs the exit transform and reports its end; without a view the end is reported at once.
     */
    public void setTransformEndListener(SmoothImageView.TransformEndListener listener) {
        if (imageView == null) {
            if (listener != null) {
                listener.onTransformEnd(SmoothImageView.TransformState.STATE_OUT);
            }
            return;
        }
        imageView.transformOut(listener);
    }
}
