/*
 * Shows a list of checkable languages, each with an image chosen by row position. onBindViewHolder
 * sets each checkbox's label and checked state from the matching Language entry. The listener
 * passed to the constructor is handed to every holder, and a row click reports the view and
 * adapter position to it. The adapter never flips checked state itself: the listener must update
 * the Language entry and have the row rebound.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.view.RegistLanguagePopwindow;

import java.util.ArrayList;

public class RegistLanguageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Replaced by the constructor argument, so the empty list is used only if null is never
     * passed. Position i in this list must match the image at position i in the switch below.
     */
    private ArrayList<RegistLanguagePopwindow.Language> languagelist = new ArrayList<>();
    private MyOnclickListener myOnclickListener;

    public RegistLanguageRecyclerViewAdapter(Context context, ArrayList<RegistLanguagePopwindow.Language> languagelist,MyOnclickListener myOnclickListener) {
        this.context = context;
        this.languagelist = languagelist;
        this.myOnclickListener = myOnclickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each holder keeps its own reference to the same listener given at construction.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_registlanguage_layout, parent, false),myOnclickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String language = languagelist.get(position).getLanguaage_name();
        boolean cheke = languagelist.get(position).isChek();
        MyViewHolder viewHolder = (MyViewHolder) holder ;
        // Only positions 0 to 6 have an image. A row at position 7 or above gets no
        // setImageResource call, so it shows the layout's image or one left by a recycled row.
        switch (position){
            case 0:
                viewHolder.language_img.setImageResource(R.mipmap.gq_jianpuzhai);
                break;
            case 1:
                viewHolder.language_img.setImageResource(R.mipmap.gq_yinni);
                break;
            case 2:
                viewHolder.language_img.setImageResource(R.mipmap.gq_laowo);
                break;
            case 3:
                viewHolder.language_img.setImageResource(R.mipmap.gq_malaixiya);
                break;
            case 4:
                viewHolder.language_img.setImageResource(R.mipmap.gq_miandian);
                break;
            case 5:
                viewHolder.language_img.setImageResource(R.mipmap.gq_taiguo);
                break;
            case 6:
                viewHolder.language_img.setImageResource(R.mipmap.gq_yuenan);
                break;
        }
        // The checked state is applied on every bind, so recycled rows cannot carry over another
        // entry's state.
        viewHolder.language_cb.setText(language);
        viewHolder.language_cb.setChecked(cheke);
    }

    @Override
    public int getItemCount() {
        return languagelist.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox language_cb ;
        public ImageView language_img ;
        private MyOnclickListener myOnclickListener ;
        public MyViewHolder(View itemView,MyOnclickListener myOnclickListener) {
            super(itemView);
            language_cb = (CheckBox) itemView.findViewById(R.id.language_cb);
            language_img = (ImageView) itemView.findViewById(R.id.langua_img);
            this.myOnclickListener = myOnclickListener ;
            // The whole row is the click target. A direct tap on the checkbox may be handled by
            // the checkbox rather than by this row listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myOnclickListener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a change is
                // pending, so the listener should check it before indexing the list.
                myOnclickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
    // 按钮点击事件需要的方法
    public interface MyOnclickListener{
        void onItemClick(View v, int position);
    }
}
