/*
 * Binding used by ButterKnife.bind for PostRecyclerAdapter.ViewHolder: the constructor finds the
 * category, name and logo views by id and stores them in the holder's fields, throwing if one is
 * absent; unbind nulls them again.
 */
package com.belnorex.apps.quraadz.CandidateurJury;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnorex.apps.quraadz.R;

public class PostRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PostRecyclerAdapter.ViewHolder target;

    public PostRecyclerAdapter$ViewHolder_ViewBinding(PostRecyclerAdapter.ViewHolder target, View source) {
        this.target = target;


        target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.logo, "field 'img'", ImageView.class);

    }




    @Override
    public void unbind() {
        PostRecyclerAdapter.ViewHolder target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.category = null;
        target.name = null;
        target.img = null;

    }
}
