/*
 * Backs a RecyclerView of chosen images followed, while below the limit, by an add cell. Every
 * cell uses one layout, and the view type only decides how a holder is bound. The list of
 * LocalMedia and selectMax are read by getItemCount, getItemViewType and onBindViewHolder on every
 * pass. setList and setSelectMax do not refresh the view themselves.
 */
package com.elrania.credit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrania.credit.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：已选图片在前，未满selectMax时最后一格是"添加"格。
 * 点添加格回调onAddPicClickListener，点图片回调OnItemClickListener（位置即列表下标），
 * 点图片上的删除角标先从列表中移除该图片，再回调ButtonInterface（同一下标）。
 * setList传入的列表对象直接使用（不复制），删除会改动调用方的列表。
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * View-type codes from getItemViewType: TYPE_CAMERA marks the add cell and TYPE_PICTURE an
     * image.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private Context context;
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Upper bound on images: once list.size() reaches it the add cell is dropped. Defaults to 9.
     */
    private int selectMax = 9;
    /**
     * 点击添加图片跳转
     */
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private ButtonInterface buttonInterface;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * 删除图片的回调
     */
    public interface ButtonInterface {
        void onclick(View view, int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        ImageView iv_del;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.fiv);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
        }
    }

    @Override
    public int getItemCount() {
        // With selectMax 9 and 3 images there are 4 cells, and index 3 is the add cell. With 9
        // images there are 9 cells and no add cell. A list longer than selectMax shows all of its
        // images.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same layout. The add cell differs only in the image it shows
        // and in its hidden delete badge.
        View view = mInflater.inflate(R.layout.gv_filter_image, viewGroup, false);
        return new ViewHolder(view);
    }

    // 添加格总在最后一格
    private boolean isShowAddItem(int position) {
        // This holds because getItemCount adds a cell exactly when the list is short. When the
        // list is full, no position equals list.size(), so every cell is a picture.
        return position == list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // A recycled holder may come from a picture cell, so the badge is hidden here and made
            // visible again in the picture branch.
            viewHolder.mImg.setImageResource(R.drawable.addphoto);
            viewHolder.iv_del.setVisibility(View.GONE);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
        } else {
            viewHolder.iv_del.setVisibility(View.VISIBLE);
            viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not taken from the bound
                    // position, because earlier deletions shift items before every cell is
                    // rebound. NO_POSITION means the holder is being removed or is pending layout,
                    // so the click is ignored.
                    int index = viewHolder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        list.remove(index);
                        notifyItemRemoved(index);
                        // Rebinds the cells from index on, so holders that moved down pick up
                        // their new positions for later clicks.
                        notifyItemRangeChanged(index, list.size());
                        if (buttonInterface != null) {
                            // The listener receives the index the image had before it was removed;
                            // by now the list no longer contains that image.
                            buttonInterface.onclick(view, index);
                        }
                    }
                }
            });
            LocalMedia media = list.get(position);
            // 压缩过的图片显示压缩后的文件，服务器上的图片显示其地址
            String path = media.getCompressPath();
            // Falls back to the original path when no compressed path was set; TextUtils.isEmpty
            // treats null and "" alike.
            if (TextUtils.isEmpty(path)) {
                path = media.getPath();
            }
            Glide.with(context)
                    .load(path)
                    .apply(RequestOptions.centerCropTransform())
                    .into(viewHolder.mImg);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Read at click time so the value matches the list index even after
                        // deletions above this cell.
                        int adapterPosition = viewHolder.getAdapterPosition();
                        mItemClickListener.onItemClick(adapterPosition, v);
                    }
                }
            });
        }
    }
}
