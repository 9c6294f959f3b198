/*
 * Backs an image grid in which tapping a cell toggles that image's selection. The subclass holds
 * the selection, answers isChecked and hears of changes through onSelectChanged. Each cell is
 * sized to the given ImageSize, loads its image by path and mirrors isChecked in its check box. In
 * single mode a new selection first calls beforeSelect, and in multi mode it is refused when
 * canSelectMore is false. Deselecting is never blocked.
 */
package com.cybezo.base.imagechoose.imageloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.imagechoose.bean.Item;
import com.cybezo.image.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：点图片切换选中；单选时先清掉已选的
 */
public abstract class ImagePageAdapter extends BaseAdapter {
    protected final Context context;
    private final int layoutRes;
    private final boolean singleSelected;
    private final ImageSize imageSize;
    private final List<Item> items = new ArrayList<>();

    public ImagePageAdapter(Context context, int layoutRes, boolean singleSelected, ImageSize imageSize) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.singleSelected = singleSelected;
        this.imageSize = imageSize;
    }

    /** 选中一张之前 */
    public abstract void beforeSelect();

    public abstract void onSelectChanged(String url, boolean selected);

    public abstract boolean isChecked(String url);

    public abstract boolean canSelectMore();

    public void setItems(List<Item> items) {
        this.items.clear();
        // Unlike clear, setItems does not notify, so the caller must call notifyDataSetChanged.
        this.items.addAll(items);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // Params are set on every bind, recycled views included, so each cell matches imageSize.
        view.setLayoutParams(new AbsListView.LayoutParams(imageSize.getWidth(), imageSize.getHeight()));
        ImageView imageView = (ImageView) view.findViewById(R.id.id_item_image);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.id_item_select);
        final String path = getItem(position).getPath();
        ImageLoaderHelper.getInstance(context).displayImage(imageView, path, R.drawable.vector_blank_default);
        checkBox.setChecked(isChecked(path));
        // A new listener is set on each bind so a recycled view acts on its current path.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is asked at tap time, not at bind time, so the toggle follows the
                // subclass's current state.
                boolean selected = !isChecked(path);
                if (selected) {
                    if (singleSelected) {
                        beforeSelect();
                    } else if (!canSelectMore()) {
                        return;
                    }
                }
                onSelectChanged(path, selected);
                // Redraws the whole grid, since beforeSelect may have changed other cells.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
