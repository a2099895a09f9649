/*
 * Base for the candidate grid's holders: bind(position) only calls the abstract onBindContent, and
 * subclasses override bind when they need the position.
 */
package com.belnorex.apps.quraadz.CandidateurJury;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder  extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
    public void bind(int position){
        onBindContent();
    }
    protected abstract void onBindContent();
}
