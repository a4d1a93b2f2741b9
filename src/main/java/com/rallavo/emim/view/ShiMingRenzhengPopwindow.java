/*
 * Shows a full-screen popup for picking either one education level or several service fields. Type
 * 0 gives a single-choice vertical list of four; any other type gives a four-column grid of twelve
 * and shows a hint. setView builds the item list and an adapter whose taps update the Bean check
 * flags, and setSelet can pre-check items from a saved string. Confirm turns the selection into a
 * string (one entry for type 0, comma-joined entries for type 1), passes it to the CaBackMsg
 * callback and dismisses; cancel or a tap on the background only dismisses. type must be set
 * before setView, because the list, layout manager and row styling all branch on it.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavo.emim.activity.R;

import java.util.ArrayList;

public class ShiMingRenzhengPopwindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View viewbg_view;
    private TextView cancel_tex;
    private TextView poptitle_tex;
    private TextView comfirm_tex;
    private TextView tishiyu_tex;
    private RecyclerView smrzpop_recyview;
    /**
     * 0 selects single-choice education mode; any other value selects multi-choice field mode.
     */
    private int type;
    private SmrzPopAdapter adapter;
    /**
     * The adapter reads this list directly rather than keeping its own copy.
     */
    private ArrayList<Bean> strings = new ArrayList<>();
    private RecyclerView.LayoutManager manager;
    private CaBackMsg caBackMsg;
    /**
     * Result string for confirm. In type 0 it holds the last tapped or preset entry, or stays
     * empty if there is none; in type 1 confirm rebuilds it from the flags.
     */
    private String saveString="";

    public ShiMingRenzhengPopwindow(Context context, final int type, CaBackMsg caBackMsg) {
        this.context = context;
        this.type = type;
        this.caBackMsg = caBackMsg;
        View view = LayoutInflater.from(context).inflate(R.layout.smrz_poplayout, null);
        viewbg_view = view.findViewById(R.id.viewbg_view);
        cancel_tex = (TextView) view.findViewById(R.id.cancel_tex);
        poptitle_tex = (TextView) view.findViewById(R.id.poptitle_tex);
        comfirm_tex = (TextView) view.findViewById(R.id.comfirm_tex);
        tishiyu_tex = (TextView) view.findViewById(R.id.tishiyu_tex);
        smrzpop_recyview = (RecyclerView) view.findViewById(R.id.smrzpop_recyview);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());
        // Touches outside the popup dismiss it, and the background view dismisses it as well
        // through onClick.
        this.setOutsideTouchable(true);
        // setView runs after the views are found and before setContentView. The holder constructor
        // reads type, which is already assigned above.
        setView();
        setListener();
        this.setContentView(view);
    }

    private void setView() {

        if (type == 0) {
            poptitle_tex.setText(context.getString(R.string.mycenter_woderenzheng_xuanzexueli));
            // Each index gets its own label from the switch, so list order matches indices 0 to 3.
            for (int i = 0; i < 4; i++) {
                Bean bean = new Bean();
                bean.setChek(false);
                switch (i) {
                    case 0:

                        bean.setString("大专");
                        break;
                    case 1:
                        bean.setString("本科");
                        break;
                    case 2:
                        bean.setString("硕士");
                        break;
                    case 3:
                        bean.setString("博士");
                        break;
                }
                strings.add(bean);

            }
            manager = new LinearLayoutManager(context);
        } else {
            poptitle_tex.setText(R.string.mycenter_woderenzheng_scfyly);
            for (int i = 0; i < 12; i++) {
                Bean bean = new Bean();
                bean.setChek(false);
                switch (i) {
                    case 0:
                        bean.setString("普通领域");
                        break;
                    case 1:
                        bean.setString("展会翻译");
                        break;
                    case 2:
                        bean.setString("金融法律");
                        break;
                    case 3:
                        bean.setString("旅游陪同");
                        break;
                    case 4:
                        bean.setString("交替传译");
                        break;
                    case 5:
                        bean.setString("工厂陪同");
                        break;
                    case 6:
                        bean.setString("建筑工程");
                        break;
                    case 7:
                        bean.setString("IT科技");
                        break;
                    case 8:
                        bean.setString("会议谈判");
                        break;
                    case 9:
                        bean.setString("生物医学");
                        break;
                    case 10:
                        bean.setString("宴会商务");
                        break;
                    case 11:
                        bean.setString("同声传译");
                        break;
                }
                strings.add(bean);

            }
            // Four columns, so the twelve items fill three full rows.
            manager = new GridLayoutManager(context, 4);
            tishiyu_tex.setVisibility(View.VISIBLE);
        }
        adapter = new SmrzPopAdapter(new ItemOnclicksFace() {
            @Override
            public void onItem(View view, int position, int wich) {
               // Type 0 clears every flag and then checks the tapped item, so exactly one stays
               // checked, and saveString updates at once. Other types toggle only the tapped item
               // and leave saveString until confirm.
               if (type==0){
                   for (int i=0;i<strings.size();i++){
                       strings.get(i).setChek(false);
                   }
                   strings.get(position).setChek(true);
                   saveString = strings.get(position).getString();
               }else {
                  if (strings.get(position).isChek()){
                      strings.get(position).setChek(false);
                  }else {

                      strings.get(position).setChek(true);
                  }
               }
                // A full refresh is needed because in type 0 the previously checked row can be
                // anywhere in the list.
                adapter.notifyDataSetChanged();

            }
        });
        smrzpop_recyview.setLayoutManager(manager);
        smrzpop_recyview.setAdapter(adapter);
    }

    private void setListener() {
        cancel_tex.setOnClickListener(this);
        comfirm_tex.setOnClickListener(this);
        viewbg_view.setOnClickListener(this);
    }

    /**
     * Pre-checks items from a saved value in the format confirm produces. Call it after
     * construction, since setView fills the list. The argument must not be null, because equals
     * and split are called on it. Type 0 clears all flags, checks the matching label and sets
     * saveString only on a match, so an unknown value leaves nothing checked and keeps the
     * previous saveString. Other types split on commas and check each entry found without clearing
     * earlier checks.
     */
    public void setSelet(String saveningstring) {
        int w;
        if (type==0){
           w=-1;
           for (int i=0;i<strings.size();i++){
              strings.get(i).setChek(false);
               if (saveningstring.equals(strings.get(i).getString())){
                w=i;
               }
           }
            if (w>-1){
                strings.get(w).setChek(true);
                saveString = saveningstring;
            }
        }else {
           String[] saveningstrings =  saveningstring.split(",");

            w=-1;
            for (int i=0;i<saveningstrings.length;i++){
                for (int j=0;j<strings.size();j++){
                    // Tokens are compared exactly with the labels, so a space after a comma stops
                    // the following entry from matching.
                    if (saveningstrings[i].equals(strings.get(j).getString())){
                        w=j;
                        break;
                    }
                }
                if (w>-1){
                    strings.get(w).setChek(true);

                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancel_tex:
                if (this.isShowing()) {

                    this.dismiss();
                }
                break;
            case R.id.viewbg_view:
                if (this.isShowing()) {

                    this.dismiss();
                }
                break;
            case R.id.comfirm_tex:
                // Only type 1 rebuilds the string. Type 0 sends saveString as set by the last tap
                // or by setSelet.
                if (type==1) {
                    saveString = "";
                    // Labels are joined in list order, not tap order. With items 0 and 2 checked,
                    // the result is label 0, a comma, then label 2; with none checked it is empty.
                    for (int i = 0; i < strings.size(); i++) {
                        if (strings.get(i).isChek()) {
                            if (saveString.length() > 0) {
                                saveString = saveString + "," + strings.get(i).getString();
                            } else {
                                saveString = strings.get(i).getString();
                            }
                        }
                    }
                }
                // The callback is optional, and the popup is dismissed either way.
                if (caBackMsg != null) {
                    caBackMsg.msg(saveString);
                }
                if (this.isShowing()) {
                    this.dismiss();
                }
                break;
        }
    }

    public interface CaBackMsg {
        public void msg(String msg);
    }

    /**
     * A non-static inner adapter that reads strings, context and type from the popup and keeps
     * only the click callback.
     */
    class SmrzPopAdapter extends RecyclerView.Adapter<SmrzPopAdapter.SmrzPopHolder> {
        private ItemOnclicksFace itemOnclicksFace;

        public SmrzPopAdapter(ItemOnclicksFace itemOnclicksFace) {
            this.itemOnclicksFace = itemOnclicksFace;
        }

        @Override
        public SmrzPopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SmrzPopHolder(LayoutInflater.from(context).inflate(R.layout.item_smrzpop_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(SmrzPopHolder holder, int position) {
            Bean bean = strings.get(position);
            holder.view.setText(bean.getString());
            // The check state comes from the Bean on every bind, so a recycled row never keeps a
            // stale check.
            holder.view.setChecked(bean.isChek());

        }

        @Override
        public int getItemCount() {
            return strings.size();
        }

        class SmrzPopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private CheckBox view;
            private View line;

            public SmrzPopHolder(View itemView) {
                super(itemView);
                view = (CheckBox) itemView.findViewById(R.id.text);
                line = itemView.findViewById(R.id.line);
                // Type 0 rows are centred and keep their divider. Other types use a bordered
                // checkbox background with the divider hidden, for grid cells.
                if (type == 0) {
                    view.setGravity(Gravity.CENTER);
                } else {
                    view.setBackground(context.getResources().getDrawable(R.drawable.chekbox_ff9900drawable_boderselet));
                    view.setGravity(Gravity.CENTER);
                    line.setVisibility(View.GONE);
                }

                // The whole row takes the click, and it forwards getAdapterPosition at click time
                // plus the CheckBox id as wich.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (itemOnclicksFace != null) {
                    itemOnclicksFace.onItem(v, getAdapterPosition(), view.getId());
                }
            }
        }

    }

    /**
     * Called on a row tap with the tapped view, its adapter position and the id of the row's
     * CheckBox.
     */
    public interface ItemOnclicksFace {
        public void onItem(View view, int position, int wich);
    }

    /**
     * One selectable entry with a label and a check flag; the label is null until set.
     */
    class Bean {
        private String string;
        private boolean chek;

        @Override
        public String toString() {
            return "Bean{" +
                    "string='" + string + '\'' +
                    ", chek=" + chek +
                    '}';
        }

        public String getString() {
            return string;
        }

        public void setString(String string) {
            this.string = string;
        }

        public boolean isChek() {
            return chek;
        }

        public void setChek(boolean chek) {
            this.chek = chek;
        }
    }
}
