/*
 * Feeds a RecyclerView grid with one numbered thumbnail per PDF page, drawing each thumbnail
 * through a PDFBitmapManager built over the same document. Item size and click listener should be
 * set before holders are created, because createHolder copies both into each new holder. Every
 * holder is also kept in a list so that release can cancel pending thumbnail work after the cached
 * bitmaps are recycled.
 */
package com.cybezo.decoder.pdf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.R;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

import java.util.ArrayList;

/**
 * Grid view pager adapter for PDF pages
 */
public class PDFGridPagerAdapter extends RecyclerView.Adapter {
    private int itemWidth;
    private  int itemHeight;
    private Context context;
    private AbsPdfFile pdfFile;
    private PDFBitmapManager bitmapManager;
    /**
     * Every holder created, in creation order; release empties it and sets it to null.
     */
    private ArrayList<PreviewItemViewHolder> holders = null; //缓存的ViewHolder 集合

    private PreviewItemViewHolder.OnItemClickListener itemClickListener;

    public PDFGridPagerAdapter(Context context, AbsPdfFile pdfFile) {
        this.context = context;
        this.pdfFile = pdfFile;
        holders = new ArrayList<>();
        bitmapManager = new PDFBitmapManager(this.context, pdfFile);
    }
    private void bindBitmap(PreviewItemViewHolder holder, int position) {

        // Without a document the holder keeps its current image and no render starts.
        if (pdfFile == null){
            return;
        }
        bitmapManager.loadBitmap(holder.pageImage, position);
    }

    public PreviewItemViewHolder createHolder(ViewGroup container, int position) {
        Log.d("PDFPreviewPagerAdapter", " ==============================>>>>>>>>>>>>>>>>> create view holder");
        // Inflated with no parent, so the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.decoder_preview_pager_item_layout, null, false);
        PreviewItemViewHolder holder = new PreviewItemViewHolder(view, itemClickListener);
        holder.setImageSize(itemWidth, itemHeight);
        holders.add(holder);
        return holder;
    }

    /**
     * 释放资源
     */
    public void release(){
        bitmapManager.releaseBitmaps();
        if (holders != null) {
            for (int i = 0; i < holders.size(); i++) {
                PreviewItemViewHolder holder = holders.get(i);
                if (holder != null) {
                    // Passes the holder's list index as the page, so a pending task for a
                    // different page on that view is cancelled.
                    bitmapManager.cancelPotentialWork(holder.pageImage, i);
                }
            }
            holders.clear();
            holders =  null;
        }
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setOnItemClickListener(PreviewItemViewHolder.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public  void bindViewHolder(PreviewItemViewHolder holder, int position) {
        // Labels are one-based: position 0 shows "1".
        holder.pageNumber.setText(String.valueOf(position + 1));
        bindBitmap(holder, position);
    }

    @Override
    public int getItemCount() {
        try {
            // A missing document gives an empty grid, and any error while reading the page count
            // is printed and also yields 0.
            return pdfFile != null ? pdfFile.getPageCount() : 0;
        } catch (Throwable r) {
            r.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids, with negatives mapped to 0.
        return position > 0 ? position : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PreviewItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // createHolder does not use its second argument, so the view type has no effect.
        return createHolder(parent, viewType);
    }
}
