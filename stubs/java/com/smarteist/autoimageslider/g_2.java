// Stand-in for the image slider's SliderViewAdapter (com.smarteist.autoimageslider, not served): a PagerAdapter over view holders.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class g_2<VH extends g_2.a> extends PagerAdapter {

    /** onCreateViewHolder */
    public abstract VH c(ViewGroup parent);

    /** onBindViewHolder */
    public abstract void a(VH viewHolder, int position);

    /** notifyDataSetChanged */
    public void b() {
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new holder is made from c for every page here and dropped in destroyItem, while the
        // library's adapter sets destroyed holders aside and reuses them.
        VH holder = c(container);
        a(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((a) object).itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((a) object).itemView == view;
    }

    /** Pages are rebuilt when the data changes. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** ViewHolder */
    public abstract static class a {
        public final View itemView;

        public a(View itemView) {
            this.itemView = itemView;
        }
    }
}
